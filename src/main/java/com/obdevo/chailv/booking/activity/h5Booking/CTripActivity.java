/*
 * Opens the partner's booking or ticket-change page in a WebView for one staff member. onCreate
 * builds the WebView, then initData reads the booking type, apply, company and order ID from the
 * intent and resolves staffId. For new bookings with an apply, sendToCTrip delivers the apply
 * first and its success calls getTicket. Otherwise getTicket runs directly, posting the login
 * parameters and loading the returned HTML. Leaving needs confirmation and fires a callback
 * request for the staff member before closing, and fatal errors return to the caller through
 * onFatal.
 */
package com.obdevo.chailv.booking.activity.h5Booking;

import android.content.Context;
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

import java.util.HashMap;
import java.util.Map;

public class CTripActivity extends BaseActivity {
    /**
     * Resolved in initData: the apply's staff ID when an apply exists, otherwise the current
     * company's. An empty value stops the activity before any request is made.
     */
    private String staffId;
    private WebView wv;
    private ProgressBar pb;

    // 0 plane, 1 train, 2 hotel, 3-5 ticket changes
    private int type;
    /**
     * Null for private bookings. It decides corpPayType and, for types 0 to 2, whether sendToCTrip
     * runs first.
     */
    private Apply apply;
    /**
     * Order ID from the not_simple_data extra, forwarded to login only when non-empty.
     */
    private String oid;

    /**
     * Maps type to the page the partner opens on. Type 0 and any unknown type give FlightSearch,
     * and the change types 3 to 5 give a single space.
     */
    private String getInitPage() {
        switch (type) {
            case 0:
            default:
                return "FlightSearch";
            case 1:
                return "TrainSearch";
            case 2:
                return "HotelSearch";
            case 3:
            case 4:
            case 5:
                return " ";
        }
    }

