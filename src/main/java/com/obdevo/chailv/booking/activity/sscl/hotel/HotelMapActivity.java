/*
 * Shows one hotel, passed in the starting intent as a HotelDetailData, on an AMap 2D map, with
 * buttons to return to the hotel, show the device position, and zoom in or out. onCreate reads the
 * hotel, wires the map and buttons, then centres the camera on the hotel and adds a marker whose
 * image is a bitmap of the name-and-address layout. Two location clients work side by side: the
 * map's own LocationSource client (activate, deactivate, onLocationChanged) feeds the my-location
 * dot, while a separate client started by the location button stores the latest coordinates in
 * fields for the next press. Tapping a marker hands the hotel's coordinates to the first installed
 * navigation app, checked in a fixed order. The overrides forward each lifecycle callback to the
 * MapView, which needs all of them.
 */
package com.obdevo.chailv.booking.activity.sscl.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.entity.HotelDetailData;
import com.obdevo.chailv.booking.entity.HotelListData;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图页面
 */
public class HotelMapActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, OnClickListener {
    /**
     * Taken from locationMapView in initView, so every later use depends on initView having run
     * first.
     */
    private AMap aMap;
    private MapView locationMapView;

    private Button location;
    private Button hotelLocation;
    private Button magnification;
    private Button resizing;
    private RouteSearch routeSearch;
    private GeocodeSearch geocodeSearch;
    private MarkerOptions markerOptions;
    private Marker marker;
    String TAG = "HotelMapActivity";
    /**
     * The initializer is replaced in onCreate by the intent extra, so this can be null if the
     * extra is missing; the hotel_location case checks for that.
     */
    private HotelDetailData hotelListData = new HotelDetailData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置为全屏
        setContentView(R.layout.activity_hotel_map);
        hotelListData = (HotelDetailData) getIntent().getSerializableExtra(BookingHotelDetailActivity.CHOOSE_DETAILDATE);
        // initView must run before moveToDefaultLocation because it assigns aMap and forwards
        // onCreate to the MapView.
        initView(savedInstanceState);
        initData();
        moveToDefaultLocation(hotelListData);
    }

    /**
     * Renders a detached view to a bitmap. Measuring with UNSPECIFIED lets the view take its
     * natural wrap-content size, layout gives it that size at the origin, and the drawing cache
     * then captures its pixels.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        // Without this layout pass the view keeps zero width and height, and the drawing cache has
        // nothing to capture.
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());

        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * Replaces any earlier tap client with a new one whose callback stores each successful
     * position and sets hasLocationFix. Results arrive asynchronously, so the caller in onClick
     * sees only positions from earlier presses, not the one just requested.
     */
    private void initLocationListener() {
        try {

            // Destroying the previous client first keeps repeated presses from leaving several
            // clients running, since onDestroy releases only the latest one.
            if (tapLocationClient != null) {
                tapLocationClient.onDestroy();
            }
            AMapLocationClient aMapLocationClient = new AMapLocationClient(
                    getApplicationContext());
            tapLocationClient = aMapLocationClient;
            aMapLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Log.i(TAG, "aMapLocation==null:" + (aMapLocation == null));
                    if (aMapLocation != null) {
                        // Error code 0 means success; other codes are only logged and leave the
                        // stored coordinates as they were.
                        if (aMapLocation.getErrorCode() == 0) {
                            Log.i(TAG, "aMapLocation:" + aMapLocation.getPoiName());
                            current_latitude = aMapLocation.getLatitude();
                            current_longitude = aMapLocation.getLongitude();
                            hasLocationFix = true;
                        } else {
                            //定位失败
                            Log.i(TAG, "location Error, ErrCode:"
                                    + aMapLocation.getErrorCode() + ", errInfo:"
                                    + aMapLocation.getErrorInfo());
                        }
                    }
                }
            });
            aMapLocationClient.startLocation();

        } catch (Exception e) {
            // A failure here is only logged; hasLocationFix keeps its value, so the button goes on
            // using the last stored position.
            Log.e("AMapLocationClient", "Error: " + e.getMessage());
        }
    }

    private void initView(Bundle savedInstanceState) {
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setTitleTextAppearance(this,R.style.TextAppearance_Title_Large);
        setTitle("",false);
        toolbar.setNavigationIcon(R.drawable.icon_check_in_back);
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setTitleTextAppearance(this,R.style.TextAppearance_Title_Large);
        locationMapView = (MapView) findViewById(R.id.hotel_map_line);
        locationMapView.onCreate(savedInstanceState);// 此方法必须重写
        location = (Button) findViewById(R.id.location);
        hotelLocation = (Button) findViewById(R.id.hotel_location);
        magnification = (Button) findViewById(R.id.magnification);
        resizing = (Button) findViewById(R.id.resizing);
        location.setOnClickListener(this);
        hotelLocation.setOnClickListener(this);
        magnification.setOnClickListener(this);
        resizing.setOnClickListener(this);
        // The map is fetched after locationMapView.onCreate, which the map view needs before its
        // map is used.
        aMap = locationMapView.getMap();

        UiSettings mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false); //隐藏默认的定位按钮
        mUiSettings.setLogoPosition(1);
        // Zoom is first set to 15 and then raised by 6, asking for 21; onCreate later calls
        // moveToDefaultLocation, which puts the camera at zoom 15 on the hotel.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(15);
        locationMapView.getMap().moveCamera(cameraUpdate);
        CameraUpdate mScale = CameraUpdateFactory.zoomBy(6);
        aMap.moveCamera(mScale);
        // Registering this activity as the LocationSource makes the map call activate when the
        // my-location layer is enabled in onClick, and deactivate when it is turned off.
        aMap.setLocationSource(this);// 设置定位监听
    }

    /**
     * 判断是否安装目标应用
     *
     * @param context     Context
     * @param packageName 目标应用安装包名
     * @return 是否安装目标应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        // Flag 0 asks for basic package info only, which is enough to read package names.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // Needs an exact match: "com.tencent.map" gives true only when that exact package is
        // installed. A null package list leaves the name list empty, so the result is false.
        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Centres the camera on the hotel at zoom 15 with tilt and bearing 0, then adds a marker whose
     * icon is the info-window layout filled with the hotel name and address. Each call adds
     * another marker and overwrites the marker field, so two presses without a clear leave two
     * markers on the same spot.
     */
    private void moveToDefaultLocation(HotelDetailData hotelListData) {

        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(hotelListData.getLat(), hotelListData.getLon()),
                15, 0, 0));
        aMap.moveCamera(mCameraUpdate);

        View view = ViewGroup.inflate(HotelMapActivity.this, R.layout.map_info_window, null);
        TextView title = (TextView) view.findViewById(R.id.hotel_name_map);
        TextView density = (TextView) view.findViewById(R.id.tv_address_map);
        title.setText(hotelListData.getHotelName());
        density.setText(hotelListData.getAddress());
        Bitmap icon = convertViewToBitmap(view);
        BitmapDescriptorFactory.fromView(view);

        MarkerOptions markerOptions = new MarkerOptions();  //创建一个MakerOption
        //MarkerOptions 是一个创建标记物的参数类
        //通过一些链式法则对MarkerOptions 进行参数指定
        markerOptions.position(new LatLng(hotelListData.getLat(), hotelListData.getLon())) //设置Maker坐标
                .anchor(0.5f, 1) //Maker图片和坐标的位置
                .visible(true)//Maker是否可见
                .draggable(false)//Maker 是否可拖拽
                .icon(BitmapDescriptorFactory.fromBitmap(icon))//自定义Maker 显示图片
                .zIndex(0.0f);//Maker z轴
        marker = aMap.addMarker(markerOptions);//添加Maker
        // The info window's view comes from the adapter that onStart installs.
        marker.showInfoWindow();
    }

    /**
     * Makes the same camera move as moveToDefaultLocation, but for a bare coordinate. No icon is
     * set on the options, so the marker uses the map's default icon. Only the location button
     * calls it, passing the last stored device position.
     */
    private void moveToDefaultPosition(HotelListData hotelListData) {
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(hotelListData.getLat(), hotelListData.getLon()),
                15, 0, 0));
        aMap.moveCamera(mCameraUpdate);

        LatLng latLng = new LatLng(hotelListData.getLat(), hotelListData.getLon());
        BitmapDescriptorFactory.fromResource(R.drawable.gps_point);

        MarkerOptions markerOptions = new MarkerOptions();  //创建一个MakerOption
        //MarkerOptions 是一个创建标记物的参数类
        //通过一些链式法则对MarkerOptions 进行参数指定
        markerOptions.position(latLng) //设置Maker坐标
                .anchor(0.5f, 1) //Maker图片和坐标的位置
                .visible(true)//Maker是否可见
                .draggable(false)//Maker 是否可拖拽
                .zIndex(0.0f);//Maker z轴
        marker = aMap.addMarker(markerOptions);
    }

    private void upBaiduMap(Context ctx, String name, double lat, double lon) {
        try {
            // The name is encoded, so a name containing '&', '|' or '#' cannot break the
            // parameters.
            String content = "intent://map/direction?" +
                    "destination=latlng:"
                    + lat + "," + lon + "|name:"
                    + Uri.encode(name) +        //终点
                    "&mode=driving&" +        //导航路线方式
                    "region=北京&" +
                    "src=新疆和田#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end";
            // The caller checks that the package is installed first, because starting an intent
            // for a missing app throws ActivityNotFoundException, not the caught
            // URISyntaxException.
            Intent intent = Intent.getIntent(content);
            startActivity(intent);
        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        }
    }

    /**
     * Builds a google.navigation URI from the coordinates and pins the intent to the Google Maps
     * package, so startActivity goes only to that app.
     */
    private void upGoogleMap(double lat, double lon) {
        Uri uri = Uri.parse("google.navigation:q=" + lat + "," + lon + ", + Sydney +Australia");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);

        it.setPackage("com.google.android.apps.maps");

        startActivity(it);
    }

    private void upMiniMap(Context ctx, String name, double lat, double lon) {
        try {
            String content = "androidamap://navi?sourceApplication=新疆和田&" +
                    "poiname="
                    + Uri.encode(name) + "&" +
                    "lat=" + lat + "&" +
                    "lon=" + lon + "&" +
                    "dev=0";
            Intent intent = Intent.getIntent(content);
            // Starts from the passed context, whereas upBaiduMap starts from the activity itself.
            ctx.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view and both location clients; mlocationClient is already null after
        // deactivate, hence the null checks.
        locationMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        if (null != tapLocationClient) {
            tapLocationClient.onDestroy();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        locationMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        locationMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the bundle that onCreate later passes back to
        // locationMapView.onCreate.
        locationMapView.onSaveInstanceState(outState);
    }

    /**
     * @see LocationSource#activate(LocationSource.OnLocationChangedListener)
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Stores the map's listener. A client is built, in high-accuracy mode with this activity
        // as callback, only when none exists; a second activate reuses the running client and just
        // swaps in the new listener.
        mListener = listener;
        try {
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                // 设置定位监听
                mlocationClient.setLocationListener(this);
                // 设置高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
                // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
                // 在定位结束后，在合适的生命周期调用onDestroy()方法
                // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
                mlocationClient.startLocation();
            }
        } catch (Exception e) {
            Log.e("AMapLocationClient", "Error: " + e.getMessage());
        }
    }

    /**
     * @see LocationSource#deactivate()
     */
    @Override
    public void deactivate() {
        // Dropping the listener first makes onLocationChanged ignore late results; the client is
        // stopped, destroyed and set to null so the next activate builds a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    public void initData() {
        // If a constructor throws AMapException, the error is logged and the fields from the
        // failed constructor onward stay null.
        try {
            routeSearch = new RouteSearch(this);
            geocodeSearch = new GeocodeSearch(this);

        } catch (AMapException e) {
            Log.e("GeocodeSearch", "Error: " + e.getMessage());
        }
    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Passes only successful results to the map listener, which moves the my-location dot.
        // Results arriving after deactivate are dropped because mListener is then null.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);
            } else {
                // Reached only for a non-null location with a non-zero error code, since the outer
                // check already excluded null.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("定位Amap" + "Err", errText);
            }
        }
    }

    /**
     * Latest successful device coordinates from the tap client; hasLocationFix gates them, so
     * their 0.0 defaults are never shown.
     */
    private double current_longitude;
    private double current_latitude;
    /**
     * True after the location button, false after the hotel button.
     */
    private boolean isLocation = false;
    private boolean hasLocationFix = false;
    /**
     * Created on each location press by initLocationListener, separate from mlocationClient.
     */
    private AMapLocationClient tapLocationClient;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 回到酒店标点的位置
            case R.id.hotel_location:
                isLocation = false;
                if (hotelListData != null) {
                    moveToDefaultLocation(hotelListData);
                }

                break;
            case R.id.location: {//定位
                // Clearing removes every marker, the hotel marker included; the hotel_location
                // button redraws it through moveToDefaultLocation.
                aMap.clear();
                initLocationListener();
                // This local shadows the hotelListData field, so the hotel data stays intact for
                // the hotel_location button. Before any fix has arrived, no move is made here.
                if (hasLocationFix) {
                    HotelListData hotelListData = new HotelListData();
                    hotelListData.setLat(current_latitude);
                    hotelListData.setLon(current_longitude);
                    moveToDefaultPosition(hotelListData);
                }

                // Sets up the my-location style with the gps_point icon.
                // setMyLocationEnabled(true) then calls activate, which starts mlocationClient and
                // feeds the dot through onLocationChanged.
                BitmapDescriptor des = BitmapDescriptorFactory.fromResource(R.drawable.gps_point);
                MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
                myLocationStyle.myLocationType(1);
                locationMapView.getMap().setMyLocationStyle(myLocationStyle);
                isLocation = true;
                aMap.getMapScreenMarkers().clear();
                myLocationStyle.myLocationIcon(des);
                aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
                myLocationStyle.showMyLocation(true);//默认true表示显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是true
            }
            break;
            case R.id.magnification:
                // 放大
                aMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.resizing:
                // 缩小
                aMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;
            default:
                break;
        }
    }

    /**
     * 定位声明对象
     */
    AMapLocationClient mlocationClient;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards results to it only
     * while it is set.
     */
    LocationSource.OnLocationChangedListener mListener;
    /**
     * 定位参数设置
     */
    AMapLocationClientOption mLocationOption;

    /**
     * Opens a driving route plan through the qqmap scheme with the start fields left empty, the
     * encoded name as destination and "lat,lon" as its coordinate; for example, lat 39.9 and lon
     * 116.4 give "tocoord=39.9,116.4".
     */
    public void toTencent(Context ctx, String name, double lat, double lon) {
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" +
                        Uri.encode(name) + "&tocoord=" + lat + "," + lon + "&policy=0&referer=appName")); ctx.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Installs the info-window adapter each time the activity starts. getInfoWindow always
        // returns a view, so the null from getInfoContents never takes effect.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            // 定制Marker点击时的弹出窗
            //此方法和 getInfoContents(Marker) 二选一使用，若同时使
            //用，则点击时只会弹出内容视图。
            //地图将根据返回值来构造弹出窗：
            //  如果返回值非空，则使用此View对象；
            public View getInfoWindow(final Marker marker) {
                // The layout is inflated once and reused for every marker; render reattaches the
                // click listener so the toast names the marker now shown.
                if (infoWindow == null) {
                    infoWindow = LayoutInflater.from(HotelMapActivity.this).inflate(
                            R.layout.map_info_window, null);
                }
                render(marker, infoWindow);
                return infoWindow;
            }

            //定制Marker点击时的弹出窗内容
            //此方法和 getInfoWindow(Marker) 二选一使用，如果
            //getInfoWindow(Marker) 返回 null，则使用此方法的返回值。
            //如果返回值非空，则使用此View对象；
            public View getInfoContents(Marker marker) {
                return null;
            }

            public void render(final Marker marker, View view) {
                // setOnClickListener replaces the earlier listener on the shared view, so only the
                // latest marker's id is captured.
                view.findViewById(R.id.line).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Toast.makeText(
                                HotelMapActivity.this, "line" + marker.getId(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Both checks run on every tap, and each one scans all installed packages.
                boolean isBaiDu = isAvilible(HotelMapActivity.this, "com.baidu.BaiduMap");

                boolean isTencent = isAvilible(HotelMapActivity.this, "com.tencent.map");

                // The order of preference is fixed: the qqmap package first, then Baidu, then the
                // AMap app; with none installed, nothing is launched. Whichever marker was tapped,
                // the destination is always the hotel from the intent.
                if (isTencent) {
                    toTencent(HotelMapActivity.this, hotelListData.getHotelName(), hotelListData.getLat(), hotelListData.getLon());
                } else if (isBaiDu) {
                    upBaiduMap(HotelMapActivity.this, hotelListData.getHotelName(), hotelListData.getLat(), hotelListData.getLon());
                } else if (isAvilible(HotelMapActivity.this, "com.autonavi.minimap")) {
                    upMiniMap(HotelMapActivity.this, hotelListData.getHotelName(), hotelListData.getLat(), hotelListData.getLon());
                }

                // Returning false lets the map go on with its default marker-click handling after
                // the launch attempt.
                return false;
            }
        });

        //信息窗口的点击事件

        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Fires on a tap of the info window itself, not the marker.
                Toast.makeText(HotelMapActivity.this, "点击了我的地点", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Info-window view created lazily in getInfoWindow and shared by all markers.
     */
    private View infoWindow;
}
