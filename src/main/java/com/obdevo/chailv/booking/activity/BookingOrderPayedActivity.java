/*
 * Shows the result screen after an order is paid or changed, filling one of three trip layouts
 * (hotel, flight or train) from serialized Intent extras chosen by the START_TYPE value. onCreate
 * inflates the layout and initView binds the views, then calls initData. initData picks the
 * layout, sets titles and texts, and hands off to showHotelData, showPlaneData or showTrainData,
 * which read the entities, compute the shown total and bind the traveller list. The loaded
 * entities and type stay in fields so the click handlers and Back navigation can later reopen
 * booking screens or the rule fragment. The rule fragment reports its lifetime through the
 * listener callbacks, which decide whether Back only pops it or also navigates away.
 */
package com.obdevo.chailv.booking.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.activity.sscl.plane.BookingPlaneTicketActivity;
import com.obdevo.chailv.booking.activity.sscl.train.BookingTrainTicketActivity;
import com.obdevo.chailv.booking.adapter.TicketOrderTravellerAdapter;
import com.obdevo.chailv.booking.entity.Flight;
import com.obdevo.chailv.booking.entity.FlightCabin;
import com.obdevo.chailv.booking.entity.HotelListData;
import com.obdevo.chailv.booking.entity.Train;
import com.obdevo.chailv.booking.entity.TrainTicketInfo;
import com.obdevo.chailv.booking.fragment.BookingPlaneRuleFragment;
import com.obdevo.chailv.booking.fragment.OnRuleFragmentListener;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.order.activity.OrderActivity;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.PlaneOrderChangeReason;
import com.obdevo.chailv.order.entity.TrainOrder;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.CustomerProgressDialog;

import java.util.ArrayList;
import java.util.List;
import com.obdevo.chailv.booking.activity.sscl.train.BookingTrainOrderActivity;
import com.obdevo.chailv.booking.activity.sscl.train.BookingTrainOrderPayingActivity;
import com.obdevo.chailv.order.activity.OrderSingChangeActivity;

public class BookingOrderPayedActivity extends BaseActivity implements View.OnClickListener, OnRuleFragmentListener {

    /**
     * Intent key for the int that selects which layout and data this screen shows; when it is
     * missing the value is -1, which takes the flight path.
     */
    public static final String START_TYPE = "START_TYPE";

    /**
     * COMMON_ENTITY holds the main entity of the shown trip: a HotelListData, FlightCabin or
     * TrainTicketInfo depending on type. COMMON_DATA holds the Flight or Train.
     */
    public static final String COMMON_ENTITY = "COMMON_ENTITY";
    public static final String COMMON_DATA = "COMMON_DATA";

    /**
     * Holds the Apply entity; COMMON_DATA_SUB holds the Staff whose phone and email are shown.
     */
    public static final String COMMON_ENTITY_SUB = "COMMON_ENTITY_SUB";
    public static final String COMMON_DATA_SUB = "COMMON_DATA_SUB";

    /**
     * Holds the PlaneOrder or TrainOrder. COMMON_DATA_SUB2 holds the traveller list, whose size
     * multiplies the per-person price. COMMON_REASON holds the flight change reason passed to the
     * rule fragment.
     */
    public static final String COMMON_ENTITY_SUB2 = "COMMON_ENTITY_SUB2";
    public static final String COMMON_DATA_SUB2 = "COMMON_DATA_SUB2";
    public static final String COMMON_REASON = "COMMON_REASON";

    //订单支付
    private Flight flight;
    private Staff staff;
    /**
     * Airport fee plus fuel fee per adult, cut to a whole number by the int cast in showPlaneData.
     */
    private int oilPrice;
    private Apply apply;
    private FlightCabin flightCabin;
    private ArrayList<Traveller> travellers;
    /**
     * Total shown in tvOrderMoney, computed by whichever show method runs; 0 when there are no
     * travellers.
     */
    private double totalPrice;
    //改签使用
    private int type;
    private PlaneOrder planeOrder;
    private PlaneOrderChangeReason reason;

    //火车票
    private Train train;
    private TrainOrder trainOrder;
    private TrainTicketInfo trainTicketInfo;

    /**
     * True while the rule fragment exists, set by onCreateListener and cleared by
     * onDestroyListener; onBackPressed reads it.
     */
    private boolean existRuleFragment;

