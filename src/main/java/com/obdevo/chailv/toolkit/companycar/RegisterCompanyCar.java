/*
 * Registration form for a company car dispatch, with order number, plate, city, start and end
 * fields. The create button is enabled only while all five fields hold text, and it is rechecked
 * after every edit. Clicking it saves the five values to preferences and opens CompanyCarQRCode
 * with them as JSON. On start, the last saved form is restored if one exists. If not, location
 * permission is checked and the city field may be filled from the device's last known location: it
 * is reverse geocoded and matched against the city database on a background thread. Touching the
 * city field opens a city picker, and its result also fills the field.
 */
package com.obdevo.chailv.toolkit.companycar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PermissionUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 公司派车注册页面
 */
public class RegisterCompanyCar extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, TextWatcher {

    /**
     * 点击的是城市输入框,跳转到城市列表
     */
    private static final int INDENT_TO_CHOOSE_CITY = 205;
    /**
     * 定位权限请求码
     */
    private static final int PERMISSION_DID_SUCCESS = 500;

    /**
     * These keys name the JSON fields in both the saved history and the QR payload, and
     * CompanyCarQRCode reads CAR_NUM from that payload.
     */
    public static final String ORDER_NUM = "customId";
    public static final String CAR_NUM = "remark";
    public static final String CITY = "city";
    public static final String START_PLACE = "fromPlace";
    public static final String END_PLACE = "toPlace";

    private EditText etOrderNum, etCarNum, etCity, etStart, etEnd;
    private Button btnCreateQRCode;

    /**
     * 用来匹配当前gps定位的城市
     */
    private List<StateZone> cities = new ArrayList<>(7);

