/*
 * Shows one hotel's details and bookable rooms for a chosen stay, then hands a picked room to the
 * check-in step. onCreate reads the stay dates, trip type and hotel id from the Intent, and
 * receives the sticky Apply through EventBus. initView binds the views and calls initData, which
 * builds the room adapter, shows the dates, builds the request body and starts loadData. loadData
 * fetches the detail off the main thread and fills the header on the main thread, or closes the
 * screen when the response or the room list says nothing can be booked. onItemClick posts the
 * chosen room as a sticky event before opening BookingHotelCheckActivity.
 */
package com.obdevo.chailv.booking.activity.sscl.hotel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.HotelService;
import com.obdevo.chailv.booking.adapter.CollocationListAdapter;
import com.obdevo.chailv.booking.adapter.HotelListAdapter;
import com.obdevo.chailv.booking.entity.DetailRoomsBean;
import com.obdevo.chailv.booking.entity.HotelDetailData;
import com.obdevo.chailv.booking.entity.HotelDetailRequestBody;
import com.obdevo.chailv.booking.entity.HotelListData;
import com.obdevo.chailv.booking.entity.HotelRoomMessage;
import com.obdevo.chailv.booking.entity.HotelRoomsProductsBean;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.utils.SystemStatusManager;
import com.obdevo.chailv.view.ColoredSwipe;
import com.obdevo.chailv.view.TranslucentScrollView;
import com.obdevo.chailv.view.TranslucentToolBar;
import com.obdevo.chailv.view.rangedate.RangeDateView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

/**
 * Activity that also acts as click handler for the brief and surroundings rows, listener for the
 * scroll view's fade, and listener for the translucent toolbar's buttons.
 */
public class BookingHotelDetailActivity extends BaseActivity implements View.OnClickListener, TranslucentScrollView.TranslucentChangedListener, TranslucentToolBar.TranslucentToolBarClickListener {
    /**
     * Built in initData from hotelId, the two stay dates and the apply's company id; loadData only
     * sends a request when it is non-null.
     */
    private HotelDetailRequestBody requestBody;
    /**
     * Starts as an empty object and is replaced by the parsed response, so the brief and map
     * screens can be opened before loading ends.
     */
    public HotelDetailData hotelDetailData = new HotelDetailData();
    private ColoredSwipe srMain;
    private RecyclerView hotelType;
    public RelativeLayout hotelDataRL;
    private TextView date_title, date_cancel;
    private LinearLayout llayout_date;//日期选择布局

    private RangeDateView dateView;

    private TranslucentToolBar translucentToolBar;
    private TranslucentScrollView hotelScroll;
    private View header_rl;
    private ImageView detail_im;
    private TextView hotelName, hotelStars, hotelAddress, hotelBrief, hotelSurrounding, hotelCommen, hotelScore, hotelSurroundings;
    private TextView hotelNumberdays, hotelInDate, hotelOutDate;
    private TextView startWeek, endWeek;
    private ExpandableListView hotelListRecycler;
    private CollocationListAdapter adapter;
    /**
     * Replaced by the sticky Apply delivered through messageEventBus; a null event keeps this
     * default.
     */
    public Apply apply = new Apply();
    private String TAG = "BookingHotelDetailActivity";
    /**
     * Check-in and check-out times in milliseconds from the "indate" and "outdate" extras; 0 when
     * an extra is absent, which stops dateForWeed from running.
     */
    private long startTime, endTime;
    /**
     * Rooms from the last parsed detail; an empty list makes the screen close as sold out.
     */
    private List<DetailRoomsBean> listSupplierData = new ArrayList<>();

    /**
     * Set in the subscriber's onStart to the time the request began.
     */
    Long ThreadstartTime = (long) 0;
    public static String CHECK_DATE = "check_date";
    /**
     * The "start_type" extra, -1 when absent; passed to the adapter and on to the check screen.
     */
    private int type;
    public static String CHECK_HOTELDETAIL_DATA = "detail_hoteldetail_data";
    public static String CHECK_ROOM_DATA = "check_room_data";
    public static String CHECK_ROOM_DETAIL = "detail_rooms";
    public static String CHECK_ORDER = "check_order";
    private String hotelId;