    /**
     * Asks whether origin may use location. The answer is not retained, and dismissing the dialog
     * counts as a refusal.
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
     * Builds the login parameters and loads the returned HTML. For example, type 1 with no apply
     * and no oid sends applyId "", corpPayType private, loginType "false", initPage TrainSearch
     * and a callback URL carrying the staff ID.
     */
    private void getTicket() {

        HashMap<String, String> map = new HashMap<>();
        map.put("applyId", apply != null ? apply.getApplyId() : "");
        if (staffId == null || staffId.equals("")) {
            c_2.i("员工系统ID");
        } else {
            map.put("staffId", staffId);
        }
        // Having an apply marks the booking as company-paid (public); without one it is private.
        map.put("corpPayType", apply == null ? "private" : "public");
        map.put("loginType", "false");
        map.put("initPage", getInitPage());
        // The {staffId} placeholder in the path is replaced with this staff member's ID, tying the
        // callback to them.
        map.put("callBack",
                "https://api.travel-service.example/" +
                        "v3/order/service/ctrip/callback/{staffId}".replace("{staffId}", staffId));
        if (!TextUtils.isEmpty(oid))
            map.put("oid", oid);

        subscriptions.add(NetUtils.getInstance(this).ctripLogin(map,
                new StringSubscriber(actionHandler, this) {

                    // Any error on this request closes the activity.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finish();
                    }

                    // The rebuilt message goes back to the caller through onFatal, which also
                    // closes the screen.
                    @Override
                    protected void onFatalError(int code, String msg, JsonElement result, String exceptionStr) {
                        onFatal(code, CommonUtils.INSTANCE.recreateMsg(code, msg, result), exceptionStr);
                    }

                    // Known codes post 1001 to actionHandler and show a matching text without
                    // closing. Other codes get the base handling.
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


                    // The response is an HTML document, rendered directly in the WebView.
                    @Override
                    protected void onSuccess(String s) {
                        wv.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
                    }
                }));
    }

    /**
     * Delivers the apply to partners before the page opens. apply must be non-null, which initData
     * ensures by calling this only when an apply was delivered.
     */
    private void sendToCTrip() {
        subscriptions.add(NetUtils.getInstance(this).sendToPartner(apply.getApplyId(),
                new NetHandleSubscriber(actionHandler, this) {

                    @Override
                    protected void onFatalError(int code, String msg, JsonElement result, String exceptionStr) {
                        switch (code) {
                            // 3003 carries per-partner results. If this partner's entry has rc of
                            // 300 or more, the supplier name, "：", its msg and a newline are
                            // appended and the call fails. A lower rc counts as success and
                            // reaches getTicket via onSuccess(null), so rc 301 fails while rc 299
                            // continues.
                            case 3003:
                                JsonObject ob = result.getAsJsonObject();
                                Order.Companion ct = Order.Companion;
                                if (ob.has(ct.getPACKAGE_CTRIP())) {
                                    String error = getString(R.string.call_supplier_interface_failed);
                                    JsonObject ctripCorpresult = ob.get(ct.getPACKAGE_CTRIP()).getAsJsonObject();
                                    int rc = ctripCorpresult.get("rc").getAsInt();
                                    if (rc >= 300) {
                                        error += CommonUtils.INSTANCE.getSupplier(ct.getPACKAGE_CTRIP()) + "：" + ctripCorpresult.get("msg").getAsString() + "\n";
                                        onFatal(code, error, exceptionStr);
                                    } else onSuccess(null);
                                } else {
                                    // With no partner entry, the server's own message is returned.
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

                    // 1000 only shows text; the other known codes also post 1001 to actionHandler.
                    // None of them closes the activity.
                    @Override
                    protected void onLogicError(int code, String msg, JsonElement result) {
                        switch (code) {
                            case 1000:
                                c_2.i(getString(R.string.company_no_available_partner));
                                break;
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                c_2.i(getString(R.string.no_permission_send_apply));
                                break;
                            case 2007:
                                actionHandler.sendEmptyMessage(1001);
                                c_2.i(getString(R.string.apply_list_empty));
                                break;
                            case 2017:
                                actionHandler.sendEmptyMessage(1001);
                                c_2.i(getString(R.string.apply_state_cannot_send));
                                break;
                            case 2018:
                                actionHandler.sendEmptyMessage(1001);
                                c_2.i(getString(R.string.staff_has_no_card));
                                break;
                            default:
                                super.onLogicError(code, msg, result);
                                break;
                        }
                    }

                    // Delivery succeeded, so log in and open the page.
                    @Override
                    protected void onSuccess(JsonElement result) {
                        getTicket();
                    }
                }));
    }

    /**
     * Reads the launch extras and starts the request chain. It is called after initView so wv
     * already exists.
     */
    protected void initData() {
        type = getIntent().getIntExtra("start_type", 0);
        apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        String companyId = getIntent().getStringExtra("simple_data");
        // On input, not_simple_data carries the order ID; on output, onFatal reuses the same key
        // for the error message.
        oid = getIntent().getStringExtra("not_simple_data");

        if (TextUtils.isEmpty(companyId) && apply != null)
            companyId = apply.getCompanyId();

        // The current company's staff ID, or empty when no company is stored. The next line
        // replaces it with the apply's staff ID whenever an apply exists.
        staffId = PreferenceUtils.getInstance(this).getCurrentCompany() != null ? PreferenceUtils.getInstance(this).getCurrentCompany().getStaff().getStaffId() : "";
        staffId = apply != null ? apply.getStaffId() : staffId;
        // With no staff ID no request can be made, so the screen closes after a message.
        if (TextUtils.isEmpty(staffId)) {
            c_2.i(getString(R.string.wrong_param_retry));
            finish();
        } else
            switch (type) {
                // New bookings (types 0 to 2) deliver the apply first when there is one; otherwise
                // they log in straight away.
                case 0:
                    setTitle(R.string.plane_ticket);
                    if (apply == null)
                        getTicket();
                    else sendToCTrip();
                    break;
                case 1:
                    setTitle(R.string.train_ticket);
                    if (apply == null)
                        getTicket();
                    else sendToCTrip();
                    break;
                case 2:
                    setTitle(R.string.stay);
                    if (apply == null)
                        getTicket();
                    else sendToCTrip();
                    break;
                // Change types (3 to 5) always go straight to getTicket, even when an apply
                // exists.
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
                // Any other type sets no title and makes no request, leaving an empty WebView.
                default:
                    break;
            }
    }

    /**
     * Sets up the WebView: closing on the exit URL prefix, titles, storage and caching, and a
     * chrome client for location and progress.
     */
    protected void initView() {
        wv = (WebView) findViewById(R.id.wv_common);
        pb = (ProgressBar) findViewById(R.id.pb_web);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Navigating to this prefix ends the activity instead of loading the page.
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

        // Private cache and database directories under app data keep page state between loads,
        // together with DOM storage. The app cache is capped at 1024*1024*10 = 10,485,760 bytes.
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
        // File URL access is off for pages loaded here.
        settings.setAllowFileAccess(false);

        // Chrome client that handles location prompts, the progress bar and the page title.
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
                setTitle(title);
            }

        });
    }

    /**
     * Asks for confirmation before leaving. On yes, the callback request for staffId starts and
     * the back action runs at once, without waiting for the result. Cancel just dismisses the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle("确定退出吗？").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int index) {
                subscriptions.add(NetUtils.getInstance(CTripActivity.this).cTripCallback(staffId,
                        new NetHandleSubscriber(actionHandler, CTripActivity.this) {

                            // The empty body means the base subscriber's onStart work is not done
                            // for this call.
                            @Override
                            public void onStart() {

                            }

                            // Known codes post 1001 to actionHandler and show a matching text.
                            // Other codes get the base handling.
                            @Override
                            protected void onLogicError(int code, String msg, JsonElement result) {
                                switch (code) {
                                    case 1000:
                                        actionHandler.sendEmptyMessage(1001);
                                        c_2.i(getString(R.string.application_exception));
                                        break;
                                    case 2007:
                                        actionHandler.sendEmptyMessage(1001);
                                        c_2.i(getString(R.string.staff_not_exist));
                                        break;
                                    case 2015:
                                        actionHandler.sendEmptyMessage(1001);
                                        c_2.i(getString(R.string.settlement_already_exist));
                                        break;
                                    case 10003:
                                        actionHandler.sendEmptyMessage(1001);
                                        c_2.i(getString(R.string.no_booking_resourse));
                                        break;
                                    default:
                                        super.onLogicError(code, msg, result);
                                        break;
                                }
                            }

                            // Nothing to do on success, since the back action has already run.
                            @Override
                            protected void onSuccess(JsonElement result) {

                            }
                        }));
                CTripActivity.super.onBackPressed();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_common);
        // initView runs before initData because initData may start requests whose callbacks write
        // into wv.
        initView();
        initData();
    }

    /**
     * Closes any progress dialog and puts the code, message and exception text into the result
     * under simple_data, not_simple_data and just_complex_data. It sets RESULT_OK even though the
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
