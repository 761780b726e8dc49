/*
 * Opens a partner booking flow in a WebView for one employee, either tied to an Apply (paid as
 * "public") or on its own (paid as "private"). onCreate builds the WebView first, then initData
 * reads the start type, Apply, company id and order id from the intent, resolves the staff id and
 * sets the title. In the plane, train and stay modes with an Apply, sendToCTrip first pushes the
 * Apply to the partner and calls getTicket only on success; otherwise getTicket runs directly,
 * logs in and loads the returned HTML. Fatal errors end the screen through onFatal, which hands
 * the code, message and request id back to the caller.
 */
package com.obdevo.chailv.booking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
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
import com.obdevo.chailv.net.subscriber.StringSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.HashMap;

public class CTripActivity extends BaseActivity {

    private WebView wv;
    private ProgressBar pb;

    private Apply apply;
    /**
     * Optional partner order id; getTicket adds it to the login request only when it is non-empty.
     */
    private String oid;
    private String staffId;
    /**
     * Start type set by the caller: 0 to 2 are plane, train and stay bookings and 3 to 5 their
     * change variants, as the titles chosen in initData show.
     */
    private int type;

    protected void initData() {
        type = getIntent().getIntExtra("start_type", 0);
        apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        String companyId = getIntent().getStringExtra("simple_data");
        oid = getIntent().getStringExtra("not_simple_data");

        // An explicit company id from the intent takes precedence; otherwise the Apply's is used,
        // and it stays empty when neither exists.
        if (TextUtils.isEmpty(companyId)) {
            companyId = apply != null ? apply.getCompanyId() : companyId;
        }

        // With an Apply the staff id is the Apply's own; without one it is read from the stored
        // company entry for companyId.
        staffId = apply == null ? PreferenceUtils.getInstance(this).getCompany(companyId).getStaff().getStaffId() : apply.getStaffId();
        //查看staffId是否为空
        if (TextUtils.isEmpty(staffId)) {
            // getTicket and the exit callback both send the staff id, so the screen closes here
            // rather than loading with an empty one.
            Toast.makeText(this, R.string.wrong_param_retry, Toast.LENGTH_SHORT).show();
            Log.v("TAG","finish for what?! 11");
            finish();
            return;
        }

        // For example, type 1 with an Apply sets the train title and calls sendToCTrip, while type
        // 1 without one goes straight to getTicket; types 3 and 5 always call getTicket directly,
        // and type 4 only sets its title.
        switch (type) {
            case 0:
                setTitle(R.string.plane_ticket);
                if (apply == null) getTicket();
                else sendToCTrip();
                break;
            case 1:
                setTitle(R.string.train_ticket);
                if (apply == null) getTicket();
                else sendToCTrip();
                break;
            case 2:
                setTitle(R.string.stay);
                if (apply == null) getTicket();
                else sendToCTrip();
                break;
            case 3:
                setTitle(R.string.plane_ticket_change);
                getTicket();
                break;
            case 4:
                setTitle(R.string.train_ticket_change);
                break;
            case 5:
                setTitle(R.string.stay_ticket_change);
                getTicket();
                break;

            default:

        }
    }