    /**
     * Intent extra key under which the whole HotelDetailData goes to the brief and map screens.
     */
    public static String CHOOSE_DETAILDATE = "detail_date";


    /**
     * Fills the date header for a stay and tells the adapter the same range, so adapter must
     * already exist. The night count comes from DateUtils.getDaysBetween; if that returns 2, the
     * label reads "2晚".
     */
    private void dateForWeed(long startTime, long endTime) {
        String datStart = DateUtils.getAccountDate(startTime);//入住时间
        String datEnd = DateUtils.getAccountDate(endTime);//离店时间
        String datStartDate = DateUtils.getCustomDate(startTime, "M月d日");
        String datEndDate = DateUtils.getCustomDate(endTime, "M月d日");
        int numberDays = DateUtils.getDaysBetween(startTime, endTime);//入住天数
        String startTimeWeek = DateUtils.getDateToChinese(startTime);
        String endTimeWeek = DateUtils.getDateToChinese(endTime);

        hotelInDate.setText(datStartDate);//入住时间
        hotelOutDate.setText(datEndDate);//离店时间
        startWeek.setText(startTimeWeek + " 入住");
        endWeek.setText(endTimeWeek + " 离店");
        hotelNumberdays.setText(numberDays + "晚");//入住天数
        adapter.checkDate(startTime, endTime);
    }

    /**
     * The adapter is created before anything else here because dateForWeed and onItemClick both
     * use it.
     */
    protected void initData() {
        adapter = new CollocationListAdapter(BookingHotelDetailActivity.this, hotelListRecycler);
        if (apply != null) {
            adapter.setDataApply(apply, type);
            hotelListRecycler.setAdapter(adapter);
            // Opens the first room group so at least one list of products shows without a tap.
            hotelListRecycler.expandGroup(0);
        }
        // Skips the header when either date is 0, i.e. when the Intent carried no date.
        if (startTime != 0 && endTime != 0) {
            dateForWeed(startTime, endTime);
        }

        requestBody = new HotelDetailRequestBody();
        requestBody.setHotelId(hotelId);
        requestBody.setCheckinDate(DateUtils.getAccountDate(startTime));
        requestBody.setCheckoutDate(DateUtils.getAccountDate(endTime));
        requestBody.setCompanyId(apply.getCompanyId());
        // The request is sent before the item-click handler is set; the handler is needed only
        // once rooms are shown.
        loadData();
        onItemClick();
    }

    /**
     * Binds every view first and only then calls initData, because initData and the response
     * handler write into these fields.
     */
    protected void initView() {
        // Inflated with no parent, so these date views are held in fields but not placed on the
        // screen here.
        View dateView = getLayoutInflater().inflate(R.layout.hotel_select_date, null);
        llayout_date = dateView.findViewById(R.id.ll_date);
        this.dateView = dateView.findViewById(R.id.range_date_view);
        date_title = dateView.findViewById(R.id.date_title);
        date_cancel = dateView.findViewById(R.id.date_cancel);
        header_rl = findViewById(R.id.header_rl);
        translucentToolBar = findViewById(R.id.translucent_action_bar);
        // The toolbar starts see-through and is offset by the status bar height, since onCreate
        // lets content draw under the status bar on newer versions.
        translucentToolBar.setNeedTranslucent();
        translucentToolBar.setStatusBarHeight(getStatusBarHeight());
        translucentToolBar.setListener(this);
        hotelScroll = findViewById(R.id.translucent_scroll_view);
        hotelScroll.setTranslucentChangedListener(this);
        // The scroll view fades the toolbar toward colorAccent as it scrolls, reports the fade to
        // onTranslucentChanged, and uses header_rl as the pull-to-zoom header.
        hotelScroll.setTransView(translucentToolBar);
        hotelScroll.setTransColor(getResources().getColor(R.color.colorAccent));
        hotelScroll.setPullZoomView(header_rl);

        detail_im = findViewById(R.id.detail_im);
        hotelName = findViewById(R.id.hotel_detail_name);
        hotelStars = findViewById(R.id.hotel_detail_stars);
        hotelAddress = findViewById(R.id.hotel_detail_address);
        hotelBrief = findViewById(R.id.hotel_detail_brief);
        hotelBrief.setOnClickListener(this);
        hotelSurrounding = findViewById(R.id.hotel_detail_surrounding);
        hotelSurrounding.setOnClickListener(this);
        hotelCommen = findViewById(R.id.hotel_detail_commen);
        hotelScore = findViewById(R.id.hotel_score);
        hotelSurroundings = findViewById(R.id.hotel_detail_surroundings);
        hotelNumberdays = findViewById(R.id.hotel_detail_numberdays);
        hotelInDate = findViewById(R.id.hotel_detail_indate);
        hotelOutDate = findViewById(R.id.hotel_detail_outdate);
        startWeek = findViewById(R.id.hotel_in_week);
        endWeek = findViewById(R.id.hotel_out_week);
        hotelListRecycler = findViewById(R.id.hotel_detail_list);

        initData();
    }

