/*
 * Confirmation screen for changing a booked flight ticket to a new flight, shown before the change
 * is submitted. onCreate sets the layout, then initView binds the views and calls initData.
 * initData reads the chosen cabin, new flight, existing plane order and change reason from the
 * intent, fills the flight, passenger and price views through initPrice, and builds validateMap
 * and orderMap. Tapping pay runs prepareParam to check the contact fields, then validateOrder
 * posts validateMap and chains the orderMap submission only when the server approves. A bottom bar
 * toggles an animated price-detail panel, and the scroll offset switches the toolbar background.
 */
package com.obdevo.chailv.order.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.BookingService;
import com.obdevo.chailv.booking.activity.BookingOrderPayedActivity;
import com.obdevo.chailv.booking.entity.Flight;
import com.obdevo.chailv.booking.entity.FlightCabin;
import com.obdevo.chailv.booking.entity.Passenger;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.PlaneOrderChangeReason;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.traveller.activity.TravellerDetailActivityReplace;
import com.obdevo.chailv.utils.CheckUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * 类描述：航班机票改签-填写支付页面
 *
 */
public class OrderSingChangedPayingActivity extends BaseActivity implements View.OnClickListener, NestedScrollView.OnScrollChangeListener {

    private TextView tvTitle;//信息
    private TextView tvStartTime;//起飞时间
    private TextView tvEndTime;//着陆时间
    private TextView tvOverOne;//是否跨天
    private TextView tvStartPlace;//起飞机场
    private TextView tvEndPlace;//降落机场
    private TextView tvFlightTime;//飞行时长
    private ImageView ivSupplierLogo;
    private TextView tvTip;//航空公司机型提示
    private NestedScrollView nestedScrollView;
    private AppBarLayout appBarLayout;
    private View viewPopBg;
    private View viewPop;
    private TextView tvDetailSiglePri;//单价
    private TextView tvDetailSiglePeo;//单价人数
    private TextView tvDetailOil;//机建
    private TextView tvDetailTotalPri;//总价
    private TextView tvDetailTotalPeos;//总人数
    private TextView tvPassagerName;//乘机人
    private TextView tvPassagerId;//乘机人证件
    private EditText etPhone;
    private EditText etEmail;
    private TextView tvPayType;
    private View viewBottom;//底部显示
    private TextView tvTotalPrice;//总价
    private TextView tvServicePrice, tvServiceTxt;//服务费
    private ImageView ivDrop;
    private TextView tvToPay;
    private RecyclerView rvBookers;
    //参数
    private FlightCabin flightCabin;
    private Flight flight;
    private PlaneOrder planeOrder;
    private Apply apply;
    private PlaneOrderChangeReason reason;
    /**
     * Airport fee plus fuel fee, summed as doubles and then truncated to an int, so 50 + 20.5 is
     * stored as 70.
     */
    private int oilPrice;
    private double ticketPrice;
    /**
     * Ticket price plus oilPrice; the cabin service amount is shown beside it but never added in.
     */
    private double totalPrice;
    /**
     * Intent extra keys read in initData: COMMON_ENTITY holds the FlightCabin, COMMON_ENTITY_SUB
     * the Apply, COMMON_DATA the Flight, COMMON_DATA_SUB the PlaneOrder and COMMON_DATA_SUB2 the
     * PlaneOrderChangeReason; the launcher must supply all of them.
     */
    public static final String COMMON_ENTITY = "COMMON_ENTITY";
    public static final String COMMON_ENTITY_SUB = "COMMON_ENTITY_SUB";
    public static final String COMMON_DATA = "COMMON_DATA";
    public static final String COMMON_DATA_SUB = "COMMON_DATA_SUB";
    public static final String COMMON_DATA_SUB2 = "COMMON_DATA_SUB2";
    //提交参数
    private ArrayList<Traveller> travellers;
    /**
     * Contact record rebuilt on every pay tap by prepareParam and handed to the paid-order screen
     * after a successful submit.
     */
    private Staff staff;
    /**
     * Body of the validation request, built once in initData and reused unchanged on every pay
     * tap.
     */
    private Map validateMap;
    //提交改签
    private Map orderMap;

