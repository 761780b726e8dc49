/*
 * Shows the details of one plane or train order handed over in the starting intent, and offers the
 * follow-up actions for it: refund, change, rule sheets, train stop stations, a service-phone dial
 * and turning the order into an account entry. onCreate binds every view in initView, which then
 * calls initData; initData reads START_TYPE and the order, and fills the page through
 * initPlaneOrder or initTrainOrder. Those fill methods also prepare shared state that the handlers
 * read later: flight, cabin and validateMap for plane orders, train and stopParaMap for train
 * orders. Pull-to-refresh and a successful return from the account calculator re-fetch the order,
 * replace the order field and run the same fill method again. Click and long-click handlers
 * dispatch by view id and branch on startType.
 */
package com.obdevo.chailv.order.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.BookingService;
import com.obdevo.chailv.booking.activity.sscl.train.BookingTrainOrderPayingActivity;
import com.obdevo.chailv.booking.activity.sscl.train.ChooseTrainListActivity;
import com.obdevo.chailv.booking.entity.Flight;
import com.obdevo.chailv.booking.entity.FlightCabin;
import com.obdevo.chailv.booking.entity.Passenger;
import com.obdevo.chailv.booking.entity.StopStation;
import com.obdevo.chailv.booking.entity.Train;
import com.obdevo.chailv.booking.entity.TrainPassenger;
import com.obdevo.chailv.booking.fragment.BookingPlaneRuleFragment;
import com.obdevo.chailv.booking.fragment.BookingStopStationFragment;
import com.obdevo.chailv.booking.fragment.BookingTrainRuleFragment;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonBeanSubscriber;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.order.entity.CarOrder;
import com.obdevo.chailv.order.entity.HotelOrder;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.TrainOrder;
import com.obdevo.chailv.traveller.activity.TravellerDetailActivityReplace;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.ColoredSwipe;
import com.obdevo.chailv.view.CustomerProgressDialog;
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * 订单详情页面
 * <p/>
 * 订单详情页面
 */