    /**
     * Requests the detail on an io thread and handles the result on the main thread. The else
     * branch treats a missing request body as sold out.
     */
    private void loadData() {
        if (requestBody != null) {
            subscriptions.add(
                    NetUtils.getInstance(this)
                            .getHotelPlatformRetrofit()
                            .create(HotelService.class)
                            .getHotelDetail(requestBody)
                            .subscribeOn(Schedulers.io())
                            .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                                @Override
                                public Observable<CommonBean> call(CommonBean commonBean) {
                                    // An rc of 1 always schedules the screen to close: a toast
                                    // says the rooms are sold out when data is null, or shows the
                                    // server message otherwise, and after 200 ms the request ends
                                    // and the activity finishes.
                                    if (commonBean != null && commonBean.getRc() == 1) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (commonBean.getData() == null) {
                                                    SmartToast.show("酒店房间已售空，请重新查询");
                                                } else {
                                                    if (commonBean.getMsg() != null) {
                                                        Toast.makeText(BookingHotelDetailActivity.this, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                                actionHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        onEndRequest();
                                                        finish();
                                                    }
                                                }, 200);
                                            }
                                        });
                                    } else if (commonBean != null && commonBean.getRc() == 0) {
                                        // Every response, whatever its rc, is passed on unchanged
                                        // to the subscriber below.
                                        return Observable.just(commonBean);
                                    }
                                    return Observable.just(commonBean);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetHandleSubscriber(actionHandler, this) {
                                @Override
                                public void onError(Throwable e) {
                                    // An HTTP failure shows its status code; any other error shows
                                    // a network message. Both end the request but leave the screen
                                    // open.
                                    if (e instanceof HttpException) {
                                        SmartToast.show("请求服务器失败！错误代码：" + ((HttpException) e).code());
                                    } else {
                                        SmartToast.show("数据加载失败，请检查网络后退出重新尝试");
                                    }
                                    onEndRequest();
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    ThreadstartTime = System.currentTimeMillis();//获取开始时间；
                                }

                                @Override
                                public void onNext(CommonBean commonBean) {
                                    super.onNext(commonBean);
                                }

                                @RequiresApi(api = Build.VERSION_CODES.N)
                                @Override
                                protected void onSuccess(@Nullable JsonElement data) {
                                    // A null payload changes nothing on screen.
                                    if (data != null) {
                                        try {
                                            // Any exception while parsing or filling the views is
                                            // caught below, logged, and closes the screen through
                                            // roomsFinish.
                                            hotelDetailData = gson.fromJson(data, new TypeToken<HotelDetailData>() {
                                            }.getType());
                                            if (hotelDetailData != null) {
                                                // The adapter gets the data before the room count is
                                                // checked, so it holds the parsed rooms even when
                                                // the screen then closes.
                                                adapter.setData(hotelDetailData);
                                                listSupplierData = hotelDetailData.getRooms();
                                                // An empty room list closes the screen through
                                                // roomsFinish; only a non-empty list fills the
                                                // header.
                                                if (listSupplierData.size() > 0) {
                                                    onEndRequest();
                                                    if (!TextUtils.isEmpty(hotelDetailData.getTrafficGuide())) {
                                                        // The traffic guide is cut at the first "。", or
                                                        // failing that at the first "，". For example,
                                                        // "地铁站A口，步行5分钟。" becomes "地铁站A口，步行5分钟". With neither
                                                        // mark the text is not set.
                                                        if (hotelDetailData.getTrafficGuide().contains("。")) {
                                                            hotelSurroundings.setText(hotelDetailData.getTrafficGuide().substring(0, hotelDetailData.getTrafficGuide().indexOf("。")));
                                                        } else if (hotelDetailData.getTrafficGuide().contains("，")) {
                                                            hotelSurroundings.setText(hotelDetailData.getTrafficGuide().substring(0, hotelDetailData.getTrafficGuide().indexOf("，")));
                                                        }
                                                    }
                                                    String open_time = "";
                                                    String star_level = "";
                                                    // An open time of 0 means none, and the "开业" suffix
                                                    // is then left off.
                                                    if (hotelDetailData.getOpenTime() != 0) {//若酒店营业时间存在
                                                        open_time = DateUtils.getCustomDate(hotelDetailData.getOpenTime(), "yyyy年M月d日") + "开业";
                                                    }
                                                    // The star label is set only when stars is non-null.
                                                    // A value of "0" falls back to the category and adds
                                                    // two spaces. With an open time the label becomes
                                                    // the type, "酒店 | ", then the date in "yyyy年M月d日"
                                                    // form and "开业".
                                                    if (hotelDetailData.getStars() != null) {//若酒店等级存在
                                                        if (!hotelDetailData.getStars().equals("0")) {
                                                            star_level = HotelListAdapter.starsToType(hotelDetailData.getStars()) + "酒店";
                                                        } else {
                                                            star_level = (hotelDetailData.getCategory() == null ? "" : HotelListAdapter.starsToType(hotelDetailData.getCategory())) + "酒店" + "  ";
                                                        }
                                                        if (!open_time.equals("")) {
                                                            star_level = star_level + " | " + open_time;
                                                        }
                                                        hotelStars.setText(star_level);
                                                    }
                                                    hotelName.setText(hotelDetailData.getHotelName());
                                                    // The toolbar title gets the hotel name too;
                                                    // onTranslucentChanged decides when it is visible.
                                                    translucentToolBar.tvTitle.setText(hotelDetailData.getHotelName());
                                                    if (!TextUtils.isEmpty(hotelDetailData.getAddress())) {
                                                        // Unlike the traffic guide, the address is cut at
                                                        // the first "，" before it tries "。", and is shown
                                                        // whole when it has neither. For example,
                                                        // "中山路1号，近车站" shows "中山路1号".
                                                        if (hotelDetailData.getAddress().contains("，")) {
                                                            hotelAddress.setText(hotelDetailData.getAddress().substring(0, hotelDetailData.getAddress().indexOf("，")));
                                                        } else if (hotelDetailData.getAddress().contains("。")) {
                                                            hotelAddress.setText(hotelDetailData.getAddress().substring(0, hotelDetailData.getAddress().indexOf("。")));
                                                        } else {
                                                            hotelAddress.setText(hotelDetailData.getAddress());
                                                        }
                                                    }
                                                    // Loads the hotel picture into the header, with a
                                                    // placeholder drawable while it loads.
                                                    RequestBuilder<Drawable> requestBuilder = Glide.with(BookingHotelDetailActivity.this).load(hotelDetailData.getPicture());
                                                    requestBuilder.placeholder(R.drawable.ic_supplier_plane_bar);
                                                    requestBuilder.into(detail_im);
                                                    // A null score or "0.00%" shows "暂无评价"; any other
                                                    // value, such as "95%", shows "95%好评".
                                                    if (hotelDetailData.getScore() == null || hotelDetailData.getScore().equals("0.00%")) {
                                                        hotelScore.setText("暂无评价");
                                                    } else {
                                                        hotelScore.setText(hotelDetailData.getScore() + "好评");
                                                    }
                                                } else {
                                                    roomsFinish("酒店房间已售完");
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.i(TAG, "onSuccess: From JAon " + e.getMessage());
                                            roomsFinish("酒店房间已售完");
                                        }
                                    }
                                }
                            }));
        } else {
            roomsFinish("酒店房间已售完");
        }
    }

    /**
     * Handles a tapped product. The room data travels as a sticky HotelRoomMessage; the type and
     * dates travel as extras, so the check screen can read both.
     */
    private void onItemClick() {
        adapter.setBookingOrderItemClick(new CollocationListAdapter.OnBookingOrderItemClick() {
            @Override
            public void bookingOrderClick(HotelRoomsProductsBean hotelCollocationsBean, DetailRoomsBean detailRoomData) {
                Intent intent = new Intent(BookingHotelDetailActivity.this, BookingHotelCheckActivity.class);
                Bundle bundle = new Bundle();
                // The message is posted only when both detail and apply exist, but the check
                // screen is started in every case.
                if (hotelDetailData != null && apply != null) {
                    HotelRoomMessage hotelRoomMessage = new HotelRoomMessage();
                    hotelRoomMessage.setApply(apply);
                    hotelRoomMessage.setHotelDetailData(hotelDetailData);
                    hotelRoomMessage.setDetailRoomsBean(detailRoomData);
                    hotelRoomMessage.setRoomsProductsBean(hotelCollocationsBean);
                    // Sticky, so the message stays available to a subscriber that registers after
                    // startActivity.
                    EventBus.getDefault().postSticky(hotelRoomMessage);
                }
                bundle.putInt("start_type", type);
                bundle.putLong("indate", startTime);
                bundle.putLong("outdate", endTime);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the message and closes the screen after 100 ms. Appending an empty string turns a null
     * message into the text "null".
     */
    private void roomsFinish(final String str) {
        actionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SmartToast.show(str + "");
                onEndRequest();
                finish();
            }
        }, 100);

    }

    @Override
    public void onClick(View v) {
        // A tap does nothing unless RepeatedlyClickUtils.isNotFastClick returns true.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.hotel_detail_brief:
                    if (null != hotelDetailData) {
                        Intent intent = new Intent(this, BookingHotelBriefActivity.class);
                        // Sends the whole detail object; before loading ends this is the empty
                        // default object.
                        intent.putExtra(CHOOSE_DETAILDATE, hotelDetailData);
                        startActivity(intent);
                    }
                    break;
                case R.id.hotel_detail_surrounding:
                    if (null != hotelDetailData) {
                        Intent intent = new Intent(this, HotelMapActivity.class);
                        intent.putExtra(CHOOSE_DETAILDATE, hotelDetailData);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    @Override
    public void onIconLeftClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    /**
     * Once the fade alpha passes 88 the title shows and the left icon turns grey; at 88 or below
     * the title hides and the icon is the white back arrow. For example, alpha 120 shows the
     * title.
     */
    @Override
    public void onTranslucentChanged(int alpha) {
        translucentToolBar.tvTitle.setVisibility(alpha > 88 ? View.VISIBLE : View.GONE);
        translucentToolBar.iconLeft.setBackgroundResource(alpha > 88 ? R.drawable.icon_dropdown_grey : R.drawable.icon_back_white_large);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 创建状态栏的管理实例
            SystemStatusManager tintManager = new SystemStatusManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            // 设置一个颜色给系统栏
            tintManager.setStatusBarTintResource(R.color.colorAccent);
            getWindow().getDecorView().setFitsSystemWindows(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Registering before initView means a sticky Apply already posted reaches messageEventBus
        // on this main thread before initData reads apply.
        EventBus.getDefault().register(this);

        // The dates are read from the extras Bundle, while type and hotelId go through getIntent;
        // a missing "start_type" gives -1 and a missing date gives 0.
        final Bundle bundle = getIntent().getExtras();
        type = getIntent().getIntExtra("start_type", -1);
        startTime = bundle.getLong("indate");
        endTime = bundle.getLong("outdate");
        this.hotelId = getIntent().getStringExtra("BookingHotelDateId");
        initView();
    }

    /**
     * Looks up a dimen named status_bar_height in this app's package; when none is found the
     * identifier is 0 and the height returned is 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", getPackageName());
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(HotelListData listData) {
    }

    /**
     * Sticky subscriber that takes the Apply for this booking; a null event keeps the current
     * value.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(Apply mApply) {
        if (mApply != null) {
            this.apply = mApply;
        }
    }
}
