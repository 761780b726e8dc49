/*
 * Shows a paged list of hotels for one city and date range, and lets the user narrow it with
 * location, price, star, sort and keyword filters. The search criteria arrive as a sticky
 * HotelListRequestBody, and a sticky Apply, delivered by EventBus when onCreate registers. Every
 * filter handler changes that one shared requestBody and then calls initData. initData posts the
 * criteria as JSON and hands the returned page to HotelListAdapter. hotelKeyworData fills the
 * location drop-down from the city's hot-keyword data, and the date and keyword screens report
 * back through onActivityResult. On back, the current criteria are packed into a result bundle for
 * the calling screen.
 */
package com.obdevo.chailv.booking.activity.sscl.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.HotelService;
import com.obdevo.chailv.booking.activity.PriceeViewOnClickListener;
import com.obdevo.chailv.booking.adapter.DropMenuAdapter;
import com.obdevo.chailv.booking.adapter.HotelListAdapter;
import com.obdevo.chailv.booking.adapter.HotelTypeAdapter;
import com.obdevo.chailv.booking.entity.AirportBean;
import com.obdevo.chailv.booking.entity.AreaLocationDataBean;
import com.obdevo.chailv.booking.entity.BrandBean;
import com.obdevo.chailv.booking.entity.BusBean;
import com.obdevo.chailv.booking.entity.DistrictBean;
import com.obdevo.chailv.booking.entity.HotelDataBean;
import com.obdevo.chailv.booking.entity.HotelListData;
import com.obdevo.chailv.booking.entity.HotelListRequestBody;
import com.obdevo.chailv.booking.entity.KeyWordBean;
import com.obdevo.chailv.booking.entity.KeywordSearchBean;
import com.obdevo.chailv.booking.entity.LocationDataBean;
import com.obdevo.chailv.booking.entity.SubwayBean;
import com.obdevo.chailv.booking.entity.SubwayStationsBean;
import com.obdevo.chailv.booking.entity.TradeBean;
import com.obdevo.chailv.booking.entity.TrainBean;
import com.obdevo.chailv.booking.view.DropDownMenu;
import com.obdevo.chailv.booking.view.SearchView;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonBeanSubscriber;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.ColoredSwipe;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.CustomSpacingDecoration;
import com.obdevo.chailv.view.rangedate.RangeDateUtils;
import com.obdevo.chailv.view.rangedate.model.SelectDateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the drop-down menu's filter callback and as the price/star panel's click listener, so
 * menu selections land in onFilterDone and the OnConfirm/OnClear methods below.
 */
public class BookingHotelListActivity extends BaseActivity implements DropMenuAdapter.OnFilterDoneListener, PriceeViewOnClickListener {

    /**
     * Request code for the date-selection screen; onActivityResult matches it to reload with the
     * new check-in and check-out dates.
     */
    public static final int CHOOSE_LIST_DATE = 1;

    public static final String START_TYPE = "START_TYPE";
    /**
     * START_DATE and END_DATE are the keys under which the chosen dates go back to the caller in
     * the result bundle built by onBackPressed and OnBackClick.
     */
    public static final String START_DATE = "START_DATE";
    public static final String END_DATE = "END_DATE";
    //站内审批单
    public static String COMMON_HOTEL_ORDER = "hotel_order_apply";
    public static String TAG = "BookingHotelListActivity";

    ArrayList<Serializable> dropAreaList;
    /**
     * Groups shown in the location menu. initView puts the distance group at index 0, and dropData
     * appends subway, district, business area, bus, airport, train and brand groups after it.
     */
    ArrayList<LocationDataBean> dropLocationList = new ArrayList<LocationDataBean>();
    /**
     * 年月日
     */
    private long startTime, endTime;
    /**
     * Read from the launching intent; nothing else in this class reads it.
     */
    private int type;
    private SearchView search_bar;

    private HotelTypeAdapter recommendAdapter;

    private DropDownMenu dropMenu;
    private DropMenuAdapter dropMenuAdapter;
    //下拉菜单窗口数据
    private String[] hotelMenuArray;

    private LoadMoreRecyclerView recyclerView;
    private ColoredSwipe swipeRefresh;
    private HotelListAdapter adapter;

    //列表页面数据
    private HotelListData listData = new HotelListData();

