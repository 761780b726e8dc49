/*
 * Lists the trains between two stations for one travel date and lets the user change the date,
 * sort, filter by train type, station and seat class, move trains without counted seats to the
 * end, and open seat selection. Startup runs initView, initPopView, initAction, initPopData and
 * initData in that order, and showData then sends the first search with the shared paramMap. Each
 * successful search replaces originalTrains. The filters rebuild the shown list from it via
 * commonFilter, re-sort it via filterTimeType and, while the ticket toggle is on, reorder it via
 * hasTicketFirst. After the first confirm, the station and seat popup logs changes in againAdd and
 * againRemove so that cancel can roll them back.
 */
package com.obdevo.chailv.booking.activity.sscl.train;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.BookingService;
import com.obdevo.chailv.booking.ChooseBookingDateActivity;
import com.obdevo.chailv.booking.adapter.ChoosePlaneFliterItemSelectAdapter;
import com.obdevo.chailv.booking.adapter.ChoosePlaneFliterItemdapter;
import com.obdevo.chailv.booking.adapter.ChoosePlaneFliterMenuAdapter;
import com.obdevo.chailv.booking.adapter.ChooseTrainListAdapter;
import com.obdevo.chailv.booking.adapter.TrainTypeAdapter;
import com.obdevo.chailv.booking.entity.FliterBean;
import com.obdevo.chailv.booking.entity.Train;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonBeanSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.entity.TrainOrder;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.PopMenuUtil;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.ColoredSwipe;
import com.obdevo.chailv.view.CustomerProgressDialog;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A single onClick handles the date controls, the four filter bar buttons and the popup buttons,
 * dispatching on the clicked view's id.
 */
