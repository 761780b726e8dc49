/*
 * Shows one train's seat classes and prices for a travel date and lets the user step the date by
 * one day or pick it from a calendar, re-querying the train service each time. onCreate runs
 * initView, initAction and initData in that order. initData reads the Train, Apply and TrainOrder
 * extras, builds the seat adapter, lets showData fill the screen and the two request maps, then
 * preloads the stop list. startDate, train, paramMap and stopParaMap are shared by the date
 * buttons, the picker result, pull-to-refresh and the search callback. Tapping a bookable seat
 * copies it into ticketInfo and opens the booking screen, or the paying screen when the activity
 * was started to change an order's train.
 */
package com.obdevo.chailv.booking.activity.sscl.train;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.BookingService;
import com.obdevo.chailv.booking.ChooseBookingDateActivity;
import com.obdevo.chailv.booking.adapter.TrainSeatListAdapter;
import com.obdevo.chailv.booking.entity.StopStation;
import com.obdevo.chailv.booking.entity.Train;
import com.obdevo.chailv.booking.entity.TrainTicketInfo;
import com.obdevo.chailv.booking.fragment.BookingStopStationFragment;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonBeanSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.entity.TrainOrder;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.ColoredSwipe;
import com.obdevo.chailv.view.CustomerProgressDialog;

import rx.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Description:选择火车座位界面
 */
