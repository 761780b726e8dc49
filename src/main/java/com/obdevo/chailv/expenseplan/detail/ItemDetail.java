/*
 * Shows one leg of a travel application (a flight, train, car, bus or hotel entry) and lets the
 * user change its date or start booking it. The Travel and ApplyInfo objects arrive as intent
 * extras, and initData fills the shared views according to the travel type code. A date change
 * goes from a popup's dismiss callback to an update method that checks the range, then to
 * prepareParameters and sendConfirm, which PUT the whole Travel as JSON. On a reply containing
 * "rc", saveToLocal stores the server's copy in the local database and returns it to the caller as
 * the activity result.
 */
package com.obdevo.chailv.expenseplan.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.expenseplan.SaleMainActivity;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.expenseplan.view.CalendarPopWindow;
import com.obdevo.chailv.expenseplan.view.TrafficPlanTimePopupWindow;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both click handlers and the update methods read travel and applyInfo. The booking and date
 * buttons are used only after initData has loaded these from the intent.
 */
public class ItemDetail extends BaseActivity implements View.OnClickListener {
    private ImageView ivLabel;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvTime;
    private TextView tvRemark;
    private TextView tvCity;
    private TextView tvStartName;
    private TextView tvEndName;
    private TextView tvTimeName;
    private TextView tvRemarkName;
    private TextView tvCityName;
    private LinearLayout llCity;
    private TextView tvNote;
    private LinearLayout llBottom;

    /**
     * Supplies the allowed date window (getApplyStartDate to getApplyEndDate) that every date
     * change is checked against, plus the ids sent when booking.
     */
    private ApplyInfo applyInfo;
    /**
     * The edited entry. sendConfirm serializes it as the request body, and saveToLocal replaces it
     * with the server's version.
     */
    private Travel travel;
    private DBManager dBManager;
    /**
     * Created on the first date-button click for traffic types and reused after that, so its
     * dismiss listener is attached only once.
     */
    private TrafficPlanTimePopupWindow timePopupWindow;
    /**
     * Created lazily for hotel entries. It writes its selection into tvTime as a "start---end"
     * string, which the dismiss listener splits.
     */
    private CalendarPopWindow calendarPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which writes into those views.
        setContentView(R.layout.item_detail_layout);
        //push
        PushAgent.getInstance(this).onAppStart();

        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        ImageView iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("详情");
        findViewById(R.id.iv_save).setVisibility(View.GONE);

        ivLabel = (ImageView) findViewById(R.id.iv_label);
        tvStart = (TextView) findViewById(R.id.tv_deptime);
        tvEnd = (TextView) findViewById(R.id.tv_arritime);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvStartName = (TextView) findViewById(R.id.tv_start_name);
        tvEndName = (TextView) findViewById(R.id.tv_end_name);
        tvTimeName = (TextView) findViewById(R.id.tv_time_name);
        tvRemarkName = (TextView) findViewById(R.id.tv_remark_name);
        tvCityName = (TextView) findViewById(R.id.tv_city_name);
        tvNote = (TextView) findViewById(R.id.tv_note);
        llCity = (LinearLayout) findViewById(R.id.ll_city);
        llBottom = (LinearLayout) findViewById(R.id.ll_do);