    /**
     * Built in initData with a plane or train loading drawable matching the branch taken.
     */
    private CustomerProgressDialog customerProgressDialog;

    private TicketOrderTravellerAdapter adapter;

    //图片背景
    private ImageView ivTopBg;
    private TextView tvOrderMoney;
    private TextView tvOrderState;
    private LinearLayout llShadowPayed;
    private TextView tvTicketOut;
    private TextView tvResultTip;
    private View divider1;
    private TextView tvBookBack;
    private TextView tvCustomerService;
    private TextView tvBookingOrders;
    //火车信息
    private RelativeLayout trainLayout;
    private TextView tvTrainFromTo;
    private TextView tvTrainInfo;
    //飞机信息
    private RelativeLayout planeLayout;
    private TextView tvStartPlace;
    private TextView tvEndPlace;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvOverOne;
    private TextView tvTotalTime;
    private TextView tvStartAir;
    private TextView tvEndAir;
    private ImageView ivPlaneLogo;
    private TextView tvPlanePass;
    private ImageView ivAirSmall;
    private View divider2;
    private TextView tvPlaneTip;
    private TextView tvTicketRule;
    private RecyclerView rvBookers;
    private TextView tvPhone;
    private TextView tvEmailTilte;
    private TextView tvEmail;
    private TextView tvPayType;
    private TextView tvBookHotle;
    private TextView tvPassengerTxt;
    private RelativeLayout hotelLayout;
    private TextView tvHotelName;
    private TextView tvHotelDateIn;
    private TextView tvHotelDateOut;
    private TextView tvHotelDateDay;
    private TextView tvHotelRoomType;
    private TextView tvHotelAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_order_payed);
        initView();
    }

    protected void initView(){
        // A transparent toolbar lets the top background image show through behind the title.
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setTitleTextAppearance(this,R.style.TextAppearance_Title_Large);
        ivTopBg= (ImageView) findViewById(R.id.iv_top_bg);
        llShadowPayed= (LinearLayout) findViewById(R.id.ll_shadow_payed);
        tvOrderMoney= (TextView) findViewById(R.id.tv_order_payed_money);
        tvOrderState= (TextView) findViewById(R.id.tv_booking_paying_status_txt);
        tvTicketOut= (TextView) findViewById(R.id.tv_ticket_out_txt);
        tvResultTip= (TextView) findViewById(R.id.tv_train_ticket_out_tip);
        divider1 = findViewById(R.id.view_train_ticket_divider);
        divider1.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        tvBookBack= (TextView) findViewById(R.id.tv_book_back);
        tvBookBack.setOnClickListener(this);
        tvCustomerService= (TextView) findViewById(R.id.tv_contact_customer_service);
        tvCustomerService.setOnClickListener(this);
        tvBookingOrders= (TextView) findViewById(R.id.tv_booking_order_list);
        tvBookingOrders.setOnClickListener(this);

        //火车信息
        trainLayout= (RelativeLayout) findViewById(R.id.rl_train_trip_book);
        tvTrainFromTo= (TextView) findViewById(R.id.tv_train_from_to);
        tvTrainInfo= (TextView) findViewById(R.id.tv_train_info_detail);
        //飞机信息
        planeLayout= (RelativeLayout) findViewById(R.id.rl_plane_trip_order);
        tvStartPlace= (TextView) findViewById(R.id.tv_start_place);
        tvEndPlace= (TextView) findViewById(R.id.tv_end_place);
        tvStartTime= (TextView) findViewById(R.id.tv_plane_start_time);
        tvEndTime= (TextView) findViewById(R.id.tv_plane_end_time);
        tvOverOne= (TextView) findViewById(R.id.tv_plane_end_time_lable);
        tvTotalTime= (TextView) findViewById(R.id.tv_plane_total_time);
        tvStartAir= (TextView) findViewById(R.id.tv_start_air_place);
        tvEndAir= (TextView) findViewById(R.id.tv_end_air_place);
        ivPlaneLogo= (ImageView) findViewById(R.id.iv_air_line_logo);
        tvPlanePass= (TextView) findViewById(R.id.tv_plane_pass);
        ivAirSmall= (ImageView) findViewById(R.id.iv_plane_small);
        divider2=findViewById(R.id.view_divier);
        divider2.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        tvPlaneTip= (TextView) findViewById(R.id.tv_plane_tip1);
        tvTicketRule= (TextView) findViewById(R.id.tv_plane_ticket_rule);
        tvTicketRule.setOnClickListener(this);
        rvBookers= (RecyclerView) findViewById(R.id.rv_order_bookers);
        // A RecyclerView shows nothing without a layout manager, so it is set here before any show
        // method attaches the adapter.
        rvBookers.setLayoutManager(new LinearLayoutManager(this));
        tvPhone= (TextView) findViewById(R.id.tv_booker_phone);
        tvEmailTilte= (TextView) findViewById(R.id.tv_order_email);
        tvEmail= (TextView) findViewById(R.id.tv_booker_email);
        tvPayType= (TextView) findViewById(R.id.tv_order_payed_type);
        tvPayType.setOnClickListener(this);
        tvBookHotle= (TextView) findViewById(R.id.tv_book_hotel);
        tvBookHotle.setOnClickListener(this);
        tvPassengerTxt= (TextView) findViewById(R.id.tv_booking_plane_peoples);
        //酒店
        hotelLayout = (RelativeLayout) findViewById(R.id.rl_hotel_trip_book);
        tvHotelName = (TextView) findViewById(R.id.tv_order_hotel_name_tv);
        tvHotelDateIn = (TextView) findViewById(R.id.tv_order_hotel_date_in_tv);
        tvHotelDateOut = (TextView) findViewById(R.id.tv_order_hotel_date_out_tv);
        tvHotelDateDay = (TextView) findViewById(R.id.tv_order_hotel_date_day_tv);
        tvHotelRoomType = (TextView) findViewById(R.id.tv_order_hotel_room_type_tv);
        tvHotelAddress = (TextView) findViewById(R.id.tv_order_hotel_address);
        // initData must run after all views are bound, since every branch writes to them.
        initData();
    }

    protected void initData() {
        type = getIntent().getIntExtra(START_TYPE, -1);
        // The branch for this value shows only the hotel layout, adds top padding to the content
        // container and swaps the top image.
        if (type == 572000544){
            setTitle("支付成功", false);
            llShadowPayed.setPadding(0, getResources().getDimensionPixelSize(R.dimen.comment_margin_120), 0, 0);
            ivTopBg.setImageResource(R.drawable.ic_train_payed_top);
            planeLayout.setVisibility(View.GONE);
            trainLayout.setVisibility(View.GONE);
            showHotelData();
            customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_plane_loading);
        }else if (type == OrderSingChangeActivity.ChangeType) {
            setTitle("改签成功", false);
            tvTicketOut.setVisibility(View.GONE);
            tvOrderState.setText("改签成功");
            trainLayout.setVisibility(View.GONE);
            hotelLayout.setVisibility(View.GONE);
            showPlaneData();
            customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_plane_loading);
        } else if (type == BookingTrainOrderActivity.START_TYPE_TRAIN_ORDER) {
            setTitle("支付成功", false);
            llShadowPayed.setPadding(0, getResources().getDimensionPixelSize(R.dimen.comment_margin_120), 0, 0);
            ivTopBg.setImageResource(R.drawable.ic_train_payed_top);
            tvTicketOut.setText("出票中");
            tvResultTip.setText("正在出票中请耐心等待，稍后会短信及消息通知 若出票失败，票款将原路退回");
            planeLayout.setVisibility(View.GONE);
            tvTicketRule.setVisibility(View.GONE);
            tvEmailTilte.setVisibility(View.GONE);
            tvEmail.setVisibility(View.GONE);
            trainLayout.setVisibility(View.VISIBLE);
            hotelLayout.setVisibility(View.GONE);
            tvPassengerTxt.setText("乘车人");
            tvCustomerService.setText("咨询客服");
            tvBookingOrders.setText("查看订单");
            showTrainData();
            customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_train_loading);
        }else if (BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN == type) {
            setTitle("改签成功", false);
            llShadowPayed.setPadding(0, getResources().getDimensionPixelSize(R.dimen.comment_margin_120), 0, 0);
            ivTopBg.setImageResource(R.drawable.ic_train_payed_top);
            tvTicketOut.setText("出票中");
            tvResultTip.setText("正在出票中请耐心等待，稍后会短信及消息通知 若出票失败，票款将原路退回");
            planeLayout.setVisibility(View.GONE);
            tvTicketRule.setVisibility(View.GONE);
            tvEmailTilte.setVisibility(View.GONE);
            tvEmail.setVisibility(View.GONE);
            trainLayout.setVisibility(View.VISIBLE);
            hotelLayout.setVisibility(View.GONE);
            tvPassengerTxt.setText("乘车人");
            tvCustomerService.setText("咨询客服");
            tvBookingOrders.setText("查看订单");
            showTrainData();
            customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_train_loading);
        } else {
            setTitle("支付成功", false);
            trainLayout.setVisibility(View.GONE);
            hotelLayout.setVisibility(View.GONE);
            showPlaneData();
            customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_plane_loading);
        }

    }

    @Override
    public void onClick(View v) {
        // Ignores a click that comes too soon after the previous one, so a double tap cannot open
        // a screen twice.
        if (RepeatedlyClickUtils.isNotFastClick()){
            switch (v.getId()){
                case R.id.tv_plane_ticket_rule:
                    showPlaneRules();
                    break;
                case R.id.tv_book_back:
                    bookBack();
                    break;
                case R.id.tv_contact_customer_service:
                    Intent contactService = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    contactService.setAction(Intent.ACTION_DIAL);
                    contactService.setData(Uri.parse(getString(R.string.zyrf_customer_service_tel)));
                    startActivity(contactService);
                    break;
                case R.id.tv_booking_order_list:
                    // Resets the task to MainReplaceActivity (CLEAR_TASK only takes effect
                    // together with NEW_TASK), then opens OrderActivity on top of it.
                    Intent intent = new Intent(this, MainReplaceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    startActivity(new Intent(this, OrderActivity.class));
                    break;
            }
        }
    }

    /**
     * 酒店数据
     * **/
    private void showHotelData(){
        // Check-in and check-out times arrive as long extras under plain string keys; each is -1
        // when absent.
        long inDate =getIntent().getLongExtra("indate",-1);
        long outDate = getIntent().getLongExtra("outdate",-1);
        // The hotel entity comes in COMMON_ENTITY, as each layout's main entity does; it is used
        // only when that extra is a HotelListData.
        if (getIntent().getSerializableExtra(COMMON_ENTITY) != null&& getIntent().getSerializableExtra(COMMON_ENTITY) instanceof HotelListData){
            HotelListData hotelListData=(HotelListData) getIntent().getSerializableExtra(COMMON_ENTITY);
            tvHotelName.setText(hotelListData.getHotelName());
            tvHotelRoomType.setText(hotelListData.getHotelName());
            tvHotelAddress.setText(hotelListData.getAddress());
        }
        // 数据初始化
        staff = (Staff) getIntent().getSerializableExtra(COMMON_DATA_SUB);
        apply = (Apply) getIntent().getSerializableExtra(COMMON_ENTITY_SUB);
        travellers = (ArrayList<Traveller>) getIntent().getSerializableExtra(COMMON_DATA_SUB2);

        String startDate = DateUtils.getAccountDate(inDate);
        String endDate = DateUtils.getAccountDate(outDate);
        // The night count comes from DateUtils.getDaysBetween, and the two trailing spaces pad the
        // label.
        int total = DateUtils.getDaysBetween(inDate, outDate);
        tvHotelDateIn.setText(startDate);
        tvHotelDateOut.setText(endDate);
        tvHotelDateDay.setText(total + "晚" + "  ");
        // The hotel total is the fixed value 100 whenever the traveller list is non-empty, and 0
        // otherwise.
        if (!CommonUtils.INSTANCE.isListEmpty(travellers)) {
            int size = travellers.size();
            totalPrice = (double)100;

        } else {
            totalPrice = 0;
        }
        // Formats the total to two decimals, so 100 becomes ￥100.00, and shrinks the leading
        // currency sign (span 0 to 1) to half size.
        SpannableString spannableString = new SpannableString("￥" + String.format("%.2f", totalPrice));
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderMoney.setText(spannableString);

        //展示旅客信息
        adapter = new TicketOrderTravellerAdapter(this, travellers);
        // Read-only list: travellers cannot be removed on the result screen.
        adapter.setCanDelete(false);
        rvBookers.setAdapter(adapter);

        // The phone comes from the train order only for the train change type; every other type
        // reads it from the staff.
        if (BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN == type) {
            tvPhone.setText(trainOrder.getPhone());
        } else {
            tvPhone.setText(staff.getStaffUserPhone());
        }
        tvPayType.setText("对公支付");
    }
    /**
     * 飞机数据
     **/
    private void showPlaneData() {
        //数据初始化
        flightCabin = (FlightCabin) getIntent().getSerializableExtra(COMMON_ENTITY);
        apply = (Apply) getIntent().getSerializableExtra(COMMON_ENTITY_SUB);
        planeOrder = (PlaneOrder) getIntent().getSerializableExtra(COMMON_ENTITY_SUB2);
        flight = (Flight) getIntent().getSerializableExtra(COMMON_DATA);
        staff = (Staff) getIntent().getSerializableExtra(COMMON_DATA_SUB);
        travellers = (ArrayList<Traveller>) getIntent().getSerializableExtra(COMMON_DATA_SUB2);
        reason = (PlaneOrderChangeReason)getIntent().getSerializableExtra(COMMON_REASON);

        //计算钱
        double finalPrice = Double.parseDouble(flightCabin.getFinallyPrice());
        // Example: final price "500", airport fee "50" and fuel fee "60.5" give oilPrice 110
        // (110.5 truncated) and a per-person total of 610.
        oilPrice = (int) (Double.parseDouble(flight.getAdultAirportPrice()) + Double.parseDouble(flight.getAdultFuelPrice()));
        totalPrice = finalPrice + oilPrice;
        if (!CommonUtils.INSTANCE.isListEmpty(travellers)) {
            int size = travellers.size();
            // Continuing the example, two travellers give 1220.
            totalPrice *= size;
            // The service amount is added once per traveller, so "20.00" adds 40 for a total of
            // 1260. Empty values and values starting with "0.0", such as "0.00", add nothing.
            if (!TextUtils.isEmpty(flightCabin.getServiceAmount()) && !flightCabin.getServiceAmount().startsWith("0.0")) {
                totalPrice += (Double.parseDouble(flightCabin.getServiceAmount()) * size);
            }
        } else {
            totalPrice = 0;
        }

        SpannableString spannableString = new SpannableString("￥" + String.format("%.2f", totalPrice));
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderMoney.setText(spannableString);

        //展示机票详情
        tvStartPlace.setText(flight.getTakeOffCityName());
        tvEndPlace.setText(flight.getToCityName());
        // Empty or "0" stops means a direct flight, so the small plane icon replaces the stop
        // label.
        if (TextUtils.isEmpty(flight.getStops()) || "0".equals(flight.getStops())) {
            tvPlanePass.setVisibility(View.GONE);
            ivAirSmall.setVisibility(View.VISIBLE);
        } else {
            ivAirSmall.setVisibility(View.GONE);
            tvPlanePass.setVisibility(View.VISIBLE);
            List<Flight.StopDesc> list = flight.getStopDesc();
            // Only the first stop's name is shown. An empty list, an empty name or the literal
            // text "null" leaves just the stop word.
            if (!CommonUtils.INSTANCE.isListEmpty(list)) {
                Flight.StopDesc stopDesc = list.get(0);
                if ("null".equals(stopDesc.getName()) || TextUtils.isEmpty(stopDesc.getName())) {
                    tvPlanePass.setText("经停");
                } else {
                    tvPlanePass.setText("经停" + "·" + stopDesc.getName());
                }

            } else {
                tvPlanePass.setText("经停");
            }
        }
        tvStartTime.setText(DateUtils.getTravelHour(flight.getTakeOffTime()));
        // Both times are parsed with the pattern yyyy-MM-dd HH:mm. If they fall on different days,
        // the over-one-day label is shown beside the landing time.
        long start = DateUtils.getCustomTime(flight.getTakeOffTime(), "yyyy-MM-dd HH:mm");
        long end = DateUtils.getCustomTime(flight.getLandingTime(), "yyyy-MM-dd HH:mm");
        if (!DateUtils.sameDay(start, end)) {
            String endTime = DateUtils.getTravelHour(flight.getLandingTime());
            SpannableString endTimeString = new SpannableString(endTime);
            endTimeString.setSpan(new SuperscriptSpan(), endTime.length(), endTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            endTimeString.setSpan(new ForegroundColorSpan(Color.GRAY), endTime.length(), endTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvEndTime.setText(endTimeString);
            tvOverOne.setVisibility(View.VISIBLE);
        } else {
            tvEndTime.setText(DateUtils.getTravelHour(flight.getLandingTime()));
            tvOverOne.setVisibility(View.GONE);
        }

        tvTotalTime.setText("约" + flight.getFlightTime());

        // The terminal is appended to the airport name unless it is empty or the literal text
        // "null"; the same rule applies to the landing side below.
        if (CommonUtils.INSTANCE.isTextEmpty(flight.getTakeOffTerminal()) || "null".equals(flight.getTakeOffTerminal())) {
            tvStartAir.setText(flight.getTakeOffPortname());
        } else {
            tvStartAir.setText(flight.getTakeOffPortname() + flight.getTakeOffTerminal());
        }

        if (CommonUtils.INSTANCE.isTextEmpty(flight.getToTerminal()) || "null".equals(flight.getToTerminal())) {
            tvEndAir.setText(flight.getLandingPortName());
        } else {
            tvEndAir.setText(flight.getLandingPortName() + flight.getToTerminal());
        }

        // The airline logo is cached on disk in all forms but kept out of the memory cache.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(flight.getFlightImg());
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.skipMemoryCache(true);
        requestBuilder.into(ivPlaneLogo);

        // Empty meal text gives the no-meal label; any other text gives the meal label.
        if (TextUtils.isEmpty(flight.getMeal())) {
            tvPlaneTip.setText(flight.getAirlineName() + flight.getFlightNum() + "  |  " + flight.getPlaneType() + flight.getPlaneSize() + "  |  无餐饮");
        } else {
            tvPlaneTip.setText(flight.getAirlineName() + flight.getFlightNum() + "  |  " + flight.getPlaneType() + flight.getPlaneSize() + "  |  有餐饮");
        }

        //展示旅客信息
        adapter = new TicketOrderTravellerAdapter(this, travellers);
        adapter.setCanDelete(false);
        rvBookers.setAdapter(adapter);
        // Staff must be present here, because its phone and email are read directly.
        tvPhone.setText(staff.getStaffUserPhone());
        tvEmail.setText(staff.getStaffUserEmail());
        tvPayType.setText("对公支付");
    }

    private void showPlaneRules() {
        BookingPlaneRuleFragment bookingPlaneRuleFragment;
        // For a flight change the fragment also gets the plane order, the type and the change
        // reason; otherwise it gets the Apply.
        if (type == OrderSingChangeActivity.ChangeType) {
            bookingPlaneRuleFragment = BookingPlaneRuleFragment.newInstance(flight, flightCabin, planeOrder, false, type, reason);
        } else {
            bookingPlaneRuleFragment = BookingPlaneRuleFragment.newInstance(flight, flightCabin, apply, false);
        }

        // Registers this activity so the fragment's create and destroy callbacks keep
        // existRuleFragment in step.
        bookingPlaneRuleFragment.setOnRuleFragmentListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The back stack entry lets Back remove the fragment, which onBackPressed relies on when
        // existRuleFragment is true.
        fragmentTransaction.addToBackStack(null);
        if (bookingPlaneRuleFragment.isAdded()) {
            fragmentTransaction.show(bookingPlaneRuleFragment);
        } else {
            // Added into fl_order_content, a container in this activity's layout.
            fragmentTransaction.add(R.id.fl_order_content, bookingPlaneRuleFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 火车票数据*/
    private void showTrainData(){
        // train, trainTicketInfo and staff are dereferenced below; trainOrder is read only for the
        // train change type.
        train = (Train) getIntent().getSerializableExtra(COMMON_DATA);
        staff = (Staff) getIntent().getSerializableExtra(COMMON_DATA_SUB);
        apply = (Apply) getIntent().getSerializableExtra(COMMON_ENTITY_SUB);
        trainOrder = (TrainOrder) getIntent().getSerializableExtra(COMMON_ENTITY_SUB2);
        travellers = (ArrayList<Traveller>) getIntent().getSerializableExtra(COMMON_DATA_SUB2);
        trainTicketInfo = (TrainTicketInfo) getIntent().getSerializableExtra(COMMON_ENTITY);
        tvTrainFromTo.setText(train.getFromStation() + " - " + train.getToStation());
        // The train date is parsed as yyyy-MM-dd and reshown as month and day, followed by the
        // weekday from DateUtils.getWeek2 in brackets and then the departure time.
        tvTrainInfo.setText(train.getTrainNo() + "  " + DateUtils.getShortDate(train.getTrainDate(), "yyyy-MM-dd", "MM月dd日") +
                "(" + DateUtils.getWeek2(DateUtils.getCustomTime(train.getTrainDate(), "yyyy-MM-dd")) + ")" + "  " + train.getFromTime() + "  发车");

        if (!CommonUtils.INSTANCE.isListEmpty(travellers)) {
            int size = travellers.size();
            // The per-person price is the train service amount plus the parsed ticket amount; for
            // example (5 + 100.5) × 2 travellers = 211.
            totalPrice = (train.getServiceAmount() + Double.parseDouble(trainTicketInfo.getTicketAmount())) * size;
        } else {
            totalPrice = 0;
        }

        SpannableString spannableString = new SpannableString("￥" + String.format("%.2f", totalPrice));
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderMoney.setText(spannableString);

        //展示旅客信息
        adapter = new TicketOrderTravellerAdapter(this, travellers);
        adapter.setCanDelete(false);
        rvBookers.setAdapter(adapter);
        if (BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN == type) {
            tvPhone.setText(trainOrder.getPhone());
        } else {
            tvPhone.setText(staff.getStaffUserPhone());
        }
        tvPayType.setText("对公支付");
    }


    @Override
    public void onCreateListener() {
        // Listener callback; sets the flag that onBackPressed checks.
        existRuleFragment = true;
    }

    @Override
    public void onDestroyListener() {
        existRuleFragment = false;
    }

    @Override
    public void onBackPressed() {
        // With the rule fragment showing, Back only pops it from the back stack. Otherwise
        // backSpace opens the next screen first, and the super call then finishes this activity.
        if (existRuleFragment) {
            super.onBackPressed();
        } else {
            backSpace();
            super.onBackPressed();
        }
    }

    private void backSpace(){
        // A flight change returns to the order list.
        if(type==OrderSingChangeActivity.ChangeType){
            Intent backSpance = new Intent(this, OrderActivity.class);
            startActivity(backSpance);
        }else if(BookingTrainOrderActivity.START_TYPE_TRAIN_ORDER == type || BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN == type){
            // Falls back to the Apply cached for the current company when no Apply extra was
            // passed.
            if (apply == null)
                apply = PreferenceUtils.getInstance(this).getApplyCached(PreferenceUtils.getInstance(this).getCurrentCompanyId());
            Intent intent = new Intent(this, MainReplaceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Intent trainIntent = new Intent(this, BookingTrainTicketActivity.class);
            // Passes -1 as START_TYPE and the Apply under delivery_entity. The train screen starts
            // in a new task above the reset MainReplaceActivity.
            trainIntent.putExtra(START_TYPE, -1);
            trainIntent.putExtra("delivery_entity", apply);
            trainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(trainIntent);
        }else{
            // Every other type reopens plane booking alone in a fresh task, clearing the stack
            // beneath it.
            Intent backSpance = new Intent(this, BookingPlaneTicketActivity.class);
            backSpance.putExtra("delivery_entity",apply);
            backSpance.putExtra(START_TYPE,-1);
            backSpance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(backSpance);
        }
    }

    private void bookBack(){
        // Both booking screens receive the Apply, so the cached one is used when none was passed.
        if (apply == null)
            apply = PreferenceUtils.getInstance(this).getApplyCached(PreferenceUtils.getInstance(this).getCurrentCompanyId());

        // Only the train order type goes to train booking, with START_TYPE 0 and a cleared task;
        // every other type takes the plane branch.
        if (type==BookingTrainOrderActivity.START_TYPE_TRAIN_ORDER) {
            // 跳转到订火车票
            Intent intent = new Intent(this, BookingTrainTicketActivity.class);
            intent.putExtra("delivery_entity", apply);
            intent.putExtra(START_TYPE, 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else{
            // Resets the task to MainReplaceActivity, then stacks plane booking on top with
            // START_TYPE -1.
            Intent intent = new Intent(this, MainReplaceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Intent planeIntent = new Intent(this, BookingPlaneTicketActivity.class);
            planeIntent.putExtra("delivery_entity", apply);
            planeIntent.putExtra(START_TYPE, -1);
            startActivity(planeIntent);
        }

    }

}
