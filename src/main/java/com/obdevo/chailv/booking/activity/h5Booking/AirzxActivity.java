/*
 * Opens a partner booking page in a WebView once the server has logged the staff member in.
 * onCreate builds the WebView and reads staffId, applyId and page from the launch intent. With no
 * apply ID it calls login directly; otherwise it calls sendToPartner, whose success leads into
 * login. login's response is HTML that is loaded straight into the WebView. Server errors either
 * show a message or go through onFatal, which returns the error to the caller as the activity
 * result and closes the screen.
 */
package com.obdevo.chailv.booking.activity.h5Booking;

import android.content.Context;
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

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.net.subscriber.StringSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

public class AirzxActivity extends BaseActivity {

    /**
     * Staff member the login is made for. It comes from the apply when one was delivered,
     * otherwise from the stored company record.
     */
    private String staffId;
    /**
     * Empty string when no apply was delivered. Whether it is empty decides if sendToPartner runs
     * before login.
     */
    private String applyId;
    private WebView wv;
    private ProgressBar pb;
    /**
     * Booking kind from the start_type extra, sent to the server as businessType text.
     */
    private int page;

    /**
     * Must run before any request starts, because login's success handler writes into wv and the
     * chrome client updates pb.
     */
    protected void initView() {
        wv = (WebView) findViewById(R.id.wv_common);
        pb = (ProgressBar) findViewById(R.id.pb_web);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Navigation to this URL prefix closes the activity instead of showing the page.
                if (url.startsWith("https://clurl.cn")) {
                    finish();
                }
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

        // The settings below give the page private cache and database directories under the app's
        // data, plus DOM storage, so page state persists between loads. The app cache is capped at
        // 1024*1024*10 = 10,485,760 bytes.
        WebSettings settings = wv.getSettings();


        //设置Application Caches 缓存目录
        final String cacheDirPath = getDir("cache", Context.MODE_PRIVATE).getPath();
        //设置数据库缓存路径
        String databasePath = getDir("database", Context.MODE_PRIVATE).getPath();
        //设置 Application Caches 缓存目录
        settings.setAppCacheMaxSize(1024 * 1024 * 10);
        settings.setAppCachePath(cacheDirPath);

        //设置数据库缓存路径
        settings.setDatabasePath(databasePath);

        wv.getSettings().setJavaScriptEnabled(true);
        // 开启 Application Caches 功能
        settings.setAppCacheEnabled(true);
        //开启 Dom storage 功能
        wv.getSettings().setDomStorageEnabled(true);
        //开启 Database storage API 功能
        settings.setDatabaseEnabled(true);
        // With these switches the WebView may store form data and passwords typed into the page.
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        //是否允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAppCacheEnabled(true);
        // File URL access is off, so pages loaded here cannot read local files that way.
        settings.setAllowFileAccess(false);

        // Chrome client that asks the user before sharing location, shows load progress in pb and
        // sets the page title.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                promptGeolocation(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                pb.setProgress(newProgress);

                // The bar is hidden once a load reaches 100.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
                setTitle(title);
            }

        });
    }

    /**
     * Asks whether origin may use location and passes the answer to the WebView. The last invoke
     * argument is false, so the choice is not retained. Dismissing the dialog counts as a refusal.
     */
    private void promptGeolocation(final String origin, final GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(this).setMessage("是否允许 " + origin + " 获取您的位置信息？")
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int index) {
                        callback.invoke(origin, true, false);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int index) {
                        callback.invoke(origin, false, false);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        callback.invoke(origin, false, false);
                    }
                }).show();
    }

    /**
     * Posts staffId, applyId and page as login JSON and shows the HTML that comes back. With no
     * apply, applyId is sent as an empty string. page is sent as decimal text, so 2 becomes "2".
     */
    private void login() {
        JsonObject loginInfo = new JsonObject();
        loginInfo.addProperty("staffId", staffId);
        loginInfo.addProperty("applyId", applyId);
        loginInfo.addProperty("direction", "H5");
        loginInfo.addProperty("businessType", String.valueOf(page));
        subscriptions.add(NetUtils.getInstance(this).zhxLogin(loginInfo,
                new StringSubscriber(actionHandler, this) {

                    // Any error that reaches this subscriber closes the activity after the base
                    // handling.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finish();
                    }

                    // The message is rebuilt from code, message and result, then sent back to the
                    // caller through onFatal, which also closes the screen.
                    @Override
                    protected void onFatalError(int code, String msg, JsonElement result, String exceptionStr) {
                        onFatal(code, CommonUtils.INSTANCE.recreateMsg(code, msg, result), exceptionStr);
                    }

                    // Each known logic code posts message 1001 to actionHandler and shows a
                    // matching text without closing. Other codes get the base handling.
                    @Override
                    protected void onLogicError(int code, String msg, JsonElement result) {
                        switch (code) {
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                c_2.i(getString(R.string.no_ctrip_permission));
                                break;
                            case 2007:
                                actionHandler.sendEmptyMessage(1001);
                                c_2.i(getString(R.string.company_no_ctrip_contract));
                                break;
                            case 2009:
                                actionHandler.sendEmptyMessage(1001);
                                c_2.i(getString(R.string.server_exception));
                                break;
                            default:
                                super.onLogicError(code, msg, result);
                                break;
                        }
                    }

                    // The response body is an HTML document, rendered directly in UTF-8.
                    @Override
                    protected void onSuccess(String s) {
                        wv.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
                    }
                }));
    }

    /**
     * Sends the apply to partners before the page opens. Login follows only on success, or when
     * the partner sub-result below is under 300.
     */
    private void sendToPartner() {
        subscriptions.add(NetUtils.getInstance(this).sendToPartner(applyId,
                new NetHandleSubscriber(actionHandler, this) {

                    @Override
                    protected void onFatalError(int code, String msg, JsonElement result, String exceptionStr) {
                        switch (code) {
                            // Code 3003 carries per-partner results in the result object. If this
                            // partner's entry has rc of 300 or more, its msg is appended to the
                            // error text. For example, rc 500 gives base text + supplier name +
                            // "：" + msg + newline and goes to onFatal. A lower rc such as 200
                            // counts as success and reaches login through onSuccess(null).
                            case 3003:
                                JsonObject ob = result.getAsJsonObject();
                                Order.Companion ct = Order.Companion;
                                if (ob.has(ct.getPACKAGE_CTRIP_BIZ())) {
                                    String error = getString(R.string.call_supplier_interface_failed);
                                    JsonObject ctripCorpresult = ob.get(ct.getPACKAGE_CTRIP_BIZ()).getAsJsonObject();
                                    int rc = ctripCorpresult.get("rc").getAsInt();
                                    if (rc >= 300) {
                                        error += CommonUtils.INSTANCE.getSupplier(ct.getPACKAGE_CTRIP_BIZ()) + "：" + ctripCorpresult.get("msg").getAsString() + "\n";
                                        onFatal(code, error, exceptionStr);
                                    } else onSuccess(null);
                                } else {
                                    // Without the partner entry, the server's own message is
                                    // returned unchanged.
                                    onFatal(code, msg, exceptionStr);
                                }
                                break;
                            default:
                                onFatal(code, msg, exceptionStr);
                                break;
                        }
                    }

                    // A network failure closes the screen after the base handling.
                    @Override
                    protected void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        finish();
                    }

                    // Code 1000 only shows a toast. The other known codes also post 1001 to
                    // actionHandler. None of them closes the activity.
                    @Override
                    protected void onLogicError(int code, String msg, JsonElement result) {
                        switch (code) {
                            case 1000:
                                Toast.makeText(AirzxActivity.this, R.string.company_no_available_partner, Toast.LENGTH_SHORT).show();
                                break;
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(AirzxActivity.this, R.string.no_permission_send_apply, Toast.LENGTH_SHORT).show();
                                break;
                            case 2007:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(AirzxActivity.this, R.string.apply_list_empty, Toast.LENGTH_SHORT).show();
                                break;
                            case 2017:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(AirzxActivity.this, R.string.apply_state_cannot_send, Toast.LENGTH_SHORT).show();
                                break;
                            case 2018:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(AirzxActivity.this, R.string.staff_has_no_card, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(code, msg, result);
                                break;
                        }
                    }

                    // Partner delivery succeeded, so log in and load the page.
                    @Override
                    protected void onSuccess(JsonElement result) {
                        login();
                    }
                }));
    }

    /**
     * Leaving needs confirmation. Only the positive button performs the normal back action, and
     * cancel just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle("确定退出吗？").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int index) {
                AirzxActivity.super.onBackPressed();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_common);

        // Runs first so wv and pb exist before any request callback can use them.
        initView();

        Apply apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        // Falls back to the plane order type when the caller gives none.
        page = getIntent().getIntExtra("start_type", Order.Companion.getTYPE_PLANE());
        String companyId = getIntent().getStringExtra("simple_data");

        // A companyId from simple_data wins, and the apply's company is only a fallback. It is
        // used only to look up the staff record when no apply was delivered.
        if (TextUtils.isEmpty(companyId) && apply != null) {
            companyId = apply.getCompanyId();
        }
        // With an apply, its staff ID is used as is. Without one, the stored company record for
        // companyId supplies it.
        staffId = apply == null ? PreferenceUtils.getInstance(this).getCompany(companyId).getStaff().getStaffId() : apply.getStaffId();
        applyId = apply == null ? "" : apply.getApplyId();

        // An apply with an empty ID is treated like no apply and skips sendToPartner.
        if (TextUtils.isEmpty(applyId)) {
            login();
        } else {
            sendToPartner();
        }
    }

    /**
     * Common fatal path. It closes any progress dialog and puts code, message and exception text
     * into the result under the same extra keys used for input. It sets RESULT_OK even though the
     * result describes an error, then finishes.
     */
    @Override
    protected void onFatal(int errorCode, String errorStr, String exceptionStr) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("simple_data", errorCode);
        intent.putExtra("not_simple_data", errorStr);
        intent.putExtra("just_complex_data", exceptionStr);
        setResult(RESULT_OK, intent);
        finish();
    }
}
