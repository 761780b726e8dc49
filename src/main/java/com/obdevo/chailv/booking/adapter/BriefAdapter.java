/*
 * Renders a hotel's detail page from one HotelDetailData given to the constructor, with one row
 * for each titleArr entry: position 0 is the brief with an embedded AMap map, position 1 is the
 * service facilities text and position 2 is the traffic information. Binding the brief row creates
 * the MapView with the saved bundle, centers the map on the hotel, places a single hotel marker,
 * installs this adapter as location source and opens HotelMapActivity when the map is tapped. A
 * successful location fix starts a reverse-geocode of the hotel's coordinates. A code-1000 result
 * stores the nearby POIs and animates the camera through doLocate. Tapping the phone text forwards
 * the hotel's number to an OnPhoneItemClickListener.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelDetailActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.HotelMapActivity;
import com.obdevo.chailv.booking.entity.HotelDetailData;
import com.obdevo.chailv.booking.entity.HotelListData;
import com.obdevo.chailv.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

//酒店详情：简介、服务配套、交通信息
public class BriefAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AMapLocationListener, LocationSource, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * View-type ids returned by getItemViewType; onCreateViewHolder and onBindViewHolder compare
     * against the literals 1, 2 and 3, so these values must stay equal to them.
     */
    private final int TYPT_SERVICE = 2;
    private final int TYPT_TRAFFIC = 3;
    /**
     * Nearby POIs from the latest code-1000 reverse-geocode, replaced by a new list each time.
     */
    private ArrayList<PoiItem> items = null;

    String TAG = "BriefAdapter";
    private int TYPT_BRIEF = 1;
    private Context context;
    private String[] titleArr;
    /**
     * Map of the most recently bound brief row; it is reassigned on each bind of position 0 and
     * used by doLocate.
     */
    private AMap aMap;
    /**
     * Created anew on each brief bind and null before it, so doSearch depends on the brief row
     * having been bound.
     */
    private GeocodeSearch search;
    /**
     * Non-null while location is active: activate creates it once, and deactivate stops it,
     * destroys it and clears the field.
     */
    private AMapLocationClient locationClient;
    /**
     * Together with latitude, holds the hotel's coordinates copied from the detail data on bind
     * and on each location fix, not the device's position.
     */
    private double longitude;
    private double latitude;
    private Marker locationMarker;
    /**
     * Kept so that a rebind can remove the previous marker before adding a new one.
     */
    private Marker hotelMarker;
    /**
     * Records which MapView has already had onCreate called, so rebinding the same holder skips a
     * second onCreate.
     */
    private MapView createdMapView;
    /**
     * Saved map state passed to MapView.onCreate; it is null if setBundleMap was never called.
     */
    private Bundle bundleMap;
    private OnPhoneItemClickListener itemClickListener;
    /**
     * Always a HotelDetailData, given the constructor's parameter type; it is stored as
     * Serializable and cast back where used.
     */
    private Serializable serializable;

    public BriefAdapter(Context context, String[] titleArr, HotelDetailData serializable) {
        this.context = context;
        this.titleArr = titleArr;
        this.serializable = serializable;
    }

    /**
     * Animates the camera to zoom 15.9 centered on the point and moves locationMarker there.
     */
    private void doLocate(double latitude, double longitude, String address) {
        LatLng target = new LatLng(latitude, longitude);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 15.9f));
        locationMarker.setPosition(target);
    }

    /**
     * Reverse-geocodes within a 300 m radius, using AMAP coordinates when CoordinateConverter
     * reports AMap data for the point and GPS otherwise; the query runs asynchronously.
     */
    private void doSearch(LatLonPoint latLng) {
        RegeocodeQuery query = new RegeocodeQuery(latLng, 300, CoordinateConverter.isAMapDataAvailable(latLng
                .getLatitude(), latLng.getLongitude()) ? GeocodeSearch.AMAP : GeocodeSearch.GPS);
        search.getFromLocationAsyn(query);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        try {

            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
                AMapLocationClientOption locationOption = new AMapLocationClientOption();
                locationClient.setLocationListener(this);
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                locationOption.setNeedAddress(true);
                locationClient.setLocationOption(locationOption);
                // 启动定位
                locationClient.startLocation();
            }
        } catch (Exception e) {
            Log.e("TAG", "activate: " + e.getMessage());
        }
    }

    @Override
    public void deactivate() {
        // The null check makes repeated calls harmless, and clearing the field lets a later
        // activate start a fresh client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public int getItemCount() {
        return titleArr == null ? 0 : titleArr.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 map to brief, service and traffic; any later position gets the
        // default type 0, which onCreateViewHolder serves with a traffic layout and
        // onBindViewHolder leaves unfilled.
        if (position == 0)
            return TYPT_BRIEF;
        else if (position == 1)
            return TYPT_SERVICE;
        else if (position == 2)
            return TYPT_TRAFFIC;
        else
            return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);

        // All three row types read the same detail object.
        final HotelDetailData detailData = (HotelDetailData) serializable;
        switch (itemViewType) {
            case 1://简介
                BriefViewHolder holder0 = (BriefViewHolder) holder;

                // The opening date is formatted with the pattern "yyyy年M月d日" plus a suffix, and
                // the room count gets a unit suffix.
                holder0.hotelOpenTime.setText(DateUtils.getCustomDate(detailData.getOpenTime(),"yyyy年M月d日")+"开业");
                holder0.hotelRoomCount.setText(detailData.getRoomCount() + "套");
                holder0.hotelName.setText(detailData.getHotelName());
                holder0.hotelAddress.setText(detailData.getAddress());
                holder0.hotelBrief.setText(detailData.getLongBrief());

                // Stored in fields so that the map setup below and later location callbacks use
                // the hotel's coordinates.
                latitude = detailData.getLat();
                longitude = detailData.getLon();
                // setBundleMap should be called before the first bind so the MapView gets its
                // saved state. This runs once for each MapView.
                if (createdMapView != holder0.mapView) {
                    holder0.mapView.onCreate(bundleMap);
                    createdMapView = holder0.mapView;
                }
                aMap = holder0.mapView.getMap();
                //设置缩放图标是否显示
                aMap.getUiSettings().setZoomControlsEnabled(false);
                // Registering this adapter as location source and then enabling my-location, as
                // below, is what makes the map call activate.
                aMap.setLocationSource(this);
                UiSettings uiSettings = aMap.getUiSettings();
                //隐藏定位按钮
                uiSettings.setMyLocationButtonEnabled(false);
                //设置logo位置
                uiSettings.setLogoPosition(2);
                aMap.setMyLocationEnabled(true);

                // 移动地图到指定位置
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 15f, 0, 0));
                // Jumps to zoom 15 without animation on first display; doLocate may later animate
                // to 15.9.
                aMap.moveCamera(cameraUpdate);


                // anchor(0.5, 1) places the bottom center of the icon on the hotel's coordinate,
                // so the pin's tip marks the spot.
                final MarkerOptions markerOptions = new MarkerOptions();
                // 自定义覆盖物位置
                markerOptions.position(new LatLng(latitude, longitude)).anchor(0.5f, 1)
                        .visible(true).draggable(false).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.hotel_location))
                        .zIndex(0);

                // Removing the old marker first keeps each rebind from stacking another hotel
                // marker.
                if (hotelMarker != null) {
                    hotelMarker.remove();
                }
                hotelMarker = aMap.addMarker(markerOptions);
                hotelMarker.showInfoWindow();

                try {
                    // The GeocodeSearch constructor can throw AMapException; if it does, the map
                    // click handler below is not installed and the error is only logged.
                    search = new GeocodeSearch(context);
                    aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {

                            Intent intent = new Intent(context, HotelMapActivity.class);
                            // The whole detail object is passed to HotelMapActivity under the
                            // CHOOSE_DETAILDATE key.
                            intent.putExtra(BookingHotelDetailActivity.CHOOSE_DETAILDATE, detailData);
                            context.startActivity(intent);

                        }
                    });

                } catch (AMapException e) {
                    Log.e("AMap", "Error: " + e.getMessage());
                }

                holder0.hotelTel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No callback runs when there is no listener or the phone is null; a
                        // non-null phone is converted with String.valueOf.
                        if (itemClickListener != null && detailData.getPhone() != null) {
                            itemClickListener.onPhoneItemClick(String.valueOf(detailData.getPhone()));
                        }
                    }
                });
                break;
            case 2://配套
                // The services text is set only when non-empty; otherwise the view keeps its
                // current text.
                if (!TextUtils.isEmpty(detailData.getBasisServiceSet())) {
                    ServiceViewHolder holder1 = (ServiceViewHolder) holder;
                    holder1.tvIntroduce.setText(detailData.getBasisServiceSet());
                }

                break;
            case 3://交通
                // Address and traffic guide are each set only when non-empty.
                TrafficViewHolder holder2 = (TrafficViewHolder) holder;
                if (!TextUtils.isEmpty(detailData.getAddress())) {
                    holder2.tvAddress.setText(detailData.getAddress());
                }
                if (!TextUtils.isEmpty(detailData.getTrafficGuide())) {
                    holder2.tvSurroundings.setText(detailData.getTrafficGuide());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 or 2, including the default 0, gets a traffic holder.
        if (viewType == 1) {
            //简介
            View view = LayoutInflater.from(context).inflate(R.layout.hitel_brief_item, parent, false);
            return new BriefViewHolder(view);

        } else if (viewType == 2) {
            //服务配套
            View view = LayoutInflater.from(context).inflate(R.layout.hitel_service_item, parent, false);
            return new ServiceViewHolder(view);
        } else {
            //交通
            View view = LayoutInflater.from(context).inflate(R.layout.hitel_traffic_item, parent, false);
            return new TrafficViewHolder(view);
        }

    }

    public void setBundleMap(Bundle bundleMap) {
        this.bundleMap = bundleMap;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                HotelDetailData serializable = (HotelDetailData) this.serializable;
                latitude = serializable.getLat();
                longitude = serializable.getLon();
                doSearch(new LatLonPoint(latitude, longitude));
            } else {
                Log.v("TAG", "locate failed " + aMapLocation.getErrorCode() +
                        " -+ " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {


        // Only result code 1000 with a non-null address is handled; other codes are ignored.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                items = new ArrayList<PoiItem>(regeocodeResult.getRegeocodeAddress().getPois());

                // The camera goes back to the hotel's stored coordinates, not to a point taken
                // from the geocode result.
                doLocate(latitude, longitude, regeocodeResult.getRegeocodeAddress().getFormatAddress());

            }

        }

    }

    public void setItemClickListener(OnPhoneItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 拨打电话的点击事件回调
     */
    public interface OnPhoneItemClickListener {
        void onPhoneItemClick(String phone);
    }

    /**
     * Holds the brief row's views, including the MapView that onBindViewHolder initializes once
     * per instance.
     */
    public class BriefViewHolder extends RecyclerView.ViewHolder {
        private final TextView hotelName;
        private final TextView hotelAddress;
        private final TextView hotelTel;
        private final MapView mapView;
        private final TextView hotelRoomCount;
        private final TextView hotelOpenTime;
        private final TextView hotelMore;
        private final TextView hotelBrief;

        public BriefViewHolder(View view) {
            super(view);
            mapView = (MapView) view.findViewById(R.id.hotel_introduce_map);
            hotelName = (TextView) view.findViewById(R.id.hotel_introduce_name);
            hotelAddress = (TextView) view.findViewById(R.id.hotel_introduce_address);
            hotelTel = (TextView) view.findViewById(R.id.hotel_introduce_tel);
            hotelOpenTime = (TextView) view.findViewById(R.id.hotel_introduce_opentime);
            hotelRoomCount = (TextView) view.findViewById(R.id.hotel_introduce_hotel_introduce_roomcount);
            hotelMore = (TextView) view.findViewById(R.id.hotel_introduce_more);
            hotelBrief = (TextView) view.findViewById(R.id.hotel_introduce_brief);
        }
    }

    /**
     * 酒店服务配套
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the single text view filled with the hotel's service facilities.
         */
        private final TextView tvIntroduce;

        public ServiceViewHolder(View view) {
            super(view);
            tvIntroduce = (TextView) view.findViewById(R.id.hotel_introduce_service);

        }
    }

    /**
     * 交通信息
     */
    public class TrafficViewHolder extends RecyclerView.ViewHolder {
        /**
         * The two value fields are filled on bind; the two title views are only looked up.
         */
        private final TextView tvAddress;
        private final TextView tvSurroundings;
        private final TextView titleAddress;
        private final TextView titleSurroundings;


        public TrafficViewHolder(View view) {

            super(view);
            titleAddress = (TextView) view.findViewById(R.id.hotel_introduce_traffic_tv);
            tvAddress = (TextView) view.findViewById(R.id.hotel_introduce_traffic_address);
            tvSurroundings = (TextView) view.findViewById(R.id.hotel_introduce_traffic_surroundings);
            titleSurroundings = (TextView) view.findViewById(R.id.hotel_introduce_traffic_surroundings_tv);

        }
    }
}