    private void sendToCTrip(){
        subscriptions.add(NetUtils.getInstance(this).sendToPartner(apply.getApplyId(), new NetHandleSubscriber(actionHandler, this) {

            @Override
            protected void onSuccess(JsonElement data) {
                // The login page loads only after the partner has accepted the Apply.
                getTicket();
            }

            @Override
            protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                // Code 3003 can carry results per supplier, keyed by package name; only the entry
                // for this partner's package decides the outcome here, and without it the plain
                // message is used.
                if(rc == 3003){
                    JsonObject items = data.getAsJsonObject();
                    if(items.has(Order.Companion.getPACKAGE_CTRIP())){
                        String errorMessage = getString(R.string.call_supplier_interface_failed);
                        JsonObject specialMessage = items.get(Order.Companion.getPACKAGE_CTRIP()).getAsJsonObject();
                        int packageRc = specialMessage.get("rc").getAsInt();
                        // A package rc of 300 or more counts as failure, and the partner's message
                        // is appended after the supplier name; for example rc 200 is treated as
                        // success and loads the booking page, while rc 500 ends the screen with
                        // that message.
                        if(packageRc>=300) {
                            errorMessage += CommonUtils.INSTANCE.getSupplier(Order.Companion.getPACKAGE_CTRIP()) + "：" + specialMessage.get("msg").getAsString() + "\n";
                            onFatal(rc, errorMessage, requestId);
                        }
                        else{
                            //走成功
                            onSuccess(null);
                        }
                    }
                    else
                        onFatal(rc, msg, requestId);
                }
                else
                    onFatal(rc, msg, requestId);
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                // Each of these codes gets its own toast, and all but 1000 first send message 1001
                // to actionHandler; any other code falls back to the default handling.
                switch (rc) {
                    case 1000:
                        Toast.makeText(CTripActivity.this, R.string.company_no_available_partner, Toast.LENGTH_SHORT).show();
                        break;
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripActivity.this, R.string.no_permission_send_apply, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripActivity.this, R.string.apply_list_empty, Toast.LENGTH_SHORT).show();
                        break;
                    case 2017:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripActivity.this, R.string.apply_state_cannot_send, Toast.LENGTH_SHORT).show();
                        break;
                    case 2018:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripActivity.this, R.string.staff_has_no_card, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(rc, msg, data);
                        break;
                }
            }

            @Override
            protected void onNetworkError(Throwable e) {
                // After the default handling the screen closes, since nothing can load without the
                // partner step.
                super.onNetworkError(e);
                finish();
            }
        }));
    }

    /**
     * 登录携程并加载返回的页面
     */
    private void getTicket() {
        // Without an Apply, applyId goes as an empty string and corpPayType as private; with one,
        // the request is tied to that Apply and marked public.
        HashMap<String, String> dataList = new HashMap<>();
        dataList.put("applyId", apply != null ? apply.getApplyId() : "");
        dataList.put("staffId", staffId);
        dataList.put("corpPayType", apply == null ? "private" : "public");
        dataList.put("loginType", "false");
        dataList.put("initPage", getInitPage());
        // The staff id replaces the placeholder in the callback path, so each employee gets a
        // distinct callback address.
        dataList.put("callBack", "https://api.booking-service.example/" + "v3/order/service/ctrip/callback/{staffId}".replace("{staffId}", staffId));
        if (!TextUtils.isEmpty(oid))
            dataList.put("oid", oid);
        subscriptions.add(NetUtils.getInstance(this).ctripLogin(dataList, new StringSubscriber(actionHandler, this) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.v("TAG","finish for what?! 33");
                finish();
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                switch (rc) {
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripActivity.this, R.string.no_ctrip_permission, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripActivity.this, R.string.company_no_ctrip_contract, Toast.LENGTH_SHORT).show();
                        break;
                    case 2009:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripActivity.this, R.string.server_exception, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(rc, msg, data);
                        break;
                }
            }

            @Override
            protected void onSuccess(String data) {
                // The login reply is an HTML page, loaded straight into the WebView; this is why
                // initView must run before any request starts.
                wv.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            }

            @Override
            protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                // recreateMsg rebuilds the text from rc and the error data before onFatal passes
                // it back to the caller.
                msg = CommonUtils.INSTANCE.recreateMsg(rc,msg,data);
                onFatal(rc, msg, requestId);
            }
        }));
    }

    /**
     * Maps the start type to the page the partner opens on; type 4 and unknown types keep the
     * initial FlightSearch value.
     */
    private String getInitPage() {
        String initPage = "FlightSearch";
        switch (type) {
            case 0:
                initPage = "FlightSearch";
                break;
            case 1:
                initPage = "TrainSearch";
                break;
            case 2:
                initPage = "HotelSearch";
                break;
            case 3:
                initPage = "FlightOrder";
                break;
            case 5:
                initPage = "HotelOrder";
                break;
            default:
                break;
        }
        return initPage;
    }

    protected void initView() {
        wv = (WebView) findViewById(R.id.wv_common);
        pb = (ProgressBar) findViewById(R.id.pb_web);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.v("TAG", "url = " + url);
                // Reaching a page under this fixed prefix closes the screen straight away.
                if (url.startsWith("https://clurl.cn")) {
                    finish();
                }
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }
        });
        WebSettings finalSet = wv.getSettings();
        finalSet.setAppCacheMaxSize(1024 * 1024 * 10);//10M
        // Cache and web database paths point into app-private directories from getDir, so stored
        // data stays with this app.
        finalSet.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
        finalSet.setDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
        wv.getSettings().setJavaScriptEnabled(true);
        // 开启 Application Caches 功能
        finalSet.setAppCacheEnabled(true);
        // 开启 DOM storage 功能
        wv.getSettings().setDomStorageEnabled(true);
        finalSet.setDatabaseEnabled(true);
        finalSet.setSaveFormData(true);
        finalSet.setSavePassword(true);
        finalSet.setJavaScriptCanOpenWindowsAutomatically(true);
        finalSet.setAppCacheEnabled(true);
        finalSet.setAllowFileAccess(true);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Every way out of the dialog (confirm, decline or cancel) answers the callback,
                // and the retain flag is false, so the choice is not remembered for that origin.
                new AlertDialog.Builder(CTripActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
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
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb.setProgress(newProgress);
                // The bar is hidden once loading reaches 100, and nothing in the shown code makes
                // it visible again for later pages.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_common);
        // initView must come before initData because initData can start getTicket, whose success
        // writes into wv.
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Confirming exit sends the callback request for this staff id and leaves at once without
        // waiting for its reply; cancel keeps the page open.
        new AlertDialog.Builder(this)
                .setTitle("确定退出吗？")
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        subscriptions.add(NetUtils.getInstance(CTripActivity.this).cTripCallback(staffId, new NetHandleSubscriber(actionHandler, CTripActivity.this) {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            protected void onSuccess(JsonElement data) {

                            }

                            @Override
                            protected void onLogicError(int rc, String msg, JsonElement data) {
                                // These codes each send message 1001 to actionHandler and show
                                // their own toast; any other code uses the default handling.
                                switch (rc) {
                                    case 2015:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripActivity.this, R.string.settlement_already_exist, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2007:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripActivity.this, R.string.staff_not_exist, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1000:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripActivity.this, R.string.application_exception, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 10003:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripActivity.this, R.string.no_booking_resourse, Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        super.onLogicError(rc, msg, data);
                                        break;

                                }
                            }
                        }));
                        CTripActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onFatal(int rc, String msg, String requestId) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        Intent intent = new Intent();
        intent.putExtra("simple_data", rc);
        intent.putExtra("not_simple_data", msg);
        intent.putExtra("just_complex_data", requestId);
        setResult(RESULT_OK, intent);
        finish();
    }

}
