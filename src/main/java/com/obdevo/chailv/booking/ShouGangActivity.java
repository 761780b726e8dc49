/*
 * Opens a partner booking site in a WebView for the current staff member. onCreate reads the
 * apply, start type and company id from the Intent and resolves staffId and applyId. It then
 * either logs in directly or first sends the apply through sendToPartner, whose success leads on
 * to login. login asks the server for a URL and loads it into the WebView that initView sets up.
 * Fatal server errors end the screen through onFatal, which hands the code, message and request id
 * back to the caller as the activity result.
 */
package com.obdevo.chailv.booking;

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
import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

public class ShouGangActivity extends BaseActivity {

    /**
     * Booking type passed to sgglLogin; when the Intent has no "start_type" it defaults to the
     * plane order type.
     */
    private int page;
    private String staffId;
    private String applyId;

    private WebView wv;
    private ProgressBar pb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_common);
        initView();

        // The apply is optional; a null apply means an empty applyId and a staffId taken from
        // stored company data.
        Apply apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        Intent intent = getIntent();
        page = intent.getIntExtra("start_type", Order.Companion.getTYPE_PLANE());
        String companyId = getIntent().getStringExtra("simple_data");
        // A company id from the Intent wins; the apply's company id is used only when the extra is
        // null or empty.
        if (TextUtils.isEmpty(companyId) && apply != null) companyId = apply.getCompanyId();

        // With an apply, its staff id is used directly; without one, the staff record of companyId
        // in PreferenceUtils supplies it.
        staffId = (apply == null) ? PreferenceUtils.getInstance(this).getCompany(companyId).getStaff().getStaffId() : apply.getStaffId();
        // An empty string rather than null, so the isEmpty check below and the login request
        // always get a non-null value.
        applyId = apply == null ? "" : apply.getApplyId();
        // Without an apply the partner login runs directly; otherwise the apply is sent to the partner first
        if (TextUtils.isEmpty(applyId))
            login();
        else
            sendToPartner();
    }

    private void sendToPartner() {
        // The subscription is added to the inherited subscriptions collection, the same one login
        // uses.
        subscriptions.add(NetUtils.getInstance(this).sendToPartner(applyId, new NetHandleSubscriber(actionHandler, ShouGangActivity.this) {
            @Override
            protected void onSuccess(JsonElement data) {
                login();
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                // Each known code shows its own toast; every listed code except 1000 also sends
                // message 1001 to actionHandler, and unlisted codes fall back to the base
                // handling.
                switch (rc) {
                    case 1000:
                        Toast.makeText(ShouGangActivity.this, R.string.company_no_available_partner, Toast.LENGTH_SHORT).show();
                        break;
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.no_permission_send_apply, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.apply_list_empty, Toast.LENGTH_SHORT).show();
                        break;
                    case 2017:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.apply_state_cannot_send, Toast.LENGTH_SHORT).show();
                        break;
                    case 2018:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.staff_has_no_card, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(rc, msg, data);
                        break;
                }
            }

            @Override
            protected void onNetworkError(Throwable e) {
                // Without the apply reaching the partner there is no login, so a network failure
                // closes the screen after the base handling.
                super.onNetworkError(e);
                finish();
            }

            @Override
            protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                // For 3003 the data may carry a per-supplier result under the SGGL key. If its rc
                // is 300 or more, the supplier's message is reported as fatal; a lower rc counts
                // as success. For example, an inner rc of 200 calls onSuccess(null) and so
                // login(), while 500 ends the screen through onFatal.
                if (rc == 3003) {
                    JsonObject jsonObject = data.getAsJsonObject();
                    if (jsonObject.has(Order.Companion.getPACKAGE_SGGL())) {
                        String fail = getString(R.string.call_supplier_interface_failed), s_msg;
                        JsonObject content = jsonObject.get(Order.Companion.getPACKAGE_SGGL()).getAsJsonObject();
                        if (content.get("rc").getAsInt() >= 300) {
                            s_msg = fail + CommonUtils.INSTANCE.getSupplier(Order.Companion.getPACKAGE_SGGL()) + "\uff1a"
                                    + content.get("msg").getAsString() + "\n";
                            onFatal(rc, s_msg, requestId);
                        } else {
                            // onSuccess never reads its argument, so passing null is harmless
                            // here.
                            onSuccess(null);
                        }
                    } else {
                        onFatal(rc, msg, requestId);
                    }
                } else {
                    onFatal(rc, msg, requestId);
                }
            }
        }));
    }

    private void login() {
        subscriptions.add(NetUtils.getInstance(ShouGangActivity.this).sgglLogin(staffId, page, applyId, new NetHandleSubscriber(actionHandler, ShouGangActivity.this) {

            @Override
            protected void onSuccess(JsonElement data) {
                // The login response must hold a "url" string; that page becomes the WebView's
                // content.
                wv.loadUrl(data.getAsJsonObject().get("url").getAsString());
            }

            @Override
            public void onError(Throwable e) {
                // Overriding onError closes the screen on any error after the base handling,
                // unlike sendToPartner, which closes only on network errors.
                super.onError(e);
                finish();
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                switch (rc) {
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.no_booking_permission, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.company_no_sggl_contract, Toast.LENGTH_SHORT).show();
                        break;
                    case 2009:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.server_exception, Toast.LENGTH_SHORT).show();
                        break;
                    case 2018:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.staff_not_sggl_contract, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(rc, msg, data);
                        break;
                }
            }

            @Override
            protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                // The message is rebuilt from rc and data by recreateMsg before it goes to
                // onFatal.
                ShouGangActivity.this.onFatal(rc, CommonUtils.INSTANCE.recreateMsg(rc, msg, data), requestId);
            }
        }));
    }

    protected void initView() {
        wv = (WebView) findViewById(R.id.wv_common);
        pb = (ProgressBar) findViewById(R.id.pb_web);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // As soon as navigation starts toward a URL with this prefix, the activity closes
                // before that page loads.
                if (url.startsWith("https://clurl.cn"))
                    finish();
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
        WebSettings settings = wv.getSettings();
        // 1024 * 1024 * 10 gives a 10,485,760-byte app cache, stored with the database in private
        // app directories.
        settings.setAppCacheMaxSize(1024 * 1024 * 10);
        settings.setAppCachePath(getDir("cache", MODE_PRIVATE).getPath());
        settings.setDatabasePath(getDir("database", MODE_PRIVATE).getPath());
        wv.getSettings().setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        // A WebView keeps one WebChromeClient at a time, so this client, set last, is the one that
        // handles titles, geolocation prompts and progress.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
                setTitle(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The dialog shows the requesting origin and cannot be cancelled, so one of the
                // two buttons always answers the callback; the third argument, false, means the
                // choice is not kept for later requests.
                new AlertDialog.Builder(ShouGangActivity.this).setMessage(origin)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb.setProgress(newProgress);
                // The bar is hidden at 100 percent, and nothing in this code shows it again.
                if (newProgress == 100)
                    pb.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onFatal(int rc, String msg, String requestId) {
        // Any open loading dialog is dismissed before finishing, so it is not left attached to a
        // finishing activity.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        Intent intent = new Intent();
        // The rc, message and request id travel back under the same three extra keys, with
        // RESULT_OK even though an error occurred.
        intent.putExtra("simple_data", rc);
        intent.putExtra("not_simple_data", msg);
        intent.putExtra("just_complex_data", requestId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; only the positive button runs the default back
        // handling, and the cancel button, with a null listener, just closes the dialog.
        new AlertDialog.Builder(this).setTitle("\u786e\u5b9a\u9000\u51fa\u5417\uff1f")
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShouGangActivity.super.onBackPressed();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }
}
