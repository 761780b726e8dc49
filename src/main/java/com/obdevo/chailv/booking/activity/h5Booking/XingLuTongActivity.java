/*
 * Opens a partner booking site in a WebView for a staff member, optionally first forwarding a
 * travel application to that partner. onCreate reads the launching intent into page, staffId and
 * applyId. With no application id it calls login directly; otherwise sendToPartner runs first and
 * calls login once the partner accepts. login asks the server for a page address and loads it into
 * the WebView that initView configured. Failures that end the flow go through onFatal, which
 * returns the code and messages to the caller as the activity result and closes the page.
 */
package com.obdevo.chailv.booking.activity.h5Booking;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

public class XingLuTongActivity extends BaseActivity {
    /**
     * Booking type sent with the login request; it comes from the "start_type" extra and defaults
     * to the plane type.
     */
    private int page;
    private String staffId;
    /**
     * Empty string when no application was passed; onCreate uses that emptiness to choose between
     * login and sendToPartner.
     */
    private String applyId;
    private WebView wv;
    private ProgressBar pb;

    protected void initView() {
        wv = findViewById(R.id.wv_common);
        pb = findViewById(R.id.pb_web);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Closes the activity as soon as the page begins loading an address with this
                // prefix, before anything renders.
                if (s.startsWith("https://clurl.cn")) finish();
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
                setTitle(title);
            }
        });
        // Enables JavaScript, DOM storage, the database and a 10 MB app cache in app-private
        // directories, so the partner pages can keep state between loads.
        WebSettings webSettings = wv.getSettings();
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024);   //设置缓存大小，我们设置为10M
        webSettings.setAppCachePath(getDir("cache", 0).getPath());  //设置缓存的存储路径
        webSettings.setDatabasePath(getDir("database", 0).getPath());
        wv.getSettings().setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // A WebView holds a single WebChromeClient, so this client replaces the one set above. It
        // repeats the title handling and adds location prompts and progress updates.
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Asks the user before the page may read location. The answer is not retained (the
                // third argument is false), so the same origin is asked again on a later request.
                new AlertDialog.Builder(XingLuTongActivity.this).setMessage("是否允许 " + origin + " 获取您的位置信息？")
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                callback.invoke(origin, true, false);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                callback.invoke(origin, false, false);
                            }
                        }).show();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
                setTitle(title);
            }

            // Progress runs from 0 to 100, and the bar is hidden only when it reaches 100.
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb.setProgress(newProgress);
                if (newProgress == 100) pb.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Requests a login address for staffId, page and applyId. A transport error closes the page,
     * fatal errors go through onFatal, and the listed logic codes show a message and signal
     * actionHandler.
     */
    private void login() {
        subscriptions.add(NetUtils.getInstance(this).xltkjLogin(staffId, page, applyId, new NetHandleSubscriber(actionHandler, this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finish();
            }

            @Override
            protected void onFatalError(int rc, String rm, JsonElement e, String s) {
                // Rebuilds the message from the code, the message and the body before it is
                // returned to the caller.
                onFatal(rc, CommonUtils.INSTANCE.recreateMsg(rc, rm, e), s);
            }

            @Override
            protected void onLogicError(int rc, String rm, JsonElement elements) {
                // Each listed code sends message 1001 to actionHandler and shows its own string;
                // any other code falls back to the base handling.
                switch (rc) {
                    case 2009:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, R.string.server_exception, Toast.LENGTH_SHORT).show();
                        break;
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, R.string.no_booking_permission, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, R.string.company_no_xltkj_contract, Toast.LENGTH_SHORT).show();
                        break;
                    case 2018:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, R.string.staff_not_xltkj_contract, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(rc, rm, elements);
                        break;
                }
            }

            @Override
            protected void onSuccess(JsonElement e) {
                // The body must be an object holding a string under "url", and that string is
                // loaded directly into the WebView.
                wv.loadUrl(e.getAsJsonObject().get("url").getAsString());
            }
        }));
    }

    /**
     * Forwards application applyId to the partner. Success continues with login, so the booking
     * page opens only after the application has been sent.
     */
    private void sendToPartner() {
        subscriptions.add(NetUtils.getInstance(this).sendToPartner(applyId, new NetHandleSubscriber(actionHandler, this) {

            @Override
            protected void onFatalError(int rc, String rm, JsonElement e, String s) {
                // For code 3003 the body is an object keyed by package, and only the entry under
                // the partner's package key decides the outcome. For example, a nested rc of 200
                // counts as success and goes on to login. A nested rc of 500 appends the supplier
                // name and its "msg" to the warning and ends through onFatal. Without that entry,
                // or for any other code, the server message is passed on unchanged.
                if (rc == 3003) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.has(Order.Companion.getPACKAGE_XLTKJ())) {
                        String warn = getString(R.string.call_supplier_interface_failed);
                        JsonObject orderXltkj = order.get(Order.Companion.getPACKAGE_XLTKJ()).getAsJsonObject();
                        int xdRc = orderXltkj.get("rc").getAsInt();
                        if (xdRc >= 300) {
                            warn += CommonUtils.INSTANCE.getSupplier(Order.Companion.getPACKAGE_XLTKJ())
                                    + "：" + orderXltkj.get("msg").getAsString() + "\n";
                            onFatal(rc, warn, s);
                        } else {
                            // onSuccess here ignores its argument, so passing null simply leads to
                            // login.
                            onSuccess(null);
                        }
                    } else onFatal(rc, rm, s);
                } else onFatal(rc, rm, s);
            }

            @Override
            protected void onLogicError(int rc, String rm, JsonElement elements) {
                // Code 1000 only shows a message; the other listed codes also send message 1001 to
                // actionHandler. Unlisted codes use the base handling.
                switch (rc) {
                    case 1000:
                        Toast.makeText(XingLuTongActivity.this, R.string.company_no_available_partner, Toast.LENGTH_SHORT).show();
                        break;
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, R.string.no_permission_send_apply, Toast.LENGTH_SHORT).show();
                        break;
                    case 2017:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, R.string.apply_state_cannot_send, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, R.string.apply_list_empty, Toast.LENGTH_SHORT).show();
                        break;
                    case 2018:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, R.string.staff_has_no_card, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(rc, rm, elements);
                        break;
                }
            }

            @Override
            protected void onNetworkError(Throwable throwable) {
                super.onNetworkError(throwable);
                // A network failure while sending closes the page after the base handling has run.
                finish();
            }

            @Override
            protected void onSuccess(JsonElement elements) {
                login();
            }

        }));
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving. Only the positive button runs the normal back
        // behaviour; cancel just closes the dialog.
        new AlertDialog.Builder(this).setTitle("确定退出吗？")
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XingLuTongActivity.super.onBackPressed();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_common);
        initView();
        // All extras are optional. Without an application, staffId comes from the stored company
        // entry for companyId and applyId stays empty.
        Apply apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        page = getIntent().getIntExtra("start_type", Order.Companion.getTYPE_PLANE());
        String companyId = getIntent().getStringExtra("simple_data");
        // The "simple_data" company id takes precedence; the application's company id is used only
        // when that extra is missing or empty.
        if (TextUtils.isEmpty(companyId) && apply != null) companyId = apply.getCompanyId();
        staffId = apply == null ?
                PreferenceUtils.getInstance(this).getCompany(companyId).getStaff().getStaffId() : apply.getStaffId();
        applyId = apply == null ? "" : apply.getApplyId();
        if (TextUtils.isEmpty(applyId)) {
            login();
        } else {
            sendToPartner();
        }
    }

    @Override
    protected void onFatal(int code, String msg, String device) {
        // Dismisses any showing progress dialog before finishing, so it is not left on the closing
        // window.
        ProgressDialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        // The caller reads the code, the message and the device string from these three keys.
        // RESULT_OK is set even though this path reports a failure.
        intent.putExtra("simple_data", code);
        intent.putExtra("not_simple_data", msg);
        intent.putExtra("just_complex_data", device);
        setResult(RESULT_OK, intent);
        finish();
    }
}