public class ChooseTrainListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by initData. START_TYPE picks normal booking or order change.
     * SIMPLE_DATA and SIMPLE_DATA_SUB are the from and to stations, and SIMPLE_DATA_SUB2 asks for
     * the high-speed type to be preselected. SIMPLE_DATA_THIRD is the travel date in milliseconds,
     * SIMPLE_ENTITY is the Apply and SIMPLE_ENTITY_SUB is the TrainOrder.
     */
    public static final String START_TYPE = "START_TYPE";
    public static final String SIMPLE_DATA = "SIMPLE_DATA";
    public static final String SIMPLE_DATA_SUB = "SIMPLE_DATA_SUB";
    public static final String SIMPLE_DATA_SUB2 = "SIMPLE_DATA_SUB2";
    public static final String SIMPLE_DATA_THIRD = "SIMPLE_DATA_THIRD";
    public static final String SIMPLE_DATA_FROM_DEPTH = "SIMPLE_DATA_FROM_DEPTH";
    public static final String SIMPLE_DATA_TO_DEPTH = "SIMPLE_DATA_TO_DEPTH";
    public static final String SIMPLE_ENTITY = "SIMPLE_ENTITY";
    public static final String SIMPLE_ENTITY_SUB = "SIMPLE_ENTITY_SUB";
    /**
     * Start type used when the caller passes none. In this mode initData reads applyForId from the
     * Apply extra, so that extra must be present.
     */
    public static final int START_TYPE_DEFAULT = 0;

    /**
     * Type tags stored in FliterBean: 0 marks departure-time sort options and 1 marks car-type
     * options. Both lists are shown through the same typeAdapter, and setTypeText uses this tag to
     * tell them apart.
     */
    private static final int[] BOTTOM_SELECT_TYPE = {0, 1, 2};
    /**
     * Titles of the two left-hand entries in the station and seat popup. addSubItem compares a
     * menu entry's title with these to decide which option list to build.
     */
    private static final String[] OTHER_TYPE_TITLE = {"选择车站", "坐席类别"};
    /**
     * Serves both as the FliterBean type of the popup options and as the row of their menu entry,
     * because the code passes getType() to fliterMenuAdapter.getItem and notifyItemChanged. The
     * two must stay equal.
     */
    private static final int[] OTHER_TYPE_INDEX = {0, 1};

    private LinearLayout layoutPreviousDay;
    private LinearLayout layoutNextDay;
    private TextView tvPreviousDay, tvNextDay;
    private LinearLayout layoutDate;
    private TextView tvShowDate, tvBookingPlace, tvTrainNum, tvServiceRule;

    private ColoredSwipe srRefreshCommon;
    private LoadMoreRecyclerView rvRefreshCommon;
    private ChooseTrainListAdapter trainListAdapter;

    private RelativeLayout rlChooseTrainTitle;
    private RecyclerView rvChooseTrainSelectedInfo, rvChooseTrainMenu, rvChooseTrainMenuItem;
    private TextView tvChooseTrainSelectTime, tvChooseTrainSelectCartype, tvChooseTrainSortbyOthers,tvChooseTrainTicket;
    private LinearLayout llChooseTrainSharePass;
    private RelativeLayout rlChooseTrainTime, rlChooseTrainCar, rlChooseTrainTicket, rlChooseTrainOthers;
    private View viewTimeType, viewCarType, viewOthersType;
    private View viewTimeCircle, viewCarCircle, viewOthersCircle, viewTicketCircle;
    private RecyclerView rvTrainType;
    private TrainTypeAdapter typeAdapter;
    private TextView tvChooseTrainCancel, tvChooseTrainClear, tvChooseTrainSure;
    private CheckBox cbChooseTrainShare, cbChooseTrainPassStop;

    private LinearLayout llBottomContentTrain;

    /**
     * Set by the animator listeners in initAction, so that scroll events arriving mid-animation do
     * not start another hide or show.
     */
    private boolean inBottomAnimation, inTitleAnimation;

    private RelativeLayout rlTitleConetent;

    /**
     * Read only in order-change mode.
     */
    private Order order;
    /**
     * Supplies applyForId, the last bookable day and the limits passed to the date picker.
     */
    private Apply apply;
    /**
     * When true, the first result preselects the G/D/C car type in initCartAndOthersType.
     */
    private boolean hasHightSpeedRail;

    /**
     * Sent as fromStation, and together with endPlace shown as the route in the header.
     */
    private String startPlace;
    private String endPlace;
    /**
     * Travel date in milliseconds. It is stepped by whole days and compared with
     * DateUtils.getYearMonthDay values when the day buttons are enabled or disabled.
     */
    private long startDate;

    /**
     * Request parameters shared by every search. Date changes overwrite only trainDate.
     */
    private HashMap<String, Object> paramMap;

    /**
     * Counts successful responses. While it is 0, a response rebuilds the car type options and the
     * popup option list. Date changes reset it to 0 only when the current list is empty.
     */
    private int page;

    /**
     * Captured once when the activity is created, so the previous-day bound and the 30-day window
     * are measured from that moment.
     */
    private long today = System.currentTimeMillis();
    // 30 days after today
    private long lastDay = today + 2592000000L;
    /**
     * Current car type filter, which commonFilter matches by substrings of its title. It is null
     * until initCartAndOthersType runs on a non-empty result or setTypeText assigns it.
     */
    private FliterBean selectedCarType;
    private ArrayList<FliterBean> carTypes;
    private ArrayList<FliterBean> timeTypes;
    /**
     * False until the popup's confirm button is first pressed. Before that, cancel clears
     * everything. After it, edits are logged in againAdd and againRemove so that cancel can undo
     * them.
     */
    private boolean hasPressSure;
    /**
     * Chips of the chosen station and seat options, shown in rvSelectedInfos through
     * itemSelectAdapter and read by commonFilter as the active station and seat filters.
     */
    private ArrayList<FliterBean> selectedTrainInfo;
    /**
     * Cached option lists for the station and seat menus, with the "不限" entry at index 0. Their
     * checked flags let a menu show its earlier choices when it is reopened.
     */
    private ArrayList<FliterBean> selectedTrainStation;
    private ArrayList<FliterBean> selectedSeatType;
    /**
     * Menu entry whose "has selections" marker is cleared when its last chosen option goes away.
     */
    private FliterBean menuBean;
    /**
     * Snapshots made by backData. cancelSelected uses them to rebuild the selection when no chips
     * remain.
     */
    private ArrayList<FliterBean> tmpInfo;
    private ArrayList<FliterBean> tmpTrainStation;
    private ArrayList<FliterBean> tmpSeatType;
    private ArrayList<FliterBean> tmpSelected;
    /**
     * againAdd and againRemove hold options selected and deselected since the last confirm.
     * againFliter, built by recoveryData, holds the options found in both.
     */
    private ArrayList<FliterBean> againAdd;
    private ArrayList<FliterBean> againRemove;
    private Set<FliterBean> againFliter;
    /**
     * Direction of the date animation: true after nextDay, which runs downAnimate, and false after
     * previousDay, which runs upAnimate.
     */
    private boolean turnDown;
    /**
     * Resting vertical offset of the date text, captured in initData and used as the start and end
     * point of the date animations.
     */
    private float translationY;
    /**
     * True while a date animation runs. showAnimation ignores new requests during that time.
     */
    private boolean dateInAnimation;
    private RecyclerView rvSelectMenu, rvSelectMenuItem, rvSelectedInfos;
    private ArrayList<FliterBean> menuBeans;
    private ChoosePlaneFliterMenuAdapter fliterMenuAdapter;
    private ChoosePlaneFliterItemdapter fliterItemdapter;
    private TextView tvSelectCancle, tvSelectClear, tvSelectSure;
    /**
     * Row of the highlighted left menu entry, starting at 0 from initPopData.
     */
    private int selectMenuPostion;
    /**
     * Maintained by the chip adapter's observer: false when the chip list is empty and true once
     * chips are shown. cancelSelected reads it.
     */
    private boolean hasSelected;
    private ChoosePlaneFliterItemSelectAdapter itemSelectAdapter;
    private View viewPopCb, viewDivider;
    /**
     * Unfiltered trains from the latest successful search. Each filter pass starts again from this
     * list.
     */
    private ArrayList<Train> originalTrains;

    /**
     * Copied from the START_TYPE extra and compared with START_TYPE_DEFAULT and
     * BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN.
     */
    private int startType;
    private CustomerProgressDialog customerProgressDialog;
    /**
     * Copy of the shown list, taken when the ticket toggle is turned on and put back when it is
     * turned off.
     */
    private ArrayList<Train> tmpTicketFirst;

    /**
     * Inflates the layout and runs the whole setup chain through initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_train_list);
        initView();
    }

    /**
     * Binds the header, date bar, notice, list and filter bar views, then the popups, before the
     * listeners are wired.
     */
    protected void initView() {

        //头部数据
        toolbar = (Toolbar) findViewById(R.id.layout_head);
        // The toolbar serves as the action bar with its title hidden, because the route and train
        // count appear in separate text views. The up arrow is shown.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        tvBookingPlace = (TextView) findViewById(R.id.tv_booking_place);
        // Although it is bound to the tv_booking_date id, this view shows the train count or the
        // loading text, not a date.
        tvTrainNum = (TextView) findViewById(R.id.tv_booking_date);
        tvServiceRule = (TextView) findViewById(R.id.tv_service_rule);
        rlTitleConetent = (RelativeLayout) findViewById(R.id.rl_title_content);

        //日期
        layoutPreviousDay = (LinearLayout) findViewById(R.id.ll_previous_day);
        tvPreviousDay = (TextView) findViewById(R.id.tv_previous_day);
        layoutDate = (LinearLayout) findViewById(R.id.layout_date);
        tvShowDate = (TextView) findViewById(R.id.tv_booking_train_date);
        layoutNextDay = (LinearLayout) findViewById(R.id.ll_next_day);
        tvNextDay = (TextView) findViewById(R.id.tv_next_day);

        //公告
        TextView notification = (TextView) findViewById(R.id.tv_notification);

        // The notice is a JSON string kept in preferences. The banner appears only when the string
        // holds a non-empty "orderSelectionPage" entry and is hidden otherwise.
        KeyValue platformNotice = PreferenceUtils.getInstance(this).getKeyValue("orderPlatformNotice");
        if (platformNotice != null && !TextUtils.isEmpty(platformNotice.getValue())) {
            Gson gson = new Gson();
            JsonObject object = gson.fromJson(platformNotice.getValue(), JsonObject.class);
            if (object.has("orderSelectionPage") && !TextUtils.isEmpty(object.get("orderSelectionPage").getAsString()) && object != null) {
                notification.setVisibility(View.VISIBLE);
                notification.setText(object.get("orderSelectionPage").getAsString());
            } else {
                notification.setVisibility(View.GONE);
            }
        } else {
            notification.setVisibility(View.GONE);
        }

        //下拉刷新
        srRefreshCommon = (ColoredSwipe) findViewById(R.id.layout_data);
        rvRefreshCommon = (LoadMoreRecyclerView) findViewById(R.id.rv_refresh_common);

        //筛选
        viewTimeCircle = findViewById(R.id.iv_choose_train_circle_time);
        tvChooseTrainSelectTime = (TextView) findViewById(R.id.tv_choose_train_select_time);
        viewCarCircle = findViewById(R.id.view_choose_train_circle);
        tvChooseTrainSelectCartype = (TextView) findViewById(R.id.tv_choose_train_select_cartype);
        viewOthersCircle = findViewById(R.id.iv_choose_train_circle_others);
        tvChooseTrainSortbyOthers = (TextView) findViewById(R.id.tv_choose_train_sortby_others);
        viewTicketCircle =  findViewById(R.id.iv_choose_train_circle_ticket);
        tvChooseTrainTicket=(TextView) findViewById(R.id.tv_choose_train_ticket);

        rlChooseTrainTime = (RelativeLayout) findViewById(R.id.rl_choose_train_time);
        rlChooseTrainCar = (RelativeLayout) findViewById(R.id.rl_choose_train_car);
        rlChooseTrainOthers = (RelativeLayout) findViewById(R.id.rl_choose_train_others);
        rlChooseTrainTicket = (RelativeLayout) findViewById(R.id.rl_choose_train_ticket);

        // One inflated view serves both the time popup and the car type popup. showType swaps
        // typeAdapter's data before showing it.
        viewTimeType = View.inflate(this, R.layout.item_train_start_type, null);
        viewCarType = viewTimeType;
        rvTrainType = (RecyclerView) viewTimeType.findViewById(R.id.rv_train_type);

        //pop view
        viewOthersType = View.inflate(ChooseTrainListActivity.this, R.layout.pop_choose_plane_info, null);
        tvChooseTrainCancel = (TextView) viewOthersType.findViewById(R.id.tv_choose_plane_cancel);
        tvChooseTrainClear = (TextView) viewOthersType.findViewById(R.id.tv_choose_plane_clear);
        tvChooseTrainSure = (TextView) viewOthersType.findViewById(R.id.tv_choose_plane_sure);
        rlChooseTrainTitle = (RelativeLayout) viewOthersType.findViewById(R.id.rl_choose_plane_title);
        rvChooseTrainSelectedInfo = (RecyclerView) viewOthersType.findViewById(R.id.rv_choose_plane_selected_info);
        llChooseTrainSharePass = (LinearLayout) viewOthersType.findViewById(R.id.ll_choose_plane_share_pass);
        cbChooseTrainShare = (CheckBox) viewOthersType.findViewById(R.id.cb_choose_plane_share);
        cbChooseTrainPassStop = (CheckBox) viewOthersType.findViewById(R.id.cb_choose_plane_pass_stop);
        viewDivider = viewOthersType.findViewById(R.id.view_divider);
        rvChooseTrainMenu = (RecyclerView) viewOthersType.findViewById(R.id.rv_choose_plane_menu);
        rvChooseTrainMenuItem = (RecyclerView) viewOthersType.findViewById(R.id.rv_choose_plane_menu_item);
        // Bottom filter bar that the scroll listener slides out of view and back.
        llBottomContentTrain = (LinearLayout) findViewById(R.id.ll_bottom);

        // initPopView must come before initAction. initAction ends with initPopData, which uses
        // rvSelectMenu, rvSelectMenuItem, rvSelectedInfos and tvSelectClear set up in initPopView.
        initPopView();
        initAction();
    }

    /**
     * Wires the click and scroll listeners and sets fixed visibility and styling, then runs
     * initPopData and initData.
     */
    private void initAction() {
        layoutDate.setOnClickListener(this);
        tvPreviousDay.setOnClickListener(this);
        tvNextDay.setOnClickListener(this);

        rlChooseTrainTime.setOnClickListener(this);
        rlChooseTrainCar.setOnClickListener(this);
        rlChooseTrainOthers.setOnClickListener(this);

        rlChooseTrainTicket.setOnClickListener(this);

        tvServiceRule.setVisibility(View.GONE);

        // Leaves the empty-state text blank until a search ends with no trains.
        rvRefreshCommon.setEmpty("");

        // hide the title and the bottom bar while scrolling down, show them again while scrolling up
        rvRefreshCommon.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing happens while a title or bar animation is running, or once the list
                // cannot scroll further down. This keeps the bars from toggling when the list
                // reaches its end.
                if (inTitleAnimation || inBottomAnimation || !recyclerView.canScrollVertically(1)) {
                    return;
                }
                // The bars move only while the list is not being dragged. Scrolling down slides
                // the title up by its own height and the bottom bar down by its own height.
                // Scrolling up brings both back to a translation of 0.
                if (dy > 0 && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (rlTitleConetent.getVisibility() == View.VISIBLE) {
                        rlTitleConetent.animate().translationY(-rlTitleConetent.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(200).start();
                    }


                    if (llBottomContentTrain.getVisibility() == View.VISIBLE) {
                        llBottomContentTrain.animate().translationY(llBottomContentTrain.getHeight()).setDuration(200).start();
                    }

                } else if (dy < 0 && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (rlTitleConetent.getVisibility() == View.GONE) {
                        rlTitleConetent.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(200).start();
                    }

                    if (llBottomContentTrain.getVisibility() == View.GONE) {
                        llBottomContentTrain.animate().translationY(0).setDuration(200).start();
                    }

                }
                // Listeners are attached to both views' animators on every scroll event. The title
                // flips its visibility when its animation starts and the bottom bar flips when its
                // animation ends. The next event therefore finds the VISIBLE or GONE state that
                // the checks above rely on.
                ViewPropertyAnimator animate = rlTitleConetent.animate();
                if (animate != null) {
                    animate.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            inTitleAnimation = true;
                            // The toolbar gets a small elevation while the title moves and drops
                            // back to 0 when the animation ends or is cancelled.
                            ViewCompat.setElevation(toolbar, 2f);
                            if (rlTitleConetent.getVisibility() == View.GONE) {
                                rlTitleConetent.setVisibility(View.VISIBLE);
                            } else {
                                rlTitleConetent.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            inTitleAnimation = false;
                            ViewCompat.setElevation(toolbar, 0f);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            inTitleAnimation = false;
                            ViewCompat.setElevation(toolbar, 0f);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                ViewPropertyAnimator animate1 = llBottomContentTrain.animate();
                if (animate1 != null) {
                    animate1.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            inBottomAnimation = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            inBottomAnimation = false;
                            if (llBottomContentTrain.getVisibility() == View.GONE) {
                                llBottomContentTrain.setVisibility(View.VISIBLE);
                            } else {
                                llBottomContentTrain.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            inBottomAnimation = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
            }

        });

        rvRefreshCommon.setLayoutManager(new LinearLayoutManager(this));

        // The car, others and ticket indicator dots start hidden. setTypeText, commonFilter,
        // cancelOtherSelected and the ticket toggle show them while the matching filter is active.
        viewCarCircle.setVisibility(View.GONE);
        viewOthersCircle.setVisibility(View.GONE);
        viewTicketCircle.setVisibility(View.GONE);


        rvTrainType.setLayoutManager(new FullyLinearLayoutManager(this));


        tvChooseTrainCancel.setOnClickListener(this);
        tvChooseTrainClear.setOnClickListener(this);
        tvChooseTrainSure.setOnClickListener(this);

        // Hides the header, chip row and checkbox row in the first inflation of the popup layout,
        // the one bound in initView.
        rlChooseTrainTitle.setVisibility(View.GONE);
        rvChooseTrainSelectedInfo.setVisibility(View.GONE);
        cbChooseTrainShare.setVisibility(View.GONE);
        cbChooseTrainPassStop.setVisibility(View.GONE);
        llChooseTrainSharePass.setVisibility(View.GONE);

        rvChooseTrainMenu.setLayoutManager(new LinearLayoutManager(this));
        rvChooseTrainMenuItem.setLayoutManager(new LinearLayoutManager(this));

        // Elevation starts at 0 and is raised only during title animations.
        ViewCompat.setElevation(toolbar,0f);
        tvTrainNum.setTextSize(12);
        rvRefreshCommon.setBackgroundResource(R.color.background_check_in);

        // Pull-to-refresh repeats the search with the current parameters. searchData turns the
        // spinner off at once, and the progress dialog shows the loading state instead.
        srRefreshCommon.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchData(paramMap);
            }
        });

        // initPopData runs before initData, so the menu entries already exist when the first
        // response calls initCartAndOthersType, which calls initSubItemData(menuBeans).
        initPopData();
        initData();
    }

    /**
     * Reads the intent, builds the time options and request parameters, creates the list and type
     * adapters, sets the last bookable day and starts the first search.
     */
    protected void initData() {
        Intent intent = getIntent();
        startType=intent.getIntExtra(START_TYPE,START_TYPE_DEFAULT);
        startPlace = intent.getStringExtra(SIMPLE_DATA);
        endPlace = intent.getStringExtra(SIMPLE_DATA_SUB);
        hasHightSpeedRail = intent.getBooleanExtra(SIMPLE_DATA_SUB2, false);
        // Without a date extra, the search uses the moment the activity was created.
        startDate = intent.getLongExtra(SIMPLE_DATA_THIRD, today);
        apply = (Apply) intent.getSerializableExtra(SIMPLE_ENTITY);
        order = (TrainOrder) intent.getSerializableExtra(SIMPLE_ENTITY_SUB);

        // Sort options come from the train_start_type array. All are tagged as time options and
        // the first is checked. filterTimeType picks its comparator from the button label text,
        // not from this list.
        timeTypes = new ArrayList<>(3);
        String[] time_str = getResources().getStringArray(R.array.train_start_type);
        for (String s : time_str) {
            timeTypes.add(new FliterBean(BOTTOM_SELECT_TYPE[0], s, false));
        }
        timeTypes.get(0).setChecked(true);

        //network
        paramMap = new HashMap(3);
        // The service receives fromStation, toStation, trainDate formatted by
        // DateUtils.getNidingFormat, and applyForId.
        paramMap.put("fromStation", startPlace);
        paramMap.put("toStation", endPlace);
        paramMap.put("trainDate", DateUtils.getNidingFormat(startDate));
        // In order-change mode the applyId comes from the order, and the Apply itself is fetched
        // by searchApply. Until that reply arrives, apply is null.
        if (startType==BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN) {
            paramMap.put("applyForId", order.getApplyId());
            searchApply();
        } else {
            paramMap.put("applyForId", apply.getApplyId());
        }
        // Read before any date animation runs, so it holds the resting offset.
        translationY = tvShowDate.getTranslationY();
        trainListAdapter = new ChooseTrainListAdapter(this, null);
        rvRefreshCommon.setAdapter(trainListAdapter);
        trainListAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Taps that come too fast after the previous one are ignored. A train with an
                // empty seat list cannot be opened and shows a notice instead. Otherwise the seat
                // screen receives the train plus the Apply in the default mode, or plus the order
                // in order-change mode. Other start types open nothing.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Train train = trainListAdapter.getItem(position);
                    if (!CommonUtils.INSTANCE.isListEmpty(train.getSeats())) {
                        if (startType == START_TYPE_DEFAULT) {
                            startActivity(new Intent(ChooseTrainListActivity.this, ChooseTrainSeatActivity.class)
                                    .putExtra("START_TYPE", 403836964)
                                    .putExtra("ENTITY", train)
                                    .putExtra("ENTITY_SUB_APPLY",apply));
                        } else if (startType == BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN) {
                            startActivity(new Intent(ChooseTrainListActivity.this, ChooseTrainSeatActivity.class)
                                    .putExtra("START_TYPE", BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN)
                                    .putExtra("ENTITY", train)
                                    .putExtra("ENTITY_SUB_ORDER",order));
                        }

                    } else {
                        showTip(getResources().getString(R.string.tips),
                                "该车次的席位由于您公司的配置等原因均无法预定", "我知道了", null, false, null, null);
                    }


                }
            }
        });

        // Shared adapter for the time and car popups. A tap on an option goes to setTypeText.
        typeAdapter = new TrainTypeAdapter(this, null);
        rvTrainType.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                setTypeText(position);
            }
        });

        // The dialog is shown from onStart of each search and dismissed on error or completion.
        customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_train_loading);
        // When getTrainEffectDays reports fewer than 31 days, the apply's end date replaces the
        // 30-day limit; for example, 10 effective days make lastDay the apply end date. In
        // order-change mode apply is still null here, and searchApply makes the same adjustment
        // later.
        if (apply != null && CommonUtils.INSTANCE.getTrainEffectDays(apply) < 31) {
            lastDay = apply.getApplyEndDate();
        }
        showData();

    }

    /**
     * Builds the two left-hand menu entries with the first one checked, then the option and chip
     * adapters and their listeners.
     */
    private void initPopData() {

        int length = OTHER_TYPE_TITLE.length;
        menuBeans = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                selectMenuPostion = i;
                menuBeans.add(new FliterBean(OTHER_TYPE_INDEX[i], OTHER_TYPE_TITLE[i], true));
            } else {
                menuBeans.add(new FliterBean(OTHER_TYPE_INDEX[i], OTHER_TYPE_TITLE[i]));
            }
        }

        // The adapter receives a new list holding the same FliterBean objects. Checked flags
        // changed through the adapter therefore also appear in menuBeans, which initSubItemData
        // and clearSelected read.
        fliterMenuAdapter = new ChoosePlaneFliterMenuAdapter(this, new ArrayList<>(menuBeans));
        rvSelectMenu.setAdapter(fliterMenuAdapter);
        fliterMenuAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Switching menus moves the checked flag, clears the option list and its
                // selection, and rebuilds the options for the newly checked entry. That entry's
                // cached list supplies its earlier checked flags.
                if (selectMenuPostion != position) {
                    fliterMenuAdapter.getItem(position).setChecked(true);
                    fliterMenuAdapter.getItem(selectMenuPostion).setChecked(false);
                    fliterMenuAdapter.notifyItemChanged(selectMenuPostion);
                    fliterMenuAdapter.notifyItemChanged(position);
                    selectMenuPostion = position;
                    fliterItemdapter.clear();
                    fliterItemdapter.getSelected().clear();
                    initSubItemData(fliterMenuAdapter.getData());
                }
            }
        });
        fliterItemdapter = new ChoosePlaneFliterItemdapter(this, null);
        rvSelectMenuItem.setAdapter(fliterItemdapter);
        fliterItemdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                FliterBean bean = fliterItemdapter.getItem(position);
                onItemClick(position, bean);
            }
        });

        selectedTrainInfo = new ArrayList<>(7);
        againAdd = new ArrayList<>(7);
        againRemove = new ArrayList<>(7);

        itemSelectAdapter = new ChoosePlaneFliterItemSelectAdapter(this, selectedTrainInfo);
        rvSelectedInfos.setAdapter(itemSelectAdapter);
        // Keeps the chip row's visibility, the clear button's color and hasSelected in step with
        // the chip list after bulk changes, inserts and removals.
        itemSelectAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (CommonUtils.INSTANCE.isListEmpty(itemSelectAdapter.getData())) {
                    rvSelectedInfos.setVisibility(View.GONE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.flight_txt_color));
                    hasSelected = false;
                } else if (rvSelectedInfos.getVisibility() == View.GONE) {
                    rvSelectedInfos.setVisibility(View.VISIBLE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.colorPrimary));
                    hasSelected = true;
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (CommonUtils.INSTANCE.isListEmpty(itemSelectAdapter.getData())) {
                    rvSelectedInfos.setVisibility(View.GONE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.flight_txt_color));
                    hasSelected = false;
                } else if (rvSelectedInfos.getVisibility() == View.GONE) {
                    rvSelectedInfos.setVisibility(View.VISIBLE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.colorPrimary));
                    hasSelected = true;
                }
                // On insert, the type of the first new chip is used as a menu row, and that entry
                // is marked as having selections.
                FliterBean bean = itemSelectAdapter.getItem(positionStart);
                FliterBean item = fliterMenuAdapter.getItem(bean.getType());
                if (!item.isSubChecked()) {
                    item.setSubChecked(true);
                }
                fliterMenuAdapter.notifyItemChanged(bean.getType());
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (CommonUtils.INSTANCE.isListEmpty(itemSelectAdapter.getData())) {
                    rvSelectedInfos.setVisibility(View.GONE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.flight_txt_color));
                    hasSelected = false;
                } else if (rvSelectedInfos.getVisibility() == View.GONE) {
                    rvSelectedInfos.setVisibility(View.VISIBLE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.colorPrimary));
                    hasSelected = true;
                }
            }
        });
        // Tapping a chip's delete control deselects that option through removeItemChecked.
        itemSelectAdapter.setOnItemDeleteListener(new ChoosePlaneFliterItemSelectAdapter.OnItemDeleteListener() {
            @Override
            public void OnItemDeleteClick(int position, FliterBean bean) {
                removeItemChecked(position, bean);
            }
        });
        rvSelectedInfos.setVisibility(View.GONE);

    }

    /**
     * Binds the popup that showOther displays: the cancel, clear and confirm buttons, the menu and
     * option lists, and the horizontal chip row. The checkbox row is hidden and the options get
     * divider lines.
     */
    private void initPopView() {

        viewOthersType = LayoutInflater.from(this).inflate(R.layout.pop_choose_plane_info, null);
        tvSelectCancle = (TextView) viewOthersType.findViewById(R.id.tv_choose_plane_cancel);
        tvSelectCancle.setOnClickListener(this);
        tvSelectClear = (TextView) viewOthersType.findViewById(R.id.tv_choose_plane_clear);
        tvSelectClear.setOnClickListener(this);
        tvSelectSure = (TextView) viewOthersType.findViewById(R.id.tv_choose_plane_sure);
        tvSelectSure.setOnClickListener(this);
        viewPopCb = viewOthersType.findViewById(R.id.ll_choose_plane_share_pass);
        viewPopCb.setVisibility(View.GONE);
        rvSelectMenu = (RecyclerView) viewOthersType.findViewById(R.id.rv_choose_plane_menu);
        rvSelectMenu.setLayoutManager(new FullyLinearLayoutManager(this));
        rvSelectMenuItem = (RecyclerView) viewOthersType.findViewById(R.id.rv_choose_plane_menu_item);
        rvSelectMenuItem.setLayoutManager(new FullyLinearLayoutManager(this));
        rvSelectedInfos = (RecyclerView) viewOthersType.findViewById(R.id.rv_choose_plane_selected_info);
        rvSelectedInfos.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        DividerDecoration dividerDecoration = new DividerDecoration(this, LinearLayoutManager.VERTICAL);
        dividerDecoration.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background_check_in)));
        rvSelectMenuItem.addItemDecoration(dividerDecoration);
    }

    /**
     * Shows the route, sets the high-speed label when the intent asked for it, starts the search,
     * prints the date without animation and sets both day buttons according to the date bounds.
     */
    private void showData() {
        tvBookingPlace.setText(startPlace + " - " + endPlace);
        tvTrainNum.setText("");
        if (hasHightSpeedRail) {
            tvChooseTrainSelectCartype.setText("高铁动车(G/D/C)");
            viewCarCircle.setVisibility(View.VISIBLE);
        }
        srRefreshCommon.setRefreshing(true);
        searchData(paramMap);
        formatStartDate(startDate, false);
        // With enable false, the day buttons are turned off only at their bounds (today and
        // lastDay) and are left alone or turned on elsewhere, as traced in enablePreviousDay.
        enablePreviousDay(false);
        enableNextDay(false);

    }

    /**
     * Parses the bundled train.json asset into trains, stores a copy in originalTrains and returns
     * the parsed list. It returns null when the asset cannot be read.
     */
    public ArrayList<Train> fileToModel() {
        try {
            InputStream open = getAssets().open("train.json");
            String string = FileUtils.convertToString(open, "utf-8");
            JsonParser jsonParser = new JsonParser();
            JsonArray asJsonArray = jsonParser.parse(string).getAsJsonArray();
            Gson gson = new Gson();
            ArrayList<Train> train = gson.fromJson(asJsonArray, new TypeToken<List<Train>>() {
            }.getType());
            if (!CommonUtils.INSTANCE.isListEmpty(originalTrains)) {
                originalTrains.clear();
            }
            originalTrains = new ArrayList<>(train);
            return train;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the Apply for the order's applyId. On success it recomputes lastDay the same way
     * initData does and re-evaluates the next-day button. Exceptions are ignored.
     */
    private void searchApply() {
        subscriptions.add(NetUtils.getInstance(this).getApply(order.getApplyId(), new CommonBeanSubscriber(this, actionHandler,
                true, false) {
            @Override
            public void onSuccess(CommonBean commonBean) {
                apply = gson.fromJson(commonBean.getData(), Apply.class);
                if (apply != null && CommonUtils.INSTANCE.getTrainEffectDays(apply) < 31) {
                    lastDay = apply.getApplyEndDate();
                    enableNextDay(false);
                }
            }

            @Override
            public void onException(Throwable e) {

            }
        }));
    }

    /**
     * Sends the search on an io thread and handles the reply on the main thread. The subscription
     * is kept in subscriptions.
     */
    private void searchData(HashMap<String, Object> paramMap) {
        srRefreshCommon.setRefreshing(false);

        subscriptions.add(NetUtils.getInstance(this)
                .getPlatformRetrofit()
                .create(BookingService.class)
                .searchZiRuTrains(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(ChooseTrainListActivity.this, actionHandler, true, false) {
                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (commonBean != null) {
                           // The adapter first receives the unfiltered trains, and the active
                           // filters are reapplied further down.
                           ArrayList<Train> trains = gson.fromJson(commonBean.getData(), new TypeToken<ArrayList<Train>>() {
                            }.getType());

                            trainListAdapter.setData(trains);
                            CommonUtils commonUtils = CommonUtils.INSTANCE;
                            if (commonUtils.isListEmpty(trains)) {
                                tvTrainNum.setText("");

                                rvRefreshCommon.setEmpty("未查询到车次信息");
                            } else {
                                tvTrainNum.setText(trainListAdapter.getItemCount() + "趟列车");
                            }
                            if (!commonUtils.isListEmpty(originalTrains)) {
                                originalTrains.clear();
                            }
                            // Keeps originalTrains non-null after a reply, even when the data
                            // parsed to null.
                            originalTrains = trains == null ? new ArrayList<Train>() : new ArrayList<>(trains);
                            // Car types and popup lists are built on the first response after a
                            // page reset, and page then counts up.
                            if (page == 0) {
                                initCartAndOthersType();
                            }
                            page++;
                            // When the station and seat dot is showing, the filter runs through
                            // the others path, which can also hide or show that dot; otherwise it
                            // runs through the car path. Both paths call commonFilter, so the car,
                            // station and seat filters are all reapplied.
                            if (viewOthersCircle.getVisibility() == View.VISIBLE) {
                                filterData(R.id.rl_choose_train_others);
                            } else {
                                filterData(R.id.rl_choose_train_car);
                            }

                            String msg = commonBean.getMsg();
                            // A "无数据返回" message shows the no-trains toast and returns before the
                            // rc check. Any other message is shown as a toast when rc is not 0.
                            if ("无数据返回".equalsIgnoreCase(msg)) {
                                Toast.makeText(context, "未查询到车次信息", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (commonBean.getRc() != 0) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (customerProgressDialog.isShowing()) {
                            customerProgressDialog.dismiss();
                        }
                        if (CommonUtils.INSTANCE.isListEmpty(trainListAdapter.getData())) {
                            rvRefreshCommon.setEmpty("未查询到车次信息");
                            tvTrainNum.setText("");
                        }

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (customerProgressDialog.isShowing()) {
                            customerProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onException(Throwable e) {
                    }

                    // Before the request starts, the count line shows the loading text and the
                    // progress dialog opens.
                    @Override
                    public void onStart() {
                        tvTrainNum.setText(getString(R.string.message_loading));
                        if (!customerProgressDialog.isShowing()) {
                            customerProgressDialog.show();
                        }
                        super.onStart();
                    }
                }));
    }

    /**
     * Builds the car type options from the trains actually returned, then the popup option list,
     * and applies the high-speed preselection when it was requested.
     */
    private void initCartAndOthersType() {
        if (CommonUtils.INSTANCE.isListEmpty(originalTrains)) {
            return;
        }
        // Four slots in fixed order, each filled when at least one train falls into that group.
        // Slot 0 takes numbers containing G, D or C; slot 1 takes numbers starting with Z or
        // containing T; slot 2 takes numbers containing K; slot 3 takes the rest. The tests run in
        // that order, so "D1" goes to slot 0 and "K1" to slot 2.
        FliterBean[] carts = new FliterBean[4];
        String[] cartType = getResources().getStringArray(R.array.train_car_type);
        FliterBean all = new FliterBean(BOTTOM_SELECT_TYPE[1], cartType[0], true);
        selectedCarType = all;
        for (Train train : originalTrains) {
            String trainNo = train.getTrainNo();
            if (!TextUtils.isEmpty(trainNo)) {
                if (trainNo.contains("G") || trainNo.contains("D") || trainNo.contains("C")) {
                    carts[0] = new FliterBean(BOTTOM_SELECT_TYPE[1], cartType[1]);
                } else if (trainNo.startsWith("Z") || trainNo.contains("KT") || trainNo.contains("T")) {
                    carts[1] = new FliterBean(BOTTOM_SELECT_TYPE[1], cartType[2]);
                } else if (trainNo.contains("K") || trainNo.contains("PK")) {
                    carts[2] = new FliterBean(BOTTOM_SELECT_TYPE[1], cartType[3]);
                } else {
                    carts[3] = new FliterBean(BOTTOM_SELECT_TYPE[1], cartType[4]);
                }
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(carTypes)) {
            carTypes.clear();
            carTypes = null;
        }
        // Empty slots are removed and the checked "all" entry goes first. For trains G1 and K7 the
        // list becomes all, cartType[1], cartType[3].
        carTypes = new ArrayList<>(Arrays.asList(carts));
        carTypes.removeAll(Collections.singleton(null));
        carTypes.add(0, all);
        // Now that originalTrains is filled, the option list for the checked popup menu can be
        // built.
        initSubItemData(menuBeans);

        int length = carTypes.size();
        // The preselection below runs only when the intent asked for high-speed trains.
        if (!hasHightSpeedRail) {
            return;
        }
        boolean hasHighSpeedTrain = false;
        int position = 0;
        for (int i = 0; i < length; i++) {
            // Picks the first option whose title is contained in cartType[1], checks it instead of
            // "all" and filters. If no option matches, a toast explains that all trains are shown,
            // and the label and dot set by showData are reset.
            if (cartType[1].contains(carTypes.get(i).getTitle())) {
                hasHighSpeedTrain = true;
                position = i;
                selectedCarType = carTypes.get(i);
                break;
            }
        }
        if (hasHighSpeedTrain) {
            carTypes.get(0).setChecked(false);
            carTypes.get(position).setChecked(true);
            commonFilter(R.id.rl_choose_train_car);
        } else {
            Toast.makeText(this, "暂无高铁动车,显示全部车次", Toast.LENGTH_SHORT).show();
            tvChooseTrainSelectCartype.setText("全部车型");
            viewCarCircle.setVisibility(View.GONE);
        }
    }

    /**
     * Without animation the text changes at once. With animation it changes when the animation
     * ends.
     */
    private void formatStartDate(long startDate, boolean animate) {
        if (!animate) {
            tvShowDate.setText(DateUtils.getCustomDate(startDate, "MM月dd日") + "  " + DateUtils.getWeek2(startDate));
        } else {
            showAnimation(startDate);
        }

    }

    /**
     * Ignores the call while a date animation runs. The listener is attached after startAnimation,
     * so getAnimation returns the set that was just started.
     */
    private void showAnimation(final long time) {
        if (dateInAnimation) {
            return;
        }

        if (turnDown) {
            downAnimate();
        } else {
            upAnimate();
        }
        Animation animation = tvShowDate.getAnimation();
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dateInAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dateInAnimation = false;
                    tvShowDate.setText(DateUtils.getCustomDate(time, "MM月dd日") + "  " + DateUtils.getWeek2(time));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

    }

    /**
     * The five children share the set's 300 ms and start together, so their translations add up
     * and their alpha changes combine. This version uses +50 then -100, and upAnimate mirrors the
     * signs.
     */
    private void downAnimate() {
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, translationY, 50);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 50, -100);
        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0, 0.0f, translationY);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(alphaAnimation1);
        animationSet.addAnimation(translateAnimation2);
        animationSet.addAnimation(translateAnimation3);
        animationSet.addAnimation(alphaAnimation2);
        animationSet.setDuration(300);
        tvShowDate.startAnimation(animationSet);
    }

    private void upAnimate() {
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, translationY, -50);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, -50, 100);
        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0, 0.0f, translationY);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(alphaAnimation1);
        animationSet.addAnimation(translateAnimation2);
        animationSet.addAnimation(translateAnimation3);
        animationSet.addAnimation(alphaAnimation2);
        animationSet.setDuration(300);
        tvShowDate.startAnimation(animationSet);
    }

    /**
     * Let T be today's day start and S be startDate. If enable is true, the button is off and T <=
     * S, the button is turned on. Otherwise, if T's day >= S's day, the button is set to the given
     * flag and dimmed to 0.5. Otherwise a disabled button is turned on. Example: when S is today
     * the button goes off; after nextDay, S is tomorrow and enablePreviousDay(true) turns it on.
     */
    private void enablePreviousDay(boolean enable) {
        if (enable && !tvPreviousDay.isEnabled() && DateUtils.getYearMonthDay(today) <= startDate) {
            tvPreviousDay.setEnabled(enable);
            layoutPreviousDay.setAlpha(1f);
        } else if (DateUtils.getYearMonthDay(today) >= DateUtils.getYearMonthDay(startDate)) {
            tvPreviousDay.setEnabled(enable);
            layoutPreviousDay.setAlpha(0.5f);
        } else if (!tvPreviousDay.isEnabled()) {
            tvPreviousDay.setEnabled(true);
            layoutPreviousDay.setAlpha(1f);
        }
    }

    /**
     * Same pattern against L, lastDay's day start. If enable is true, the button is off and L > S,
     * it is turned on. If S >= L, it is set to the flag and dimmed. Otherwise a disabled button is
     * turned on. With L 30 days ahead, stepping onto that day turns the next-day button off.
     */
    private void enableNextDay(boolean enable) {
        if (enable && !tvNextDay.isEnabled() && DateUtils.getYearMonthDay(lastDay) > startDate) {
            tvNextDay.setEnabled(enable);
            layoutNextDay.setAlpha(1f);
        } else if (startDate >= DateUtils.getYearMonthDay(lastDay)) {
            tvNextDay.setEnabled(enable);
            layoutNextDay.setAlpha(0.5f);
        } else if (!tvNextDay.isEnabled()) {
            tvNextDay.setEnabled(true);
            layoutNextDay.setAlpha(1f);
        }
    }

    /**
     * Dispatches on the bar button id. Time re-sorts, car and others go through commonFilter, and
     * ticket toggles the tickets-first order. Any other id sorts with DepartureTimeDescComparator.
     * Afterwards the count line and the empty text follow the adapter's size.
     */
    private void filterData(int id) {
        ArrayList<Train> data = trainListAdapter.getData();
        if (R.id.rl_choose_train_time == id) {
            filterTimeType();
        } else if (R.id.rl_choose_train_car == id) {
            commonFilter(id);
        } else if (R.id.rl_choose_train_others == id) {
            commonFilter(id);
        }else if(R.id.rl_choose_train_ticket == id){
            // Turning the toggle on copies the shown list and moves trains without counted seats
            // to the end. Turning it off puts that copy back.
            if(viewTicketCircle.getVisibility()==View.GONE){
                viewTicketCircle.setVisibility(View.VISIBLE);
                if(tmpTicketFirst!=null){
                    tmpTicketFirst.clear();
                    tmpTicketFirst=null;
                }
                tmpTicketFirst=new ArrayList<>(data);
                hasTicketFirst();

            }else{
                viewTicketCircle.setVisibility(View.GONE);
                trainListAdapter.setData(new ArrayList<Train>(tmpTicketFirst));
            }
        }else {
            if (CommonUtils.INSTANCE.isListEmpty(data)) {
                return;
            }
            Collections.sort(data, new DepartureTimeDescComparator());
            trainListAdapter.notifyDataSetChanged();
        }
        if (trainListAdapter.getItemCount() > 0) {
            tvTrainNum.setText(trainListAdapter.getItemCount() + "趟列车");
        } else {
            tvTrainNum.setText("");

            rvRefreshCommon.setEmpty("未查询到车次信息");
        }
    }

    // moves trains without bookable seats to the end of the list
    private void hasTicketFirst() {
        // Sums the seat counts of each train, skipping empty counts and counts containing "未开放预售".
        // Trains totalling under 1, or with no seats, are moved after the rest, and each group
        // keeps its order. Example: counts "0" and "3" total 3 and the train stays; a single "0"
        // moves the train. Integer.parseInt throws NumberFormatException for a count that is not a
        // whole number.
        ArrayList<Train> data = trainListAdapter.getData();
        if(CommonUtils.INSTANCE.isListEmpty(data)){
            return;
        }
        int total = 0;
        ArrayList<Train> arrayList = new ArrayList<>(7);
        for(Iterator<Train> iterator =data.iterator();iterator.hasNext();){
            Train train=iterator.next();
            List<Train.Seat> seats = train.getSeats();
            if(!CommonUtils.INSTANCE.isListEmpty(seats)){
                for(Train.Seat s:seats){
                    if(!CommonUtils.INSTANCE.isTextEmpty(s.getSeatNum())&&!s.getSeatNum().contains("未开放预售")){
                        total=total+Integer.parseInt(s.getSeatNum());
                    }
                }
                if(total<1){
                    arrayList.add(train);
                    iterator.remove();
                    continue;
                }
                total=0;

            }else{
                arrayList.add(train);
                iterator.remove();
            }
        }
        data.addAll(arrayList);
        trainListAdapter.notifyDataSetChanged();
    }


    /**
     * Chooses the comparator from the time button's label: "最早出发" uses
     * EarliestDepartureComparator, "最晚出发" uses LatestDepartureComparator, and any other label
     * sorts by run time.
     */
    private void filterTimeType() {
        ArrayList<Train> data = trainListAdapter.getData();
        if (CommonUtils.INSTANCE.isListEmpty(data)) {
            return;
        }
        String s = tvChooseTrainSelectTime.getText().toString();
        if ("最早出发".equals(s)) {
            Collections.sort(data, new EarliestDepartureComparator());
        } else if ("最晚出发".equals(s)) {
            Collections.sort(data, new LatestDepartureComparator());
        } else {
            Collections.sort(data, new RunTimeSpanComparator());
        }
        trainListAdapter.notifyDataSetChanged();
    }

    // keeps the trains that match every active filter (car type, station, seat type)
    private void commonFilter(int id) {
        // Three match lists, for car type, station chips and seat chips, each built from
        // originalTrains.
        ArrayList<Train> arrayList = new ArrayList<>(7);
        ArrayList<Train> arrayList2 = new ArrayList<>(7);
        ArrayList<Train> arrayList3 = new ArrayList<>(7);

        // While selectedCarType is null, no car matches are collected.
        if (selectedCarType != null) {
            // The title is tested by substrings in this order: "全部车型" keeps every train, then
            // "G/D/C", "T/Z", "K" and "其他车型", each paired with tests on the train number. For a
            // "K" title, "K102" matches and "T5" does not.
            if (selectedCarType.getTitle().contains("全部车型")) {
                arrayList.addAll(originalTrains);
            } else {
                String trainNo;
                for (Train train : originalTrains) {
                    trainNo = train.getTrainNo();
                    if (!TextUtils.isEmpty(trainNo) && !TextUtils.isEmpty(selectedCarType.getTitle())) {
                        if (selectedCarType.getTitle().contains("G/D/C") && (trainNo.contains("G") || trainNo.contains("D") || trainNo.contains("C"))) {
                            arrayList.add(train);
                        } else if (selectedCarType.getTitle().contains("T/Z") && (trainNo.contains("Z") || trainNo.contains("T") || trainNo.contains("KT"))) {
                            arrayList.add(train);
                        } else if (selectedCarType.getTitle().contains("K") && trainNo.contains("K")) {
                            arrayList.add(train);
                        } else if (selectedCarType.getTitle().contains("其他车型") && !trainNo.contains("G") && !trainNo.contains("D") && !trainNo.contains("C") &&
                                !trainNo.contains("Z") && !trainNo.contains("KT") && !trainNo.contains("K") && !trainNo.contains("T")) {
                            arrayList.add(train);
                        }
                    }
                }
            }
        }
        // Each chip is checked against each train. A station chip matches when it equals the from
        // or to city or station, and a seat chip matches when it equals a seat name. The contains
        // checks keep a train from being added twice to the same list.
        if (!CommonUtils.INSTANCE.isListEmpty(selectedTrainInfo)) {
            // The others path also shows the station and seat dot when chips exist and hides it
            // when there are none.
            if (R.id.rl_choose_train_others == id && viewOthersCircle.getVisibility() == View.GONE) {
                viewOthersCircle.setVisibility(View.VISIBLE);
            }
            List<Train.Seat> seats;
            for (FliterBean bean : selectedTrainInfo) {
                for (Train train : originalTrains) {
                    if (OTHER_TYPE_INDEX[0] == bean.getType()) {
                        if ((train.getFromCity().equals(bean.getTitle()) || train.getToCity().equals(bean.getTitle()) ||
                                train.getFromStation().equals(bean.getTitle()) || train.getToStation().equals(bean.getTitle())) && !arrayList2.contains(train)) {
                            arrayList2.add(train);
                        }
                    } else {
                        seats = train.getSeats();
                        if (!CommonUtils.INSTANCE.isListEmpty(seats)) {
                            for (Train.Seat seat : seats) {
                                if (seat.getSeatName().equals(bean.getTitle()) && !arrayList3.contains(train)) {
                                    arrayList3.add(train);
                                }
                            }

                        }
                    }

                }
            }
        } else {
            if (R.id.rl_choose_train_others == id && viewOthersCircle.getVisibility() == View.VISIBLE) {
                viewOthersCircle.setVisibility(View.GONE);
            }
        }
        // The result is the union of the three lists, intersected with each non-empty list. An
        // empty list therefore sets no limit, whether nothing was chosen or nothing matched.
        // Example: car {A,B}, station {B,C} and an empty seat list give {B}.
        Set<Train> checked = new HashSet<>(7);
        checked.addAll(arrayList);
        checked.addAll(arrayList2);
        checked.addAll(arrayList3);
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        if (!commonUtils.isListEmpty(arrayList)) {
            checked.retainAll(arrayList);
        }
        if (!commonUtils.isListEmpty(arrayList2)) {
            checked.retainAll(arrayList2);
        }
        if (!commonUtils.isListEmpty(arrayList3)) {
            checked.retainAll(arrayList3);
        }
        // A HashSet has no defined order, so the list is re-sorted by the time option and, when
        // the ticket toggle is on, reordered again.
        trainListAdapter.setData(new ArrayList<>(checked));
        filterTimeType();
        if(viewTicketCircle.getVisibility()==View.VISIBLE){
            hasTicketFirst();
        }
    }

    /**
     * Moves the check mark to the tapped option and closes the popup. A time option sets the label
     * and re-sorts. A car option sets the dot (hidden for "全部车型"), selectedCarType and the label,
     * then refilters.
     */
    private void setTypeText(final int position) {
        if (-1 != typeAdapter.getSelectedPost()) {
            typeAdapter.getItem(typeAdapter.getSelectedPost()).setChecked(false);
            // The refresh of the old row is posted so that it runs after the current pass.
            rvTrainType.post(new Runnable() {
                @Override
                public void run() {
                    typeAdapter.notifyItemChanged(typeAdapter.getSelectedPost());
                }
            });
        }

        final FliterBean bean = typeAdapter.getItem(position);
        bean.setChecked(true);
        typeAdapter.notifyItemChanged(position);

        PopMenuUtil.dismissPopMenu();
        if (BOTTOM_SELECT_TYPE[0] == bean.getType()) {
            tvChooseTrainSelectTime.setText(bean.getTitle());
            filterData(R.id.rl_choose_train_time);
        } else {
            if ("全部车型".equals(bean.getTitle())) {
                if (viewCarCircle.getVisibility() == View.VISIBLE) {
                    viewCarCircle.setVisibility(View.GONE);
                }
            } else {
                if (viewCarCircle.getVisibility() == View.GONE) {
                    viewCarCircle.setVisibility(View.VISIBLE);
                }
            }
            selectedCarType = bean;
            tvChooseTrainSelectCartype.setText(bean.getTitle());
            filterData(R.id.rl_choose_train_car);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too quickly after the previous one are ignored.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {

                case R.id.tv_previous_day:
                    previousDay();
                    break;
                case R.id.tv_next_day:
                    nextDay();
                    break;

                case R.id.rl_choose_train_time:
                    showType(R.id.rl_choose_train_time);
                    break;

                case R.id.rl_choose_train_car:
                    showType(R.id.rl_choose_train_car);
                    break;
                case R.id.rl_choose_train_ticket:
                    filterData(R.id.rl_choose_train_ticket);
                    break;
                case R.id.rl_choose_train_others:
                    showOther();
                    break;
                case R.id.tv_choose_plane_cancel:
                    cancelSelected();
                    break;
                case R.id.tv_choose_plane_clear:
                    clearSelected();
                    break;
                case R.id.tv_choose_plane_sure:
                    saveSelected();
                    break;
                case R.id.layout_date:
                    // Opens the date picker with the current date, the apply's day limit and the
                    // apply. The chosen date comes back through onActivityResult under request
                    // code 234.
                    int trainEffectDays = CommonUtils.INSTANCE.getTrainEffectDays(apply);
                    Intent intent = new Intent(this, ChooseBookingDateActivity.class);
                    intent.putExtra("simple_data", startDate);
                    intent.putExtra("START_TYPE", 26302212);
                    intent.putExtra("START_TYPE_LIMIT_DAYS",trainEffectDays);
                    intent.putExtra("APPLY_DATE",apply);
                    startActivityForResult(intent, 234);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the matching option list into the shared typeAdapter and shows the shared view under
     * the tapped button.
     */
    private void showType(int id) {
        if (R.id.rl_choose_train_time == id) {
            typeAdapter.setData(timeTypes);
            PopMenuUtil.showPopMenu(viewTimeType, rlChooseTrainTime, null, Gravity.BOTTOM);
        } else {
            typeAdapter.setData(carTypes);
            PopMenuUtil.showPopMenu(viewCarType, rlChooseTrainCar, null, Gravity.BOTTOM);
        }
    }

    private void showOther() {
        PopMenuUtil.showPopMenu(viewOthersType, rlChooseTrainOthers, null, Gravity.BOTTOM);
    }

    /**
     * Posted to the option list so that it runs after pending adapter updates. Item 0 is the "不限"
     * entry of the shown list. With no selection it is checked and the menu marker is cleared,
     * together with menuBean's marker when that is a different entry. Otherwise it is unchecked
     * and the marker is set. cancelOtherSelected then syncs the list that is not shown.
     */
    public void checkSelected() {
        rvSelectMenuItem.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<FliterBean> selected = fliterItemdapter.getSelected();
                FliterBean item = fliterItemdapter.getItem(0);
                // The menu entry for the shown list is found by using item 0's type as its row.
                FliterBean fliterBean = fliterMenuAdapter.getData().get(item.getType());
                if (CommonUtils.INSTANCE.isListEmpty(selected)) {
                    item.setChecked(true);
                    fliterItemdapter.notifyItemChanged(0);
                    if (fliterBean.isSubChecked()) {
                        fliterBean.setSubChecked(false);
                        fliterMenuAdapter.notifyItemChanged(fliterBean.getType());
                    }
                    if (menuBean != null && menuBean.getType() != fliterBean.getType() && menuBean.isSubChecked()) {
                        menuBean.setSubChecked(false);
                        fliterMenuAdapter.notifyItemChanged(menuBean.getType());
                    }
                } else {
                    if (item.isChecked()) {
                        item.setChecked(false);
                        fliterItemdapter.notifyItemChanged(item.getType());
                    }
                    if (!fliterBean.isSubChecked()) {
                        fliterBean.setSubChecked(true);
                        fliterMenuAdapter.notifyItemChanged(fliterBean.getType());
                    }

                }
                cancelOtherSelected();

            }
        });
    }

    /**
     * Handles each cached list that is not currently shown, meaning its type differs from the
     * shown item 0. It counts checked options after index 0. If there are none, "不限" is checked
     * and the menu marker cleared. Otherwise "不限" is unchecked, the marker is set and the dot is
     * shown.
     */
    private void cancelOtherSelected() {
        FliterBean tmp = fliterItemdapter.getItem(0);
        if (!CommonUtils.INSTANCE.isListEmpty(selectedTrainStation)) {
            FliterBean tmpOther = selectedTrainStation.get(0);
            if (tmp.getType() != tmpOther.getType()) {
                int selectedItem = 0;
                int index = selectedTrainStation.size();
                for (int i = 1; i < index; i++) {
                    FliterBean bean = selectedTrainStation.get(i);
                    if (bean.isChecked()) {
                        selectedItem++;
                    }
                }
                if (selectedItem < 1) {
                    if (!tmpOther.isChecked()) {
                        tmpOther.setChecked(true);
                    }
                    FliterBean fliterBean = fliterMenuAdapter.getData().get(tmpOther.getType());
                    fliterBean.setSubChecked(false);
                    fliterMenuAdapter.notifyItemChanged(tmpOther.getType());
                } else {
                    if (tmpOther.isChecked()) {
                        tmpOther.setChecked(false);
                    }
                    FliterBean fliterBean = fliterMenuAdapter.getData().get(tmpOther.getType());
                    fliterBean.setSubChecked(true);
                    fliterMenuAdapter.notifyItemChanged(tmpOther.getType());
                    if (viewOthersCircle.getVisibility() == View.GONE) {
                        viewOthersCircle.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if (!CommonUtils.INSTANCE.isListEmpty(selectedSeatType)) {
            FliterBean tmpOther = selectedSeatType.get(0);
            if (tmp.getType() != tmpOther.getType()) {
                int selectedItem = 0;
                int index2 = selectedSeatType.size();
                for (int i = 1; i < index2; i++) {
                    FliterBean bean = selectedSeatType.get(i);
                    if (bean.isChecked()) {
                        selectedItem++;
                    }
                }
                if (selectedItem < 1) {
                    if (!tmpOther.isChecked()) {
                        tmpOther.setChecked(true);
                    }
                    FliterBean fliterBean = fliterMenuAdapter.getData().get(tmpOther.getType());
                    fliterBean.setSubChecked(false);
                    fliterMenuAdapter.notifyItemChanged(tmpOther.getType());
                } else {
                    if (tmpOther.isChecked()) {
                        tmpOther.setChecked(false);
                    }
                    FliterBean fliterBean = fliterMenuAdapter.getData().get(tmpOther.getType());
                    fliterBean.setSubChecked(true);
                    fliterMenuAdapter.notifyItemChanged(tmpOther.getType());
                    if (viewOthersCircle.getVisibility() == View.GONE) {
                        viewOthersCircle.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Handles a tap on an option in the popup's option list.
     */
    private void onItemClick(int position, FliterBean bean) {
        // Tapping an unchecked "不限" takes snapshots via backData(false), removes each chip of that
        // type, logs the removals once a confirm has happened, and rebuilds the option list
        // through clearSubItemData. Tapping a "不限" that is already checked does nothing.
        if (position == 0) {
            if (!bean.isChecked()) {
                backData(false);
                Iterator<FliterBean> iterator = selectedTrainInfo.iterator();
                while (iterator.hasNext()) {
                    FliterBean next = iterator.next();
                    if (next.getType() == bean.getType()) {
                        if (hasPressSure && !againRemove.contains(next)) {
                            againRemove.add(next);
                        }
                        if (hasPressSure && againAdd.contains(next)) {
                            againAdd.remove(next);
                        }
                        iterator.remove();
                        if (menuBean.isSubChecked()) {
                            menuBean.setSubChecked(false);
                            fliterMenuAdapter.notifyItemChanged(next.getType());
                        }
                    }
                }
                itemSelectAdapter.notifyDataSetChanged();
                menuBean = fliterMenuAdapter.getItem(bean.getType());
                clearSubItemData(bean);
                checkSelected();
            }
            return;
        }
        // Any other option unchecks "不限" and toggles itself. Its chip is removed or added, and
        // once a confirm has happened the change is logged in againRemove or againAdd.
        FliterBean item0 = fliterItemdapter.getItem(0);
        item0.setChecked(false);
        fliterItemdapter.notifyItemChanged(0);
        if (bean.isChecked()) {
            if (selectedTrainInfo.contains(bean)) {
                if (hasPressSure && !againRemove.contains(bean)) {
                    againRemove.add(bean);
                }
                itemSelectAdapter.remove(bean);
            }
            bean.setChecked(false);
        } else {
            bean.setChecked(true);
            if (hasPressSure && !againAdd.contains(bean)) {
                againAdd.add(bean);
            }
            if (!selectedTrainInfo.contains(bean)) {
                itemSelectAdapter.add(bean);
            }
        }
        fliterItemdapter.notifyItemChanged(position);
        // When nothing is left selected, menuBean points at this option's menu entry for
        // checkSelected.
        if (CommonUtils.INSTANCE.isListEmpty(fliterItemdapter.getSelected())) {
            menuBean = fliterMenuAdapter.getItem(bean.getType());
        }
        checkSelected();
    }

    /**
     * Saves copies of the chips, cached lists and current selection into the tmp fields. With
     * loadAfter true it also empties them and the change logs. onItemClick passes false and
     * clearSelected passes true.
     */
    private void backData(boolean loadAfter) {
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        if (!commonUtils.isListEmpty(selectedTrainInfo)) {
            // When chips exist, recoveryData first rolls back unconfirmed changes, so the snapshot
            // holds the rolled-back chips.
            recoveryData();
            tmpInfo = new ArrayList<>(selectedTrainInfo);
            if (loadAfter) {
                itemSelectAdapter.clear();
            }

        }
        if (!commonUtils.isListEmpty(selectedTrainStation)) {
            tmpTrainStation = new ArrayList<>(selectedTrainStation);
            if (loadAfter) {
                selectedTrainStation.clear();
            }
        }
        if (!commonUtils.isListEmpty(selectedSeatType)) {
            tmpSeatType = new ArrayList<>(selectedSeatType);
            if (loadAfter) {
                selectedSeatType.clear();
            }
        }
        tmpSelected = new ArrayList<>(fliterItemdapter.getSelected());
        if (loadAfter) {
            fliterItemdapter.getSelected().clear();
            fliterItemdapter.notifyDataSetChanged();
            if (!commonUtils.isListEmpty(againAdd)) {
                againAdd.clear();
            }
            if (!commonUtils.isListEmpty(againRemove)) {
                againRemove.clear();
            }
        }
    }

    /**
     * Fills the option list for a menu entry, reusing the cached list when it has entries. A new
     * list starts with a checked "不限" followed by distinct names gathered in a HashSet, so their
     * order follows set iteration rather than the trains. Stations come from each train's from and
     * to city and station, and seat classes come from seat names. The seat list is not built when
     * there are no trains.
     */
    private void addSubItem(FliterBean bean) {
        if (OTHER_TYPE_TITLE[0].equals(bean.getTitle())) {
            if (!CommonUtils.INSTANCE.isListEmpty(selectedTrainStation)) {
                fliterItemdapter.clear();
                fliterItemdapter.addAll(selectedTrainStation);
                return;
            }
            if (selectedTrainStation == null) {
                selectedTrainStation = new ArrayList<>(7);
            }
            selectedTrainStation.add(new FliterBean(OTHER_TYPE_INDEX[0], "不限", true));
            Set<FliterBean> checked = new HashSet<>(7);
            for (Train train : originalTrains) {
                checked.add(new FliterBean(OTHER_TYPE_INDEX[0], train.getFromCity()));
                checked.add(new FliterBean(OTHER_TYPE_INDEX[0], train.getFromStation()));
                checked.add(new FliterBean(OTHER_TYPE_INDEX[0], train.getToCity()));
                checked.add(new FliterBean(OTHER_TYPE_INDEX[0], train.getToStation()));
            }
            selectedTrainStation.addAll(checked);
            fliterItemdapter.clear();
            fliterItemdapter.addAll(selectedTrainStation);

        } else if (OTHER_TYPE_TITLE[1].equals(bean.getTitle())) {
            if (!CommonUtils.INSTANCE.isListEmpty(selectedSeatType)) {
                fliterItemdapter.clear();
                fliterItemdapter.addAll(selectedSeatType);
                return;
            }
            if (CommonUtils.INSTANCE.isListEmpty(originalTrains)) {
                return;
            }
            if (selectedSeatType == null) {
                selectedSeatType = new ArrayList<>(7);
            }
            Set<FliterBean> checked = new HashSet<>(7);
            selectedSeatType.add(new FliterBean(OTHER_TYPE_INDEX[1], "不限", true));
            for (Train t : originalTrains) {
                List<Train.Seat> seats = t.getSeats();
                if (!CommonUtils.INSTANCE.isListEmpty(seats)) {
                    for (Train.Seat seat : seats) {
                        checked.add(new FliterBean(OTHER_TYPE_INDEX[1], seat.getSeatName()));
                    }
                }
            }
            selectedSeatType.addAll(checked);
            fliterItemdapter.clear();
            fliterItemdapter.addAll(selectedSeatType);
        }
    }


    /**
     * Resets the popup. It snapshots and empties the selection, restores the menu entries,
     * rebuilds the options, clears the chips and markers and hides the dot. The train list is not
     * refiltered here; the next confirm does that.
     */
    private void clearSelected() {
        backData(true);

        fliterMenuAdapter.clear();
        fliterMenuAdapter.addAll(menuBeans);
        fliterItemdapter.clear();
        initSubItemData(menuBeans);
        itemSelectAdapter.clear();
        clearMenuSelected();
        if (viewOthersCircle.getVisibility() == View.VISIBLE) {
            viewOthersCircle.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the "has selections" marker on each menu entry, using the entry's type as its row.
     */
    private void clearMenuSelected() {
        List<FliterBean> data = fliterMenuAdapter.getData();
        for (FliterBean b : data) {
            if (b.isSubChecked()) {
                b.setSubChecked(false);
                fliterMenuAdapter.notifyItemChanged(b.getType());
            }
        }
    }

    /**
     * Empties the option list and the cached list of that type, so addSubItem rebuilds the list
     * with only "不限" checked.
     */
    private void clearSubItemData(FliterBean bean) {
        int type = bean.getType();
        fliterItemdapter.clear();
        fliterItemdapter.getSelected().clear();
        if (OTHER_TYPE_INDEX[0] == type) {
            selectedTrainStation.clear();
        } else if (OTHER_TYPE_INDEX[1] == type) {
            selectedSeatType.clear();
        }
        initSubItemData(menuBeans);
    }

    /**
     * Closes the popup. Before any confirm, cancel clears everything. After one, recoveryData
     * undoes the changes made since that confirm. When no chips remain, the chips are also rebuilt
     * from tmpInfo minus the beans in againFliter, and the cached lists and shown selection are
     * rebuilt from their snapshots, which are then dropped.
     */
    private void cancelSelected() {
        PopMenuUtil.dismissPopMenu();
        if (hasPressSure) {
            if (hasSelected) {
                recoveryData();
            } else {
                recoveryData();
                selectedTrainInfo = new ArrayList<>(7);
                if (!CommonUtils.INSTANCE.isListEmpty(tmpInfo)) {
                    for (FliterBean b : againFliter) {
                        if (tmpInfo.contains(b)) {
                            tmpInfo.remove(b);
                        }
                    }

                    for (FliterBean b : tmpInfo) {
                        if (b.getType() == fliterItemdapter.getItem(0).getType()) {
                            if (!tmpSelected.contains(b)) {
                                tmpSelected.add(b);
                            }
                        }
                    }
                    selectedTrainInfo.addAll(tmpInfo);
                }
                if (!CommonUtils.INSTANCE.isListEmpty(tmpSelected)) {
                    for (FliterBean b : againFliter) {
                        if (fliterItemdapter.getSelected().contains(b)) {
                            fliterItemdapter.getSelected().remove(b);
                        }
                    }
                    fliterItemdapter.getSelected().clear();
                    fliterItemdapter.getSelected().addAll(tmpSelected);
                    fliterItemdapter.notifyDataSetChanged();
                }
                itemSelectAdapter.setData(selectedTrainInfo);
                selectedTrainStation = new ArrayList<>(7);
                CommonUtils commonUtils = CommonUtils.INSTANCE;
                if (!commonUtils.isListEmpty(tmpTrainStation)) {
                    selectedTrainStation.addAll(tmpTrainStation);
                }
                selectedSeatType = new ArrayList<>(7);
                if (!commonUtils.isListEmpty(tmpSeatType)) {
                    selectedSeatType.addAll(tmpSeatType);
                }
                tmpInfo = null;
                tmpTrainStation = null;
                tmpSeatType = null;
                tmpSelected = null;
            }
            // The option list is rebuilt, and its rows are checked again where their type and
            // title match a selected bean. The break stops after the first unchecked match.
            initSubItemData(menuBeans);

            for (FliterBean b : fliterItemdapter.getSelected()) {
                for (FliterBean jaAad : fliterItemdapter.getData()) {
                    if (b.getType() == jaAad.getType() && b.getTitle().equals(jaAad.getTitle())) {
                        if (!jaAad.isChecked()) {
                            jaAad.setChecked(true);
                            break;
                        }
                    }
                }
            }
            fliterItemdapter.notifyDataSetChanged();
            checkSelected();
        } else {
            clearSelected();
        }
    }

    /**
     * Rolls the popup back to the last confirm. The union of the two logs is intersected with
     * both, which leaves againFliter holding the options that were both added and removed; those
     * leave the chips and both logs. Remaining additions are unchecked and dropped from the
     * selection and chips. Remaining removals that are no longer chips are checked and re-added.
     * Example: add X, remove X, add Y gives againFliter {X}, then Y is undone, so X and Y end
     * unselected.
     */
    private void recoveryData() {
        againFliter = new HashSet<>(7);
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        if (!commonUtils.isListEmpty(againAdd)) {
            againFliter.addAll(againAdd);
        }
        if (!commonUtils.isListEmpty(againRemove)) {
            againFliter.addAll(againRemove);
        }

        againFliter.retainAll(againAdd);
        againFliter.retainAll(againRemove);

        for (FliterBean b : againFliter) {
            if (selectedTrainInfo.contains(b)) {
                selectedTrainInfo.remove(b);
            }
        }

        againAdd.removeAll(againFliter);
        againRemove.removeAll(againFliter);

        if (!CommonUtils.INSTANCE.isListEmpty(againAdd)) {
            for (FliterBean add : againAdd) {
                if (OTHER_TYPE_INDEX[0] == add.getType()) {
                    if (selectedTrainStation.contains(add)) {
                        int indexOf = selectedTrainStation.indexOf(add);
                        selectedTrainStation.get(indexOf).setChecked(false);
                    }
                } else if (OTHER_TYPE_INDEX[1] == add.getType()) {
                    if (selectedSeatType.contains(add)) {
                        int indexOf = selectedSeatType.indexOf(add);
                        selectedSeatType.get(indexOf).setChecked(false);
                    }
                }
                if (add.getType() == fliterItemdapter.getItem(0).getType()) {
                    if (fliterItemdapter.getSelected().contains(add)) {
                        fliterItemdapter.getSelected().remove(add);
                        fliterItemdapter.notifyDataSetChanged();
                    }
                }

            }
            itemSelectAdapter.removeAll(againAdd);
            againAdd.clear();
        }
        if (!CommonUtils.INSTANCE.isListEmpty(againRemove)) {
            for (FliterBean remove : againRemove) {
                // A removed option that is still among the chips is skipped.
                if (selectedTrainInfo.contains(remove)) {
                    continue;
                }
                if (OTHER_TYPE_INDEX[0] == remove.getType()) {
                    if (selectedTrainStation.contains(remove)) {
                        int indexOf = selectedTrainStation.indexOf(remove);
                        selectedTrainStation.get(indexOf).setChecked(true);
                    }
                } else if (OTHER_TYPE_INDEX[1] == remove.getType()) {
                    if (selectedSeatType.contains(remove)) {
                        int indexOf = selectedSeatType.indexOf(remove);
                        selectedSeatType.get(indexOf).setChecked(true);
                    }
                }
                // "不限" entries are not put into the selection.
                if (!"不限".equals(remove.getTitle()) && remove.getType() == fliterItemdapter.getItem(0).getType()) {
                    if (!fliterItemdapter.getSelected().contains(remove)) {
                        fliterItemdapter.getSelected().add(remove);
                        fliterItemdapter.notifyDataSetChanged();
                    }
                }
            }
            itemSelectAdapter.addAll(againRemove);
            againRemove.clear();
        }
    }

    /**
     * Closes the popup, applies the filters through the others path, empties the change logs and
     * records that a confirm happened, so later edits are logged.
     */
    private void saveSelected() {
        PopMenuUtil.dismissPopMenu();
        filterData(R.id.rl_choose_train_others);
        againAdd.clear();
        againRemove.clear();
        hasPressSure = true;
    }

    /**
     * Handles a chip's delete. It finds the option by title in the cached list of its type and
     * unchecks it. removePosition stays 0 when no option matches, and also when the match is the
     * "不限" entry at index 0; in both cases nothing else happens. When it was the last chip of its
     * type, the menu marker is cleared. The change is logged after a confirm, the chip is removed,
     * the row refreshed and checkSelected run.
     */
    private void removeItemChecked(int position, FliterBean bean) {
        int type = bean.getType();
        int removePosition = 0;
        if (OTHER_TYPE_INDEX[0] == type) {
            int size = selectedTrainStation.size();
            for (int i = 0; i < size; i++) {
                FliterBean tmp = selectedTrainStation.get(i);
                if (tmp.getTitle().equals(bean.getTitle())) {
                    tmp.setChecked(false);
                    removePosition = i;
                    break;
                }
            }

        } else if (OTHER_TYPE_INDEX[1] == type) {
            int size = selectedSeatType.size();
            for (int i = 0; i < size; i++) {
                FliterBean tmp = selectedSeatType.get(i);
                if (tmp.getTitle().equals(bean.getTitle())) {
                    tmp.setChecked(false);
                    removePosition = i;
                    break;
                }
            }
        }
        if (removePosition != 0) {
            int tmpInfoPosition = 0;
            for (int i = 0; i < selectedTrainInfo.size(); i++) {
                if (bean.getType() == selectedTrainInfo.get(i).getType()) {
                    tmpInfoPosition++;
                }
            }
            if (tmpInfoPosition < 2) {
                menuBean = fliterMenuAdapter.getItem(bean.getType());
                if (menuBean.isSubChecked()) {
                    menuBean.setSubChecked(false);
                    fliterMenuAdapter.notifyItemChanged(menuBean.getType());
                }
            }
            if (hasPressSure && !againRemove.contains(bean)) {
                againRemove.add(bean);
            }
            if (hasPressSure && againAdd.contains(bean)) {
                againAdd.remove(bean);
            }
            itemSelectAdapter.remove(bean);
            fliterItemdapter.notifyItemChanged(removePosition);
            checkSelected();
        }

    }

    /**
     * Handles the date picker's result. The returned date becomes startDate, and the date text and
     * trainDate are updated. page resets to 0 if the list is empty, so the car types are rebuilt.
     * A new search runs and both day buttons are re-evaluated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 234:
                    // The picker returns the date as a string under "simple_data", and
                    // DateUtils.getAccountTime turns it back into the long kept in startDate.
                    startDate = DateUtils.getAccountTime(data.getStringExtra("simple_data"));
                    formatStartDate(startDate, false);
                    paramMap.put("trainDate", DateUtils.getNidingFormat(startDate));
                    if (trainListAdapter.getItemCount() < 1) {
                        page = 0;
                    }
                    searchData(paramMap);
                    enablePreviousDay(false);
                    enableNextDay(false);
                    break;
            }
        }
    }

    /**
     * When the button is enabled, steps back one day (86,400,000 ms), runs upAnimate on the date,
     * and searches again. It then turns the next-day button on and rechecks the previous-day
     * bound.
     */
    private void previousDay() {
        if (!tvPreviousDay.isEnabled()) {
            return;
        }
        turnDown = false;
        startDate = startDate - 86400000L;
        formatStartDate(startDate, true);
        paramMap.put("trainDate", DateUtils.getNidingFormat(startDate));
        if (trainListAdapter.getItemCount() < 1) {
            page = 0;
        }
        searchData(paramMap);
        enableNextDay(true);
        enablePreviousDay(false);
    }

    /**
     * Mirrors previousDay: forward one day, downAnimate, previous-day button on, and the next-day
     * button checked against lastDay.
     */
    private void nextDay() {
        if (!tvNextDay.isEnabled()) {
            return;
        }
        turnDown = true;
        startDate = startDate + 86400000L;
        formatStartDate(startDate, true);
        paramMap.put("trainDate", DateUtils.getNidingFormat(startDate));
        if (trainListAdapter.getItemCount() < 1) {
            page = 0;
        }
        searchData(paramMap);
        enablePreviousDay(true);
        enableNextDay(false);
    }

    /**
     * Builds options only for the first checked menu entry. initPopData and the menu click
     * listener keep one entry checked.
     */
    private void initSubItemData(ArrayList<FliterBean> menuBeans) {
        for (int i = 0; i < menuBeans.size(); i++) {
            FliterBean bean = menuBeans.get(i);
            if (bean.isChecked()) {
                addSubItem(bean);
                break;
            }
        }
    }

    /**
     * Closes any popup still shown through PopMenuUtil.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PopMenuUtil.dismissPopMenu();
    }

    /**
     * Despite its name, it returns getLongTime(train) minus getLongTime(train1), so the smaller
     * value comes first, the same order as EarliestDepartureComparator. The long difference is
     * cast to int.
     */
    private static class DepartureTimeDescComparator implements Comparator<Train> {
        @Override
        public int compare(Train train, Train train1) {
            long longTime = DateUtils.getLongTime(train1.getDepartureDate());
            return (int) (DateUtils.getLongTime(train.getDepartureDate()) - longTime);
        }
    }

    /**
     * Smaller departure time value first, from the same subtraction as above.
     */
    private static class EarliestDepartureComparator implements Comparator<Train> {
        @Override
        public int compare(Train train, Train train1) {
            return (int) (DateUtils.getLongTime(train.getDepartureDate())
                    - DateUtils.getLongTime(train1.getDepartureDate()));
        }
    }

    /**
     * Larger departure time value first, because the operands are subtracted in reverse.
     */
    private static class LatestDepartureComparator implements Comparator<Train> {
        @Override
        public int compare(Train train, Train train1) {
            long longTime = DateUtils.getLongTime(train.getDepartureDate());
            return (int) (DateUtils.getLongTime(train1.getDepartureDate()) - longTime);
        }
    }

    /**
     * Smaller run time span first, with spans parsed as doubles. A difference below 1 truncates to
     * 0, so 3.5 and 3.2 compare as equal and keep their relative order under the stable
     * Collections.sort.
     */
    private static class RunTimeSpanComparator implements Comparator<Train> {
        @Override
        public int compare(Train train, Train train1) {
            return (int) (Double.parseDouble(train.getRunTimeSpan())
                    - Double.parseDouble(train1.getRunTimeSpan()));
        }
    }
}