    /**
     * GPS is tried first and the network provider is the fallback. Both can return null, and
     * realLocate handles that by emitting an error.
     */
    @SuppressLint("MissingPermission")
    private void autoLocate() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        realLocate(location);
    }

    /**
     * This runs after every edit to any field, including setText calls made in code, so restoring
     * or geocoding a value can also enable the button.
     */
    private void canCreate() {
        if (!TextUtils.isEmpty(etOrderNum.getText()) &&
                !TextUtils.isEmpty(etCarNum.getText()) &&
                !TextUtils.isEmpty(etCity.getText()) &&
                !TextUtils.isEmpty(etStart.getText()) &&
                !TextUtils.isEmpty(etEnd.getText())) {
            btnCreateQRCode.setEnabled(true);
        } else if (btnCreateQRCode.isEnabled()) {
            btnCreateQRCode.setEnabled(false);
        }
    }

    /**
     * If permission is already granted, location starts at once. Otherwise an explanation is shown
     * first when needed, and the request's result arrives in onRequestPermissionsResult under
     * PERMISSION_DID_SUCCESS.
     */
    private void checkPermission() {
        if (PermissionUtils.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            autoLocate();
        } else {
            if (PermissionUtils.shouldRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtils.showRationale(this,
                        getString(R.string.request_location_permission),
                        getString(R.string.request_location_permission_for_auto_location),
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(RegisterCompanyCar.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_DID_SUCCESS);
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_DID_SUCCESS);
            }
        }
    }

    protected void initData() {
        toolbar.setBackgroundResource(android.R.color.transparent);
        setTitle("");

        JsonObject jsonObject = PreferenceUtils.getInstance(this).getToolkitCompanyCarHistory();
        // Each key is read as present, which holds for history written by turnToQRCode because it
        // always sets all five. Auto-location runs only when no history exists.
        if (jsonObject != null) {
            String orderNum = jsonObject.get(ORDER_NUM).getAsString();
            etOrderNum.setText(orderNum);
            String carNum = jsonObject.get(CAR_NUM).getAsString();
            etCarNum.setText(carNum);
            String city = jsonObject.get(CITY).getAsString();
            etCity.setText(city);
            String start = jsonObject.get(START_PLACE).getAsString();
            etStart.setText(start);
            String end = jsonObject.get(END_PLACE).getAsString();
            etEnd.setText(end);
        } else {
            checkPermission();
        }
    }

    protected void initView() {
        etOrderNum = (EditText) findViewById(R.id.et_toolkit_car_order_num);
        etCarNum = (EditText) findViewById(R.id.et_toolkit_car_num);
        etCity = (EditText) findViewById(R.id.et_toolkit_car_city);
        etStart = (EditText) findViewById(R.id.et_toolkit_car_start);
        etEnd = (EditText) findViewById(R.id.et_toolkit_car_end);
        btnCreateQRCode = (Button) findViewById(R.id.btn_create_qrcode);

        // The city is picked from a list instead of typed; see onTouch.
        etCity.setOnTouchListener(this);

        etOrderNum.addTextChangedListener(this);
        etCarNum.addTextChangedListener(this);
        etCity.addTextChangedListener(this);
        etStart.addTextChangedListener(this);
        etEnd.addTextChangedListener(this);
        btnCreateQRCode.setOnClickListener(this);

        // This runs after the text watchers are attached, so restored values go through canCreate
        // and can enable the button right away.
        initData();
    }

    /**
     * Emits the geocoded city name, preferring the locality and falling back to the admin area.
     * Then it finds a matching StateZone and writes its name into the city field. A missing
     * location, an empty geocoder result or an IOException all end in onError, which does nothing,
     * so the field stays as it was.
     */
    private void realLocate(final Location location) {
        // The geocoding and database reads run on the io scheduler, and the result is delivered on
        // the main thread so that etCity can be updated.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (location != null) {
                    Geocoder mGeocoder = new Geocoder(RegisterCompanyCar.this);
                    try {
                        List<Address> list = mGeocoder.getFromLocation(
                                location.getLatitude(),
                                location.getLongitude(), 1);
                        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
                            Address address = list.get(0);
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
        }).flatMap(new Func1<String, Observable<StateZone>>() {
            @Override
            public Observable<StateZone> call(String s) {
                // 分页读取城市,每页 200 条
                int offset = 0;
                while (true) {
                    ArrayList<StateZone> subCities = CityDBHelper.getInstance(RegisterCompanyCar.this).getCities(true, offset);
                    if (!CommonUtils.INSTANCE.isListEmpty(subCities)) {
                        if (!cities.containsAll(subCities)) {
                            cities.addAll(subCities);
                        }
                        offset += 200;
                    } else {
                        break;
                    }
                }

                for (StateZone stateZone : cities) {
                    // A city matches if its name equals the geocoded name, or equals that name
                    // with every 市 and 县 removed; for example "杭州市" becomes "杭州".
                    if (stateZone.getName().equals(s) || s.replaceAll("市", "").replaceAll("县", "").equals(stateZone.getName())) {
                        return Observable.just(stateZone);
                    }
                }

                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StateZone>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(StateZone stateZone) {
                        // Setting the text also triggers canCreate through the text watcher.
                        if (stateZone != null) {
                            etCity.setText(stateZone.getName());
                        }
                    }
                });
    }

    private void turnToQRCode() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ORDER_NUM, etOrderNum.getText().toString());
        jsonObject.addProperty(CAR_NUM, etCarNum.getText().toString());
        jsonObject.addProperty(CITY, etCity.getText().toString());
        jsonObject.addProperty(START_PLACE, etStart.getText().toString());
        jsonObject.addProperty(END_PLACE, etEnd.getText().toString());
        //拿到所有值之后再给Preference赋值
        PreferenceUtils.getInstance(this).setToolkitCompanyCarHistory(jsonObject);

        Intent intent = new Intent(this, CompanyCarQRCode.class);
        intent.putExtra(CompanyCarQRCode.ENTITY, jsonObject.toString());
        startActivity(intent);
    }

    @Override
    public void afterTextChanged(Editable s) {
        canCreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves the field unchanged; the picker
        // returns the chosen name in the "simple_data" extra.
        if (-1 == resultCode) {
            switch (requestCode) {
                case INDENT_TO_CHOOSE_CITY:
                    if (data != null) {
                        String cityName = data.getStringExtra("simple_data");
                        etCity.setText(cityName);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_qrcode:
                turnToQRCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_company_car);
        initView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP on the city field opens the picker. Returning true consumes that event so
        // the EditText's own touch handling does not run, while all other events return false.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.et_toolkit_car_city: {
                    Intent intent = new Intent(RegisterCompanyCar.this, CityListReplace2.class);
                    intent.putExtra("start_type", 4);
                    startActivityForResult(intent, INDENT_TO_CHOOSE_CITY);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location is attempted only when the first result is granted; after a denial the city
        // must be picked by hand.
        if (requestCode == PERMISSION_DID_SUCCESS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            autoLocate();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
