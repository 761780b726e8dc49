/*
 * Drives the hotel search form of a travel app. It reads the trip application passed in the intent
 * and seeds check-in and check-out dates from it. The city comes either from an AMap location fix,
 * matched against the application's destinations and a local city table, or from the city picker.
 * Keyword, date, price and star choices arrive from child activities, sticky EventBus events and a
 * pop-up, and are kept in fields. searchHotel folds those fields into one HotelListRequestBody,
 * posts it and the application as sticky events and opens the list screen, whose returned bundle
 * is written back into the same fields so the form mirrors the last search.
 */
package com.obdevo.chailv.booking.activity.sscl.hotel;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Travel;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.entity.HotelListRequestBody;
import com.obdevo.chailv.booking.entity.KeyWordBean;
import com.obdevo.chailv.booking.view.HotelPriceAndStarView;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.utils.ConsoleJsonPrintln;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PermissionUtils;
import com.obdevo.chailv.utils.PopMenuUtil;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.rangeSeekBar.OnRangeChangedListener;
import com.obdevo.chailv.view.rangeSeekBar.RangeSeekBar;
import com.obdevo.chailv.view.rangedate.RangeDateUtils;
import com.obdevo.chailv.view.rangedate.model.SelectDateInfo;

import com.obdevo.chailv.city.entity.City2;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.schedulers.Schedulers;

/**
 * 酒店预订页面
 */
