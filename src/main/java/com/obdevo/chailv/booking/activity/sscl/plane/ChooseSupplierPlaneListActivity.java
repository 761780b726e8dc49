/*
 * Shows one chosen flight's details in a header and, below it, a list of cabin fares fetched from
 * the server, either for a new booking or for changing an existing ticket. The "start_type" intent
 * extra picks the mode: when it equals OrderSingChangeActivity.ChangeType the query is built from
 * the existing PlaneOrder and sent with searchZteSingChangeCarbins, otherwise it is built from the
 * Apply and Flight and sent with searchZteCabins. onCreate calls initView, which binds the views
 * and then calls initData; initData fills the header, wires up the list, builds the request map
 * and runs the first searchData. Pull-to-refresh sends the same stored map again, and each
 * response replaces the adapter's rows before showMore updates the "more" footer.
 */
package com.obdevo.chailv.booking.activity.sscl.plane;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.adapter.ChooseSupplierPlaneListAdatper;
import com.obdevo.chailv.booking.entity.Flight;
import com.obdevo.chailv.booking.entity.FlightCabin;
import com.obdevo.chailv.booking.fragment.BookingPlaneRuleFragment;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.order.activity.OrderSingChangedPayingActivity;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.PlaneOrderChangeReason;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.ColoredSwipe;
import com.obdevo.chailv.view.CustomerProgressDialog;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import com.obdevo.chailv.order.activity.OrderSingChangeActivity;

/**
 * Desc: 服务商机票列表界面
 */
public class ChooseSupplierPlaneListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys for the request maps. fromCity and toCity hold "fromDepthPath"/"toDepthPath", so
     * depth-path queries use those keys, while the city fallback below puts the literal keys
     * "fromCity"/"toCity".
     */
    public final static String airline = "airline";
    public final static String flightNum = "flightNum";
    public final static String flightDate = "flightDate";
    public final static String fromCity = "fromDepthPath";
    public final static String toCity = "toDepthPath";
    public final static String applyForId = "applyForId";
    public final static String incShare = "incShare";

    private TextView tvTitle, tvSubTitle, tvServiceRule, tvStartPlace, tvEndPlace, tvStartTime, tvEndTime, tvTotalTime, tvStartAir, tvEndAir;
    private TextView tvPlanePass, tvOverOne, tvSupplierTip1, tvShareTip, tvSupplierTip2;
    private ImageView ivAirSmall, ivPassCircle, ivAirLogo, ivTipNext;
    private View divider1, divider2, viewMore;
    private ListView rvBookings;
    private ColoredSwipe swipe;

    private int page;
    //判断进入的方式和界面
    private int START_TYPE;
    /**
     * Flight shown in the header and passed on to the next screen; initData dereferences it in
     * both modes, so it must be present in the intent.
     */
    private Flight flight;
    private Apply apply;
    /**
     * Order being changed, from the "not_simple_data" extra. Change mode dereferences it and its
     * flight and cabin without checks, so it must be present there; booking mode checks it for
     * null.
     */
    private PlaneOrder planeOrder;
    /**
     * Change-mode request map. Kept as a field so the refresh listener can send the same query
     * again.
     */
    private Map<String, String> singChangeMap;
    /**
     * Booking-mode request map, kept for the refresh listener in the same way as singChangeMap.
     */
    private Map<String, String> parames;
    /**
     * Date string parsed with "yyyy-MM-dd". It feeds the title, the flightDate request value and
     * the booking screen's extras.
     */
    private String searchDay;
    /**
     * Cabin from the last tapped row or rule button; it is handed to the next screen or to the
     * rule fragment.
     */
    private FlightCabin flightCabin;
    /**
     * Created in initView and shown at the end of initData. Every success or error callback in
     * searchData dismisses it if it is showing.
     */
    private CustomerProgressDialog customerProgressDialog;
    private PlaneOrderChangeReason reason;//添加改签理由类

    private ChooseSupplierPlaneListAdatper supplierAdatper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_supplier_plane_list);
        // initView must run after setContentView because it looks up views. It then calls
        // initData, so all data loading happens inside this call.
        initView();
    }

    /**
     * Needs initView to have assigned every view field, the footer and the progress dialog first.
     * It reads the intent extras, fills the header, sets up the list and its listeners, builds the
     * mode's request map and sends the first request.
     */
    protected void initData() {
        toolbar.setBackgroundResource(R.color.transparent);
        //进入界面的方式
        START_TYPE = getIntent().getIntExtra("start_type", -1);
        // Can be null in booking mode; change mode assumes it is present.
        planeOrder = (PlaneOrder) getIntent().getSerializableExtra("not_simple_data");

        flight = (Flight) getIntent().getSerializableExtra("delivery_entity");
        apply = (Apply) getIntent().getSerializableExtra("delivery_entity_sub");
        searchDay = getIntent().getStringExtra("simple_data");
        reason = (PlaneOrderChangeReason) getIntent().getSerializableExtra("msg");

        //生成title--》选择起飞时间
        String day = DateUtils.getDateToChinese(DateUtils.getAccountTime(searchDay));
        // Midnight of searchDay in milliseconds; the calendar below turns it back into month and
        // day numbers for the title.
        long time = DateUtils.getCustomTime(searchDay, "yyyy-MM-dd");
        // The calendar reads month and day in the default time zone, the same zone the date was
        // parsed in. For example, a searchDay of "2-5" style input gives "02月05日", with single
        // digits padded to two.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(time);
        int month = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        String totalDay = (month < 10 ? "0" + month : month) + "月" + (currentDay < 10 ? "0" + currentDay : currentDay) + "日";


        // Title is the padded "MM月dd日" followed by the label that DateUtils.getDateToChinese
        // derives from the same searchDay.
        this.setTitle(totalDay + " " + day);

        //起飞城市和到达城市的名称
        tvStartPlace.setText(flight.getTakeOffCityName());
        tvEndPlace.setText(flight.getToCityName());
        //起飞时间和到达时间的时间点
        tvStartTime.setText(DateUtils.getTravelHour(flight.getTakeOffTime()));

        // Compares the calendar days of takeoff and landing. If they differ, the flight lands on a
        // later day, and the tvOverOne label is shown next to the arrival time.
        boolean sameDay = DateUtils.sameDay(DateUtils.getCustomTime(flight.getTakeOffTime(), "yyyy-MM-dd HH:mm"),
                DateUtils.getCustomTime(flight.getLandingTime(), "yyyy-MM-dd HH:mm"));

        if (!sameDay) {
            String hour = DateUtils.getTravelHour(flight.getLandingTime());

            SpannableString spannableString = new SpannableString(hour);
            //设置上标
            SuperscriptSpan superscriptSpan = new SuperscriptSpan();
            spannableString.setSpan(superscriptSpan, hour.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置字体颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
            spannableString.setSpan(foregroundColorSpan, hour.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Arrival-time text for a flight that lands on a later day; the visible tvOverOne
            // label beside it marks the day change.
            tvEndTime.setText(spannableString);
            tvOverOne.setVisibility(View.VISIBLE);
        } else {
            tvEndTime.setText(DateUtils.getTravelHour(flight.getLandingTime()));
            tvOverOne.setVisibility(View.GONE);
        }
        //机票飞行总时间
        tvTotalTime.setText("约" + flight.getFlightTime());

        //填充 起飞的机场和终点机场
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        // The terminal is appended straight after the port name, with no separator, only when it
        // is non-empty and is not the literal text "null". The same rule applies to the arrival
        // airport below.
        if (commonUtils.isTextEmpty(flight.getTakeOffTerminal()) || "null".equals(flight.getTakeOffTerminal())) {
            tvStartAir.setText(flight.getTakeOffPortname());
        } else {
            tvStartAir.setText(flight.getTakeOffPortname() + flight.getTakeOffTerminal());
        }
        if (commonUtils.isTextEmpty(flight.getToTerminal()) || "null".equals(flight.getToTerminal())) {
            tvEndAir.setText(flight.getLandingPortName());
        } else {
            tvEndAir.setText(flight.getLandingPortName() + flight.getToTerminal());
        }

        //填充中间的经停数据
        if (TextUtils.isEmpty(flight.getStops()) || "0".equals(flight.getStops())) {
            tvPlanePass.setVisibility(View.GONE);
            ivPassCircle.setVisibility(View.GONE);
            ivAirSmall.setVisibility(View.VISIBLE);
        } else {
            ivAirSmall.setVisibility(View.GONE);
            tvPlanePass.setVisibility(View.VISIBLE);
            ivPassCircle.setVisibility(View.VISIBLE);
            List<Flight.StopDesc> stopDescs = flight.getStopDesc();

            if (!commonUtils.isListEmpty(stopDescs)) {
                Flight.StopDesc desc = stopDescs.get(0);
                if (!"null".equals(desc.getName()) && !TextUtils.isEmpty(desc.getName())) {
                    tvPlanePass.setText("经停" + "·" + desc.getName());
                } else {
                    tvPlanePass.setText("经停");
                }
            } else {
                tvPlanePass.setText("经停");
            }
        }

        // Airline logo is cached on disk in every form but skips the memory cache.
        RequestBuilder load = Glide.with(this).load(flight.getFlightImg());
        load.diskCacheStrategy(DiskCacheStrategy.ALL);
        load.skipMemoryCache(true);
        load.into(ivAirLogo);
        //填充航空公司的描述
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(flight.getAirlineName())) {
            builder.append(flight.getAirlineName());
        }

        // The description is the airline name, if any, followed directly by the flight number,
        // then " | " with plane type and size. A meal section follows: any non-empty meal value
        // shows "有餐饮", and an empty one shows "无餐饮".
        builder.append(flight.getFlightNum() + "  |  " + flight.getPlaneType() + flight.getPlaneSize());
        if (TextUtils.isEmpty(flight.getMeal())) {
            builder.append("  |  无餐饮");
        } else {
            builder.append("  |  有餐饮");
        }
        tvSupplierTip1.setText(builder);

        //共享航班标记为Y时显示共享提示
        if (!(TextUtils.isEmpty(flight.getShareFlag())) && "Y".contains(flight.getShareFlag())) {
            SpannableString spannableStringz = new SpannableString(getResources().getString(R.string.supplier_plane_share_tip));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.plane_list_item_tv_color));
            // Colors only the first six characters of the share tip string resource, so that
            // string must be at least six characters long or setSpan will throw.
            spannableStringz.setSpan(foregroundColorSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvShareTip.setText(spannableStringz);
            // For a shared flight, this line names the operating airline and flight number the
            // passenger will actually board.
            tvSupplierTip2.setText("实际乘坐 " + flight.getShareFlightName() + flight.getShareFlightNum());
        } else {
            // Not a shared flight: the arrow, tip, operating-flight line and second divider are
            // all hidden.
            ivTipNext.setVisibility(View.GONE);
            tvShareTip.setVisibility(View.GONE);
            tvSupplierTip2.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }

        // The adapter starts with no data; searchData fills it later.
        supplierAdatper = new ChooseSupplierPlaneListAdatper(this, null);
        // The footer is added before setAdapter and kept INVISIBLE. It still takes space but shows
        // nothing until showMore makes it visible or removes it.
        rvBookings.addFooterView(viewMore);
        viewMore.setVisibility(View.INVISIBLE);
        rvBookings.setAdapter(supplierAdatper);
        rvBookings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops rapid repeat taps so the next screen is not started twice.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    flightCabin = supplierAdatper.getItem(position);
                    //改签
                    if (START_TYPE == OrderSingChangeActivity.ChangeType) {
                        // Change mode opens the change-payment screen with the chosen cabin, the
                        // original order, the flight and the change reason.
                        Intent intent = new Intent(ChooseSupplierPlaneListActivity.this, OrderSingChangedPayingActivity.class);
                        intent.putExtra("COMMON_ENTITY", flightCabin);
                        intent.putExtra("COMMON_DATA_SUB", planeOrder);
                        intent.putExtra("COMMON_DATA", flight);
                        intent.putExtra("COMMON_DATA_SUB2", reason);
                        startActivity(intent);
                    } else {
                        // Booking mode opens the order form with the chosen cabin, the apply
                        // record, the flight and the search date.
                        Intent intent = new Intent(ChooseSupplierPlaneListActivity.this, BookingPlaneOrderActivity.class);
                        intent.putExtra("COMMON_ENTITY", flightCabin);
                        intent.putExtra("COMMON_ENTITY_SUB", apply);
                        intent.putExtra("COMMON_DATA", flight);
                        intent.putExtra("COMMON_DATA_SUB", searchDay);
                        startActivity(intent);
                    }
                }
            }
        });

        // Called from the adapter's per-row rule button; it shows the fare rules for that row
        // instead of moving on.
        supplierAdatper.setOnItemWithDrawClick(new ChooseSupplierPlaneListAdatper.OnItemWithDrawClick() {
            @Override
            public void onClick(int position) {
                flightCabin = supplierAdatper.getItem(position);
                showPlaneRules(flightCabin);
            }
        });

        if (START_TYPE == OrderSingChangeActivity.ChangeType) {
            singChangeMap = new HashMap<>(8);
            // Uses the order's apply id; in this mode the apply extra is not read.
            singChangeMap.put(applyForId, planeOrder.getApplyId());
            //没有路径时按城市查询
            final String toDepthPath = planeOrder.getFlight().getToDepthPath();
            System.out.println("toDepthPath：："+toDepthPath);
            final String fromDepthPath = planeOrder.getFlight().getFromDepthPath();
            System.out.println("fromDepthPath：："+fromDepthPath);
            System.out.println("-------------------------------------");
            // When the original order's flight has neither depth path, the displayed flight's city
            // values are sent under "fromCity"/"toCity". Otherwise the order's own depth paths are
            // sent under "fromDepthPath"/"toDepthPath".
            if (TextUtils.isEmpty(fromDepthPath) && TextUtils.isEmpty(toDepthPath)) {
                singChangeMap.put("fromCity", flight.getTakeOffCity());
                singChangeMap.put("toCity", flight.getToCity());
            } else {
                singChangeMap.put(fromCity, fromDepthPath);
                singChangeMap.put(toCity, toDepthPath);
            }
            singChangeMap.put(flightDate, searchDay);
            singChangeMap.put(flightNum, flight.getFlightNum());

            // Names the ticket being changed: the order number comes from the order's customId,
            // plus its ticket number and the supplier id of its original cabin.
            singChangeMap.put("orderNumber", planeOrder.getCustomId());
            //修改参数--》票号
            singChangeMap.put("ticketNum", planeOrder.getTicketNum());
            //供应商的id
            singChangeMap.put("supplierId", planeOrder.getCabin().getSupplierId());

            System.out.println("改签数据是：" + singChangeMap);
            searchData(singChangeMap);
        } else {
            parames = new HashMap<>(8);
            // Booking mode dereferences apply here, so the "delivery_entity_sub" extra must be
            // present.
            parames.put(applyForId, apply.getApplyId());

            //没有路径时按城市查询
            String fromDepthPath = "";
            String toDepthPath = "";
            // The depth paths come from the order's flight when there is one, otherwise from the
            // displayed flight. They only decide which key pair is used: the values sent in the
            // else branch always come from the displayed flight.
            if (planeOrder != null && planeOrder.getFlight() != null) {
                toDepthPath = planeOrder.getFlight().getToDepthPath();
                System.out.println("toDepthPath：："+toDepthPath);
                fromDepthPath = planeOrder.getFlight().getFromDepthPath();
            } else {
                if (flight != null) {
                    toDepthPath = flight.getToDepthPath();
                    System.out.println("toDepthPath：："+toDepthPath);
                    fromDepthPath = flight.getFromDepthPath();
                }
            }
            if (TextUtils.isEmpty(fromDepthPath) && TextUtils.isEmpty(toDepthPath)) {
                parames.put("fromCity", flight.getTakeOffCity());
                parames.put("toCity", flight.getToCity());
            } else {
                parames.put(fromCity, flight.getFromDepthPath());
                parames.put(toCity, flight.getToDepthPath());
            }

            parames.put(flightDate, searchDay);
            parames.put(flightNum, flight.getFlightNum());
            // shareFlag is always put, even when null. shareFlightNum is added only when the flag
            // is exactly "Y".
            parames.put("shareFlag", flight.getShareFlag());
            if (!TextUtils.isEmpty(flight.getShareFlag()) && "Y".equals(flight.getShareFlag())) {
                parames.put("shareFlightNum", flight.getShareFlightNum());
            }

            System.out.println("非改签数据是：：" + parames);
            searchData(parames);
        }

        // Refresh sets page back to 0 and sends the stored map for the current mode again, through
        // the same 500 ms delayed path.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                if (START_TYPE == OrderSingChangeActivity.ChangeType) {
                    searchData(singChangeMap);
                } else {
                    searchData(parames);
                }
            }
        });

        // Shown after the first request is scheduled; it is dismissed in that request's
        // onCompleted or onError.
        if (!customerProgressDialog.isShowing()) {
            customerProgressDialog.show();
        }
    }


    @Override
    protected void onStartRequest(String requestType) {
        super.onStartRequest(requestType);
        // Stops the swipe spinner whenever the base class reports that a request has started.
        swipe.setRefreshing(false);
    }

    /**
     * Binds every view, creates the footer and the progress dialog, and only then calls initData,
     * which uses all of them.
     */
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_booking_place);
        // The header's title, date and rule views are hidden on this screen.
        tvTitle.setVisibility(View.GONE);

        tvSubTitle = (TextView) findViewById(R.id.tv_booking_date);
        tvSubTitle.setVisibility(View.GONE);
        tvServiceRule = (TextView) findViewById(R.id.tv_plane_rule);
        tvServiceRule.setVisibility(View.GONE);

        tvStartPlace = (TextView) findViewById(R.id.tv_start_place);
        tvEndPlace = (TextView) findViewById(R.id.tv_end_place);
        tvStartTime = (TextView) findViewById(R.id.tv_plane_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_plane_end_time);
        tvOverOne = (TextView) findViewById(R.id.tv_plane_end_time_lable);
        tvTotalTime = (TextView) findViewById(R.id.tv_plane_total_time);
        tvStartAir = (TextView) findViewById(R.id.tv_start_air_place);
        tvEndAir = (TextView) findViewById(R.id.tv_end_air_place);
        ivAirSmall = (ImageView) findViewById(R.id.iv_plane_small);
        tvPlanePass = (TextView) findViewById(R.id.tv_plane_pass);
        ivPassCircle = (ImageView) findViewById(R.id.iv_plane_path_divider2);
        ivAirLogo = (ImageView) findViewById(R.id.iv_air_line_logo);
        ivTipNext = (ImageView) findViewById(R.id.iv_supplier_next);
        tvSupplierTip1 = (TextView) findViewById(R.id.tv_plane_tip1);
        tvSupplierTip2 = (TextView) findViewById(R.id.tv_plane_tip2);
        tvShareTip = (TextView) findViewById(R.id.ll_supplier_plane_share);

        swipe = (ColoredSwipe) findViewById(R.id.srl_bookings);
        rvBookings = (ListView) findViewById(R.id.lv_flight_supplier_list);

        divider1 = findViewById(R.id.view_divier);
        divider1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider2 = findViewById(R.id.view_supplier_divider);
        divider2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Inflated footer row placed at the end of the list; showMore adds, shows or removes it.
        viewMore = View.inflate(this, R.layout.layout_flight_carbin_more, null);
        // The footer's clicks go to this activity's onClick, not to the list's item listener.
        viewMore.setOnClickListener(this);

        // The progress dialog must exist before initData runs, because initData calls isShowing on
        // it.
        customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_plane_loading);

        initData();
    }

    /**
     * 延迟请求舱位数据
     *
     * @param params 请求参数
     */
    private void searchData(final Map params) {

        // Waits 500 ms on the main thread through swipe.postDelayed, then sends the request that
        // matches START_TYPE. The subscription is kept in the base class's subscriptions
        // collection.
        swipe.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (START_TYPE == OrderSingChangeActivity.ChangeType) {
                    subscriptions.add(NetUtils.getInstance(ChooseSupplierPlaneListActivity.this).searchZteSingChangeCarbins(params, new Subscriber<JsonObject>() {
                        @Override
                        public void onCompleted() {
                            if (customerProgressDialog.isShowing()) {
                                customerProgressDialog.dismiss();
                            }
                            swipe.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (customerProgressDialog.isShowing()) {
                                customerProgressDialog.dismiss();
                            }
                            swipe.setRefreshing(false);
                            Toast.makeText(ChooseSupplierPlaneListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(JsonObject jsonObject) {
                            // Change-mode replies come as a raw JsonObject and count as success
                            // only when "rc" is "0". In that case the "data" array replaces the
                            // list's rows; otherwise the server's "msg" is shown and the current
                            // rows stay as they were.
                            if ("0".equals(jsonObject.get("rc").getAsString())) {
                                JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                                // Existing rows are cleared before setData, so a refresh replaces
                                // the list instead of adding to it.
                                if (!CommonUtils.INSTANCE.isListEmpty(supplierAdatper.getData())) {
                                    supplierAdatper.clear();
                                }
                                ArrayList<FlightCabin> list = gson.fromJson(jsonArray, new TypeToken<List<FlightCabin>>() {
                                }.getType());
                                supplierAdatper.setData(list);
                                showMore();
                            } else {
                                Toast.makeText(ChooseSupplierPlaneListActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }));
                } else {
                    // Booking-mode replies come as a CommonBean; its data element is parsed
                    // straight into FlightCabin rows, with no result-code check in this callback.
                    subscriptions.add(NetUtils.getInstance(ChooseSupplierPlaneListActivity.this).searchZteCabins(params, new Subscriber<CommonBean>() {
                        @Override
                        public void onCompleted() {
                            if (customerProgressDialog.isShowing()) {
                                customerProgressDialog.dismiss();
                            }
                            swipe.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (customerProgressDialog.isShowing()) {
                                customerProgressDialog.dismiss();
                            }
                            swipe.setRefreshing(false);
                            Toast.makeText(ChooseSupplierPlaneListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(CommonBean commonBean) {
                            JsonElement data = commonBean.getData();
                            if (!CommonUtils.INSTANCE.isListEmpty(supplierAdatper.getData())) {
                                supplierAdatper.clear();
                            }
                            ArrayList<FlightCabin> list = gson.fromJson(data, new TypeToken<List<FlightCabin>>() {
                            }.getType());
                            supplierAdatper.setData(list);
                            showMore();
                        }
                    }));
                }
            }
        }, 500);
    }

    /**
     * Shows the "more" footer only when the adapter holds exactly 5 rows, and otherwise removes
     * it. For example, 5 rows re-adds the footer if it was removed, or makes it visible if it was
     * INVISIBLE; 3 or 6 rows remove it.
     */
    private void showMore() {
        if (supplierAdatper.getCount() == 5) {
            if (rvBookings.getFooterViewsCount() < 1) {
                rvBookings.addFooterView(viewMore);
                viewMore.setVisibility(View.VISIBLE);
            } else {
                if (viewMore.getVisibility() == View.INVISIBLE) {
                    viewMore.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (rvBookings.getFooterViewsCount() > 0) {
                rvBookings.removeFooterView(viewMore);
            }
        }
    }

    /**
     * Builds a new rule fragment for the cabin. Change mode passes the order, START_TYPE and the
     * change reason, and booking mode passes the apply record. The fragment goes on the back
     * stack, so Back closes it.
     */
    private void showPlaneRules(FlightCabin supplierBooking) {
        Fragment serviceRulesFragment;
        if (START_TYPE == OrderSingChangeActivity.ChangeType) {
            serviceRulesFragment = BookingPlaneRuleFragment.newInstance(flight, supplierBooking, planeOrder, true, START_TYPE,reason);
        } else {
            serviceRulesFragment = BookingPlaneRuleFragment.newInstance(flight, supplierBooking, apply, true);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);

        if (serviceRulesFragment.isAdded()) {
            transaction.show(serviceRulesFragment);
        } else {
            // The fragment is created fresh on each call, so it is added to cl_supplier_content
            // here and the transaction is committed.
            transaction.add(R.id.cl_supplier_content, serviceRulesFragment);
            transaction.commit();
        }
    }

    /**
     * Handles clicks on the footer only.
     */
    @Override
    public void onClick(View v) {
        //服务商机票底部虚构的item，点击后显示全部
        if (v.getId() == R.id.ll_layout_more_carbins) {
            // Tells the adapter to show every row, then removes the footer. A later refresh runs
            // showMore again, which adds the footer back if exactly 5 rows return.
            supplierAdatper.setDisplayAll(true);
            rvBookings.removeFooterView(viewMore);
        }
    }
}
