/*
 * Runs the hotel booking confirmation screen: it renders the chosen room, stay dates, nightly
 * prices and travellers, lets the user change room count, arrival time and travellers, then
 * validates the input and posts an order. The apply, hotel detail, rate product and room objects
 * arrive through a sticky EventBus message; the check-in and check-out timestamps arrive as intent
 * extras. onCreate registers with EventBus before initView, so those objects are filled in before
 * the views read them. initView wires the views, initData fills them, onItemClick attaches the
 * list callbacks, and querySatff loads the booker. On a successful order, payOrder hands a summary
 * to BookingHotelPayment.
 */
package com.obdevo.chailv.booking.activity.sscl.hotel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.HotelService;
import com.obdevo.chailv.booking.adapter.CheckInDetailAdapter;
import com.obdevo.chailv.booking.adapter.CheckPersonAdapter;
import com.obdevo.chailv.booking.adapter.CheckRoomAdapter;
import com.obdevo.chailv.booking.adapter.DetailRoomsLoadImageAdapter;
import com.obdevo.chailv.booking.adapter.TimeAdapter;
import com.obdevo.chailv.booking.entity.CheckInfo;
import com.obdevo.chailv.booking.entity.CheckList;
import com.obdevo.chailv.booking.entity.DetailImagesBean;
import com.obdevo.chailv.booking.entity.DetailRoomsBean;
import com.obdevo.chailv.booking.entity.HotelDetailData;
import com.obdevo.chailv.booking.entity.HotelPaymentEvent;
import com.obdevo.chailv.booking.entity.HotelRoomMessage;
import com.obdevo.chailv.booking.entity.HotelRoomsProductsBean;
import com.obdevo.chailv.booking.entity.OrderAppayBean;
import com.obdevo.chailv.booking.entity.ProductPricesBean;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonBeanSubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.traveller.activity.HotelSelectTravellerListActivity;
import com.obdevo.chailv.utils.CheckUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PopMenuUtil;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager;

import rx.android.schedulers.AndroidSchedulers;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

/**
 * Listens for its own clicks, the scroll of the page, and touches on the price-detail controls,
 * which all use the shared onTouch below.
 */
