/*
 * Hosts a web booking session with an external travel partner for one staff member, with the mode
 * chosen by the start_type extra. initData resolves the staff id from the passed Apply or from the
 * stored company profile. With an Apply it first registers the application through sendToCTrip,
 * whose success leads to getTicket; otherwise it calls getTicket directly. getTicket posts a login
 * map and renders the returned HTML in the WebView that initView configures, so initView must run
 * before initData. Fatal errors end the activity through onFatal, which hands the code, message
 * and request id back to the caller, and confirming the back dialog notifies the server callback
 * before leaving.
 */
package com.obdevo.chailv.booking;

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
import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.net.subscriber.StringSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.HashMap;

public class CTripBizActivity extends BaseActivity {
    private WebView wv;
    private ProgressBar pb;
    private Apply apply;
    private String staffId;
    /**
     * Optional order id from the not_simple_data extra; it is added to the login map only when
     * non-empty.
     */
    private String oid;
    /**
     * Booking mode read from start_type. The titles set in initData give 0 flight, 1 train, 2
     * hotel, 3 flight change, 4 train change and 5 hotel change; getInitPage maps the mode to the
     * partner's start page.
     */
    private int type;

    protected void initData() {
        // Defaults to 0, so a missing extra opens the flight flow.
        this.type = getIntent().getIntExtra("start_type", 0);
        this.apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        String companyId = getIntent().getStringExtra("simple_data");
        this.oid = getIntent().getStringExtra("not_simple_data");

        // An explicit company id extra wins; the Apply's company id is only a fallback.
        if (TextUtils.isEmpty(companyId) && this.apply != null) {
            companyId = this.apply.getCompanyId();
        }

        // 需要明确员工id呀
        this.staffId = this.apply == null ?
                PreferenceUtils.getInstance(this).getCompany(companyId).getStaff().getStaffId() :
                this.apply.getStaffId();

        // An empty staff id from either source stops here, before any network call. Both the login
        // map and the callback URL in getTicket depend on it.
        if (TextUtils.isEmpty(this.staffId)) {
            Toast.makeText(CTripBizActivity.this, R.string.wrong_param_retry, Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            // 需要根据不同的东西进行初始化的
            switch (this.type) {
                // Cases 0 to 2 share one rule. With an Apply, the application is sent to the
                // partner first and getTicket runs from its success callback. Without one,
                // getTicket logs in straight away, which also makes corpPayType private.
                case 0:
                    setTitle(R.string.plane_ticket);
                    if (this.apply == null) {
                        getTicket();
                    } else {
                        sendToCTrip();
                    }
                    break;
                case 1:
                    setTitle(R.string.train_ticket);
                    if (this.apply == null) {
                        getTicket();
                    } else {
                        sendToCTrip();
                    }
                    break;
                case 2:
                    setTitle(R.string.stay);
                    if (this.apply == null) {
                        getTicket();
                    } else {
                        sendToCTrip();
                    }
                    break;
                // Change modes always log in directly, even when an Apply was passed; getInitPage
                // opens the order page for 3 and 5.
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
            }
        }
    }

    /**
     * Registers the Apply with the partner through the server. The subscription is added to
     * subscriptions from BaseActivity together with the other requests.
     */
    private void sendToCTrip() {
        this.subscriptions
                .add(NetUtils.getInstance(this)
                        .sendToPartner(this.apply.getApplyId(),
                                new NetHandleSubscriber(this.actionHandler, this) {
                                    // This is the only path that leads to getTicket for an
                                    // Apply-based booking.
                                    @Override
                                    protected void onSuccess(
                                            JsonElement data) {
                                        // 成功之后就直接去登录
                                        getTicket();
                                    }

                                    @Override
                                    protected void onLogicError(int rc,
                                                                String msg,
                                                                JsonElement data) {
                                        // Each known code shows its own toast, and all of them
                                        // except 1000 also post message 1001 to actionHandler. Any
                                        // other code falls back to the base handling.
                                        switch (rc) {
                                            case 1000:
                                                Toast.makeText(CTripBizActivity.this,
                                                        R.string.company_no_available_partner,
                                                        Toast.LENGTH_SHORT).show();
                                                break;
                                            case 1001:
                                                actionHandler
                                                        .sendEmptyMessage(1001);
                                                Toast.makeText(CTripBizActivity.this,
                                                        R.string.no_permission_send_apply,
                                                        Toast.LENGTH_SHORT).show();
                                                break;
                                            case 2007:
                                                actionHandler
                                                        .sendEmptyMessage(1001);
                                                Toast.makeText(CTripBizActivity.this,
                                                        R.string.apply_list_empty,
                                                        Toast.LENGTH_SHORT).show();
                                                break;
                                            case 2017:
                                                actionHandler
                                                        .sendEmptyMessage(1001);
                                                Toast.makeText(CTripBizActivity.this,
                                                        R.string.apply_state_cannot_send,
                                                        Toast.LENGTH_SHORT).show();
                                                break;
                                            case 2018:
                                                actionHandler
                                                        .sendEmptyMessage(1001);
                                                Toast.makeText(CTripBizActivity.this,
                                                        R.string.staff_has_no_card,
                                                        Toast.LENGTH_SHORT).show();
                                                break;
                                            default:
                                                super.onLogicError(rc, msg, data);
                                        }
                                    }

                                    @Override
                                    protected void onNetworkError(
                                            Throwable e) {
                                        // A network failure closes the activity after the base
                                        // handling, because no page can be shown.
                                        super.onNetworkError(e);
                                        finish();
                                    }

                                    @Override
                                    protected void onFatalError(int rc, String msg,
                                                                JsonElement data,
                                                                String requestId) {
                                        // 供应商接口调用失败时，数据里带有供应商自己的返回
                                        if (rc == 3003) {
                                            // Assumes data is a JSON object. The partner block
                                            // stored under PACKAGE_CTRIP_BIZ holds the partner's
                                            // own rc and msg.
                                            JsonObject object = data.getAsJsonObject();
                                            if (object.has(Order.Companion.getPACKAGE_CTRIP_BIZ())) {
                                                StringBuilder builder = new StringBuilder(
                                                        getString(R.string.call_supplier_interface_failed));
                                                JsonObject o = object.get(Order.Companion.getPACKAGE_CTRIP_BIZ()).getAsJsonObject();
                                                int ctripRc = o.get("rc").getAsInt();

                                                // A partner rc of 300 or more counts as a failure.
                                                // For example, rc 3003 with a partner rc of 401
                                                // builds the failed-call text, then the supplier
                                                // name, a colon, the partner msg and a newline, and
                                                // passes that to onFatal. A partner rc of 200 is
                                                // treated as success, so getTicket still runs.
                                                if (ctripRc >= 300) {
                                                    builder.append(CommonUtils.INSTANCE.getSupplier(Order.Companion.getPACKAGE_CTRIP_BIZ()));
                                                    builder.append("：");
                                                    builder.append(o.get("msg")
                                                            .getAsString());
                                                    builder.append("\n");
                                                    onFatal(rc, builder.toString(), requestId);
                                                } else {
                                                    // 供应商那边其实是成功的，按成功处理
                                                    onSuccess(null);
                                                }
                                                // Returning here skips the generic onFatal below
                                                // once the partner block has been handled.
                                                return;
                                            }
                                        }

                                        // Any other fatal code, or a 3003 without a partner block,
                                        // reports the server's own msg.
                                        onFatal(rc, msg, requestId);
                                    }
                                }));
    }

    /**
     * Builds the login parameters and asks the server for an HTML page to load into the WebView.
     * When there is no Apply, applyId is an empty string and corpPayType is private; loginType is
     * always the string false.
     */
    private void getTicket() {
        // 直接登录好了
        HashMap<String, String> map = new HashMap<>();
        map.put("applyId", apply != null ? apply.getApplyId() : "");
        map.put("staffId", staffId);
        map.put("corpPayType", apply == null ? "private" : "public");
        map.put("loginType", "false");
        map.put("initPage", getInitPage());
        // 这里包含了staffId
        map.put("callBack", "https://api.travel-app.example/" + "v3/order/service/ctrip/callback/{staffId}".replace("{staffId}", this.staffId));
        // The callback URL above calls replace with staffId, which initData has already checked is
        // non-empty before any path reaches this method.
        if (!TextUtils.isEmpty(oid)) {
            map.put("oid", oid);
        }

        this.subscriptions.add(
                NetUtils.getInstance(this).ctripBizLogin(map,
                        new StringSubscriber(this.actionHandler, this) {
                            @Override
                            public void onError(Throwable e) {
                                // Any error closes the activity after the base handling has
                                // reported it.
                                super.onError(e);
                                finish();
                            }

                            @Override
                            protected void onLogicError(int rc, String msg,
                                                        JsonElement data) {
                                // Same pattern as sendToCTrip: each known code posts 1001 and
                                // shows its own toast, and other codes use the base handler.
                                switch (rc) {
                                    case 1001:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripBizActivity.this,
                                                R.string.no_ctrip_permission,
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2007:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripBizActivity.this,
                                                R.string.company_no_ctrip_contract,
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2009:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripBizActivity.this,
                                                R.string.server_exception,
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        super.onLogicError(rc, msg, data);
                                }
                            }

                            @Override
                            protected void onSuccess(String string) {
                                // The response body is the page markup itself, so it is loaded as
                                // data rather than as a URL.
                                wv.loadDataWithBaseURL(null, string, "text/html", "UTF-8", null);
                            }

                            @Override
                            protected void onFatalError(int rc, String msg,
                                                        JsonElement data,
                                                        String requestId) {
                                // recreateMsg builds the message from rc, msg and data before
                                // onFatal hands it back to the caller.
                                onFatal(rc, CommonUtils.INSTANCE.recreateMsg(rc, msg, data), requestId);
                            }
                        }));
    }

    /**
     * 打开初始页面不一样的
     *
     * @return ctrip初始化的页面
     */
    private String getInitPage() {
        String page;
        //ctrip初始化的页面
        switch (this.type) {
            case 3:
                page = "FlightOrder";
                break;
            case 0:
                page = "FlightSearch";
                break;
            case 1:
                page = "TrainSearch";
                break;
            case 2:
                page = "HotelSearch";
                break;
            case 5:
                page = "HotelOrder";
                break;
            // Any unlisted type, including 4, falls back to FlightSearch.
            default:
                page = "FlightSearch";
        }
        return page;
    }

    /**
     * Must run before initData, because a successful getTicket writes into wv.
     */
    protected void initView() {
        this.wv = (WebView) findViewById(R.id.wv_common);
        this.pb = (ProgressBar) findViewById(R.id.pb_web);


        //这个是autodirect，需要返回直接监听
        wv.setWebViewClient(new WebViewClient() {
            // Watching page starts lets the activity close as soon as the flow redirects to its
            // end host, before that page renders.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 跳到clurl的地址说明流程结束了
                if (url.startsWith("https://clurl.cn")) {
                    finish();
                }
            }
        });

        this.wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 设置title
                setTitle(title);
            }
        });

        // The cache and database paths are app-private directories created by getDir with mode 0.
        WebSettings settings = wv.getSettings();
        settings.setAppCacheMaxSize(10 * 1024 * 1024);
        settings.setAppCachePath(getDir("cache", 0).getPath());
        settings.setDatabasePath(getDir("database", 0).getPath());

        wv.getSettings().setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);

        // This client handles geolocation prompts, the progress bar and the page title.
        this.wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }

            // The dialog cannot be cancelled by back or an outside touch, so the callback always
            // gets its answer from one of the two buttons.
            @Override
            public void onGeolocationPermissionsShowPrompt(
                    final String origin,
                    final GeolocationPermissions.Callback callback) {
                // 这个是请求定位权限，由用户决定是否允许，且不保留授权
                new AlertDialog.Builder(CTripBizActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton(R.string.sure,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        callback.invoke(origin, true, false);
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        callback.invoke(origin, false, false);
                                    }
                                })
                        .setCancelable(false)
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb.setProgress(newProgress);
                // The bar is hidden once progress reaches 100, when the page has finished loading.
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

        // 如果申请单是null，就需要直接获取
        initView();
        initData();
    }

    /**
     * Back only asks for confirmation; the activity closes only after the positive button is
     * pressed.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("确定退出吗？")
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 退出的时候通知服务端回调
                                subscriptions
                                        .add(NetUtils.getInstance(CTripBizActivity.this)
                                                .ctripBizCallback(staffId, new NetHandleSubscriber(actionHandler,
                                                        CTripBizActivity.this) {
                                                    // onStart and onSuccess are left empty, so this
                                                    // exit-time callback request shows no loading state
                                                    // and ignores its result.
                                                    @Override
                                                    public void onStart() {
                                                    }

                                                    @Override
                                                    protected void onSuccess(JsonElement data) {

                                                    }

                                                    @Override
                                                    protected void onLogicError(int rc, String msg, JsonElement data) {
                                                        // Known codes post 1001 and show a toast; for
                                                        // example, 2015 shows settlement_already_exist.
                                                        // Other codes go to the base handler.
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
                                                                super.onLogicError(rc, msg, data);
                                                        }
                                                    }
                                                }));
                                // Leaves right after queuing the callback request instead of
                                // waiting for its result.
                                CTripBizActivity.super.onBackPressed();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Replaces the base fatal handling. It closes any dialog that is showing, then returns rc, msg
     * and requestId under the same extra keys this activity reads as inputs, and finishes with
     * RESULT_OK. Callers must therefore inspect the extras to tell a failure from a normal exit.
     */
    @Override
    protected void onFatal(int rc, String msg, String requestId) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        Intent intent = new Intent();
        intent.putExtra("simple_data", rc);
        intent.putExtra("not_simple_data", msg);
        intent.putExtra("just_complex_data", requestId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
