/*
 * Shows a check-in map and collects the points of interest around the user's position. onCreate
 * sets up the window and toolbar, passes lifecycle calls to the map view, and installs a location
 * source: when the map activates it, a low-power AMap client starts and each successful fix is
 * passed to the map. A second path, autoLocate, uses the platform LocationManager to get a cached
 * fix and then live fixes. Each platform fix is stored in currentLocation and sent through
 * aMapLocate as an asynchronous reverse-geocode query, whose result fills surroundPois. The map
 * view's lifecycle methods must be called in step with the activity's own.
 */
package com.obdevo.chailv.toolkit.checkin

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.WindowManager
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.LocationSource
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseActivity

import kotlinx.android.synthetic.main.activity_check_in.*

import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.PermissionRequest

class CheckInActivity : BaseActivity(), GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Set only by onRegeocodeSearched; null before the first result or when the result carries no
     * address.
     */
    var surroundPois: List<PoiItem>? = null
    /**
     * gpsListener and networkListener are created lazily in realLocate and kept so later calls
     * reuse them instead of building new ones.
     */
    var gpsListener: LocationListener? = null
    var networkListener: LocationListener? = null
    /**
     * Callback handed over by the map in activate; cleared in deactivate, so fixes that arrive
     * afterwards are dropped.
     */
    var locationListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Non-null only between activate and deactivate.
     */
    var locationClient: AMapLocationClient? = null
    /**
     * Latest platform fix; aMapLocate reads it with !!, so it must be set before that call.
     */
    var currentLocation: Location? = null
    var geoSearch = GeocodeSearch(this)

    var aMapGpsListener: AMapLocationListener? = null
    var aMapNetworkListener: AMapLocationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_in)
        miuiAdaption()
        // The listener must be attached before any query runs so that results reach
        // onRegeocodeSearched.
        geoSearch.setOnGeocodeSearchListener(this)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.icon_check_in_back, null)
        // The map view needs its own onCreate with the saved state before its map is touched on
        // the next line.
        map_check_in.onCreate(savedInstanceState)
        map_check_in.map.uiSettings.isZoomControlsEnabled = false
        thirdLocate()
    }

    private fun thirdLocate() {
        val aMap = map_check_in.map
        aMap.setLocationSource(object : LocationSource, AMapLocationListener {
            override fun activate(listener: LocationSource.OnLocationChangedListener?) {
                locationListener = listener
                // Repeated activate calls keep the running client instead of starting a second
                // one.
                if (locationClient == null) {
                    locationClient = AMapLocationClient(this@CheckInActivity)
                    val option = AMapLocationClientOption()
                    option.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
                    // The same object serves as the location source and the client's listener, so
                    // client fixes arrive in onLocationChanged below.
                    locationClient?.setLocationListener(this)
                    locationClient?.setLocationOption(option)
                    locationClient?.startLocation()
                }
            }

            override fun deactivate() {
                locationListener = null
                if (locationClient != null) {
                    locationClient?.stopLocation()
                    // onDestroy releases the stopped client; nulling the field lets the next
                    // activate build a fresh one.
                    locationClient?.onDestroy()
                }
                locationClient = null
            }

            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                if (locationListener != null && aMapLocation != null) {
                    // An errorCode of 0 marks a successful fix; any other fix is logged and not
                    // sent to the map.
                    if (aMapLocation.errorCode == 0) {
                        locationListener?.onLocationChanged(aMapLocation)
                    } else {
                        Log.v("TAG", "locate failed")
                    }
                }
            }
        })
        aMap.setMyLocationEnabled(true)
    }

    /**
     * Callers must already hold location permission, since the lint check for it is suppressed
     * here.
     */
    @SuppressLint("MissingPermission")
    fun autoLocate() {
        val lm: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        var lKLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        if (lKLocation == null) {
            lKLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        }
        // With a cached fix, the geocode runs at once and realLocate uses its repeating mode;
        // without one, realLocate asks for a single fix.
        if (lKLocation != null) {
            //本地上一次缓存的数据
            currentLocation = lKLocation
            aMapLocate()
        }
        realLocate(lm, lKLocation != null)
    }

    private fun aMapLocate() {
        // Both callers assign currentLocation just before calling, which keeps the !! from
        // throwing.
        val latitude = currentLocation!!.latitude
        val longitude = currentLocation!!.longitude
        val latLonPoint = LatLonPoint(latitude, longitude)
        // Asks for the address and points within a radius of 300 around the point, treating the
        // coordinates as GPS coordinates; the answer comes back later in onRegeocodeSearched.
        val query = RegeocodeQuery(latLonPoint, 300f, GeocodeSearch.GPS)
        geoSearch.getFromLocation(query)
    }

    @SuppressLint("MissingPermission")
    fun realLocate(lm: LocationManager, betterProvider: Boolean) {
        // true means repeating updates and false means a one-shot request.
        if (betterProvider) {
            if (networkListener != null) {
                lm.removeUpdates(networkListener)
            }
            if (gpsListener == null) {
                gpsListener = object : LocationListener {
                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                    }

                    override fun onProviderEnabled(provider: String?) {

                    }

                    override fun onProviderDisabled(provider: String?) {
                    }

                    override fun onLocationChanged(location: Location?) {
                        currentLocation = location
                        aMapLocate()
                    }
                }
            }
            // Updates are spaced at least 20 * 1000 = 20000 ms and 300 metres apart.
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20 * 1000L, 300f, gpsListener)
        } else {
            if (networkListener == null) {
                networkListener = object : LocationListener {
                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                    }

                    override fun onProviderEnabled(provider: String?) {

                    }

                    override fun onProviderDisabled(provider: String?) {
                    }

                    override fun onLocationChanged(location: Location?) {
                        currentLocation = location
                        aMapLocate()
                        // After the first one-shot fix, this switches to the repeating mode; that
                        // call first removes this listener from the manager.
                        realLocate(lm, true)
                    }
                }
            }
            // A null Looper delivers the callback on the calling thread's Looper.
            lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, networkListener, null)
        }
    }

    /**
     * PermissionsDispatcher calls this when either location permission is refused; the toast tells
     * the user check-in cannot work without it.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun onLocationDenied() {
        Toast.makeText(this, "没有定位权限，无法签到", Toast.LENGTH_SHORT).show()
    }

    /**
     * setCancelable(false) forces a choice. proceed continues the permission request, while cancel
     * ends it and leads to the denied path.
     */
    fun showRationaleLocate(request: PermissionRequest) {
        AlertDialog.Builder(this)
                .setPositiveButton("授权", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        request.proceed()
                    }
                })
                .setNegativeButton("拒绝", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        request.cancel()
                    }
                })
                .setCancelable(false)
                .setMessage("授权！！！！")
                .show()
    }

    @SuppressLint("InlinedApi")
    private fun miuiAdaption() {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val localLayoutParams = window.attributes
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or localLayoutParams.flags
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Android 5.0 以上直接用代码设置状态栏颜色
                window.statusBarColor = Color.rgb(33, 33, 33)
            } else if ("xiaomi".equals(Build.MANUFACTURER, true) ||
                    "redmi".equals(Build.MANUFACTURER, true)) {
                //小米和红米都是一家人，所以根据红米和小米的标签来判断
                val localFlagLayoutParams = window.attributes
                // Assigning window.attributes back is what applies the changed parameters to the
                // window.
                localFlagLayoutParams.flags = localFlagLayoutParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                window.attributes = localFlagLayoutParams
            }
        }
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // rCode is not checked; a null result or address leaves surroundPois null.
        surroundPois = result?.regeocodeAddress?.pois
    }

    private fun realDisplay(pois: List<PoiItem>) {

    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

    }

    /**
     * The map view is resumed and paused in step with the activity so that its rendering follows
     * the screen's visibility.
     */
    override fun onResume() {
        super.onResume()
        map_check_in.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_check_in.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the map view's resources together with the activity.
        map_check_in.onDestroy()
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        gpsListener?.let { lm.removeUpdates(it) }
        networkListener?.let { lm.removeUpdates(it) }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Stores the map's state in the same bundle that onCreate later passes to
        // map_check_in.onCreate.
        map_check_in.onSaveInstanceState(outState)
    }
}