    private HotelDataBean hotelCities;
    private SelectDateInfo info;
    private String inDate;
    private String outDate;
    private KeyWordBean keyWord = new KeyWordBean();
    private HotelListRequestBody requestBody;
    private Apply apply = new Apply();
    /**
     * Page number sent to the list API. It starts at 1, is reset to 1 whenever the filters change,
     * and is raised by one on each load-more.
     */
    private int currentPage = 1;
    private boolean isSort = false;
    private boolean isMenuDistance = false;
    /**
     * True once a keyword lookup came back empty. While set, load-more, refresh, sorting and
     * price/star changes skip the network call and show the empty message instead.
     */
    private boolean isKeyWordNotData;
    boolean isBreakfastTypeCheck = false;
    boolean isProductTypeCheck = false;
    /**
     * Tells the next list response whether to clear the adapter before setting the new rows.
     * Refresh sets it true and load-more sets it false.
     */
    boolean isFresh;
    //关键词
    private String searchKeyWord;
    private String starDataStr;
    /**
     * Display labels of the current price range and star filters. They restore the menu indicator
     * after the menu is rebuilt and are returned to the caller on back.
     */
    private String priceData, priceStar;
    private String price;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering first makes EventBus deliver any sticky HotelListRequestBody and Apply
        // posted before this screen opened. That is what can make requestBody non-null by the
        // check below; without a sticky body, no views or data are set up at all.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_booking_hotel_list);
        Intent intent = getIntent();
        // The extra is read with a fixed fallback of 231 when the caller did not supply it.
        type = intent.getIntExtra("start_type", 231);
        // initView must run before hotelKeyworData and itemClick, because both use dropMenu,
        // adapter, recyclerView and swipeRefresh, which are only looked up there.
        if (requestBody != null) {
            initView(requestBody);
            hotelKeyworData(requestBody);
            itemClick(requestBody);
            //关键字检索无数据不调用
            isKeyWordNotData = requestBody.isKeyWordNotData();
            // A caller that already knows its keyword search found nothing skips the first request
            // and shows the empty message straight away.
            if (!requestBody.isKeyWordNotData()) {
                initData(requestBody, 1);
            } else {
                recyclerView.setEmpty("暂无更多数据");
            }
        }
    }

    /**
     * 加载所有的列表数据
     */
    private void initData(HotelListRequestBody requestBody, int position) {
        // Builds the request JSON. companyId, depthPath and the two dates are always sent; every
        // other criterion is added only when it holds a real value, so null or empty fields leave
        // the server's default for that filter.
        JsonObject object = new JsonObject();
        // The company id comes from the Apply delivered by applyEventBus. Before that event
        // arrives it comes from the empty Apply created at field declaration.
        object.addProperty("companyId", apply.getCompanyId());
        object.addProperty("depthPath", requestBody.getDepthPath());
        object.addProperty("checkinDate", requestBody.getCheckinDate());
        object.addProperty("checkoutDate", requestBody.getCheckoutDate());
        if (requestBody.getSortAscOrDesc() != null && !requestBody.getSortAscOrDesc().equals("")) {//升序或降序
            object.addProperty("sortAscOrDesc", requestBody.getSortAscOrDesc());
        }
        if (requestBody.getSortField() != null && !requestBody.getSortField().equals("")) {
            object.addProperty("sortField", requestBody.getSortField());
        }

        if (requestBody.getProductType() != null && !requestBody.getProductType().equals("")) {//PREPAY在线,IPAY到店
            object.addProperty("productType", requestBody.getProductType());
        }
        if (requestBody.getBreakfastFlag() != null && !requestBody.getBreakfastFlag().equals("")) {//有早无早
            object.addProperty("breakfastFlag", requestBody.getBreakfastFlag());
        }
        // A radius of 0 counts as no radius. onActivityResult sets 0 to drop the distance limit
        // for typed keywords.
        if (requestBody.getRadius() != null && requestBody.getRadius() != 0) {//半径
            object.addProperty("radius", requestBody.getRadius());
        }

        if (requestBody.getLongitude() != null && requestBody.getLatitude() != null && !requestBody.getLongitude().equals("") && !requestBody.getLatitude().equals("")) {//当前位置
            object.addProperty("latitude", requestBody.getLatitude());
            object.addProperty("longitude", requestBody.getLongitude());
        }

        if (requestBody.getHotelName() != null && !requestBody.getHotelName().equals("")) {//关键字搜索
            object.addProperty("hotelName", requestBody.getHotelName());
        }

        if (requestBody.getDistrictZoneId() != null && !requestBody.getDistrictZoneId().equals("")) {//行政区域
            object.addProperty("districtZoneId", requestBody.getDistrictZoneId());
        }

        if (requestBody.getBusinessZoneId() != null && !requestBody.getBusinessZoneId().equals("")) {//商圈
            object.addProperty("businessZoneId", requestBody.getBusinessZoneId());
        }

        if (requestBody.getStars() != null && !requestBody.getStars().equals("")) {
            object.addProperty("stars", requestBody.getStars());
        }

        // Both bounds must be non-null and not both zero. For example, start 200 and end 500 are
        // sent, while start 0 and end 0 send neither.
        if (requestBody.getRoomPriceStart() != null && requestBody.getRoomPriceEnd() != null
                && !(requestBody.getRoomPriceStart() == 0 && requestBody.getRoomPriceEnd() == 0)) {
            object.addProperty("roomPriceStart", requestBody.getRoomPriceStart());
            object.addProperty("roomPriceEnd", requestBody.getRoomPriceEnd());
        }
        // Added after hotelName, so while the keyword title is still the current keyword it
        // replaces hotelName in the JSON. The placeholder prompt text never counts as a keyword.
        if (requestBody.getKeywordTitle() != null && !requestBody.getKeywordTitle().equals("关键字/位置/品牌/酒店名") && requestBody.getKeywordTitle().equals(searchKeyWord)) {
            object.addProperty("hotelName", requestBody.getKeywordTitle());
        }

        // Requests page number position with 50 hotels per page, runs the call on the IO scheduler
        // and delivers results on the main thread. The subscription is kept in subscriptions so
        // the base activity can manage it.
        Subscription subscription = NetUtils.getInstance(this).
                getHotelPlatformRetrofit().create(HotelService.class)
                .getHotelList(position, 50, object).
                        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading text as the list's empty view and starts the refresh spinner
                // until onNext, onCompleted or onError ends it.
                recyclerView.setEmpty(getString(R.string.message_loading));
                onStartRequest(getString(R.string.message_loading));
            }

            @Override
            public void onNext(CommonBean commonBean) {
                super.onNext(commonBean);
                onEndRequest();
                // An empty or missing page returns before clearing the adapter, so rows already
                // shown stay visible and only the empty text is updated.
                if (commonBean.getData() == null || commonBean.getData().getAsJsonArray().size() == 0) {
                    recyclerView.setEmpty("暂无更多数据");
                    return;
                }
                // Refresh clears the old rows only now, after a non-empty page has arrived.
                if (isFresh) {
                    adapter.clear();
                }
                ArrayList<HotelListData> listBean = gson.fromJson(commonBean.getData(), new TypeToken<List<HotelListData>>() {
                }.getType());
                if (listBean.size() > 0) {
                    // Sorts only the hotels of this one page by lowest price; rows already loaded
                    // from earlier pages are not reordered.
                    if (requestBody.getSortAscOrDesc() != null && !requestBody.getSortAscOrDesc().equals("")) {//按最低价排序
                        if (requestBody.getSortAscOrDesc().equals("DESC")) {
                            // With "DESC" the comparator puts the smaller price first. For
                            // example, lowest prices 300, 150 and 200 come out as 150, 200, 300.
                            Collections.sort(listBean, new Comparator<HotelListData>() {
                                @Override
                                public int compare(HotelListData o1, HotelListData o2) {
                                    long price1 = o1.getLowestPrice();
                                    long price2 = o2.getLowestPrice();
                                    if (price1 == price2) {
                                        return 0;
                                    } else if (price1 < price2) {
                                        return -1;
                                    } else {
                                        return 1;
                                    }

                                }
                            });
                        } else if (requestBody.getSortAscOrDesc().equals("ASC")) {
                            // With "ASC" the comparator puts the larger price first. For example,
                            // 300, 150 and 200 come out as 300, 200, 150.
                            Collections.sort(listBean, new Comparator<HotelListData>() {
                                @Override
                                public int compare(HotelListData o1, HotelListData o2) {
                                    long price1 = o1.getLowestPrice();
                                    long price2 = o2.getLowestPrice();
                                    if (price1 == price2) {
                                        return 0;
                                    } else if (price1 < price2) {
                                        return 1;
                                    } else {
                                        return -1;
                                    }
                                }
                            });
                        }
                    }
                } else {
                    recyclerView.setEmpty("暂无更多数据");
                }
                // Hands the parsed and sorted page to the adapter; how it merges with rows already
                // present is decided by HotelListAdapter.
                adapter.setData(listBean);
            }

            @Override
            public void onSuccess(CommonBean commonBean) {
                onEndRequest();
            }

            @Override
            public void onCompleted() {
                onEndRequest();
            }

            // A network or parse failure stops the spinner and replaces the empty view text with
            // the default error response string.
            @Override
            public void onError(Throwable e) {
                onEndRequest();
                recyclerView.setEmpty(getString(R.string.default_response));
            }

            @Override
            public void onException(Throwable e) {

            }
        });
        subscriptions.add(subscription);
    }

    /**
     * 下拉列表toast规格,地点,品牌
     */
    private void hotelKeyworData(HotelListRequestBody requestBody) {
        // Fetches the city's hot-keyword data for depthPath. On success it rebuilds the location
        // menu; errors and exceptions are ignored, so the menu keeps only the distance group from
        // initView.
        Subscription subscribe = NetUtils.getInstance(this).
                getHotelPlatformRetrofit().create(HotelService.class)
                .getHotKeyWord(requestBody.getDepthPath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {

                    @Override
                    public void onNext(CommonBean commonBean) {
                        if (commonBean == null) return;
                        // Only a response code of 0 is treated as usable data; anything else
                        // leaves the current menu untouched.
                        if (commonBean.getRc() == 0) {
                            hotelCities = gson.fromJson(commonBean.getData(), new TypeToken<HotelDataBean>() {
                            }.getType());
                            if (hotelCities != null) {//下拉框数据内容
                                dropData(hotelCities);

                                // A new adapter replaces the one made in initView, so the menu now
                                // carries the full location list and the saved star label.
                                dropMenuAdapter = new DropMenuAdapter(BookingHotelListActivity.this, hotelMenuArray, BookingHotelListActivity.this);
                                dropMenuAdapter.setpriceStarData(priceStar);
                                dropMenuAdapter.setLocationData(dropLocationList);
                                dropMenu.setMenuAdapter(dropMenuAdapter);
                                // Restores tab 1's label from the saved filters. For example,
                                // price "￥200 - 500" and star label "S" give "￥200 - 500,S";
                                // either one alone is shown by itself.
                                if (priceData != null && priceStar != null) {
                                    dropMenu.setPositionIndicatorText(1, priceData + "," + priceStar);
                                } else if (priceData != null) {
                                    dropMenu.setPositionIndicatorText(1, priceData);
                                } else if (priceStar != null) {
                                    dropMenu.setPositionIndicatorText(1, priceStar);
                                }

                            }

                        }
                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onException(Throwable e) {

                    }
                });
        subscriptions.add(subscribe);
    }

    /**
     * 下拉菜单控件数据
     */
    private void dropData(HotelDataBean hotelCities) {

        // Holds every keyword category from the response in one flat list, in the order subway,
        // district, business area, bus, train, airport, brand.
        dropAreaList = new ArrayList<>();
        if (hotelCities != null) {
            dropAreaList.addAll(hotelCities.getSUBWAY());
            dropAreaList.addAll(hotelCities.getDISTRICT());
            dropAreaList.addAll(hotelCities.getTRADE());
            dropAreaList.addAll(hotelCities.getBUS());
            dropAreaList.addAll(hotelCities.getTRAIN());
            dropAreaList.addAll(hotelCities.getAIRPORT());
            dropAreaList.addAll(hotelCities.getBRAND());
        }

        //距离位置
        String[] hotelLocationArray = getResources().getStringArray(R.array.hotel_menu_location);
        //地铁号线
        if (hotelCities.getSUBWAY().size() > 0) {
            // A subway line becomes one area entry whose nested list holds its stations. Picking a
            // station reaches onFilterDone as bean2, with that station's coordinates.
            ArrayList<AreaLocationDataBean> areaLocationList = new ArrayList<AreaLocationDataBean>();
            ArrayList<SubwayStationsBean> areaLocationStationList = new ArrayList<SubwayStationsBean>();
            LocationDataBean areaList = new LocationDataBean();
            // Sorts the response's own subway list in place by line number before the menu entries
            // are built, so the menu lists lines in numeric order.
            sortById(hotelCities.getSUBWAY());
            for (SubwayBean subway : hotelCities.getSUBWAY()) {
                AreaLocationDataBean locationBean = new AreaLocationDataBean();
                locationBean.setAreaName(subway.getLineName());
                locationBean.setSpecificLocationList(subway.getSubwayStations());
                areaLocationList.add(locationBean);
            }
            // hotel_menu_location is indexed by position; this method uses indices 1 to 7 and
            // initView uses index 0, so the array needs at least eight entries.
            areaList.setLocationTypeName(hotelLocationArray[1]);
            areaList.setAreaLocationList(areaLocationList);
            dropLocationList.add(areaList);
        }
        //行政区域
        if (hotelCities.getDISTRICT().size() > 0) {
            ArrayList<AreaLocationDataBean> areaLocationList2 = new ArrayList<AreaLocationDataBean>();
            LocationDataBean areaList2 = new LocationDataBean();
            for (DistrictBean district : hotelCities.getDISTRICT()) {
                AreaLocationDataBean locationBean2 = new AreaLocationDataBean();
                locationBean2.setAreaName(district.getAreaName());
                // District entries carry an id tagged "districtZoneId"; onFilterDone and onEvent
                // use this tag to decide which request field receives the id.
                locationBean2.setId(district.getId());
                locationBean2.setIdType("districtZoneId");
                locationBean2.setSpecificLocationList(null);
                areaLocationList2.add(locationBean2);
            }
            areaList2.setLocationTypeName(hotelLocationArray[2]);
            areaList2.setAreaLocationList(areaLocationList2);
            dropLocationList.add(areaList2);
        }
        //商圈
        if (hotelCities.getTRADE().size() > 0) {
            ArrayList<AreaLocationDataBean> areaLocationList3 = new ArrayList<AreaLocationDataBean>();
            LocationDataBean areaList3 = new LocationDataBean();
            for (TradeBean trade : hotelCities.getTRADE()) {
                AreaLocationDataBean locationBean3 = new AreaLocationDataBean();
                locationBean3.setAreaName(trade.getAreaName());
                locationBean3.setId(trade.getId());
                locationBean3.setIdType("businessZoneId");
                locationBean3.setSpecificLocationList(null);
                areaLocationList3.add(locationBean3);
            }
            areaList3.setLocationTypeName(hotelLocationArray[3]);
            areaList3.setAreaLocationList(areaLocationList3);
            dropLocationList.add(areaList3);
        }
        //公交站
        if (hotelCities.getBUS().size() > 0) {
            ArrayList<AreaLocationDataBean> areaLocationList4 = new ArrayList<AreaLocationDataBean>();
            LocationDataBean areaList4 = new LocationDataBean();
            for (BusBean bus : hotelCities.getBUS()) {
                AreaLocationDataBean locationBean4 = new AreaLocationDataBean();
                locationBean4.setAreaName(bus.getName());
                // Bus, airport and train entries carry coordinates as strings and no id, so
                // selecting one goes down the latitude/longitude branch of onFilterDone with a
                // 5000 radius.
                locationBean4.setLat(String.valueOf(bus.getBaiduLat()));
                locationBean4.setLon(String.valueOf(bus.getBaiduLon()));
                locationBean4.setSpecificLocationList(null);
                areaLocationList4.add(locationBean4);
            }
            areaList4.setLocationTypeName(hotelLocationArray[4]);
            areaList4.setAreaLocationList(areaLocationList4);
            dropLocationList.add(areaList4);
        }
        //机场
        if (hotelCities.getAIRPORT().size() > 0) {
            ArrayList<AreaLocationDataBean> areaLocationList5 = new ArrayList<AreaLocationDataBean>();
            LocationDataBean areaList5 = new LocationDataBean();
            for (AirportBean airport : hotelCities.getAIRPORT()) {
                AreaLocationDataBean locationBean5 = new AreaLocationDataBean();
                locationBean5.setAreaName(airport.getName());
                locationBean5.setLat(String.valueOf(airport.getBaiduLat()));
                locationBean5.setLon(String.valueOf(airport.getBaiduLon()));
                locationBean5.setSpecificLocationList(null);
                areaLocationList5.add(locationBean5);
            }
            areaList5.setLocationTypeName(hotelLocationArray[5]);
            areaList5.setAreaLocationList(areaLocationList5);
            dropLocationList.add(areaList5);
        }
        //火车站
        if (hotelCities.getTRAIN().size() > 0) {
            ArrayList<AreaLocationDataBean> areaLocationList6 = new ArrayList<AreaLocationDataBean>();
            LocationDataBean areaList6 = new LocationDataBean();
            for (TrainBean train : hotelCities.getTRAIN()) {
                AreaLocationDataBean locationBean6 = new AreaLocationDataBean();
                locationBean6.setAreaName(train.getName());
                locationBean6.setLat(String.valueOf(train.getBaiduLat()));
                locationBean6.setLon(String.valueOf(train.getBaiduLon()));
                locationBean6.setSpecificLocationList(null);
                areaLocationList6.add(locationBean6);
            }
            areaList6.setLocationTypeName(hotelLocationArray[6]);
            areaList6.setAreaLocationList(areaLocationList6);
            dropLocationList.add(areaList6);
        }
        //品牌
        if (hotelCities.getBRAND().size() > 0) {
            ArrayList<AreaLocationDataBean> areaLocationList7 = new ArrayList<AreaLocationDataBean>();
            LocationDataBean areaList7 = new LocationDataBean();
            for (BrandBean brand : hotelCities.getBRAND()) {
                AreaLocationDataBean locationBean7 = new AreaLocationDataBean();
                locationBean7.setAreaName(brand.getBrandName());
                locationBean7.setId(brand.getId());
                // Brand entries are tagged "businessZoneId", so picking a brand sets the request's
                // businessZoneId the same way a business-area pick does.
                locationBean7.setIdType("businessZoneId");
                locationBean7.setSpecificLocationList(null);
                areaLocationList7.add(locationBean7);
            }
            areaList7.setLocationTypeName(hotelLocationArray[7]);
            areaList7.setAreaLocationList(areaLocationList7);
            dropLocationList.add(areaList7);
        }
    }

    /**
     * Orders subway lines by the digits in their names, so that numeric order beats text order.
     */
    public static void sortById(List<SubwayBean> list) {
        //集合指定自定义排序
        Collections.sort(list, new Comparator<SubwayBean>() {
            @Override
            public int compare(SubwayBean o1, SubwayBean o2) {
                // Strips every non-digit, so "S1号线" yields "1" and a name without digits yields an
                // empty string.
                Pattern p = Pattern.compile("[^0-9]");
                Matcher m = p.matcher(o1.getLineName());
                String digitalId = m.replaceAll("").trim();//9号线中的9
                Matcher n = p.matcher(o2.getLineName());
                String digitalName = n.replaceAll("").trim();//9号线中的9
                if (!TextUtils.isEmpty(digitalId) && !TextUtils.isEmpty(digitalName)) {
                    return Integer.compare(Integer.parseInt(digitalId), Integer.parseInt(digitalName));
                }
                // If either name has no digits, the digit strings are compared as text. An empty
                // string sorts before any digits, so "APM线" ("") comes before "1号线" ("1").
                return digitalId.compareToIgnoreCase(digitalName);//不分大小写
            }
        });

    }

    private void initView(HotelListRequestBody requestBody) {
        // Sets up every view this screen uses and fills in the date and city from requestBody.
        // Nearly all other methods dereference the views looked up here.
        search_bar = findViewById(R.id.hotel_search_bar);
        // A start time of 0 means no dates were passed. In that case startTime and endTime stay 0,
        // and the back result and detail screen get no dates.
        if (requestBody.getStartTime() != 0 && requestBody.getStartTime() != 0) {
            startTime = requestBody.getStartTime();
            endTime = requestBody.getEndTime();
            dateForWeek(requestBody.getStartTime(), requestBody.getEndTime());
            //回显列表页 日历选择
            info = RangeDateUtils.Companion.getDefaultSelectDate();
            // Starts from the default calendar selection and overwrites its start, end and hour
            // dates, so the date picker opens on the dates already in use.
            info.setEndDate(endTime);
            info.setStartDate(startTime);
            info.setHourDate(startTime);
        }
        search_bar.setVisibility(true);
        search_bar.setActivity(this);
        // When the search is based on the device location, the bar shows the location name instead
        // of the city name.
        if (requestBody.isLocate()) {
            search_bar.setCityText(requestBody.getLocateName());
        } else {
            search_bar.setCityText(requestBody.getCityName());
        }
        if (requestBody.getHotelName() != null) {
            search_bar.setDataText(requestBody.getHotelName(), false);
        }


        // Wires the search bar's back, date and keyword areas to their handlers.
        search_bar.setOnItemClickSearchView(new SearchView.OnItemClickSearchView() {
            @Override
            public void OnBackClick() {
                // Builds the same result bundle as onBackPressed but only sets it as the result
                // without finishing, so the screen stays open.
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                if (keyWord != null) {
                    if (keyWord.getLon() != null && keyWord.getLat() != null && !keyWord.getLon().equals("") && !keyWord.getLat().equals("")) {//经纬度
                        mBundle.putString("keyword_hotel_latitude", keyWord.getLat());
                        mBundle.putString("keyword_hotel_longitude", keyWord.getLon());
                    }
                    if (keyWord.getName() != null && !keyWord.getName().equals("")) {//关键字
                        mBundle.putString("keyword_hotel_name", keyWord.getName());
                    }
                    if (keyWord.getId() != null && !keyWord.getId().equals("")) {
                        mBundle.putString("keyword_hotel_id", keyWord.getId());
                    }
                    if (keyWord.getIdType() != null && !keyWord.getIdType().equals("")) {
                        mBundle.putString("keyword_hotel_idtype", keyWord.getIdType());
                    }
                }
                if (search_bar.getDataText() != null && !search_bar.getDataText().equals("")) {//关键字title
                    mBundle.putString("keyword_title", search_bar.getDataText());
                }
                if (priceStar != null && (!priceStar.equals(""))) {//星级
                    mBundle.putString("pricestar_number", requestBody.getStars());
                    mBundle.putString("pricestar", priceStar);
                } else {
                    mBundle.putString("pricestar", priceStar);
                }
                if (priceData != null && !priceData.equals("￥0 - 1000")) {//价格拖动
                    mBundle.putString("priceSeek", priceData);
                }
                if (startTime != 0 && endTime != 0) {
                    mBundle.putLong(START_DATE, startTime);
                    mBundle.putLong(END_DATE, endTime);
                }
                intent.putExtra("bundle", mBundle);
                setResult(RESULT_OK, intent);
            }

            @Override
            public void OnDataViewClick() {
                // Passes the current selection and the Apply to the date picker; its answer comes
                // back to onActivityResult under CHOOSE_LIST_DATE.
                Intent intent = new Intent(BookingHotelListActivity.this, BookingHotelDateSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("simple_data", info);
                bundle.putSerializable("START_TYPE_LIMIT_DAYS", apply);
                intent.putExtras(bundle);
                intent.putExtra("START_TYPE", 0);
                startActivityForResult(intent, CHOOSE_LIST_DATE);
            }

            @Override
            public void OnEditTextViewClick() {
                //关键字搜索页面
                String depthPath = requestBody.getDepthPath();
                // The keyword screen needs the city's depthPath, so the tap does nothing until
                // requestBody has one. Its answer returns under request code 3.
                if (depthPath != null) {
                    Intent intent = new Intent(BookingHotelListActivity.this, BookingHotelKeywordActivity.class);
                    intent.putExtra("depth_path", depthPath);
                    startActivityForResult(intent, 3);
                }
            }
        });

        //消息通知
        TextView tvNotification = findViewById(R.id.tv_notification);
        // The stored preference value is a JSON object; its "orderSelectionPage" text, when
        // present and non-empty, is shown as a notice above the list, otherwise the notice is
        // hidden.
        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("orderPlatformNotice");
        if (keyValue != null && !TextUtils.isEmpty(keyValue.getValue())) {
            Gson gson = new Gson();
            JsonObject entity = gson.fromJson(keyValue.getValue(), JsonObject.class);
            // has() is checked first because get() on a missing key yields null and getAsString
            // would then fail.
            if (entity.has("orderSelectionPage") && !TextUtils.isEmpty(entity.get("orderSelectionPage").getAsString()) && entity != null) {
                tvNotification.setVisibility(View.VISIBLE);
                tvNotification.setText(entity.get("orderSelectionPage").getAsString());
            } else {
                tvNotification.setVisibility(View.GONE);
            }
        } else {
            tvNotification.setVisibility(View.GONE);
        }

        swipeRefresh = findViewById(R.id.hotel_list_swipe_refresh);
        recyclerView = findViewById(R.id.hotel_list_rv);

        // Vertical list with a small padding on the top, left and right of each item, plus an
        // extra bottom padding set through the decoration.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CustomSpacingDecoration decoration = new CustomSpacingDecoration();
        decoration.setTop(getResources().getDimensionPixelOffset(R.dimen.common_padding_small));
        decoration.setLeft(getResources().getDimensionPixelOffset(R.dimen.common_padding_small));
        decoration.setRight(getResources().getDimensionPixelOffset(R.dimen.common_padding_small));
        decoration.setExtraBottom(getResources().getDimensionPixelOffset(R.dimen.common_padding_small));
        decoration.setExtraPosition(-1);
        recyclerView.addItemDecoration(decoration);
        // The adapter starts with no data; rows only appear when initData's response calls
        // setData.
        adapter = new HotelListAdapter(this, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.background_check_in, null));

        // A horizontal strip of recommendation types built from the hotel_recommend string array.
        String[] recommendArray = getResources().getStringArray(R.array.hotel_recommend);
        recommendAdapter = new HotelTypeAdapter(this, recommendArray);
        RecyclerView recommend = findViewById(R.id.drop_down_recommend);

        recommend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recommend.setAdapter(recommendAdapter);

        //初始化距离
        String[] hotelLocationArray = getResources().getStringArray(R.array.hotel_menu_location);
        // Each entry of hotel_list_distance becomes a selectable distance. onFilterDone later
        // parses these labels into a radius, so they must end in "m" or "km" to take effect.
        String[] hotelDistanceArray = getResources().getStringArray(R.array.hotel_list_distance);
        ArrayList<AreaLocationDataBean> areaLocationList = new ArrayList<AreaLocationDataBean>();
        for (String distance : hotelDistanceArray) {
            AreaLocationDataBean locationBean = new AreaLocationDataBean();
            locationBean.setAreaName(distance);
            locationBean.setSpecificLocationList(null);
            areaLocationList.add(locationBean);
        }
        LocationDataBean areaList = new LocationDataBean();
        areaList.setLocationTypeName(hotelLocationArray[0]);
        areaList.setAreaLocationList(areaLocationList);
        // Added first so the distance group stays at index 0 of the menu, ahead of the groups
        // dropData appends later.
        dropLocationList.add(areaList);
        //下拉菜单初始化
        hotelMenuArray = getResources().getStringArray(R.array.hotel_menu);

        dropMenu = findViewById(R.id.dropDownMenu);
        // A provisional adapter holding only the distance group. hotelKeyworData replaces it once
        // the city data arrives.
        dropMenuAdapter = new DropMenuAdapter(this, hotelMenuArray, this);
        dropMenuAdapter.setLocationData(dropLocationList);
        dropMenu.setMenuAdapter(dropMenuAdapter);

    }

    private void itemClick(HotelListRequestBody requestBody) {
        // Hooks up row clicks, load-more and pull-to-refresh. All three use the requestBody
        // captured here, which is the same object the filter handlers change.
        adapter.setListOnClickItem(new HotelListAdapter.HotelListOnClickItem() {
            @Override
            public void setClickListItem(HotelListData hotelListData, int position) {
                if (requestBody != null) {
                    // The Apply is posted as a sticky event so the detail screen can pick it up
                    // when it registers. Dates are passed only when both are set.
                    EventBus.getDefault().postSticky(apply);
                    Intent intent = new Intent(BookingHotelListActivity.this, BookingHotelDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    if (startTime != 0 && endTime != 0) {
                        mBundle.putLong("indate", startTime);
                        mBundle.putLong("outdate", endTime);
                    }
                    intent.putExtra("BookingHotelDateId", hotelListData.getId());
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
        // Load-more requests the next page and leaves the current rows in place, because isFresh
        // is false.
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                if (!isKeyWordNotData) {
                    // currentPage is never set to 0 in this class, so each load-more raises the
                    // page. For example, after the first page (1) the next call asks for page 2.
                    if (!(currentPage == 0 && adapter.getItemCount() == 0)) {
                        currentPage++;
                    }
                    isFresh = false;
                    initData(requestBody, currentPage);

                } else {
                    onEndRequest();
                    recyclerView.setEmpty("暂无更多数据");
                }
            }
        });

        // Pull-to-refresh resets currentPage and re-requests page 1, and a non-empty result
        // clears the list first.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isKeyWordNotData) {
                    isFresh = true;
                    currentPage = 1;
                    // isFresh stays true after this call until a load-more sets it back, so a
                    // later filter-driven load also clears the adapter.
                    initData(requestBody, currentPage);
                } else {
                    onEndRequest();
                    recyclerView.setEmpty("暂无更多数据");
                }

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * 年月日
     */
    private void dateForWeek(long startTime, long endTime) {
        // Converts both times with DateUtils.getAccountDate into the check-in and check-out
        // strings the list API expects, and shows them as "M月d日" in the search bar. It needs
        // requestBody and search_bar to be set.
        inDate = DateUtils.getAccountDate(startTime);
        outDate = DateUtils.getAccountDate(endTime);
        requestBody.setCheckinDate(inDate);

        requestBody.setCheckoutDate(outDate);
        String starTimeDate = DateUtils.getCustomDate(startTime, "M月d日");
        String endTimeDate = DateUtils.getCustomDate(endTime, "M月d日");
        // The two display strings are the same dates shown in a shorter form, separate from the
        // request format.
        search_bar.setDateText(starTimeDate, endTimeDate);

    }

    /**
     * 关键词搜索
     */
    private void keywordSearchData(String editContent) {
        // Looks up keyword matches for editContent in the current city, then picks one match to
        // filter by and reloads page 1.
        KeywordSearchBean keywordSearchBean = new KeywordSearchBean();
        keywordSearchBean.setDepthPath(requestBody.getDepthPath());
        keywordSearchBean.setKeyword(editContent);

        Subscription subscription = NetUtils.getInstance(this).
                getHotelPlatformRetrofit().create(HotelService.class)
                .getHotKeyWordQuery(keywordSearchBean).
                        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {
                            @Override
                            public void onStart() {
                                super.onStart();
                                recyclerView.setEmpty(getString(R.string.message_loading));
                                onStartRequest(getString(R.string.message_loading));
                            }

                            @Override
                            public void onSuccess(CommonBean commonBean) {
                                onEndRequest();
                            }

                            @Override
                            public void onCompleted() {
                                onEndRequest();
                            }

                            @Override
                            public void onError(Throwable e) {
                                onEndRequest();
                                recyclerView.setEmpty(getString(R.string.default_response));
                            }

                            @Override
                            public void onException(Throwable e) {

                            }

                            @Override
                            public void onNext(CommonBean commonBean) {
                                onEndRequest();
                                if (commonBean.getData() == null) {
                                    recyclerView.setEmpty("暂无更多数据");
                                    return;
                                }
                                // Only a response code of 0 is parsed; any other code leaves the
                                // list and the filters as they were.
                                if (commonBean.getRc() == 0) {
                                    ArrayList<KeyWordBean> listKeywordData = gson.fromJson(commonBean.getData(),
                                            new TypeToken<ArrayList<KeyWordBean>>() {
                                            }.getType());
                                    //判断是否有数据
                                    if (listKeywordData.size() > 0) {
                                        //优先位置关键字检索
                                        isKeyWordNotData = false;
                                        // Takes the first match of type "3" and searches around
                                        // its coordinates. For types ["1","2","3"] the third match
                                        // is used and the loop stops.
                                        for (int i = 0; i < listKeywordData.size(); i++) {
                                            if (listKeywordData.get(i).getType().equals("3")) {
                                                KeyWordBean keyWordBean = listKeywordData.get(i);
                                                requestBody.setLatitude(keyWordBean.getLat());
                                                requestBody.setLongitude(keyWordBean.getLon());
                                                requestBody.setKeyType(keyWordBean.getType());
                                                initData(requestBody, 1);
                                                break;
                                            } else if (i == (listKeywordData.size() - 1) && ((!listKeywordData.get(i).getType().equals("3")))) {
                                                // Reached only at the last index when no match was
                                                // type "3". Then the first match's name becomes the
                                                // hotel name. For example, types ["1","2"] use match
                                                // 0's name.
                                                KeyWordBean mKeyWordBean = listKeywordData.get(0);
                                                requestBody.setKeyType(mKeyWordBean.getType());
                                                requestBody.setHotelName(mKeyWordBean.getName());
                                                initData(requestBody, 1);
                                            }
                                        }

                                    } else {//没有检索到,无数据
                                        // No matches clears the keyword location and name and sets
                                        // isKeyWordNotData, which blocks later load-more, refresh,
                                        // sort and price reloads.
                                        requestBody.setLatitude("");
                                        requestBody.setLongitude("");
                                        requestBody.setHotelName("");
                                        recyclerView.setEmpty("暂无更多数据");
                                        isKeyWordNotData = true;
                                    }
                                }
                            }
                        });
        subscriptions.add(subscription);
    }

    /**
     * 支付方式及早餐筛选
     */
    private void typeItemClick(String typeName, HotelListRequestBody body, boolean isChecked, int position) {
        // Maps the pay-type and breakfast labels onto the request: online payment becomes
        // productType "PREPAY", pay at hotel "IPAY", with breakfast breakfastFlag "Y", without
        // breakfast "N". It only changes body and sends no request.
        if (typeName.equals("在线付款")) {
            if (isChecked) {
                if (!isProductTypeCheck) {
                    isProductTypeCheck = true;
                }
                body.setProductType("PREPAY");
            } else {
                // Unchecking sets the field to null, so initData leaves it out and the filter is
                // dropped.
                body.setProductType(null);
            }
        } else if (typeName.equals("到店付款")) {
            if (isChecked) {
                if (isProductTypeCheck) {
                    isProductTypeCheck = false;
                }
                body.setProductType("IPAY");
            } else {
                body.setProductType(null);
            }
        } else if (typeName.equals("含早")) {
            if (isChecked) {
                if (!isBreakfastTypeCheck) {
                    isBreakfastTypeCheck = true;
                }
                body.setBreakfastFlag("Y");
            } else {
                body.setBreakfastFlag(null);
            }
        } else if (typeName.equals("不含早")) {
            if (isChecked) {
                if (isBreakfastTypeCheck) {
                    isBreakfastTypeCheck = false;
                }
                body.setBreakfastFlag("N");
            } else {
                body.setBreakfastFlag(null);
            }
        }
    }

    /**
     * 关键词数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(KeyWordBean keyWordBean) {
        // Applies a keyword chosen elsewhere: it resets to page 1, clears the rows, writes the
        // keyword into requestBody and reloads. As a sticky subscriber it also fires at
        // registration if such an event was posted earlier.
        keyWord = keyWordBean;
        currentPage = 1;
        adapter.clear();
        // A keyword name becomes the hotel name filter and is shown in the search bar.
        if (keyWord.getName() != null) {

            requestBody.setHotelName(keyWord.getName());
            searchKeyWord = keyWord.getName();
            //关键词显示
            search_bar.setDataText(keyWord.getName(), false);
        }
        if (keyWord.getLon() != null && keyWord.getLat() != null) {
            requestBody.setLatitude(keyWord.getLat());
            requestBody.setLongitude(keyWord.getLon());
            requestBody.setBusinessZoneId("");
            requestBody.setDistrictZoneId("");
        }
        // Runs after the coordinate step, so a keyword with both an id and coordinates ends up
        // filtering by zone, with latitude and longitude cleared. Only the matching zone field is
        // kept; the other is blanked.
        if (keyWord.getId() != null) {
            if (keyWord.getIdType().equals("districtZoneId")) {
                requestBody.setDistrictZoneId(keyWord.getId());
                requestBody.setBusinessZoneId("");
            } else if (keyWord.getIdType().equals("businessZoneId")) {
                requestBody.setBusinessZoneId(keyWord.getId());
                requestBody.setDistrictZoneId("");
            }
            requestBody.setLatitude("");
            requestBody.setLongitude("");
        }
        // currentPage was just reset, so this always requests page 1.
        initData(requestBody, currentPage);
    }


    /**
     * 列表页面下拉框数据
     */
    @Override
    public void onFilterDone(int position, AreaLocationDataBean bean1, SubwayStationsBean bean2, String areaName, String stations, String code, String priceStar, String priceData, String sortBy, String title) {
        // Handles a drop-down selection. Only the first matching branch runs: distance or
        // location, then subway station, then sort, then price/star. Each changes requestBody and
        // reloads. Any real selection first closes the menu, clears the rows and resets to page 1.
        if (areaName != null || stations != null || priceStar != null || priceData != null || title != null) {
            if (adapter != null) {
                dropMenu.close();
                adapter.clear();
                currentPage = 1;
            }
        }
        // A distance or location pick. The picked label is shown on that menu tab.
        if (stations != null) {//距离位置
            isMenuDistance = true;
            dropMenu.setPositionIndicatorText(position, stations);
            // Turns the distance label into metres. For example, "3km" keeps "3" and appends "000"
            // to give 3000, and "500m" gives 500. Labels without "m" leave the radius unchanged.
            if (stations.contains("m")) {
                if (stations.contains("km")) {
                    String stationsData = stations.substring(0, stations.indexOf("km")) + "000";
                    requestBody.setRadius(Integer.valueOf(stationsData));
                } else {
                    String stationsData = stations.substring(0, stations.indexOf("m"));
                    requestBody.setRadius(Integer.valueOf(stationsData));
                }
            }
            if (bean1 != null) {
                // A bus, train or airport entry searches around its coordinates with a fixed 5000
                // radius, replacing any radius parsed above, and clears both zone filters.
                if (bean1.getLat() != null && bean1.getLon() != null) {//经纬度
                    requestBody.setLatitude(bean1.getLat());
                    requestBody.setLongitude(bean1.getLon());
                    requestBody.setRadius(5000);
                    requestBody.setBusinessZoneId("");
                    requestBody.setDistrictZoneId("");

                } else if ((requestBody.getLatitude() == null && requestBody.getLongitude() == null)
                        || requestBody.getBusinessZoneId() == null
                        || (requestBody.getDistrictZoneId() == null
                        && requestBody.getCurrentLatitude() != null && requestBody.getCurrentLongitude() != null)) {//无位置条件时使用定位
                    // With no location filter in place, the search falls back to the device's
                    // current position, but only while requestBody reports location mode.
                    if (requestBody.isLocate()) {
                        requestBody.setLatitude(requestBody.getCurrentLatitude());
                        requestBody.setLongitude(requestBody.getCurrentLongitude());
                        requestBody.setBusinessZoneId("");
                        requestBody.setDistrictZoneId("");
                    }
                } else if ((requestBody.getLatitude() != null && requestBody.getLongitude() != null) || requestBody.getBusinessZoneId() != null || requestBody.getDistrictZoneId() != null) {
                    // The same fallback applies when every location field exists but holds an
                    // empty string, that is, when an earlier step cleared them.
                    if (requestBody.getLatitude().equals("") && requestBody.getLongitude().equals("")
                            && requestBody.getBusinessZoneId().equals("") && requestBody.getDistrictZoneId().equals("")) {
                        if (requestBody.getCurrentLatitude() != null && requestBody.getCurrentLongitude() != null) {
                            if (requestBody.isLocate() && requestBody.isLocate()) {
                                requestBody.setLatitude(requestBody.getCurrentLatitude());
                                requestBody.setLongitude(requestBody.getCurrentLongitude());
                                requestBody.setBusinessZoneId("");
                                requestBody.setDistrictZoneId("");
                            }
                        }

                    }
                } else {
                    requestBody.setLatitude("");
                    requestBody.setLongitude("");
                }

                // A district or business-area (or brand) entry filters by its id under the field
                // named by idType. It overrides anything set above by clearing the coordinates.
                if (bean1.getId() != null) {//行政区域或商圈
                    if (bean1.getIdType().equals("districtZoneId")) {
                        requestBody.setDistrictZoneId(bean1.getId());
                        requestBody.setBusinessZoneId("");
                    } else if (bean1.getIdType().equals("businessZoneId")) {
                        requestBody.setBusinessZoneId(bean1.getId());
                        requestBody.setDistrictZoneId("");
                    }
                    requestBody.setLatitude("");
                    requestBody.setLongitude("");
                }

            }
            // This reload does not check isKeyWordNotData, unlike the sort and price branches
            // below.
            initData(requestBody, currentPage);
            return;
        }
        // A subway station searches within 5000 of the station's coordinates and drops any zone
        // filter.
        if (areaName != null && bean2 != null) {//地铁位置
            dropMenu.setPositionIndicatorText(position, areaName);
            requestBody.setLatitude(String.valueOf(bean2.getBaiduLat()));
            requestBody.setLongitude(String.valueOf(bean2.getBaiduLon()));
            requestBody.setRadius(5000);
            requestBody.setBusinessZoneId("");
            requestBody.setDistrictZoneId("");
            initData(requestBody, currentPage);
            isMenuDistance = true;
            return;
        }
        // A sort choice stores sortBy as the ASC/DESC flag that initData sends and that decides
        // the in-page price ordering.
        if (title != null && !title.equals("")) {//排序
            requestBody.setSortAscOrDesc(sortBy);
            dropMenu.setPositionIndicatorText(position, title);
            if (!isKeyWordNotData) {
                initData(requestBody, currentPage);
            }
            return;
        }
        // Price and star values always arrive together from the price/star panel.
        if (priceData != null && priceStar != null) {//价格星级
            // An empty value or the full default range "￥0 - 1000" means no price filter: both
            // bounds are set to null so initData leaves them out, and the tab shows its default
            // title.
            if (priceData.equals("") || priceData.equals("￥0 - 1000")) {
                dropMenu.setPositionIndicatorText(position, "价格星级");
                this.priceData = "";
                requestBody.setRoomPriceStart(null);
                requestBody.setRoomPriceEnd(null);
            } else {
                //价格
                if (priceData.contains(" - ")) {
                    this.priceData = priceData;
                    dropMenu.setPositionIndicatorText(position, priceData);
                    // Parses a label such as "￥200 - 500": splitting on " - " gives "￥200" and
                    // "500", and substring(1) drops the currency sign, giving 200 and 500.
                    String prices[] = priceData.split(" - ");
                    int starPrice = Integer.parseInt(prices[0].substring(1));
                    int endPrice2 = Integer.parseInt(prices[1]);
                    requestBody.setRoomPriceStart(starPrice);
                    requestBody.setRoomPriceEnd(endPrice2);
                }
            }
            // A non-empty star label stores the matching code as the stars filter. An empty one
            // clears the stars filter and the saved label.
            if (!priceStar.equals("")) {
                requestBody.setStars(code);
                this.priceStar = priceStar;
                dropMenu.setPositionIndicatorText(position, priceStar);
            } else if (priceStar.equals("")) {
                if (priceData.equals("") && priceData.equals("￥0 - 1000")) {
                    dropMenu.setPositionIndicatorText(position, "价格星级");
                }
                requestBody.setStars("");
                this.priceStar = "";
            }
            // With both a non-default price and a star label set, the tab shows them together,
            // separated by a comma, before reloading.
            if (!priceData.equals("") && !priceData.equals("￥0 - 1000") && !priceStar.equals("")) {
                dropMenu.setPositionIndicatorText(position, priceData + "," + priceStar);
                if (!isKeyWordNotData) {
                    initData(requestBody, currentPage);
                }
                return;
            }
            if (!isKeyWordNotData) {
                initData(requestBody, currentPage);
            }
            return;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    protected void onStartRequest(String message) {
        // Only starts the refresh spinner; onEndRequest stops it and ends the load-more state.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        // Also called by load-more and refresh when nothing is requested, so the spinner and the
        // load-more footer are always released.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        recyclerView.loadSuccess();
    }

    @Override
    protected void onNoMore() {
        // Marks the list as fully loaded and stops the spinner if it is running.
        recyclerView.loadNomore();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the current keyword, location, star, price and dates to the calling screen under
        // fixed keys, then closes, so the caller can reopen the list with the same criteria.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        if (keyWord != null) {
            if (keyWord.getLon() != null && keyWord.getLat() != null && !keyWord.getLon().equals("") && !keyWord.getLat().equals("")) {//经纬度
                mBundle.putString("keyword_hotel_latitude", keyWord.getLat());
                mBundle.putString("keyword_hotel_longitude", keyWord.getLon());
            }
            if (keyWord.getName() != null && !keyWord.getName().equals("")) {//关键字
                mBundle.putString("keyword_hotel_name", keyWord.getName());
            }
            if (keyWord.getId() != null && !keyWord.getId().equals("")) {
                mBundle.putString("keyword_hotel_id", keyWord.getId());
            }
            if (keyWord.getIdType() != null && !keyWord.getIdType().equals("")) {
                mBundle.putString("keyword_hotel_idtype", keyWord.getIdType());
            }
        }
        if (search_bar.getDataText() != null && !search_bar.getDataText().equals("")) {//关键字title
            mBundle.putString("keyword_title", search_bar.getDataText());
        }
        // The star code is sent only with a non-empty label, but "pricestar" is always put, so the
        // caller also learns when the star filter was cleared.
        if (priceStar != null && (!priceStar.equals(""))) {//星级
            mBundle.putString("pricestar_number", requestBody.getStars());
            mBundle.putString("pricestar", priceStar);
        } else {
            mBundle.putString("pricestar", priceStar);
        }
        // A price at the full default range is left out, so the caller sees no price filter.
        if (priceData != null && !priceData.equals("￥0 - 1000")) {//价格拖动
            mBundle.putString("priceSeek", priceData);
        }
        if (startTime != 0 && endTime != 0) {
            mBundle.putLong(START_DATE, startTime);
            mBundle.putLong(END_DATE, endTime);
        }
        intent.putExtra("bundle", mBundle);
        setResult(RESULT_OK, intent);
        // setResult runs before finish so the caller receives the bundle.
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void applyEventBus(Apply apply) {
        // A null event keeps the current Apply. Its companyId is sent with every list request, and
        // the Apply is forwarded to the date picker and the detail screen.
        if (apply != null) {
            this.apply = apply;
        }
    }

    /**
     * 列表请求参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEventBus(HotelListRequestBody requestBody1) {
        // Takes the caller's request body as the shared criteria object and seeds the saved labels
        // from it. It also copies location and name into keyWord, so going back without changes
        // returns the same filter.
        if (requestBody1 != null) {
            requestBody = requestBody1;
            // Star and price labels carried in the body become the saved labels that the menu
            // indicator and the back result use.
            if (requestBody.getStarData() != null) {
                priceStar = requestBody.getStarData();
            }
            if (requestBody.getPic() != null) {
                priceData = requestBody.getPic();
            }
            if (requestBody.getKeywordTitle() != null) {
                searchKeyWord = requestBody.getKeywordTitle();
            }
            if (requestBody.getHotelName() != null) {
                keyWord.setName(requestBody.getHotelName());
            }
            // The district check runs after the business-area check, so when the body holds both
            // ids keyWord ends up typed as "districtZoneId".
            if (requestBody.getBusinessZoneId() != null) {
                keyWord.setIdType("businessZoneId");
                keyWord.setId(requestBody.getBusinessZoneId());
            }
            if (requestBody.getDistrictZoneId() != null) {
                keyWord.setIdType("districtZoneId");
                keyWord.setId(requestBody.getDistrictZoneId());
            }
            // Coordinates are copied only when both are present.
            if (requestBody.getLatitude() != null && requestBody.getLongitude() != null) {
                keyWord.setLat(requestBody.getLatitude());
                keyWord.setLon(requestBody.getLongitude());
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled screens and results without data.
        if (data == null || resultCode != RESULT_OK) return;
        switch (requestCode) {
            case CHOOSE_LIST_DATE://日历
                // The date picker nests its selection in a bundle under "simple_data". The new
                // range is written into requestBody by dateForWeek, and the list restarts from
                // page 1.
                Bundle bundle = data.getBundleExtra("simple_data");
                info = bundle.getParcelable("simple_data");
                startTime = info.getStartDate();
                endTime = info.getEndDate();
                dateForWeek(startTime, endTime);
                currentPage = 1;
                adapter.clear();
                // The list was just cleared, so this request replaces the rows entirely.
                initData(requestBody, 1);
                break;
            case 3://关键字搜索页面
                // Applies the keyword picked on the keyword screen, then resets to page 1 with an
                // empty list before reloading.
                KeyWordBean keyWordBean = (KeyWordBean) data.getSerializableExtra("keyword_data");
                if (keyWordBean != null) {
                    keyWord = keyWordBean;
                    currentPage = 1;
                    adapter.clear();
                    if (keyWordBean.getName() != null && !keyWordBean.getName().equals("")) {
                        searchKeyWord = keyWordBean.getName();
                        search_bar.setDataText(keyWordBean.getName(), false);
                        // The name becomes the hotel name filter only for type "1" or an untyped
                        // keyword; other types just show the name in the search bar.
                        if (keyWordBean.getType() != null) {
                            if (keyWordBean.getType().equals("1")) {
                                requestBody.setHotelName(keyWordBean.getName());
                            }
                        } else {
                            requestBody.setHotelName(keyWordBean.getName());
                        }
                    }
                    if (keyWordBean.getType() != null && !keyWordBean.getType().equals("")) {
                        requestBody.setKeyType(keyWordBean.getType());
                    }
                    //经纬度
                    if (keyWordBean.getLat() != null && keyWordBean.getLon() != null) {
                        // A keyword with coordinates searches around that point and clears the
                        // name and zone filters. The radius is 5000 for an untyped keyword and 0,
                        // meaning no radius sent, for a typed one.
                        requestBody.setLongitude(keyWordBean.getLon());
                        requestBody.setLatitude(keyWordBean.getLat());
                        // The 0 for typed keywords lets the server use its own radius, since
                        // initData sends none for 0.
                        if (keyWordBean.getType() == null) {
                            requestBody.setRadius(5000);
                        } else {
                            requestBody.setRadius(0);
                        }
                        requestBody.setHotelName("");
                        requestBody.setBusinessZoneId("");
                        requestBody.setDistrictZoneId("");

                    } else {
                        // Without coordinates, the distance limit and location filter are dropped.
                        requestBody.setRadius(0);
                        requestBody.setLongitude("");
                        requestBody.setLatitude("");
                    }
                    //行政区域或商圈
                    if (keyWordBean.getId() != null) {
                        // An id with a known idType filters by that zone only; the coordinates and
                        // hotel name are cleared. keyWord was assigned this same bean above, so
                        // its id is the one used.
                        if (keyWordBean.getIdType() != null) {
                            if (keyWordBean.getIdType().equals("districtZoneId")) {
                                requestBody.setDistrictZoneId(keyWord.getId());
                                requestBody.setBusinessZoneId("");
                            } else if (keyWordBean.getIdType().equals("businessZoneId")) {
                                requestBody.setBusinessZoneId(keyWord.getId());
                                requestBody.setDistrictZoneId("");
                            }
                            requestBody.setLatitude("");
                            requestBody.setLongitude("");
                            requestBody.setHotelName("");
                        }
                    } else {
                        requestBody.setBusinessZoneId("");
                        requestBody.setDistrictZoneId("");
                    }
                    // currentPage is 1 at this point, so this fetches the first page of the new
                    // keyword search.
                    initData(requestBody, currentPage);
                }
                break;
        }
    }

    @Override
    public void onConfirmClick() {
        // The panel's confirm button only closes the menu; the selection itself reaches
        // onFilterDone.
        dropMenu.close();
    }

    @Override
    public void onStarSeekBarClick() {
        // Gives the panel back the saved star and price labels so it reopens with the earlier
        // selection. Nothing is passed when neither has been set.
        if (priceData!=null||priceStar!=null){
            dropMenuAdapter.setStarData(priceStar,priceData);
        }
    }

    @Override
    public void OnClearListener() {
        // Passes this activity back to the adapter as its star click listener, so later panel
        // clicks reach the callbacks here.
        dropMenuAdapter.setStarOnClick(this);
    }

    @Override
    public void OnConfirmListener(String beginPrice) {
        // A null value clears the stars filter to an empty string, which initData then leaves out.
        if (beginPrice!=null){
            requestBody.setStars(beginPrice);
        }else {
            requestBody.setStars("");
        }
        // Like onFilterDone, it clears the adapter and resets currentPage before requesting page 1.
        currentPage = 1;
        adapter.clear();
        initData(requestBody, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call at the start of onCreate, so sticky events are no longer
        // delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