public class ChooseTrainSeatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys. START_TYPE chooses the mode read in initData, and START_TYPE_DEFAULT is
     * used when the extra is absent; generateOrder passes both on to BookingTrainOrderActivity.
     */
    public static final String START_TYPE = "START_TYPE";
    public static final int START_TYPE_DEFAULT = 403836964;
    /**
     * ENTITY carries the Train and ENTITY_SUB_ORDER a TrainOrder. ENTITY_SUB_APPLY carries an
     * Apply into this screen, but generateOrder reuses the same key for the TrainTicketInfo it
     * sends out.
     */
    public static final String ENTITY = "ENTITY";
    public static final String ENTITY_SUB_APPLY = "ENTITY_SUB_APPLY";
    public static final String ENTITY_SUB_ORDER = "ENTITY_SUB_ORDER";

    public static final int TRIAN_SEAT_NUM = 99;

    /**
     * Direction of the date slide: showNextDay sets it to true (downAnimate) and showPreviousDay
     * sets it to false (upAnimate).
     */
    private boolean turnDown;
    /**
     * Milliseconds of the travel date on screen. showData parses it from the train date, the day
     * buttons shift it by one day, and the picker result replaces it; it is compared against today
     * and lastDay to gate the day buttons.
     */
    private long startDate;
    /**
     * lastDay defaults to now plus 2592000000 ms, which is 30 × 86,400,000 ms, i.e. thirty days.
     * initData may replace it with the apply's end date.
     */
    private long today = System.currentTimeMillis(), lastDay = today + 2592000000L;

    private TextView tvTrainStartTime, tvTrainDuration, tvTrainEndTime, tvTrainOverDay, tvTrainStartPlace, tvTrainNum,
            tvTrainEndPlace, tvPreviousDay, tvCurDay, tvNextDay, tvTrainHardSeatCount, tvTrainHardSeatPrice, tvTrainNoSeatCount,
            tvTrainNoSeatPrice, tvTrainSoftSleeperCount, tvTrainSoftSleeperPrice, tvTrainHardSleeperCount, tvTrainHardSleeperPrice,
            tvTrainHightSleeperCount, tvTrainHightSleeperPrice, tvTrainHightSleeper, tvTrainHardSleeper, tvTrainNoSeat,
            tvTrainSoftSleeper, tvTrainHardSeat, tvHardSeatBook, tvNoSeatBook, tvSoftSleeperBook, tvHardSleeperBook, tvHightSleeperBook;
    private ImageView ivTrainSchdeule, ivPreviousDay, ivCurDay, ivNextDay;
    private LinearLayout llHardSeat, llNoSeat, llSoftSleeper, llHardSleeper, llHighSleeper, llPreviousDay, llCurDay, llNextDay;
    private View divider1, divider2, divider3, divider4, tvSeatPriceTip;

    private ColoredSwipe swipeSeat;
    private ListView lrMoreSeat;

    /**
     * Only initStopStation(true) shows this dialog, but searchData also dismisses it when it is
     * showing.
     */
    private CustomerProgressDialog customerProgressDialog;
    private TrainSeatListAdapter seatAdapter;
    /**
     * Resting vertical offset at which both slide animations start and end; nothing in this class
     * assigns it, so it stays at 0f.
     */
    private float translationY;
    /**
     * True from the first frame of a date animation until its end; showAnimation returns early
     * while it is set.
     */
    private boolean dateInAnimation;

    /**
     * paramMap is the searchZiRuTrains query (applyForId, stations, trainDate, trainNo), and the
     * day buttons and picker overwrite only its trainDate. stopParaMap is the stop-list query and
     * changes only when showData runs.
     */
    private Map<String, Object> paramMap, stopParaMap;
    private BookingStopStationFragment stopStationFragment;

    /**
     * Filled by a successful stop-list response and handed to the schedule fragment; it is null
     * until then.
     */
    private ArrayList<StopStation> stopStations;

    private int startType;

    private Train train;
    private Apply apply;
    private Order order;
    /**
     * Reused for every seat tap; each tap overwrites the seat fields before the order screen is
     * opened.
     */
    private TrainTicketInfo ticketInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views; initView then chains into
        // initAction and initData, so all setup happens here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_train_seat);

        initView();
    }

    protected void initView() {
        tvTrainStartTime = (TextView) findViewById(R.id.tv_train_start_time);
        tvTrainDuration = (TextView) findViewById(R.id.tv_train_duration);
        tvTrainEndTime = (TextView) findViewById(R.id.tv_train_end_time);
        tvTrainOverDay = (TextView) findViewById(R.id.tv_train_over_day);
        ivTrainSchdeule = (ImageView) findViewById(R.id.iv_train_schdeule);
        tvTrainStartPlace = (TextView) findViewById(R.id.tv_train_start_place);
        tvTrainNum = (TextView) findViewById(R.id.tv_train_num);
        tvTrainEndPlace = (TextView) findViewById(R.id.tv_train_end_place);

        ivPreviousDay = (ImageView) findViewById(R.id.iv_previous_day);
        tvPreviousDay = (TextView) findViewById(R.id.tv_previous_day);
        llPreviousDay = (LinearLayout) findViewById(R.id.ll_previous_day);
        tvCurDay = (TextView) findViewById(R.id.tv_cur_day);
        ivCurDay = (ImageView) findViewById(R.id.iv_cur_day);
        llCurDay = (LinearLayout) findViewById(R.id.ll_cur_day);
        tvNextDay = (TextView) findViewById(R.id.tv_next_day);
        ivNextDay = (ImageView) findViewById(R.id.iv_next_day);
        llNextDay = (LinearLayout) findViewById(R.id.ll_next_day);

        swipeSeat = (ColoredSwipe) findViewById(R.id.swipe_seat);
        lrMoreSeat = (ListView) findViewById(R.id.lr_more_seat);

        // Inflated without a parent so it can serve as the list footer that explains seat prices.
        tvSeatPriceTip = View.inflate(this, R.layout.layout_train_seat_tip, null);
        tvSeatPriceTip.setPadding(2, 0, 2, 0);

        initAction();
    }

    private void initAction() {
        ivTrainSchdeule.setOnClickListener(this);
        llPreviousDay.setOnClickListener(this);
        llCurDay.setOnClickListener(this);
        llNextDay.setOnClickListener(this);

        // toolbar comes from BaseActivity; it is made transparent here.
        toolbar.setBackgroundResource(R.color.transparent);
        initData();
    }

    protected void initData() {
        // The ENTITY extra must be present, because train.getTrainDate() is read just below.
        Intent intent = getIntent();
        startType = intent.getIntExtra(START_TYPE, START_TYPE_DEFAULT);
        train = (Train) intent.getSerializableExtra(ENTITY);

        apply = (Apply) intent.getSerializableExtra(ENTITY_SUB_APPLY);
        order = (TrainOrder) intent.getSerializableExtra(ENTITY_SUB_ORDER);
        // The title turns the train date from "yyyy-MM-dd" into a month/day form, followed by two
        // spaces and the weekday.
        String trainDate = DateUtils.getShortDate(train.getTrainDate(), "yyyy-MM-dd", "MM\u6708dd\u65e5") + "  "
                + DateUtils.getWeek2(DateUtils.getAccountTime(train.getTrainDate()));
        setTitle(trainDate, false);

        if (null != apply) {
            // Example: effect days of 10 make lastDay the apply's end date; 40 keeps the
            // thirty-day default.
            int trainEffectDays = CommonUtils.INSTANCE.getTrainEffectDays(apply);
            //获取最后一个可选日期，如果有申请单的话，否则为当前系统时间往后推一个月
            lastDay = trainEffectDays < 31 ? apply.getApplyEndDate() : lastDay;
        }

        // An initial capacity of 7 covers the five keys of paramMap and the four of stopParaMap.
        paramMap = new HashMap<>(7);
        stopParaMap = new HashMap<>(7);

        ticketInfo = new TrainTicketInfo();

        customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_train_loading);

        // The adapter starts with no data; showData supplies the seats below.
        seatAdapter = new TrainSeatListAdapter(this, null);
        // On Android before API 19 a footer has to be added before setAdapter. It is added as not
        // selectable and stays hidden until initDataStatus decides whether to show it.
        lrMoreSeat.addFooterView(tvSeatPriceTip, "tip", false);
        tvSeatPriceTip.setVisibility(View.INVISIBLE);
        lrMoreSeat.setAdapter(seatAdapter);
        // Every change or invalidation of the adapter re-runs the footer rules, so the price tip
        // follows each new seat list.
        seatAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                initDataStatus();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                initDataStatus();
            }
        });
        lrMoreSeat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //预定座位按钮不可用
                if (!view.findViewById(R.id.tv_seat_book).isEnabled()) return;
                // The seat code, name, price from CommonUtils and the Seat object are copied into
                // ticketInfo; generateOrder then sends ticketInfo on.
                Train.Seat seat = seatAdapter.getItem(position);
                ticketInfo.setSeating(seat.getSeatCode());
                ticketInfo.setSeatingName(seat.getSeatName());
                ticketInfo.setTicketAmount(String.valueOf(CommonUtils.INSTANCE.getTrainSeatPrice(seat)));
                ticketInfo.setBookSeat(seat);

                generateOrder();
            }
        });
        lrMoreSeat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // view.getChildAt works on on-screen child indexes, so this is non-null only when
                // firstVisibleItem is also a valid child index; with firstVisibleItem 0 that is
                // the top row.
                View firstVisibleItemView = view.getChildAt(firstVisibleItem);

                // Pull-to-refresh is enabled only when the first row is at position 0 and its top
                // is at 0. Otherwise a downward drag scrolls the list back up instead of starting
                // a refresh.
                if (firstVisibleItem != 0 || (firstVisibleItemView != null && firstVisibleItemView.getTop() != 0)) {
                    swipeSeat.setEnabled(false);
                } else {
                    swipeSeat.setEnabled(true);
                }
            }
        });
        // showData fills paramMap and stopParaMap, which initStopStation and the refresh listener
        // read, so it has to run first. The two calls with false then set the day buttons'
        // starting state; for example, a train on today's date dims the previous-day button.
        showData();
        enablePreviousDay(false);
        enableNextDay(false);

        // Silent preload: with false there is no dialog, no error toast and no schedule fragment;
        // only stopStations is cached.
        initStopStation(false);

        swipeSeat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh re-runs the search with the current paramMap, including any trainDate
                // set by the day buttons.
                searchData(paramMap);
            }
        });
    }

    /**
     * Footer rules: with no seats the tip is removed; with seats it is shown only when CommonUtils
     * reports a sleeper on the current train and is removed otherwise. The count checks keep it
     * from being added twice or removed when absent.
     */
    private void initDataStatus() {
        if (seatAdapter.getCount() < 1) {//禁用价格说明
            if (lrMoreSeat.getFooterViewsCount() > 0) {
                lrMoreSeat.removeFooterView(tvSeatPriceTip);
            }
        } else {//打开价格说明
            if (CommonUtils.INSTANCE.hasTrainSleeper(train)) {
                if (lrMoreSeat.getFooterViewsCount() < 1) {
                    lrMoreSeat.addFooterView(tvSeatPriceTip);
                    tvSeatPriceTip.setVisibility(View.VISIBLE);
                } else {
                    if (tvSeatPriceTip.getVisibility() == View.INVISIBLE)
                        tvSeatPriceTip.setVisibility(View.VISIBLE);
                }
            } else {
                if (lrMoreSeat.getFooterViewsCount() > 0) {
                    lrMoreSeat.removeFooterView(tvSeatPriceTip);
                }
            }
        }

    }

    /**
     * showCustomerProgress decides whether the dialog is shown, whether a failure message is
     * toasted and whether the schedule fragment opens. A schedule tap passes true and the initial
     * load passes false.
     */
    private void initStopStation(final boolean showCustomerProgress) {
        subscriptions.add(NetUtils.getInstance(ChooseTrainSeatActivity.this)
                .getPlatformRetrofit()
                .create(BookingService.class)
                .searchZiRuStopStation(stopParaMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(ChooseTrainSeatActivity.this, actionHandler, false, false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!customerProgressDialog.isShowing() && showCustomerProgress) {
                            customerProgressDialog.show();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (customerProgressDialog.isShowing() && showCustomerProgress) {
                            customerProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (customerProgressDialog.isShowing() && showCustomerProgress) {
                            customerProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (null != commonBean) {
                            //通讯成功
                            if (commonBean.getRc() == 0 && commonBean.getData() != null) {
                                Type type = new TypeToken<ArrayList<StopStation>>() {
                                }.getType();
                                stopStations = gson.fromJson(commonBean.getData(), type);

                                //是否需要显示火车时刻表
                                if (showCustomerProgress) showTrainSchedule();
                            } else {
                                if (showCustomerProgress) c_2.i(commonBean.getMsg());
                            }
                        }
                    }
                }));
    }

    /**
     * Any result ends with the refresh spinner off and the dialog dismissed. Success with trains
     * redraws through showData, while an empty list, a non-zero rc or an exception clears the
     * seats, which also hides the footer through the observer.
     */
    private void searchData(Map<String, Object> paramMap) {
        subscriptions.add(NetUtils.getInstance(ChooseTrainSeatActivity.this)
                .getPlatformRetrofit()
                .create(BookingService.class)
                .searchZiRuTrains(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(ChooseTrainSeatActivity.this, actionHandler, false, false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // This spinner is the only loading sign for day changes, the picker and
                        // pull-to-refresh.
                        swipeSeat.setRefreshing(true);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (customerProgressDialog.isShowing()) {
                            customerProgressDialog.dismiss();
                        }
                        swipeSeat.setRefreshing(false);
                    }

                    @Override
                    public void onException(Throwable e) {
                        if (customerProgressDialog.isShowing()) {
                            customerProgressDialog.dismiss();
                        }
                        swipeSeat.setRefreshing(false);
                        seatAdapter.setData(new ArrayList<Train.Seat>());
                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (null != commonBean) {
                            //通讯成功
                            if (commonBean.getRc() == 0 && commonBean.getData() != null) {
                                Type type = new TypeToken<ArrayList<Train>>() {
                                }.getType();
                                // showData, called next, resets startDate and tvCurDay from the
                                // returned train's date.
                                ArrayList<Train> trains = gson.fromJson(commonBean.getData(), type);

                                if (!CommonUtils.INSTANCE.isListEmpty(trains)) {
                                    // Only the first train in the result is shown; an empty list
                                    // clears the seats shown before.
                                    train = trains.get(0);
                                    showData();
                                } else {
                                    seatAdapter.setData(new ArrayList<Train.Seat>());
                                }
                            } else {
                                seatAdapter.setData(new ArrayList<Train.Seat>());
                                c_2.i(commonBean.getMsg());
                            }
                        }
                    }
                }));
    }

    private void showTrainSchedule() {
        // A new fragment is built on each schedule tap from the cached stops and the train
        // currently shown.
        stopStationFragment = BookingStopStationFragment.newInstance(stopStations, train);
        stopStationFragment.show(getFragmentManager(), "stopStationFragment");
    }

    private void showData() {
        // Start type BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN takes the apply
        // id from the order; every other start type reads it from apply, so apply must not be null
        // in that path.
        if (startType == BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN) {
            paramMap.put("applyForId", order.getApplyId());
        } else {
            paramMap.put("applyForId", apply.getApplyId());
        }

        // Both maps take the stations and date of the train now shown, so a refresh or schedule
        // tap uses this train.
        paramMap.put("fromStation", train.getFromStation());
        paramMap.put("toStation", train.getToStation());
        paramMap.put("trainDate", train.getTrainDate());
        paramMap.put("trainNo", train.getTrainNo());

        stopParaMap.put("trainNo", train.getTrainNo());
        stopParaMap.put("fromStation", train.getFromStation());
        stopParaMap.put("toStation", train.getToStation());
        stopParaMap.put("trainDate", train.getTrainDate());

        // startDate is reset from the train date here, so a successful search realigns it with the
        // date the server returned.
        startDate = DateUtils.getCustomTime(train.getTrainDate(), "yyyy-MM-dd");
        tvTrainStartTime.setText(train.getFromTime());
        // runTimeSpan has to be an integer string; anything else makes Integer.parseInt throw
        // NumberFormatException.
        tvTrainDuration.setText(DateUtils.getHumanTime(Integer.parseInt(train.getRunTimeSpan())));
        tvTrainEndTime.setText(train.getToTime());

        String departureDate = train.getDepartureDate();
        String arriveDate = train.getArriveDate();
        // Departure and arrival are parsed as "yyyy-MM-dd HH:mm". A train leaving at 22:00 and
        // arriving at 06:00 the next day shows the "+N天" badge, with N taken from
        // CommonUtils.getTrainOverDays; a same-day trip hides it.
        long dTime = DateUtils.getCustomTime(departureDate, "yyyy-MM-dd HH:mm");
        long aTime = DateUtils.getCustomTime(arriveDate, "yyyy-MM-dd HH:mm");
        if (DateUtils.sameDay(dTime, aTime)) {
            tvTrainOverDay.setVisibility(View.GONE);
        } else {
            tvTrainOverDay.setVisibility(View.VISIBLE);
            int trainOverDays = CommonUtils.INSTANCE.getTrainOverDays(train);
            tvTrainOverDay.setText("+" + trainOverDays + "天");
        }
        tvTrainStartPlace.setText(train.getFromStation());
        tvTrainNum.setText(train.getTrainNo());
        tvTrainEndPlace.setText(train.getToStation());

        String trainDate = DateUtils.getShortDate(train.getTrainDate(), "yyyy-MM-dd", "MM\u6708dd\u65e5") + "  "
                + DateUtils.getWeek2(DateUtils.getAccountTime(train.getTrainDate()));
        tvCurDay.setText(trainDate);

        // The cast requires getSeats to return an ArrayList at runtime; any other List type throws
        // ClassCastException.
        ArrayList<Train.Seat> seats = (ArrayList<Train.Seat>) train.getSeats();
        seatAdapter.setData(seats);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only handles request code 234, which selectDay uses, with RESULT_OK and a non-null
        // Intent.
        if (null != data && resultCode == Activity.RESULT_OK && requestCode == 234) {
            String simple_data = data.getStringExtra("simple_data");
            long accountTime = DateUtils.getAccountTime(simple_data);

            startDate = accountTime;
            // The picked date is shown without animation, then trainDate is updated before the
            // search.
            formatStartDate(startDate, false);

            paramMap.put("trainDate", DateUtils.getNidingFormat(startDate));
            searchData(paramMap);

            // Both calls with false re-apply the boundaries for the picked date, disabling and
            // dimming whichever button has reached today or lastDay and re-enabling the other.
            enablePreviousDay(false);
            enableNextDay(false);
        }
    }

    /**
     * Three cases. With enable true, the button currently disabled, and lastDay's day after
     * startDate, the button is enabled at full opacity. Otherwise, when startDate has reached
     * lastDay's day, it takes the enable value and is dimmed to 0.5. In any other case a disabled
     * button is re-enabled. Example: one step before lastDay, showNextDay moves startDate onto
     * that day and the later call with false disables it.
     */
    private void enableNextDay(boolean enable) {
        //不是已经被禁用，可点击
        if (enable && !tvNextDay.isEnabled()
                && DateUtils.getYearMonthDay(lastDay) > this.startDate) {
            tvNextDay.setEnabled(enable);
            llNextDay.setAlpha(1.0f);
        } else if (this.startDate >= DateUtils.getYearMonthDay(lastDay)) {
            tvNextDay.setEnabled(enable);
            llNextDay.setAlpha(0.5f);
        } else {
            if (!tvNextDay.isEnabled()) {
                tvNextDay.setEnabled(true);
                llNextDay.setAlpha(1.0f);
            }
        }
    }

    /**
     * Mirrors enableNextDay with today as the lower bound; once startDate is on or before today's
     * day the button is disabled and dimmed, so no earlier date can be chosen.
     */
    private void enablePreviousDay(boolean enable) {
        if (enable && !tvPreviousDay.isEnabled()
                && DateUtils.getYearMonthDay(today) <= this.startDate) {
            tvPreviousDay.setEnabled(enable);
            llPreviousDay.setAlpha(1.0f);
        } else if (DateUtils.getYearMonthDay(today) >= this.startDate) {
            tvPreviousDay.setEnabled(enable);
            llPreviousDay.setAlpha(0.5f);
        } else {
            if (!tvPreviousDay.isEnabled()) {
                tvPreviousDay.setEnabled(true);
                llPreviousDay.setAlpha(1.0f);
            }
        }
    }

    /**
     * 日期切换
     */
    private void formatStartDate(final long startDate, boolean haveAnimation) {
        // Without animation the label is set at once; with animation showAnimation sets it when
        // the slide ends. The title is updated in both cases.
        if (!haveAnimation) {
            String trainDate = DateUtils.getCustomDate(startDate, "MM\u6708dd\u65e5") + "  " + DateUtils.getWeek2(startDate);
            tvCurDay.setText(trainDate);
        } else {
            showAnimation(startDate);
        }

        String trainDate = DateUtils.getCustomDate(startDate, "MM\u6708dd\u65e5") + "  " + DateUtils.getWeek2(startDate);
        setTitle(trainDate, false);
    }

    private void showAnimation(final long startDate) {
        // While an animation runs, the call starts no new one; the running animation shows the
        // latest date when it ends.
        if (dateInAnimation) return;

        // Starting the animation first lets tvCurDay.getAnimation() below return it. The listener
        // still catches the start, because the animation only begins on the next drawn frame.
        if (turnDown) downAnimate();
        else upAnimate();

        Animation animation = tvCurDay.getAnimation();
        if (null != animation)
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dateInAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dateInAnimation = false;

                    // Reads the field rather than the parameter, so the label shows the newest
                    // date even if more taps arrived during the slide.
                    tvCurDay.setText(DateUtils.getCustomDate(ChooseTrainSeatActivity.this.startDate, "MM\u6708dd\u65e5")
                            + "  " + DateUtils.getWeek2(ChooseTrainSeatActivity.this.startDate));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
    }

    private void upAnimate() {
        // AnimationSet(false) gives each part its own interpolator, and the one 300 ms duration
        // makes all five parts run together. The translations and alphas therefore combine rather
        // than play in sequence; downAnimate is the same with the signs of the offsets reversed.
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, translationY, -50);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, -50, 100);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0, 0, translationY);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);

        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(alphaAnimation1);
        animationSet.addAnimation(translateAnimation2);
        animationSet.addAnimation(translateAnimation3);
        animationSet.addAnimation(alphaAnimation2);
        animationSet.setDuration(300);

        tvCurDay.startAnimation(animationSet);
    }

    private void downAnimate() {
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, translationY, 50);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 50, -100);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0, 0, translationY);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);

        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(alphaAnimation1);
        animationSet.addAnimation(translateAnimation2);
        animationSet.addAnimation(translateAnimation3);
        animationSet.addAnimation(alphaAnimation2);
        animationSet.setDuration(300);

        tvCurDay.startAnimation(animationSet);
    }

    @Override
    public void onClick(View v) {
        // Routes the four views registered in initAction; other ids are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.iv_train_schdeule://时刻表
                initStopStation(true);
                break;

            case R.id.ll_previous_day:
                showPreviousDay();
                break;
            case R.id.ll_next_day:
                showNextDay();
                break;

            case R.id.ll_cur_day:
                selectDay();
                break;
        }
    }

    private void selectDay() {
        // The picker receives the current startDate, a limit in days from CommonUtils and the
        // apply; its answer returns through onActivityResult under request code 234.
        int trainEffectDays = CommonUtils.INSTANCE.getTrainEffectDays(apply);
        Intent intent = new Intent(this, ChooseBookingDateActivity.class);
        intent.putExtra("simple_data", startDate);
        intent.putExtra("START_TYPE", 26302212);
        intent.putExtra("START_TYPE_LIMIT_DAYS", trainEffectDays);
        intent.putExtra("APPLY_DATE", apply);
        startActivityForResult(intent, 234);
    }

    private void showNextDay() {
        // A disabled button is dimmed but still clickable, so this check is what stops paging past
        // lastDay.
        if (!tvNextDay.isEnabled()) return;

        turnDown = true;
        // 86,400,000 ms is one day. The next search then uses the same train number and stations
        // on that date.
        startDate += 86400000L;
        formatStartDate(startDate, true);

        paramMap.put("trainDate", DateUtils.getNidingFormat(startDate));
        searchData(paramMap);

        // After moving forward an earlier day is available again, so previous is enabled; next is
        // re-checked against lastDay.
        enablePreviousDay(true);
        enableNextDay(false);
    }

    private void showPreviousDay() {
        if (!tvPreviousDay.isEnabled()) return;

        turnDown = false;
        // Steps back one day; enableNextDay(true) then reopens the later day, and
        // enablePreviousDay(false) stops at today.
        startDate -= 86400000L;
        formatStartDate(startDate, true);

        paramMap.put("trainDate", DateUtils.getNidingFormat(startDate));
        searchData(paramMap);

        enableNextDay(true);
        enablePreviousDay(false);
    }

    /**
     * 生成订单
     */
    private void generateOrder() {
        // Drops taps that RepeatedlyClickUtils treats as too quick, so a double tap does not open
        // two order screens.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent;
            // Start type BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN sends the
            // order, seat and train to the paying screen under the ORDER_CHANGE keys; other start
            // types open a new booking.
            if (startType == BookingTrainOrderPayingActivity.START_TYPR_ORDER_CHANGE_TRAIN) {
                intent = new Intent(this, BookingTrainOrderPayingActivity.class);
                intent.putExtra(START_TYPE, BookingTrainOrderPayingActivity.START_TYPR_DEFAULT);
                intent.putExtra("ORDER_CHANGE_DATA", order);
                intent.putExtra("ORDER_CHANGE_SEAT", ticketInfo);
                intent.putExtra("ORDER_CHANGE_TRAIN", train);
            } else {
                intent = new Intent(this, BookingTrainOrderActivity.class);
                intent.putExtra(START_TYPE, START_TYPE_DEFAULT);
                intent.putExtra(ENTITY, train);
                // Under this key the ticketInfo goes out, and the apply travels separately as
                // "COMMENT_DATA_APPLY".
                intent.putExtra(ENTITY_SUB_APPLY, ticketInfo);
                intent.putExtra("COMMENT_DATA_APPLY", apply);
            }

            startActivity(intent);
        }
    }

    /**
     * Reads the asset StopStation.json as UTF-8 and maps its top-level JSON array to StopStation
     * objects. An IOException is printed and null is returned; a JSON parse error from Gson is a
     * runtime exception and is not caught here.
     */
    public ArrayList<StopStation> fileToModel() {
        String provinceData;
        ArrayList<StopStation> StopStation = null;
        try {
            provinceData = FileUtils.convertToString(getAssets().open("StopStation.json"), "utf-8");
            JsonParser PARSER = new JsonParser();
            JsonArray jsonArry = PARSER.parse(provinceData).getAsJsonArray();
            Gson gson = new Gson();
            StopStation = gson.fromJson(jsonArry, new TypeToken<List<StopStation>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return StopStation;
    }
}
