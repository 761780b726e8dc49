/*
 * Shows one month of the user's check-ins as a map with one marker, a count line and a list
 * grouped by day, newest day first. On start, and after a year and month are confirmed in the
 * picker dialog, loadData requests that month's range from the staff service, converts each point
 * to map coordinates, groups the entries by day and hands them to the list adapter. Tapping a list
 * entry moves the marker there. After each load the marker goes to the first returned entry, and a
 * reverse geocode on that point re-centres the camera when the lookup succeeds.
 */
package com.obdevo.chailv.toolkit.checkin;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.view.decoration.CustomSpacingDecoration;
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;

import rx.schedulers.Schedulers;

/**
 * 签到记录 页面
 */
public class CheckInHistoryActivity extends BaseActivity implements CheckInHistoryAdapter.OnChildClickListener,GeocodeSearch.OnGeocodeSearchListener
{
    private TextView tvEmpty;
    private TextView tvDate;
    private TextView tvCount;

    private MapView mapView;
    private AMap aMap;
    private MarkerOptions markerOptions;
    /**
     * Created once in onCreate and then only moved, shown or hidden.
     */
    private Marker marker;
    /**
     * Reverse-geocoding client; stays null if its constructor throws.
     */
    private GeocodeSearch search;

    /**
     * Built once by initDate and shown on each tap of the title bar.
     */
    private AlertDialog dateDialog;