public class BookingHotelCheckActivity extends BaseActivity implements View.OnClickListener
        , NestedScrollView.OnScrollChangeListener, View.OnTouchListener {


    /**
     * Read from the "start_type" extra, with -1 when the extra is absent.
     */
    private int type;

    private Apply apply;
    /**
     * Check-in epoch milliseconds from the "indate" extra. It is 0 when the extra is missing, and
     * initData then skips the whole date and price block.
     */
    private long inTime;
    private long endTime;
    private TextView badType;
    private ImageView roomTypeIm;
    private TextView roomsDetail;
    //      入住时间，离店时间
    private TextView startDate;
    private TextView startWeek;
    private TextView endDate;
    private TextView endWeek;
    //    入住人，入住间数
    private RecyclerView personContent;
    private TextView roomsNum;
    private RelativeLayout roomsNumRlayout;
    private ImageView roomsFiltrate;//展开
    private EditText telephoneContent;
    private ImageView personIm;

    public static final int TYPE_HOTEL_ORIGINAL = 572000537;
    public static final int TYPE_HOTEL_ORDER = 572000544;
    public static final String CHECK_ROOMS_NUM = "check_rooms_num";
    //    订单提交的按钮
    private View viewPop;
    private View viewPopTime;
    private View viewPopOrder;
    private TextView bookDays;
    private TextView checkInDays;

    //展开房间
    private RecyclerView roomGV;
    private GridLayoutManager roomGVManager;

    private TextView explain;//说明文字内容
    //    房间数和日期
    private TextView rooms_number;
    private TextView totalPricePeople;

    private TextView facilityType;//酒店类型，服务
    //    取消规则
    private TextView backContent;
    //    下单按钮
    private FrameLayout placeOrderFrame;
    private AppBarLayout appBarLayout;

    //    详情
    private View viewPopBg;


    /**
     * Whether the room-count grid is open. Both the explain-row touch handler and the room-count
     * row click flip this same flag.
     */
    private boolean isExpanded = false;//展开全部

    //    支付界面
    private View payLayout;
    private LinearLayout ll_pay_pic;

    //    到店时间
    private TextView reachStoreTime;
    private RecyclerView mRecyclerCheckInDetail;//展示订单描述
    private TextView price;//总价
    private RecyclerView mRecyclerViewArrivalTime;//到店时间
    private LinearLayout payLLayout;//支付的容器
    /**
     * Position of the last arrival time the user picked. It stays -1 until timeOnClick runs.
     */
    private int currentIndex = -1;
    private LinearLayout check_charges_ll;

    private TextView addPrice;


    public static String COMMON_HOTEL_PAYMENT = "hotel_order_payment";
    public static String CHECK_ORDER = "check_order";
    public static String CHECK_DATE = "check_date";
    public static String CHECK_ROOM_DATA = "check_room_data";
    public static String CHECK_ROOM_DETAIL = "detail_rooms";

    private String TAG = "BookingHotelCheckActivity";

    /**
     * Placeholder until the sticky HotelRoomMessage replaces it with the hotel's real detail.
     */
    private HotelDetailData body = new HotelDetailData();
    private OrderAppayBean orderAppayBean = new OrderAppayBean();

    private Staff staff;
    private HotelRoomsProductsBean roomsProductsData;
    private DetailRoomsBean detailRooms;
    private CheckRoomAdapter checkRoomAdapter;
    private CheckPersonAdapter checkPersonAdapter;
    private NestedScrollView nestedScrollView;
    private TextView detailsCharges;
    private TextView titleRooms;

    private RelativeLayout header_rl;

    private String inDate;
    private String outDate;
    private TextView totalPrice;
    private CheckInDetailAdapter checkInDetailAdapter;
    /**
     * Reused between submits: prepareParam clears it and rebuilds one entry per traveller each
     * time.
     */
    private List<CheckList> checkLists;
    /**
     * Handed to CheckPersonAdapter at creation. onActivityResult swaps the field and the adapter
     * data for the list returned by the traveller picker.
     */
    private ArrayList<Traveller> travellers = new ArrayList<>();
    private TimeAdapter timeAdapter;
    /**
     * Indicator dots for the room photo pager. A new array is built each time the room detail
     * popup opens, and setImageBackground reads it.
     */
    private ImageView[] tips;
    private int mIndicatorSelectedResId = R.drawable.radiu_blue;
    private int mIndicatorUnselectedResId = R.drawable.radiu_gray;
    /**
     * Number of nights between check-in and check-out, as computed in initData.
     */
    private int day;
    String person;
    String phone;
    Bitmap bitmap;
    InputStream is;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_check);
        // Registering first matters: EventBus delivers a pending sticky HotelRoomMessage during
        // register(), and on the main thread it calls hotelEventBusa directly. apply, detailRooms
        // and roomsProductsData are therefore set before initView dereferences them.
        EventBus.getDefault().register(this);
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with at least one extra.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("start_type", -1);
        inTime = bundle.getLong("indate");
        endTime = bundle.getLong("outdate");
        initView();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 218 is the request code passed to startActivityForResult when the traveller picker
        // opens, so only that picker's result is handled here.
        if (requestCode == 218) {
            if (data != null) {
                ArrayList<Traveller> datas_dst = (ArrayList<Traveller>) data.getSerializableExtra("delivery_entity");
                // The field takes the returned list even when it is null, while the adapter keeps
                // its old data in that case.
                this.travellers = datas_dst;
                if (datas_dst != null) {
                    checkPersonAdapter.setData(datas_dst);
                    checkPersonAdapter.notifyDataSetChanged();
                }

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Binds every view and listener, then calls initData and querySatff. It reads detailRooms and
     * roomsProductsData straight away, so the sticky message must have arrived first.
     */
    protected void initView() {

        setTitle(body.getHotelName());

        badType = (TextView) findViewById(R.id.check_bad_type);
        roomTypeIm = (ImageView) findViewById(R.id.hotel_room_type_im);
        roomsDetail = (TextView) findViewById(R.id.check_rooms_detail);

        //      入住时间，离店时间
        startDate = (TextView) findViewById(R.id.check_start_date);
        startWeek = (TextView) findViewById(R.id.check_start_week);
        bookDays = (TextView) findViewById(R.id.check_book_days);
        endDate = (TextView) findViewById(R.id.check_end_date);
        endWeek = (TextView) findViewById(R.id.check_end_week);
        facilityType = (TextView) findViewById(R.id.check_facility_type);
        roomsNum = (TextView) findViewById(R.id.check_rooms_num);
//         间数(展开)

        roomsNumRlayout = (RelativeLayout) findViewById(R.id.check_rooms_num_rl);

        explain = (TextView) findViewById(R.id.check_explain);
        roomsFiltrate = (ImageView) findViewById(R.id.check_rooms_filtrate);

        personIm = (ImageView) findViewById(R.id.check_person_im);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nv_scroll);
        nestedScrollView.setOnScrollChangeListener(this);
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Title_Large);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
//         下单按钮
        placeOrderFrame = (FrameLayout) findViewById(R.id.hotel_place_order_frame);

//        取消规则
        backContent = (TextView) findViewById(R.id.back_that_content);

//        总价，
        totalPricePeople = (TextView) findViewById(R.id.tv_hotel_total_price_people);
        checkInDays = (TextView) findViewById(R.id.tv_hotel_check_in_days);
        rooms_number = (TextView) findViewById(R.id.rooms_number);
        // The capacity text goes into the explain string as given; when it is empty the string is
        // formatted with "2".
        if (!TextUtils.isEmpty(detailRooms.getCapacity())) {
            explain.setText(String.format(getString(R.string.tv_largest_check_sum), detailRooms.getCapacity()));
        } else {
            explain.setText(String.format(getString(R.string.tv_largest_check_sum), "2"));
        }
        mRecyclerCheckInDetail = (RecyclerView) findViewById(R.id.hotel_check_in_detail);
        // Shows one row per nightly price entry. initData later tells the adapter the night count
        // and room count.
        checkInDetailAdapter = new CheckInDetailAdapter(this, roomsProductsData.getProductPrices());
        mRecyclerCheckInDetail.setLayoutManager(new FullyLinearLayoutManager(this));
        mRecyclerCheckInDetail.setAdapter(checkInDetailAdapter);
//        到店时间
        reachStoreTime = (TextView) findViewById(R.id.check_reach_store_time);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_check_reach_store_time);
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Both down and move events set the arrow to match the price sheet, which this row
                // does not open or close.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (viewPopBg.getVisibility() == View.GONE) {
                            detailsCharges.setRotation(0.f);
                        } else {
                            detailsCharges.setRotation(180.f);
                        }
                        // timeAdapter is null when checkInToDayRules finds no hour slot left
                        // today. The touch then only sets the arrow and never opens the time
                        // sheet.
                        if (timeAdapter == null) break;
                        // With no earlier pick, the first slot is highlighted. The pay bar is
                        // hidden while the time sheet is toggled open or closed.
                        int position = timeAdapter.getSelectedPosition();
                        if (position < 0) {
                            timeAdapter.setSelectedPosition(0);
                        } else {
                            timeAdapter.setSelectedPosition(position);
                        }
                        timeAdapter.notifyDataSetChanged();
                        payLayout.setVisibility(View.GONE);
                        showTimeDetail();
                        break;
                }

                return false;
            }
        });
        // Arrival-time sheet: its own click (case ll_arrival_time_pop) and timeOnClick both hide
        // it and bring back the pay bar.
        viewPopTime = findViewById(R.id.ll_arrival_time_pop);
        viewPopOrder = findViewById(R.id.ll_order_pop);
        viewPopTime.setVisibility(View.GONE);
        viewPopTime.setOnClickListener(this);
        viewPopOrder.setOnClickListener(this);
        mRecyclerViewArrivalTime = (RecyclerView) findViewById(R.id.arrival_time_list);

        roomGV = (RecyclerView) findViewById(R.id.check_room_recycler);

        telephoneContent = (EditText) findViewById(R.id.check_telephone_content);
        personContent = (RecyclerView) findViewById(R.id.check_person_content);
        // Keeps the traveller list from taking focus away from the phone field while the page
        // scrolls.
        personContent.setFocusable(false);
        // viewPop is the animated sheet. showPriceDetail and showTimeDetail both slide it in and
        // out, each behind its own backdrop.
        viewPop = findViewById(R.id.cl_order_pop);
        // Same id as viewPopOrder, so both fields hold one backdrop view: a tap on it hides the
        // price backdrop directly, without the exit animation.
        viewPopBg = findViewById(R.id.ll_order_pop);
        viewPopBg.setVisibility(View.GONE);
        viewPopBg.setOnClickListener(this);
        payLayout = findViewById(R.id.pay_layout);
        ll_pay_pic = (LinearLayout) findViewById(R.id.ll_pay_pic);
