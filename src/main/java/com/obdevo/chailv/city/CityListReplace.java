/*
 * Lets the user pick a city, airport or train station and returns it to the caller as the
 * "simple_data" name and the "delivery_entity" StateZone in the result intent. The start_type
 * extra decides which CityDBHelper query fills the list and whether domestic and international
 * tabs appear. A worker thread loads rows in pages into localList and internationalList. Hot and
 * history entries are put in front of each list. A location permission check can lead to reverse
 * geocoding the last known location into a one-tap row. Search runs a background filter over both
 * lists while the tab listener leaves the adapter alone.
 */
package com.obdevo.chailv.city;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PermissionUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 城市列表
 */
public class CityListReplace extends BaseActivity {
    /**
     * Values of the start_type extra. The international values are exactly 3 above their domestic
     * counterparts (4→1, 6→3), so type - 3 is used elsewhere as the domestic history key.
     */
    public static final int TYPE_NATIONAL = 1;
    public static final int TYPE_NATIONAL_TRAIN = 2;
    public static final int TYPE_NATIONAL_AIRPORT = 3;
    public static final int TYPE_INTERNATIONAL = 4;
    public static final int TYPE_INTERNATIONAL_AIRPORT = 6;
    /**
     * Set once in onCreate from start_type, defaulting to TYPE_INTERNATIONAL; every loader,
     * history key and click rule branches on it.
     */
    private int type;
    private String city;
    private ListView sortListView;
    private SortAdapterReplace adapter;
    private SearchView searchView;
    /**
     * Domestic rows (hot, then history, then paged database rows), shown on tab 0 or when there
     * are no tabs.
     */
    private ArrayList<StateZone> localList = new ArrayList<>();
    /**
     * International rows, filled only when tabs are visible and shown on tab 1.
     */
    private ArrayList<StateZone> internationalList = new ArrayList<>();
    private TabLayout tabLayout;
    /* 搜索状态 */
    private boolean inSearch = false;
    /**
     * 搜索内容不为空
     */
    private boolean inQuery = false;
    /**
     * Label above the located city, switched between the locating text and the auto-locate text.
     */
    private TextView tvShow;
    private TextView tvLocate;
    /**
     * City matched from the device location; it stays null until a match arrives, so the locate
     * row ignores taps before that.
     */
    private StateZone selectZone = null;
    private View layoutLocate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        // Assignment order matters: initView creates the adapter and tabLayout that initData uses,
        // and checkPermission may touch layoutLocate, so it runs last.
        type = getIntent().getIntExtra("start_type", TYPE_INTERNATIONAL);
        city = getIntent().getStringExtra("simple_data");
        initView();
        initData();
        /* 处理定位 */
        checkPermission();
    }

    /**
     * 检查获取定位的权限
     */
    private void checkPermission() {
        // Request code 500 here is matched in onRequestPermissionsResult; with the permission
        // already held, locating starts at once.
        if (!PermissionUtils.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (PermissionUtils.shouldRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The rationale dialog only asks for the permission after its positive button is
                // pressed.
                PermissionUtils.showRationale(this,
                        getString(R.string.request_location_permission),
                        getString(R.string.request_location_permission_for_auto_location),
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(CityListReplace.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        500);
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        500);
            }
        } else {
            showLocate(true);
        }
    }

    /**
     * 显示定位状态
     */
    private void showLocate(boolean allow) {
        // Showing the row also starts a locate attempt, and any failure later calls this with
        // false to hide it again.
        if (allow) {
            layoutLocate.setVisibility(View.VISIBLE);
            tvShow.setText(R.string.locating);
            autoLocate();
        } else {
            layoutLocate.setVisibility(View.GONE);
        }
    }

    /**
     * 请求当前定位
     */
    private void autoLocate() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS fix is preferred; the network fix is only used when GPS has none, and a null from
        // both is passed on and ends in onError.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        realLocate(location);
    }

    private void realLocate(final Location location) {
        // Reverse geocoding runs on the io scheduler. The city name is the locality, or the admin
        // area when the locality is empty. A null location, an empty address list or an
        // IOException each end in onError, which hides the locate row.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (location != null) {
                    Geocoder geocoder = new Geocoder(CityListReplace.this);
                    try {
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (!CommonUtils.INSTANCE.isListEmpty(addresses)) {
                            Address address = addresses.get(0);
                            subscriber.onNext(TextUtils.isEmpty(address.getLocality()) ? address.getAdminArea() : address.getLocality());
                        } else {
                            subscriber.onError(null);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(null);
                    }

                } else {
                    subscriber.onError(null);
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<StateZone>>() {
                    @Override
                    public Observable<StateZone> call(String s) {
                        Observable<StateZone> observable = null;
                        // Matches only the rows the adapter holds when the geocode finishes, so
                        // rows still being paged in may not be searched yet.
                        final ArrayList<StateZone> data = adapter.getData();
                        for (StateZone stateZone : data) {
                            // Accepts an exact name or the name with every 市 and 县 removed, so a
                            // geocoded "杭州市" matches a row named "杭州".
                            if (stateZone.getName().equals(s) || s.replaceAll("市", "").replaceAll("县", "").equals(stateZone.getName())) {
                                observable = Observable.just(stateZone);
                                break;
                            }
                        }
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StateZone>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure in the chain just hides the locate row; no message is shown.
                        showLocate(false);
                    }

                    @Override
                    public void onNext(StateZone locate) {
                        tvShow.setText(R.string.auto_locate);
                        // Text after the last comma of the depth name is dropped, so a depth name
                        // "A,B,C" shows as "name(A,B)"; a depth name with no comma is shown whole.
                        int index = locate.getDepthName().lastIndexOf(",");
                        SpannableStringBuilder builder = new SpannableStringBuilder(locate.getName() + "(" + (index == -1 ? locate.getDepthName() : locate.getDepthName().substring(0, index)) + ")");
                        // Both spans start right after the name, so only the bracketed part is
                        // greyed and set to 12dip.
                        builder.setSpan(new ForegroundColorSpan(0x8a000000), locate.getName().length(), builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        builder.setSpan(new AbsoluteSizeSpan(12, true), locate.getName().length(), builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvLocate.setText(builder);
                        // Stored so a tap on the locate row can return this zone.
                        selectZone = locate;
                    }
                });
    }

    /**
     * 加载数据
     */
    protected void initData() {
        // handleData must run first: it sets tabLayout visibility, which decides whether the
        // second, international load starts at all.
        handleData();
        loadData(false);
        if (tabLayout.getVisibility() == View.VISIBLE) {
            loadData(true);
        }
    }

    /**
     * 加载列表数据
     *
     * @param notCN 查询国内或国外
     */
    private void loadData(final boolean notCN) {
        // Loads on its own thread, one call per list, so the domestic and international loads run
        // side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int offset = 0;
                ArrayList<StateZone> stateZones = null;
                // Pages through the database 200 rows at a time until a query returns an empty or
                // null list. Example: pages at offsets 0, 200 and 400 of sizes 200, 200 and 13,
                // then an empty page at 600, stop the loop.
                while (true) {
                    if (type == TYPE_NATIONAL || type == TYPE_INTERNATIONAL) {
                        stateZones = CityDBHelper.getInstance(CityListReplace.this).getCities(!notCN, offset);
                    } else if (type == TYPE_NATIONAL_AIRPORT || type == TYPE_INTERNATIONAL_AIRPORT) {
                        stateZones = CityDBHelper.getInstance(CityListReplace.this).getAirportCities(!notCN, offset);
                    } else if (type == TYPE_NATIONAL_TRAIN) {
                        // Train stations are always queried as domestic, whatever notCN is.
                        stateZones = CityDBHelper.getInstance(CityListReplace.this).getTrainStation(true, offset);
                    }
                    if (CommonUtils.INSTANCE.isListEmpty(stateZones))
                        break;
                    final ArrayList<StateZone> finalStateZones = stateZones;
                    if (!notCN) {
                        // A domestic page reaches the adapter only while its list is on screen (no
                        // tabs, or tab 0); otherwise it is just kept in localList for a later tab
                        // switch.
                        if (tabLayout.getVisibility() == View.GONE ||
                                tabLayout.getSelectedTabPosition() == 0) {
                            // List and adapter changes for the visible tab are queued through
                            // actionHandler rather than done on this worker thread.
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    localList.addAll(finalStateZones);
                                    adapter.addData(finalStateZones);
                                }
                            });

                        } else {
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    localList.addAll(finalStateZones);
                                }
                            });
                        }
                    } else {
                        // International pages are shown only while tab 1 is selected.
                        if (tabLayout.getSelectedTabPosition() == 1) {
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addData(finalStateZones);
                                    internationalList.addAll(finalStateZones);
                                }
                            });

                        } else {
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    internationalList.addAll(finalStateZones);
                                }
                            });
                        }
                    }
                    offset += 200;
                }
                // Checked after every load, including the international one. An empty domestic
                // list is taken to mean the city data is not ready: the user is told and the
                // screen closes.
                actionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonUtils.INSTANCE.isListEmpty(localList)) {
                            Toast.makeText(CityListReplace.this, R.string.data_not_prepared_retry, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 处理不同类型显示
     */
    private void handleData() {
        // Only the two international types get the two tabs; the label pairs differ between city
        // and airport lists.
        switch (type) {
            case TYPE_NATIONAL:
                tabLayout.setVisibility(View.GONE);
                break;
            case TYPE_NATIONAL_TRAIN:
                tabLayout.setVisibility(View.GONE);
                break;
            case TYPE_NATIONAL_AIRPORT:
                tabLayout.setVisibility(View.GONE);
                break;
            case TYPE_INTERNATIONAL:
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.addTab(tabLayout.newTab().setText(R.string.domestic_city));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.international_city));
                break;
            case TYPE_INTERNATIONAL_AIRPORT:
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.addTab(tabLayout.newTab().setText(R.string.domestic_airport));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.international_airport));
                break;
            default:
                break;
        }
        // For international types, domestic history comes from key type - 3 (4→1, 6→3) and foreign
        // history from type itself. Each list gets its own hot set.
        if (type == TYPE_INTERNATIONAL || type == TYPE_INTERNATIONAL_AIRPORT) {
            ArrayList<StateZone> hotelData = getHistory(type - 3);
            ArrayList<StateZone> hotData = getHot(false);
            // Each block is inserted at index 0, history first and hot second, so the final order
            // is hot, then history, then database rows.
            if (!CommonUtils.INSTANCE.isListEmpty(hotelData))
                localList.addAll(0, hotelData);
            if (type != TYPE_NATIONAL_TRAIN)
                localList.addAll(0, hotData);
            ArrayList<StateZone> foreignData = getHistory(type);
            if (!CommonUtils.INSTANCE.isListEmpty(foreignData))
                internationalList.addAll(0, foreignData);
            ArrayList<StateZone> foreignHotData = getHot(true);
            internationalList.addAll(0, foreignHotData);
        } else {
            // Domestic-only types use type directly as the history key; train lists get no hot
            // entries.
            ArrayList<StateZone> data = getHistory(type);
            ArrayList<StateZone> hotData = getHot(false);
            if (!CommonUtils.INSTANCE.isListEmpty(data))
                localList.addAll(0, data);
            if (type != TYPE_NATIONAL_TRAIN)
                localList.addAll(0, hotData);
        }

        // The adapter starts on the domestic list because tab 0, or no tab, is the default.
        adapter.setData(localList);
    }

    /**
     * 获取热门数据
     */
    private ArrayList<StateZone> getHot(boolean international) {
        String[] split;
        if (international) {
            // Each array item is a JSON StateZone parsed with gson.
            split = getResources().getStringArray(R.array.hot_city_foreign);
        } else {
            split = getResources().getStringArray(R.array.hot_city);
        }
        ArrayList<StateZone> hotData = new ArrayList<>();
        for (String s : split) {
            StateZone stateZone = gson.fromJson(s, StateZone.class);
            // Sets allName from CharacterParser's getSellingHead of the name, which the search
            // filter matches by prefix.
            stateZone.setAllName(CharacterParser.getInstance().getSellingHead(stateZone.getName()));
            hotData.add(stateZone);
        }
        return hotData;
    }

    /**
     * 获取历史数据
     */
    private ArrayList<StateZone> getHistory(int type) {
        // Stored history is preferred; the older per-type string arrays are read only when it is
        // null.
        ArrayList<StateZone> data = PreferenceUtils.getInstance(CityListReplace.this).getCityHistory(type);
        if (data == null) {
            String[] split = null;
            switch (type) {
                case CityListReplace.TYPE_INTERNATIONAL:
                    split = PreferenceUtils.getInstance(CityListReplace.this).getExpensePlanHistoryForeignHotelData();
                    break;
                case CityListReplace.TYPE_NATIONAL:
                    split = PreferenceUtils.getInstance(CityListReplace.this).getExpensePlanHistoryHotelData();
                    break;
                case CityListReplace.TYPE_NATIONAL_TRAIN:
                    split = PreferenceUtils.getInstance(CityListReplace.this).getExpensePlanHistoryTrainData();
                    break;
                case CityListReplace.TYPE_NATIONAL_AIRPORT:
                    split = PreferenceUtils.getInstance(CityListReplace.this).getExpensePlanHistoryPlanData();
                    break;
                case CityListReplace.TYPE_INTERNATIONAL_AIRPORT:
                    split = PreferenceUtils.getInstance(CityListReplace.this).getExpensePlanHistoryForeignPlaneData();
                    break;
                default:
                    break;
            }
            // Older entries hold names only, so they are turned into zones by matching names
            // against rows already in localList (domestic types) or internationalList (others).
            // Each zone is added once, on its first matching name.
            if (split != null) {
                data = new ArrayList<>();
                if (type == TYPE_NATIONAL || type == TYPE_NATIONAL_AIRPORT || type == TYPE_NATIONAL_TRAIN) {
                    for (StateZone stateZone : localList) {
                        for (String s : split) {
                            if (stateZone.getName().equals(s)) {
                                data.add(stateZone);
                                break;
                            }
                        }
                    }
                } else {
                    for (StateZone stateZone : internationalList) {
                        for (String s : split) {
                            if (stateZone.getName().equals(s)) {
                                data.add(stateZone);
                                break;
                            }
                        }
                    }
                }
                // Once conversion finds matches, the older value for that type is overwritten
                // with an empty string; with no match it is kept for a later open.
                if (!data.isEmpty())
                switch (type) {
                    case CityListReplace.TYPE_INTERNATIONAL:
                        PreferenceUtils.getInstance(CityListReplace.this).setExpensePlanHistoryForeignHotelData("");
                        break;
                    case CityListReplace.TYPE_NATIONAL:
                        PreferenceUtils.getInstance(CityListReplace.this).setExpensePlanHistoryHotelData("");
                        break;
                    case CityListReplace.TYPE_NATIONAL_TRAIN:
                        PreferenceUtils.getInstance(CityListReplace.this).setExpensePlanHistoryTrainData("");
                        break;
                    case CityListReplace.TYPE_NATIONAL_AIRPORT:
                        PreferenceUtils.getInstance(CityListReplace.this).setExpensePlanHistoryPlanData("");
                        break;
                    case CityListReplace.TYPE_INTERNATIONAL_AIRPORT:
                        PreferenceUtils.getInstance(CityListReplace.this).setExpensePlanHistoryForeignPlaneData("");
                        break;
                    default:
                        break;
                }
            }
        }
        // A null result is returned as is; callers check it before inserting.
        if (data != null) {
            for (StateZone stateZone : data) {
                // The "历史" label marks these rows as history in the list, and CityFilterTask uses
                // it to leave them out of search results.
                stateZone.setShortName("历史");
                stateZone.setAllName(CharacterParser.getInstance().getSellingHead(stateZone.getName()));
            }
        }
        return data;
    }

    /**
     * 初始化视图
     */
    protected void initView() {
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.toLowerCase(Locale.getDefault()).charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        tvShow = (TextView) findViewById(R.id.tv_city_locate_show);
        tvLocate = (TextView) findViewById(R.id.tv_city_locate);
        layoutLocate = findViewById(R.id.layout_city_locate);
        layoutLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until realLocate has matched a zone.
                if (selectZone != null) {
                    Intent i = new Intent();
                    i.putExtra("simple_data", selectZone.getName());
                    i.putExtra("delivery_entity", selectZone);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });
        adapter = new SortAdapterReplace(null, this);
        // The extra column is hidden only for train stations.
        adapter.setShowShowExtend(type != TYPE_NATIONAL_TRAIN);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case TYPE_NATIONAL:
                    case TYPE_NATIONAL_AIRPORT:
                    case TYPE_NATIONAL_TRAIN:
                        // Domestic-only types refuse a pick from tab 1 with a toast; otherwise the
                        // case falls through to default.
                        if (tabLayout.getSelectedTabPosition() == 1) {
                            Toast.makeText(CityListReplace.this, R.string.domestic_travel_can_not_choose_international_city, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    default:
                        StateZone item = adapter.getItem(position);
                        // A pick made on tab 0 of an international screen is saved under the
                        // domestic key type - 3. For example, a domestic city picked with type 4
                        // goes to history key 1. All other picks use type.
                        if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 0
                                && !internationalList.contains(item)) {
                            PreferenceUtils.getInstance(CityListReplace.this).addCityHistory(type - 3, item);
                        } else {
                            PreferenceUtils.getInstance(CityListReplace.this).addCityHistory(type, item);
                        }
                        Intent i = new Intent();
                        item = adapter.getItem(position);
                        i.putExtra("simple_data", item.getName());
                        i.putExtra("delivery_entity", item);
                        setResult(RESULT_OK, i);
                        finish();
                        break;
                }
            }
        });
        // Found after the item listener is set; the listener reads tabLayout only when an item is
        // clicked, by which point it is set.
        tabLayout = (TabLayout) findViewById(R.id.tab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // During search the adapter holds search state, so switching tabs must not
                // overwrite it.
                if (!inSearch) {
                    switch (tab.getPosition()) {
                        case 0:
                            adapter.setData(localList);
                            break;
                        case 1:
                            adapter.setData(internationalList);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 500:
                // A denied first request offers the settings dialog, passing 501 for the
                // follow-up; its negative button hides the locate row.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLocate(true);
                } else {
                    PermissionUtils.showSetting(this,
                            getString(R.string.request_location_permission),
                            getString(R.string.manul_offer_permission_for_auto_locate),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLocate(false);
                                }
                            },
                            501);
                }
                break;
            case 501:
                // Second result: any denial simply hides the locate row.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLocate(true);
                } else {
                    showLocate(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.staff_list, menu);
        MenuItem menuSearch = menu.findItem(R.id.staff_search);
        searchView = (SearchView) menuSearch.getActionView();
        searchView.setQueryHint("北京/bj/beijing");
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering runs only on submit, then the box is cleared and collapsed; typing
                // alone changes nothing because onQueryTextChange returns false.
                filterData(query);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The first focus empties the list and enters search mode. The inSearch check
                // keeps later focus changes from clearing results again.
                if (hasFocus && !inSearch) {
                    adapter.clear();
                    inSearch = true;
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                inSearch = false;
                // Puts the current tab's full list back unless inQuery is set.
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

    @Override
    public void onBackPressed() {
        // Back first leaves search and restores the current tab's list; only outside search does
        // it close the screen.
        if (inSearch) {
            inSearch = false;
            if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 1) {
                adapter.setData(internationalList);
            } else {
                adapter.setData(localList);
            }
            searchView.setIconified(true);
            setTitle(R.string.city_search);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 根据搜索框的内容过滤出符合条件的城市
     */
    private void filterData(String filterStr) {
        ArrayList<StateZone> filterDateList = new ArrayList<>();

        // An empty query restores the current tab's list instead of searching.
        if (TextUtils.isEmpty(filterStr)) {
            if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 1) {
                adapter.setData(internationalList);
            } else {
                adapter.setData(localList);
            }
        } else {
            // Search always covers both lists, whichever tab is shown; the combined copy is passed
            // to the task so the filter never iterates the live lists.
            filterStr = filterStr.toLowerCase(Locale.getDefault());
            filterDateList.addAll(localList);
            if (!CommonUtils.INSTANCE.isListEmpty(internationalList))
                filterDateList.addAll(internationalList);
            new CityFilterTask(filterStr, filterDateList).execute();
        }
    }

    /**
     * Filters on a background thread and hands the result list to the adapter on completion.
     */
    private class CityFilterTask extends AsyncTask<Void, Void, Void> {
        private String filterStr;
        private ArrayList<StateZone> result = new ArrayList<>();
        private ArrayList<StateZone> filterDateList;

        public CityFilterTask(String filterStr, ArrayList<StateZone> filterDateList) {
            this.filterStr = filterStr;
            this.filterDateList = filterDateList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < filterDateList.size(); i++) {
                StateZone sortModel = filterDateList.get(i);
                String name = sortModel.getName();
                String letter = sortModel.getShortName();
                String pinyin = sortModel.getAllName();
                // A row matches when its name contains the query, or its short name or allName
                // starts with it. For example, "bj" matches by prefix.
                if (name.contains(filterStr) ||//中文
                        letter.startsWith(filterStr) || //字母
                        pinyin.startsWith(filterStr))//全拼
                {
                    // Rows whose short name starts with "历史" or "热门" are skipped, so history and
                    // hot copies do not duplicate the regular rows in the results.
                    if (!(letter.startsWith("历史") || letter.startsWith("热门"))) {
                        result.add(sortModel);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread and replaces the adapter contents with the matches, which
            // may be empty.
            adapter.setData(result);
        }
    }
}