    private CheckInHistoryAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_history);
        tvEmpty = (TextView)findViewById(R.id.tv_check_in_history_empty);
        tvDate = (TextView)findViewById(R.id.tv_check_in_history_date);
        tvCount = (TextView)findViewById(R.id.tv_check_in_history_count);

        mapView = (MapView)findViewById(R.id.map_check_in_history);
        // The map view needs the saved state in onCreate, matching the pause, resume, save and
        // destroy calls forwarded below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
                .draggable(false)
                .anchor(0.5f,0.5f);
        marker = aMap.addMarker(markerOptions);
        // The GeocodeSearch constructor declares AMapException; on failure only a log entry is
        // written and search keeps null.
        try
        {
            search = new GeocodeSearch(this);
            search.setOnGeocodeSearchListener(this);
        }catch (AMapException e)
        {
            Log.e("AMap","Error: "+e.getMessage());
        }

        // Created without data; rows arrive when loadData succeeds and sets both the day map and
        // the key list.
        adapter = new CheckInHistoryAdapter(this,null);
        adapter.setListener(this);
        RecyclerView rv = (RecyclerView)findViewById(R.id.rv_check_in_history);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new FullyLinearLayoutManager(this));
        // Day cards get the small padding above and below and the middle padding at the sides,
        // with an extra top value set for position 0.
        CustomSpacingDecoration decoration = new CustomSpacingDecoration();
        decoration.setExtraTop(getResources().getDimensionPixelSize(R.dimen.default_elevation));
        decoration.setExtraPosition(0);
        decoration.setTop(getResources().getDimensionPixelSize(R.dimen.common_padding_small));
        decoration.setBottom(getResources().getDimensionPixelSize(R.dimen.common_padding_small));
        decoration.setLeft(getResources().getDimensionPixelSize(R.dimen.common_padding_middle));
        decoration.setRight(getResources().getDimensionPixelSize(R.dimen.common_padding_middle));
        rv.addItemDecoration(decoration);

        // The header starts at the current month, in the same year-month pattern that the dialog's
        // confirm handler writes.
        tvDate.setText(DateUtils.getCustomDate(System.currentTimeMillis(),"yyyy"+"年"+"MM"+"月"));

        findViewById(R.id.layout_check_in_history_title).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // initDate, called just below in onCreate, builds this dialog before any tap can
                // reach this listener.
                dateDialog.show();
            }
        });
        initDate();
        // loadData expands any instant to the whole month containing it, so passing now loads the
        // current month.
        loadData(System.currentTimeMillis());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Passes destruction on to the map view after the activity's own cleanup.
        mapView.onDestroy();
    }

    /**
     * Resets the screen to an empty month: hides the marker, clears the rows, shows a zero count
     * and reveals the empty hint.
     */
    @Override
    protected void onNoMore()
    {
        super.onNoMore();
        marker.setVisible(false);
        adapter.clear();
        SpannableStringBuilder sb = new SpannableStringBuilder("本月签到0次");
        // Colours only the number: the span runs from index 4, the prefix length, to one before
        // the end, so for "本月签到0次" it covers just "0" and leaves the trailing 次 plain.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#047cff")),"本月签到".length(),sb.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCount.setText(sb);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Keeps the map view paused while the activity is paused.
        mapView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resumes the map view along with the activity.
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Lets the map view add its own state to the saved bundle.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Called by the list adapter when a check-in row is tapped; its coordinates were already
     * converted in loadData wherever conversion applied.
     */
    @Override
    public void onClick(CheckIn delivery)
    {
        locate(delivery.getLat(),delivery.getLng());
    }

    /**
     * Only reverse lookups are sent, through doSearch, so forward results have nothing to handle.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i)
    {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode)
    {
        // On success the camera animates to the point that was queried, not to the returned
        // address, at zoom 15.9, slightly wider than locate's 17.
        if (rCode == AMapException.CODE_AMAP_SUCCESS)
        {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                LatLng mapCurrentPosition = new LatLng(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(),regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mapCurrentPosition,15.9f);
                aMap.animateCamera(update);
            }
        }
    }

    /**
     * Builds the year and month picker: two single-selection lists preselected on the current year
     * and month, and a confirm button that reloads the chosen month.
     */
    private void initDate()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_check_in_history,null);
        RecyclerView rvYear = (RecyclerView)view.findViewById(R.id.rv_check_in_history_year);
        RecyclerView rvMonth = (RecyclerView)view.findViewById(R.id.rv_check_in_history_month);
        ArrayList<String> yearList = new ArrayList<>();
        // 201 entries, 1900 to 2100 inclusive, so indexOf finds the current year for any clock
        // inside that span.
        for (int year=1900;year<=2100;year++)
        {
            yearList.add(String.valueOf(year));
        }
        ArrayList<String> monthList = new ArrayList<>();
        for (int month=1;month<=12;month++)
        {
            // Months are zero-padded, "01" to "12", to fit the yyyy-MM pattern parsed on confirm.
            monthList.add(month<10?"0"+month:String.valueOf(month));
        }
        // Sets the process-wide default time zone to GMT+08, which affects every later
        // default-zone use in the app, and pins this calendar to the same zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        final String currentYear = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so currentMonth is the padded number one below the real
        // month. The +1 on its index shifts the selection onto the current month: March gives m =
        // 2, "02" sits at index 1, and selection 2 holds "03".
        int m = calendar.get(Calendar.MONTH);
        final String currentMonth = m<10?"0"+m:String.valueOf(m);

        final CheckInDateAdapter yearAdapter = new CheckInDateAdapter(this,yearList);
        int yearIndex = yearAdapter.indexOf(currentYear);
        yearAdapter.setSelectIndex(yearIndex);
        rvYear.setAdapter(yearAdapter);
        rvYear.setLayoutManager(new LinearLayoutManager(this));
        // Scrolls so the preselected year row is in view.
        rvYear.scrollToPosition(yearIndex);

        final CheckInDateAdapter monthAdapter = new CheckInDateAdapter(this,monthList);
        int monthIndex = monthAdapter.indexOf(currentMonth);
        // Set before the adapter is attached, so the first layout already draws the highlight
        // without any notify.
        monthAdapter.setSelectIndex(monthIndex+1);
        rvMonth.setAdapter(monthAdapter);
        rvMonth.setLayoutManager(new LinearLayoutManager(this));
        rvMonth.scrollToPosition(monthIndex+1);

        dateDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Reads whichever row is highlighted in each list and joins them as
                        // yyyy-MM. The parsed instant is then expanded by loadData to that month's
                        // range.
                        String date = yearAdapter.getItem(yearAdapter.getSelectIndex());
                        String date2 = monthAdapter.getItem(monthAdapter.getSelectIndex());
                        long time = DateUtils.getCustomTime(date+"-"+date2,"yyyy-MM");
                        tvDate.setText(DateUtils.getCustomDate(time,"yyyy"+"年"+"MM"+"月"));
                        loadData(time);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Requests the check-ins between the first and last day of the month containing time, with
     * both bounds formatted by DateUtils.getNidingFormat, and renders the reply on the main
     * thread.
     */
    private void loadData(long time)
    {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar cale = Calendar.getInstance();
        cale.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        cale.setTimeInMillis(time);
        // Setting day 1 and then getActualMaximum yields 28, 29, 30 or 31 as the month requires;
        // hour, minute and second from the input stay unchanged.
        cale.set(Calendar.DAY_OF_MONTH,1);
        String dateStart = DateUtils.getNidingFormat(cale.getTimeInMillis());
        cale.set(Calendar.DAY_OF_MONTH,cale.getActualMaximum(Calendar.DAY_OF_MONTH));
        String dateEnd = DateUtils.getNidingFormat(cale.getTimeInMillis());

        // The subscription is kept in the activity's subscriptions; the request runs on the IO
        // scheduler and onSuccess runs on the main thread.
        subscriptions.add(NetUtils.getInstance(this)
                .getRetrofit()
                .create(StaffService.class)
                .checkInHistory(dateStart,dateEnd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler,this)
                {
                    @Override
                    protected void onSuccess(@Nullable JsonElement result)
                    {
                        // The check-in array is read from the response's content member.
                        JsonElement deliveryElement = result.getAsJsonObject().get("content");
                        ArrayList<CheckIn> deliveryList = CheckInHistoryActivity.this.gson.fromJson(deliveryElement, new TypeToken<ArrayList<CheckIn>>(){}.getType());
                        long currTime;
                        HashMap<Long,ArrayList<CheckIn>> deliveryGroupMap = new HashMap<Long, ArrayList<CheckIn>>();
                        for (CheckIn delivery : deliveryList)
                        {
                            // keepDayOnly of the sign time is the group key, so every check-in
                            // made on the same day shares one key and one list.
                            currTime = DateUtils.keepDayOnly(DateUtils.getLongTime(delivery.getSignTime()));
                            ArrayList<CheckIn> list;
                            if (deliveryGroupMap.containsKey(currTime))
                            {
                                list = deliveryGroupMap.get(currTime);
                            }else
                            {
                                list = new ArrayList<>();
                            }
                            // Each point is converted from GPS to AMap coordinates and is replaced
                            // only when the converted point passes isAMapDataAvailable; otherwise
                            // the raw values stay.
                            LatLng latLng2 = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(delivery.getLat(),delivery.getLng())).convert();
                            if (CoordinateConverter.isAMapDataAvailable(latLng2.latitude,latLng2.longitude))
                            {
                                delivery.setLat(latLng2.latitude);
                                delivery.setLng(latLng2.longitude);
                            }
                            list.add(delivery);
                            // Putting back an existing list changes nothing; the put matters only
                            // when the list was just created.
                            deliveryGroupMap.put(currTime,list);
                        }
                        ArrayList<Long> dataList = new ArrayList<>(deliveryGroupMap.keySet());
                        // Day keys go in descending order, so the newest day is the first row.
                        Collections.sort(dataList, Collections.<Long>reverseOrder());
                        // The map is set before the keys so that binding triggered by setData can
                        // find each key's list.
                        adapter.setCheckInData(deliveryGroupMap);
                        adapter.setData(dataList);
                        // The count is the total number of check-ins, not the number of days.
                        SpannableStringBuilder sb = new SpannableStringBuilder("本月签到"+deliveryList.size()+"次");
                        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#047cff")),"本月签到".length(),sb.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvCount.setText(sb);
                        tvEmpty.setVisibility(View.GONE);
                        marker.setVisible(true);
                        // Marker and camera go to the first entry in server order, which need not
                        // be the first row shown; the reverse geocode on the same point then
                        // re-centres the camera.
                        locate(deliveryList.get(0).getLat(),deliveryList.get(0).getLng());
                        doSearch(new LatLonPoint(deliveryList.get(0).getLat(),deliveryList.get(0).getLng()));
                    }
                }));
    }

    /**
     * Moves the marker, jumps to zoom 17 without animation, then animates only the centre, so the
     * zoom is already in place when the pan runs.
     */
    private void locate(double latitude,double longitude)
    {
        LatLng latLng = new LatLng(latitude,longitude);
        marker.setPosition(latLng);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * Starts an async reverse geocode with radius 300, using "autonavi" as the coordinate type
     * where AMap data is available and "gps" elsewhere; the answer arrives in onRegeocodeSearched.
     */
    private void doSearch(LatLonPoint latLonPoint)
    {
        boolean b = CoordinateConverter.isAMapDataAvailable(latLonPoint.getLatitude(),latLonPoint.getLongitude());
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 300,b?"autonavi" : "gps");
        search.getFromLocationAsyn(query);
    }
}
