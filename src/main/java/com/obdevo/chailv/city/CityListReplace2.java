/*
 * Shows a picker for a city, airport, train station or hotel city, returns the chosen entity to
 * the caller through setResult, and then finishes. onCreate reads the start_type extra into
 * bookingType. initView wires the tabs, the two lists, the letter side bar and the auto-locate
 * row. initData then runs handleData, which builds the tabs and puts hot and history headers at
 * the front of localList and domesticCityMap. loadData pages rows out of CityDBHelper into
 * localList or internationalList, and on success it posts message 1. handleMessage then groups
 * that list through the HanziToPinyin singleton into the alpha lists and city maps, which feed
 * CitySortAdapter and the SideBar. Search, tab switching and location matching all read these
 * shared lists, so they only see rows that loading has already added.
 */
package com.obdevo.chailv.city;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Destination;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.entity.AirPort;
import com.obdevo.chailv.booking.entity.TrainStation;
import com.obdevo.chailv.city.entity.MultiTypeCity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.HanziToPinyin;
import com.obdevo.chailv.utils.PermissionUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import com.obdevo.chailv.city.entity.City2;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * gson, actionHandler and handleMessage are not declared here and are inherited from BaseActivity;
 * handleMessage is the hook that loadData's success path drives with message 1.
 */
public class CityListReplace2 extends BaseActivity {

    /**
     * Values of the start_type extra, held in bookingType. History for the domestic tab of an
     * international type is stored under the type minus 3: 4 maps to 1 and 6 maps to 3.
     */
    public static final int TYPE_NATIONAL = 1;        //国内
    public static final int TYPE_NATIONAL_TRAIN = 2;    //国内火车票
    public static final int TYPE_NATIONAL_AIRPORT = 3;    //国内机票
    public static final int TYPE_INTERNATIONAL = 4;    //国际
    public static final int TYPE_INTERNATIONAL_AIRPORT = 6;    //国际机票
    public static final int TYPE_BOOK_AIRPORT = 7; //机票公司订单
    public static final int TYPE_BOOK_TRAINSTATION = 8; //火车票公司订单
    public static final int TYPE_BOOK_HOTEL_CITY = 9; //城市选择
    public static final String APPLY_DATE = "APPLY_DATE";
    /**
     * Handled only by handleData (tabs plus generic hot and history) and by loadData
     * (getCityMunicipal_NewCity_v1); getHistory has no legacy key for it.
     */
    public static final int TYPE_APPLAYCITY_MUNICIPAL = 5;    //申请单直辖市选择
    /**
     * Maps section keys to their rows. handleData puts the "热门" and "历史" entries first, and
     * handleMessage adds the HanziToPinyin grouping with putAll. Insertion order is kept, so the
     * header keys stay ahead of the letter keys.
     */
    private LinkedHashMap<String, List<Serializable>> domesticCityMap = new LinkedHashMap<>();
    private LinkedHashMap<String, List<Serializable>> internationalCityMap = new LinkedHashMap<>();
    /**
     * Ordered section keys returned by HanziToPinyin.sortList for the domestic rows;
     * CitySortAdapter.setData takes this list, and the side bar handler compares indexOf(letter)
     * in it against adapter positions.
     */
    List domesticCityAlpha = new ArrayList();
    List internationalCityAlpha = new ArrayList();
    /**
     * Receives one element per grouping, the whole getValueCollection result added with add, and
     * is handed to SideBar.setDataList for the international tab.
     */
    List internationalAlpha = new ArrayList();
    List domesticAlpha = new ArrayList();
    private RecyclerView mRecyclerview;
    /**
     * Flat list backed by SortAdapterReplace2. It fills page by page during loading, shows search
     * results, and is the list that auto-location scans for a match.
     */
    private ListView sortListView;
    //滑动字母的listview
    private SideBar sb_city_index;
    //滑动拖动展示的文本
    private TextView tv_city_index;
    /**
     * Flat adapter; its getData is the source for location matching and its setData is swapped
     * between localList, internationalList and search results.
     */
    private SortAdapterReplace2 adapter;
    /**
     * Not cancelable; clearLoad nulls it after dismissing, so startLoad shows it at most once per
     * activity.
     */
    private ProgressDialog loadDialog;

