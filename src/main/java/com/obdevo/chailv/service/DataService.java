/*
 * Checks whether the server's hotel city data status differs from the one saved on the device, and
 * if so downloads the hotel city list. Each intent reads the "system_data_status" dictionary,
 * finds the "data_status_hotel_city" entry and compares it with the value in preferences. If they
 * differ, it requests the city list from the hotel platform and saves the new status only when the
 * reply has rc 0. The requests run asynchronously through RxJava, so onHandleIntent returns as
 * soon as it subscribes. Both callbacks share the context and gson fields. putData and parseLevel
 * turn a JSON array of cities from a stream into a sorted list of City2.
 */
package com.obdevo.chailv.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.applyFor.entity.DictData;
import com.obdevo.chailv.booking.HotelService;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.RestErrorResume;
import com.obdevo.chailv.travel.TravelService;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import com.obdevo.chailv.city.entity.City2;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 检查服务端的数据状态，如果与本地保存的状态不同，则更新酒店城市数据
 */
public class DataService extends IntentService {

    /**
     * Set at the start of every onHandleIntent; the Rx callbacks read it later, after the request
     * finishes.
     */
    private Context context;
    /**
     * Created in checkAndUpdateData and read again in updateHotelCityData's onNext.
     */
    private Gson gson;

    /**
     * The system creates an IntentService through its no-argument constructor; this one passes the
     * worker name on to the super constructor.
     */
    public DataService() {
        this("DataService");
    }

    public DataService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Callbacks can run after onHandleIntent has returned and the service has stopped, so they
        // use the application context rather than the service itself.
        context = getApplicationContext();
        //检查数据状态
        checkAndUpdateData();
    }

    private void checkAndUpdateData() {
        gson = new Gson();

        TravelService travelServe = NetUtils.getInstance(context).getRetrofit().create(TravelService.class);
        // Errors from this request go through RestErrorResume. The final subscriber ignores any
        // error that still comes through.
        travelServe.getSeatByDict("system_data_status")
                .onErrorResumeNext(new RestErrorResume())
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {

                        // When the data is null, no comparison is made and the saved status stays
                        // as it is.
                        if (commonBean.getData() != null) {
                            List<DictData> dictDataList = gson.fromJson(commonBean.getData(), new TypeToken<List<DictData>>() {
                            }.getType());
                            String oldStatus = PreferenceUtils.getInstance(context).getHotelCityStatus();
                            String newStatus = CommonUtils.INSTANCE.findStatusByDictName("data_status_hotel_city", dictDataList);
                            // For example, a saved "3" and a server "4" start an update, while
                            // equal values do nothing. A status never saved does not equal the
                            // server's value, so it also starts an update.
                            if (!newStatus.equals(oldStatus)) {
                                updateHotelCityData(newStatus);
                            }
                        }

                        // Returning an empty Observable means the subscriber's onNext is never
                        // called; this flatMap is used only for its side effect.
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CommonBean commonBean) {

                    }
                });

    }

    /**
     * Reads the stream as UTF-8 text and parses it as a JSON array. Each element is passed through
     * parseLevel, the results are collected on the main thread, and the list is sorted once the
     * stream completes. The key parameter is not read.
     */
    private void putData(InputStream in, String key) {
        final String cityJson = FileUtils.convertToString(in, "utf-8");
        final Gson gson = new Gson();

        final ArrayList<City2> cities = new ArrayList<City2>();
        Observable.just(cityJson).flatMap(new Func1<String, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(String s) {
                // JsonArray is Iterable, so each element of the array is emitted as its own item.
                return Observable.from(gson.fromJson(s, JsonArray.class));
            }
        }).flatMap(new Func1<JsonElement, Observable<City2>>() {
            @Override
            public Observable<City2> call(JsonElement jsonElement) {
                // If an element is not a JSON object, getAsJsonObject throws, and the stream ends
                // in onError.
                return Observable.just(parseLevel(jsonElement.getAsJsonObject()));
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<City2>() {
                    @Override
                    public void onCompleted() {
                        // Sorting happens only on completion, so the list stays unsorted while
                        // items are still being added.
                        Collections.sort(cities);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getMessage();
                    }

                    @Override
                    public void onNext(City2 city2) {
                        cities.add(city2);
                    }
                });
    }

    /**
     * Precondition: the object must have cityName, pinyinName, cityCode and id, each with a
     * primitive value. A numeric id is read as its string form.
     */
    private City2 parseLevel(JsonObject jsonObject) {
        Gson gson = new Gson();
        City2 city2 = new City2();

        String cityNameStr = jsonObject.get("cityName").getAsString();
        String pinyinNameStr = jsonObject.get("pinyinName").getAsString();
        String cityCodeStr = jsonObject.get("cityCode").getAsString();
        String idStr = jsonObject.get("id").getAsString();

        city2.setCityName(cityNameStr);
        city2.setPinyinName(pinyinNameStr);
        city2.setId(idStr);
        city2.setCityCode(cityCodeStr);

        return city2;
    }

    private void updateHotelCityData(final String newStatus) {
        // City data comes from the hotel platform's Retrofit instance, not the one that served the
        // status dictionary.
        HotelService hotelService = NetUtils
                .getInstance(context)
                .getHotelPlatformRetrofit()
                .create(HotelService.class);
        hotelService.getHotelCities()
                .onErrorResumeNext(new RestErrorResume())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    // The Toast is wrapped in a try block so that a failure to show it does not
                    // escape this callback.
                    @Override
                    public void onError(Throwable e) {
                        try {
                            // The toast shows the error message from the failed city request.
                            Toast.makeText(context, "酒店城市更新 异常 麻烦截图 " + e.getMessage(), Toast.LENGTH_LONG).show();
                        } catch (Exception e1) {
                            e1.getMessage();
                        }

                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        // A null reply is skipped, and the status is not saved.
                        if (commonBean == null) {
                            return;
                        }
                        // The new status is saved only when rc is 0. For example, a reply with rc
                        // 1 leaves the old status in place, so the next run finds them different
                        // again and repeats the download.
                        if (commonBean.getRc() == 0) {
                            // The reply data is parsed as a list of City2 with the shared gson
                            // instance.
                            List<City2> cityList = gson.fromJson(commonBean.getData(), new TypeToken<List<City2>>() {
                            }.getType());
                            //保存最新的酒店城市数据状态
                            PreferenceUtils.getInstance(context).setHotelCityStatus(newStatus);
                        }
                    }
                });
    }
}
