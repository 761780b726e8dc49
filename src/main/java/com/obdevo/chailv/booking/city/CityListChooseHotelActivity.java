/*
 * Lets the user pick a hotel city and returns it to the caller as the activity result. Startup
 * does two things. A posted task asks for fine location and, when it is already granted, makes one
 * location fix, turns the address into a comma path and looks that path up in the local newCity
 * table. Meanwhile loadData pages cities out of CityDBHelper on an io thread and sorts them by
 * pinyin, then builds the shared localList on the main thread. That list shows blocks first, then
 * single cities, and the located city is put at its head. A search submit filters a copy of
 * localList in the background, and onStart wires the letter index bar and the city click.
 */
package com.obdevo.chailv.booking.city;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Destination;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.entity.AirPort;
import com.obdevo.chailv.booking.entity.TrainStation;
import com.obdevo.chailv.booking.view.CityLetterView;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.city.entity.MultiTypeCity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PermissionUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import com.obdevo.chailv.city.entity.City2;

import com.obdevo.chailv.utils.HanziToPinyin;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import rx.schedulers.Schedulers;

public class CityListChooseHotelActivity extends BaseActivity {
    private RecyclerView mCountryRecyclerView;
    private SortAdapterChooseHotel mCountryAdapter;
    private CityLetterView mCityLetterView;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView letter_overlay;
    /**
     * Defers the location check until onCreate has finished, and is handed to CommonSubscriber in
     * loadData.
     */
    protected Handler actionHandler = new Handler(this);
    private SearchView searchView;
    String TAG = "CityListChooseHotelActivity";
    /**
     * Set to true by smoothMoveToPosition when the target item lies below the visible range.
     */
    private boolean move = false;//记录是否需要执行移动
    /**
     * Last position accepted by move().
     */
    private int mIndex = 0;
    /**
     * Read from the "start_type" extra, defaulting to 4; the value 9 adds the history block in
     * loadData.
     */
    private int bookingType;
    /**
     * Current company from preferences, passed to getCities_v2 when the apply has no destinations.
     */
    private Company company;
    /**
     * May be null; when it carries destinations, they narrow the city query, the hot list and
     * whether the located city is shown.
     */
    private Apply apply;