//        总价
        price = (TextView) payLayout.findViewById(R.id.check_price);

        check_charges_ll = (LinearLayout) payLayout.findViewById(R.id.check_ll_details_charges);

        detailsCharges = (TextView) payLayout.findViewById(R.id.check_details_charges);
        TextView payButton = (TextView) payLayout.findViewById(R.id.check_pay);

        roomsDetail.setOnClickListener(this);
        // The arrow text, the pay picture strip and the charges row all go to the shared onTouch,
        // so each of them flips the arrow and toggles the price sheet.
        detailsCharges.setOnTouchListener(this);
        personIm.setOnClickListener(this);
        payButton.setOnClickListener(this);
        roomsNumRlayout.setOnClickListener(this);
        ll_pay_pic.setOnTouchListener(this);
        check_charges_ll.setOnTouchListener(this);


        RelativeLayout check_rl = (RelativeLayout) findViewById(R.id.rl_check_explain);
        check_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The fast-click gate lets through only the first of a gesture's down, move and up
                // events. The grid therefore toggles once per tap rather than once per event.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_UP:
                            isExpanded = !isExpanded;
                            int iconRes = isExpanded ? R.drawable.icon_top : R.drawable.icon_bottom;
                            roomsFiltrate.setImageResource(iconRes);
                            roomGV.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                            break;
                    }
                }


                return false;
            }
        });

        // initData must come first, since it creates checkPersonAdapter and the time adapter.
        // querySatff only fills the phone field once the network reply arrives.
        initData();
        querySatff();
    }

    /**
     * Fills the room header, facility line, cancel rule, room grid, traveller list, dates,
     * arrival-time slots and one-room price. It then calls onItemClick, after the time adapter has
     * been built so that its listener can be set.
     */
    protected void initData() {

        List<DetailImagesBean> rooms = detailRooms.getImages();
        // Only the first image's big picture is shown as the room thumbnail, with a placeholder
        // while it loads.
        if (rooms != null && detailRooms.getImages().size() > 0) {
            RequestBuilder<Drawable> load = Glide.with(this).load(detailRooms.getImages().get(0).getBigPicUrl());
            load.placeholder(R.drawable.ic_supplier_plane_bar);
            load.into(roomTypeIm);
        }
        // Each non-null part ends in "| " apart from the cancel type. For example breakfast "双早",
        // bed "大床", area "30", no window, no plan and cancel "不可取消" give "双早| 大床| 30㎡ | 不可取消".
        String breakfast = roomsProductsData.getBreakfastDesc() != null ? roomsProductsData.getBreakfastDesc() + "| " : "";
        String bedType = roomsProductsData.getBedType() != null ? roomsProductsData.getBedType() + "| " : "";
        String area = detailRooms.getArea() != null ? detailRooms.getArea() + "㎡ | " : "";
        String window = roomsProductsData.getWindowType() != null ? roomsProductsData.getWindowType() + "| " : "";
        String planName = roomsProductsData.getRatePlanName() != null ? roomsProductsData.getRatePlanName() + "| " : "";
        String cancelType = roomsProductsData.getCancelType() != null ? roomsProductsData.getCancelType() + "" : "";
        facilityType.setText(breakfast + bedType + area + window + planName + cancelType);
        // The cancel rule text is left as the layout had it when the product has no rule.
        if (roomsProductsData != null && roomsProductsData.getCancelRule() != null) {
            backContent.setText(roomsProductsData.getCancelRule());
        }
        // Five room-count choices per row. The grid stays hidden until the user expands it.
        roomGVManager = new GridLayoutManager(this, 5);
        roomGV.setLayoutManager(roomGVManager);
        checkRoomAdapter = new CheckRoomAdapter(this);
        roomGV.setAdapter(checkRoomAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);


        // New bookings start at one room. The adapter gets "1间" both here and in setRommsCount,
        // and the travellers from the apply replace the initial list when an apply exists.
        checkPersonAdapter = new CheckPersonAdapter(this, "1间", travellers);
        checkPersonAdapter.setLineView(false);
        personContent.setLayoutManager(linearLayoutManager);
        personContent.setAdapter(checkPersonAdapter);
        if (apply != null) {
            checkPersonAdapter.setData(apply.getTravellers());
        }
        // roomCapacity falls back to 2 for a missing or non-numeric capacity, which matches the
        // figure used in the second message.
        checkPersonAdapter.setRommsCount("1间");
        // A warning appears when the apply lists more travellers than the room holds. The message
        // names the room capacity when it is known, otherwise two.
        if (apply.getTravellers() != null && apply.getTravellers().size() > roomCapacity()) {
            if (!TextUtils.isEmpty(detailRooms.getCapacity())) {
                showTip(getResources().getString(R.string.tips), "一件房最多入住" + detailRooms.getCapacity() + "人，人数已经超标，可能会带来酒店预订失败问题", "我知道了", null, false, null, null);

            } else {
                showTip(getResources().getString(R.string.tips), "一件房最多入住2人，人数已经超标，可能会带来酒店预订失败问题", "我知道了", null, false, null, null);

            }
        }

//        房间描述
        if (detailRooms != null && detailRooms.getRoomName() != null) {
            String s = detailRooms.getRoomName();
            if (detailRooms.getRoomName().contains("(")) {
                String roomName = detailRooms.getRoomName();
                int i = roomName.indexOf("(");
                s = roomName.substring(0, i);
                badType.setText(s);
            } else {
                badType.setText(s);
            }
        }

        // inDate and outDate keep the DateUtils account-format strings that prepareParam sends as
        // the check-in and check-out dates. The "M月d日" and weekday strings are only for display.
        if (inTime != 0 && endTime != 0) {
            String tempInTime = DateUtils.getAccountDate(inTime);
            String tempEndTime = DateUtils.getAccountDate(endTime);
            inDate = tempInTime;
            outDate = tempEndTime;

            String inMok = DateUtils.getCustomDate(inTime, "M月d日");
            String outMok = DateUtils.getCustomDate(endTime, "M月d日");
            String inAPP = DateUtils.getDateToChinese(inTime);
            String outAPP = DateUtils.getDateToChinese(endTime);
            int day = 0;
            // The same night count sets the detail adapter's days and the "N晚" label. The
            // adapter's room count starts at 1, in step with the "1间" label.
            day = DateUtils.getDaysBetween(inTime, endTime);
            this.day = day;
            checkInDetailAdapter.setDays(day);
            checkInDetailAdapter.setRoomsNum(1);
            startDate.setText(inMok);
            endDate.setText(outMok);
            startWeek.setText("(" + inAPP + ")");
            endWeek.setText("(" + outAPP + ")");
            bookDays.setText(day + "晚");
//            判断当前订的是否是当天的酒店，
            if (inAPP.equals("今天")) {
                checkInToDayRules();

            } else {

                checkInAfterToDayRules();
            }
            // This sums every nightly price for a single room. Prices 280 and 300 give 580, shown
            // in the summary, the pay bar and the detail label.
            int totalPriceInt = 0;
            for (ProductPricesBean detail : roomsProductsData.getProductPrices()) {
                totalPriceInt += detail.getPrice();
            }
            totalPricePeople.setText("￥" + totalPriceInt);
            price.setText(totalPriceInt + "");
            checkInDays.setText("￥" + totalPriceInt);
            rooms_number.setText("共1间  ");
        }

        // Must stay after the check-in rules so that timeAdapter exists when its click listener is
        // attached.
        onItemClick();

    }

    /**
     * Attaches the traveller, room-count and arrival-time callbacks. The traveller callback does
     * nothing.
     */
    private void onItemClick() {
        checkPersonAdapter.setCheckPersonClickListener(new CheckPersonAdapter.OnItemCheckPersonClickListener() {
            @Override
            public void onCheckPersonClick(TextView view, int pos, String tvNum) {

            }
        });


        // Picking a room count closes the grid, updates the label and the traveller adapter, marks
        // the chosen cell and reprices the stay.
        checkRoomAdapter.setCheckRoomsClickListener(new CheckRoomAdapter.OnItemCheckRoomsClickListener() {
            @Override
            public void onCheckRoomsClick(TextView view, String[] roomsNumArr, int pos, String tvNum) {
                roomGV.setVisibility(View.GONE);
                roomsNum.setText(tvNum);
                checkPersonAdapter.setRommsCount(tvNum);
                checkRoomAdapter.setCurrentPos(pos);
                checkRoomAdapter.notifyDataSetChanged();

                // The one-room total is rebuilt from the nightly prices and multiplied by the room
                // count, which is position plus one. With prices 280 and 300, position 1 means 2
                // rooms and 1160.
                int totalPrice = 0;
                for (ProductPricesBean detail : roomsProductsData.getProductPrices()) {
                    totalPrice += detail.getPrice();
                }

                totalPrice = totalPrice * (pos + 1);
                totalPricePeople.setText("共￥" + totalPrice);
                // This label shows the new total price, for example "￥1860".
                checkInDays.setText("￥" + totalPrice);
                // Keeps the room count in the summary line and in the detail adapter equal to the
                // chosen grid position plus one.
                rooms_number.setText("共" + (pos + 1) + "间  ");
                checkInDetailAdapter.setRoomsNum((pos + 1));

                price.setText(totalPrice + "");
            }
        });

        // Only logs the room-count label when its focus changes.
        roomsNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.i(TAG, "onFocusChange: " + roomsNum.getText().toString());
            }
        });
        // Skipped when timeAdapter was never built. A non-null time becomes the arrival label, the
        // sheet closes and the pay bar shows again.
        if (timeAdapter != null) timeAdapter.setOnTimeClickListener(new TimeAdapter.OnTimeClickListener() {
            @Override
            public void timeOnClick(String time, int pos) {
                if (time != null) {
                    currentIndex = pos;
                    timeAdapter.setSelectedPosition(currentIndex);
                    reachStoreTime.setText(time);
                    viewPopTime.setVisibility(View.GONE);
                    payLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Sets a default arrival label for a check-in after today. The slot list passed to the adapter
     * is empty here, so the time sheet has no entries to pick from.
     */
    private void checkInAfterToDayRules() {
        ArrayList<String> timeList = new ArrayList<>();
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        // The cutoff is 12:00 on the current day; only the hour, minute and second are replaced in
        // the current calendar.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date toDayDate = calendar.getTime();
        long toDayTime = toDayDate.getTime();

        // One hour from now, formatted to the whole hour. At 09:40 it is 10:40, which shows as
        // "10:00"; at 11:30 it is 12:30, past the cutoff, so the label becomes "12:00".
        time = time + 3600 * 1000;
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:00");
        String HH2 = sdf2.format(time);
        if (time >= toDayTime) {
            HH2 = "12:00";
        }


        reachStoreTime.setText(HH2);


//        采用非当天的检查规则
        timeAdapter = new TimeAdapter(this, timeList);
        mRecyclerViewArrivalTime.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerViewArrivalTime.setAdapter(timeAdapter);
    }


    /**
     * Builds hourly arrival slots for a same-day check-in, from the next hour up to the end of
     * today, plus a final "00:00". The first slot becomes the default label.
     */
    private void checkInToDayRules() {

        ArrayList<String> timeList = new ArrayList<>();
        long time = System.currentTimeMillis();
        Date d1 = new Date(time);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        // The end of today is 23:59:00. The loop condition compares it with the fixed start time,
        // so the loop only ends through the break.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 00);
        Date toDayDate = calendar.getTime();

        long d1Time = d1.getTime();
        long toDayTime = toDayDate.getTime();

        String HH2 = "00:00";
        // 从当前时间起每小时一档，直到当天结束
        while (toDayTime > d1Time) {
            time = time + 3600 * 1000;
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:00");
            HH2 = sdf2.format(time);

            // Starting at 21:15, the loop adds "22:00" (22:15) and "23:00" (23:15); 00:15 is past
            // the cutoff, which gives ["22:00","23:00","00:00"] with "22:00" as the default label.
            if (time < toDayTime) {
                timeList.add(HH2);
            } else {
                // At 23:30 the first step already passes the cutoff, so the list is just "00:00".
                // After 23:59:00 the loop never runs, and neither the adapter nor the label is
                // set.
                timeList.add("00:00");
                if (timeList.size() > 0) {
                    reachStoreTime.setText(timeList.get(0));
                    timeAdapter = new TimeAdapter(this, timeList);
                    mRecyclerViewArrivalTime.setLayoutManager(new GridLayoutManager(this, 3));
                    mRecyclerViewArrivalTime.setAdapter(timeAdapter);
                }
                break;
            }

        }
    }


    /**
     * Reads the capacity as a whole number after trimming: " 3 " gives 3. A null capacity
     * (NullPointerException) and an empty or non-numeric one (NumberFormatException) both return
     * the fallback of 2.
     */
    private int roomCapacity() {
        try {
            return Integer.parseInt(detailRooms.getCapacity().trim());
        } catch (RuntimeException e) {
            return 2;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so a closed screen no longer receives hotel
        // messages.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sticky delivery on the main thread hands over the last posted HotelRoomMessage even though
     * it was posted before this screen existed. Each message replaces all four booking objects.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hotelEventBusa(HotelRoomMessage hotelRoomMessage) {
        if (hotelRoomMessage != null) {
            apply = hotelRoomMessage.getApply();
            body = hotelRoomMessage.getHotelDetailData();
            roomsProductsData = hotelRoomMessage.getRoomsProductsBean();
            detailRooms = hotelRoomMessage.getDetailRoomsBean();


        }

    }


    @Override
    public void onClick(View v) {


        // All clicks pass the shared fast-click gate, so a quick second tap on any of these views
        // is ignored.
        if (RepeatedlyClickUtils.isNotFastClick()) {
//            根据不同的状态显示不同的界面
            switch (v.getId()) {
//                房间明细
                case R.id.check_rooms_detail: {

                    // A new popup view is inflated for every open, so the indicator dots and pager
                    // below start from nothing each time.
                    View popView = LayoutInflater.from(this).inflate(R.layout.rooms_detail_layout, null, false);

                    TextView titleRooms = (TextView) popView.findViewById(R.id.title_rooms);
                    TextView TV_bed = popView.findViewById(R.id.rooms_bed);
                    TextView TV_sizes = popView.findViewById(R.id.rooms_person);
                    TextView TV_breakfast = popView.findViewById(R.id.rooms_breakfast);
                    TextView TV_window = popView.findViewById(R.id.rooms_window);
                    TextView TV_cancel_rule = popView.findViewById(R.id.cancel_rule);

                    LinearLayout ll_pop_dot = (LinearLayout) popView.findViewById(R.id.ll_main_dot);
                    ViewPager vpPopIm = (ViewPager) popView.findViewById(R.id.im_rooms);


//        潮标添加
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                    params.rightMargin = 20;

                    // One dot per image, with the first one selected to match the pager's starting
                    // page 0. With no images, no pager adapter is set.
                    if (detailRooms.getImages() != null && detailRooms.getImages().size() > 0) {
                        tips = new ImageView[detailRooms.getImages().size()];
                        for (int j = 0; j < detailRooms.getImages().size(); j++) {
                            ImageView imageView1 = new ImageView(this);
                            imageView1.setLayoutParams(params);
                            if (j == 0) {
                                imageView1.setImageResource(mIndicatorSelectedResId);
                            } else {
                                imageView1.setImageResource(mIndicatorUnselectedResId);
                            }
                            tips[j] = imageView1;
                            ll_pop_dot.addView(imageView1);
                        }

                        vpPopIm.setAdapter(new DetailRoomsLoadImageAdapter(detailRooms.getImages(), this));
                        vpPopIm.setCurrentItem(0);
                        vpPopIm.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                // The modulo maps any page index onto a dot. For example page 7
                                // with 5 images lights dot 2.
                                setImageBackground(i % detailRooms.getImages().size());
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });
                    }


//        房型名字
                    if (roomsProductsData.getHotelRoom() != null) {
                        String s = roomsProductsData.getHotelRoom().getRoomName();
                        if (roomsProductsData.getHotelRoom().getRoomName().contains("(")) {
                            String roomName = roomsProductsData.getHotelRoom().getRoomName();
                            int i = roomName.indexOf("(");
                            s = roomName.substring(0, i);
                        }
                        titleRooms.setText(s);
                    }

//        床铺类型
                    TV_bed.setText(roomsProductsData.getBedType());
                    // The capacity is formatted into the guest-count line, with 2 as the fallback,
                    // just as in the explain text.
                    if (!TextUtils.isEmpty(detailRooms.getCapacity())) {
                        TV_sizes.setText(String.format(getString(R.string.tv_rooms_person_largest_check_sum), detailRooms.getCapacity()));
                    } else {
                        TV_sizes.setText(String.format(getString(R.string.tv_rooms_person_largest_check_sum), "2"));

                    }

                    // The row found as rooms_window shows the capacity text when present and is
                    // hidden otherwise. Breakfast and cancel rule rows below are likewise hidden
                    // when their text is empty.
                    if (!TextUtils.isEmpty(detailRooms.getCapacity())) {
                        TV_window.setText(detailRooms.getCapacity());
                    } else {
                        TV_window.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(roomsProductsData.getBreakfastDesc())) {
                        TV_breakfast.setText(roomsProductsData.getBreakfastDesc());
                    } else {
                        TV_breakfast.setVisibility(View.GONE);
                    }


                    if (!TextUtils.isEmpty(roomsProductsData.getCancelRule())) {
                        TV_cancel_rule.setText(roomsProductsData.getCancelRule());
                    } else {
                        TV_cancel_rule.setVisibility(View.GONE);
                    }


                    popView.findViewById(R.id.close_rooms).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopMenuUtil.dismissPopMenu();
                        }
                    });

                    // Closes any popup still open before the new one is anchored below the room
                    // detail link.
                    if (PopMenuUtil.isShowingPopMenu()) {
                        PopMenuUtil.dismissPopMenu();
                    }

                    PopMenuUtil.showPopMenu(popView, roomsDetail, this, Gravity.BOTTOM);
                }

                break;

                //                房间数
                case R.id.check_rooms_num_rl: {
                    // Same toggle as the explain-row touch handler, sharing isExpanded, the arrow
                    // icon and the grid visibility.
                    isExpanded = !isExpanded;
                    int i = isExpanded ? R.drawable.icon_top : R.drawable.icon_bottom;
                    roomsFiltrate.setImageResource(i);
                    roomGV.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                }

                break;


//                联系人
                case R.id.check_person_im:
                    // The picker gets the current list, the apply's own travellers and the company
                    // id. It also gets the capacity when known and the room-count label, so it can
                    // size its choice.
                    Intent intent = new Intent(this, HotelSelectTravellerListActivity.class);
                    intent.putExtra("delivery_entity", checkPersonAdapter.getTravellersList());
                    intent.putExtra("simple_data", apply.getCompanyId());
                    intent.putExtra("COMMON_TYPE_CREATE", false);
                    if (!TextUtils.isEmpty(detailRooms.getCapacity())) {
                        intent.putExtra("COMMON_TYPE_CAPACITY", detailRooms.getCapacity());
                    }
                    intent.putExtra("delivery_entity_sub", apply.getTravellers());
                    // The key is the same text as CHECK_ROOMS_NUM, and the label passed looks like
                    // "2间".
                    intent.putExtra("check_rooms_num", roomsNum.getText().toString().trim());
                    intent.putExtra("start_type", 3);
                    intent.putExtra("COMMON_TYPE_BTNSHOW", false);
                    intent.putExtra("COMMON_TYPE_IVNEXTSHOW", false);
                    intent.putExtra("FROM_TYPE", Order.Companion.getTYPE_HOTEL());
                    intent.putExtra("delivery_entity_data", apply);
                    // The result returns to onActivityResult under code 218.
                    startActivityForResult(intent, 218);
                    break;
                // A tap on the time backdrop closes the time sheet without the exit animation and
                // brings the pay bar back.
                case R.id.ll_arrival_time_pop:
                    payLayout.setVisibility(View.VISIBLE);
                    viewPopTime.setVisibility(View.GONE);
                    break;
                case R.id.ll_order_pop:

                    // The arrow is reset because the price backdrop is hidden here directly, not
                    // through showPriceDetail.
                    detailsCharges.setRotation(0.f);
                    viewPopOrder.setVisibility(View.GONE);

                    break;

                case R.id.check_pay:
                    // 创建订单
                    if (prepareParam()) {
                        // The order is posted only when prepareParam returns true. Otherwise it
                        // has already shown a toast for the first failed check.
                        payOrder(orderAppayBean);
                    }

                    break;
            }


        }
    }

    /**
     * Checks the phone, travellers and booker, then builds a new orderAppayBean. It returns true
     * only when all checks pass; each failure shows one message and returns false.
     */
    private boolean prepareParam() {
//        电话不能为空
        if (TextUtils.isEmpty(telephoneContent.getText()) || !CheckUtils.isPhone(telephoneContent.getText().toString())) {
            Toast.makeText(this, R.string.error_phone_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (staff != null) {
            staff.setStaffUserPhone(telephoneContent.getText().toString());
        }

        // 出行人检验
        if (CommonUtils.INSTANCE.isListEmpty(checkPersonAdapter.getTravellersList())) {
            Toast.makeText(this, String.format(getResources().getString(R.string.tip_select_info), "请填写入住人员"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The list is created on first use and emptied on later submits, so a repeated attempt
        // does not duplicate guests.
        if (checkLists == null) {
            checkLists = new ArrayList<>();
        }
        if (!CommonUtils.INSTANCE.isListEmpty(checkLists)) {
            checkLists.clear();
        }

        // Every traveller must have an id list. One without it stops the whole submit before any
        // guest entries are built.
        for (Traveller traveller : checkPersonAdapter.getTravellersList()) {
            if (traveller.getIdList() == null) {
                SmartToast.show(getString(R.string.plan_booking_old_traveller_tip));
                return false;
            }
        }

        // Each guest entry copies only email, phone, name and ID number from its traveller.
        for (Traveller traveller : checkPersonAdapter.getTravellersList()) {
            CheckList checkList = new CheckList();
            checkList.setCheckinerEmail(traveller.getEmail());
            checkList.setCheckinerPhone(traveller.getPhone());
            checkList.setCheckinerName(traveller.getName());
            checkList.setCheckinerIdCardNum(traveller.getIdNumber());
            checkLists.add(checkList);
        }
        // The request object is replaced on each attempt, so nothing left over from a failed
        // earlier attempt carries into it.
        orderAppayBean = new OrderAppayBean();
        orderAppayBean.setApplyForId(apply.getApplyId());
        if (roomsProductsData != null) {
            Log.i(TAG, "prepareParam:body  " + body.toString());
            Log.i(TAG, "prepareParam: " + roomsProductsData.toString());

            if (roomsProductsData != null) {

                orderAppayBean.setSupplierId(roomsProductsData.getSupplierId());
                orderAppayBean.setProductId(roomsProductsData.getId());
                // An empty arrival label only shows a toast. The check does not stop, and both
                // arrival times stay unset.
                if (!TextUtils.isEmpty(reachStoreTime.getText().toString())) {
                    orderAppayBean.setArrivalEarlyTime(reachStoreTime.getText().toString());
                    orderAppayBean.setArrivalLateTime(reachStoreTime.getText().toString());
                } else {
                    Toast.makeText(this, "到店时间", Toast.LENGTH_SHORT).show();
                }
                // Ordering needs the booker loaded by querySatff, with a staff id. Until that
                // reply arrives, the pay button gets the incomplete-room message.
                if (staff != null) {
                    if (staff.getStaffId() != null) {
                        orderAppayBean.setBookerNum(staff.getStaffId()); // 预定人         用户编号
                        orderAppayBean.setBookerName(staff.getStaffUserName());//预定人姓名
                        orderAppayBean.setBookerMobile(staff.getStaffUserPhone());//预定人电话
                        orderAppayBean.setContactName(checkPersonAdapter.getTravellersList().get(0).getName());//联系人姓名
                        orderAppayBean.setContactPhone(checkPersonAdapter.getTravellersList().get(0).getPhone());//联系人电话
                        orderAppayBean.setContactEmail(checkPersonAdapter.getTravellersList().get(0).getEmail());//联系人邮箱
                        orderAppayBean.setCheckinDate(inDate);
                        orderAppayBean.setCheckoutDate(outDate);//离店时间
                        // The room count is the number before "间" in the label: "3间" gives 3. The
                        // first traveller also supplies the contact name, phone and email.
                        orderAppayBean.setRoomCount(Integer.parseInt(roomsNum.getText().toString().substring(0, roomsNum.getText().toString().indexOf("间"))));//房间数
                        orderAppayBean.setCheckiners(checkLists);
//                        表明已经填写完全了，
                        return true;
                    } else {
                        Toast.makeText(this, "房间信息不全，无法支付", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    Toast.makeText(this, "房间信息不全，无法支付", Toast.LENGTH_SHORT).show();
                    return false;
                }


            } else {
                return false;
            }
        } else {
            Toast.makeText(this, "房间信息不全，无法支付", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 查询员工信息
     */
    private void querySatff() {
        // The request body is {"select":[staffId]}, asking the company's staff list for the
        // apply's staff member only.
        JsonObject paramsJson = new JsonObject();
        List<String> staffIdList = new ArrayList(1);
        staffIdList.add(apply.getStaffId());
        paramsJson.add("select", gson.toJsonTree(staffIdList));
        NetUtils.getInstance(this).getStaffs(apply.getCompanyId(), paramsJson, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(@Nullable JsonElement result) {
                // The reply is parsed as a list of staff. The first entry becomes the booker and
                // is cached in preferences under its company id.
                ArrayList<Staff> datas = gson.fromJson(result, new TypeToken<ArrayList<Staff>>() {
                }.getType());
                if (!CommonUtils.INSTANCE.isListEmpty(datas)) {
                    staff = datas.get(0);
//                    为员工的基本信息添加缓冲
                    PreferenceUtils.getInstance(BookingHotelCheckActivity.this).addCompanyStaff(staff.getCompanyId(), staff);
                }
                // With a booker, the phone field is prefilled with the booker's number. Without
                // one it is cleared and made focusable so the user can type a number.
                if (staff != null) {
                    telephoneContent.setText(staff.getStaffUserPhone());
                } else {

                    telephoneContent.setText("");
                    telephoneContent.setFocusable(true);

                }

            }
        });
    }


    /**
     * Posts the order to the hotel service on an IO thread and handles the reply on the main
     * thread. The subscription is added to subscriptions, which the base activity holds.
     */
    private void payOrder(OrderAppayBean orderAppayBean) {
        Log.i(TAG, "payOrder: " + orderAppayBean.toString());
        subscriptions.add(NetUtils.getInstance(this).getHotelPlatformRetrofit()
                .create(HotelService.class)
                .getOrderApply(orderAppayBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        BookingHotelCheckActivity.this.onEndRequest();
                    }

                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A HttpException reports its status code; any other error is treated as a
                        // network failure. Both end the loading state, like onCompleted.
                        if (e instanceof HttpException) {
                            Toast.makeText(BookingHotelCheckActivity.this, "请求服务器失败！错误代码：" + ((HttpException) e).code(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BookingHotelCheckActivity.this, "数据加载失败，请检查网络后退出重新尝试", Toast.LENGTH_SHORT).show();
                        }
                        BookingHotelCheckActivity.this.onEndRequest();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        BookingHotelCheckActivity.this.onStartRequest(getString(R.string.message_loading));
                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        // Only rc 0 and rc 1 are handled: 0 opens payment, 1 shows the server
                        // message, and any other code leaves the screen unchanged.
                        if (commonBean.getRc() == 0) {
                            // 信息封装
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The summary is read from the labels on screen, so it matches
                                    // what the user saw: dates, nights, facility line, room name,
                                    // total and phone.
                                    CheckInfo info = new CheckInfo();
                                    info.setStartDate(startDate.getText().toString());
                                    info.setStartWeek(startWeek.getText().toString());
                                    info.setEndWeek(endWeek.getText().toString());
                                    info.setEndDate(endDate.getText().toString());
                                    info.setBookDays(bookDays.getText().toString());
                                    info.setCheckFacilityType(facilityType.getText().toString());
                                    if (!TextUtils.isEmpty(body.getHotelName())) {
                                        info.setHotelName(body.getHotelName());

                                    }

                                    info.setHotelRoomsName(badType.getText().toString());
                                    if (!TextUtils.isEmpty(body.getAddress())) {
                                        info.setHotelAddress(body.getAddress());

                                    }
                                    // The reply's data element is read as a string and used as the
                                    // order id for payment.
                                    info.setOrderId(commonBean.getData().getAsString());
                                    info.setTotalAmount(price.getText().toString());
                                    info.setCheckPersonPhone(telephoneContent.getText().toString());
                                    info.setRoomsNumber(checkInDetailAdapter.getRoomsNum());
                                    if (detailRooms.getImages() != null && detailRooms.getImages().size() > 0) {
                                        info.setBigPicUrl(detailRooms.getImages().get(0).getBigPicUrl());

                                    }
                                    if (!TextUtils.isEmpty(roomsProductsData.getCancelRule())) {
                                        info.setCancelRule(roomsProductsData.getCancelRule());
                                    }

                                    HotelPaymentEvent hotelPaymentEvent = new HotelPaymentEvent();
                                    hotelPaymentEvent.setCheckInfo(info);
                                    hotelPaymentEvent.setPersonLis(checkPersonAdapter.getTravellersList());
                                    hotelPaymentEvent.setRoomsProductsBean(roomsProductsData);
                                    hotelPaymentEvent.setRoomsBean(detailRooms);

                                    Intent intent = new Intent(BookingHotelCheckActivity.this, BookingHotelPayment.class);
                                    // The event is both posted sticky and put into the intent
                                    // under COMMON_HOTEL_PAYMENT, so the payment screen can read
                                    // it either way.
                                    EventBus.getDefault().postSticky(hotelPaymentEvent);
                                    intent.putExtra(COMMON_HOTEL_PAYMENT, hotelPaymentEvent);
                                    startActivity(intent);

                                }
                            });
                        } else if (commonBean.getRc() == 1) {

                            // A toast shows the server's message for rc 1, and the user stays on
                            // this screen to change the order.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BookingHotelCheckActivity.this, commonBean.getMsg(), Toast.LENGTH_SHORT).show();

                                }
                            });

                        }


                    }
                }));
    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Selects the dot whose index equals selectItems and unselects the rest. An index outside
        // the array leaves every dot unselected.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setImageResource(mIndicatorSelectedResId);
            } else {
                tips[i].setImageResource(mIndicatorUnselectedResId);
            }
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // At a scroll offset of 34 pixels or more, and below it, the toolbar keeps a transparent
        // background.
        if (scrollY >= 34) {
            toolbar.setBackgroundResource(R.color.transparent);
        } else {
            toolbar.setBackgroundResource(R.color.transparent);
        }

    }


    /**
     * 展示订单详情
     */
    private void showPriceDetail() {
        // Opens or closes the price sheet, depending on whether its backdrop is currently gone.
        List<ProductPricesBean> productPrices = roomsProductsData.getProductPrices();


//             添加布局容器
        if (viewPopBg.getVisibility() == View.GONE) {
            // Once the page is scrolled 34 pixels or more, the app bar is shown at 0.9 alpha while
            // the sheet is open; the exit path hides it again.
            if (nestedScrollView.getScrollY() >= 34) {
                appBarLayout.setVisibility(View.VISIBLE);
                appBarLayout.setAlpha(0.9f);
            }
            viewPopBg.setVisibility(View.VISIBLE);
            // The toolbar is dimmed to half opacity while the sheet is open and restored to full
            // when the exit animation ends.
            toolbar.setAlpha(0.5f);
            Animation animation = AnimationUtils.loadAnimation(BookingHotelCheckActivity.this, R.anim.dailog_attachment_pop_enter);
            // Both directions run for 300 ms, overriding whatever duration the animation resource
            // sets.
            animation.setDuration(300);
            viewPop.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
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
            // Closing starts the exit animation first. The backdrop and sheet are hidden only in
            // onAnimationEnd, so they stay visible while the sheet slides out.
            Animation animation = AnimationUtils.loadAnimation(BookingHotelCheckActivity.this, R.anim.dailog_attachment_pop_exit);
            animation.setDuration(300);
            viewPop.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The app bar is hidden on every close, even when opening did not show it.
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
     * 展示到店时间详情
     */
    private void showTimeDetail() {

        // Same flow as showPriceDetail, but keyed on and toggling the arrival-time backdrop. Both
        // use the same animated sheet.
        if (viewPopTime.getVisibility() == View.GONE) {
            if (nestedScrollView.getScrollY() >= 34) {
                appBarLayout.setVisibility(View.VISIBLE);
                appBarLayout.setAlpha(0.9f);
            }
            viewPopTime.setVisibility(View.VISIBLE);
            toolbar.setAlpha(0.5f);
            Animation animation = AnimationUtils.loadAnimation(BookingHotelCheckActivity.this, R.anim.dailog_attachment_pop_enter);
            animation.setDuration(300);
            viewPop.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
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
            Animation animation = AnimationUtils.loadAnimation(BookingHotelCheckActivity.this, R.anim.dailog_attachment_pop_exit);
            animation.setDuration(300);
            viewPop.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    appBarLayout.setVisibility(View.GONE);
                    viewPop.setVisibility(View.GONE);

                    viewPopTime.setVisibility(View.GONE);
                    toolbar.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

    }


    /**
     * Shared by the arrow text, the pay picture strip and the charges row. Returning false passes
     * the event on to the view's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // The arrow flips between 0 and 180 degrees, and the price sheet then toggles.
                    // The fast-click gate keeps one gesture from toggling it several times.
                    if (180.f == detailsCharges.getRotation()) {
                        detailsCharges.setRotation(0.f);
                    } else {
                        detailsCharges.setRotation(180.f);
                    }

//                    抽取显示订单方法
                    showPriceDetail();
                    break;
            }


        }
        // 注意返回值
        return false;
    }


}
