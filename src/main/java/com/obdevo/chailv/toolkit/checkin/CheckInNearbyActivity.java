/*
 * Lets the user pick one of the nearby places passed in the delivery_entity extra. The list shows
 * them, the first is selected at start, and each selection moves the single marker and the camera
 * to that place. The floating button returns the selected item under the same extra key with
 * RESULT_OK and closes the screen. The incoming list must hold at least one item, because the
 * first one is located straight away.
 */
package com.obdevo.chailv.toolkit.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.view.decoration.CustomDividerDecoration;

import java.util.ArrayList;

/**
 * 签到附近地点选择页面
 */
public class CheckInNearbyActivity extends BaseActivity
{
    private MapView mapView;
    private AMap aMap;
    private Marker marker;

    private CheckInNearbyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_nearby);
        mapView = (MapView)findViewById(R.id.map_check_in_nearby);
        // Passes saved state to the map view, which also receives the pause, resume, save and
        // destroy calls below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
                .draggable(false).anchor(0.5f,0.5f));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        // The cast assumes the caller stored an ArrayList of PoiItem under this key.
        ArrayList<PoiItem> deliveryList = (ArrayList<PoiItem>)getIntent().getSerializableExtra("delivery_entity");
        adapter = new CheckInNearbyAdapter(this,deliveryList);
        RecyclerView rv = (RecyclerView)findViewById(R.id.rv_check_in_nearby);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        CustomDividerDecoration decoration = new CustomDividerDecoration(LinearLayoutManager.VERTICAL,
                0xFFE0E0E0);
        decoration.setStartOffset(getResources().getDimensionPixelSize(R.dimen.common_padding));
        decoration.setEndOffset(getResources().getDimensionPixelSize(R.dimen.common_padding));
        // Divider thickness is one dp truncated to whole pixels: density 2.0 gives 2 px and 1.5
        // gives 1 px; dividers are inset by the common padding at both ends.
        decoration.setSize((int)dm.density);
        decoration.setEnableFirst(true);
        decoration.setEnableLast(false);
        rv.addItemDecoration(decoration);

        // The first place is selected and shown on the map before any tap.
        adapter.setSelect(0);
        addLocation(deliveryList.get(0).getLatLonPoint());
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener()
        {
            @Override
            public void onClick(int position)
            {
                // Selection highlight and map position follow each tap.
                adapter.setSelect(position);
                addLocation(adapter.getItem(position).getLatLonPoint());
            }
        });

        findViewById(R.id.fab_check_in_nearby).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent data = new Intent();
                // Returns whatever getSelect reports, under the same key used for the input list.
                data.putExtra("delivery_entity",adapter.getSelect());
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Moves the marker, jumps to zoom 17 at once, then animates a pan to the point, so the zoom is
     * already in place when the pan runs.
     */
    private void addLocation(LatLonPoint point)
    {
        LatLng latLng = new LatLng(point.getLatitude(),point.getLongitude());
        marker.setPosition(latLng);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }
}