public class OrderDetailReplaceActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Fallback passed to getIntExtra in initData when the intent carries no START_TYPE; only the
     * plane and train start types lead to a fill method.
     */
    public static final int START_DEFAULT = 19038564;
    // 订单类型
    public final static String START_TYPE = "START_TYPE";
    /**
     * Intent key for the Serializable order, read in initData and reused when the order is passed
     * on to OrderSingChangeActivity.
     */
    public final static String COMMON_ENTITY = "COMMON_ENTITY";
    /**
     * Pull-to-refresh container; besides the pull gesture, onStartRequest and onEndRequest also
     * switch its indicator.
     */
    private ColoredSwipe coloredSwipe;

    /**
     * Set once in initData; refresh, refund, rule display, change, onActivityResult and
     * onBackPressed all branch on it, and their train branches accept both the train order type
     * and START_TYPR_ORDER_CHANGE_TRAIN.
     */
    private int startType;

    private ImageView ivTicketState;// 订单状态背景
    private TextView tvTicketState;// 订单状态文字
    private TextView tvPrice;// 订单总价格
    private TextView tvOrderNum;// 订单号
    private TextView tvBookTime;// 预订时间
    private TextView tvSupplierName;// 供应商的名字

    /**
     * Refund button, made visible only in the ticketed branches of the two fill methods.
     */
    private Button btnBack;// 退票按钮
    /**
     * Change button; for train orders it is shown only when the type code is "O".
     */
    private Button btnSingChange;// 改签按钮
    private Button btnCancel;// 取消按钮

    //飞机订单
    private RelativeLayout planeTripOrderLayout;// 飞机行程
    private TextView tvPlaneOrderTicketNum;// 飞机票号
    private TextView tvPlaneType;// 航班号
    private TextView tvStartPlacePlane;// 出发机场的城市
    private TextView tvArrivePlacePlane;// 到达机场的城市
    private TextView tvTakeOffTimePlane;// 起飞时间

    private RelativeLayout planePassengerOrderLayout;// 飞机乘机人
    private TextView tvPassagerNamePlane;// 乘机人名字
    private TextView tvPassagerIdPlane;// 乘机人证件号
    private TextView tvOrderNum2;// 订单号码

    //火车订单
    private RelativeLayout trainTripOrderLayout;// 火车行程
    private TextView tvTicketNumTrainOrder;// 火车票票号
    private RelativeLayout rlOrderIdTrain;// 火车订单号布局
    private TextView tvOrderNumTrain;// 订单号
    private TextView tvStartPlaceTrainOrder;// 出发车站
    private TextView tvEndPlaceTrainOrder;// 到达车站
    private TextView tvTrainNumOrder;// 火车车次
    private ImageView ivTrainOrderSchedule;// 运行时刻表
    /**
     * Query parameters for the stop station request in showTrainSchedule; rebuilt on every
     * initTrainOrder run and left empty when the order has no train.
     */
    private Map<String, Object> stopParaMap;

    private TextView tvStartTimeTrainOrder;// 出发时间
    private TextView tvEndTimeTrainOrder;// 到达时间
    private TextView tvTrainOverDayOrder;// 跨天数
    private TextView tvDurationTrainOrder;// 运行时长
    private TextView tvStartDateTrainOrder;// 出发日期
    private TextView tvEndDateTrainOrder;// 到达日期
    private View viewSupplierTelTrain;// 供应商电话所在的layout

    private RelativeLayout trainPassengerOrderLayout;// 火车乘车人
    private TextView tvPassagerNameTrain;// 乘车人名字
    private TextView tvPassagerIdTrain;// 乘车人证件号
    private TextView tvPassagerSeatPlaceTrain;// 车厢和座位号
    private TextView tvPassagerSeatNameTrain;// 座位种类
    private TextView tvPassagerSeatPriceTrain;// 座位价格
    private TextView tvPassagerTicketStatusTrain;// 车票状态

    private TextView tvTicketRule;// 退改签须知
    private RecyclerView rvBookers;

    // 乘机人和预定人的联系方式
    private TextView tvPhone;
    private TextView tvEmailTitle, tvEmail;

    // 操作按钮布局、供应商电话布局
    private View viewBtnLayout, viewSupplierTelPlane;

    /**
     * The order on screen. Its runtime class must match startType, because the fill methods cast
     * it to PlaneOrder or TrainOrder; a refresh replaces it with a freshly parsed instance.
     */
    private Order order;
    /**
     * Taken from the plane order by initPlaneOrder, together with cabin, and handed to
     * BookingPlaneRuleFragment when the rules are shown.
     */
    private Flight flight;// 机票详情
    private FlightCabin cabin;// 机票详情

    /**
     * Taken from the train order by initTrainOrder; changeTicket reads its stations and departure
     * date, and the stop station fragment receives it.
     */
    private Train train;// 火车车次
    private TrainPassenger trainPassenger;// 火车旅客信息
    private Train.Seat seat;// 座位信息

    private FloatingActionButton fabAddAccount;
    /**
     * Created in initData with a plane or train drawable; the refresh and stop station requests
     * show it when they start and dismiss it on success or error.
     */
    private CustomerProgressDialog customerProgressDialog;
    /**
     * Company pay account whose package id matches the order's, chosen in initData; the supplier
     * phone rows dial its service number, and null makes them fall back to the default number
     * resource.
     */
    private PayAccount payAccount;
    private BookingStopStationFragment stopStationFragment;
    /**
     * Result of the last stop station request, parsed from the response data and passed straight
     * into a new BookingStopStationFragment.
     */
    private ArrayList<StopStation> stopStations;

    /**
     * Refund check parameters for plane orders, sent by validateOrder. Created only in the plane
     * branch of initData, right before initPlaneOrder fills it, so it stays null for train orders.
     */
    private Map validateMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_replace);
        // Runs after setContentView because initView looks every view up in that layout.
        initView();
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        // statusBar and toolbar are inherited from BaseActivity; they are styled here before any
        // content is bound.
        statusBar.setBackgroundResource(R.color.transparent);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Zero elevation removes the toolbar's shadow.
        ViewCompat.setElevation(toolbar, 0);

        ivTicketState = (ImageView) findViewById(R.id.iv_ticket_out);
        tvTicketState = (TextView) findViewById(R.id.tv_ticket_out);
        tvPrice = (TextView) findViewById(R.id.tv_ticket_price);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvBookTime = (TextView) findViewById(R.id.tv_order_book_time);

        // Each clickable view registers this activity as its listener and onClick tells them apart
        // by view id, so a new clickable view needs both a registration here and a case there.
        btnCancel = (Button) findViewById(R.id.btn_booking_order_list);
        btnCancel.setOnClickListener(this);
        btnBack = (Button) findViewById(R.id.bnt_book_back);
        btnBack.setOnClickListener(this);
        btnSingChange = (Button) findViewById(R.id.btn_book_sing_change);
        btnSingChange.setOnClickListener(this);

        coloredSwipe = (ColoredSwipe) findViewById(R.id.cs_order_info);
        viewBtnLayout = findViewById(R.id.ll_order_todo);

        planeTripOrderLayout = (RelativeLayout) findViewById(R.id.rl_plane_trip_order);
        tvPlaneOrderTicketNum = (TextView) findViewById(R.id.tv_plane_ticket_num_order);
        // Only this view and tvOrderNumTrain get a long-click listener; onLongClick copies their
        // text to the clipboard.
        tvPlaneOrderTicketNum.setOnLongClickListener(this);
        tvPlaneType = (TextView) findViewById(R.id.tv_plane_num_order);
        tvStartPlacePlane = (TextView) findViewById(R.id.tv_plane_start_time_order);
        tvArrivePlacePlane = (TextView) findViewById(R.id.tv_plane_arrive_time_order);
        tvTakeOffTimePlane = (TextView) findViewById(R.id.tv_plane_start_time);
        tvSupplierName = (TextView) findViewById(R.id.tv_order_plane_seller_name);
        viewSupplierTelPlane = findViewById(R.id.ll_plane_trip_bottom_order);
        // The plane and train supplier phone rows share one onClick case that opens the dialer.
        viewSupplierTelPlane.setOnClickListener(this);

        planePassengerOrderLayout = (RelativeLayout) findViewById(R.id.rl_plane_passenger_order);
        tvPassagerNamePlane = (TextView) findViewById(R.id.tv_plane_passager_name_order);
        tvPassagerIdPlane = (TextView) findViewById(R.id.tv_plane_passager_id_order);
        tvOrderNum2 = (TextView) findViewById(R.id.tv_order_plane_id_txt);

        trainTripOrderLayout = (RelativeLayout) findViewById(R.id.rl_train_trip_order);
        tvTicketNumTrainOrder = (TextView) findViewById(R.id.tv_train_ticket_num_order);
        tvTicketNumTrainOrder.setOnClickListener(this);
        tvStartPlaceTrainOrder = (TextView) findViewById(R.id.tv_train_start_place_order);
        tvEndPlaceTrainOrder = (TextView) findViewById(R.id.tv_train_end_place_order);
        tvTrainNumOrder = (TextView) findViewById(R.id.tv_train_num_order);
        ivTrainOrderSchedule = (ImageView) findViewById(R.id.iv_train_schedule_order);
        ivTrainOrderSchedule.setOnClickListener(this);

        tvStartTimeTrainOrder = (TextView) findViewById(R.id.tv_train_start_time_order);
        tvEndTimeTrainOrder = (TextView) findViewById(R.id.tv_train_arrive_time_order);
        tvTrainOverDayOrder = (TextView) findViewById(R.id.tv_train_over_day_order);
        tvDurationTrainOrder = (TextView) findViewById(R.id.tv_train_duration_order);
        tvStartDateTrainOrder = (TextView) findViewById(R.id.tv_train_start_date_order);
        tvEndDateTrainOrder = (TextView) findViewById(R.id.tv_train_end_date_order);

        viewSupplierTelTrain = findViewById(R.id.ll_train_trip_bottom_order);
        viewSupplierTelTrain.setOnClickListener(this);

        trainPassengerOrderLayout = (RelativeLayout) findViewById(R.id.rl_train_passager_order);
        tvPassagerNameTrain = (TextView) findViewById(R.id.tv_passager_name_changing);
        tvPassagerIdTrain = (TextView) findViewById(R.id.tv_passager_id_changing);
        tvPassagerSeatPlaceTrain = (TextView) findViewById(R.id.tv_seat_info_changing);
        tvPassagerSeatNameTrain = (TextView) findViewById(R.id.tv_seat_type_changing);
        tvPassagerSeatPriceTrain = (TextView) findViewById(R.id.tv_train_price_changing);
        tvPassagerTicketStatusTrain = (TextView) findViewById(R.id.tv_ticket_status_changing);

        tvTicketRule = (TextView) findViewById(R.id.tv_plane_ticket_rule);
        tvTicketRule.setOnClickListener(this);
        rvBookers = (RecyclerView) findViewById(R.id.rv_order_bookers);
        rvBookers.setLayoutManager(new FullyLinearLayoutManager(this));

        tvPhone = (TextView) findViewById(R.id.tv_booker_phone);
        tvEmailTitle = (TextView) findViewById(R.id.tv_order_email);
        tvEmail = (TextView) findViewById(R.id.tv_booker_email);

        fabAddAccount = (FloatingActionButton) findViewById(R.id.fab_order_add_account);
        fabAddAccount.setOnClickListener(this);

        rlOrderIdTrain = (RelativeLayout) findViewById(R.id.rl_orderId_train);
        tvOrderNumTrain = (TextView) findViewById(R.id.tv_order_num_train);
        tvOrderNumTrain.setOnLongClickListener(this);

        // Called last, so every field above is bound before initData and the fill methods write to
        // the views.
        initData();
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // A plane order intent carries the plane type under START_TYPE and a PlaneOrder under
        // COMMON_ENTITY; when START_TYPE is missing, START_DEFAULT comes back instead.
        startType = getIntent().getIntExtra(START_TYPE, START_DEFAULT);
        if (startType == Order.Companion.getTYPE_PLANE()) {
            setTitle("机票订单");
            order = (PlaneOrder) getIntent().getSerializableExtra(COMMON_ENTITY);
            // Must exist before initPlaneOrder runs, since that method puts the order number,
            // ticket number, apply id and supplier id into it.
            validateMap = new HashMap(7);

            // 先隐藏掉火车的布局
            rlOrderIdTrain.setVisibility(View.GONE);
            // 再显示飞机的布局
            initPlaneOrder();
            // Plane orders get the plane loading drawable; the train branch below builds the same
            // dialog with the train drawable.
            customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_plane_loading);
        } else if (startType == Order.Companion.getTYPE_TRAIN() || BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN == startType) {

            setTitle("火车订单");
            // Train orders reuse the plane rule link with this label; a click on it opens
            // BookingTrainRuleFragment through showTicketRule.
            tvTicketRule.setText("退票改签须知");
            tvTicketNumTrainOrder.setVisibility(View.GONE);
            order = (TrainOrder) getIntent().getSerializableExtra(COMMON_ENTITY);
            initTrainOrder();
            customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_train_loading);
        }
        // A pull re-fetches the order through the refresh method that matches startType, using the
        // same branch test as initData.
        coloredSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the swipe indicator at once; the request's subscriber shows
                // customerProgressDialog while it loads.
                coloredSwipe.setRefreshing(false);
                if (startType == Order.Companion.getTYPE_PLANE()) {
                    refreshPlaneOrderState();
                } else if (startType == Order.Companion.getTYPE_TRAIN() || BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN == startType) {
                    refreshTrainOrderState();
                }
            }
        });

        // 根据企业Id获取实体，用于获取客服电话
        ArrayList<PayAccount> list = PreferenceUtils.getInstance(this).getPayAccount(
                order.getCompanyId());
        // Walks the stored pay accounts of the order's company and keeps the first whose package
        // id equals the order's; with an empty list or no match, payAccount stays null and the
        // dial action falls back to the default number resource.
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            for (PayAccount payAccount : list) {
                if (payAccount.getPackageId().equals(order.getPackageId())) {
                    this.payAccount = payAccount;
                    break;
                }
            }
        }
    }

    /**
     * 飞机订单
     */
    private void initPlaneOrder() {
        // 先隐藏火车的布局
        trainTripOrderLayout.setVisibility(View.GONE);
        // Runs on first load and again after every plane refresh, which is why each branch below
        // writes every plane view, blank strings included, so no stale text remains.
        trainPassengerOrderLayout.setVisibility(View.GONE);
        viewSupplierTelTrain.setVisibility(View.GONE);

        // 机票状态
        ivTicketState.setImageResource(CommonUtils.INSTANCE.getOrderStateDrawble(order.getOrderState()));
        tvTicketState.setText(CommonUtils.INSTANCE.getOrderState(order.getOrderState()));

        // 根据相关的机票状态，给予相应的操作
        // 只要是刚出票的状态，才让退票改签
        if (Order.Companion.getORDER_TICKET_OUTED() != order.getOrderState()) {
            // Every state other than ORDER_TICKET_OUTED hides the whole action row; the source
            // check further down can still hide it for ticketed orders.
            btnCancel.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            btnSingChange.setVisibility(View.GONE);
            viewBtnLayout.setVisibility(View.GONE);
        } else {
            // Visibility is set in both directions because a refresh can move the order between
            // states.
            viewBtnLayout.setVisibility(View.VISIBLE);
            // 退票
            btnBack.setVisibility(View.VISIBLE);
            // 改签
            btnSingChange.setVisibility(View.VISIBLE);
        }

        // 当该订单为公务订单时订单号展示：(对公)订单号：0000008070
        if (order.getCorpAccounts()) {
            // Corporate orders get the (对公) prefix in front of the custom id.
            tvOrderNum.setText(String.format("(对公)订单号：%s", order.getCustomId()));
        } else {
            tvOrderNum.setText(String.format("订单号：%s", order.getCustomId()));
        }
        // 预定时间 有预定时间
        tvBookTime.setText(String.format("预订时间：%s",
                DateUtils.getShortDate(order.getOrderTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));

        // Example: a total of 1234.5 becomes "￥1234.50"; the span from index 0 to 1 covers only
        // the yen sign and draws it at 70% of the text size.
        SpannableString spannableString = new SpannableString(
                "￥" + String.format("%1$.2f", order.getTotal()));
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spannableString);
        // 飞机航班、价格
        flight = ((PlaneOrder) order).getFlight();
        cabin = ((PlaneOrder) order).getCabin();

        // If either the flight or the cabin is missing, all five trip texts are blanked rather
        // than partly filled.
        if (flight != null && cabin != null) {
            // Flight number and cabin grade are joined by two spaces.
            tvPlaneType.setText(flight.getFlightNum() + "  " + cabin.getCabinGrade());
            tvStartPlacePlane.setText(flight.getTakeOffCityName());
            tvArrivePlacePlane.setText(flight.getToCityName());
            tvTakeOffTimePlane.setText(String.format("出发时间：%s",
                    DateUtils.getShortDate(flight.getTakeOffTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
            tvSupplierName.setText(cabin.getSupplierName());
        } else {
            tvPlaneType.setText("");
            tvStartPlacePlane.setText("");
            tvArrivePlacePlane.setText("");
            tvTakeOffTimePlane.setText("");
            tvSupplierName.setText("");
        }

        Passenger passenger = ((PlaneOrder) order).getPassenger();
        if (passenger != null) {
            tvPassagerNamePlane.setText(passenger.getPassengerName());
            // 这里有的接口返回的是 证件反而是数字，有的直接返回的是汉字
            // 所以需要判断一下
            if (TravellerDetailActivityReplace.judgeContainsStr(passenger.getIdType())) {
                // judgeContainsStr picks the branch: when it returns true, the raw id type goes to
                // TravellerCertificates_V1.getIdType; otherwise it is read with Integer.parseInt,
                // so it must then be a numeric string. Either way the label and the id number are
                // joined by two spaces.
                tvPassagerIdPlane.setText(TravellerCertificates_V1.getIdType(passenger.getIdType()) + "  " + passenger.getIdNumber());
            } else {
                tvPassagerIdPlane.setText(CommonUtils.INSTANCE.getTravellerIdType2(Integer.parseInt(passenger.getIdType())) + "  " + passenger.getIdNumber());
            }

            // 联系人信息
            tvPhone.setText(passenger.getPassengerMobile());
            // Plane orders take phone and email from the passenger; train orders take the phone
            // from the order and hide the email.
            tvEmail.setText(passenger.getPassengerEmail());
        } else {
            tvPassagerNamePlane.setText("");
            tvPassagerIdPlane.setText("");
            tvPhone.setText("");
            tvEmail.setText("");
        }

        // 区分记账后的数据
        if (TextUtils.isEmpty(this.order.getAccountsId()) && 1 == this.order.getSource()) {
            // The add-account button shows only for an order with source 1 and no accounts id yet;
            // turnToAccount runs related checks again before building the entry.
            fabAddAccount.setVisibility(View.VISIBLE);
        } else {
            fabAddAccount.setVisibility(View.GONE);
        }

        // 来源为1的订单不允许改签和退票
        if (1 == this.order.getSource()) {
            // Because it runs after the state check, this overrides the visibility set there, so a
            // source 1 order never shows refund or change, even when ticketed.
            btnCancel.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            btnSingChange.setVisibility(View.GONE);
            viewBtnLayout.setVisibility(View.GONE);
        }

        // 请求接口，拿到状态用
        validateMap.put("orderNumber", order.getCustomId());
        // On a refresh these puts replace the previous values; supplierId is written only when a
        // cabin exists, so an earlier supplierId stays if the refreshed order has none.
        validateMap.put("ticketNum", ((PlaneOrder) order).getTicketNum());
        validateMap.put("applyForId", order.getApplyId());
        // Runs after the flight and cabin null check, and is skipped when there is no cabin.
        if (cabin != null) {
            validateMap.put("supplierId", cabin.getSupplierId());
        }

        // 判断飞机票号是否为空
        if (CommonUtils.INSTANCE.isTextEmpty(((PlaneOrder) order).getTicketNum()) || "null".equals(((PlaneOrder) order).getTicketNum())) {
            // An empty ticket number, or the literal text "null", hides the ticket number line.
            tvPlaneOrderTicketNum.setVisibility(View.GONE);
        } else {
            // The text comes from the txt_order_ticket_num format; onLongClick copies it from
            // index 4 on, so the prefix this resource puts in front of the number and that offset
            // must stay in step.
            tvPlaneOrderTicketNum.setText(String.format(getResources().getString(R.string.txt_order_ticket_num), ((PlaneOrder) order).getTicketNum()));
        }
    }

    /**
     * 火车订单
     */
    private void initTrainOrder() {
        // 先隐藏飞机的布局
        planeTripOrderLayout.setVisibility(View.GONE);
        // Counterpart of initPlaneOrder for train orders. It runs on first load and after each
        // train refresh, and starts by hiding the plane views, the email row and the ticket status
        // text.
        planePassengerOrderLayout.setVisibility(View.GONE);
        tvEmailTitle.setVisibility(View.GONE);
        tvEmailTitle.setVisibility(View.GONE);
        tvEmail.setVisibility(View.GONE);
        tvPassagerTicketStatusTrain.setVisibility(View.GONE);

        // 机票状态
        ivTicketState.setImageResource(CommonUtils.INSTANCE.getTrainOrderStateDrawble(order.getOrderState()));
        // Train orders use their own state drawable and text mappings from CommonUtils.
        tvTicketState.setText(CommonUtils.INSTANCE.getTrainOrderState(order.getOrderState()));

        // 根据相关的机票状态，给予相应的操作
        // 只要是刚出票的状态，才让退票改签
        // 行为状态为"T"时不允许操作，只有"O"允许改签
        if (Order.Companion.getORDER_TICKET_OUTED_TRAIN() != order.getOrderState() || "T".equals(order.getOrderTypeCode())) {
            // Actions are offered only for an ORDER_TICKET_OUTED_TRAIN order whose type code is
            // not "T"; unlike plane orders, the order source plays no part here.
            btnCancel.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            btnSingChange.setVisibility(View.GONE);
            viewBtnLayout.setVisibility(View.GONE);
        } else {
            viewBtnLayout.setVisibility(View.VISIBLE);
            // 退票
            btnBack.setVisibility(View.VISIBLE);
            // 改签
            if ("O".equals(order.getOrderTypeCode())) {
                // Example: a ticketed order with code "O" shows refund and change, while any other
                // code except "T" shows refund only.
                btnSingChange.setVisibility(View.VISIBLE);
            } else {
                btnSingChange.setVisibility(View.GONE);
            }
        }

        // 当该订单为公务订单时订单号展示：(对公)订单号：0000008070
        if (order.getCorpAccounts()) {
            tvOrderNum.setText(String.format("(对公)订单号：%s", order.getCustomId()));
        } else {
            tvOrderNum.setText(String.format("订单号：%s", order.getCustomId()));
        }
        // 预定时间 有预定时间
        tvBookTime.setText(String.format("预订时间：%s",
                DateUtils.getShortDate(order.getOrderTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));

        SpannableString spannableString = new SpannableString(
                "￥" + String.format("%1$.2f", order.getTotal()));
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spannableString);
        // 区分记账后的数据，只能记账一次
        if (TextUtils.isEmpty(this.order.getAccountsId()) && 1 == this.order.getSource()) {
            // Same visibility rule as for plane orders: source 1 and no accounts id.
            fabAddAccount.setVisibility(View.VISIBLE);
        } else {
            // 记账后的订单隐藏关联记账的入口
            fabAddAccount.setVisibility(View.GONE);
        }

        // 火车
        train = ((TrainOrder) order).getTrain();
        if (train != null) {
            tvTrainNumOrder.setText(train.getTrainNo());
            tvStartPlaceTrainOrder.setText(train.getFromStation());
            tvEndPlaceTrainOrder.setText(train.getToStation());
            tvStartTimeTrainOrder.setText(train.getFromTime());
            tvEndTimeTrainOrder.setText(train.getToTime());

            // 隔天数
            if (!DateUtils.sameDay(DateUtils.getLongTime(train.getDepartureDate()), DateUtils.getLongTime(train.getArriveDate()))) {
                // 不是同一天进行处理
                tvTrainOverDayOrder.setVisibility(View.VISIBLE);
                // Reached only when departure and arrival fall on different days; getTrainOverDays
                // returning 1, for example, gives "+1天".
                int overDays = CommonUtils.INSTANCE.getTrainOverDays(train);
                tvTrainOverDayOrder.setText("+" + overDays + "天");
            } else {
                tvTrainOverDayOrder.setVisibility(View.GONE);
            }

            // With an empty runTimeSpan the duration view keeps whatever text it had; otherwise
            // the value is parsed as an int and formatted by getHumanTime.
            if (!TextUtils.isEmpty(train.getRunTimeSpan())) {
                tvDurationTrainOrder.setText(DateUtils.getHumanTime(Integer.parseInt(train.getRunTimeSpan())));
            }
            // Month-day of departure plus the weekday from getWeek2, joined by two spaces; the
            // arrival line below is built the same way.
            tvStartDateTrainOrder.setText(DateUtils.getShortDate(train.getDepartureDate(),
                    "yyyy-MM-dd HH:mm:ss", "MM-dd") + "  " + DateUtils.getWeek2(DateUtils.getLongTime(train.getDepartureDate())));

            tvEndDateTrainOrder.setText(DateUtils.getShortDate(train.getArriveDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd")
                    + "  " + DateUtils.getWeek2(DateUtils.getLongTime(train.getArriveDate())));

        } else {
            // This branch clears the plane trip texts, which this method has already hidden; the
            // train trip texts keep their current content.
            tvPlaneType.setText("");
            tvStartPlacePlane.setText("");
            tvArrivePlacePlane.setText("");
            tvTakeOffTimePlane.setText("");
        }

        // For train orders the supplier line shows the corporate account name, or nothing.
        if (!CommonUtils.INSTANCE.isTextEmpty(order.getCorpAccountsName())) {
            tvSupplierName.setText(order.getCorpAccountsName());
        } else {
            tvSupplierName.setText("");
        }

        trainPassenger = ((TrainOrder) order).getPassenger();
        seat = ((TrainOrder) order).getTrainSeat();
        // seat and train are read below without a check of their own, so a passenger is expected
        // to come with both.
        if (trainPassenger != null) {
            tvPassagerNameTrain.setText(trainPassenger.getPassengerName());
            // Builds the id line from the card type name and the card number, each added only when
            // non-empty: type T and number N give "T  N", a number alone gives "N", and neither
            // gives an empty line.
            StringBuffer b = new StringBuffer();
            if (!TextUtils.isEmpty(trainPassenger.getCardTypeName())) {
                b.append(trainPassenger.getCardTypeName());
                b.append("  ");
            }
            if (!TextUtils.isEmpty(trainPassenger.getCardNum())) {
                b.append(trainPassenger.getCardNum());
            }
            tvPassagerIdTrain.setText(b.toString());

            String seatInfo = ((TrainOrder) order).getSeatNo();
            if (!CommonUtils.INSTANCE.isTextEmpty(seatInfo)) {
                // 有座位号
                tvPassagerSeatPlaceTrain.setText(seatInfo);
            } else {
                // Without a seat number the seat place line is hidden instead of blanked.
                tvPassagerSeatPlaceTrain.setVisibility(View.GONE);
            }

            tvPassagerSeatNameTrain.setText(seat.getSeatName());

            // Example: a seat price of 100.0 plus a train service amount of 5.0 shows "￥105.00".
            tvPassagerSeatPriceTrain.setText(String.format("￥%.2f", seat.getPrice() + train.getServiceAmount()));

        } else {
            tvPassagerNameTrain.setText("");
            tvPassagerIdTrain.setText("");
            tvPassagerSeatPlaceTrain.setText("");
            tvPassagerSeatNameTrain.setText("");
            tvPassagerSeatPriceTrain.setText("");
            // Cleared even though it was hidden at the top of this method.
            tvPassagerTicketStatusTrain.setText("");
        }

        if (!CommonUtils.INSTANCE.isTextEmpty(order.getPhone())) {
            tvPhone.setText(order.getPhone());
        } else {
            tvPhone.setText("");
        }
        // 重要！ 订单Id
        if (CommonUtils.INSTANCE.isTextEmpty(order.getCustomId()) || "null".equals(order.getCustomId())) {
            // Without a usable custom id, both the train ticket number line and the train order
            // number line are hidden.
            tvTicketNumTrainOrder.setVisibility(View.GONE);
            tvOrderNumTrain.setVisibility(View.GONE);
        } else {
            // Only the bare custom id goes here, and that is what onLongClick copies.
            tvOrderNumTrain.setText(order.getCustomId());
        }


        // 请求停靠站使用
        stopParaMap = new HashMap(7);
        // Filled only from a non-null train; without one, the stop station request is sent with an
        // empty map.
        if (train != null) {
            stopParaMap.put("trainNo", train.getTrainNo());
            stopParaMap.put("fromStation", train.getFromStation());
            stopParaMap.put("toStation", train.getToStation());
            stopParaMap.put("trainDate", train.getTrainDate());
        }
    }

    /**
     * 截取城市
     */
    private String parseCity(String str) {
        // Returns the last non-empty part after splitting on "/": "A/B" gives "B", and "A/B/" also
        // gives "B" because split drops trailing empty strings. Null, empty and slash-free
        // strings, and strings made only of slashes, come back unchanged.
        if (!TextUtils.isEmpty(str) && str.contains("/")) {
            String strs[] = str.split("/");
            for (int i = strs.length - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(strs[i])) {
                    return strs[i];
                }
            }
        }
        return str;
    }

    /**
     * 截取座位类型 --> 舱位名称
     */
    private String parseSeat(String str) {
        // Checks for economy, business and first class in that order and returns the first name
        // found in the input; an input matching none of them, or an empty one, is returned
        // unchanged.
        if (!TextUtils.isEmpty(str)) {
            if (str.contains("经济舱")) {
                return "经济舱";
            } else if (str.contains("公务舱")) {
                return "公务舱";
            } else if (str.contains("头等舱")) {
                return "头等舱";
            }
        }
        return str;
    }

    /**
     * 请求刷新飞机的状态
     */
    private void refreshPlaneOrderState() {
        // Re-fetches the order by oid and adds the subscription to the inherited subscriptions
        // collection. onStart shows customerProgressDialog, and onSuccess or onError hides it
        // again.
        subscriptions.add(
                NetUtils.getInstance(this).orderInfo(order.getOid(), new CommonBeanSubscriber
                        (this, actionHandler, true, false) {
                    @Override
                    public void onError(Throwable e) {
                        if (customerProgressDialog.isShowing()) {
                            customerProgressDialog.dismiss();
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onStart() {
                        if (!customerProgressDialog.isShowing()) {
                            customerProgressDialog.show();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        // A null response leaves the current order and views untouched, but the
                        // dialog below is still dismissed.
                        if (commonBean != null) {
                            // 初始化飞机界面
                            order = OrderDetailReplaceActivity.this.gson.fromJson(commonBean.getData(), PlaneOrder.class);
                            initPlaneOrder();
                        }
                        if (customerProgressDialog.isShowing()) {
                            customerProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onException(Throwable e) {
                    }
                }));
    }

    /**
     * 请求刷新火车票状态
     */
    private void refreshTrainOrderState() {
        // Same flow as the plane refresh, with the train dialog and a TrainOrder parse.
        subscriptions.add(
                NetUtils.getInstance(this).orderInfo(order.getOid(), new CommonBeanSubscriber
                        (this, actionHandler, true, false) {
                    @Override
                    public void onError(Throwable e) {
                        if (customerProgressDialog.isShowing()) {
                            customerProgressDialog.dismiss();
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onStart() {
                        if (!customerProgressDialog.isShowing()) {
                            customerProgressDialog.show();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (customerProgressDialog.isShowing()) {
                            customerProgressDialog.dismiss();
                        }

                        // 初始化火车界面
                        order = OrderDetailReplaceActivity.this.gson.fromJson(commonBean.getData(), TrainOrder.class);
                        initTrainOrder();
                    }

                    @Override
                    public void onException(Throwable e) {
                    }
                })
        );
    }

    /**
     * 退票操作
     */
    private void refundTicket() {
        // 判断订单类型
        if (this.startType == Order.Companion.getTYPE_PLANE()) {
            // Plane refunds pass a server check in validateOrder first, which opens the refund
            // screen only when the answer allows it.
            validateOrder();
        } else if (this.startType == Order.Companion.getTYPE_TRAIN() || BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN == startType) {
            // Train refunds open OrderTrainRefundActivity directly; the order itself travels under
            // ORDER_REFUND_DATA.
            Intent intent = new Intent(this, OrderTrainRefundActivity.class);
            // The refund mode goes under ORDER_REFUND_TRAIN; OrderTrainRefundActivity reads its
            // mode from START_TYPE, so this extra does not change the mode it opens in.
            intent.putExtra("ORDER_REFUND_TRAIN", OrderTrainRefundActivity.START_TYPR_ORDER_REFUNF_TRAIN);
            intent.putExtra("ORDER_REFUND_DATA", order);
            startActivity(intent);
        }
    }

    /**
     * 展示飞机详细数据
     */
    private void showPlaneRules() {
        // Uses the flight and cabin stored by the last initPlaneOrder run.
        BookingPlaneRuleFragment fragment = BookingPlaneRuleFragment.newInstance(flight, cabin, null, false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Added to the back stack, so back closes the rules before it leaves the page.
        ft.addToBackStack(null);
        // The fragment was created by newInstance just above and is not yet added, so the add path
        // places it into fl_order_content and commits.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fl_order_content, fragment);
            ft.commit();
        }
    }

    /**
     * 展示退改签规则
     */
    private void showTicketRule() {
        if (this.startType == Order.Companion.getTYPE_PLANE()) {
            showPlaneRules();
        } else if (this.startType == Order.Companion.getTYPE_TRAIN() || BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN == startType) {
            // Train rules follow the same transaction pattern with a fragment that takes no
            // arguments.
            BookingTrainRuleFragment fragment = BookingTrainRuleFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.fl_order_content, fragment);
                ft.commit();
            }
        }
    }

    /**
     * 改签操作
     */
    private void changeTicket() {
        if (this.startType == Order.Companion.getTYPE_PLANE()) {
            // Plane changes open OrderSingChangeActivity with the order under COMMON_ENTITY.
            Intent orderSing = new Intent(this, OrderSingChangeActivity.class);
            // ChangeType opens OrderSingChangeActivity in change mode. validateOrder passes
            // BackType for refund mode.
            orderSing.putExtra("SING_TYPE", OrderSingChangeActivity.ChangeType);
            orderSing.putExtra(COMMON_ENTITY, order);
            startActivity(orderSing);

        } else if (this.startType == Order.Companion.getTYPE_TRAIN() || BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN == startType) {
            // Train changes start from the train list, prefilled with the current train's stations
            // and departure date and carrying the order; train must be set, which initTrainOrder
            // does when the order has one.
            Intent intent = new Intent(this, ChooseTrainListActivity.class);
            intent.putExtra("SIMPLE_DATA", train.getFromStation());
            intent.putExtra("SIMPLE_DATA_SUB", train.getToStation());
            intent.putExtra("SIMPLE_ENTITY_SUB", order);
            // The departure date is converted by DateUtils.getLongTime before it is passed on.
            intent.putExtra("SIMPLE_DATA_THIRD", DateUtils.getLongTime(train.getDepartureDate()));
            // Marks the train list as coming from a change. That screen is expected to pass
            // START_TYPR_ORDER_CHANGE_TRAIN back when it opens this page.
            intent.putExtra("START_TYPE", BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN);
            startActivity(intent);
        }
    }

    /**
     * 显示火车的停靠站
     */
    private void showTrainSchedule() {
        // 进行请求
        coloredSwipe.setRefreshing(false);
        // Builds the request straight from the platform Retrofit BookingService with stopParaMap,
        // runs it on the io scheduler and delivers the result on the Android main thread, where
        // the callbacks work with the dialog and the fragments.
        subscriptions.add(
                NetUtils.getInstance(this).getPlatformRetrofit().create(BookingService.class)
                        .searchZiRuStopStation(stopParaMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonBeanSubscriber(this, actionHandler, false, false) {
                            @Override
                            public void onError(Throwable e) {
                                if (customerProgressDialog.isShowing()) {
                                    customerProgressDialog.dismiss();
                                }
                                super.onError(e);
                            }

                            @Override
                            public void onStart() {
                                if (!customerProgressDialog.isShowing()) {
                                    customerProgressDialog.show();
                                }
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(CommonBean commonBean) {

                                if (customerProgressDialog.isShowing()) {
                                    customerProgressDialog.dismiss();
                                }

                                if (commonBean != null) {
                                    // Only rc 0 with data opens the stop list; the TypeToken keeps
                                    // the ArrayList<StopStation> element type that Gson needs to
                                    // parse a generic list.
                                    if (commonBean.getRc() == 0 && commonBean.getData() != null) {
                                        stopStations = OrderDetailReplaceActivity.this.gson.fromJson(commonBean.getData(),
                                                new TypeToken<ArrayList<StopStation>>() {
                                                }.getType());
                                        stopStationFragment = BookingStopStationFragment.newInstance(stopStations, train);
                                        // Shown with the framework fragment manager, while the
                                        // rule fragments use the support one.
                                        stopStationFragment.show(getFragmentManager(), "stopStationFragment");
                                    } else {
                                        // Any other answer shows its msg in a tip, and nothing at
                                        // all when msg is empty.
                                        if (!TextUtils.isEmpty(commonBean.getMsg())) {
                                            showTip(getResources().getString(R.string.tips),
                                                    commonBean.getMsg(), "我知道了", null, false, null,
                                                    null);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onException(Throwable e) {
                            }
                        }));
    }

    /**
     * 将订单转为记账
     */
    private void turnToAccount() {

        // Three guards run first, each showing a tip and returning: source 0, an order that
        // already has an accounts id, and an order from a company other than the stored current
        // one.
        if (this.order.getSource() == 0) {
            showTip(getResources().getString(R.string.tips),
                    getString(R.string.only_billing_order_can_convert_to_account), "我知道了", null, false, null, null);
            return;
        }

        if (!TextUtils.isEmpty(this.order.getAccountsId())) {
            // 该订单已经被记账
            showTip(getResources().getString(R.string.tips),
                    getString(R.string.order_already_accounted), "我知道了", null, false, null, null);
            return;
        }

        // The company check applies only when a current company id is stored; an empty one skips
        // it.
        if (!TextUtils.isEmpty(PreferenceUtils.getInstance(this).getCurrentCompanyId()) &&
                !this.order.getCompanyId().equals(PreferenceUtils.getInstance(this).getCurrentCompanyId())) {
            // 如果切换了当前公司，
            // 并且，当前公司和该订单的企业Id不相同
            showTip(getResources().getString(R.string.tips),
                    getString(R.string.order_not_belongs_to_current_company), "我知道了", null, false, null, null);
            return;
        }

        // Common fields first; the switch then adds the fields of the concrete order kind.
        Account account = new Account();
        account.setOid(this.order.getOid());
        account.setAccountsSumMoney(this.order.getTotal());

        // The order type picks the cast: 1 train, 2 plane, 3 hotel, 4 car. The cast must match the
        // runtime class of order, and any other type leaves only the common fields.
        switch (this.order.getOrderType()) {
            case 1:
                // 火车数据
                TrainOrder trainOrder = (TrainOrder) this.order;
                // Train remarks reuse the plane passenger format with number, package id and user
                // name.
                account.setAccountsRemarks(getString(R.string.format_plane_passenger,
                        trainOrder.getNumber(),
                        trainOrder.getPackageId(),
                        trainOrder.getUserName()));
                account.setAccountsType(11);
                account.setAccountsStartData(trainOrder.getFromPlace());
                account.setAccountsEndData(trainOrder.getToPlace());
                account.setAccountDate(trainOrder.getDepatureTime());
                account.setAuditInfo(trainOrder.getSeat());
                // Looked up after setAccountsEndData, because the arrival station, together with
                // the accounts type, is its input.
                account.setDepthPath(CityDBHelper.getInstance(this)
                        .getCityDepthPath(account.getAccountsType(), account.getAccountsEndData()));
                account.setNetPrice(((TrainOrder) this.order).getFace());
                account.setService(((TrainOrder) this.order).getService());
                account.setAlteration(((TrainOrder) this.order).getRefund());
                break;
            case 2:
                // 飞机数据
                PlaneOrder planeOrder = (PlaneOrder) this.order;
                account.setAccountsRemarks(getString(R.string.format_plane_passenger,
                        planeOrder.getNumber(),
                        planeOrder.getPackageId(),
                        planeOrder.getUserName()));
                account.setAccountsType(10);
                // parseCity keeps only the last segment of each place, so "X/Y" becomes "Y".
                account.setAccountsStartData(parseCity(planeOrder.getFromPlace()));
                account.setAccountsEndData(parseCity(planeOrder.getToPlace()));
                // The second departure time is preferred; the first is used only when the second
                // is empty.
                String time2 = planeOrder.getDepatureTime2();
                if (TextUtils.isEmpty(time2)) {
                    account.setAccountDate(planeOrder.getDepatureTime());
                } else {
                    account.setAccountDate(planeOrder.getDepatureTime2());
                }
                account.setAuditInfo(parseSeat(planeOrder.getShippingClassName()));
                // "机场" is stripped from the arrival name before the city lookup.
                account.setDepthPath(CityDBHelper.getInstance(this)
                        .getCityDepthPath(account.getAccountsType(),
                                account.getAccountsEndData().replace("机场", "")));

                account.setNetPrice(((PlaneOrder) this.order).getNetPrice());
                account.setFlightOilTax(((PlaneOrder) this.order).getOilTax());
                account.setFlightTax(this.order.getTax());
                // Other price is premium plus service; a premium of 20 and a service of 10, for
                // example, give 30.
                account.setOtherPrice(((PlaneOrder) this.order).getPremium() + ((PlaneOrder) this.order).getService());
                account.setAlteration(((PlaneOrder) this.order).getAlteration());
                break;
            case 3:
                // 酒店数据
                HotelOrder hotelOrder = (HotelOrder) this.order;
                account.setAccountsRemarks(getString(R.string.format_hotel_passenger, hotelOrder.getPackageId(), hotelOrder.getUserName()));
                account.setAccountsType(16);
                // Hotel stay start and end are stored as the text of their getLongTime values, not
                // as date strings.
                account.setAccountsStartData(String.valueOf(DateUtils.getLongTime(hotelOrder.getStartTime())));
                account.setAccountsEndData(String.valueOf(DateUtils.getLongTime(hotelOrder.getEndTime())));
                account.setCity(hotelOrder.getHotelCity());
                account.setAccountsDescription(hotelOrder.getHotelName());// 酒店名称
                // Hotel and car entries look up the depth path from the order city instead of an
                // end place.
                account.setDepthPath(CityDBHelper.getInstance(this)
                        .getCityDepthPath(account.getAccountsType(), account.getCity()));
                break;
            case 4:
                // 专车
                CarOrder carOrder = (CarOrder) this.order;
                // Car remarks use the hotel format, with only package id and user name.
                account.setAccountsRemarks(getString(R.string.format_hotel_passenger, carOrder.getPackageId(), carOrder.getUserName()));
                account.setAccountsType(22);
                account.setAccountsStartData(carOrder.getFromPlace());
                account.setAccountsEndData(carOrder.getToPlace());
                account.setAccountDate(carOrder.getStartTime());
                account.setCity(carOrder.getCity());
                account.setAuditInfo(carOrder.getRemark());
                account.setDepthPath(CityDBHelper.getInstance(this)
                        .getCityDepthPath(account.getAccountsType(), account.getCity()));
                break;
        }

        // Fields shared by every order kind are set after the switch.
        account.setPackageId(this.order.getPackageId());
        // Company id and account number are copied only for corporate orders.
        if (this.order.getCorpAccounts()) {
            account.setCorpAccounts(true);
            account.setCompanyId(this.order.getCompanyId());
            account.setCorpAccountsNum(this.order.getCorpAccountsNum());
        } else {
            account.setCorpAccounts(false);
        }
        account.setTax(this.order.getTax());// 税额
        account.setTaxRate(this.order.getTaxRate());// 税率
        account.setPreTaxTotal(this.order.getPreTaxTotal());// 不含税价格
        account.setStaffId(this.order.getCustomStaffId());// 员工Id
        // Tax deduction is always marked true; the next statement flags the entry as a service fee
        // when the type code is "S" in either letter case.
        account.setTaxDeduct(true);// 是否抵扣

        // 服务费
        account.setServiceAccount("S".equalsIgnoreCase(this.order.getOrderTypeCode()));

        // Cost description and corporate account name are copied only when non-empty.
        if (null != this.order.getOrderTypeCodeName() && !TextUtils.isEmpty(this.order.getOrderTypeCodeName())) {
            account.setCostDesc(this.order.getOrderTypeCodeName());
        }

        if (null != this.order.getCorpAccountsName() && !TextUtils.isEmpty(this.order.getCorpAccountsName())) {
            account.setCorpAccountsName(this.order.getCorpAccountsName());
        }

        Intent intent = new Intent(OrderDetailReplaceActivity.this, AccountCalculatorActivityReplace.class);
        System.out.println("--bbbbbbbbbbeeeeeeeee");

        // Start type 0, the account as delivery_entity and the order as delivery_entity_sub;
        // request code 212 is what onActivityResult waits for.
        intent.putExtra("start_type", 0);
        intent.putExtra("delivery_entity", account);
        intent.putExtra("delivery_entity_sub",
                this.order);
        // 关联到记账修改界面
        startActivityForResult(intent, 212);
    }

    /**
     * 校验机票订单能否退票
     */
    private void validateOrder() {
        // Posts validateMap; the response is read as raw JSON carrying rc and, for rc "0", a data
        // object holding flag.
        NetUtils.getInstance(this).validateZteRefund(validateMap, new CommonSubscriber(this, actionHandler) {
            @Override
            protected void onSuccess(JsonObject result) {
                final String rc = result.get("rc").getAsString();
                // rc "0" with flag "Y" opens OrderSingChangeActivity in BackType mode; any other
                // flag shows a fixed tip saying the order cannot be refunded.
                if ("0".equals(rc)) {
                    JsonObject data = result.getAsJsonObject("data");
                    String flag = data.get("flag").getAsString();
                    if ("Y".equals(flag)) {
                        // 可以退票
                        Intent orderSing = new Intent(OrderDetailReplaceActivity.this, OrderSingChangeActivity.class);
                        orderSing.putExtra("SING_TYPE", OrderSingChangeActivity.BackType);
                        orderSing.putExtra(COMMON_ENTITY, order);
                        startActivity(orderSing);
                    } else {
                        showTip(getResources().getString(R.string.tips),
                                "该订单无法退票", "我知道了", null, false, null, null);
                    }
                } else if ("1".equals(rc)) {
                    // rc "1" shows the server msg, or the fixed fallback text when msg is absent
                    // or empty.
                    showTip(getResources().getString(R.string.tips),
                            result.has("msg") && !TextUtils.isEmpty(result.get("msg").getAsString()) ?
                                    result.get("msg").getAsString() : "出票失败", "我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the tip opens the order list and closes this
                                    // page.
                                    dialog.dismiss();
                                    Intent intent = new Intent(OrderDetailReplaceActivity.this, OrderActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, false, null, null);
                } else {
                    // Any other rc shows msg only when it is present; otherwise nothing is shown.
                    if (result.has("msg") && !TextUtils.isEmpty(result.get("msg").getAsString())) {
                        showTip(getResources().getString(R.string.tips),
                                result.get("msg").getAsString(), "我知道了", null, false, null, null);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 212, the account calculator, triggers a re-fetch; the
        // reloaded order then decides whether the add-account button stays visible.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 212) {
                if (startType == Order.Companion.getTYPE_PLANE()) {
                    refreshPlaneOrderState();
                } else if (startType == Order.Companion.getTYPE_TRAIN() || BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN == startType) {
                    refreshTrainOrderState();
                }
            }
        }
        // Super runs for every result, after any refresh has been started.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // START_TYPR_ORDER_CHANGE_TRAIN is the start type that changeTicket passes to the train
        // list screen. When this page was opened with that type, going back opens the order list
        // first, so the user does not land back in the change flow.
        if (startType == BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN) {
           // Started before super.onBackPressed, so the order list opens as this page closes.
           startActivity(new Intent(this,OrderActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the previous one is dropped, whichever view it hits.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }

        switch (v.getId()) {

            // 改签
            case R.id.btn_book_sing_change:

                changeTicket();

                break;
            // 退票-已出票
            case R.id.bnt_book_back:
                refundTicket();
                break;
            // 取消
            case R.id.btn_booking_order_list:
                // 如果是非退票的订单
                if (!(Order.Companion.getORDER_TICKET_BACKING() == order.getOrderState() ||
                        Order.Companion.getORDER_TICKET_OUT() == order.getOrderState())) {
                    // The cancel button sends no request; it only hides itself unless the order is
                    // in the ORDER_TICKET_BACKING or ORDER_TICKET_OUT state.
                    btnCancel.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_plane_ticket_rule:
                // Opens the plane or train rule sheet depending on startType.
                showTicketRule();
                break;
            case R.id.iv_train_schedule_order:
                showTrainSchedule();
                break;
            case R.id.fab_order_add_account:
                // 关联到记账修改界面
                turnToAccount();
                break;
            case R.id.ll_plane_trip_bottom_order:
            case R.id.ll_train_trip_bottom_order:

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // The pay account number gets a "tel:" prefix; the fallback resource is parsed as
                // it stands, so it must already be a complete tel URI.
                if (null != payAccount && !TextUtils.isEmpty(payAccount.getServiceTelphone())) {
                    intent.setData(Uri.parse("tel:" + payAccount.getServiceTelphone()));
                } else {
                    intent.setData(Uri.parse(
                            getResources().getString(R.string.zyrf_customer_service_tel)));
                }
                startActivity(intent);

                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // 订单号-tv_order_num_train
        // 票号-tv_plane_ticket_num_order
        int id = v.getId();
        ClipboardManager cmb =
                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied, and returning false lets the long click
        // fall through.
        if (null != cmb) {
            if (id == R.id.tv_plane_ticket_num_order) {
                // Copies the trimmed text from index 4 on; this text was built in initPlaneOrder
                // from the txt_order_ticket_num format.
                cmb.setText(tvPlaneOrderTicketNum.getText().toString().trim().substring(4));
            } else if (id == R.id.tv_order_num_train) {
                // tvOrderNumTrain is set to the bare custom id in initTrainOrder, so the whole
                // text is copied.
                cmb.setText(tvOrderNumTrain.getText().toString().trim());
            }
            //copy success
            showTip(getResources().getString(R.string.tips),
                    "已复制票号到剪切板", "我知道了", null, false, null, null);
            // The same tip follows a copy from either view, and true consumes the long click.
            return true;
        }
        return false;
    }

    @Override
    protected void onStartRequest(String requestCodeParameter) {
        super.onStartRequest(requestCodeParameter);
        // Shows the swipe indicator while a request tracked by BaseActivity runs; onEndRequest
        // below clears it.
        coloredSwipe.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        super.onEndRequest();
        // Cleared only when still showing, since the pull handler may already have turned it off.
        if (coloredSwipe.isRefreshing()) {
            coloredSwipe.setRefreshing(false);
        }
    }
}
