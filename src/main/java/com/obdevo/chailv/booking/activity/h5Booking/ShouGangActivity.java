/*
 * Hosts a partner booking site in a WebView after getting the partner login URL from the server.
 * onCreate reads the apply form, start type and company id from the intent and works out staffId
 * and applyId. It then either sends the apply form to the partner first (submitApply) or goes
 * straight to loginAndLoadPage; submitApply calls loginAndLoadPage only on success, and the login
 * reply's url is loaded into the WebView. Fatal server errors end in onFatal, which returns the
 * code, message and type to the caller and closes the screen. Logic errors show a toast, and
 * network errors close the screen.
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.order.constant.OrderConstants;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

/**
 * h5订单页面
 */
public class ShouGangActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * applyId is empty when no apply form was passed, and that decides whether onCreate submits
     * the form first. staffId comes from the form, or otherwise from the stored staff record of
     * the company.
     */
    private String applyId,staffId;
    /**
     * Start type from the intent, passed unchanged to the partner login.
     */
    private int startType;

    /**
     * 发送审批单
     *
     */
    private void submitApply() {
        // Sends the apply form identified by applyId to the partner. Success moves on to the
        // login.
        subscriptions.add(NetUtils.getInstance(this).sendToPartner(applyId, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onFatalError(int rc, String msg, JsonElement data, String type) {
                // For rc 3003, data holds per-supplier results keyed by supplier code. If this
                // supplier's own rc is under 300, the send counts as done and goes through
                // onSuccess, so the login still happens. For example, a supplier rc of 200 leads
                // to loginAndLoadPage, while 500 appends the supplier name and its msg to the
                // generic failure text.
                if (rc == 3003) {
                    JsonObject thirdExceptionJson = data.getAsJsonObject();
                    if (thirdExceptionJson.has(OrderConstants.Companion.getSupplierSggl())) {
                        String message = ShouGangActivity.this.getString(R.string.call_supplier_interface_failed);
                        JsonObject fopsRspJson = thirdExceptionJson.get(OrderConstants.Companion.getSupplierSggl()).getAsJsonObject();
                        if (fopsRspJson.get("rc").getAsInt() < 300) {
                            //获取成功
                            onSuccess(null);
                            return;
                        } else {
                            message += CommonUtils.INSTANCE.getSupplier(OrderConstants.Companion.getSupplierSggl()) + "：" + fopsRspJson.get("msg").getAsString() +"\n";
                        }
                        // The rebuilt text replaces the server message only when the supplier
                        // entry exists; otherwise the original msg is passed on.
                        msg = message;
                    }
                }
                // Every path that did not return reaches onFatal, which closes the screen and
                // reports the error as its result.
                ShouGangActivity.this.onFatal(rc, msg, type);
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                // Codes 2007, 2017, 1001 and 2018 post message 1001 to actionHandler before the
                // toast. Code 1000 only shows a toast. Any other code falls back to the base
                // handling.
                switch (rc) {
                    case 2007:
                        ShouGangActivity.this.actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.apply_list_empty, Toast.LENGTH_SHORT).show();
                        break;
                    case 1000:
                        Toast.makeText(ShouGangActivity.this, R.string.company_no_available_partner, Toast.LENGTH_SHORT).show();
                        break;
                    case 2017:
                        ShouGangActivity.this.actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.apply_state_cannot_send, Toast.LENGTH_SHORT).show();
                        break;
                    case 1001:
                        ShouGangActivity.this.actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.no_permission_send_apply, Toast.LENGTH_SHORT).show();
                        break;
                    case 2018:
                        ShouGangActivity.this.actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, R.string.staff_has_no_card, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(rc, msg, data);
                        break;
                }
            }

            @Override
            protected void onSuccess(JsonElement data) {
                loginAndLoadPage();
            }

            // After the base handling the screen closes, so no login is attempted.
            @Override
            protected void onNetworkError(Throwable e) {
                super.onNetworkError(e);
                ShouGangActivity.this.finish();
            }

        }));
    }


    private void loginAndLoadPage() {
        // Logs the staff into the partner site with staffId, startType and applyId, which may be
        // empty. The reply's url is the page to load.
        subscriptions.add(NetUtils.getInstance(this).sgglLogin(staffId, startType, applyId, new NetHandleSubscriber(actionHandler, this) {

            @Override
            protected void onSuccess(JsonElement data) {
                JsonObject dataJson = data.getAsJsonObject();
                // webView was assigned by initWebView in onCreate before this request could start.
                webView.loadUrl(dataJson.get("url").getAsString());
            }

            @Override
            protected void onFatalError(int rc, String msg, JsonElement data, String type) {
                // recreateMsg rebuilds the message from rc, msg and data before it is returned to
                // the caller.
                ShouGangActivity.this.onFatal(rc, CommonUtils.INSTANCE.recreateMsg(rc, msg, data), type);
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                int msgId;
                // Known codes post message 1001 and pick a toast text. The default branch hands
                // off to the base class and returns early, so msgId is never read unassigned and
                // no second toast appears.
                switch (rc) {
                    case 1001:
                        ShouGangActivity.this.actionHandler.sendEmptyMessage(1001);
                        msgId = R.string.no_booking_permission;
                        break;
                    case 2007:
                        ShouGangActivity.this.actionHandler.sendEmptyMessage(1001);
                        msgId = R.string.company_no_sggl_contract;
                        break;
                    case 2018:
                        ShouGangActivity.this.actionHandler.sendEmptyMessage(1001);
                        msgId = R.string.staff_not_sggl_contract;
                        break;
                    case 2009:
                        ShouGangActivity.this.actionHandler.sendEmptyMessage(1001);
                        msgId = R.string.server_exception;
                        break;
                    default:
                        super.onLogicError(rc, msg, data);
                        return;
                }
                Toast.makeText(ShouGangActivity.this, msgId, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ShouGangActivity.this.finish();
            }
        }));
    }

    private void initWebView() {
        //初始化页面设置

        webView = (WebView) findViewById(R.id.wv_common);
        progressBar = (ProgressBar) findViewById(R.id.pb_web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //拦截跳转页面
                if (url.startsWith("https://clurl.cn")) {
                    // Navigation to that prefix closes the activity as soon as the page starts
                    // loading, before it is shown.
                    finish();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
                setTitle(title);
            }
        });
        // 设置WebView属性，能够执行Javascript脚本
        WebSettings webSettings = webView.getSettings();
        // 1024 * 1024 * 10 = 10485760 bytes, a 10 MiB cap on the application cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        // Cache and database files go in directories private to this app, created by getDir with
        // MODE_PRIVATE.
        webSettings.setAppCachePath(this.getDir("cache", Context.MODE_PRIVATE).getPath());
        //设置数据库缓存路径
        webSettings.setDatabasePath(this.getDir("database", Context.MODE_PRIVATE).getPath());
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);//保存密码
        webSettings.setSavePassword(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js运行
        webSettings.setAppCacheEnabled(true);//开启Application Cache功能
        webSettings.setAllowFileAccess(true);//设置允许访问文件数据

        webView.setWebChromeClient(new WebChromeClient() {
            /*
	 * 这个就是HTML5地理定位接口需要实现的方法 origin:表明是来自哪个网站的地理位置请求
	 * callback.invoke(String origin, boolean allow, booleanretain)接口
	 * origin:代表的是地理位置数据应用的WEB网站 allow:代表是否允许WEB应用访问地理位置数据
	 * retain:代表是否保留变这次决定
	 */
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The dialog cannot be dismissed by back or an outside touch, so the page always
                // gets an answer. retain is passed as false, so the choice is not kept and the
                // site asks again next time.
                new AlertDialog.Builder(ShouGangActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setCancelable(false)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.invoke(origin, false, false);
                            }
                        }).show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100 and drives the bar, which is hidden on reaching 100.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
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

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Only the positive button runs the normal back
        // handling; cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("确定退出吗？").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // ShouGangActivity.super is needed inside the listener, because calling
                        // onBackPressed() here would reach this override and show the dialog
                        // again.
                        ShouGangActivity.super.onBackPressed();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_common);
        initWebView();
        // The apply form under delivery_entity is optional. start_type falls back to the default
        // from OrderConstants, and simple_data carries a company id.
        Apply applyForEntity = (Apply) getIntent().getSerializableExtra("delivery_entity");
        startType = getIntent().getIntExtra("start_type", OrderConstants.Companion.getStartTypeDefault());
        String companyId = getIntent().getStringExtra("simple_data");
        // The company id falls back to the form's own when the extra is missing or empty.
        if (TextUtils.isEmpty(companyId) && applyForEntity != null) {
            companyId = applyForEntity.getCompanyId();
        }
        // With no form, staffId comes from the stored company for companyId, so that company must
        // be present in preferences.
        staffId = applyForEntity == null ? PreferenceUtils.getInstance(this).getCompany(companyId).getStaff().getStaffId() : applyForEntity.getStaffId();
        applyId = applyForEntity == null ? "" : applyForEntity.getApplyId();
        // An empty applyId means a plain login. Otherwise the form is sent first and the login
        // follows only on success.
        if (TextUtils.isEmpty(applyId)) {
            loginAndLoadPage();
        } else {
            submitApply();
        }

    }

    @Override
    protected void onFatal(int rc, String msg, String type) {
        // Closes the inherited dialog if it is still showing before the screen finishes.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The failure goes back as RESULT_OK with rc under simple_data, msg under not_simple_data
        // and type under just_complex_data, so the caller must read the extras to learn the error.
        Intent intent = new Intent();
        intent.putExtra("simple_data", rc);
        intent.putExtra("not_simple_data", msg);
        intent.putExtra("just_complex_data", type);
        setResult(RESULT_OK, intent);
        finish();
    }
}
