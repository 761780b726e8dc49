/*
 * Shows a booking web page in a WebView after a server login call returns its HTML. onCreate
 * builds the WebView first, then initData reads the launch extras, resolves the staff id and picks
 * a path. With an Apply and a type of 0 to 2, it calls sendToPartner first and calls ctripBizLogin
 * only once that succeeds. Otherwise it calls ctripBizLogin directly. The returned HTML is loaded
 * into the WebView, and failures either show a toast and finish or go back to the caller through
 * onFatal as a result Intent. Back asks for confirmation, then fires ctripBizCallback for the
 * staff id and closes without waiting for its reply.
 */
package com.obdevo.chailv.booking.activity.h5Booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.obdevo.chailv.net.subscriber.StringSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.HashMap;

public class CTripBizActivity extends BaseActivity {

    /**
     * Set in initView before initData runs, so request callbacks that load HTML always find it
     * assigned.
     */
    private WebView wv;
    private ProgressBar pb;

    /**
     * Taken from the Apply when one was passed, otherwise from the stored staff of the company;
     * the activity finishes early when it is empty.
     */
    private String staffId;
    /**
     * Launch mode from the "start_type" extra, defaulting to 0. Values 0 to 2 are new bookings, 3
     * to 5 are changes, and any other value sets no title and sends no request.
     */
    private int type;
    /**
     * May be null. Null means a private booking with no apply id, and it also skips the
     * sendToPartner step.
     */
    private Apply apply;
    /**
     * Optional value from the "not_simple_data" extra, forwarded to the login call only when
     * non-empty.
     */
    private String oid;

    /**
     * Maps type to the initPage parameter. Java matches case labels regardless of their order, so
     * the default written before 3 to 5 does not swallow them. For example, type 1 gives
     * "TrainSearch", type 3 gives a single space, and type 0 or any unlisted value gives
     * "FlightSearch".
     */
    private String getInitPage() {
        switch (type) {
            case 1:
                return "TrainSearch";
            case 2:
                return "HotelSearch";
            default:
                return "FlightSearch";
            case 3:
            case 4:
            case 5:
                return " ";
        }
    }