    /**
     * Hot cities found among the loaded cities, kept in the loaded (pinyin) order; shown as the
     * type-1 block.
     */
    private ArrayList<Serializable> hotelCityArrayList = new ArrayList<>();
    /**
     * The adapter's main list. It mixes MultiTypeCity blocks, City2 entries and, for the located
     * city, a JSON string.
     */
    private ArrayList<Serializable> localList = new ArrayList<>();
    /**
     * Every loaded city, re-sorted by pinyin after each page.
     */
    private ArrayList<City2> cityArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting means the check runs after onCreate returns, so initView has already built
        // mCountryAdapter before the location result can use it.
        checkLocationPermissionAndLocate();
        setContentView(R.layout.activity_citylist_choosehotel);
        // Defaults to 4 when the extra is absent.
        bookingType = getIntent().getIntExtra("start_type", 4);
        company = PreferenceUtils.getInstance(this).getCompany(PreferenceUtils.getInstance(this).getCurrentCompanyId());
        apply = (Apply) getIntent().getSerializableExtra("APPLY_DATE");
        initView();
        // Runs at once, before the posted check, and only asks for permission; it never starts a
        // location fix.
        checkPermission();
        // Must follow initView, because onSuccess writes into the adapter built there.
        loadData();
    }

    private void checkLocationPermissionAndLocate() {
        actionHandler.post(new Runnable() {
            @Override
            public void run() {
                final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
                // A fix is only made when the permission is already granted at the moment this
                // posted task runs; otherwise the permission is asked for with request code 500.
                if (!PermissionUtils.isGranted(CityListChooseHotelActivity.this, permission)) {
                    if (PermissionUtils.shouldRationale(CityListChooseHotelActivity.this, permission)) {
                        PermissionUtils.showRationale(CityListChooseHotelActivity.this,
                                getString(R.string.request_location_permission),
                                getString(R.string.request_location_permission_for_auto_location), null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(CityListChooseHotelActivity.this, new String[]{permission}, 500);
                                    }
                                });
                    } else {
                        ActivityCompat.requestPermissions(CityListChooseHotelActivity.this, new String[]{permission}, 500);
                    }
                } else {
                    autoLocateByAMap();
                }
            }
        });
    }

    private void autoLocateByAMap() {
        // Emits one "country-address" string from a location fix, maps it to a City2 from the
        // database, and adds that city to the list on the main thread.
        Observable.create(new Observable.OnSubscribe<String>() {

            public void call(final Subscriber<? super String> subscriber) {
                try {
                    // Because of subscribeOn(Schedulers.io()) below, the client is built and
                    // started on an io thread.
                    final AMapLocationClient mLocationClient =
                            new AMapLocationClient(CityListChooseHotelActivity.this);
                    AMapLocationClientOption option = new AMapLocationClientOption();
                    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    // One latest fix with the cache turned off. A successful fix stops and
                    // destroys the client after emitting. A failed fix or a null location stops
                    // the client, reports an error and destroys it.
                    option.setOnceLocationLatest(true);
                    option.setLocationCacheEnable(false);
                    mLocationClient.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            if (aMapLocation != null) {
                                if (aMapLocation.getErrorCode() == 0) {
                                    mLocationClient.stopLocation();
                                    // Country and address joined by "-" is the format
                                    // filterCityName and the split below expect.
                                    subscriber.onNext(
                                            aMapLocation.getCountry() + "-" + aMapLocation.getAddress());
                                    mLocationClient.onDestroy();
                                } else {
                                    //定位失败
                                    mLocationClient.stopLocation();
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
                    // Any running request is stopped before a new one starts.
                    mLocationClient.stopLocation();
                    mLocationClient.startLocation();
                } catch (Exception ex) {
                    // On an exception nothing is emitted, so the subscriber is never called.
                    Log.e("AMapLocationClient", "Error: " + ex.getMessage());
                }
            }
        }).onErrorReturn(new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                return null;
            }
        }).flatMap(new Func1<String, Observable<City2>>() {
            @Override
            public Observable<City2> call(String s) {
                if (s != null) {
                    // Example: "中国-北京市朝阳区建国路" becomes "中国,北京,朝阳", which is then matched against
                    // the name column.
                    s = filterCityName(s);
                    String[] all = s.split("-");
                    City2 c = new City2();
                    String condition = "select * from newCity where name=? and isCN=?";
                    SQLiteDatabase db = CityDBHelper.getInstance(CityListChooseHotelActivity.this).getReadableDatabase();
                    // Only rows flagged isCN = "1" match, and the whole path must equal the stored
                    // name.
                    Cursor cursor = db.rawQuery(condition, new String[]{s, "1"});
                    // When no row matches, c stays an empty City2 and is still emitted.
                    if (cursor.moveToFirst()) {
                        c.setId(cursor.getString(cursor.getColumnIndex("id")));
                        c.setCityCode(cursor.getString(cursor.getColumnIndex("code")));
                        c.setCityName(cursor.getString(cursor.getColumnIndex("name")));
                        c.setHot(false);
                        c.setHistroy(false);
                        c.setPinyinName(cursor.getString(cursor.getColumnIndex("enName")));
                        c.setDepthName(cursor.getString(cursor.getColumnIndex("depthName")));
                        c.setDepthPath(cursor.getString(cursor.getColumnIndex("depthPath")));
                        c.setName(cursor.getString(cursor.getColumnIndex("name")));
                        c.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                    }
                    cursor.close();
                    return Observable.just(c);
                }
                // A null string ends the stream with a null error, so onError below prints
                // nothing.
                return Observable.error(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<City2>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(City2 c) {
                        if (c != null) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder(c.getCityName());
                            ssb.setSpan(new ForegroundColorSpan(0x8a000000), c.getCityName().length(), ssb.length(),
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            ssb.setSpan(new AbsoluteSizeSpan(12, true), c.getCityName().length(), ssb.length(),
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            // With destinations, the located city is shown only if its name equals
                            // one of them; without destinations, it is always shown.
                            if (apply != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {
                                boolean defaultdest = true;
                                for (Destination d : apply.getDestinations()) {
                                    if (c.getCityName().equals(d.getName())) {
                                        defaultdest = false;
                                        break;
                                    }
                                }
                                if (!defaultdest) {
                                    // The city goes in at index 0 as Gson JSON text, not as a
                                    // City2. CityFilterTask matches no branch for a String, so the
                                    // located city never appears in search results.
                                    localList.add(0, new Gson().toJson(c));
                                    mCountryAdapter.setData(localList);
                                }
                            } else {
                                localList.add(0, new Gson().toJson(c));
                                mCountryAdapter.setData(localList);
                            }

                        }

                    }
                });
    }

    private void checkPermission() {
        final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // Same request as in checkLocationPermissionAndLocate, but synchronous and without
        // starting a location fix.
        if (!PermissionUtils.isGranted(CityListChooseHotelActivity.this, permission)) {
            if (PermissionUtils.shouldRationale(CityListChooseHotelActivity.this, permission)) {
                PermissionUtils.showRationale(CityListChooseHotelActivity.this,
                        getString(R.string.request_location_permission),
                        getString(R.string.request_location_permission_for_auto_location), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(CityListChooseHotelActivity.this, new String[]{permission}, 500);
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(CityListChooseHotelActivity.this, new String[]{permission}, 500);
            }
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新RecyclerView
     */
    private void filterData(String s) {
        // The task works on a copy, so later changes to localList do not affect a running filter.
        ArrayList<Serializable> data = new ArrayList<Serializable>();

        // An empty query restores the full list.
        if (TextUtils.isEmpty(s)) {
            mCountryAdapter.setData(localList);
        } else {
            // The name test uses this lower-cased query; the pinyin tests use its upper-cased
            // form.
            s = s.toLowerCase(Locale.getDefault());
            data.addAll(localList);

            new CityFilterTask(s, data).execute();
        }
    }

    /**
     * Matches entries in the background and hands the matches to the adapter on the main thread;
     * localList itself is never changed.
     */
    private class CityFilterTask extends AsyncTask<Void, Void, Void> {

        private String filterStr;
        private ArrayList<Serializable> filterDateList;
        private ArrayList<Serializable> result = new ArrayList<Serializable>();

        public CityFilterTask(String filterStr, ArrayList<Serializable> filterDateList) {
            super();
            this.filterStr = filterStr;
            this.filterDateList = filterDateList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Entries of any other type, such as MultiTypeCity blocks and JSON strings, leave
            // name, pinyin and shortPY null and are never added.
            for (int i = 0; i < filterDateList.size(); i++) {
                String name = null;
                String pinyin = null;
                String shortPY = null;

                Serializable o = filterDateList.get(i);

                if (o instanceof StateZone) {
                    name = ((StateZone) o).getName();
                    shortPY = ((StateZone) o).getShortName();
                    pinyin = ((StateZone) o).getAllName();
                } else if (o instanceof AirPort) {
                    name = ((AirPort) o).getCityName();
                    // For airports and cities, the pinyin covers only the first character and
                    // shortPY is its first letter. A query can therefore match through pinyin only
                    // while it is no longer than that one syllable; longer queries can match only
                    // through name.
                    shortPY = HanziToPinyin.getInstance().getPinyin(String.valueOf(((AirPort) o).getCityName().charAt(0))).substring(0, 1);
                    pinyin = HanziToPinyin.getInstance().getPinyin(String.valueOf(((AirPort) o).getCityName().charAt(0)));
                } else if (o instanceof TrainStation) {
                    name = ((TrainStation) o).getTrainName();
                    // Stations use their English name for both the initials test and the full
                    // test.
                    shortPY = ((TrainStation) o).getTrainNameEn().toUpperCase();
                    pinyin = ((TrainStation) o).getTrainNameEn().toUpperCase();
                } else if (o instanceof City2) {
                    name = ((City2) o).getCityName();
                    pinyin = HanziToPinyin.getInstance().getPinyin(String.valueOf(((City2) o).getCityName().charAt(0)));
                    shortPY = pinyin.substring(0, 1);
                }

                // && binds tighter than ||, so each field is null-checked in its own clause; any
                // one match is enough.
                if (name != null && name.contains(filterStr)
                        || shortPY != null && shortPY.startsWith(filterStr.toUpperCase())
                        || pinyin != null && pinyin.startsWith(filterStr.toUpperCase())) {
                    // Entries whose short name starts with the history or hot labels are left out
                    // even when they match.
                    if (shortPY == null || !shortPY.startsWith("历史") && !shortPY.startsWith("热门")) {
                        result.add(o);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The matches replace the adapter data; an empty query later puts localList back.
            mCountryAdapter.setData(result);
        }

    }

    private void loadData() {

        PinyinComparator pinyinComparator = new PinyinComparator();

        MultiTypeCity item = new MultiTypeCity();
        // The history block (type 0) goes in at index 0 before loading starts; the hot block
        // inserted later at index 0 pushes it to index 1.
        if (bookingType == 9) {
            ArrayList<City2> historySimpleDatas = getBookHotelCityHistory();//获得历史
            if (!CommonUtils.INSTANCE.isListEmpty(historySimpleDatas)) {
                item.setCities((List) historySimpleDatas);
                item.setType(0);
                localList.add(0, item);
            }
        }
        Observable.create(new Observable.OnSubscribe<JsonObject>() {

            @Override
            public void call(final Subscriber<? super JsonObject> subscriber) {
                // Pages are requested at offsets 0, 200, 400 and so on, until a page comes back
                // empty.
                int offset = 0;
                ArrayList<City2> tempList = null;
                while (true) {
                    // With destinations, the previous page (null on the first pass) is passed to
                    // getHotelCities_v3.
                    if (apply != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {
                        tempList = new ArrayList<>(CityDBHelper.getInstance(CityListChooseHotelActivity.this)
                                .getHotelCities_v3(true, offset, apply.getDestinations(), tempList));/*获得所有城市*/
                    } else {
                        tempList = new ArrayList<>(CityDBHelper.getInstance(CityListChooseHotelActivity.this)
                                .getCities_v2(true, offset, company, apply));/*获得所有城市*/
                    }
                    // The only way out of the loop is an empty page.
                    if (CommonUtils.INSTANCE.isListEmpty(tempList)) {
                        break;
                    }
                    cityArrayList.addAll(tempList);

                    // Missing pinyin is filled in before sorting, because PinyinComparator orders
                    // the cities by pinyin.
                    for (City2 city1 : cityArrayList) {
                        if (city1.getPinyinName() == null) {
                            city1.setPinyinName(SortAdapterChooseHotel.getPinYin(city1.getCityName()));
                        }
                    }
                    // The whole list gathered so far is re-sorted after each page, not just the
                    // new page.
                    Collections.sort(cityArrayList, pinyinComparator);
                    offset = offset + 200;
                }
                // localList is filled with the cities in onSuccess, on the main thread, where the
                // adapter is told about the change.
                // A null value is emitted only to reach onSuccess. The content is not read there.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber(CityListChooseHotelActivity.this, actionHandler) {
                    @Override
                    protected void onSuccess(JsonObject content) {
                        // Hot cities come from resources, already narrowed to the apply's
                        // destinations.
                        ArrayList<City2> hotCities = getBookHotelCityHot();
                        ListIterator<City2> listIterator = cityArrayList.listIterator();
                        // Each loaded city is added once for every hot entry with the same name,
                        // so the block follows the pinyin order, not the resource order.
                        while (listIterator.hasNext()) {//过滤热门城市
                            City2 city = listIterator.next();
                            ListIterator<City2> iteratorHotCities = hotCities.listIterator();
                            while (iteratorHotCities.hasNext()) {
                                City2 hotCity = iteratorHotCities.next();
                                if (hotCity.getCityName().equals(city.getCityName())) {
                                    hotelCityArrayList.add(city);
                                }
                            }
                        }
                        // All cities go after whatever blocks are already in the list.
                        localList.addAll(cityArrayList);
                        MultiTypeCity item = new MultiTypeCity();
                        item.setType(1);
                        item.setCities(hotelCityArrayList);
                        // Result without a located city: hot block, then history block (type 9
                        // only), then the cities. Whichever of this and the location result
                        // inserts at index 0 last ends up first.
                        localList.add(0, item);
                        mCountryAdapter.setData(localList);
                        // The index bar gets data only when more than one city was loaded.
                        if (cityArrayList.size() > 1) {
                            mCityLetterView.setDataList(cityArrayList);
                        }

                    }

                });
    }

    /**
     * 获得历史
     */
    private ArrayList<City2> getBookHotelCityHistory() {
        // Unchecked cast of the stored history list.
        return (ArrayList) PreferenceUtils.getInstance(this).getBookHotelCityHistory();
    }

    /**
     * 获得热门的城市
     */
    private ArrayList<City2> getBookHotelCityHot() {
        String[] hotelHotCity = getResources().getStringArray(R.array.hot_hotel_city);
        ArrayList<City2> hotCities = new ArrayList<>();
        for (String hotcityName : hotelHotCity) {
            // Each array item is the JSON of one City2.
            City2 tempCity = gson.fromJson(hotcityName, City2.class);
            boolean defaultdest = true;
            if (apply != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {
                Iterator iterator = apply.getDestinations().iterator();

                // with destinations, only hot cities among them are kept
                defaultdest = false;
                while (iterator.hasNext()) {
                    Destination d = (Destination) iterator.next();
                    // The destination name must equal the city name exactly.
                    if (d.getName().equals(tempCity.getCityName())) {
                        defaultdest = true;
                        break;
                    }
                }
            }
            if (defaultdest) {
                hotCities.add(tempCity);
            }
        }
        return hotCities;
    }

    protected void initView() {
        mCountryRecyclerView = (RecyclerView) findViewById(R.id.country_rv);
        // The adapter is built over localList, which loadData and the location result fill in
        // later.
        mCountryAdapter = new SortAdapterChooseHotel(this, localList);
        mCountryRecyclerView.setAdapter(mCountryAdapter);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mCountryRecyclerView.setLayoutManager(mLinearLayoutManager);

        letter_overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mCityLetterView = (CityLetterView) findViewById(R.id.city_letter_index_bar);
        mCityLetterView.setTextView(letter_overlay);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) item.getActionView();
        // The hint shows the three query forms the filter tries: Chinese name, initials and full
        // pinyin.
        searchView.setQueryHint("北京/bj/beijing");
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering runs only on submit; the query is then cleared and the search view
                // collapsed.
                filterData(query);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone changes nothing.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are wired again on every start, and the layout manager is replaced each time.
        onClick();
    }


    /**
     * mLinearLayoutManager is reassigned to the manager just attached, since smoothMoveToPosition
     * reads visible positions from it.
     */
    private void onClick() {
        if (mCountryAdapter != null) {
            mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mCountryRecyclerView.setLayoutManager(mLinearLayoutManager);

            mCityLetterView.setOnSlidingListener(new CityLetterView.OnSlidingListener() {
                @Override
                public void sliding(String str) {
                    // The first character of the touched letter is mapped to an adapter position;
                    // -1 means no section starts with it.
                    int position = mCountryAdapter.getPositionForSection(str.charAt(0));
                    if (position != -1) {
                        move(position);
                    }
                }
            });

            mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mCountryRecyclerView.setLayoutManager(mLinearLayoutManager);
            mCityLetterView.setOnSlidingListener(new CityLetterView.OnSlidingListener() {
                @Override
                public void sliding(String str) {
                    int position = mCountryAdapter.getPositionForSection(str.charAt(0));
                    if (position != -1) {
                        move(position);
                    }
                }
            });

            mCountryAdapter.setOnItemCityClickListener(new SortAdapterChooseHotel.OnCityClickListener() {
                @Override
                public void onCityClick(City2 city, int bookingType, String name) {
                    // The picked city is saved first, so the type-9 history block shows it on the
                    // next visit.
                    PreferenceUtils.getInstance(CityListChooseHotelActivity.this).addBookHotelCityHistory(city);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller receives the City2 under "simple_data" and the adapter's display
                    // name under "city_name".
                    bundle.putSerializable("simple_data", city);
                    bundle.putString("city_name", name);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * 移动到指定item
     */
    private void move(int position) {
        // Positions outside 0 to itemCount-1 only show a toast.
        if (position >= 0 && position < mCountryAdapter.getItemCount()) {
            mIndex = position;
            // Stopping the current fling keeps it from fighting the new scroll.
            mCountryRecyclerView.stopScroll();
            smoothMoveToPosition(position);
        } else {
            Toast.makeText(this, "超出范围了", Toast.LENGTH_SHORT).show();
        }
    }

    private void smoothMoveToPosition(int n) {
        // Example, with items 10 to 20 visible: target 5 takes the first branch; target 15 is
        // child 5, and scrolling by its top puts it at the top; target 30 takes the last branch
        // and sets move.
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {//item位置在第一个之前
            mCountryRecyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {//item已经显示出来了
            // Child views are indexed from the first visible item, so n - firstItem picks the view
            // on screen.
            int top = mCountryRecyclerView.getChildAt(n - firstItem).getTop();
            mCountryRecyclerView.smoothScrollBy(0, top);
        } else {//item在最后
            mCountryRecyclerView.smoothScrollToPosition(n);
            move = true;
        }
    }

    /**
     * Turns "country-address" from the location lookup into a comma path that can match the city
     * table's name column. Input without 中国 is returned unchanged. With both 省 and 市,
     * "中国-广东省广州市天河区..." becomes "中国,广东,广州,天河". The province and city parts are cut at the first 省
     * and 市, and the last part ends just before the first 区 after 市; without it the path stops at the city.
     */
    public String filterCityName(String cityname) {
        // Non-Chinese addresses are passed through whole, so the query looks for the full
        // "country-address" text.
        if (!cityname.contains("中国")) {
            return cityname;
        } else if (cityname.contains("省") && cityname.contains("市")) {
            String[] splitCityname = cityname.split("-");
            // The province is the text before the first 省.
            int offset = splitCityname[1].indexOf("省");
            String pre = splitCityname[1].substring(0, offset) + ",";

            int offset1 = splitCityname[1].indexOf("市");
            // The city is the text between 省 and the first 市.
            String pre1 = splitCityname[1].substring(offset + 1, offset1) + ",";

            // If the address holds no 区, the path stops at the city. The text must
            // also contain a "-" so that index 1 exists.
            int offset2 = splitCityname[1].indexOf("区");
            if (offset2 < 0) {
                return "中国," + pre + splitCityname[1].substring(offset + 1, offset1);
            }
            return "中国," + pre + pre1 + splitCityname[1].substring(offset1 + 1, offset2);
        } else {
            // No 省: for example "中国-北京市朝阳区建国路" has 市 at 2 and 区 at 5, giving "中国,北京,朝阳".
            if (cityname.contains("市")) {
                String[] splitCityname = cityname.split("-");
                int offset = splitCityname[1].indexOf("市");
                String pre = splitCityname[1].substring(0, offset) + ",";

                // Here the 区 search starts at 市.
                int offset2 = splitCityname[1].indexOf("区", offset);
                if (offset2 < 0) {
                    // With no 区 the path stops at the city, as in "中国,北京".
                    return "中国," + splitCityname[1].substring(0, offset);
                }
                return "中国," + pre + splitCityname[1].substring(offset + 1, offset2);
            } else {
                // With neither 省 nor 市, the text is returned unchanged.
                return cityname;
            }
        }
    }
}