        Button btnBook = (Button) findViewById(R.id.btn_book);
        btnBook.setOnClickListener(this);
        Button btnDate = (Button) findViewById(R.id.btn_date);
        btnDate.setOnClickListener(this);
    }

    /**
     * If either extra is missing, returns early and leaves the layout's default texts, so the
     * buttons then act on null fields.
     */
    @Override
    protected void initData() {
        dBManager = new DBManager(this);
        Intent intent = getIntent();
        if (intent != null) {
            travel = (Travel) intent.getSerializableExtra("train_data");
            applyInfo = (ApplyInfo) intent.getSerializableExtra("order_import");

            if (travel == null || applyInfo == null) {
                return;
            }
            // Type codes 10 and 11 (plane, train) keep the booking bar. Codes 12 and 14 (car, bus)
            // also hide the bar and the note. Code 16 reuses tvEnd and tvTime for check-in and
            // check-out and shows the city row. Any other code leaves the views as laid out.
            switch (travel.getType()) {
                case 10:
                    llCity.setVisibility(View.GONE);
                    ivLabel.setImageResource(R.drawable.label_plane);
                    tvStart.setText(travel.getDepart());
                    tvEnd.setText(travel.getArrive());
                    tvTime.setText(DateTimeUtils.commonDateToTraffic(travel.getStartTime()));
                    tvRemark.setText(travel.getRemark());
                    break;
                case 11:
                    llCity.setVisibility(View.GONE);
                    ivLabel.setImageResource(R.drawable.label_train);
                    tvStart.setText(travel.getDepart());
                    tvEnd.setText(travel.getArrive());
                    tvTime.setText(DateTimeUtils.commonDateToTraffic(travel.getStartTime()));
                    tvRemark.setText(travel.getRemark());
                    break;
                case 12:
                    llCity.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                    ivLabel.setImageResource(R.drawable.icon_car);
                    tvStart.setText(travel.getDepart());
                    tvEnd.setText(travel.getArrive());
                    tvTime.setText(DateTimeUtils.commonDateToTraffic(travel.getStartTime()));
                    tvRemark.setText(travel.getRemark());
                    tvNote.setVisibility(View.GONE);
                    break;
                case 14:
                    llCity.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                    ivLabel.setImageResource(R.drawable.icon_bus);
                    tvStart.setText(travel.getDepart());
                    tvEnd.setText(travel.getArrive());
                    tvTime.setText(DateTimeUtils.commonDateToTraffic(travel.getStartTime()));
                    tvRemark.setText(travel.getRemark());
                    tvNote.setVisibility(View.GONE);
                    break;
                case 16:
                    ivLabel.setImageResource(R.drawable.label_hotel);
                    tvStart.setVisibility(View.GONE);
                    // tvStartName gets the same text twice and is then hidden along with tvStart,
                    // so the hotel layout shows only check-in, check-out, city and remark.
                    tvStartName.setText("酒店名称:");
                    tvStartName.setVisibility(View.GONE);
                    tvEndName.setText("入住时间:");
                    tvTimeName.setText("退房时间:");
                    tvStartName.setText("酒店名称:");
                    tvCityName.setText("出差城市:");
                    tvRemarkName.setText(R.string.item_remark);
                    tvEnd.setText(DateTimeUtils.commonDateToStay(travel.getStartTime()));
                    tvTime.setText(DateTimeUtils.commonDateToStay(travel.getEndTime()));
                    tvRemark.setText(travel.getRemark());
                    tvCity.setText(travel.getCity());
                    break;
                default:
                    break;
            }
            // Any apply state other than 1 disables booking for every type: the bar is hidden and
            // the note is forced visible with a fixed message. For example, a state-0 train entry
            // loses the book button that case 11 had kept.
            if (applyInfo.getApplyState() != 1) {
                if (llBottom.getVisibility() == View.VISIBLE) {
                    llBottom.setVisibility(View.GONE);
                }
                if (tvNote.getVisibility() == View.GONE) {
                    tvNote.setVisibility(View.VISIBLE);
                }
                tvNote.setText("只有审批同意的申请单才能进行订票操作");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_date:
                // The popup is chosen by the same type grouping as initData. Tapping again while
                // the popup shows closes it, and closing triggers the update.
                switch (travel.getType()) {
                    case 10:
                    case 11:
                    case 12:
                    case 14:
                        if (timePopupWindow == null) {
                            timePopupWindow = new TrafficPlanTimePopupWindow(this, tvTime, false);
                            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    updateTrafficTime();
                                }
                            });
                        }
                        if (timePopupWindow.isShowing()) {
                            timePopupWindow.dismiss();
                        } else {
                            timePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        }
                        break;
                    case 16:
                        if (calendarPopWindow == null) {
                            calendarPopWindow = new CalendarPopWindow(this, tvTime);
                            calendarPopWindow.setEnableHistory(false);
                            calendarPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // The calendar leaves "checkin---checkout" in tvTime. For
                                    // example, "A---B" puts A into tvEnd and B into tvTime. If the
                                    // text has no "---", nothing is split and no update is sent.
                                    String time = tvTime.getText().toString().trim();
                                    if (time.contains("---")) {
                                        tvTime.setText(time.split("---")[1]);
                                        tvEnd.setText(time.split("---")[0]);
                                        updateHotelTime();
                                    }
                                }
                            });
                        }
                        if (calendarPopWindow.isShowing()) {
                            calendarPopWindow.dismiss();
                        } else {
                            calendarPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.btn_book:
                if (travel != null && applyInfo != null) {
                    // A non-empty order id means a ticket was already booked, so booking stops
                    // with a toast.
                    if (!TextUtils.isEmpty(travel.getOid())) {
                        ToastUtils.showToast(this, "已经订过票");
                        return;
                    }
                    // The start time is first reformatted by formatCommonTime so that beforeToday
                    // can compare it. Past starts are refused.
                    if (DateTimeUtils.beforeToday(DateTimeUtils.formatCommonTime(travel.getStartTime()))) {
                        ToastUtils.showToast(this, "订票日期不能早于当前时间");
                        return;
                    }
                    Intent intent = new Intent(this, SaleMainActivity.class);
                    // The extra keys are reused with different contents than on entry:
                    // "order_import" here carries the staff id, not the ApplyInfo.
                    intent.putExtra("train_data", travel);
                    intent.putExtra("remark_to", applyInfo.getApplyId());
                    intent.putExtra("sms_tag", applyInfo.getCompanyId());
                    intent.putExtra("order_import", applyInfo.getStaffId());
                    intent.putExtra("common_data", applyInfo.isInternational());
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                super.onBackPressed();
                break;
        }
    }

    /**
     * 更新交通时间
     */
    private void updateTrafficTime() {
        // An empty selection only produces a toast. Otherwise the text is parsed with getYYMMDDHH
        // and must fall inside the application window, bounds included. For example, a time equal
        // to getApplyEndDate is accepted.
        String time = timePopupWindow.getCurrentDate();
        if (TextUtils.isEmpty(time)) {
            ToastUtils.showToast(this, "时间不能为空");
        } else {
            long selectTime = DateTimeUtils.getYYMMDDHH(time);
            if (selectTime >= applyInfo.getApplyStartDate() && selectTime <= applyInfo.getApplyEndDate()) {
                tvTime.setText(time);
                // The start time is stored in the common date format, not the display text shown
                // in tvTime, before the entry is serialized.
                travel.setStartTime(DateTimeUtils.formatCommonDate(selectTime));
                prepareParameters();
            } else {
                ToastUtils.showToast(this, R.string.please_select_time_error);
            }
        }
    }

    /**
     * 更新住酒店时间
     */
    private void updateHotelTime() {
        // Check-in is read from tvEnd and check-out from tvTime, matching the split done in the
        // calendar's dismiss listener. Both are parsed before the emptiness checks.
        String timeStart = tvEnd.getText().toString().trim();
        String timeEnd = tvTime.getText().toString().trim();
        long timeStartLong = DateTimeUtils.getAccountDate(timeStart),
                timeEndLong = DateTimeUtils.getAccountDate(timeEnd);
        if (TextUtils.isEmpty(timeStart)) {
            ToastUtils.showToast(this, "入住时间不能为空");
        } else if (timeStartLong >= applyInfo.getApplyStartDate()) {
            travel.setStartTime(DateTimeUtils.formatCommonDate(timeStartLong));
            if (TextUtils.isEmpty(timeEnd)) {
                ToastUtils.showToast(this, "退房时间不能为空");
            } else if (timeEndLong <= applyInfo.getApplyEndDate()) {
                travel.setEndTime(DateTimeUtils.formatCommonDate(timeEndLong));
                // Equal dates give a difference of zero and are accepted. Only a check-out earlier
                // than check-in is refused.
                if (timeEndLong - timeStartLong < 0) {
                    ToastUtils.showToast(this, R.string.hotel_time_error);
                } else {
                    prepareParameters();
                }
            } else {
                ToastUtils.showToast(this, R.string.please_select_time_error);
            }
        } else {
            ToastUtils.showToast(this, R.string.please_select_time_error);
        }
    }

    /**
     * Sends the entire current travel object as a UTF-8 JSON body. If the charset is rejected,
     * only the stack trace is printed and no request is made.
     */
    private void prepareParameters() {
        RequestParams params;
        try {
            params = new RequestParams("utf-8");
            params.setBodyEntity(new StringEntity(gson.toJson(travel), "utf-8"));
            params.setContentType("application/json; charset=utf-8");
            sendConfirm(params);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    private void sendConfirm(RequestParams params) {
        // Cookies are read from and kept in the app's preferences through PreferencesCookieStore,
        // so the session carries over between requests.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.PUT,
                String.format("https://api.travel-service.example/rest/applyfor/%1$s/travel", applyInfo.getApplyId()) + "/" + travel.getTravelId(), params, new BaseRequestCallBack<String>(mHandler, this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Message 1001 is posted to the shared handler before the body is
                        // examined, whatever the body holds.
                        ItemDetail.this.mHandler.sendEmptyMessage(1001);
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            try {
                                // Only a JSON object that has an "rc" key counts as success. Its
                                // "data" object is then saved. A reply without "rc" changes
                                // nothing. A reply that is not JSON only prints the exception.
                                if (new JSONObject(responseInfo.result).has("rc")) {
                                    ToastUtils.showToast(ItemDetail.this, "修改完成");
                                    saveToLocal(new JSONObject(responseInfo.result).getJSONObject("data"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty body is treated as failure: a toast is shown and the screen
                            // closes without setting a result.
                            ToastUtils.showToast(ItemDetail.this, R.string.state_send_failure);
                            ItemDetail.this.finish();
                        }
                    }
                });
    }

    private void saveToLocal(JSONObject jsonObject) {
        // The server's "data" object replaces the in-memory travel, so the local database stores
        // what the server returned, not what was sent.
        travel = gson.fromJson(jsonObject.toString(), Travel.class);
        boolean flag = dBManager.updateTravel(travel);
        // The result is returned and the screen closes only when the database update reports
        // success. Otherwise the activity stays open with the new data.
        if (flag) {
            Intent intent = new Intent();
            intent.putExtra("common_entity", travel);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
