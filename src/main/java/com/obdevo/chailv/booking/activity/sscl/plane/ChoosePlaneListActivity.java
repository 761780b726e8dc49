/*
 * Lists the flights found for one route and day, lets the user change day, sort by time or price,
 * and narrow the list in a filter popup, then opens the supplier screen for a tapped flight.
 * initData reads the route, day, apply and order from the Intent and calls searchData with one of
 * two request maps chosen by START_TYPE. Each response replaces originFlights, resets the filters
 * through clearSelected and refills flightAdapter. In the popup, the menu, option and chip
 * adapters share FliterBean objects whose checked flags are the filter state. Confirming rebuilds
 * the shown list in sortFlights, and cancel undoes later taps through againAdd, againRemove and
 * recoveryData.
 */
package com.obdevo.chailv.booking.activity.sscl.plane;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.adapter.ChoosePlaneFliterItemSelectAdapter;
import com.obdevo.chailv.booking.adapter.ChoosePlaneFliterItemdapter;
import com.obdevo.chailv.booking.adapter.ChoosePlaneFliterMenuAdapter;
import com.obdevo.chailv.booking.adapter.ChoosePlaneListAdatper;
import com.obdevo.chailv.booking.adapter.ChoosePlaneListDateAdapter;
import com.obdevo.chailv.booking.entity.Flight;
import com.obdevo.chailv.booking.entity.FliterBean;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.PlaneOrderChangeReason;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PopMenuUtil;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.ColoredSwipe;
import com.obdevo.chailv.view.CustomerProgressDialog;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import com.obdevo.chailv.order.activity.OrderSingChangeActivity;

/**
 * The activity is the click listener for the sort bars, the filter entry and the popup buttons. It
 * is also the day listener for the date strip and the checked listener for the two popup check
 * boxes, so each callback dispatches on the view id.
 */
public class ChoosePlaneListActivity extends BaseActivity implements View.OnClickListener, ChoosePlaneListDateAdapter.OnDayClickListener, CompoundButton.OnCheckedChangeListener {
    private ColoredSwipe swipe;
    private RecyclerView rvBookingDate;
    private TextView tvBookingPlace;
    private TextView tvBookingDate;
    private TextView tvServiceRule;
    private ChoosePlaneListDateAdapter dateAdapter;
    private ChoosePlaneListAdatper flightAdapter;
    /**
     * Full, unfiltered result of the latest search. Every confirm rebuilds the shown list from it,
     * and the port, plane type and airline option lists are derived from it.
     */
    private ArrayList<Flight> originFlights = new ArrayList<>();
    private LoadMoreRecyclerView rvBookingInfos;
    private TextView tvNotification;
    private PlaneOrder planeOrder;
    private Apply apply;
    /**
     * Chosen day as text for the flightDate request key. It is set from DateUtils.getAccountDate
     * at start and rebuilt as year-MM-dd on each day tap.
     */
    private String searchDay;

    /**
     * Request map used when START_TYPE is not OrderSingChangeActivity.ChangeType. In that mode
     * singChangeMap stays null, and the reverse holds in the other mode, so every use must branch
     * on START_TYPE the same way initData does.
     */
    private Map<String, String> parames;
    private Map<String, String> singChangeMap;

    /**
     * Only ever set to 0 in this class, by pull-to-refresh; the early return for a plain load in
     * searchData requires it to be 0.
     */
    private int page;

    /**
     * Passed on unchanged to the next screen under the msg extra.
     */
    private PlaneOrderChangeReason reason;

    private View viewSelect;
    private View viewCircle;
    private View viewSelectInfo;
    private TextView tvSelectCancle;
    private TextView tvSelectClear;
    private TextView tvSelectSure;

    private RecyclerView rvSelectMenu;
    private ChoosePlaneFliterMenuAdapter fliterMenuAdapter;
    private RecyclerView rvSelectMenuItem;
    private ChoosePlaneFliterItemdapter fliterItemdapter;
    private RecyclerView rvSelectedInfos;
    private ChoosePlaneFliterItemSelectAdapter itemSelectAdapter;

    private TextView tvSelectTimeTip;
    private View ViewSortByPrice;
    private ImageView ivSortByTime;
    private TextView tvSelectPriceTip;
    private ImageView ivSortByPrice;
    /**
     * Direction flags read by the comparators in sortFlights: true sorts descending (later
     * take-off or higher fare first), false sorts ascending. onClick flips one flag and resets the
     * other to true, so the first tap on the other bar always starts ascending.
     */
    private boolean sortByTimeUp = true;
    private boolean sortByPriceUp = true;
    /**
     * sortByShare and sortByPass hold the live check box states. pressShare and pressPass keep the
     * values from the last confirm so that cancel can put the boxes back.
     */
    private boolean sortByShare, pressShare;
    private boolean sortByPass, pressPass;

    private CheckBox cbSelectShare;
    private CheckBox cbSelectPass;
    private View viewSortByTime;
    /**
     * Working list for the confirm path of sortFlights. It is created on the first confirm and
     * handed to flightAdapter through slientSetData.
     */
    private ArrayList<Flight> sortFlights;

    /**
     * Kept by the chip data observer in initSelectInfo: false once the chip strip is empty, true
     * when it turns visible again. cancelSelected picks its restore path from it.
     */
    private boolean hasSelected;
    /**
     * Turns true on the first confirm and is never reset here. Only after that are taps logged
     * into againAdd and againRemove, and only then does cancel undo changes instead of clearing
     * everything.
     */
    private boolean hasPressSure;

    /**
     * The four category beans. FLITER_TYPE runs 0..3 in title order, so a category's type equals
     * its position in the menu adapter; getItem(bean.getType()) and
     * notifyItemChanged(bean.getType()) rely on this throughout.
     */
    private ArrayList<FliterBean> menuBeans;

    /**
     * Last menu bean looked up for a category, used to clear its sub-checked marker. It is only
     * reassigned at certain points, so it can point at a category other than the open one.
     */
    private FliterBean menuBean;
    /**
     * Every option chosen across all categories; it backs the chip strip adapter and drives the
     * filtering in sortFlights.
     */
    private ArrayList<FliterBean> selectedPlaneInfo;
    /**
     * Snapshots taken by backData. cancelSelected reads them back when the chip strip was empty at
     * cancel time and then sets them to null.
     */
    private ArrayList<FliterBean> tmpInfo;
    private ArrayList<FliterBean> tmpType;
    private ArrayList<FliterBean> tmpCompany;
    private ArrayList<FliterBean> tmpSelected;
    private ArrayList<FliterBean> tmpPort;
    private ArrayList<FliterBean> tmpStart;
    /**
     * Cached option list per category, built lazily by addSubItem. Index 0 is always the 不限 entry,
     * and each option's checked flag records whether it is chosen; removeItemChecked, recoveryData
     * and cancelOtherSelected all depend on that layout.
     */
    private ArrayList<FliterBean> selectedPlaneStart;
    private ArrayList<FliterBean> selectedPlanePort;
    private ArrayList<FliterBean> selectedPlaneType;
    private ArrayList<FliterBean> selectedPlaneCompany;
    /**
     * Position of the category open in the popup. The menu click handler compares taps against it
     * so that tapping the open category does nothing.
     */
    private int selectMenuPostion;

    /**
     * Category titles in menu order. addSubItem matches a bean's title against these entries to
     * decide which option list to load.
     */
    private static final String[] FLITER_TYPE_TITLE = new String[]{"起飞时间", "机场", "机型", "航空公司"};
    private static final int[] FLITER_TYPE = new int[]{0, 1, 2, 3};

    /**
     * Options checked or unchecked since the last confirm, logged only when hasPressSure is true.
     * saveSelected empties both lists, and recoveryData replays them in reverse on cancel.
     */
    private ArrayList<FliterBean> againAdd;
    private ArrayList<FliterBean> againRemove;
    /**
     * Options found in both againAdd and againRemove. recoveryData computes it, and cancelSelected
     * reuses it afterwards.
     */
    private Set<FliterBean> againFliter;
    /**
     * Read from the SING_TYPE extra, with 231 as default. The value
     * OrderSingChangeActivity.ChangeType selects the branch that uses singChangeMap and the first
     * NetUtils search call; any other value uses parames and the second call.
     */
    private int START_TYPE;
    /**
     * Request keys. The fields fromCity and toCity hold the depth-path key names, while the
     * literal strings fromCity and toCity are separate keys used when only the order's cities are
     * known.
     */
    private static final String fromCity = "fromDepthPath";
    private static final String toCity = "toDepthPath";
    private static final String flightDate = "flightDate";
    private static final String airline = "airline";
    private static final String incShare = "incShare";
    private static final String applyForId = "applyForId";