public class BookingHotelActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CITY = 1;//城市选择请求码
    private static final int CHOOSE_DATE = 2;//日期选择请求码
    public static final int CHOOSE_KEY = 3;//选择关键字请求码
    public static final int CHOOSE_START = 4;//开始查询请求码

    /**
     * Set from the intent in initDate and read by the location callbacks, the search and the
     * pickers; being static, it is shared by every instance of this screen.
     */
    static Apply apply;

    private TextView tv_city;
    private View fl_location;//定位
    private View rl_day;//填写入住、离店日期
    private TextView tv_start_day, tv_end_day;//填写入住和离店日期
    private TextView tv_start_week_desc, tv_end_week_desc;//离店时间星期几
    private TextView tv_book_days;//预定几晚
    private View rl_keyword;//填写关键字布尔
    private TextView keyword_tv;//关键字文本
    private ImageView iv_keywords;//关键子向下箭头
    private View rl_price_star;//星级价格
    private TextView price_tv;//价格文本
    private ImageView price_iv;//价格向下箭頭
    private Button btn_search;//搜索酒店
    private SelectDateInfo info;//日历对象
    /**
     * Keys for bundle extras; the ones from COMMON_PRICE_STAR_ through KEYWORD_TITLE are read back
     * in the CHOOSE_START branch of onActivityResult.
     */
    public static final String COMMON_CITYNAME = "city_name";//城市名称
    public static final String COMMON_INDATE_ = "indate";//入住时间
    public static final String COMMON_OUTDATE_ = "outdate";//出去时间
    public static final String COMMON_DATA_ = "outdate";//日历对象
    public static final String COMMON_PRICE_STAR_ = "pricestar";//价格星级
    public static final String COMMON_PRICE_STAR_NUMBER = "pricestar_number";//星级列表中用的星级
    public static final String COMMON_PRICE_ = "priceSeek";//价格区间
    public static final String KEYWORD_DATA = "keyword_data";//关键字对象
    public static final String KEYWORD_HOTEL_NAME = "keyword_hotel_name";//酒店品牌
    public static final String KEYWORD_HOTEL_LONGITUDE = "keyword_hotel_longitude";//地理坐标的经度
    public static final String KEYWORD_HOTEL_LATITUDE = "keyword_hotel_latitude";//地理坐标的纬度
    public static final String KEYWORD_HOTEL_ID = "keyword_hotel_id";//选择行政区或商圈获得的ID
    public static final String KEYWORD_HOTEL_IDTYPE = "keyword_hotel_idtype";//选择行政区或商圈获得的IDType
    public static final String KEYWORD_TITLE = "keyword_title";//酒店名关键字

    private String startShowDate, endShowDate;//展现开始的星期和结束的星期
    /**
     * Replaced as a whole by the city picker result, and filled in place by the location steps;
     * onClick reads its depth path when opening the keyword screen.
     */
    public City2 hotelCity = new City2();//当前定位的城市信息
    private String TAG = "BookingHotelActivity";

    private ImageView price_close;//关闭价格
    private ImageView keywords_close;//关闭关键词

    private String starData;//星级的文本
    private String starNumber;//星级的数字
    private String pic;//价格区间展现的文本
    private double longitude;//经度
    private double latitude;//纬度
    /**
     * Keyword filter sent with the search. It is replaced by the CHOOSE_KEY result or a sticky
     * KeyWordBean event, and edited field by field from the list screen's result; searchHotel
     * reads it only while isChangKeyWord is true.
     */
    private volatile KeyWordBean keyWord = new KeyWordBean();

    private long startTime;//开始时间
    private long endTime;//结束时间

    /**
     * The pair 0 and 1000 means no price filter: searchHotel, the pop-up and the CHOOSE_START
     * branch treat the range as chosen only when either bound differs from these.
     */
    private int leftSeekBar = 0;//左边的价格范围
    private int rightSeekBar = 1000;//右边的价格范围

    /**
     * Together with excludeLocation it selects the nearby search in searchHotel and the address
     * display in the location listener; choosing a keyword or a city clears it.
     */
    private boolean isClickLocation = false; //是否点击位置定位
    /**
     * While false, searchHotel ignores keyWord entirely and uses only the visible keyword text as
     * a fallback hotel name.
     */
    private boolean isChangKeyWord = false;//是否改变过关键字
    private boolean isKeyHotelName = false;
    private String inDate;
    private String outDate;
    private boolean isPaused = false;
    /**
     * Cleared by hotelEventBus; the nearby branch of searchHotel and the address display in the
     * location listener both need it to be true.
     */
    private volatile boolean excludeLocation;

    /**
     * Starts a fix at once when fine location is already granted. Otherwise it asks with request
     * code 500, first showing the rationale dialog when the system says one is due. Declining the
     * rationale only writes 定位失败 into the city field, which the search button then treats as no
     * city. A granted answer comes back through onRequestPermissionsResult, which calls
     * autoLocateByAMap.
     */
    private void requestLocationPermission() {
        if (!PermissionUtils.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (PermissionUtils.shouldRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtils.showRationale(this, getString(R.string.request_location_permission), getString(R.string.request_location_permission_for_auto_location), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_city.setText("定位失败");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same code 500 as the direct request below, so both paths end in the same
                        // branch of onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(BookingHotelActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
            }
        } else {
            autoLocateByAMap();
        }
    }

    /**
     * Chains callbacks: the location client emits a "country-address" string or an error; the
     * function given for Throwables returns null; the next step reduces the string to a city name
     * and looks it up to fill hotelCity; and the final subscriber either keeps that city or, in
     * onError, falls back to the application's first destination or first travel leg. Several
     * steps write tv_city, so the field can change more than once per fix.
     */
    private void autoLocateByAMap() {
        System.out.println("开始..");
        Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                try {
                    // A new client is created on each call; only the success branch of the
                    // listener destroys it.
                    AMapLocationClient mLocationClient = new AMapLocationClient(BookingHotelActivity.this);

                    //初始化定位参数
                    AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                    //设置定位模式为Hight_Accuracy高精度模式。
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    //设置是否需要显示地址信息
                    mLocationOption.setNeedAddress(true);
                    //设置是否使用gps
                    mLocationOption.setGpsFirst(false);
                    // With single-shot mode off and a 5 s interval, the client keeps reporting
                    // fixes until the listener calls stopLocation.
                    mLocationOption.setInterval(5000);//5s定位
                    mLocationOption.setOnceLocation(false);
                    mLocationOption.setOnceLocationLatest(false);
                    mLocationOption.setLocationCacheEnable(false);//是否使用缓存定位，设置为false
                    mLocationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
                    mLocationOption.setWifiScan(true);//是否强制刷新或扫描wifi，设置true
                    mLocationOption.setHttpTimeOut(30000);//设置http访问超时时间为30s
                    //给定位客户端对象设置定位参数
                    mLocationClient.setLocationOption(mLocationOption);
                    mLocationClient.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            // Longitude and latitude are stored before the error code is checked,
                            // so searchHotel can send coordinates taken from a fix that carried an
                            // error code.
                            if (aMapLocation != null) {
                                System.out.println("aMapLocation != null");
                                longitude = aMapLocation.getLongitude();//获取经度
                                latitude = aMapLocation.getLatitude();//获取纬度
                                // Error code 0 is success: the client is stopped before emitting
                                // so no further fixes arrive, then the "country-address" string is
                                // emitted and the client destroyed.
                                if (aMapLocation.getErrorCode() == 0) {
                                    mLocationClient.stopLocation();
                                    System.out.println("aMapLocation.getAddress()::" + aMapLocation.getAddress());
                                    System.out.println("国家：" + aMapLocation.getCountry() + aMapLocation.getProvince() + ",,,,市：：" + aMapLocation.getAddress());
                                    subscriber.onNext(aMapLocation.getCountry() + "-" + aMapLocation.getAddress());
                                    mLocationClient.onDestroy();
                                } else {
                                    System.out.println("code码：：" + aMapLocation.getErrorCode());
                                    mLocationClient.stopLocation();
                                    mLocationClient.onDestroy();
                                    // Any non-zero code stops the client and ends the attempt with
                                    // a null error.
                                    subscriber.onError(null);

                                }
                                // In nearby mode the city field shows the first destination when
                                // the application has any, and otherwise the full located address.
                                if (isClickLocation && excludeLocation){
                                    String city = "";
                                    String district = "";
                                    String street = "";
                                    String building = "";
                                    if (aMapLocation.getCity() != null){//城市信息
                                        city = aMapLocation.getCity();
                                    }
                                    if (aMapLocation.getDistrict() != null){//区域信息
                                        district = aMapLocation.getDistrict();
                                    }
                                    if (aMapLocation.getStreet() != null){//街道信息
                                        street = aMapLocation.getStreet();
                                    }
                                    if (aMapLocation.getAoiName() != null){//建筑物名称信息
                                        building = aMapLocation.getAoiName();
                                    }
                                    if (apply.getDestinations() != null && apply.getDestinations().size() > 0){
                                        tv_city.setText(apply.getDestinations().get(0).getName());
                                    }else{
                                        tv_city.setText(aMapLocation.getAddress());
                                    }

                                }
                            } else {
                                System.out.println("else .....");
                                mLocationClient.stopLocation();

                                subscriber.onError(null);
                            }
                        }
                    });
                    // Stopping first means a client that is already running restarts with the
                    // option set applied above.
                    mLocationClient.stopLocation();
                    mLocationClient.startLocation();
                } catch (Exception e) {
                    //捕获异常信息
                    Log.e("AMapLocationClient", "Error: " + e.getMessage());
                }
            }
        }).onErrorReturn(new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                return null;
            }
        }).flatMap(new Func1<String, Observable<City2>>() {

            @Override
            public Observable<City2> call(String countryAddress) {
                // A null string, as produced from an error, skips everything and goes straight to
                // the final return.
                if (countryAddress != null){
                    // With destinations, the located city must be one of them. The name is the
                    // address part after the first '-' up to the first 市, e.g. "中国-X市Y区" gives
                    // "X". A located city outside the destinations is replaced by the first
                    // destination, so the lookup below always uses a destination name.
                    if (apply.getDestinations() != null && apply.getDestinations() != null && apply.getDestinations().size() > 0) {
                        String[] split = countryAddress.split("-");
                        System.out.println("城市是:" + split[1]);
                        String replace = split[1];
                        int indexOf = replace.indexOf("市");
                        String s = split[1].substring(0, indexOf);
                        System.out.println("cityName：：" + s);
                        // 定位城市是否属于目的地城市
                        boolean contains = false;
                        for (int i = 0; i < apply.getDestinations().size(); i++) {//目的地城市
                            if (s.equals(apply.getDestinations().get(i).getName())) {
                                contains = true;
                                break;
                            }
                        }
                        if (contains) {
                            System.out.println("包含" + s);
                            tv_city.setText(s);
                        } else {
                            System.out.println("不包含" + s);
                            tv_city.setText(apply.getDestinations().get(0).getName());
                            s = apply.getDestinations().get(0).getName();
                        }
                        // The name is matched in the local city table, with isCN "1" for a
                        // domestic application and "0" when apply.isInternational() is true, so
                        // the same name can map to different rows. Only the first matching row is
                        // read; with no match hotelCity keeps its earlier values.
                        String sql = "select * from newCity where name=? and isCN=?";
                        String isCN = "1";
                        if (apply != null && apply.isInternational() != null && apply.isInternational()) {
                            isCN = "0";
                        }
                        System.out.println("查询条件是:" + sql);
                        SQLiteDatabase db = CityDBHelper.getInstance(BookingHotelActivity.this).getReadableDatabase();

                        // The cursor is closed right after the single-row read; the database
                        // itself stays with CityDBHelper.
                        Cursor cursor = db.rawQuery(sql, new String[]{s, isCN});
                        if (cursor.moveToFirst()) {
                            //在结果集中移动到第一条记录
                            hotelCity.setId(cursor.getString(cursor.getColumnIndex("id")));
                            hotelCity.setCityCode(cursor.getString(cursor.getColumnIndex("code")));
                            hotelCity.setCityName(cursor.getString(cursor.getColumnIndex("name")));
                            hotelCity.setHot(false);
                            hotelCity.setHistroy(false);
                            hotelCity.setPinyinName(cursor.getString(cursor.getColumnIndex("allName")));
                            hotelCity.setDepthName(cursor.getString(cursor.getColumnIndex("depthName")));//获取层级关系名字
                            hotelCity.setDepthPath(cursor.getString(cursor.getColumnIndex("depthPath")));//获取层级关系路径
                            hotelCity.setName(cursor.getString(cursor.getColumnIndex("name")));
                            hotelCity.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                        }
                        cursor.close();
                    } else {
                        // Without destinations the located city is taken as it is, with no
                        // database lookup: the field shows the whole address part after '-', while
                        // hotelCity gets only the name before 市, so its id and depth path keep
                        // their earlier values.
                        System.out.println("出差城市模式..");
                        int indexOf;
                        String s;
                        String[] split = countryAddress.split("-");
                        tv_city.setText(split[1]);
                        String replace = split[1];
                        indexOf = replace.indexOf("市");
                        s = split[1].substring(0, indexOf);
                        System.out.println("cityName：：" + split[1]);
                        hotelCity.setName(s);
                        hotelCity.setCityName(s);
                    }
                    // hotelCity is a field that is given an object at construction, and the only
                    // reassignments shown never store null, so this return is taken whenever a
                    // string was emitted.
                    if (hotelCity != null) {
                        return Observable.just(hotelCity);
                    }

                }
                return Observable.error(new IllegalStateException("定位失败"));

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<City2>() {
            @Override
            public void onCompleted() {

            }

            // Fallback order: the first destination's name and path; otherwise the first travel
            // leg, where type 16 uses its city and arrival path, else its departure name with
            // arrival path, else its arrival name with departure path. hotelCity and the field
            // change only when a non-empty path was found, so with no usable data the field keeps
            // the text it had.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                //定位失败
                System.out.println("定位失败....");
                String path = "";
                String cityName = "";
                if (null != apply.getDestinations() && apply.getDestinations() != null && apply.getDestinations().size() > 0) {
                    cityName = apply.getDestinations().get(0).getName();
                    path = apply.getDestinations().get(0).getPath();
                } else {
                    if (apply.getTravels().size() > 0) {
                        Travel travel = apply.getTravels().get(0);
                        if (travel.getType() == 16) {
                            cityName = travel.getCity();
                            path = travel.getArriveDepthPath();
                        } else if (!TextUtils.isEmpty(travel.getDepart())) {
                            cityName = travel.getDepart();
                            path = travel.getArriveDepthPath();
                        } else if (!TextUtils.isEmpty(travel.getArrive())) {
                            cityName = travel.getArrive();
                            path = travel.getDepartDepthPath();
                        }
                    }
                }

                if (!TextUtils.isEmpty(path)) {

                    hotelCity.setName(cityName);
                    hotelCity.setCityName(cityName);
                    hotelCity.setDepthPath(path);
                    System.out.println("定位失败查询出的酒店信息是：：" + hotelCity.toString());
                    tv_city.setText(hotelCity.getCityName());
                }

            }

            @Override
            public void onNext(City2 city2) {
                if (city2 != null) {
                    hotelCity = city2;
                    System.out.println("获取成功：：" + hotelCity.toString());
                }

            }
        });

    }


    /**
     * 检查manifests中的权限
     */
    private void checkLocationPermissionAndLocate() {
        // Permission check and location start are posted to actionHandler rather than run inline
        // in the caller, so they run after the current click or onCreate code has returned.
        actionHandler.post(() -> requestLocationPermission());
    }


    /**
     * 根据起始时间展示 M月d日和周几
     */
    private void dateForWeek(long dateStart, long dateEndLong) {
        info = RangeDateUtils.Companion.getDefaultSelectDate();
        info.setEndDate(dateEndLong);
        info.setStartDate(dateStart);
        info.setHourDate(dateStart);
        inDate = DateUtils.getAccountDate(dateStart);
        outDate = DateUtils.getAccountDate(dateEndLong);

        startShowDate = DateUtils.getCustomDate(dateStart, "M月d日");
        endShowDate = DateUtils.getCustomDate(dateEndLong, "M月d日");
        String startDate = DateUtils.getWeek(dateStart);
        String endDate = DateUtils.getWeek(dateEndLong);
        int bookingNum = DateUtils.getDaysBetween(dateStart, dateEndLong);
        tv_start_day.setText(startShowDate);
        tv_end_day.setText(endShowDate);
        tv_start_week_desc.setText(startDate);
        tv_end_week_desc.setText(endDate);
        tv_book_days.setText(bookingNum + "晚");
    }

    /**
     * 初始化日期
     */
    private void initDate() {
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Title_Large);
        setTitle("酒店预订", false);
        apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        Calendar calendar = Calendar.getInstance();

        // Both comparisons are in epoch milliseconds, matching what apply.getApplyStartDate() is
        // compared against.
        long startDate = System.currentTimeMillis();
        if (startDate > apply.getApplyStartDate()) {
            startTime = startDate;
            calendar.setTimeInMillis(startDate);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date endDate = calendar.getTime();
            endTime = endDate.getTime();
        } else {
            startTime = apply.getApplyStartDate();
            calendar.setTimeInMillis(apply.getApplyStartDate());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date endDate = calendar.getTime();
            endTime = endDate.getTime();
        }

        dateForWeek(startTime, endTime);
    }

    /**
     * Every clickable view routes to onClick, which tells them apart by id; this must run before
     * anything that writes the text views, such as dateForWeek.
     */
    protected void initView() {
        tv_city = (TextView) findViewById(R.id.tv_city);
        fl_location = findViewById(R.id.fl_location);
        rl_day = findViewById(R.id.rl_day);
        tv_start_day = (TextView) findViewById(R.id.tv_start_day);
        tv_end_day = (TextView) findViewById(R.id.tv_end_day);
        tv_start_week_desc = (TextView) findViewById(R.id.tv_start_day_desc);
        tv_end_week_desc = (TextView) findViewById(R.id.tv_end_day_desc);
        tv_book_days = (TextView) findViewById(R.id.tv_book_days);
        rl_keyword = findViewById(R.id.rl_keyword);
        keyword_tv = (TextView) findViewById(R.id.keyword_tv);
        iv_keywords = (ImageView) findViewById(R.id.iv_arrow_key_words);
        keywords_close = (ImageView) findViewById(R.id.iv_arrow_key_close);
        price_tv = (TextView) findViewById(R.id.price_tv);
        price_iv = (ImageView) findViewById(R.id.iv_arrow_price);
        price_close = (ImageView) findViewById(R.id.iv_arrow_price_close);
        rl_price_star = findViewById(R.id.rl_price_star);
        btn_search = (Button) findViewById(R.id.btn_search);

        tv_city.setOnClickListener(this);
        fl_location.setOnClickListener(this);
        rl_day.setOnClickListener(this);
        rl_keyword.setOnClickListener(this);
        rl_price_star.setOnClickListener(this);
        price_iv.setOnClickListener(this);
        iv_keywords.setOnClickListener(this);
        keywords_close.setOnClickListener(this);
        price_close.setOnClickListener(this);
        btn_search.setOnClickListener(this);

    }

    /**
     * Builds the request in a fixed order in which later steps override earlier ones: keyword
     * coordinates first, then a district or business zone id that clears those coordinates, then
     * the nearby mode with its own radius and position. For example, a keyword with coordinates
     * and a businessZoneId is sent as a zone search with empty coordinates and radius 0.
     */
    private void searchHotel() {
        HotelListRequestBody hotelBeans = new HotelListRequestBody();
        hotelBeans.setCityId(hotelCity.getId());
        hotelBeans.setCityName(hotelCity.getCityName());
        hotelBeans.setDepthName(hotelCity.getDepthName());
        hotelBeans.setDepthPath(hotelCity.getDepthPath());
        hotelBeans.setCheckinDate(inDate);
        hotelBeans.setCheckoutDate(outDate);
        hotelBeans.setNumberDays("共" + tv_book_days.getText().toString());

        if (isChangKeyWord && keyWord != null) {
            if (keyWord.getLon() != null && keyWord.getLat() != null) {
                //搜索关键字经度和纬度
                hotelBeans.setLatitude(keyWord.getLat());
                hotelBeans.setLongitude(keyWord.getLon());
                // A keyword with no type is sent as a point search with a 5000 m radius; typed
                // keywords leave the radius as the request body has it.
                if (keyWord.getType() == null) {//半径 5km
                    hotelBeans.setRadius(5 * 1000);
                }
                //清空其他ID
                hotelBeans.setBusinessZoneId("");
                hotelBeans.setDistrictZoneId("");
            }else{
                hotelBeans.setLatitude("");
                hotelBeans.setLongitude("");
                hotelBeans.setRadius(0);
            }

            // Zone ids win over coordinates. An idType other than the two names checked leaves
            // both zone ids as set above but still clears the coordinates.
            if (keyWord.getId() != null && keyWord.getIdType() != null) {
                if (keyWord.getIdType().equals("districtZoneId")){
                    hotelBeans.setDistrictZoneId(keyWord.getId());
                    hotelBeans.setBusinessZoneId("");
                }else if (keyWord.getIdType().equals("businessZoneId")){
                    hotelBeans.setBusinessZoneId(keyWord.getId());
                    hotelBeans.setDistrictZoneId("");
                }
                hotelBeans.setLatitude("");
                hotelBeans.setLongitude("");
                hotelBeans.setRadius(0);
            }

            // The keyword name becomes the hotel name only for type "1" or for untyped keywords;
            // other types rely on their coordinates or zone id.
            if (keyWord.getName() != null) {
                if (keyWord.getType() != null && keyWord.getType().equals("1")) {
                    hotelBeans.setHotelName(keyWord.getName());
                } else if (keyWord.getType() == null) {
                    hotelBeans.setHotelName(keyWord.getName());
                }
            }
        }
        if (starNumber != null) {
            hotelBeans.setStars(starNumber);
        }

        // Price bounds are sent only when they differ from the 0-1000 default.
        if (leftSeekBar != 0 || rightSeekBar != 1000) {//最低和最高价格
            hotelBeans.setRoomPriceStart(leftSeekBar);
            hotelBeans.setRoomPriceEnd(rightSeekBar);
        }

        // Nearby mode always sets a 5000 m radius and the "我的周边" label, overriding any keyword
        // radius set above.
        if (isClickLocation && excludeLocation){
            hotelBeans.setLocateName("我的周边");//酒店周边表示
            hotelBeans.setLocate(true);
            hotelBeans.setRadius(5 * 1000);//设置酒店的半径
            // A zero longitude or latitude means no fix was stored, so the nearby radius is then
            // sent without coordinates.
            if (longitude != 0 && latitude != 0){
                hotelBeans.setLatitude(String.valueOf(latitude));
                hotelBeans.setLongitude(String.valueOf(longitude));
                hotelBeans.setCurrentLatitude(String.valueOf(latitude));
                hotelBeans.setCurrentLongitude(String.valueOf(longitude));
            }
        }else{
            // Outside nearby mode the last fix is still sent as the current position, which is 0,0
            // if no fix has arrived.
            hotelBeans.setCurrentLatitude(String.valueOf(latitude));
            hotelBeans.setCurrentLongitude(String.valueOf(longitude));
        }
        if (startTime != 0 && endTime != 0) {
            hotelBeans.setStartTime(startTime);
            hotelBeans.setEndTime(endTime);
        }

        // The visible keyword text fills the hotel name only when the keyword logic left it empty,
        // e.g. for text set through the String event while isChangKeyWord is false.
        if (!TextUtils.isEmpty(keyword_tv.getText().toString())){
            if (TextUtils.isEmpty(hotelBeans.getHotelName()) && !(isChangKeyWord && keyWord != null && keyWord.getType() != null && !keyWord.getType().equals("1"))){
                hotelBeans.setHotelName(keyword_tv.getText().toString());
            }
        }
        if (starData != null) {
            hotelBeans.setStarData(starData);
        }

        if (leftSeekBar != 0 || rightSeekBar != 1000) {
            if (pic != null) {
                hotelBeans.setPic(pic);
            }
        }
        hotelBeans.setKeyWordNotData(isKeyWordNotData);
        Intent intent = new Intent(BookingHotelActivity.this, BookingHotelListActivity.class);
        // Both objects are posted as sticky events so the list screen can read them after it
        // starts; its result returns to onActivityResult under CHOOSE_START.
        EventBus.getDefault().postSticky(hotelBeans);
        EventBus.getDefault().postSticky(apply);
        Bundle bundle = new Bundle();
        bundle.putInt("start_type", 572000537);
        intent.putExtra("start_type", 572000537);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, CHOOSE_START);

    }

    /**
     * true shows the close icon in place of the arrow and darkens the text. false also clears the
     * text and restores the hint. Neither touches isChangKeyWord or keyWord, which callers update
     * themselves.
     */
    private void setKeyWordsVisibility(boolean visibility) {
        if (visibility) {//选择了关键字
            keyword_tv.setTextColor(getResources().getColor(R.color.black_78));
            keywords_close.setVisibility(View.VISIBLE);
            iv_keywords.setVisibility(View.GONE);
        } else {
            keyword_tv.setText("");
            keyword_tv.setHint("关键字/位置/品牌/酒店名");
            keyword_tv.setTextColor(Color.parseColor("#3d000000"));
            keywords_close.setVisibility(View.GONE);
            iv_keywords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles only the close icon and the arrow; callers set price_tv's text and colour
     * themselves.
     */
    private void setPriceVisibility(boolean visibility) {
        if (visibility) {//选择了价格或星级
            price_close.setVisibility(View.VISIBLE);
            price_iv.setVisibility(View.GONE);
        } else {
            price_close.setVisibility(View.GONE);
            price_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pending range from the pop-up's seek bar. It is copied into leftSeekBar and rightSeekBar
     * only when the pop-up is confirmed, so dismissing it leaves the applied filter unchanged.
     */
    int leftSeek = 0;
    int rightSeek = 1000;

    /**
     * 展示星级价格popWindow
     */
    private void showPriceStarPopWindow() {
        // The pop-up is built anew on each open and seeded from the applied state: the star view
        // gets the current price_tv text and the seek bar the applied range.
        View contentView = getLayoutInflater().inflate(R.layout.pop_hotel_price_star, null);
        HotelPriceAndStarView star = (HotelPriceAndStarView) contentView.findViewById(R.id.hotel_price_star);
        RangeSeekBar seekBar = (RangeSeekBar) star.findViewById(R.id.range_seek_bar);
        View price_star = contentView.findViewById(R.id.price_star);
        price_star.setVisibility(View.VISIBLE);
        TextView tv_price_start_range = (TextView) contentView.findViewById(R.id.tv_price_start);//价格区间
        String star_price = price_tv.getText().toString();
        if (star_price != null) {
            star.setArrString(star_price);
        }
        // Uses the "￥L - R" form that OnConfirmListener stores in pic and the CHOOSE_START branch
        // parses back.
        tv_price_start_range.setText("￥" + leftSeekBar + " - " + rightSeekBar);
        leftSeek = leftSeekBar;
        rightSeek = rightSeekBar;
        seekBar.setProgress(leftSeekBar, rightSeekBar);
        //设置指示器文本的小数点位数
        seekBar.setIndicatorTextDecimalFormat("0￥");
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                //获取区域块
                if (!isFromUser){
                    leftSeek = (int) leftValue;
                    rightSeek = (int) rightValue;
                    tv_price_start_range.setText("￥" + leftSeek + " - " + rightSeek);

                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        //价格
        star.setStarOnClickListener(new HotelPriceAndStarView.PriceeViewOnClickListener() {
            @Override
            public void OnConfirmListener(String starData, String starNumber) {
                if (!TextUtils.isEmpty(starData)) {
                    BookingHotelActivity.this.starNumber = starNumber;
                    BookingHotelActivity.this.starData = starData;
                    price_tv.setText(starData);
                    price_tv.setTextColor(Color.parseColor("#de000000"));
                    setPriceVisibility(true);
                } else {
                    BookingHotelActivity.this.starNumber = null;
                    BookingHotelActivity.this.starData = null;
                    setPriceVisibility(false);
                    price_tv.setText(R.string.hotel_price);//价格
                    price_tv.setTextColor(Color.parseColor("#3d000000"));
                }
                // The pending range is applied even when it equals 0-1000, which removes any
                // earlier price filter while leaving the star text shown.
                leftSeekBar = leftSeek;
                rightSeekBar = rightSeek;
                if (leftSeek != 0 || rightSeek != 1000) {//最低和最高价格
                    setPriceVisibility(true);
                    // pic keeps the label text in the same "￥L - R" form that the CHOOSE_START
                    // branch later parses.
                    pic = tv_price_start_range.getText().toString().trim();
                    if (!TextUtils.isEmpty(starData)) {
                        price_tv.setText(pic + "," + BookingHotelActivity.this.starData);
                    } else {
                        price_tv.setTextColor(Color.parseColor("#de000000"));
                        price_tv.setText(pic);
                    }
                }
                PopMenuUtil.dismissPopMenu();
            }

            @Override
            public void OnClearListener() {
                leftSeek = 0;
                rightSeek = 1000;
                starNumber = null;
                starData = null;
                seekBar.setProgress(0, 1000);

            }
        });
        PopMenuUtil.showPopMenu(contentView, rl_price_star, null, Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        if (!RepeatedlyClickUtils.isNotFastClick())
            return;
        switch (v.getId()) {
            case R.id.tv_city:
                Intent intent_city = new Intent(BookingHotelActivity.this, CityListReplace2.class);
                intent_city.putExtra("start_type", 9);//打开选择城市的类型
                intent_city.putExtra("APPLY_DATE", apply);//传入申请单对象
                startActivityForResult(intent_city, REQUEST_CITY);
                break;
            case R.id.fl_location://定位
                // The status text is written first, so a search tapped during the fix is refused
                // by the check in the btn_search branch.
                tv_city.setText("正在获取当前位置");
                checkLocationPermissionAndLocate();
                break;
            case R.id.rl_day:
                Intent intent = new Intent(BookingHotelActivity.this, BookingHotelDateSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("simple_data", info);//获取朝起选择信息
                bundle.putSerializable("START_TYPE_LIMIT_DAYS", apply);//出发时间和返京时间的限制
                intent.putExtras(bundle);
                intent.putExtra("START_TYPE", 0);
                startActivityForResult(intent, CHOOSE_DATE);
                break;
            case R.id.rl_keyword:
                Intent intent_key_word = new Intent(BookingHotelActivity.this, BookingHotelKeywordActivity.class);
                // The keyword screen is scoped to the current city's depth path; the arrow icon
                // below opens the same screen the same way.
                intent_key_word.putExtra("depth_path", hotelCity.getDepthPath());
                startActivityForResult(intent_key_word, CHOOSE_KEY);
                break;
            case R.id.rl_price_star:
            case R.id.iv_arrow_price:
                showPriceStarPopWindow();
                break;
            case R.id.iv_arrow_key_words:
                Intent intent_key_words = new Intent(BookingHotelActivity.this, BookingHotelKeywordActivity.class);
                intent_key_words.putExtra("depth_path", hotelCity.getDepthPath());
                startActivityForResult(intent_key_words, CHOOSE_KEY);
                break;
            // Only the shown text and the flag are reset; keyWord keeps its data, but searchHotel
            // ignores it while isChangKeyWord is false.
            case R.id.iv_arrow_key_close:
                setKeyWordsVisibility(false);
                isChangKeyWord = false;
                break;
            case R.id.iv_arrow_price_close:
                // Same reset as the pop-up's clear, but applied directly to the active filter and
                // the price field.
                leftSeekBar = 0;
                rightSeekBar = 1000;
                starNumber = null;
                starData = null;
                setPriceVisibility(false);
                price_tv.setText(R.string.hotel_price);//价格
                price_tv.setTextColor(Color.parseColor("#3d000000"));
                break;
            case R.id.btn_search:
                // The two status texts written while locating or after a declined rationale are
                // refused with a toast; an empty field starts locating again instead of searching.
                if (!TextUtils.isEmpty(tv_city.getText())){
                    if (tv_city.getText().equals("定位失败") || tv_city.getText().equals("正在获取当前位置")){
                        Toast.makeText(getApplicationContext(),"请手动选择城市",Toast.LENGTH_SHORT).show();
                    }else{
                        searchHotel();
                    }
                }else {
                    checkLocationPermissionAndLocate();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_booking_hotel);
        // initView has to come before initDate, because initDate ends in dateForWeek, which writes
        // the date views.
        initView();
        checkLocationPermissionAndLocate();
        initDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Receives sticky String events; both String subscribers in this class get every such event. A
     * real keyword marks the keyword as changed and leaves nearby mode, starting location again if
     * it was on. An empty text or the hint text resets the keyword display.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hotelEventBus(String keyword) {
        if (keyword != null && !keyword.equals("") && !keyword.equals("关键字/位置/品牌/酒店名")) {
            isChangKeyWord = true;
            excludeLocation = false;
            if (isClickLocation) {
                isClickLocation = false;
                checkLocationPermissionAndLocate();
            }
            keyword_tv.setText(keyword);
            setKeyWordsVisibility(true);
        } else {
            isChangKeyWord = false;
            setKeyWordsVisibility(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEventBus(String msg){
        if (msg != null && !msg.equals("") && !msg.equals("关键字/位置/品牌/酒店名")){
            keyword_tv.setText(msg);
            setKeyWordsVisibility(true);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(KeyWordBean keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 500) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                autoLocateByAMap();
            } else {
                PermissionUtils.showSetting(this, getString(R.string.request_location_permission), getString(R.string.manul_offer_permission_for_auto_locate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, 501);
            }
        } else if (requestCode == 501) {//从设置页返回
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                autoLocateByAMap();
            } else {
                c_2.i("定位失败，请打开定位权限");
            }
        }
    }

    private boolean isKeyWordNotData = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results that carry data are handled; a cancelled picker leaves every
        // field as it was.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CITY://获取城市信息
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The picker returns the display text and a City2 or StateZone entity
                        // separately; the text is shown first and may be overwritten below.
                        String simpleCity = (String) bundle.getSerializable("simple_data");
                        tv_city.setText(simpleCity);
                        Serializable cityEntity = bundle.getSerializable("delivery_entity");
                        if (cityEntity != null && cityEntity instanceof City2) {
                            hotelCity = (City2) cityEntity;
                            System.out.println("hotelCity::" + hotelCity.toString());
                        } else if (cityEntity != null && cityEntity instanceof StateZone) {
                            System.out.println("hotelCity::" + hotelCity.toString());
                            StateZone s = (StateZone) cityEntity;

                            System.out.println("s::" + s.toString());

                            City2 city2 = new City2();
                            // For 北京, 重庆, 天津 and 上海 the depth path is cut to two segments and the
                            // second depth name is shown; e.g. depthPath "a,b,c" becomes "a,b" and
                            // depthName "P,Q,R" shows "Q".
                            if (s != null && (s.getDepthName().contains("北京") || s.getDepthName().contains("重庆") || s.getDepthName().contains("天津") || s.getDepthName().contains("上海"))) {
                                city2.setCityName(s.getName());
                                city2.setName(s.getName());
                                if (s.getDepthPath().split(",").length >= 2) {
                                    String[] split = s.getDepthPath().split(",");
                                    city2.setDepthPath(split[0] + "," + split[1]);
                                } else {
                                    city2.setDepthPath(s.getDepthPath());
                                }
                                System.out.println("s.getDepthPath()::" + s.getDepthPath() + "改变后的值：" + city2.getDepthPath());
                                city2.setHistroy(false);
                                hotelCity = city2;

                                String[] names = s.getDepthName().split(",");
                                tv_city.setText(names[1]);
                                hotelCity.setCityName(names[1]);
                                hotelCity.setName(names[1]);

                            } else {
                                //城市模式
                                city2.setCityName(s.getName());
                                city2.setName(s.getName());
                                System.out.println("s.getDepthPath()::" + s.getDepthPath());
                                if (s.getDepthPath().split(",").length >= 3) {
                                    String[] split = s.getDepthPath().split(",");
                                    city2.setDepthPath(split[0] + "," + split[1] + "," + split[2]);
                                } else {
                                    city2.setDepthPath(s.getDepthPath());
                                }
                                System.out.println("s.getDepthPath()::" + s.getDepthPath() + "改变后的值：" + city2.getDepthPath());
                                city2.setHistroy(false);
                                hotelCity = city2;

                                String[] names = s.getDepthName().split(",");
                                if (names.length > 3) {
                                    tv_city.setText(names[2]);
                                    hotelCity.setCityName(names[2]);
                                    hotelCity.setName(names[2]);
                                }
                            }

                        }


                        Gson gson = new Gson();
                        String json = gson.toJson(hotelCity);
                        ConsoleJsonPrintln.println(json, true);
                        // Choosing a city ends nearby mode and drops a chosen keyword, as keyword
                        // choices are scoped to the previous city's depth path.
                        isClickLocation = false;
                        if (isChangKeyWord) {
                            isChangKeyWord = false;
                            setKeyWordsVisibility(false);
                        }
                    }
                    break;
                case CHOOSE_DATE:
                    // The date picker returns its SelectDateInfo inside a nested bundle, both
                    // under "simple_data"; the new range then goes through dateForWeek like the
                    // startup dates.
                    Bundle bundle_date = data.getBundleExtra("simple_data");
                    info = bundle_date.getParcelable("simple_data");
                    startTime = info.getStartDate();
                    endTime = info.getEndDate();
                    dateForWeek(startTime, endTime);
                    break;
                case CHOOSE_KEY:
                    // The bean is stored even when its name is empty or the hint text; only a real
                    // name shows it and enables it through isChangKeyWord.
                    KeyWordBean keyword = (KeyWordBean) data.getSerializableExtra(KEYWORD_DATA);
                    if (keyword != null) {
                        keyWord = keyword;
                        if (keyword.getName() != null && !keyword.getName().equals("") && !keyword.getName().equals("关键字/位置/品牌/酒店名")) {
                            keyword_tv.setText(keyword.getName());
                            setKeyWordsVisibility(true);
                            isChangKeyWord = true;
                            if (isClickLocation) {//点击定位后在选择关键字
                                isClickLocation = false;
                                checkLocationPermissionAndLocate();
                            }
                        }
                    }
                    break;
                // Restores the whole form from the list screen's bundle, so filters changed there
                // carry over to the next search.
                case CHOOSE_START://开始查询酒店列表
                    Bundle bundle_start = data.getBundleExtra("bundle");
                    String star = bundle_start.getString(COMMON_PRICE_STAR_);//字符串描述
                    String number_star = bundle_start.getString(BookingHotelActivity.COMMON_PRICE_STAR_NUMBER);//数字描述
                    String price = bundle_start.getString(COMMON_PRICE_);
                    String keyword_title = bundle_start.getString(KEYWORD_TITLE);//关键字标题
                    String keyword_hotel_name = bundle_start.getString(KEYWORD_HOTEL_NAME);
                    String keyword_hotel_latitude = bundle_start.getString(KEYWORD_HOTEL_LATITUDE);
                    String keyword_hotel_longitude = bundle_start.getString(KEYWORD_HOTEL_LONGITUDE);
                    String keyword_hotel_id = bundle_start.getString(KEYWORD_HOTEL_ID);
                    String keyword_hotel_type_id = bundle_start.getString(KEYWORD_HOTEL_IDTYPE);
                    startTime = bundle_start.getLong("START_DATE");
                    endTime = bundle_start.getLong("END_DATE");
                    dateForWeek(startTime, endTime);
                    // Zone id and coordinates are kept mutually exclusive in keyWord; the
                    // coordinate block runs second, so when both arrive the coordinates win and
                    // the id is cleared.
                    if (keyword_hotel_id != null && keyword_hotel_type_id != null) {
                        keyWord.setIdType(keyword_hotel_type_id);
                        keyWord.setId(keyword_hotel_id);
                        keyWord.setLat(null);
                        keyWord.setLon(null);
                    }else{
                        keyWord.setId(null);
                        keyWord.setIdType(null);
                    }
                    if (keyword_hotel_longitude != null && keyword_hotel_latitude != null) {
                        keyWord.setLat(keyword_hotel_latitude);
                        keyWord.setLon(keyword_hotel_longitude);
                        keyWord.setId(null);
                        keyWord.setIdType(null);
                    } else {
                        keyWord.setLat(null);
                        keyWord.setLon(null);
                    }

                    if (keyword_hotel_name != null) {
                        keyWord.setName(keyword_hotel_name);
                    } else {
                        keyWord.setName(null);
                    }
                    // The title is only displayed; whether the keyword is sent still depends on
                    // isChangKeyWord, which this branch leaves unchanged.
                    if (keyword_title != null && !keyword_title.equals("") && !keyword_title.equals("关键字/位置/品牌/酒店名")) {
                        keyword_tv.setText(keyword_title);
                        setKeyWordsVisibility(true);
                    } else {
                        setKeyWordsVisibility(false);
                    }

                    if (star != null && !star.equals("")) {//星级
                        starData = star;
                        starNumber = number_star;
                        price_tv.setTextColor(Color.parseColor("#de000000"));
                        price_tv.setText(star);
                        setPriceVisibility(true);
                    } else {
                        starData = null;
                        starNumber = null;
                        setPriceVisibility(false);
                        price_tv.setTextColor(Color.parseColor("#3d000000"));
                        price_tv.setText(R.string.hotel_price);//价格
                    }
                    // The price uses the "￥L - R" form: the first part loses its leading currency
                    // sign before parsing, so "￥200 - 500" gives leftSeekBar 200 and rightSeekBar
                    // 500. The text is shown only when the range differs from 0-1000.
                    if (price != null && !price.equals("")) {
                        if (price.contains(" - ")) {//表示有价格数据
                            String[] split = price.split(" - ");
                            int substring = Integer.parseInt(split[0].substring(1));
                            int substring1 = Integer.parseInt(split[1]);
                            leftSeekBar = substring;
                            rightSeekBar = substring1;
                            if (substring != 0 || substring1 != 1000) {
                                pic = price;
                                price_tv.setTextColor(Color.parseColor("#de000000"));
                                price_tv.setText(price);
                                setPriceVisibility(true);
                            }

                        }
                    } else {
                        leftSeekBar = 0;
                        rightSeekBar = 1000;
                        // With no price, the price field is reset only when star is null; an empty
                        // star string was already reset by the star branch above.
                        if (star == null) {//如果星级也为空
                            setPriceVisibility(false);
                            price_tv.setTextColor(Color.parseColor("#3d000000"));
                            price_tv.setText(R.string.hotel_price);//价格
                        }
                    }
                    // When both are present, the combined text replaces the separate ones, in the
                    // same price-then-star order as the pop-up.
                    if (star != null && price != null && !star.equals("") && !price.equals("")) {
                        price_tv.setText(price + "," + star);
                        setPriceVisibility(true);
                    }
                    break;

            }
        }
    }

    /**
     * 过滤出现“中国”默认去掉的状况
     */
    public String filterCityName(String cityName) {
        // Returns the input unchanged unless it contains 中国; otherwise it rewrites the address
        // part after '-' into comma-separated levels. E.g. "中国-X省Y市Z区" gives "中国,X,Y,Z" and
        // "中国-Y市Z区" gives "中国,Y,Z". An input containing 中国 but no 市 falls through and is returned
        // as it is.
        String city = cityName;
        String cityNames = "中国";
        if (!cityName.contains(cityNames)) {//定位到的城市
            city = cityName;
        } else {//包含中国处理中国+省+城市
            if (cityName.contains("省") && cityName.contains("市")) { //国家+省+市+县
                String[] splitCity = cityName.split("-");
                //匹配省市
                int index = splitCity[1].indexOf("省");
                // Each level is the text between the previous marker and the next one, with the 省,
                // 市 and 区 characters themselves dropped.
                String s_province = splitCity[1].substring(0, index) + ",";
                int index1 = splitCity[1].indexOf("市");
                String s_scity = splitCity[1].substring(index + 1, index1) + ",";
                int index2 = splitCity[1].indexOf("区");
                String s_quCity = splitCity[1].substring(index1 + 1, index2);

                return "中国" + "," + s_province + s_scity + s_quCity;
            } else if (cityName.contains("市")) {//国家+市+区
                String[] splitCity = cityName.split("-");
                //匹配市
                int index = splitCity[1].indexOf("市");
                String s_city = splitCity[1].substring(0, index) + ",";
                int index1 = splitCity[1].indexOf("区");
                String s_quCity = splitCity[1].substring(index + 1, index1);
                return "中国" + "," + s_city + s_quCity;
            }

        }

        return city;
    }

}