    /**
     * Capacity 1 because a change concerns the single passenger of planeOrder; prepareParam clears
     * the list before adding, so it never holds more than one traveller.
     */
    public OrderSingChangedPayingActivity() {
        travellers = new ArrayList<>(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sing_changed_paying);
        // initView must run after setContentView so findViewById resolves, and it calls initData
        // itself, so the data fill always happens after every view is bound.
        initView();
    }

    /**
     * The extras are required: if any is absent, its first dereference below throws a
     * NullPointerException and the screen cannot open.
     */
    protected void initData() {
        toolbar.setBackgroundResource(R.color.transparent);
        setTitle("改签确认");
        flightCabin = (FlightCabin) getIntent().getSerializableExtra(COMMON_ENTITY);
        apply = (Apply) getIntent().getSerializableExtra(COMMON_ENTITY_SUB);
        flight = (Flight) getIntent().getSerializableExtra(COMMON_DATA);
        planeOrder = (PlaneOrder) getIntent().getSerializableExtra(COMMON_DATA_SUB);
        reason = (PlaneOrderChangeReason) getIntent().getSerializableExtra(COMMON_DATA_SUB2);
        // The flight date is parsed with the pattern yyyy-MM-dd into milliseconds, which feed both
        // the Chinese short date and the weekday shown in the title.
        long takeoffTime = DateUtils.getCustomTime(flight.getFlightDate(), "yyyy-MM-dd");
        tvTitle.setText(DateUtils.getShortDateInCN(takeoffTime) + "  " + DateUtils.getWeek2(takeoffTime) + "  " + flight.getTakeOffCityName() + " - " + flight.getToCityName() + "  " + flightCabin.getCabinGrade());
        tvStartTime.setText(DateUtils.getPlaneHour(flight.getTakeOffTime()));
        // Takeoff and landing are parsed at minute precision and compared by calendar day; when
        // they differ, tvOverOne is shown as a next-day marker beside the landing time.
        if (!DateUtils.sameDay(DateUtils.getCustomTime(flight.getTakeOffTime(), "yyyy-MM-dd HH:mm"), DateUtils.getCustomTime(flight.getLandingTime(), "yyyy-MM-dd HH:mm"))) {
            String endTime = DateUtils.getTravelHour(flight.getLandingTime());
            SpannableString spText = new SpannableString(endTime);
            spText.setSpan(new SuperscriptSpan(), endTime.length(), spText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spText.setSpan(new ForegroundColorSpan(Color.GRAY), endTime.length(), spText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvEndTime.setText(spText);
            tvOverOne.setVisibility(View.VISIBLE);
        } else {
            tvEndTime.setText(DateUtils.getTravelHour(flight.getLandingTime()));
            tvOverOne.setVisibility(View.GONE);
        }
        // The terminal is appended only when it is non-empty and not the literal text "null";
        // otherwise only the airport name is shown.
        if (CommonUtils.INSTANCE.isTextEmpty(flight.getTakeOffTerminal()) || "null".equals(flight.getTakeOffTerminal())) {
            tvStartPlace.setText(flight.getTakeOffPortname());
        } else {
            tvStartPlace.setText(flight.getTakeOffPortname() + flight.getTakeOffTerminal());
        }
        if (CommonUtils.INSTANCE.isTextEmpty(flight.getToTerminal()) || "null".equals(flight.getToTerminal())) {
            tvEndPlace.setText(flight.getLandingPortName());
        } else {
            tvEndPlace.setText(flight.getLandingPortName() + flight.getToTerminal());
        }

        tvFlightTime.setText("约" + flight.getFlightTime());
        // The airline logo is cached on disk in every form but kept out of the memory cache.
        RequestBuilder<Drawable> request = Glide.with(this).load(flight.getFlightImg());
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.skipMemoryCache(true);
        request.into(ivSupplierLogo);
        // Any non-empty meal value counts as meals served ("有餐饮"); empty or null shows no meals
        // ("无餐饮").
        if (TextUtils.isEmpty(flight.getMeal())) {
            tvTip.setText(flight.getAirlineName() + flight.getFlightNum() + "  |  " + flight.getPlaneType() + flight.getPlaneSize() + "  |  " + "无餐饮");
        } else {
            tvTip.setText(flight.getAirlineName() + flight.getFlightNum() + "  |  " + flight.getPlaneType() + flight.getPlaneSize() + "  |  " + "有餐饮");
        }
        Passenger passenger = planeOrder.getPassenger();
        etPhone.setText(passenger.getPassengerMobile());
        etEmail.setText(passenger.getPassengerEmail());
        tvPassagerName.setText(passenger.getPassengerName());
        // A phone number already on the passenger is locked against editing; the field is editable
        // only when it starts empty. The email field below follows the same rule.
        if (TextUtils.isEmpty(passenger.getPassengerMobile())) {
            etPhone.setFocusable(true);
            etPhone.setFocusableInTouchMode(true);
        } else {
            etPhone.setFocusable(false);
            etPhone.setFocusableInTouchMode(false);
        }
        if (TextUtils.isEmpty(passenger.getPassengerEmail())) {
            etEmail.setFocusable(true);
            etEmail.setFocusableInTouchMode(true);
        } else {
            etEmail.setFocusable(false);
            etEmail.setFocusableInTouchMode(false);
        }
        // When judgeContainsStr is true, the id type is turned into a name through
        // TravellerCertificates_V1; otherwise it is parsed as an integer, and a non-numeric value
        // there would throw NumberFormatException.
        if (TravellerDetailActivityReplace.judgeContainsStr(passenger.getIdType())) {
            tvPassagerId.setText(TravellerCertificates_V1.getIdType(passenger.getIdType()) + "  " + passenger.getIdNumber());
        } else {
            tvPassagerId.setText(CommonUtils.INSTANCE.getTravellerIdType2(Integer.parseInt(passenger.getIdType())) + "  " + passenger.getIdNumber());
        }
        // Both prices come in as strings and are parsed here; a malformed string throws
        // NumberFormatException before anything is displayed.
        ticketPrice = Double.parseDouble(flightCabin.getFinallyPrice());
        oilPrice = (int) (Double.parseDouble((flight.getAdultAirportPrice())) + Double.parseDouble(flight.getAdultFuelPrice()));
        initPrice();
        validateMap = new HashMap(7);
        orderMap = new HashMap(7);
        // Depth paths take priority over city codes: city codes are sent only when both paths are
        // empty, and if just one is empty both path keys are still sent, one of them empty.
        String fromCode = "";
        String toCode = "";
        if (flight != null) {
            fromCode = flight.getFromDepthPath();
            toCode = flight.getToDepthPath();
        }
        if (TextUtils.isEmpty(fromCode) && TextUtils.isEmpty(toCode)) {
            validateMap.put("fromCity", flight.getTakeOffCity());
            validateMap.put("toCity", flight.getToCity());
        } else {
            validateMap.put("fromDepthPath", fromCode);
            validateMap.put("toDepthPath", toCode);
        }
        // flightDate is derived from the full takeoff time through getNiDingDate rather than from
        // getFlightDate, and the same value is sent in both maps.
        validateMap.put("flightDate", DateUtils.getNiDingDate(flight.getTakeOffTime()));
        validateMap.put("flightNum", flightCabin.getFlightNum());
        validateMap.put("supplierId", flightCabin.getSupplierId());
        validateMap.put("cabinId", flightCabin.getId());
        validateMap.put("orderNumber", planeOrder.getCustomId());
        validateMap.put("ticketNum", planeOrder.getTicketNum());
        validateMap.put("applyForId", planeOrder.getApplyId());
        //提交改签
        if (TextUtils.isEmpty(fromCode) && TextUtils.isEmpty(toCode)) {
            orderMap.put("fromCity", flight.getTakeOffCity());
            orderMap.put("toCity", flight.getToCity());
        } else {
            orderMap.put("fromDepthPath", fromCode);
            orderMap.put("toDepthPath", toCode);
        }
        // The submission carries the same flight, cabin, order and ticket identifiers as the
        // validation request, so the server checks and commits the same change.
        orderMap.put("applyForId", planeOrder.getApplyId());
        orderMap.put("supplierId", flightCabin.getSupplierId());
        orderMap.put("flightDate", DateUtils.getNiDingDate(flight.getTakeOffTime()));
        orderMap.put("flightNum", flightCabin.getFlightNum());
        orderMap.put("orderNumber", planeOrder.getCustomId());
        orderMap.put("ticketNum", planeOrder.getTicketNum());
        orderMap.put("cabinId", flightCabin.getId());
        // The chosen reason travels as its dictionary value (the code) and its dictionary name
        // (the explanation).
        orderMap.put("refundOrChangeReasonNumber", reason.getDictValue());
        orderMap.put("refundOrChangeReasonExplain", reason.getDictName());
    }

    /**
     * Total example: ticket 1200.5 plus oil 70 gives 1270.5, shown as a half-size "￥" followed by
     * a bold "1270", because the int cast truncates instead of rounding.
     */
    private void initPrice() {
        totalPrice = ticketPrice + oilPrice;
        SpannableString tempP = new SpannableString("￥");
        int color = getResources().getColor(R.color.flight_price_color);
        tempP.setSpan(new ForegroundColorSpan(color), 0, tempP.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempP.setSpan(new RelativeSizeSpan(0.5f), 0, tempP.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String sTotalPrice = String.valueOf((int) totalPrice);
        SpannableString priceP = new SpannableString(sTotalPrice);
        priceP.setSpan(new ForegroundColorSpan(color), 0, priceP.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceP.setSpan(new StyleSpan(Typeface.BOLD), 0, priceP.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The service fee line appears only when the amount is non-empty and does not start with
        // "0.0"; "0.00" is hidden, while "15.00" shows as "+￥15.00" next to the total.
        if (TextUtils.isEmpty(flightCabin.getServiceAmount()) || flightCabin.getServiceAmount().startsWith("0.0")) {
            tvTotalPrice.setText(TextUtils.concat(tempP, priceP));
            tvServicePrice.setVisibility(View.GONE);
            tvServiceTxt.setVisibility(View.GONE);
        } else {
            tvTotalPrice.setText(TextUtils.concat(tempP, priceP));
            tvServicePrice.setVisibility(View.VISIBLE);
            tvServicePrice.setText("+￥" + flightCabin.getServiceAmount());
            tvServiceTxt.setVisibility(View.VISIBLE);
        }
        //明细显示
        String priceSingle = "￥" + (int) ticketPrice;
        SpannableString spannableString = new SpannableString(priceSingle);
        // Only the first character, the "￥" sign, is shrunk to 0.75 size; the digits stay full
        // size. The total row below shrinks its sign to 0.7.
        spannableString.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDetailSiglePri.setText(spannableString);
        // Passenger counts are fixed at 1 because a change always covers the order's single
        // passenger.
        tvDetailSiglePeo.setText(String.format("x%d人", 1));
        tvDetailOil.setText("￥" + oilPrice);
        String priceTotal = "￥" + (int) totalPrice;
        SpannableString spannableStringTotal = new SpannableString(priceTotal);
        spannableStringTotal.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDetailTotalPri.setText(spannableStringTotal);
        tvDetailTotalPeos.setText(String.format("共%d人", 1));
    }

    /**
     * Binds every view and attaches listeners to the scroll view, the popup backdrop, the bottom
     * bar and the pay button. The backdrop starts GONE, and that state is what showPriceDetail,
     * hidePriceDetail and onBackPressed check.
     */
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_sing_change_title);
        tvStartTime = (TextView) findViewById(R.id.tv_plane_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_plane_end_time);
        tvOverOne = (TextView) findViewById(R.id.tv_plane_end_time_lable);
        tvStartPlace = (TextView) findViewById(R.id.tv_start_air_place);
        tvEndPlace = (TextView) findViewById(R.id.tv_end_air_place);
        tvFlightTime = (TextView) findViewById(R.id.tv_air_time);
        ivSupplierLogo = (ImageView) findViewById(R.id.iv_air_line_logo);
        tvTip = (TextView) findViewById(R.id.tv_plane_tip1);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nv_scroll);
        nestedScrollView.setOnScrollChangeListener(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        viewPopBg = findViewById(R.id.ll_order_pop);
        viewPopBg.setOnClickListener(this);
        viewPop = findViewById(R.id.cl_order_pop);
        tvDetailSiglePri = (TextView) findViewById(R.id.tv_plane_ticket_price);
        tvDetailSiglePeo = (TextView) findViewById(R.id.tv_plane_ticket_people);
        tvDetailOil = (TextView) findViewById(R.id.tv_plane_ticket_oil_price);
        tvDetailTotalPri = (TextView) findViewById(R.id.tv_plane_ticket_total_price);
        tvDetailTotalPeos = (TextView) findViewById(R.id.tv_plane_ticket_total_people);
        viewPopBg.setVisibility(View.GONE);
        tvPassagerName = (TextView) findViewById(R.id.tv_passager_name);
        tvPassagerId = (TextView) findViewById(R.id.tv_passager_id);
        etPhone = (EditText) findViewById(R.id.tv_booker_phone);
        etEmail = (EditText) findViewById(R.id.tv_booker_email);
        tvPayType = (TextView) findViewById(R.id.tv_order_payed_type);
        viewBottom = findViewById(R.id.rl_order_bottom);
        viewBottom.setOnClickListener(this);
        tvTotalPrice = (TextView) findViewById(R.id.tv_order_price_total);
        tvServicePrice = (TextView) findViewById(R.id.tv_order_service_price);
        tvServiceTxt = (TextView) findViewById(R.id.tv_order_service_txt);
        ivDrop = (ImageView) findViewById(R.id.iv_order_plane_detail_show);
        tvToPay = (TextView) findViewById(R.id.tv_order_to_pay);
        tvToPay.setOnClickListener(this);
        initData();
    }

    /**
     * Toggles the price panel using the backdrop's visibility as the state. On opening, the
     * backdrop appears at once and the panel becomes VISIBLE only when the enter animation ends.
     * On closing, the app bar, panel and backdrop are all hidden, and the toolbar alpha reset,
     * when the 300 ms exit animation ends.
     */
    private void showPriceDetail() {
        if (viewPopBg.getVisibility() == View.GONE) {
            //设置背景显示
            if (nestedScrollView.getScrollY() >= 34) {
                appBarLayout.setVisibility(View.VISIBLE);
                appBarLayout.setAlpha(0.4f);
            }
            viewPopBg.setVisibility(View.VISIBLE);
            toolbar.setAlpha(0.5f);
            //动画
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dailog_attachment_pop_enter);
            operatingAnim.setDuration(300);
            viewPop.startAnimation(operatingAnim);
            operatingAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewPop.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            //动画
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dailog_attachment_pop_exit);
            operatingAnim.setDuration(300);
            viewPop.startAnimation(operatingAnim);
            operatingAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //设置背景隐藏
                    appBarLayout.setVisibility(View.GONE);
                    viewPop.setVisibility(View.GONE);
                    viewPopBg.setVisibility(View.GONE);
                    toolbar.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Returns false at the first failing check, in the order phone empty, phone invalid, email
     * empty, email invalid, with a message string from resources. Only when all checks pass are
     * the entered phone and email copied onto both traveller and staff and the traveller stored.
     */
    private boolean prepareParam() {
        //下单参数
        Passenger passenger = planeOrder.getPassenger();
        Traveller traveller = new Traveller();
        traveller.setName(passenger.getPassengerName());
        if (TravellerDetailActivityReplace.judgeContainsStr(passenger.getIdType())) {
            // The same judgeContainsStr split as in initData: named id types are converted through
            // TravellerCertificates_V1, and the rest are parsed as integers.
            traveller.setIdType(TravellerCertificates_V1.getIdTypenNameByTraveller(passenger.getIdType()));//设置证件类型名称注
        } else {
            traveller.setIdType(Integer.parseInt(passenger.getIdType()));//证件类型
        }
        traveller.setIdNumber(passenger.getIdNumber());//证件号

        staff = new Staff();
        staff.setStaffUserName(passenger.getPassengerName());
        //联系人
        if (TextUtils.isEmpty(etPhone.getText())) {
            com.coder.zzq.smartshow.a.c_2.i(getString(R.string.message_input_phone));
            return false;
        } else if (!CheckUtils.isPhone(etPhone.getText().toString())) {
            com.coder.zzq.smartshow.a.c_2.i(getString(R.string.error_phone_tip));
            return false;
        }
        staff.setStaffUserPhone(etPhone.getText().toString());
        traveller.setPhone(etPhone.getText().toString());
        if (TextUtils.isEmpty(etEmail.getText())) {
            com.coder.zzq.smartshow.a.c_2.i(getString(R.string.message_input_email));
            return false;
        } else if (!CheckUtils.isEmail(etEmail.getText().toString())) {
            com.coder.zzq.smartshow.a.c_2.i(getString(R.string.error_email_tip));
            return false;
        }
        staff.setStaffUserEmail(etEmail.getText().toString());
        traveller.setEmail(etEmail.getText().toString());
        // Clearing first keeps exactly one traveller when pay is tapped again after a rejected
        // submit.
        travellers.clear();
        travellers.add(traveller);
        return true;
    }


    @Override
    public void onBackPressed() {
        // While the price panel is open, back closes it instead of leaving the screen.
        if (viewPopBg.getVisibility() == View.VISIBLE) {
            hidePriceDetail();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Clicks that RepeatedlyClickUtils treats as too fast are ignored, which keeps a double
        // tap on pay from sending two validation requests.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (view.getId()) {
                case R.id.rl_order_bottom:
                    // The arrow flips between 0 and 180 degrees on each tap, matching the panel
                    // toggle that follows.
                    if (180 == ivDrop.getRotation()) {
                        ivDrop.setRotation(0);
                    } else {
                        ivDrop.setRotation(180);
                    }
                    showPriceDetail();
                    break;
                case R.id.ll_order_pop:
                    hidePriceDetail();
                    break;
                case R.id.tv_order_to_pay:
                    //验价
                    if (prepareParam()) {
                        validateOrder();
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing when the panel is already hidden. It runs the same exit sequence as the closing
     * branch of showPriceDetail and also flips the arrow, which keeps it in step when the panel is
     * closed from the backdrop or by back.
     */
    private void hidePriceDetail() {
        if (viewPopBg.getVisibility() == View.VISIBLE) {
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dailog_attachment_pop_exit);
            operatingAnim.setDuration(300);
            viewPop.startAnimation(operatingAnim);
            operatingAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //设置背景
                    appBarLayout.setVisibility(View.GONE);
                    viewPop.setVisibility(View.GONE);
                    viewPopBg.setVisibility(View.GONE);
                    toolbar.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            //旋转
            if (180 == ivDrop.getRotation()) {
                ivDrop.setRotation(0);
            } else {
                ivDrop.setRotation(180);
            }
        }
    }

    /*--------------------------------------------报价，下单-------------------------------------------------*/

    private void validateOrder() {

        // Both network calls run on the io scheduler. flatMap chains the submission only when the
        // validation reply has rc "0" and data.flag "Y". Every other reply ends in
        // Observable.empty(), so onSuccess only ever receives the submission response, and the
        // subscription is kept in subscriptions.
        subscriptions.add(NetUtils.getInstance(this).getPlatformRetrofit().create(BookingService.class)
                .validateZteSingChange(validateMap).flatMap(new Func1<JsonObject, Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call(final JsonObject jsonObject) {
                        // Message branches use runOnUiThread because this function runs on the io
                        // thread, before observeOn moves results to the main thread. A non-"Y"
                        // flag reports that the ticket cannot be rescheduled.
                        if ("0".equals(jsonObject.get("rc").getAsString())) {
                            if ("Y".equals(jsonObject.getAsJsonObject("data").get("flag").getAsString())) {
                                return NetUtils.getInstance(OrderSingChangedPayingActivity.this).getPlatformRetrofit().create(BookingService.class).submitZteSingChange(orderMap);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        com.coder.zzq.smartshow.a.c_2.i("机票不可改期");
                                    }
                                });

                            }
                        } else if ("1".equals(jsonObject.get("rc").getAsString())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toToastAndskip(jsonObject.get("msg").getAsString());
                                }
                            });
                        } else if (!CommonUtils.INSTANCE.isTextEmpty(jsonObject.get("msg").getAsString())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    com.coder.zzq.smartshow.a.c_2.i(jsonObject.get("msg").getAsString());
                                }
                            });
                        }
                        return Observable.empty();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber(this, actionHandler) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // On rc "0" the paid-order screen opens in change mode, with the cabin,
                        // order, flight, staff, travellers and reason, and this screen finishes so
                        // back does not return to it. On rc "1" the flow goes to the order list;
                        // other codes are ignored here.
                        if ("0".equals(jsonObject.get("rc").getAsString())) {
                            //修改成功，跳转
                            Intent intent = new Intent(OrderSingChangedPayingActivity.this, BookingOrderPayedActivity.class);
                            intent.putExtra("START_TYPE", OrderSingChangeActivity.ChangeType);
                            intent.putExtra("COMMON_ENTITY", flightCabin);
                            intent.putExtra("COMMON_ENTITY_SUB2", planeOrder);
                            intent.putExtra("COMMON_DATA", flight);
                            intent.putExtra("COMMON_DATA_SUB", staff);
                            intent.putExtra("COMMON_DATA_SUB2", travellers);
                            intent.putExtra("COMMON_REASON", reason);
                            startActivity(intent);
                            finish();
                        } else if ("1".equals(jsonObject.get("rc").getAsString())) {
                            toToastAndskip(jsonObject.get("msg").getAsString());
                        }
                    }
                }));

    }

    /**
     * Reports msg immediately, then after 2000 ms on actionHandler opens MainReplaceActivity with
     * the ORDERLIST extra and finishes this screen.
     */
    private void toToastAndskip(String msg) {
        com.coder.zzq.smartshow.a.c_2.i(msg);
        actionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(OrderSingChangedPayingActivity.this, MainReplaceActivity.class);
                intent.putExtra("ORDERLIST", "ORDERLIST");
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The toolbar becomes opaque colorPrimary once the content has scrolled at least 34 px and
        // transparent below that; the same threshold decides in showPriceDetail whether the app
        // bar is dimmed.
        if (scrollY >= 34) {
            toolbar.setBackgroundResource(R.color.colorPrimary);
        } else {
            toolbar.setBackgroundResource(R.color.transparent);
        }
    }
}