    /**
     * Loading dialog shown while a search runs, instead of the swipe spinner.
     */
    private CustomerProgressDialog customerProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_plane_list);
        // initView also starts the first search, so the layout must be set before it runs.
        initView();
    }

    /**
     * Binds the main views, shows the stored page notice, wires the sort and filter bars, then
     * calls initData and initSelectInfo. The search started by initData answers asynchronously,
     * and its handler calls clearSelected, which needs the popup views that initSelectInfo
     * creates.
     */
    protected void initView() {
        tvBookingPlace = (TextView) findViewById(R.id.tv_booking_place);
        tvBookingPlace.setTextSize(18);
        tvBookingDate = (TextView) findViewById(R.id.tv_booking_date);
        tvBookingDate.setTextSize(12);
        tvServiceRule = (TextView) findViewById(R.id.tv_booking_service_rule);
        tvServiceRule.setVisibility(View.GONE);
        rvBookingDate = (RecyclerView) findViewById(R.id.choose_plane_date);
        swipe = (ColoredSwipe) findViewById(R.id.choose_plane_list_swipe);
        rvBookingInfos = (LoadMoreRecyclerView) findViewById(R.id.choose_plane_list_info);
        rvBookingInfos.setBackgroundColor(getResources().getColor(R.color.background_check_in));
        rvBookingInfos.setPadding(0, getResources().getDimensionPixelSize(R.dimen.comment_margin_8), 0, 0);
        // The empty text stays blank until a search has answered; the callbacks later set 暂无更多数据
        // when nothing is shown.
        rvBookingInfos.setEmpty("");
        tvNotification = (TextView) findViewById(R.id.tv_notification);
        // The notice comes from a stored JSON object under orderPlatformNotice. The banner shows
        // only when its orderSelectionPage field is a non-empty string; otherwise it stays hidden.
        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("orderPlatformNotice");
        if (keyValue != null && !TextUtils.isEmpty(keyValue.getValue())) {
            JsonObject jsonObject = new Gson().fromJson(keyValue.getValue(), JsonObject.class);
            if (jsonObject.has("orderSelectionPage") && !TextUtils.isEmpty(jsonObject.get("orderSelectionPage").getAsString())) {
                if (jsonObject != null) {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText(jsonObject.get("orderSelectionPage").getAsString());
                }
            } else {
                tvNotification.setVisibility(View.GONE);
            }
        } else {
            tvNotification.setVisibility(View.GONE);
        }

        viewSelect = findViewById(R.id.rl_choose_plane_select);
        viewCircle = findViewById(R.id.view_choose_plane_select);
        viewSortByTime = findViewById(R.id.rl_choose_plane_time);
        tvSelectTimeTip = (TextView) findViewById(R.id.tv_choose_plane_select_time);
        ivSortByTime = (ImageView) findViewById(R.id.iv_choose_plane_select_time);
        ivSortByTime.setVisibility(View.GONE);
        ViewSortByPrice = findViewById(R.id.rl_choose_plane_price);
        tvSelectPriceTip = (TextView) findViewById(R.id.tv_choose_plane_select_price);
        ivSortByPrice = (ImageView) findViewById(R.id.iv_choose_plane_select_price);

        // All three bars share onClick, which dispatches on the view id.
        viewSelect.setOnClickListener(this);
        viewSortByTime.setOnClickListener(this);
        ViewSortByPrice.setOnClickListener(this);

        // The spinner's end offset is 0 and onRefresh stops refreshing at once, so loading
        // feedback comes from customerProgressDialog.
        swipe.setProgressViewEndTarget(false, 0);

        // The dialog is created before initData, because the search started there shows it from
        // its onStart callback.
        customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_plane_loading);
        initData();
        initSelectInfo();
    }

    /**
     * Reads the Intent, fills the header and date strip, sets up the flight list and its tap
     * handler, builds the request map for the current mode and fires the first search. It also
     * installs pull-to-refresh, which repeats that search.
     */
    protected void initData() {
        setTitle("", false);
        START_TYPE = getIntent().getIntExtra("SING_TYPE", 231);
        planeOrder = (PlaneOrder) getIntent().getSerializableExtra("delivery_entity_sub");
        apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        String simpleData = getIntent().getStringExtra("simple_data");
        String notSimpleData = getIntent().getStringExtra("not_simple_data");
        reason = (PlaneOrderChangeReason) getIntent().getSerializableExtra("msg");
        tvBookingPlace.setText(simpleData + " - " + notSimpleData);
        // When the extra is absent, the default day is the current time plus 24*60*60*1000 ms (one
        // day), passed through DateUtils.getYearMonthDay.
        long timeInMillis = getIntent().getLongExtra("just_complex_data", DateUtils.getYearMonthDay(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
        // This sets the process-wide default time zone to GMT+08 as well as the calendar's own
        // zone. The month and day read here, and any date code that uses the default zone, are
        // then in that zone.
        TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+08"));
        Calendar tempC = Calendar.getInstance();
        tempC.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08"));
        tempC.setTimeInMillis(timeInMillis);
        int month = tempC.get(Calendar.MONTH) + 1;
        int day = tempC.get(Calendar.DAY_OF_MONTH);
        // Month and day are padded to two digits, so month 3 and day 7 give 03月07日, followed by
        // the text from DateUtils.getDateToChinese2.
        tvBookingDate.setText((month < 10 ? ("0" + month) : month) + "月" + (day < 10 ? ("0" + day) : day) + "日 "
                + DateUtils.getDateToChinese2(timeInMillis));

        TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+08"));
        // The date strip runs from the current time (tempCmin) to the apply's end date, or six
        // months ahead when no apply was passed.
        Calendar tempCmin = Calendar.getInstance();
        tempCmin.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08"));

        TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+08"));
        Calendar tempCmax = Calendar.getInstance();
        tempCmax.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08"));
        if (apply != null) {
            tempCmax.setTimeInMillis(apply.getApplyEndDate());
        } else {
            tempCmax.add(Calendar.MONTH, 6);
        }

        // The date adapter gets the bounds and the start day and works out the selected position
        // itself; it reports taps through onDayClick.
        dateAdapter = new ChoosePlaneListDateAdapter(this, rvBookingDate, tempCmin, tempCmax, timeInMillis);
        dateAdapter.setOnDayClickListener(this);
        rvBookingDate.setLayoutManager(new FullyLinearLayoutManager(this,RecyclerView.HORIZONTAL, false));
        rvBookingDate.setAdapter(dateAdapter);
        int selectedPostion = dateAdapter.getSelectedPostion();
        // The strip is only scrolled when the selected day index is past 7.
        if (selectedPostion > 7) {
            rvBookingDate.scrollToPosition(selectedPostion);
        }

        rvBookingInfos.setLayoutManager(new FullyLinearLayoutManager(this));
        // The flight list starts empty and is filled by searchData.
        flightAdapter = new ChoosePlaneListAdatper(this, null);
        rvBookingInfos.setAdapter(flightAdapter);
        flightAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // RepeatedlyClickUtils.isNotFastClick keeps a quick double tap from opening the
                // next screen twice.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Flight flight = flightAdapter.getItem(position);
                    Intent chooseInfoIntent = new Intent(ChoosePlaneListActivity.this, ChooseSupplierPlaneListActivity.class);
                    // The extra keys carry different objects than on entry. delivery_entity now
                    // holds the flight, delivery_entity_sub the apply, simple_data the day text
                    // and not_simple_data the order.
                    chooseInfoIntent.putExtra("start_type", START_TYPE);
                    chooseInfoIntent.putExtra("delivery_entity", flight);
                    chooseInfoIntent.putExtra("delivery_entity_sub", apply);
                    chooseInfoIntent.putExtra("simple_data", searchDay);
                    chooseInfoIntent.putExtra("not_simple_data", planeOrder);
                    chooseInfoIntent.putExtra("msg", reason);
                    startActivity(chooseInfoIntent);
                }
            }
        });

        searchDay = DateUtils.getAccountDate(timeInMillis);
        String simpleDepth = getIntent().getStringExtra("SIMPLE_DATA_FROM_DEPTH");
        String notSimpleDepth = getIntent().getStringExtra("SIMPLE_DATA_TO_DEPTH");
        // In mode OrderSingChangeActivity.ChangeType the map also carries the order number, ticket
        // number and cabin supplier id. So planeOrder and its cabin must be non-null here, whatever
        // the null check just below allows.
        if(START_TYPE == OrderSingChangeActivity.ChangeType){
            System.out.println("START_TYPE == OrderSingChangeActivity.ChangeType");
            singChangeMap = new HashMap<>(8);
            if(planeOrder!=null){
                singChangeMap.put(applyForId, planeOrder.getApplyId());
            }
            // When both depth-path extras are empty, the search falls back to the order flight's
            // take-off and arrival cities under the literal keys fromCity and toCity. That needs a
            // non-null planeOrder with a flight.
            if(TextUtils.isEmpty(simpleDepth) && TextUtils.isEmpty(notSimpleDepth) ){
                singChangeMap.put("fromCity",planeOrder.getFlight().getTakeOffCity());
                singChangeMap.put("toCity",planeOrder.getFlight().getToCity());
            }else{
                singChangeMap.put(fromCity,simpleDepth);
                singChangeMap.put(toCity,notSimpleDepth);
            }
            singChangeMap.put(flightDate, searchDay);
            singChangeMap.put("orderNumber",planeOrder.getCustomId());
            singChangeMap.put("ticketNum", planeOrder.getTicketNum());
            singChangeMap.put("supplierId", planeOrder.getCabin().getSupplierId());
            searchData(singChangeMap);
        }else{
            System.out.println("else....");
            parames = new HashMap<>(8);
            if(apply!=null){
                parames.put(applyForId, apply.getApplyId());
            }
            // Same fallback as in the other branch. Here too planeOrder must be non-null in that
            // case, even when an apply is present.
            if(TextUtils.isEmpty(simpleDepth) && TextUtils.isEmpty(notSimpleDepth) ){
                parames.put("fromCity",planeOrder.getFlight().getTakeOffCity());
                parames.put("toCity",planeOrder.getFlight().getToCity());
            }else{
                parames.put(fromCity,simpleDepth);
                parames.put(toCity,notSimpleDepth);
            }
            parames.put(flightDate, searchDay);
            searchData(parames);
        }
        // Pull-to-refresh resets page to 0 and reissues the search for the current searchDay,
        // using the map that matches START_TYPE.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe.setRefreshing(false);
                page = 0;
                if(START_TYPE == OrderSingChangeActivity.ChangeType){
                    singChangeMap.put(flightDate, searchDay);
                    searchData(singChangeMap);
                }else{
                    parames.put(flightDate, searchDay);
                    searchData(parames);
                }

            }
        });
    }

    /**
     * Inflates the filter popup once, guarded by viewSelectInfo, and wires its buttons, check
     * boxes and three lists. It then builds the four-category menu with 起飞时间 checked, an empty
     * option adapter, and the chip adapter with its observer and delete handler.
     */
    private void initSelectInfo() {
        if (viewSelectInfo == null) {
            viewSelectInfo = LayoutInflater.from(this).inflate(R.layout.pop_choose_plane_info, null);
            tvSelectCancle = (TextView) viewSelectInfo.findViewById(R.id.tv_choose_plane_cancel);
            tvSelectCancle.setOnClickListener(this);
            tvSelectClear = (TextView) viewSelectInfo.findViewById(R.id.tv_choose_plane_clear);
            tvSelectClear.setOnClickListener(this);
            tvSelectSure = (TextView) viewSelectInfo.findViewById(R.id.tv_choose_plane_sure);
            tvSelectSure.setOnClickListener(this);
            cbSelectShare = (CheckBox) viewSelectInfo.findViewById(R.id.cb_choose_plane_share);
            cbSelectShare.setOnCheckedChangeListener(this);
            cbSelectPass = (CheckBox) viewSelectInfo.findViewById(R.id.cb_choose_plane_pass_stop);
            cbSelectPass.setOnCheckedChangeListener(this);
            rvSelectMenu = (RecyclerView) viewSelectInfo.findViewById(R.id.rv_choose_plane_menu);
            rvSelectMenu.setLayoutManager(new FullyLinearLayoutManager(this));
            rvSelectMenuItem = (RecyclerView) viewSelectInfo.findViewById(R.id.rv_choose_plane_menu_item);
            rvSelectMenuItem.setLayoutManager(new FullyLinearLayoutManager(this));
            rvSelectedInfos = (RecyclerView) viewSelectInfo.findViewById(R.id.rv_choose_plane_selected_info);
            rvSelectedInfos.setLayoutManager(new FullyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            //设置分割线
            DividerDecoration dividerDecoration = new DividerDecoration(this, 1);
            dividerDecoration.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background_check_in)));
            rvSelectMenuItem.addItemDecoration(dividerDecoration);
        }
        int length = FLITER_TYPE_TITLE.length;
        menuBeans = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                selectMenuPostion = i;
                //默认起飞时间
                menuBeans.add(new FliterBean(FLITER_TYPE[i], FLITER_TYPE_TITLE[i], true));
            } else {
                menuBeans.add(new FliterBean(FLITER_TYPE[i], FLITER_TYPE_TITLE[i]));
            }
        }
        // The menu adapter gets a new list that holds the same bean objects as menuBeans, so
        // checked flags set through either are seen by both.
        fliterMenuAdapter = new ChoosePlaneFliterMenuAdapter(this, new ArrayList<>(menuBeans));
        rvSelectMenu.setAdapter(fliterMenuAdapter);
        fliterMenuAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // A tap on the open category is ignored. Otherwise the checked flag moves to the
                // tapped category, both rows are redrawn, and the option list and its selection
                // are emptied before the new category is loaded.
                if (selectMenuPostion != position) {
                    fliterMenuAdapter.getItem(position).setChecked(true);
                    fliterMenuAdapter.getItem(selectMenuPostion).setChecked(false);
                    fliterMenuAdapter.notifyItemChanged(selectMenuPostion);
                    fliterMenuAdapter.notifyItemChanged(position);
                    selectMenuPostion = position;
                    fliterItemdapter.clear();
                    fliterItemdapter.getSelected().clear();
                    // initSubItemData loads the first checked menu bean, which is now the one just
                    // tapped.
                    initSubItemData(fliterMenuAdapter.getData());
                }
            }
        });
        fliterItemdapter = new ChoosePlaneFliterItemdapter(this, null);
        rvSelectMenuItem.setAdapter(fliterItemdapter);
        fliterItemdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                FliterBean fliterBean = fliterItemdapter.getItem(position);
                onItemClick(position, fliterBean);
            }
        });
        // selectedPlaneInfo is created here and given to the chip adapter. removeItemChecked,
        // onItemClick, recoveryData and cancelSelected change the chips through that adapter or
        // through this list.
        selectedPlaneInfo = new ArrayList<>(7);
        againAdd = new ArrayList<>(7);
        againRemove = new ArrayList<>(7);
        itemSelectAdapter = new ChoosePlaneFliterItemSelectAdapter(this, selectedPlaneInfo);
        rvSelectedInfos.setAdapter(itemSelectAdapter);
        // Keeps the chip strip's visibility, the clear button's colour and hasSelected in step
        // with the chip count. The strip is shown, and hasSelected set, only on the change from
        // hidden, so repeated events while it stays visible change nothing.
        itemSelectAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (CommonUtils.INSTANCE.isListEmpty(itemSelectAdapter.getData())) {
                    rvSelectedInfos.setVisibility(View.GONE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.flight_txt_color));
                    hasSelected = false;
                } else if (rvSelectedInfos.getVisibility() == View.GONE) {
                    rvSelectedInfos.setVisibility(View.VISIBLE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.colorPrimary));
                    hasSelected = true;
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (CommonUtils.INSTANCE.isListEmpty(itemSelectAdapter.getData())) {
                    rvSelectedInfos.setVisibility(View.GONE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.flight_txt_color));
                    hasSelected = false;
                } else if (rvSelectedInfos.getVisibility() == View.GONE) {
                    rvSelectedInfos.setVisibility(View.VISIBLE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.colorPrimary));
                    hasSelected = true;
                }
                // The first inserted chip's type is also its category's menu position, so that
                // menu entry gets its sub-checked marker and is redrawn.
                FliterBean bean = itemSelectAdapter.getItem(positionStart);
                FliterBean menuItem = fliterMenuAdapter.getItem(bean.getType());
                if (!menuItem.isSubChecked()) {
                    menuItem.setSubChecked(true);
                }
                fliterMenuAdapter.notifyItemChanged(bean.getType());
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (CommonUtils.INSTANCE.isListEmpty(itemSelectAdapter.getData())) {
                    rvSelectedInfos.setVisibility(View.GONE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.flight_txt_color));
                    hasSelected = false;
                } else if (rvSelectedInfos.getVisibility() == View.GONE) {
                    rvSelectedInfos.setVisibility(View.VISIBLE);
                    tvSelectClear.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.colorPrimary));
                    hasSelected = true;
                }
            }
        });
        itemSelectAdapter.setOnItemDeleteListener(new ChoosePlaneFliterItemSelectAdapter.OnItemDeleteListener() {
            @Override
            public void OnItemDeleteClick(int position, FliterBean bean) {
                // Deleting a chip goes through the same unchecking and logging as deselecting the
                // option itself.
                removeItemChecked(position, bean);
            }
        });
        // The strip starts hidden; the observer shows it once a chip is inserted.
        rvSelectedInfos.setVisibility(View.GONE);
    }

    /**
     * Handles a deleted chip. It finds the option with the same title in that category's list,
     * unchecks it and records its index. If found, it clears the menu marker when this was the
     * category's last chip, logs the removal after a confirm, removes the chip and redraws the
     * option row.
     */
    private void removeItemChecked(int position, FliterBean bean) {
        //取消勾选的子项在其列表中的位置，0 表示未找到
        int checkedIndex = 0;
        int titype = bean.getType();
        if (titype == 0) {//选择时间
            int size = selectedPlaneStart.size();
            for (int i = 0; i < size; i++) {
                FliterBean rmBean = selectedPlaneStart.get(i);
                if (rmBean.getTitle().equals(bean.getTitle())) {
                    rmBean.setChecked(false);
                    checkedIndex = i;
                    break;
                }
            }
        } else if (1 == titype) {//机场
            int size = selectedPlanePort.size();
            for (int i = 0; i < size; i++) {
                FliterBean rmBean = selectedPlanePort.get(i);
                if (rmBean.getTitle().equals(bean.getTitle())) {
                    rmBean.setChecked(false);
                    checkedIndex = i;
                    break;
                }
            }
        } else if (2 == titype) {//机型
            int size = selectedPlaneType.size();
            for (int i = 0; i < size; i++) {
                FliterBean rmBean = selectedPlaneType.get(i);
                if (rmBean.getTitle().equals(bean.getTitle())) {
                    rmBean.setChecked(false);
                    checkedIndex = i;
                    break;
                }
            }
        } else if (3 == titype) {//公司
            int size = selectedPlaneCompany.size();
            for (int i = 0; i < size; i++) {
                FliterBean rmBean = selectedPlaneCompany.get(i);
                if (rmBean.getTitle().equals(bean.getTitle())) {
                    rmBean.setChecked(false);
                    checkedIndex = i;
                    break;
                }
            }
        }
        // Index 0 is the 不限 entry, so a real option always has an index of at least 1. A title
        // that matches nothing, or matches only 不限, leaves checkedIndex at 0 and skips all the
        // steps below.
        if (checkedIndex != 0) {
            // checkedNum counts this category's chips before the removal. One airline chip gives 1
            // and clears the airline marker; two give 2 and keep it.
            int checkedNum = 0;
            for (int i = 0; i < selectedPlaneInfo.size(); i++) {
                if (bean.getType() == selectedPlaneInfo.get(i).getType()) {
                    checkedNum++;
                }
            }
            if (checkedNum < 2) {
                menuBean = fliterMenuAdapter.getItem(bean.getType());
                if (menuBean.isSubChecked()) {
                    menuBean.setSubChecked(false);
                    fliterMenuAdapter.notifyItemChanged(menuBean.getType());
                }
            }
            if (hasPressSure && againAdd.contains(bean)) {
                againAdd.remove(bean);
            } else if (hasPressSure && !againRemove.contains(bean)) {
                againRemove.add(bean);
            }
            //取消fliterItemdapter Selcted状态
            itemSelectAdapter.remove(bean);
            // checkedIndex is the option's row in its category list, which is the row shown while
            // that category is open.
            fliterItemdapter.notifyItemChanged(checkedIndex);
            checkSelected();
        }
    }

    /**
     * Reacts to a tap in the option list. Row 0 is 不限 and resets the whole category; any other row
     * toggles one option, its chip and, after a confirm, the change log, and then re-syncs the
     * markers through checkSelected.
     */
    private void onItemClick(int position, FliterBean bean) {
        if (position == 0) {
            // Tapping 不限 while it is unchecked snapshots state with backData(false), then drops
            // every chip of this category and logs each removal after a confirm. Tapping it while
            // it is already checked does nothing.
            if (!bean.isChecked()) {//点击“不限”会取消该类别的全部选中
                backData(false);
                menuBean = fliterMenuAdapter.getItem(bean.getType());
                for (Iterator<FliterBean> iterator = selectedPlaneInfo.iterator(); iterator.hasNext(); ) {
                    FliterBean tmpBean = iterator.next();
                    if (tmpBean.getType() == bean.getType()) {
                        if (hasPressSure && !againRemove.contains(tmpBean)) {
                            againRemove.add(tmpBean);
                        }
                        if (hasPressSure && againAdd.contains(tmpBean)) {
                            againAdd.remove(tmpBean);
                        }
                        iterator.remove();
                        if (menuBean.isSubChecked()) {
                            menuBean.setSubChecked(false);
                            fliterMenuAdapter.notifyItemChanged(tmpBean.getType());
                        }
                    }
                }
                itemSelectAdapter.notifyDataSetChanged();
                menuBean = fliterMenuAdapter.getItem(bean.getType());
                // clearSubItemData discards the cached option list, so addSubItem builds new beans
                // with only 不限 checked.
                clearSubItemData(bean);
                checkSelected();
            } else {
                return;
            }
        } else {
            // Choosing any real option first unchecks the 不限 row.
            FliterBean beanz = fliterItemdapter.getItem(0);
            beanz.setChecked(false);
            fliterItemdapter.notifyItemChanged(0);
            int type = bean.getType();
            switch (type) {
                case 0:
                    // A checked option is unchecked and its chip removed. An unchecked one is
                    // checked and gets a chip unless it already has one. After a confirm the
                    // change is logged into againRemove or againAdd, or, where it undoes a logged
                    // change, cleared from the opposite log.
                    if (bean.isChecked()) {
                        if (selectedPlaneInfo.contains(bean)) {
                            if (hasPressSure && againAdd.contains(bean)) {
                                againAdd.remove(bean);
                            } else if (hasPressSure && !againRemove.contains(bean)) {
                                againRemove.add(bean);
                            }
                            itemSelectAdapter.remove(bean);
                        }
                        bean.setChecked(false);
                    } else {
                        bean.setChecked(true);
                        if (hasPressSure && againRemove.contains(bean)) {
                            againRemove.remove(bean);
                        } else if (hasPressSure && !againAdd.contains(bean)) {
                            againAdd.add(bean);
                        }
                        if (!selectedPlaneInfo.contains(bean)) {
                            itemSelectAdapter.add(bean);
                        }
                    }
                    break;
                case 1:
                    if (bean.isChecked()) {
                        if (selectedPlaneInfo.contains(bean)) {
                            if (hasPressSure && againAdd.contains(bean)) {
                                againAdd.remove(bean);
                            } else if (hasPressSure && !againRemove.contains(bean)) {
                                againRemove.add(bean);
                            }
                            itemSelectAdapter.remove(bean);
                        }
                        bean.setChecked(false);
                    } else {
                        bean.setChecked(true);
                        if (hasPressSure && againRemove.contains(bean)) {
                            againRemove.remove(bean);
                        } else if (hasPressSure && !againAdd.contains(bean)) {
                            againAdd.add(bean);
                        }
                        if (!selectedPlaneInfo.contains(bean)) {
                            itemSelectAdapter.add(bean);
                        }
                    }
                    break;
                case 2:
                    if (bean.isChecked()) {
                        if (selectedPlaneInfo.contains(bean)) {
                            if (hasPressSure && againAdd.contains(bean)) {
                                againAdd.remove(bean);
                            } else if (hasPressSure && !againRemove.contains(bean)) {
                                againRemove.add(bean);
                            }
                            itemSelectAdapter.remove(bean);
                        }
                        bean.setChecked(false);
                    } else {
                        bean.setChecked(true);
                        if (hasPressSure && againRemove.contains(bean)) {
                            againRemove.remove(bean);
                        } else if (hasPressSure && !againAdd.contains(bean)) {
                            againAdd.add(bean);
                        }
                        if (!selectedPlaneInfo.contains(bean)) {
                            itemSelectAdapter.add(bean);
                        }
                    }
                    break;
                case 3:
                    if (bean.isChecked()) {
                        if (selectedPlaneInfo.contains(bean)) {
                            // For airlines a change that undoes a logged one clears it from the
                            // opposite log instead, so checking and then unchecking the same airline
                            // after a confirm leaves it in neither log.
                            if (hasPressSure && againAdd.contains(bean)) {
                                againAdd.remove(bean);
                            } else if (hasPressSure && !againRemove.contains(bean)) {
                                againRemove.add(bean);
                            }
                            itemSelectAdapter.remove(bean);
                        }
                        bean.setChecked(false);
                    } else {
                        bean.setChecked(true);
                        if (hasPressSure && againRemove.contains(bean)) {
                            againRemove.remove(bean);
                        } else if (hasPressSure && !againAdd.contains(bean)) {
                            againAdd.add(bean);
                        }
                        if (!selectedPlaneInfo.contains(bean)) {
                            itemSelectAdapter.add(bean);
                        }
                    }
                    break;
                default:
            }
            fliterItemdapter.notifyItemChanged(position);
            // When the option adapter has no selection, menuBean is pointed at this category so
            // checkSelected can clear its marker.
            if (CommonUtils.INSTANCE.isListEmpty(fliterItemdapter.getSelected())) {
                menuBean = fliterMenuAdapter.getItem(bean.getType());
            }
            checkSelected();
        }

    }

    /**
     * Loads the option list of the first checked bean only; for the menu data, that is the open
     * category.
     */
    private void initSubItemData(ArrayList<FliterBean> fliterBeans) {
        for (int i = 0; i < fliterBeans.size(); i++) {
            FliterBean bean = fliterBeans.get(i);
            if (bean.isChecked()) {
                addSubItem(bean);
                break;
            }
        }

    }

    /**
     * Fills the option adapter with the cached list for the bean's category and builds it on first
     * use. Time uses four fixed six-hour ranges, ports take both take-off and landing port names,
     * types append 型机 to each non-empty plane size, and airlines use non-empty airline names.
     * Every list starts with a checked 不限.
     */
    private void addSubItem(FliterBean bean) {
        if (FLITER_TYPE_TITLE[0].equals(bean.getTitle())) {
            if (!CommonUtils.INSTANCE.isListEmpty(selectedPlaneStart)) {
                fliterItemdapter.clear();
                fliterItemdapter.addAll(selectedPlaneStart);
            } else {
                if (selectedPlaneStart == null) {
                    selectedPlaneStart = new ArrayList<>(7);
                }
                selectedPlaneStart.add(new FliterBean(FLITER_TYPE[0], "不限", true));
                selectedPlaneStart.add(new FliterBean(FLITER_TYPE[0], "00:00-06:00"));
                selectedPlaneStart.add(new FliterBean(FLITER_TYPE[0], "06:00-12:00"));
                selectedPlaneStart.add(new FliterBean(FLITER_TYPE[0], "12:00-18:00"));
                selectedPlaneStart.add(new FliterBean(FLITER_TYPE[0], "18:00-24:00"));
                fliterItemdapter.clear();
                fliterItemdapter.addAll(selectedPlaneStart);
            }
        } else if (FLITER_TYPE_TITLE[1].equals(bean.getTitle())) {
            if (!CommonUtils.INSTANCE.isListEmpty(selectedPlanePort)) {
                fliterItemdapter.clear();
                fliterItemdapter.addAll(selectedPlanePort);
            } else {
                // Without results the port, type and airline lists cannot be built. The method
                // returns leaving the list null or empty, so a later call builds it once flights
                // exist.
                if (CommonUtils.INSTANCE.isListEmpty(originFlights)) {
                    return;
                }
                if (selectedPlanePort == null) {
                    selectedPlanePort = new ArrayList<>(7);
                }
                // A HashSet drops equal beans, so two flights from the same port add that port
                // once. The set's iteration order decides the order of the options after 不限.
                Set<FliterBean> tmpSet = new HashSet<>(7);

                selectedPlanePort.add(new FliterBean(FLITER_TYPE[1], "不限", true));
                for (Flight flight : originFlights) {
                    tmpSet.add(new FliterBean(FLITER_TYPE[1], flight.getTakeOffPortname()));
                    tmpSet.add(new FliterBean(FLITER_TYPE[1], flight.getLandingPortName()));
                }
                selectedPlanePort.addAll(tmpSet);
                fliterItemdapter.clear();
                fliterItemdapter.addAll(selectedPlanePort);
            }
        } else if (FLITER_TYPE_TITLE[2].equals(bean.getTitle())) {
            if (!CommonUtils.INSTANCE.isListEmpty(selectedPlaneType)) {
                fliterItemdapter.clear();
                fliterItemdapter.addAll(selectedPlaneType);
            } else {
                if (CommonUtils.INSTANCE.isListEmpty(originFlights)) {
                    return;
                }
                if (selectedPlaneType == null) {
                    selectedPlaneType = new ArrayList<>(7);
                }
                Set<FliterBean> tmpSet = new HashSet<>(7);
                selectedPlaneType.add(new FliterBean(FLITER_TYPE[2], "不限", true));
                for (Flight flight : originFlights) {
                    // Flights with an empty plane size add no option.
                    if (!TextUtils.isEmpty(flight.getPlaneSize())) {
                        tmpSet.add(new FliterBean(FLITER_TYPE[2], flight.getPlaneSize() + "型机"));
                    }
                }
                selectedPlaneType.addAll(tmpSet);
                fliterItemdapter.clear();
                fliterItemdapter.addAll(selectedPlaneType);
            }
        } else if (FLITER_TYPE_TITLE[3].equals(bean.getTitle())) {
            if (!CommonUtils.INSTANCE.isListEmpty(selectedPlaneCompany)) {
                fliterItemdapter.clear();
                fliterItemdapter.addAll(selectedPlaneCompany);
            } else {
                if (CommonUtils.INSTANCE.isListEmpty(originFlights)) {
                    return;
                }
                if (selectedPlaneCompany == null) {
                    selectedPlaneCompany = new ArrayList<>(7);
                }
                Set<FliterBean> tmpSet = new HashSet<>(7);
                selectedPlaneCompany.add(new FliterBean(FLITER_TYPE[3], "不限", true));
                for (Flight flight : originFlights) {
                    if (!TextUtils.isEmpty(flight.getAirlineName())) {
                        tmpSet.add(new FliterBean(FLITER_TYPE[3], flight.getAirlineName()));
                    }
                }
                selectedPlaneCompany.addAll(tmpSet);
                fliterItemdapter.clear();
                fliterItemdapter.addAll(selectedPlaneCompany);
            }
        }
    }

    /**
     * Empties the option adapter, its selection and the cached list of the bean's category, then
     * reloads the open category so a fresh list of unchecked beans is built. The category's list
     * must already exist, which holds because one of its rows was just tapped.
     */
    private void clearSubItemData(FliterBean bean) {
        int type = bean.getType();
        fliterItemdapter.clear();
        fliterItemdapter.getSelected().clear();
        if (type == 0) {
            selectedPlaneStart.clear();
        } else if (1 == type) {
            selectedPlanePort.clear();
        } else if (2 == type) {
            selectedPlaneType.clear();
        } else if (3 == type) {
            selectedPlaneCompany.clear();
        }
        initSubItemData(menuBeans);
    }

    /**
     * Opens the popup anchored to the filter bar at the bottom gravity, through PopMenuUtil.
     */
    private void showSelectInfo() {
        PopMenuUtil.showPopMenu(viewSelectInfo, viewSelect, null, Gravity.BOTTOM);
    }

    /**
     * Resets all filters to an unfiltered state. It unticks both boxes, snapshots and empties the
     * category lists with backData(true), restores the menu beans, rebuilds the open category,
     * clears the chips and menu markers and hides the indicator dot. Each new search result and
     * each day tap passes through here, so filters never carry over to another result set;
     * hasPressSure is left unchanged.
     */
    private void clearSelected() {
        if (cbSelectShare.isChecked()) {
            cbSelectShare.setChecked(false);
            sortByShare = false;
        }
        if (cbSelectPass.isChecked()) {
            cbSelectPass.setChecked(false);
            sortByPass = false;
        }
        backData(true);
        fliterMenuAdapter.clear();
        fliterMenuAdapter.addAll(menuBeans);
        fliterItemdapter.clear();
        initSubItemData(menuBeans);
        itemSelectAdapter.clear();
        clearMenuSelected();
        if (viewCircle.getVisibility() == View.VISIBLE) {
            viewCircle.setVisibility(View.GONE);
        }
    }

    /**
     * Menu position equals type, so each marked entry is redrawn at its type.
     */
    private void clearMenuSelected() {
        for (FliterBean bean : fliterMenuAdapter.getData()) {
            if (bean.isSubChecked()) {
                bean.setSubChecked(false);
                fliterMenuAdapter.notifyItemChanged(bean.getType());
            }
        }
    }

    /**
     * Closes the popup and returns the filters to their state at the last confirm; with no confirm
     * yet, it clears everything. After a confirm, the boxes and flags come back from pressShare
     * and pressPass, and recoveryData undoes the logged changes. If the chip strip was empty, the
     * lists are instead rebuilt from the snapshots made by backData. Finally the open category is
     * reloaded and its selected options are checked again.
     */
    private void cancelSelected() {
        PopMenuUtil.dismissPopMenu();
        if (hasPressSure) {
            cbSelectShare.setChecked(pressShare);
            sortByShare = pressShare;
            cbSelectPass.setChecked(pressPass);
            sortByPass = pressPass;
            if (hasSelected) {
                recoveryData();

            } else {
                recoveryData();

                // Rebuild path: the chips are recreated from tmpInfo, without options that were
                // both added and removed since the confirm. The open category's snapshot entries
                // are merged into tmpSelected for the option adapter.
                selectedPlaneInfo = new ArrayList<>(7);
                if (!CommonUtils.INSTANCE.isListEmpty(tmpInfo)) {
                    for (Iterator<FliterBean> it = againFliter.iterator(); it.hasNext(); ) {
                        FliterBean tmpBean = it.next();
                        if (tmpInfo.contains(tmpBean)) {
                            tmpInfo.remove(tmpBean);
                        }
                    }
                    for (FliterBean bean : tmpInfo) {
                        if (bean.getType() == fliterItemdapter.getItem(0).getType()) {
                            if (!tmpSelected.contains(bean)) {
                                tmpSelected.add(bean);
                            }
                        }
                    }
                    selectedPlaneInfo.addAll(tmpInfo);

                }
                if (!CommonUtils.INSTANCE.isListEmpty(tmpSelected)) {
                    for (Iterator<FliterBean> it = againFliter.iterator(); it.hasNext(); ) {
                        FliterBean tmpBean = it.next();
                        if (fliterItemdapter.getSelected().contains(tmpBean)) {
                            fliterItemdapter.getSelected().remove(tmpBean);
                        }
                    }
                    fliterItemdapter.getSelected().clear();
                    fliterItemdapter.getSelected().addAll(tmpSelected);
                    fliterItemdapter.notifyDataSetChanged();
                }
                itemSelectAdapter.setData(selectedPlaneInfo);
                // Each category list is replaced by a copy of its snapshot. The snapshots are then
                // set to null so a later cancel cannot reuse them.
                selectedPlaneCompany = new ArrayList<>(7);
                if (!CommonUtils.INSTANCE.isListEmpty(tmpCompany)) {
                    selectedPlaneCompany.addAll(tmpCompany);
                }
                selectedPlaneType = new ArrayList<>(7);
                if (!CommonUtils.INSTANCE.isListEmpty(tmpType)) {
                    selectedPlaneType.addAll(tmpType);
                }
                selectedPlaneStart = new ArrayList<>(7);
                if (!CommonUtils.INSTANCE.isListEmpty(tmpStart)) {
                    selectedPlaneStart.addAll(tmpStart);
                }
                selectedPlanePort = new ArrayList<>(7);
                if (!CommonUtils.INSTANCE.isListEmpty(tmpPort)) {
                    selectedPlanePort.addAll(tmpPort);
                }
                tmpInfo = null;
                tmpCompany = null;
                tmpType = null;
                tmpStart = null;
                tmpPort = null;
                tmpSelected = null;
            }
            initSubItemData(menuBeans);
            // Options are matched by type and title rather than by identity, because the reloaded
            // list may hold other bean objects than the selection. For each selected entry, only
            // the first unchecked match is checked.
            for (FliterBean bean : fliterItemdapter.getSelected()) {
                for (FliterBean tmpBean : fliterItemdapter.getData()) {
                    if (bean.getType() == tmpBean.getType() && bean.getTitle().equals(tmpBean.getTitle())) {
                        if (!tmpBean.isChecked()) {
                            tmpBean.setChecked(true);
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
     * Undoes the changes logged since the last confirm. Options both added and removed are dropped
     * from the chips and from both logs. Remaining added options are unchecked and lose their chip
     * and option selection. Remaining removed options without a chip are checked again and
     * re-chipped. Example: after confirming airline A, the user checks B and unchecks A; on
     * cancel, againAdd is [B] and againRemove is [A], so B is undone and A restored.
     */
    private void recoveryData() {
        againFliter = new HashSet<>(7);
        if (!CommonUtils.INSTANCE.isListEmpty(againAdd)) {
            againFliter.addAll(againAdd);
        }
        if (!CommonUtils.INSTANCE.isListEmpty(againRemove)) {
            againFliter.addAll(againRemove);
        }
        // Taking the union and then retaining both lists leaves only their intersection: added [B,
        // C] and removed [C, A] give {C}.
        againFliter.retainAll(againAdd);
        againFliter.retainAll(againRemove);
        for (FliterBean bean : againFliter) {
            if (selectedPlaneInfo.contains(bean)) {
                selectedPlaneInfo.remove(bean);
            }
        }
        againAdd.removeAll(againFliter);
        againRemove.removeAll(againFliter);
        if (!CommonUtils.INSTANCE.isListEmpty(againAdd)) {//恢复原始次状态
            for (FliterBean bean : againAdd) {
                if (bean.getType() == 0) {
                    if (selectedPlaneStart.contains(bean)) {
                        int indexOf = selectedPlaneStart.indexOf(bean);
                        selectedPlaneStart.get(indexOf).setChecked(false);
                    }
                } else if (1 == bean.getType()) {
                    if (selectedPlanePort.contains(bean)) {
                        int indexOf = selectedPlanePort.indexOf(bean);
                        selectedPlanePort.get(indexOf).setChecked(false);
                    }
                } else if (2 == bean.getType()) {
                    if (selectedPlaneType.contains(bean)) {
                        int indexOf = selectedPlaneType.indexOf(bean);
                        selectedPlaneType.get(indexOf).setChecked(false);
                    }
                } else if (3 == bean.getType()) {
                    if (selectedPlaneCompany.contains(bean)) {
                        int indexOf = selectedPlaneCompany.indexOf(bean);
                        selectedPlaneCompany.get(indexOf).setChecked(false);
                    }
                }
                // The option adapter's selection is only changed for the open category, which is
                // identified by the type of its row 0.
                if (bean.getType() == fliterItemdapter.getItem(0).getType() &&fliterItemdapter.getSelected().contains(bean)) {
                    fliterItemdapter.getSelected().remove(bean);
                    fliterItemdapter.notifyDataSetChanged();
                }
            }
            itemSelectAdapter.removeAll(againAdd);
            againAdd.clear();
        }
        if (!CommonUtils.INSTANCE.isListEmpty(againRemove)) {//恢复原始次状态
            for (FliterBean bean : againRemove) {
                if (selectedPlaneInfo.contains(bean)){
                    continue;
                }
                if (bean.getType() == 0) {
                    if (selectedPlaneStart.contains(bean)) {
                        int indexOf = selectedPlaneStart.indexOf(bean);
                        selectedPlaneStart.get(indexOf).setChecked(true);
                    }
                } else if (1 == bean.getType()) {
                    if (selectedPlanePort.contains(bean)) {
                        int indexOf = selectedPlanePort.indexOf(bean);
                        selectedPlanePort.get(indexOf).setChecked(true);
                    }
                } else if (2 == bean.getType()) {
                    if (selectedPlaneType.contains(bean)) {
                        int indexOf = selectedPlaneType.indexOf(bean);
                        selectedPlaneType.get(indexOf).setChecked(true);
                    }
                } else if (3 == bean.getType()) {
                    if (selectedPlaneCompany.contains(bean)) {
                        int indexOf = selectedPlaneCompany.indexOf(bean);
                        selectedPlaneCompany.get(indexOf).setChecked(true);
                    }
                }
                // 不限 is never put into the option adapter's selection.
                if (!"不限".equals(bean.getTitle()) && bean.getType() == fliterItemdapter.getItem(0).getType() &&  !fliterItemdapter.getSelected().contains(bean)){
                    fliterItemdapter.getSelected().add(bean);
                    fliterItemdapter.notifyDataSetChanged();
                }
            }
            itemSelectAdapter.addAll(againRemove);
            againRemove.clear();
        }
    }

    /**
     * Snapshots the chips, each category list and the option adapter's selection into the tmp
     * fields; when chips exist, recoveryData runs first to undo logged changes. With clear true,
     * the live lists, chips, selection and both logs are emptied. With clear false, as on a 不限
     * tap, only the snapshots are taken. A category list that is null or empty keeps its older
     * snapshot.
     */
    private void backData(boolean clear) {
        if (!CommonUtils.INSTANCE.isListEmpty(selectedPlaneInfo)) {
            recoveryData();

            tmpInfo = new ArrayList<>(selectedPlaneInfo);
            if (clear) {
                itemSelectAdapter.clear();
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(selectedPlaneStart)) {
            tmpStart = new ArrayList<>(selectedPlaneStart);
            if (clear) {
                selectedPlaneStart.clear();
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(selectedPlanePort)) {
            tmpPort = new ArrayList<>(selectedPlanePort);
            if (clear) {
                selectedPlanePort.clear();
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(selectedPlaneType)) {
            tmpType = new ArrayList<>(selectedPlaneType);
            if (clear) {
                selectedPlaneType.clear();
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(selectedPlaneCompany)) {
            tmpCompany = new ArrayList<>(selectedPlaneCompany);
            if (clear) {
                selectedPlaneCompany.clear();
            }
        }
        // tmpSelected is always replaced, even when the selection is empty.
        tmpSelected = new ArrayList<>(fliterItemdapter.getSelected());
        if (clear) {
            fliterItemdapter.getSelected().clear();
            fliterItemdapter.notifyDataSetChanged();
            if (!CommonUtils.INSTANCE.isListEmpty(againAdd)) {
                againAdd.clear();
            }
            if (!CommonUtils.INSTANCE.isListEmpty(againRemove)) {
                againRemove.clear();
            }
        }

    }

    /**
     * Applies the filters, then makes the current state the new baseline. Both logs are emptied,
     * hasPressSure turns on so that later taps are logged, and the box states are stored for
     * cancel.
     */
    private void saveSelected() {
        PopMenuUtil.dismissPopMenu();
        sortFlights(R.id.tv_choose_plane_sure);
        againAdd.clear();
        againRemove.clear();
        hasPressSure = true;
        pressShare = sortByShare;
        pressPass = sortByPass;
    }

    /**
     * Dispatches on type. 0 marks the cheapest flights in originFlights. The two sort bar ids
     * reorder the shown list. The confirm id rebuilds the shown list from originFlights through
     * the filters. Any other value sorts the shown list by ascending fare. Afterwards the adapter
     * is told that every row changed.
     */
    private void sortFlights(int type) {
        ArrayList<Flight> flights = flightAdapter.getData();
        if (type == 0 && !CommonUtils.INSTANCE.isListEmpty(flights)) {
            if (!CommonUtils.INSTANCE.isListEmpty(originFlights)) {
                // Sorts originFlights by ascending parsed fare and flags every flight whose fare
                // text equals the first one, so tied flights all get the lowest-price mark. Fares
                // 500, 320, 320 become 320, 320, 500 with both 320 flights marked. getPriceFare
                // must parse as a double.
                Collections.sort(originFlights, new Comparator<Flight>() {
                    @Override
                    public int compare(Flight f1, Flight f2) {
                        double price1 = Double.parseDouble(f1.getPriceFare());
                        double price2 = Double.parseDouble(f2.getPriceFare());
                        return price1 == price2 ? 0 : (price1 < price2 ? -1 : 1);

                    }
                });
                Flight flight = originFlights.get(0);
                for (Flight tempF : originFlights) {
                    if (flight.getPriceFare().equals(tempF.getPriceFare())) {
                        tempF.setLowestPrice(true);
                    }
                }
            }
        } else if (R.id.rl_choose_plane_time == type && !CommonUtils.INSTANCE.isListEmpty(flights)) {
            // With sortByTimeUp true, an earlier flight compares as greater, so the latest comes
            // first. With false, the earliest comes first, which matches the 时间早到晚 label set when
            // the flag turns false.
            Collections.sort(flights, new Comparator<Flight>() {
                @Override
                public int compare(Flight f1, Flight f2) {
                    long takeOffTime1 = DateUtils.getLongTime(f1.getTakeOffTime());
                    long takeOffTime2 = DateUtils.getLongTime(f2.getTakeOffTime());
                    if (takeOffTime1 == takeOffTime2) {
                        return 0;
                    } else {
                        if (takeOffTime1 < takeOffTime2) {
                            return sortByTimeUp ? 1 : -1;
                        } else {
                            return sortByTimeUp ? -1 : 1;
                        }
                    }
                }
            });
        } else if (R.id.rl_choose_plane_price == type && !CommonUtils.INSTANCE.isListEmpty(flights)) {
            // Same pattern on parsed fares: sortByPriceUp true puts the highest fare first, and
            // false puts the lowest first.
            Collections.sort(flights, new Comparator<Flight>() {
                @Override
                public int compare(Flight f1, Flight f2) {
                    double price1 = Double.parseDouble(f1.getPriceFare());
                    double price2 = Double.parseDouble(f2.getPriceFare());
                    if (price1 == price2) {
                        return 0;
                    } else {
                        if (price1 < price2) {
                            return sortByPriceUp ? 1 : -1;
                        } else {
                            return sortByPriceUp ? -1 : 1;
                        }
                    }
                }
            });
        } else if (R.id.tv_choose_plane_sure == type) {
            // sortFlights is created on the first confirm; on later confirms the adapter is
            // cleared before the list is refilled.
            if (sortFlights == null) {
                sortFlights = new ArrayList<>(7);
            } else if (sortFlights.size() > 0) {
                flightAdapter.clear();
            }
            // With no options chosen, the list starts from a copy of all flights. When the boxes
            // are ticked, code-share flights (share flag Y) are dropped, and so are flights whose
            // stop count is non-empty and not 0. The indicator dot is hidden when neither box is
            // ticked.
            if (CommonUtils.INSTANCE.isListEmpty(selectedPlaneInfo)) {
                ArrayList<Flight> tmpFlight = new ArrayList<>(originFlights);
                Flight flight;
                for (Iterator<Flight> it = tmpFlight.iterator(); it.hasNext(); ) {
                    flight = it.next();
                    if (sortByShare) {
                        if ("Y".equals(flight.getShareFlag()) && tmpFlight.contains(flight)) {
                            it.remove();
                        }
                    }
                    if (sortByPass) {
                        if (!TextUtils.isEmpty(flight.getStops()) && !"0".equals(flight.getStops()) && tmpFlight.contains(flight)) {
                            it.remove();
                        }
                    }
                }
                sortFlights.addAll(tmpFlight);
                if (!sortByShare && !sortByPass) {
                    if (viewCircle.getVisibility() == View.VISIBLE) {
                        viewCircle.setVisibility(View.GONE);
                    }
                }
            } else {
                // With options chosen, each option adds its matching flights to its category's
                // list, so options within one category widen the match. The union of all lists is
                // then narrowed by the list of every category with a chosen option, so categories
                // combine as AND; a category with no chosen option narrows nothing. Example: range 06:00-12:00 plus airline A
                // keeps only A's flights leaving between 6 and 12.
                Set<Flight> tmpSet = new HashSet<>(7);
                boolean[] chosenTypes = new boolean[FLITER_TYPE.length];
                ArrayList<Flight> timeFlights = new ArrayList<>(7);
                ArrayList<Flight> typeFlights = new ArrayList<>(7);
                ArrayList<Flight> portFlights = new ArrayList<>(7);
                ArrayList<Flight> companyFlights = new ArrayList<>(7);
                for (FliterBean bean : selectedPlaneInfo) {
                    chosenTypes[bean.getType()] = true;
                    Calendar tempendZ;
                    for (Flight flight : originFlights) {
                        if (bean.getType() == 0) {
                            long takeOffTime = DateUtils.getLongTime(flight.getTakeOffTime());
                            TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+08"));
                            // The calendar starts from the flight's own take-off time, so the
                            // range bounds fall on the same day as the flight.
                            Calendar tempCS = Calendar.getInstance();
                            tempCS.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08"));
                            tempCS.setTimeInMillis(takeOffTime);

                            if ("00:00-06:00".equals(bean.getTitle())) {
                                tempCS.set(Calendar.HOUR_OF_DAY, 0);
                                tempCS.set(Calendar.MINUTE, 0);
                                tempCS.set(Calendar.SECOND, 0);
                                tempCS.set(Calendar.MILLISECOND, 0);
                                long startZ = tempCS.getTimeInMillis();
                                // tempendZ is the same Calendar object as tempCS, so startZ must
                                // be read before the hour is moved to the end value.
                                tempendZ = tempCS;
                                tempendZ.set(Calendar.HOUR_OF_DAY, 6);
                                tempendZ.set(Calendar.MINUTE, 0);
                                tempendZ.set(Calendar.SECOND, 0);
                                tempendZ.set(Calendar.MILLISECOND, 0);
                                long endZ = tempendZ.getTimeInMillis();
                                if (DateUtils.inRange(startZ, endZ, takeOffTime)) {
                                    timeFlights.add(flight);
                                }
                            } else if ("06:00-12:00".equals(bean.getTitle())) {
                                tempCS.set(Calendar.HOUR_OF_DAY, 6);
                                tempCS.set(Calendar.MINUTE, 0);
                                tempCS.set(Calendar.SECOND, 0);
                                tempCS.set(Calendar.MILLISECOND, 0);
                                long startZ = tempCS.getTimeInMillis();
                                tempendZ = tempCS;
                                tempendZ.set(Calendar.HOUR_OF_DAY, 12);
                                tempendZ.set(Calendar.MINUTE, 0);
                                tempendZ.set(Calendar.SECOND, 0);
                                tempendZ.set(Calendar.MILLISECOND, 0);
                                long endZ = tempendZ.getTimeInMillis();
                                if (DateUtils.inRange(startZ, endZ, takeOffTime)) {
                                    timeFlights.add(flight);
                                }
                            } else if ("12:00-18:00".equals(bean.getTitle())) {
                                tempCS.set(Calendar.HOUR_OF_DAY, 12);
                                tempCS.set(Calendar.MINUTE, 0);
                                tempCS.set(Calendar.SECOND, 0);
                                tempCS.set(Calendar.MILLISECOND, 0);
                                long startZ = tempCS.getTimeInMillis();
                                tempendZ = tempCS;
                                tempendZ.set(Calendar.HOUR_OF_DAY, 18);
                                tempendZ.set(Calendar.MINUTE, 0);
                                tempendZ.set(Calendar.SECOND, 0);
                                tempendZ.set(Calendar.MILLISECOND, 0);
                                long endZ = tempendZ.getTimeInMillis();
                                if (DateUtils.inRange(startZ, endZ, takeOffTime)) {
                                    timeFlights.add(flight);
                                }
                            } else if ("18:00-24:00".equals(bean.getTitle())) {
                                tempCS.set(Calendar.HOUR_OF_DAY, 18);
                                tempCS.set(Calendar.MINUTE, 0);
                                tempCS.set(Calendar.SECOND, 0);
                                tempCS.set(Calendar.MILLISECOND, 0);
                                long startZ = tempCS.getTimeInMillis();
                                tempendZ = tempCS;
                                // The last range ends at 23:59:59 on the flight's day instead of
                                // at midnight of the next day.
                                tempendZ.set(Calendar.HOUR_OF_DAY, 23);
                                tempendZ.set(Calendar.MINUTE, 59);
                                tempendZ.set(Calendar.SECOND, 59);
                                tempendZ.set(Calendar.MILLISECOND, 0);
                                long endZ = tempendZ.getTimeInMillis();
                                if (DateUtils.inRange(startZ, endZ, takeOffTime)) {
                                    timeFlights.add(flight);
                                }
                            }


                        } else if (1 == bean.getType()) {
                            // A port option matches flights that leave from or land at that port.
                            if (bean.getTitle().equals(flight.getTakeOffPortname()) || bean.getTitle().equals(flight.getLandingPortName())) {
                                portFlights.add(flight);
                            }
                        } else if (2 == bean.getType()) {
                            // Type options are the plane size followed by 型机, so startsWith on the
                            // plane size finds them: a size X gives the option X型机.
                            if (!TextUtils.isEmpty(flight.getPlaneSize()) && bean.getTitle().startsWith(flight.getPlaneSize())) {
                                typeFlights.add(flight);
                            }
                        } else if (3 == bean.getType()) {
                            if (!TextUtils.isEmpty(flight.getAirlineName()) && bean.getTitle().equals(flight.getAirlineName())) {
                                companyFlights.add(flight);
                            }
                        }
                    }
                }
                // The set also removes flights matched by more than one option, for example by two
                // chosen ports.
                tmpSet.addAll(timeFlights);
                tmpSet.addAll(portFlights);
                tmpSet.addAll(companyFlights);
                tmpSet.addAll(typeFlights);
                if (chosenTypes[0]) {
                    tmpSet.retainAll(timeFlights);
                }
                if (chosenTypes[1]) {
                    tmpSet.retainAll(portFlights);
                }
                if (chosenTypes[3]) {
                    tmpSet.retainAll(companyFlights);
                }
                if (chosenTypes[2]) {
                    tmpSet.retainAll(typeFlights);
                }
                sortFlights.addAll(tmpSet);
                Flight flight;
                // The iterator's own remove is used so flights can be dropped while the list is
                // being walked.
                for (Iterator<Flight> it = sortFlights.iterator(); it.hasNext(); ) {
                    flight = it.next();
                    if (sortByShare) {
                        if ("Y".equals(flight.getShareFlag()) && sortFlights.contains(flight)) {
                            it.remove();
                        }
                    }
                    if (sortByPass) {
                        if (!TextUtils.isEmpty(flight.getStops()) && !"0".equals(flight.getStops()) && sortFlights.contains(flight)) {
                            it.remove();
                        }
                    }

                }
                // Chosen options always show the indicator dot.
                if (viewCircle.getVisibility() == View.GONE) {
                    viewCircle.setVisibility(View.VISIBLE);
                }
            }
            // The result is handed to the adapter and then ordered by whichever sort arrow is
            // visible. With neither arrow visible, the comparator returns 0, and the stable
            // Collections.sort keeps the order as built.
            flightAdapter.slientSetData(sortFlights);
            //按当前显示的排序方式重新排序
            Collections.sort(sortFlights, new Comparator<Flight>() {
                @Override
                public int compare(Flight f1, Flight f2) {
                    if (ivSortByPrice.getVisibility() == View.VISIBLE) {
                        double price1 = Double.parseDouble(f1.getPriceFare());
                        double price2 = Double.parseDouble(f2.getPriceFare());
                        if (price1 == price2) {
                            return 0;
                        } else {
                            if (price1 < price2) {
                                return sortByPriceUp ? 1 : -1;
                            } else {
                                return sortByPriceUp ? -1 : 1;
                            }
                        }
                    }
                    if (ivSortByTime.getVisibility() == View.VISIBLE) {
                        long takeOffTime1 = DateUtils.getLongTime(f1.getTakeOffTime());
                        long takeOffTime2 = DateUtils.getLongTime(f2.getTakeOffTime());
                        if (takeOffTime1 == takeOffTime2) {
                            return 0;
                        } else {
                            if (takeOffTime1 < takeOffTime2) {
                                return sortByTimeUp ? 1 : -1;
                            } else {
                                return sortByTimeUp ? -1 : 1;
                            }
                        }
                    }
                    return 0;
                }
            });
        } else if (!CommonUtils.INSTANCE.isListEmpty(flights)) {
            // Any other type sorts the shown flights by ascending fare.
            Collections.sort(flights, new Comparator<Flight>() {
                @Override
                public int compare(Flight f1, Flight f2) {
                    double price1 = Double.parseDouble(f1.getPriceFare());
                    double price2 = Double.parseDouble(f2.getPriceFare());
                    return price1 == price2 ? 0 : (price1 < price2 ? -1 : 1);
                }
            });
        }
        // Every row is redrawn, since each branch may have reordered or replaced the list.
        flightAdapter.notifyItemRangeChanged(0, flightAdapter.getItemCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_choose_plane_select:
                showSelectInfo();
                break;
            case R.id.rl_choose_plane_time:
                if (ivSortByTime.getVisibility() == View.GONE) {
                    ivSortByTime.setVisibility(View.VISIBLE);
                }
                if (ivSortByPrice.getVisibility() == View.VISIBLE) {
                    ivSortByPrice.setVisibility(View.GONE);
                }
                // Each tap flips the direction. The first tap sets sortByTimeUp to false, shows
                // 时间早到晚 and sorts earliest first; the next sets it to true, shows 时间晚到早 and sorts
                // latest first. Only one arrow is visible at a time, and the price bar goes back
                // to its default label and direction.
                if (sortByTimeUp) {
                    sortByTimeUp = false;
                    ivSortByTime.animate().rotation(0);
                    tvSelectTimeTip.setText("时间早到晚");
                } else {
                    sortByTimeUp = true;
                    ivSortByTime.animate().rotation(180);
                    tvSelectTimeTip.setText("时间晚到早");
                }
                sortByPriceUp = true;
                tvSelectPriceTip.setText("价格排序");
                sortFlights(R.id.rl_choose_plane_time);
                break;
            case R.id.rl_choose_plane_price:
                if (ivSortByPrice.getVisibility() == View.GONE) {
                    ivSortByPrice.setVisibility(View.VISIBLE);
                }
                if (ivSortByTime.getVisibility() == View.VISIBLE) {
                    ivSortByTime.setVisibility(View.GONE);
                }
                // Mirrors the time bar: the first tap shows 价格低到高 and sorts cheapest first, the
                // next shows 价格高到低. The time bar goes back to 时间排序, which searchData checks when
                // it computes refresh.
                if (sortByPriceUp) {
                    sortByPriceUp = false;
                    ivSortByPrice.animate().rotation(0);
                    tvSelectPriceTip.setText("价格低到高");
                } else {
                    sortByPriceUp = true;
                    ivSortByPrice.animate().rotation(180);
                    tvSelectPriceTip.setText("价格高到低");
                }
                sortByTimeUp = true;
                tvSelectTimeTip.setText("时间排序");
                sortFlights(R.id.rl_choose_plane_price);
                break;
            // Cancel undoes the filter changes back to the last confirm, clear resets every filter
            // without closing the popup, and sure applies the filters.
            case R.id.tv_choose_plane_cancel:
                cancelSelected();
                break;
            case R.id.tv_choose_plane_clear:
                clearSelected();
                break;
            case R.id.tv_choose_plane_sure:
                saveSelected();
                break;
        }
    }

    @Override
    protected void onNoMore() {
        super.onNoMore();
        // Forwards the base activity's signals to the load-more list.
        rvBookingInfos.loadNomore();
    }

    @Override
    protected void onEndRequest() {
        super.onEndRequest();
        rvBookingInfos.loadSuccess();
    }

    @Override
    protected void onStartRequest(String type) {
        super.onStartRequest(type);
        // The swipe spinner is stopped whenever a request starts, because the progress dialog
        // shows the loading state.
        swipe.setRefreshing(false);
    }

    /**
     * Switching the day scrolls the strip to the chosen position and updates the header. It
     * rebuilds searchDay with zero padding (month 3, day 7 give -03-07 after the year), clears all
     * filters and searches again with the map for the current mode.
     */
    @Override
    public void onDayClick(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        rvBookingDate.scrollToPosition(dateAdapter.getSelectedPostion());
        tvBookingDate.setText((month < 10 ? ("0" + month) : month) + "月" + (day < 10 ? ("0" + day) : day) + "日 "
                + DateUtils.getDateToChinese2(calendar.getTimeInMillis()));
        searchDay = new StringBuilder().append(year).append("-").append((month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day)).toString();
        clearSelected();
        if(START_TYPE == OrderSingChangeActivity.ChangeType){
            singChangeMap.put(flightDate, searchDay);
            searchData(singChangeMap);
        }else{
            parames.put(flightDate, searchDay);
            searchData(parames);
        }

    }

    /**
     * Issues the search for the current mode and adds the request to subscriptions. The progress
     * dialog shows on start and closes on completion or error; an error shows a tip and the empty
     * text.
     */
    private void searchData(final Map map) {
        // refresh is computed when the request starts. It is false only while both sort labels
        // still show their defaults, 时间排序 and 价格排序, that is, before any sort has been chosen.
        final boolean refresh = !"时间排序".equals(tvSelectTimeTip.getText()) || !"价格排序".equals(tvSelectPriceTip.getText());//已经进行过排序则刷新本页面
        if(START_TYPE == OrderSingChangeActivity.ChangeType){
            subscriptions.add(NetUtils.getInstance(this).searchZteSingChanges(map, new Subscriber<JsonObject>() {
                @Override
                public void onCompleted() {
                    if (customerProgressDialog.isShowing()) {
                        customerProgressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (customerProgressDialog.isShowing()) {
                        customerProgressDialog.dismiss();
                    }
                    showTip(getResources().getString(R.string.system_tips), "获取数据失败", "我知道了", null, false, null, null);
                    rvBookingInfos.setEmpty("暂无更多数据");
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (!customerProgressDialog.isShowing()) {
                        customerProgressDialog.show();
                    }
                }

                @Override
                public void onNext(JsonObject jsonObject) {
                    // In this mode a response is only accepted when rc is the string 0. Otherwise
                    // its msg, when present and non-empty, is shown as a tip.
                    if ("0".equals(jsonObject.get("rc").getAsString())) {
                        if (!CommonUtils.INSTANCE.isListEmpty(flightAdapter.getData())) {
                            flightAdapter.clear();
                        }
                        JsonArray data = jsonObject.getAsJsonArray("data");
                        ArrayList<Flight> titles = gson.fromJson(data, new TypeToken<List<Flight>>() {
                        }.getType());
                        // clearSelected runs before originFlights is replaced, so option lists
                        // built later come from the new flights and no old filter applies.
                        clearSelected();
                        originFlights.clear();
                        originFlights.addAll(titles);
                        flightAdapter.addDataAfter(titles);
                        sortFlights(0);
                        // A plain load, with no sort chosen, stops after marking the cheapest
                        // flights and sets the empty text for an empty array. Otherwise the list
                        // goes through the confirm path of sortFlights so the chosen sort order is
                        // applied.
                        if (page == 0 && CommonUtils.INSTANCE.isListEmpty(selectedPlaneInfo) && !refresh) {
                            if (data.size() == 0) {
                                rvBookingInfos.setEmpty("暂无更多数据");
                            }
                            return;
                        }
                        flightAdapter.addDataAfter(titles);
                        sortFlights(0);
                        sortFlights(R.id.tv_choose_plane_sure);
                    } else if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.get("msg").getAsString())) {
                        showTip(getResources().getString(R.string.system_tips), jsonObject.get("msg").getAsString(), "我知道了", null, false, null, null);
                    }
                    // Any outcome that leaves the adapter empty shows 暂无更多数据.
                    if (CommonUtils.INSTANCE.isListEmpty(flightAdapter.getData())) {
                        rvBookingInfos.setEmpty("暂无更多数据");
                    }
                }
            }));
        }else{
            subscriptions.add(NetUtils.getInstance(this).searchZteFlights(map, new Subscriber<CommonBean>() {
                @Override
                public void onCompleted() {
                    if (customerProgressDialog.isShowing()) {
                        customerProgressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (customerProgressDialog.isShowing()) {
                        customerProgressDialog.dismiss();
                    }
                    showTip(getResources().getString(R.string.system_tips), "获取数据失败", "我知道了", null, false, null, null);
                    rvBookingInfos.setEmpty("暂无更多数据");
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (!customerProgressDialog.isShowing()) {
                        customerProgressDialog.show();
                    }
                }

                @Override
                public void onNext(CommonBean commonBean) {
                    // A null data element skips straight to the empty check.
                    JsonElement data = commonBean.getData();
                    if (data != null) {
                        if (!CommonUtils.INSTANCE.isListEmpty(flightAdapter.getData())) {
                            flightAdapter.clear();
                        }
                        ArrayList<Flight> titles = gson.fromJson(data, new TypeToken<List<Flight>>() {
                        }.getType());
                        clearSelected();
                        originFlights.clear();
                        originFlights.addAll(titles);
                        flightAdapter.addDataAfter(titles);
                        sortFlights(0);
                        if (page == 0 && CommonUtils.INSTANCE.isListEmpty(selectedPlaneInfo) && !refresh) {
                            if (data.getAsJsonArray().size() == 0) {
                                rvBookingInfos.setEmpty("暂无更多数据");
                            }
                            return;
                        }
                        flightAdapter.addDataAfter(titles);
                        sortFlights(0);
                        sortFlights(R.id.tv_choose_plane_sure);
                    }
                    if (CommonUtils.INSTANCE.isListEmpty(flightAdapter.getData())) {
                        rvBookingInfos.setEmpty("暂无更多数据");
                    }
                }
            }));
        }
    }

    /**
     * Posted to the option list so it runs after the current tap has been handled. When the open
     * category has no selection, its 不限 row is checked and its menu marker cleared, together with
     * menuBean's marker when that points at another category. Otherwise 不限 is unchecked and the
     * marker set. cancelOtherSelected then fixes up the other categories.
     */
    public void checkSelected() {
        rvSelectMenuItem.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<FliterBean> selected = fliterItemdapter.getSelected();
                FliterBean beanx = fliterItemdapter.getItem(0);
                // The open category is found from the type of row 0, which is also its menu
                // position.
                FliterBean item = fliterMenuAdapter.getData().get(beanx.getType());
                if (CommonUtils.INSTANCE.isListEmpty(selected)) {//判断itemdapter是否有选中项
                    beanx.setChecked(true);
                    fliterItemdapter.notifyItemChanged(0);
                    if (item.isSubChecked()) {//清除菜单项的子项选中标记
                        item.setSubChecked(false);
                        fliterMenuAdapter.notifyItemChanged(item.getType());
                    }
                    if (menuBean != null && menuBean.getType() != item.getType() && menuBean.isSubChecked()) {
                        menuBean.setSubChecked(false);
                        fliterMenuAdapter.notifyItemChanged(menuBean.getType());
                    }
                } else {
                    if (beanx.isChecked()) {
                        beanx.setChecked(false);
                        fliterItemdapter.notifyItemChanged(0);
                    }
                    if (!item.isSubChecked()) {
                        item.setSubChecked(true);
                        fliterMenuAdapter.notifyItemChanged(item.getType());
                    }
                }
                cancelOtherSelected();
            }
        });
    }

    /**
     * For each cached category list other than the open one, counts the checked options after
     * index 0. A count of zero checks 不限 again and clears the menu marker; one or more unchecks
     * 不限, sets the marker and shows the indicator dot. Example: port list [不限, P1, P2] with only
     * P2 checked gives 1, so the port entry stays marked.
     */
    private void cancelOtherSelected() {
        FliterBean beanx = fliterItemdapter.getItem(0);
        if (!CommonUtils.INSTANCE.isListEmpty(selectedPlanePort)) {
            FliterBean bean = selectedPlanePort.get(0);
            if (beanx.getType() != bean.getType()) {
                int checkNum = 0;
                int size = selectedPlanePort.size();
                for (int i = 1; i < size; i++) {
                    if (selectedPlanePort.get(i).isChecked()) {
                        ++checkNum;
                    }
                }
                if (checkNum < 1) {
                    if (!bean.isChecked()) {
                        bean.setChecked(true);
                    }
                    fliterMenuAdapter.getData().get(bean.getType()).setSubChecked(false);
                    fliterMenuAdapter.notifyItemChanged(bean.getType());
                } else {
                    if (bean.isChecked()) {
                        bean.setChecked(false);
                    }
                    fliterMenuAdapter.getData().get(bean.getType()).setSubChecked(true);
                    fliterMenuAdapter.notifyItemChanged(bean.getType());
                    if (viewCircle.getVisibility() == View.GONE) {
                        viewCircle.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(selectedPlaneStart)) {
            FliterBean bean = selectedPlaneStart.get(0);
            if (beanx.getType() != bean.getType()) {
                int checkNum = 0;
                int size = selectedPlaneStart.size();
                for (int i = 1; i < size; i++) {
                    if (selectedPlaneStart.get(i).isChecked()) {
                        ++checkNum;
                    }
                }
                if (checkNum < 1) {
                    if (!bean.isChecked()) {
                        bean.setChecked(true);
                    }
                    fliterMenuAdapter.getData().get(bean.getType()).setSubChecked(false);
                    fliterMenuAdapter.notifyItemChanged(bean.getType());
                } else {
                    if (bean.isChecked()) {
                        bean.setChecked(false);
                    }
                    fliterMenuAdapter.getData().get(bean.getType()).setSubChecked(true);
                    fliterMenuAdapter.notifyItemChanged(bean.getType());
                    if (viewCircle.getVisibility() == View.GONE) {
                        viewCircle.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(selectedPlaneType)) {
            FliterBean bean = selectedPlaneType.get(0);
            if (beanx.getType() != bean.getType()) {
                int checkNum = 0;
                int size = selectedPlaneType.size();
                for (int i = 1; i < size; i++) {
                    if (selectedPlaneType.get(i).isChecked()) {
                        ++checkNum;
                    }
                }
                if (checkNum < 1) {
                    if (!bean.isChecked()) {
                        bean.setChecked(true);
                    }
                    fliterMenuAdapter.getData().get(bean.getType()).setSubChecked(false);
                    fliterMenuAdapter.notifyItemChanged(bean.getType());
                } else {
                    if (bean.isChecked()) {
                        bean.setChecked(false);
                    }
                    fliterMenuAdapter.getData().get(bean.getType()).setSubChecked(true);
                    fliterMenuAdapter.notifyItemChanged(bean.getType());
                    if (viewCircle.getVisibility() == View.GONE) {
                        viewCircle.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(selectedPlaneCompany)) {
            FliterBean bean = selectedPlaneCompany.get(0);
            if (beanx.getType() != bean.getType()) {
                int checkNum = 0;
                int size = selectedPlaneCompany.size();
                for (int i = 1; i < size; i++) {
                    if (selectedPlaneCompany.get(i).isChecked()) {
                        ++checkNum;
                    }
                }
                if (checkNum < 1) {
                    if (!bean.isChecked()) {
                        bean.setChecked(true);
                    }
                    fliterMenuAdapter.getData().get(bean.getType()).setSubChecked(false);
                    fliterMenuAdapter.notifyItemChanged(bean.getType());
                } else {
                    if (bean.isChecked()) {
                        bean.setChecked(false);
                    }
                    fliterMenuAdapter.getData().get(bean.getType()).setSubChecked(true);
                    fliterMenuAdapter.notifyItemChanged(bean.getType());
                    if (viewCircle.getVisibility() == View.GONE) {
                        viewCircle.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Only records the box state and updates the indicator dot; the flight list changes only on
     * confirm. Unticking a box hides the dot only when no options are chosen.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.cb_choose_plane_share:
                if (isChecked) {
                    sortByShare = true;
                    if (viewCircle.getVisibility() == View.GONE) {
                        viewCircle.setVisibility(View.VISIBLE);
                    }
                } else {
                    sortByShare = false;
                    if (CommonUtils.INSTANCE.isListEmpty(selectedPlaneInfo)) {
                        if (viewCircle.getVisibility() == View.VISIBLE) {
                            viewCircle.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.cb_choose_plane_pass_stop:
                if (isChecked) {
                    sortByPass = true;
                    if (viewCircle.getVisibility() == View.GONE) {
                        viewCircle.setVisibility(View.VISIBLE);
                    }
                } else {
                    sortByPass = false;
                    if (CommonUtils.INSTANCE.isListEmpty(selectedPlaneInfo)) {
                        if (viewCircle.getVisibility() == View.VISIBLE) {
                            viewCircle.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any popup menu still showing once the activity is destroyed.
        PopMenuUtil.dismissPopMenu();
    }
}