    /**
     * Builds the form for ctripBizLogin and, on success, shows the returned HTML. It is the last
     * step of every path, reached directly from initData or after sendToPartner succeeds.
     */
    private void getTicket() {
        HashMap<String, String> map = new HashMap<>();
        map.put("applyId", apply != null ? apply.getApplyId() : "");
        map.put("staffId", staffId);
        // The pay type follows apply alone, so a change flow (type 3 to 5) started with an Apply
        // is sent as "public" with that apply id.
        map.put("corpPayType", apply == null ? "private" : "public");
        map.put("loginType", "false");
        map.put("initPage", getInitPage());
        // The callback address has its {staffId} placeholder replaced with the resolved staff id,
        // so the server calls back for this staff member.
        map.put("callBack", "https://api.travel-app.example/"
                + "v3/order/service/ctrip/callback/{staffId}".replace("{staffId}", staffId)
        );
        if (!TextUtils.isEmpty(oid)) {
            map.put("oid", oid);
        }
        subscriptions.add(NetUtils.getInstance(this).ctripBizLogin(map, new StringSubscriber(actionHandler, this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finish();
            }

            @Override
            protected void onSuccess(String s) {
                // The response body is treated as a full HTML document and rendered directly
                // rather than fetched from a URL.
                wv.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement origData) {
                // The three listed codes each send message 1001 to actionHandler and show their
                // own toast. Any other code falls back to the base handling.
                switch (rc) {
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.no_ctrip_permission, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.company_no_ctrip_contract, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2009:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.server_exception, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    default:
                        super.onLogicError(rc, msg, origData);
                        break;
                }

            }

            @Override
            protected void onFatalError(int rc, String msg, JsonElement origData, String tag) {
                // The message is rebuilt by CommonUtils from the code and original data before
                // onFatal returns it to the caller.
                onFatal(rc, CommonUtils.INSTANCE.recreateMsg(rc, msg, origData), tag);
            }
        }));
    }

    /**
     * Runs only when an Apply is present and type is 0 to 2. It requires apply to be non-null and
     * calls getTicket only on success, so the login happens after the apply has been sent.
     */
    private void sendToCTrip() {
        subscriptions.add(NetUtils.getInstance(this).sendToPartner(apply.getApplyId(), new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(JsonElement data) {
                getTicket();
            }

            @Override
            protected void onNetworkError(Throwable e) {
                // A network failure at this first step closes the screen, so getTicket is never
                // attempted.
                super.onNetworkError(e);
                finish();
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement origData) {
                // Each listed code sends message 1001 to actionHandler, except 1000, which only
                // shows a toast. Every listed code shows its own toast and stops the flow;
                // unlisted codes go to the base handler.
                switch (rc) {
                    case 1000:
                        Toast.makeText(CTripBizActivity.this, R.string.company_no_available_partner, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.no_permission_send_apply, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.apply_list_empty, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2017:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.apply_state_cannot_send, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2018:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.staff_has_no_card, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    default:
                        super.onLogicError(rc, msg, origData);
                        break;
                }
            }

            @Override
            protected void onFatalError(int rc, String msg, JsonElement origData, String tag) {
                // Code 3003 with an entry under the PACKAGE_CTRIP_BIZ key is judged by that
                // entry's own rc rather than the outer one.
                if (rc == 3003) {
                    if (origData.getAsJsonObject().has(Order.Companion.getPACKAGE_CTRIP_BIZ())) {
                        StringBuilder sb = new StringBuilder()
                                .append(getString(R.string.call_supplier_interface_failed));
                        JsonObject jsonObject = origData.getAsJsonObject().get(Order.Companion.getPACKAGE_CTRIP_BIZ()).getAsJsonObject();
                        // A nested rc of 300 or more is reported: for example, rc 500 with msg "x"
                        // returns the failure text, the supplier name, a colon, then "x". A nested
                        // rc such as 200 is treated as success, and getTicket continues.
                        if (jsonObject.get("rc").getAsInt() >= 300) {
                            sb.append(CommonUtils.INSTANCE.getSupplier(Order.Companion.getPACKAGE_CTRIP_BIZ()))
                                    .append("：")
                                    .append(jsonObject.get("msg").getAsString())
                                    .append("\n");
                            onFatal(rc, sb.toString(), tag);
                        } else {
                            // Passing null is harmless here because onSuccess ignores its data and
                            // only starts getTicket.
                            onSuccess(null);
                        }
                    } else {
                        onFatal(rc, msg, tag);
                    }
                } else {
                    onFatal(rc, msg, tag);
                }
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Cancel dismisses the dialog and keeps the page open.
        new AlertDialog.Builder(this)
                .setTitle("确定退出吗？")
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The callback request is added to subscriptions but not awaited.
                                // The activity closes on the next statement, so only its toasts
                                // can still be seen.
                                subscriptions.add(
                                        NetUtils.getInstance(CTripBizActivity.this)
                                                .ctripBizCallback(
                                                        staffId,
                                                        new NetHandleSubscriber(actionHandler, CTripBizActivity.this) {
                                                            // Left empty to replace the base subscriber's start
                                                            // behaviour for this background call.
                                                            @Override
                                                            public void onStart() {
                                                            }

                                                            @Override
                                                            protected void onLogicError(int rc, String msg, JsonElement origData) {
                                                                switch (rc) {
                                                                    case 1000:
                                                                        actionHandler.sendEmptyMessage(1001);
                                                                        Toast.makeText(CTripBizActivity.this, R.string.application_exception, Toast.LENGTH_SHORT)
                                                                                .show();
                                                                        break;
                                                                    case 2007:
                                                                        actionHandler.sendEmptyMessage(1001);
                                                                        Toast.makeText(CTripBizActivity.this, R.string.staff_not_exist, Toast.LENGTH_SHORT)
                                                                                .show();
                                                                        break;
                                                                    case 2015:
                                                                        actionHandler.sendEmptyMessage(1001);
                                                                        Toast.makeText(CTripBizActivity.this, R.string.settlement_already_exist, Toast.LENGTH_SHORT)
                                                                                .show();
                                                                        break;
                                                                    case 10003:
                                                                        actionHandler.sendEmptyMessage(1001);
                                                                        Toast.makeText(CTripBizActivity.this, R.string.no_booking_resourse, Toast.LENGTH_SHORT)
                                                                                .show();
                                                                        break;
                                                                    default:
                                                                        super.onLogicError(rc, msg, origData);
                                                                        break;
                                                                }
                                                            }

                                                            @Override
                                                            protected void onSuccess(JsonElement data) {

                                                            }

                                                        }
                                                )
                                );
                                // The outer class's onBackPressed is called so the default back
                                // handling runs rather than this override, which would show the
                                // dialog again.
                                CTripBizActivity.super.onBackPressed();
                            }
                        }
                ).
                setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onFatal(int rc, String msg, String tag) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("simple_data", rc);
        intent.putExtra("not_simple_data", msg);
        intent.putExtra("just_complex_data", tag);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void initData() {
        // Must run after initView because every path may end in getTicket, whose success writes
        // into wv.
        type = getIntent().getIntExtra("start_type", 0);
        apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        String companyId = getIntent().getStringExtra("simple_data");
        oid = getIntent().getStringExtra("not_simple_data");
        // An explicit company id from the extras wins. The Apply's company is used only as a
        // fallback.
        if (TextUtils.isEmpty(companyId)) {
            if (apply != null) {
                companyId = apply.getCompanyId();
            }
        }
        if (apply == null) {
            // With no Apply, the staff id comes from the stored company entry for companyId. That
            // entry must exist, because the chain is followed without null checks.
            staffId = PreferenceUtils.getInstance(this)
                    .getCompany(companyId)
                    .getStaff()
                    .getStaffId();
        } else {
            staffId = apply.getStaffId();
        }
        // Without a staff id, neither the form nor the callback address can be built, so the
        // screen closes before any request.
        if (TextUtils.isEmpty(staffId)) {
            Toast.makeText(this, R.string.wrong_param_retry, Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }
        // For types 0 to 2, apply decides whether sendToPartner runs first. Types 3 to 5 always go
        // straight to getTicket, keeping any Apply only for its id and pay type.
        switch (type) {
            case 0:
                setTitle(R.string.plane_ticket);
                if (apply == null) {
                    getTicket();
                } else {
                    sendToCTrip();
                }
                break;
            case 1:
                setTitle(R.string.train_ticket);
                if (apply == null) {
                    getTicket();
                } else {
                    sendToCTrip();
                }
                break;
            case 2:
                setTitle(R.string.stay);
                if (apply == null) {
                    getTicket();
                } else {
                    sendToCTrip();
                }
                break;
            case 3:
                setTitle(R.string.plane_ticket_change);
                getTicket();
                break;
            case 4:
                setTitle(R.string.train_ticket_change);
                getTicket();
                break;
            case 5:
                setTitle(R.string.stay_ticket_change);
                getTicket();
                break;
        }

    }

    protected void initView() {
        wv = (WebView) findViewById(R.id.wv_common);
        pb = (ProgressBar) findViewById(R.id.pb_web);
        // Navigation that starts at the fixed address prefix checked below closes the activity
        // instead of showing that page.
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (url.startsWith("https://clurl.cn")) {
                    finish();
                }
            }
        });
        // Sets the activity title from each loaded page's title.
        wv.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }
        });
        WebSettings webSettings = wv.getSettings();
        // 设置声明缓存文件大小
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        // 设置声明使用缓存文件目录
        webSettings.setAppCachePath(getDir("cache", 0).getPath());
        webSettings.setDatabasePath(getDir("database", 0).getPath());

        // The HTML loaded by getTicket relies on scripts, and DOM storage and databases are
        // enabled below for the same pages.
        wv.getSettings().setJavaScriptEnabled(true);

        // 设置是否缓存
        webSettings.setAppCacheEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);

        // Installed after the title client, so this is the client the WebView keeps using. It
        // handles location prompts, the progress bar and the page title.
        wv.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                new AlertDialog.Builder(CTripBizActivity.this)
                        .setTitle(origin)
                        .setMessage("是否允许获取您的位置信息？")
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Allow, and keep the grant for this origin so later requests are
                                // not asked again.
                                callback.invoke(origin, true, true);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deny without keeping the choice, so the page may ask again next
                                // time.
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the dialog also denies, so every way of closing it
                                // answers the pending location request.
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, and the bar is hidden once the page reports 100.
                pb.setProgress(newProgress);
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up wv_common and pb_web, or both lookups
        // return null.
        setContentView(R.layout.layout_webview_common);
        initView();
        initData();
    }
}