    /**
     * Domestic rows: MultiTypeCity header rows inserted at the front by handleData, then every DB
     * page appended by loadData. It is also the search pool and the restore target when search
     * closes.
     */
    private ArrayList<Serializable> localList = new ArrayList<>();
    /**
     * International rows, filled the same way as localList; only TYPE_INTERNATIONAL and
     * TYPE_INTERNATIONAL_AIRPORT give it a history header.
     */
    private ArrayList<Serializable> internationalList = new ArrayList<>();
    /**
     * True from the first search focus until close or back; while true, tab selection does not
     * swap the recycler data.
     */
    private boolean inSearch = false;
    private boolean inQuery = false;
    private boolean inInternation = false;
    /**
     * Company read from preferences in onCreate and passed to getCities_v1 when hotel cities load
     * without destinations.
     */
    private Company company;
    private View layoutLocate;
    private TextView tvShow, tvLocate;
    /**
     * Entity matched by auto-location; null until a match arrives, and clicks on the locate row
     * are ignored while it is null.
     */
    private Serializable selectZone = null;
    private TabLayout tabLayout;
    private SearchView searchView;
    /**
     * From the start_type extra, defaulting to TYPE_INTERNATIONAL; it selects the tabs, headers,
     * DB query, history keys and result extras.
     */
    private int bookingType;
    /**
     * Grouped recycler adapter, shared by both tabs; the tab handlers and handleMessage swap its
     * map and section list.
     */
    private CitySortAdapter citySortAdapter;
    /**
     * Request passed in under APPLY_DATE; its destinations narrow hot lists and DB queries, and
     * the TYPE_BOOK_* paths of initData read getTravels from it, so those types need it set.
     */
    private Apply apply;
    //判断是否是国内数据
    private volatile boolean isCNCity = false;
    private boolean isshow = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        // A missing extra falls back to TYPE_INTERNATIONAL, which shows both tabs and the locate
        // row.
        bookingType = getIntent().getIntExtra("start_type", TYPE_INTERNATIONAL);
        company = PreferenceUtils.getInstance(this).getCompany(PreferenceUtils.getInstance(this).getCurrentCompanyId());
        // May be null; initData dereferences it only for types 7, 8 and 9.
        this.apply = (Apply) getIntent().getSerializableExtra(APPLY_DATE);
        System.out.println("bookingType" + bookingType);
        // initView must run first, because initData's handleData adds tabs and loadData posts rows
        // into adapters that initView creates.
        initView();
        initData();
        // Location is offered only when the request names no destination cities, since the lists
        // are then not narrowed to those destinations.
        if (this.apply == null || this.apply.getDestinations() == null || this.apply.getDestinations().size() <= 0) {
            //检查定位权限   出差城市  定位
            checkPermission();
        }
        // TYPE_INTERNATIONAL checks regardless of destinations, so with no destinations it runs
        // checkPermission a second time.
        if (bookingType == TYPE_INTERNATIONAL) {
            checkPermission();
        }

    }

    /**
     * Starts location at once if ACCESS_FINE_LOCATION is granted. Otherwise it requests the
     * permission with code 500, first showing a rationale dialog when the system asks for one; the
     * answer comes back in onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (!PermissionUtils.isGranted(CityListReplace2.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            if (PermissionUtils.shouldRationale(CityListReplace2.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                // The null argument means the rationale dialog's other button does nothing; only
                // the positive click goes on to the request.
                PermissionUtils.showRationale(CityListReplace2.this,
                        getString(R.string.request_location_permission),
                        getString(R.string.request_location_permission_for_auto_location),
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Code 500 routes the answer to the first case of
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(CityListReplace2.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
                            }
                        });

            } else {

                ActivityCompat.requestPermissions(CityListReplace2.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
            }
        } else {
            //显示定位
            showLocate(true);
        }
    }

    /**
     * Builds the loading dialog and the views, and registers every listener. The tab listener is
     * registered before handleData adds tabs, so it is in place when TabLayout auto-selects the
     * first added tab.
     */
    protected void initView() {


        loadDialog = new ProgressDialog(this);
        // Blocks user dismissal while paging runs; only clearLoad closes it.
        loadDialog.setCancelable(false);
        loadDialog.setMessage(getString(R.string.message_loading));

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Switches the recycler, section map and side bar letters between the domestic (0) and
        // international (1) data. The size checks skip the swap while a tab's data has not been
        // grouped yet, which is the case when the first tab is auto-selected during handleData.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // During search the flat list shows filter results, so a tab change must not
                // replace them.
                if (inSearch) {
                    return;
                }

                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        // Only TYPE_INTERNATIONAL shows the locate row; leaving tab 1 for tab 0
                        // restarts location because selecting tab 1 hid the row.
                        if (bookingType == TYPE_INTERNATIONAL) {
                            //显示定位
                            checkPermission();
                        }
                        // Tests domesticCityAlpha but hands domesticAlpha to the side bar;
                        // handleMessage fills both lists in the same pass.
                        if (domesticCityAlpha.size() > 0) {
                            sb_city_index.setDataList(domesticAlpha);
                        }
                        // Setting the adapter again makes the recycler rebind from scratch with
                        // the new map and sections; setShowAbroad(false) tells the adapter it is
                        // showing the domestic tab.
                        if (domesticCityMap.size() > 0) {
                            citySortAdapter.setShowAbroad(false);
                            mRecyclerview.setAdapter(citySortAdapter);
                            citySortAdapter.setCityName(domesticCityMap);
                            citySortAdapter.setData(domesticCityAlpha);
                        }
                        break;
                    case 1:
                        //隐藏定位布局
                        showLocate(false);

                        // Letters for the side bar come from the single collection that
                        // handleMessage added for international data.
                        if (internationalAlpha.size() > 0) {
                            sb_city_index.setDataList(internationalAlpha);
                        }


                        // Mirrors the domestic branch with setShowAbroad(true); if international
                        // grouping has not run yet, the recycler keeps its current contents.
                        if (internationalCityMap.size() > 0) {

                            citySortAdapter.setShowAbroad(true);
                            mRecyclerview.setAdapter(citySortAdapter);
                            mRecyclerview.setHasFixedSize(true);
                            citySortAdapter.setCityName(internationalCityMap);


                            citySortAdapter.setData(internationalCityAlpha);

                        }
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //locate
        layoutLocate = findViewById(R.id.layout_city_locate);
        // Returns the auto-located entity with the same extras as a list pick: a display name
        // under "simple_data" and the entity under "delivery_entity".
        layoutLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Location has not matched anything yet, or matching failed, so there is nothing
                // to return.
                if (selectZone == null) {
                    return;
                }

                Intent intent = new Intent();
                if (selectZone instanceof StateZone) {
                    StateZone stateZone = (StateZone) selectZone;
                    intent.putExtra("simple_data", stateZone.getName());
                    intent.putExtra("delivery_entity", stateZone);
                } else if (selectZone instanceof AirPort) {
                    AirPort airPort = (AirPort) selectZone;
                    intent.putExtra("simple_data", airPort.getCityName());
                    intent.putExtra("delivery_entity", airPort);
                } else if (selectZone instanceof TrainStation) {
                    TrainStation station = ((TrainStation)selectZone);
                    intent.putExtra("simple_data", station.getTrainName());
                    intent.putExtra("delivery_entity", station);
                } else if (selectZone instanceof City2) {
                    City2 city = (City2) selectZone;
                    intent.putExtra("simple_data", city.getCityName());
                    intent.putExtra("delivery_entity", city);
                }
                // RESULT_OK with the chosen entity, then finish closes the picker.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        tvShow = (TextView) findViewById(R.id.tv_city_locate_show);
        tvLocate = (TextView) findViewById(R.id.tv_city_locate);

        mRecyclerview = (RecyclerView) findViewById(R.id.list_cyclerview);
        // Gets bookingType and apply so it can render each type's rows; apply may be null.
        citySortAdapter = new CitySortAdapter(this,bookingType,apply);
        // Final so the item click and side bar handlers can scroll this same manager.
        final LinearLayoutManager manager = new LinearLayoutManager(CityListReplace2.this);
        //显示竖直列表
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        //添加点击事件
        citySortAdapter.setMultiTypeOnItemClickListener(new CitySortAdapter.MultiTypeCityOnItemClickListener() {
            // position and cityposition are not used; only the clicked object decides the outcome.
            @Override
            public void onClick(int position, int cityposition, final Serializable serializable) {
                // A String item is a letter cell; only an all-letter string jumps the list, so
                // Chinese header labels fall through and do nothing.
                if (serializable instanceof String) {

                    final String city1 = (String) serializable;
                    if (isAlpha(city1)) {

                        // -1 means the adapter has no section starting with that character, and no
                        // scroll happens.
                        int index = citySortAdapter.getPositionForSection(city1.charAt(0));
                        // scrollToPositionWithOffset with 0 puts the section header at the top
                        // edge rather than just bringing it into view.
                        if (index != -1) {
                            manager.scrollToPositionWithOffset(index, 0);
                        }
                    }
                } else {

                    // National hotel, train and airport pickers (types 1 to 3) refuse picks from
                    // the international tab and show a toast, so nothing is returned.
                    if (bookingType == 1 || bookingType == 2 || bookingType == 3) {

                        if (tabLayout.getSelectedTabPosition() == 1) {
                            Toast.makeText(CityListReplace2.this, R.string.domestic_travel_can_not_choose_international_city, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // A pick of a domestic row on the visible domestic tab stores StateZone history under
                    // bookingType minus 3, and any other pick stores it under bookingType. For
                    // example, TYPE_INTERNATIONAL (4) records a domestic city under 1, the same
                    // key that handleData reads with getHistory(bookingType - 3); with the tabs
                    // hidden, TYPE_NATIONAL records under 1 directly.
                    if(tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 0
                            && !internationalList.contains(serializable)) {
                        if (serializable instanceof StateZone) {
                            PreferenceUtils.getInstance(CityListReplace2.this).addCityHistory2(bookingType-3, (StateZone) serializable);
                        } else if (serializable instanceof AirPort) {
                            PreferenceUtils.getInstance(CityListReplace2.this).addBookAirPlaneHistory((AirPort) serializable);
                        } else if (serializable instanceof TrainStation) {
                            PreferenceUtils.getInstance(CityListReplace2.this).addBookTrainStationHistory((TrainStation)serializable);
                        } else if (serializable instanceof City2) {
                            PreferenceUtils.getInstance(CityListReplace2.this).addBookHotelCityHistory((City2) serializable);
                        }
                    } else {
                        if (serializable instanceof StateZone) {
                            PreferenceUtils.getInstance(CityListReplace2.this).addCityHistory2(bookingType, (StateZone) serializable);
                        } else if (serializable instanceof AirPort) {
                            PreferenceUtils.getInstance(CityListReplace2.this).addBookAirPlaneHistory((AirPort) serializable);
                        } else if (serializable instanceof TrainStation) {
                            PreferenceUtils.getInstance(CityListReplace2.this).addBookTrainStationHistory((TrainStation)serializable);
                        } else if (serializable instanceof City2) {
                            PreferenceUtils.getInstance(CityListReplace2.this).addBookHotelCityHistory((City2) serializable);
                        }
                    }

                    // "simple_data" carries the display name (city name for airports and hotel
                    // cities, station name for stations), and "delivery_entity" carries the entity
                    // itself.
                    Intent intent = new Intent();
                    if (serializable instanceof StateZone) {
                        StateZone zone = (StateZone) serializable;
                        intent.putExtra("simple_data", zone.getName());
                        intent.putExtra("delivery_entity", zone);
                    } else if (serializable instanceof AirPort) {
                        AirPort airPort = (AirPort) serializable;
                        intent.putExtra("simple_data", airPort.getCityName());
                        intent.putExtra("delivery_entity", airPort);
                    } else if (serializable instanceof TrainStation) {
                        TrainStation station = (TrainStation)serializable;
                        intent.putExtra("simple_data",station.getTrainName());
                        intent.putExtra("delivery_entity",station);
                    } else if (serializable instanceof City2) {
                        City2 city = (City2) serializable;
                        intent.putExtra("simple_data", city.getCityName());
                        intent.putExtra("delivery_entity", city);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);


        // Starts with no data; loadData's addData calls and the search handlers fill it later.
        adapter = new SortAdapterReplace2(null, this);
        // Extended rows are turned on from the start; CityFilterTask sets the same flag again when
        // it shows results.
        citySortAdapter.setShowShowExtend(true);
        sortListView.setAdapter(adapter);
        // Same rules as the recycler click (domestic-only types reject tab 1, history is recorded,
        // result is returned), but the item comes from the flat list by position.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bookingType == 1 || bookingType == 2 || bookingType == 3) {

                    if (tabLayout.getSelectedTabPosition() == 1) {
                        Toast.makeText(CityListReplace2.this, R.string.domestic_travel_can_not_choose_international_city, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Under search this is a filter result, which may be an international row even
                // while tab 0 is selected.
                Serializable serializable = adapter.getItem(position);
                if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 0
                        && !internationalList.contains(serializable)) {

                    if (serializable instanceof StateZone) {
                        PreferenceUtils.getInstance(CityListReplace2.this).addCityHistory2(bookingType - 3, (StateZone) serializable);
                    } else if (serializable instanceof AirPort) {
                        PreferenceUtils.getInstance(CityListReplace2.this).addBookAirPlaneHistory((AirPort) serializable);
                    } else if (serializable instanceof TrainStation) {
                        PreferenceUtils.getInstance(CityListReplace2.this).addBookTrainStationHistory((TrainStation)serializable);
                    } else if (serializable instanceof City2) {
                        PreferenceUtils.getInstance(CityListReplace2.this).addBookHotelCityHistory((City2) serializable);
                    }
                } else {
                    if (serializable instanceof StateZone) {
                        PreferenceUtils.getInstance(CityListReplace2.this).addCityHistory2(bookingType, (StateZone) serializable);
                    } else if (serializable instanceof AirPort) {
                        PreferenceUtils.getInstance(CityListReplace2.this).addBookAirPlaneHistory((AirPort) serializable);
                    } else if (serializable instanceof TrainStation) {
                        PreferenceUtils.getInstance(CityListReplace2.this).addBookTrainStationHistory((TrainStation)serializable);
                    } else if (serializable instanceof City2) {
                        PreferenceUtils.getInstance(CityListReplace2.this).addBookHotelCityHistory((City2) serializable);
                    }
                }
                Intent intent = new Intent();
                // Read again from the same position, so it is the same object that was just
                // recorded in history.
                Serializable data = adapter.getItem(position);
                if (data instanceof StateZone) {
                    StateZone stateZone = (StateZone) data;
                    intent.putExtra("simple_data", stateZone.getName());
                    intent.putExtra("delivery_entity", stateZone);
                } else if (data instanceof AirPort) {
                    AirPort airPort = (AirPort) data;
                    intent.putExtra("simple_data", airPort.getCityName());
                    intent.putExtra("delivery_entity", airPort);
                } else if (data instanceof TrainStation) {
                    TrainStation station = (TrainStation)data;
                    intent.putExtra("simple_data",station.getTrainName());
                    intent.putExtra("delivery_entity",station);
                } else if (data instanceof City2) {
                    City2 city = (City2) data;
                    intent.putExtra("simple_data", city.getCityName());
                    intent.putExtra("delivery_entity", city);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        sb_city_index = (SideBar) findViewById(R.id.sb_city_index);
        tv_city_index = (TextView) findViewById(R.id.tv_city_index);
        // The side bar shows the letter being touched in tv_city_index while the finger moves.
        sb_city_index.setTextView(tv_city_index);
        //滑动的字母选中的操作
        sb_city_index.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String letter) {
                // The section position comes from whatever data citySortAdapter currently holds,
                // whichever tab is selected.
                int position = citySortAdapter.getPositionForSection(letter.charAt(0));
                //判断是海外集合还是国内
                if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 0) {
                    // Scrolls only when the adapter position equals the letter's index in this
                    // tab's alpha list, so a position from the other tab's sections is not used.
                    // For example, a letter at index 3 that the adapter also reports at 3 scrolls
                    // to 3; a mismatch or -1 falls through.
                    if (position != -1 && domesticCityAlpha.indexOf(letter) == position) {
                        manager.scrollToPositionWithOffset(position, 0);

                    } else {
                        //最后一项
                        int itemCount = manager.getItemCount();
                        // When the last row is already fully visible, setStackFromEnd keeps the
                        // list pinned to the bottom instead of attempting a scroll that cannot
                        // move.
                        if (manager.findLastCompletelyVisibleItemPosition() == itemCount - 1) {
                            manager.setStackFromEnd(true);
                        }
                    }
                } else {

                    if (position != -1 && internationalCityAlpha.indexOf(letter) == position) {
                        manager.scrollToPositionWithOffset(position, 0);

                    } else {
                        //最后一项
                        int itemCount = manager.getItemCount();
                        if (manager.findLastCompletelyVisibleItemPosition() == itemCount - 1) {
                            manager.setStackFromEnd(true);
                        }
                    }
                }

                // The header letters also move the flat list: "历史" to row 0 and "热门" to row 1,
                // matching handleData's order, where history is inserted in front of hot.
                if (letter.contains("历史")) {
                    sortListView.setSelection(0);
                } else if (letter.contains("热门")) {
                    sortListView.setSelection(1);
                }

            }
        });
    }

    /**
     * databind
     */
    protected void initData() {
        // Airport (7) and hotel city (9) picks: with travels on the request, headers and tabs are
        // built, and the international side loads too if the tabs ended up visible; without
        // travels, only domestic rows load, with no headers, and the tabs are hidden.
        if (bookingType == TYPE_BOOK_AIRPORT || bookingType == TYPE_BOOK_HOTEL_CITY) {
            // apply must be non-null here; getTravels may be null or empty, which takes the plain
            // path.
            if (apply.getTravels() != null && apply.getTravels().size() > 0) {
                handleData();
                loadData(false);
                // handleData shows the tabs for types 7 and 9, so both loads start.
                if (tabLayout.getVisibility() == View.VISIBLE) {
                    loadData(true);
                }
            } else {
                loadData(false);
                tabLayout.setVisibility(View.GONE);
            }

        } else if (bookingType  == TYPE_BOOK_TRAINSTATION) {
            // Train station picks (8) never load international rows, because handleData keeps the
            // tabs hidden for this type.
            if (apply.getTravels() != null && apply.getTravels().size() > 0) {
                handleData();
                loadData(false);
            } else {
                loadData(false);
                tabLayout.setVisibility(View.GONE);
            }
        }else {
            // Every other type always gets headers and tabs from handleData; the international
            // load starts only for types whose tabs are shown.
            handleData();
            loadData(false);
            if (tabLayout.getVisibility() == View.VISIBLE) {
                loadData(true);
            }
        }
    }

    /**
     * Message 1 is posted by loadData's onSuccess, and msg.obj holds that call's notCN. Despite
     * its name, bIsCN false means the domestic load finished and true means the international load
     * finished.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            boolean bIsCN = (boolean) msg.obj;
            System.out.println("bIsCN::"+ bIsCN);
            if (!bIsCN) {
                // More than one row is required, so a list holding only a header row is not
                // grouped.
                if (localList.size() > 1) {
                    isCNCity = true;
                    // With destinations the rows are already narrowed, so the singleton's add flag
                    // stays false; otherwise it is set true for this sort.
                    if (apply != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {//有出差城市申请单不默认添加字母分组
                        HanziToPinyin.getInstance().setAdd(false);
                    } else {
                        HanziToPinyin.getInstance().setAdd(true);
                    }

                    // sortList must run before getMap and getValueCollection, because those two
                    // read the grouping the singleton built during the last sort.
                    domesticCityAlpha.addAll(HanziToPinyin.getInstance().sortList(localList));
                    domesticCityMap.putAll(HanziToPinyin.getInstance().getMap());
                    domesticAlpha.add(HanziToPinyin.getInstance().getValueCollection());
                    // Resets the shared singleton's flag so later sorts, including CityFilterTask,
                    // start with add false.
                    HanziToPinyin.getInstance().setAdd(false);

                    // The grouped data is shown now only if the domestic tab is selected or the
                    // tabs are hidden; otherwise it waits in the fields until onTabSelected swaps
                    // it in.
                    if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 0) {

                        mRecyclerview.setAdapter(citySortAdapter);
                        citySortAdapter.setCityName(domesticCityMap);
                        citySortAdapter.setData(domesticCityAlpha);
                        sb_city_index.setDataList(domesticAlpha);
                    } else if (tabLayout.getVisibility() == View.GONE) {

                        mRecyclerview.setAdapter(citySortAdapter);
                        citySortAdapter.setCityName(domesticCityMap);
                        citySortAdapter.setData(domesticCityAlpha);
                        sb_city_index.setDataList(domesticAlpha);
                    }

                }

            } else {

                if (internationalList.size() > 1) {
                    // Marks that the most recent grouping was international.
                    isCNCity = false;

                    if (apply != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {//有出差城市申请单不默认添加字母分组
                        HanziToPinyin.getInstance().setAdd(false);
                    } else {
                        HanziToPinyin.getInstance().setAdd(true);
                    }

                    // Same sort, map and collection sequence as the domestic branch, feeding the
                    // international fields.
                    internationalCityAlpha.addAll(HanziToPinyin.getInstance().sortList(internationalList));
                    internationalCityMap.putAll(HanziToPinyin.getInstance().getMap());
                    internationalAlpha.add(HanziToPinyin.getInstance().getValueCollection());

                    HanziToPinyin.getInstance().setAdd(false);

                    // Shown immediately only when the international tab is the current one.
                    if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 1) {

                        mRecyclerview.setAdapter(citySortAdapter);
                        citySortAdapter.setCityName(internationalCityMap);
                        citySortAdapter.setData(internationalCityAlpha);
                        sb_city_index.setDataList(internationalAlpha);
                    }
                }
            }

        }
        // Every message, including message 1, is passed on to BaseActivity's handler as well.
        return super.handleMessage(msg);
    }

    /**
     * 判断字符串是否全是字母
     *
     * @param str ：你传入的字符型
     */
    public boolean isAlpha(String str) {
        // A null input counts as not alphabetic.
        if (str == null) {
            return false;
        }
        // "+" requires at least one character, so an empty string gives false; "AB" gives true,
        // and a Chinese header label gives false.
        return str.matches("[a-zA-Z]+");
    }


    /**
     * Returns the StateZone history for a type key, with each entry's short name set to "历史" and
     * its all-name computed for search. It may return null when neither store holds anything for
     * that key.
     */
    private ArrayList<StateZone> getHistory(final int bookingType) {
        // The current history store is read first; the legacy path below runs only when it returns
        // null.
        ArrayList<StateZone> stateZones = PreferenceUtils.getInstance(this).getCityHistory(bookingType);
        if (stateZones == null) {

            // Legacy history stored as plain names per type key; type 5 has no case, so cityStr
            // stays null and the method returns null.
            String[] cityStr = null;

                switch (bookingType) {

                    case TYPE_NATIONAL:
                        cityStr = PreferenceUtils.getInstance(this).getExpensePlanHistoryHotelData();
                        break;
                    case TYPE_NATIONAL_TRAIN:
                        cityStr = PreferenceUtils.getInstance(this).getExpensePlanHistoryTrainData();
                        break;
                    case TYPE_NATIONAL_AIRPORT:
                        cityStr = PreferenceUtils.getInstance(this).getExpensePlanHistoryPlanData();
                        break;
                    case TYPE_INTERNATIONAL:
                        cityStr = PreferenceUtils.getInstance(this).getExpensePlanHistoryForeignHotelData();
                        break;
                    case TYPE_INTERNATIONAL_AIRPORT:
                        cityStr = PreferenceUtils.getInstance(this).getExpensePlanHistoryForeignPlaneData();
                        break;

                }


            // Legacy names are turned back into StateZone rows by exact name match against the
            // rows already in the list at call time; non-StateZone rows such as headers are
            // skipped.
            if (cityStr != null) {
                stateZones = new ArrayList<StateZone>();
                // Keys 1, 2 and 3 match against localList, and the international keys match
                // against internationalList.
                if(bookingType == TYPE_NATIONAL || bookingType == TYPE_NATIONAL_AIRPORT || bookingType == TYPE_NATIONAL_TRAIN) {
                    for (Serializable zone : localList) {

                        if (zone instanceof StateZone) {
                            StateZone stateZone = (StateZone) zone;
                            for (String cityName : cityStr) {
                                if (stateZone.getName().equals(cityName)) {
                                    stateZones.add(stateZone);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    for (Serializable zone : internationalList) {

                        if (zone instanceof StateZone) {
                            StateZone stateZone = (StateZone) zone;
                            for (String cityName : cityStr) {
                                if (stateZone.getName().equals(cityName)) {
                                    stateZones.add(stateZone);
                                    break;
                                }
                            }
                        }
                    }
                }


                // Once conversion finds matches, the legacy value for that key is overwritten with
                // an empty string, so the conversion runs once per key.
                if (!stateZones.isEmpty())
                switch (bookingType) {

                    case TYPE_NATIONAL:
                        PreferenceUtils.getInstance(this).setExpensePlanHistoryHotelData("");
                        break;
                    case TYPE_NATIONAL_TRAIN:
                        PreferenceUtils.getInstance(this).setExpensePlanHistoryTrainData("");
                        break;
                    case TYPE_NATIONAL_AIRPORT:
                        PreferenceUtils.getInstance(this).setExpensePlanHistoryPlanData("");
                        break;
                    case TYPE_INTERNATIONAL:
                        PreferenceUtils.getInstance(this).setExpensePlanHistoryForeignHotelData("");
                        break;
                    case TYPE_INTERNATIONAL_AIRPORT:
                        PreferenceUtils.getInstance(this).setExpensePlanHistoryForeignPlaneData("");
                        break;

                }
            }
        }
        if (stateZones != null) {
            for (StateZone stateZone : stateZones) {

                // This marker excludes history entries from search results, because CityFilterTask
                // drops any row whose short name starts with "历史".
                stateZone.setShortName("历史");

                // Gives history entries an all-name from getSellingHead, as getHot does for hot
                // cities.
                stateZone.setAllName(CharacterParser.getInstance().getSellingHead(stateZone.getName()));
            }
        }
        return stateZones;
    }

    /**
     * 获得机票历史
     */
    private ArrayList<AirPort> getBookHistory() {
        // Raw cast from the PreferenceUtils result; only the element type matters to the callers,
        // which put the list into MultiTypeCity and the map.
        return (ArrayList) PreferenceUtils.getInstance(this).getBookAirPlaneHistory();
    }

    /**
     * 获得火车站历史
     */
    private ArrayList<TrainStation> getBookTrainStationHistory() {
        return (ArrayList) PreferenceUtils.getInstance(this).getBookTrainStationHistory();
    }

    /**
     * 获得酒店城市历史
     */
    private ArrayList<City2> getBookHotelCityHistory() {
        return (ArrayList) PreferenceUtils.getInstance(this).getBookHotelCityHistory();
    }

    /**
     * 获得热门
     */
    private ArrayList<StateZone> getHot(final boolean isInternational) {

        // Each array entry is a JSON object parsed with gson into a StateZone.
        String[] hotList;
        if (isInternational) {

            // handleData only calls this with false, so in practice the domestic array is the one
            // read.
            hotList = getResources().getStringArray(R.array.hot_city_foreign);
        } else {

            hotList = getResources().getStringArray(R.array.hot_train_cn);
        }

        ArrayList<StateZone> hots = new ArrayList<StateZone>();

        int length = hotList.length;
        for (int i = 0; i < length; i++) {
            String stateZoneStr = hotList[i];
            StateZone stateZone = gson.fromJson(stateZoneStr, StateZone.class);
            // Gives hot entries an all-name from getSellingHead, in the same form getHistory sets.
            stateZone.setAllName(CharacterParser.getInstance().getSellingHead(stateZone.getName()));
            hots.add(stateZone);
        }

        return hots;
    }

    /**
     * 获得热门
     */
    private ArrayList<AirPort> getBookHot(boolean isInternational) {
        // Hot airports for TYPE_BOOK_AIRPORT. The international case is an empty array, so it
        // yields an empty list.
        String[] hotList;
        if (isInternational) {

            hotList = new String[0];
        } else {

            hotList = getResources().getStringArray(R.array.book_hot_airport_cn);
        }

        ArrayList<AirPort> hots = new ArrayList<AirPort>();

        int length = hotList.length;
        for (int i = 0; i < length; i++) {
            String stateZoneStr = hotList[i];
            AirPort stateZone = gson.fromJson(stateZoneStr, AirPort.class);

            // With destinations on the request, an airport is kept only if its city name exactly
            // equals some destination's name; without destinations, all are kept. If none match,
            // the list is empty and handleData adds no hot header.
            if (apply != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {

                boolean hotInvalid = true;
                for (Destination destination : apply.getDestinations()) {
                    if (destination.getName().equals(stateZone.getCityName())) {
                        hotInvalid = false;
                        break;
                    }
                }
                if (!hotInvalid) {
                    hots.add(stateZone);
                }
            } else {
                hots.add(stateZone);
            }
        }

        return hots;
    }


    /**
     * 获得城市
     */
    private ArrayList<City2> getBookHotelCityHot() {

        String[] hotList;


        // Hot hotel cities, parsed with gson and narrowed to the request's destinations with the
        // same exact-name rule as getBookHot.
        hotList = getResources().getStringArray(R.array.hot_hotel_city);
        ArrayList<City2> hots = new ArrayList<>();

        for (String city1 : hotList) {

            City2 stateZone = gson.fromJson(city1, City2.class);
            if (apply != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {
                boolean hotInvalid = true;
                for (Destination destination : apply.getDestinations()) {
                    if (destination.getName().equals(stateZone.getCityName())) {
                        hotInvalid = false;
                        break;
                    }
                }
                if (!hotInvalid) {
                    hots.add(stateZone);
                }
            } else {
                hots.add(stateZone);
            }
        }

        return hots;
    }

    /**
     * 获得热门
     */
    private ArrayList<TrainStation> getBookTrainHot() {

        String[] hotList;

        // Hot train stations, kept only when the station's city name equals a destination name
        // while destinations exist.
        hotList = getResources().getStringArray(R.array.hot_train_stations);
        ArrayList<TrainStation> hots = new ArrayList<TrainStation>();

        for (String stateZoneStr : hotList) {

            TrainStation stateZone = gson.fromJson(stateZoneStr, TrainStation.class);
            if (apply != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {
                boolean hotInvalid = true;
                for (Destination destination : apply.getDestinations()) {
                    if (destination.getName().equals(stateZone.getCityName())) {
                        hotInvalid = false;
                        break;
                    }
                }
                if (!hotInvalid) {
                    hots.add(stateZone);
                }
            } else {
                hots.add(stateZone);
            }
        }

        return hots;
    }




    /**
     * 显示定位
     *
     * @param isShow
     */
    private void showLocate(boolean isShow) {
        // Showing the row resets its text to the locating message and starts a new location
        // request on every call; hiding it does not cancel a request already running.
        if (isShow) {
            layoutLocate.setVisibility(View.VISIBLE);
            tvShow.setText(R.string.locating);
            autoLocateByAMap();
        } else {
            layoutLocate.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a one-shot chain: the first block gets an address from the AMap location client, and
     * the next step turns the address into the first matching row of the flat list. The subscriber
     * at the end either fills the locate row and sets selectZone, or hides the row.
     */
    private void autoLocateByAMap() {

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                try {
                    // A new client is made per request; the listener below stops it and destroys
                    // it.
                    final AMapLocationClient mLocationClient = new AMapLocationClient(CityListReplace2.this);
                    AMapLocationClientOption option = new AMapLocationClientOption();
                    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    // Asks for one, most recent fix, with the location cache off, so a stale
                    // cached position is not used.
                    option.setOnceLocationLatest(true);
                    option.setLocationCacheEnable(false);
                    mLocationClient.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation location) {

                            if (location != null) {
                                // Error code 0 is AMap's success code; only then is the address
                                // passed on and the client destroyed.
                                if (location.getErrorCode() == 0) {
                                    mLocationClient.stopLocation();
                                    subscriber.onNext(location.getAddress());
                                    mLocationClient.onDestroy();
                                } else {
                                    mLocationClient.stopLocation();
                                    // Errors are signalled with a null Throwable, so nothing
                                    // downstream may depend on the Throwable's contents.
                                    subscriber.onError(null);
                                    mLocationClient.onDestroy();
                                }
                            } else {
                                mLocationClient.stopLocation();
                                subscriber.onError(null);
                                mLocationClient.onDestroy();
                            }
                        }
                    });
                    mLocationClient.setLocationOption(option);
                    // Stopping before starting makes sure the client begins a fresh request.
                    mLocationClient.stopLocation();
                    mLocationClient.startLocation();
                } catch (Exception e) {
                    // A failure while setting up the client is logged and passed downstream as an
                    // error.
                    Log.e("AMapLocationClient", "Error: " + e.getMessage());
                    subscriber.onError(e);
                }
            }
        }).onErrorReturn(new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                // Turns any upstream error into a null address, which the next step treats as no
                // match.
                return null;
            }
        }).flatMap(new Func1<String, Observable<Serializable>>() {
            @Override
            public Observable<Serializable> call(String address) {
                // Scans adapter.getData(), the rows loaded into the flat list so far, and returns
                // the first row in list order that matches; header rows fail every instanceof test
                // and are skipped.
                if (address != null) {

                    for (Serializable cityData : adapter.getData()) {

                        if (cityData instanceof StateZone) {
                            StateZone stateZone = (StateZone) cityData;

                            // StateZone rules, tried in order: an exact name match; the address
                            // with every "市" and "县" removed equal to the name; the address
                            // starting with the name; the address containing the name. For
                            // example, an address of "X市" and a name of "X" match on the second
                            // rule.
                            if (stateZone.getName().equals(address)) {

                                return Observable.just(cityData);
                            } else if (address.replaceAll("市", "").replaceAll("县", "").equals(stateZone.getName())) {

                                return Observable.just(cityData);
                            } else if (address.startsWith(stateZone.getName())) {
                                return Observable.just(cityData);
                            } else if (address.contains(stateZone.getName())) {
                                return Observable.just(cityData);
                            }
                        } else if (cityData instanceof AirPort) {

                            AirPort port = (AirPort) cityData;
                            // Airports and hotel cities test containment of the city name first,
                            // so any address mentioning the city matches on that rule.
                            if (address.contains(port.getCityName())) {
                                return Observable.just(cityData);
                            } else if (address.replaceAll("市", "").replaceAll("县", "").equals(port.getCityName())) {

                                return Observable.just(cityData);
                            } else if (address.startsWith(port.getCityName())) {
                                return Observable.just(cityData);

                            }
                        } else if (cityData instanceof TrainStation) {

                            TrainStation station = (TrainStation)cityData;
                            // Stations compare the station name, not a city name, against the
                            // address.
                            if (address.contains(station.getTrainName())) {
                                return Observable.just(cityData);
                            } else if (address.replaceAll("市", "").replaceAll("县", "").equals(station.getTrainName())) {

                                return Observable.just(cityData);
                            }  else if (address.startsWith(station.getTrainName())) {
                                return Observable.just(cityData);

                            }
                        } else if (cityData instanceof City2) {

                            City2 port = (City2) cityData;
                            if (address.contains(port.getCityName())) {
                                return Observable.just(cityData);
                            } else if (address.replaceAll("市", "").replaceAll("县", "").equals(port.getCityName())) {

                                return Observable.just(cityData);
                            }  else if (address.startsWith(port.getCityName())) {
                                return Observable.just(cityData);

                            }
                        }
                    }
                }
                // No address or no matching row gives Observable.error(null), which leads to the subscriber
                // hiding the row.
                return Observable.error(null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Serializable>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure hides the row instead of leaving the locating text on screen.
                        showLocate(false);
                    }

                    @Override
                    public void onNext(Serializable cityData) {
                        // A null match also hides the row, and selectZone stays unset.
                        if (cityData == null) {
                            showLocate(false);
                        } else {
                            tvShow.setText(R.string.auto_locate);
                            if (cityData instanceof StateZone) {


                                StateZone zone = (StateZone) cityData;
                                // Keeps the depth name up to its last comma; with no comma the
                                // whole depth name is used. For example, a name of "N" and a depth
                                // name of "A,B,C" display as "N(A,B)".
                                int lastIndexOf = zone.getDepthName().lastIndexOf(",");
                                SpannableStringBuilder builder = new SpannableStringBuilder(zone.getName() + "("
                                        + (lastIndexOf == -1 ? zone.getDepthName() : zone.getDepthName().substring(0, lastIndexOf))
                                        + ")");
                                // Both spans cover the part from the end of the name to the end of
                                // the text, so the parenthesised part is drawn in a lighter colour
                                // at 12dp while the name keeps its normal style.
                                builder.setSpan(new ForegroundColorSpan(0x8A000000), zone.getName().length(),
                                        builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                builder.setSpan(new AbsoluteSizeSpan(12, true), zone.getName().length(),
                                        builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                tvLocate.setText(builder);
                                // Stored so a tap on the locate row can return this same entity.
                                selectZone = (StateZone) cityData;
                            } else if (cityData instanceof AirPort) {

                                AirPort port = (AirPort) cityData;
                                // Airports display as the city name followed by the country in
                                // parentheses.
                                SpannableStringBuilder builder = new SpannableStringBuilder(port.getCityName() + "(" + port.getCountry() + ")");
                                builder.setSpan(new ForegroundColorSpan(0x8A000000), port.getCityName().length(),
                                        builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                builder.setSpan(new AbsoluteSizeSpan(12, true), port.getCityName().length(),
                                        builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                tvLocate.setText(builder);
                                selectZone = (AirPort) cityData;
                            } else if (cityData instanceof TrainStation) {

                                TrainStation station = (TrainStation)cityData;
                                SpannableStringBuilder builder = new SpannableStringBuilder(station.getTrainName());
                                builder.setSpan(new ForegroundColorSpan(0x8A000000), station.getTrainName().length(),
                                        builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                builder.setSpan(new AbsoluteSizeSpan(12, true), station.getTrainName().length(),
                                        builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                tvLocate.setText(builder);
                                selectZone = (TrainStation) cityData;
                            } else if (cityData instanceof City2) {

                                City2 city = (City2) cityData;
                                SpannableStringBuilder builder = new SpannableStringBuilder(city.getCityName());
                                builder.setSpan(new ForegroundColorSpan(0x8A000000), city.getCityName().length(),
                                        builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                builder.setSpan(new AbsoluteSizeSpan(12, true), city.getCityName().length(),
                                        builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                tvLocate.setText(builder);
                                selectZone = (City2) cityData;
                            }
                            // The selector background makes the matched row look tappable only
                            // after a match.
                            tvLocate.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_click_common_withstroke));
                        }
                    }
                });


    }

    /**
     * 启动Loading
     */
    private void startLoad() {
        // After clearLoad has nulled the dialog, later loads no longer show it.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * 取消Loading
     */
    private void clearLoad() {
        try {
            // Dismiss and null together, so the dialog cannot be shown or dismissed again; any
            // exception from dismiss is ignored.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
                loadDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Wires the search action: a submit filters the data, the first focus enters search mode,
        // and close leaves it.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.search);

        searchView = (SearchView) item.getActionView();
        // The hint shows the three ways a city can be typed: Chinese name, initials or full
        // pinyin.
        searchView.setQueryHint("北京/bj/beijing");
        // The maximum width lets the expanded search box use the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Filtering starts only on submit; the box is cleared and collapsed straight away,
                // while the results stay in the flat list.
                filterData(query);
                searchView.setQuery("", false); //清空搜索框
                searchView.setIconified(true); //收缩SearchView
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Returning false leaves typing to the default behaviour, so nothing filters as
                // the user types.
                return false;
            }


        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The first focus empties the flat list and enters search mode; later focus
                // changes during search do nothing.
                if (hasFocus && !inSearch) {
                    adapter.clear();
                    inSearch = true;
                }
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                // Closing leaves search mode and puts the current tab's full list back in the flat
                // list.
                inSearch = false;
                if (!inQuery) {
                    if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 1) {
                        adapter.setData(internationalList);
                    } else {
                        adapter.setData(localList);
                    }

                    setTitle(R.string.city_search);
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void filterData(String filterStr) {
        // The locate row is hidden during search, and it is not shown again when search ends.
        showLocate(false);
        ArrayList<Serializable> filterDateList = new ArrayList<>();
        // An empty query just restores the current tab's list, with no background task.
        if (TextUtils.isEmpty(filterStr)) { // 第一次初始化或者没有搜索任何东西（搜索框为空）
            if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 1) {
                adapter.setData(internationalList);
            } else {
                adapter.setData(localList);
            }

        } else {
            // The query is lowercased for the name check, and CityFilterTask uppercases it for the
            // initials checks.
            filterStr = filterStr.toLowerCase(Locale.getDefault());
            // Both domestic and international rows are searched, whichever tab is selected, so a
            // search can reach rows outside the current tab.
            filterDateList.addAll(localList);
            if(!CommonUtils.INSTANCE.isListEmpty(internationalList)) {
                filterDateList.addAll(internationalList);
            }
            // Runs the matching in a background task; its onPostExecute replaces both adapters'
            // data.
            new CityFilterTask(filterStr, filterDateList).execute();
        }
    }

    /**
     * Parses hot train stations as StateZone rows without setting an all-name; the international
     * case yields an empty list.
     */
    private ArrayList<StateZone> getTrainHot(boolean isInternational) {

        String[] hotList;
        if (isInternational) {

            hotList = new String[0];
        } else {

            hotList = getResources().getStringArray(R.array.hot_train_stations);
        }

        ArrayList<StateZone> hots = new ArrayList<StateZone>();
        for (String stateZoneStr : hotList) {
            StateZone stateZone = gson.fromJson(stateZoneStr, StateZone.class);
            hots.add(stateZone);
        }

        return hots;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both codes read grantResults[0], the result for the single permission requested.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("请求权限的返回码：：" + requestCode);
        switch (requestCode) {
            // 500 is the first request from checkPermission; a denial shows the settings dialog
            // with code 501, and its listener hides the locate row.
            case 500:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //开启自动定位

                    showLocate(true);
                } else {

                    PermissionUtils.showSetting(CityListReplace2.this,
                            getString(R.string.request_location_permission),
                            getString(R.string.manul_offer_permission_for_auto_locate),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLocate(false);
                                }
                            }, 501);

                }
                break;
            // 501 returns from the settings dialog; granted starts location, and anything else
            // hides the row.
            case 501:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //开启自动定位

                    showLocate(true);

                } else {
                    showLocate(false);
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // While searching, back leaves search mode and restores the tab's list instead of closing
        // the picker.
        if (inSearch) {
            inSearch = false;
            if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 1) {
                adapter.setData(internationalList);
            } else {
                adapter.setData(localList);
            }
            // Collapses the search view so the box matches the restored list.
            searchView.setIconified(true);
            setTitle(R.string.city_search);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pages rows for the current bookingType out of CityDBHelper, 200 per page, from the domestic
     * side (notCN false) or the international side (true). Each page goes into localList or
     * internationalList, and into the flat adapter when its tab is on screen; when a page comes
     * back empty, the success path hands the collected list to handleMessage.
     */
    private void loadData(final boolean notCN) {

        Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                int offset = 0;
                // Some queries receive the previous page as an argument, so this variable carries
                // each page into the next loop.
                ArrayList stateZones = null;
                // 每次取 200 条，直到取不到数据为止
                while (true) {
                    // Most queries take !notCN, meaning true for domestic; the train station
                    // queries take notCN as is.
                    if (bookingType == TYPE_NATIONAL || bookingType == TYPE_INTERNATIONAL) {
                        stateZones = CityDBHelper.getInstance(CityListReplace2.this).getCities(!notCN, offset);
                    } else if (bookingType == TYPE_NATIONAL_AIRPORT || bookingType == TYPE_INTERNATIONAL_AIRPORT) {
                        stateZones = CityDBHelper.getInstance(CityListReplace2.this).getAirportCities(!notCN, offset);
                    } else if (bookingType == TYPE_NATIONAL_TRAIN) {
                        stateZones = CityDBHelper.getInstance(CityListReplace2.this).getTrainStation_v1(notCN,offset,stateZones);
                    } else if (bookingType == TYPE_BOOK_AIRPORT) {
                        if (apply != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {
                            // With destinations, booking airports are narrowed to the request's
                            // destinations by getCities_v3; otherwise all cities are paged.
                            stateZones = CityDBHelper.getInstance(CityListReplace2.this).getCities_v3(!notCN, offset, apply.getDestinations(),stateZones,apply);
                            System.out.println("城市未：："+ stateZones);
                        } else {
                            stateZones = CityDBHelper.getInstance(CityListReplace2.this).getCities(!notCN, offset);
                        }
                    } else if (bookingType == TYPE_BOOK_TRAINSTATION) {
                        if (apply != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {
                            stateZones = CityDBHelper.getInstance(CityListReplace2.this).getCities_v4(!notCN, offset, apply.getDestinations(),stateZones,apply);
                        } else {
                            stateZones = CityDBHelper.getInstance(CityListReplace2.this).getTrainStation_v1(notCN,offset,stateZones);
                        }
                    } else if (bookingType == TYPE_BOOK_HOTEL_CITY) {
                        if (apply != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {
                            stateZones = CityDBHelper.getInstance(CityListReplace2.this).getHotelCities_v4(!notCN, offset, apply.getDestinations(),stateZones);
                        } else {
                            // Without destinations, hotel cities come from getCities_v1, narrowed
                            // by the current company and copied into a new list.
                            stateZones = new ArrayList<>(CityDBHelper.getInstance(CityListReplace2.this).getCities_v1(!notCN, offset,company,null));
                        }
                    } else if (bookingType == TYPE_APPLAYCITY_MUNICIPAL) {

                        stateZones = CityDBHelper.getInstance(CityListReplace2.this).getCityMunicipal_NewCity_v1(!notCN, offset);
                    }

                    // Every branch of this test ends on a page that isListEmpty reports empty, so
                    // any type stops at its first empty page; null is sent as the result and the
                    // success path runs.
                    if (((bookingType != TYPE_BOOK_AIRPORT && bookingType != TYPE_BOOK_HOTEL_CITY && bookingType != TYPE_BOOK_TRAINSTATION)
                            && CommonUtils.INSTANCE.isListEmpty(stateZones))
                            || bookingType == TYPE_BOOK_TRAINSTATION && CommonUtils.INSTANCE.isListEmpty(stateZones)
                            || bookingType == TYPE_BOOK_AIRPORT && CommonUtils.INSTANCE.isListEmpty(stateZones)
                            || bookingType == TYPE_BOOK_HOTEL_CITY && CommonUtils.INSTANCE.isListEmpty(stateZones)) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        return;
                    }
                    // Domestic page: if the tabs are visible and a tab other than 0 is selected,
                    // the rows are only stored in localList; otherwise the flat adapter is updated
                    // too. Both are posted to the handler's thread.
                    if (!notCN) {
                        if ((tabLayout.getVisibility() != View.GONE) && tabLayout.getSelectedTabPosition() != 0) {

                            final ArrayList finalStateZones = stateZones;
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    localList.addAll(finalStateZones);
                                }
                            });
                        } else {
                            // Copied into a final local so the posted Runnable holds this page
                            // even after stateZones moves on to the next one.
                            final ArrayList finalStateZones = stateZones;
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bookingType == TYPE_BOOK_AIRPORT) {
                                        localList.addAll(finalStateZones);
                                        adapter.addData(finalStateZones);
                                    } else if (bookingType == TYPE_BOOK_TRAINSTATION){
                                        localList.addAll(finalStateZones);
                                        adapter.addData(finalStateZones);
                                    } else if (bookingType == TYPE_BOOK_HOTEL_CITY) {
                                        localList.addAll(finalStateZones);
                                        adapter.addData(finalStateZones);
                                    } else {
                                        localList.addAll(finalStateZones);
                                        adapter.addData(finalStateZones);
                                    }
                                }
                            });
                        }


                    } else {
                        // International page: shown live in the flat adapter only while tab 1 is
                        // selected; otherwise it is only stored in internationalList for later
                        // grouping.
                        if (tabLayout.getSelectedTabPosition() == 1) {
                            //更新ui
                            final ArrayList finalStateZones = stateZones;
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bookingType == TYPE_BOOK_AIRPORT) {
                                        adapter.addData(finalStateZones);
                                        internationalList.addAll(finalStateZones);
                                    } else if (bookingType == TYPE_BOOK_TRAINSTATION){
                                        adapter.addData(finalStateZones);
                                        internationalList.addAll(finalStateZones);
                                    } else if (bookingType == TYPE_BOOK_HOTEL_CITY) {
                                        adapter.addData(finalStateZones);
                                        internationalList.addAll(finalStateZones);
                                    } else {
                                        adapter.addData(finalStateZones);
                                        internationalList.addAll(finalStateZones);
                                    }

                                }
                            });
                        } else {

                            final ArrayList finalStateZones = stateZones;
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    internationalList.addAll(finalStateZones);
                                }
                            });
                        }

                    }
                    // Advances by one page; the step must equal the page size CityDBHelper
                    // returns, or rows are skipped or repeated.
                    offset += 200;
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber(this, actionHandler) {
                    // The loading dialog appears as soon as the chain is subscribed.
                    @Override
                    public void onStart() {
                        startLoad();
                    }

                    @Override
                    protected void onSuccess(JsonObject employee) {


                        // Posted so the check below runs after every page appended through
                        // actionHandler has been handled.
                        actionHandler.post(new Runnable() {
                            @Override
                            public void run() {


                                // International data alone triggers grouping only while isCNCity
                                // is false, that is, before or after an international grouping
                                // rather than right after a domestic one.
                                if (localList.size() > 0 || (internationalList.size() > 0 && !isCNCity)) {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    // Carries notCN so handleMessage knows which list to group.
                                    msg.obj = notCN;
                                    actionHandler.sendMessage(msg);
                                }
                            }
                        });

                        // clearLoad is reached on every path, so the dialog closes 550 ms after
                        // each successful load.
                        actionHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (tabLayout.getTabCount() == 2) {
                                    if (domesticCityMap.size() > 1 && internationalCityMap.size() > 1) {
                                        clearLoad();
                                    }
                                    clearLoad();
                                } else {
                                    if (domesticCityMap.size() > 1) {
                                        clearLoad();
                                    }
                                    clearLoad();
                                }
                            }
                        }, 550);

                    }

                });

    }

    /**
     * Background search over the combined list. Matching rows go to the flat adapter and are
     * regrouped into a new map for CitySortAdapter.
     */
    private class CityFilterTask extends AsyncTask<Void, Void, Void> {

        private String filterStr;
        private ArrayList<Serializable> filterDateList;
        /**
         * Filled only in doInBackground and read in onPostExecute, after the background work has
         * finished.
         */
        private ArrayList<Serializable> result = new ArrayList<>();

        public CityFilterTask(String filterStr, ArrayList<Serializable> filterDateList) {
            this.filterStr = filterStr;
            this.filterDateList = filterDateList;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Entries that are none of the four entity types, such as MultiTypeCity headers, keep
            // all three names null and never match.
            for (int i = 0; i < filterDateList.size(); i++) {
                String name = null;
                String shortName = null;
                String allName = null;
                Serializable data = filterDateList.get(i);
                if (data instanceof StateZone) {
                    StateZone state = (StateZone) data;
                    name = state.getName();
                    shortName = state.getShortName();
                    allName = state.getAllName();
                } else if (data instanceof AirPort) {
                    AirPort port = (AirPort) data;
                    name = port.getCityName();
                    // Airports derive allName from the first character of the city name via
                    // HanziToPinyin, and shortName is the first character of that result.
                    shortName = HanziToPinyin.getInstance().getPinyin(port.getCityName().substring(0, 1)).substring(0, 1);
                    allName = HanziToPinyin.getInstance().getPinyin(port.getCityName().substring(0, 1));
                } else if (data instanceof TrainStation) {
                    TrainStation port = (TrainStation)data;
                    name = port.getTrainName();
                    // Stations use the uppercased English station name for both initials fields.
                    shortName = port.getTrainNameEn().toUpperCase();
                    allName = port.getTrainNameEn().toUpperCase();
                } else if (data instanceof City2) {

                    City2 city = (City2) data;
                    name = city.getCityName();
                    allName = HanziToPinyin.getInstance().getPinyin(city.getCityName().substring(0, 1));
                    shortName = allName.substring(0, 1);
                }

                // A row matches when its name contains the lowercased query, or when its short
                // name or all-name starts with the uppercased query; rows marked "历史" or "热门" are
                // then excluded. For example, if a row's allName were "BEIJING", the query "bei"
                // would match through "BEI".
                if (((name != null && name.contains(filterStr) || (shortName != null && shortName.startsWith(filterStr.toUpperCase()))
                        || (allName != null && allName.startsWith(filterStr.toUpperCase()))))
                        && (shortName == null || !shortName.startsWith("历史"))
                        && (shortName == null || !shortName.startsWith("热门"))) {
                    result.add(data);
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The flat list shows the raw matches in their original list order.
            adapter.setData(result);


            List<Serializable> cityAlpha = new ArrayList<Serializable>();
            // A local map that hides the field of the same name, so search groups never overwrite
            // the saved international tab data.
            LinkedHashMap<String, List<Serializable>> internationalCityMap = new LinkedHashMap<>();

            // No matches leaves the map empty, and the recycler shows nothing.
            if (result.size() == 0) {
                internationalCityMap.clear();
            } else {
                //得到分类城市集合数据
                cityAlpha.addAll(result);
                // The return value is not used; only the singleton's map from this sort is read on
                // the next line.
                HanziToPinyin.getInstance().sortList(cityAlpha);
                internationalCityMap.putAll(HanziToPinyin.getInstance().getMap());
            }
            citySortAdapter.setCityName(internationalCityMap);
            citySortAdapter.setShowShowExtend(true);
            // The map's keys become the adapter's section list, in the map's insertion order.
            citySortAdapter.setData(new ArrayList(internationalCityMap.keySet()));
        }
    }

    /**
     * Sets up the tabs for bookingType, then builds the hot and history header rows. Each header
     * is inserted at index 0 of localList (and of internationalList for the international
     * history), and the same lists are put into the map under "热门" or "历史". Because hot is
     * inserted first and history second, history ends up in front: with both present, localList
     * starts [history, hot].
     */
    private void handleData() {
        switch (bookingType) {
            case TYPE_NATIONAL:
                // National hotel picks have only one data set, so no tabs are shown.
                tabLayout.setVisibility(View.GONE);
                break;

            // Hotel city, international and municipal picks get domestic and international city
            // tabs; adding the first tab also selects it.
            case TYPE_BOOK_HOTEL_CITY:
            case TYPE_INTERNATIONAL:
            case TYPE_APPLAYCITY_MUNICIPAL:
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.addTab(tabLayout.newTab().setText(R.string.domestic_city));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.international_city));
                break;
            case TYPE_NATIONAL_TRAIN:
            case TYPE_BOOK_TRAINSTATION:
                tabLayout.setVisibility(View.GONE);
                break;
            // All airport types get domestic and international airport tabs.
            case TYPE_NATIONAL_AIRPORT:
            case TYPE_BOOK_AIRPORT:
            case TYPE_INTERNATIONAL_AIRPORT:
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.addTab(tabLayout.newTab().setText(R.string.domestic_airport));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.international_airport));
                break;

        }



        MultiTypeCity titleHot = new MultiTypeCity(); // 热门
        titleHot.setType(1);

        MultiTypeCity titleHistory = new MultiTypeCity();
        titleHistory.setType(0); // 历史
        // For the international types, the domestic tab uses the domestic hot list and the history
        // stored under bookingType minus 3; the international tab gets only the history stored
        // under bookingType itself. For example, 6 reads domestic history from 3 and international
        // history from 6.
        if (bookingType == TYPE_INTERNATIONAL || bookingType == TYPE_INTERNATIONAL_AIRPORT) {

            ArrayList<StateZone> hots = getHot(false);
            titleHot.setCities((List<Serializable>) (Object) hots);
            if (bookingType != TYPE_NATIONAL_TRAIN) { // 不是火车，将热门城市加到列表中
                localList.add(0, titleHot);
                domesticCityMap.put("热门", (List<Serializable>) (Object) hots);
            }
            // Runs before loadData, so only rows already in localList are available for matching
            // legacy history names.
            ArrayList<StateZone> localHistory = getHistory(bookingType - 3);
            titleHistory.setCities((List<Serializable>) (Object) localHistory);
            if (!CommonUtils.INSTANCE.isListEmpty(localHistory)) {
                localList.add(0, titleHistory);
                domesticCityMap.put("历史", (List<Serializable>) (Object) localHistory);
            }

            ArrayList<StateZone> internationalHistory = getHistory(bookingType);

            MultiTypeCity internationalTitleHistory = new MultiTypeCity();
            internationalTitleHistory.setType(0); // 历史
            internationalTitleHistory.setCities((List<Serializable>) (Object) internationalHistory);
            // The international history header is added only when history exists, so
            // internationalList may start with no header rows.
            if (!CommonUtils.INSTANCE.isListEmpty(internationalHistory)) {
                internationalList.add(0, internationalTitleHistory);
                internationalCityMap.put("历史", (List<Serializable>) (Object) internationalHistory);
            }

        } else if (bookingType == TYPE_BOOK_AIRPORT) {

            ArrayList<AirPort> hots = getBookHot(false);
            // An empty hot list, for example when no hot airport matches a destination, adds no
            // hot header and no "热门" key.
            if (hots.size() > 0) {
                titleHot.setCities((List<Serializable>) (Object) hots);
                if (bookingType != TYPE_NATIONAL_TRAIN) { // 不是火车，将热门城市加到列表中
                    localList.add(0, titleHot);
                    domesticCityMap.put("热门", (List<Serializable>) (Object) hots);
                }
            }

            // Airport history comes from its own store and is shown whenever it is not empty.
            ArrayList<AirPort> localHistory = getBookHistory();
            titleHistory.setCities((List<Serializable>) (Object) localHistory);
            if (!CommonUtils.INSTANCE.isListEmpty(localHistory)) {
                localList.add(0, titleHistory);
                domesticCityMap.put("历史", (List<Serializable>) (Object) localHistory);
            }

        } else if (bookingType == TYPE_BOOK_TRAINSTATION){

            // Hot stations are already narrowed by the request's destinations.
            ArrayList<TrainStation> hots = getBookTrainHot();
            if (hots.size() > 0) {
                titleHot.setCities((List<Serializable>) (Object) hots);
                    localList.add(0, titleHot);
                    domesticCityMap.put("热门", (List<Serializable>) (Object) hots);
            }

            ArrayList<TrainStation> localHistory = getBookTrainStationHistory();
            titleHistory.setCities((List<Serializable>) (Object) localHistory);
            if (!CommonUtils.INSTANCE.isListEmpty(localHistory)) {
                localList.add(0, titleHistory);
                domesticCityMap.put("历史", (List<Serializable>) (Object) localHistory);
            }

        } else if (bookingType == TYPE_BOOK_HOTEL_CITY) {

            // Hotel city hot rows are added even when empty, unlike the airport and station
            // branches.
            ArrayList<City2> hots = getBookHotelCityHot();
            titleHot.setCities((List<Serializable>) (Object) hots);

                localList.add(0, titleHot);
                domesticCityMap.put("热门", (List<Serializable>) (Object) hots);
            ArrayList<City2> localHistory = getBookHotelCityHistory();
            titleHistory.setCities((List<Serializable>) (Object) localHistory);
            if (!CommonUtils.INSTANCE.isListEmpty(localHistory)) {
                localList.add(0, titleHistory);
                domesticCityMap.put("历史", (List<Serializable>) (Object) localHistory);
            }

        } else if (bookingType == TYPE_NATIONAL_TRAIN) {
            // Train picks use hot stations but StateZone history stored under type 2.
            ArrayList<TrainStation> hots = getBookTrainHot();
            titleHot.setCities((List<Serializable>) (Object) hots);
            localList.add(0, titleHot);
            domesticCityMap.put("热门", (List<Serializable>) (Object) hots);
            ArrayList<StateZone> localHistory = getHistory(bookingType);
            titleHistory.setCities((List<Serializable>) (Object) localHistory);
            if (!CommonUtils.INSTANCE.isListEmpty(localHistory)) {
                localList.add(0, titleHistory);
                domesticCityMap.put("历史", (List<Serializable>) (Object) localHistory);
            }
        } else {

            // Covers types 1, 3 and 5: domestic hot cities plus history stored under bookingType,
            // with no international header.
            ArrayList<StateZone> hots = getHot(false);
            titleHot.setCities((List<Serializable>) (Object) hots);
            if (bookingType != TYPE_NATIONAL_TRAIN) { // 不是火车，将热门城市加到列表中
                localList.add(0, titleHot);
                domesticCityMap.put("热门", (List<Serializable>) (Object) hots);
            }
            ArrayList<StateZone> localHistory = getHistory(bookingType);
            titleHistory.setCities((List<Serializable>) (Object) localHistory);
            if (!CommonUtils.INSTANCE.isListEmpty(localHistory)) {
                localList.add(0, titleHistory);
                domesticCityMap.put("历史", (List<Serializable>) (Object) localHistory);
            }
        }

    }

}
