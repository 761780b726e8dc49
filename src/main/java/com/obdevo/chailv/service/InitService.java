/*
 * Builds the local region, city, airport and train-station tables from a JSON region tree. At
 * start it decides whether to download a new copy, load the bundled city_data.json asset, or load
 * nothing. onStartCommand compares the config_location hash with the saved pin, the forceUpdate
 * flag and the helper's update state. The stream-reading putData parses top-level elements with
 * parseLevel on a computation thread. It flattens each tree into six lists through the two
 * list-filling overloads, and writes them to CityDBHelper on completion. Progress and outcome are
 * reported as LoadCityEvent posts.
 */
package com.obdevo.chailv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.company.LoadCityEvent;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.FileResponseBody;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class InitService extends Service {
    /**
     * The stream is read fully into a string on the calling thread before the pipeline starts. The
     * six lists are filled only in onNext and read only in onCompleted, both on the main thread.
     * sha256 is null for asset loads, which leaves the saved pin unchanged.
     */
    private void putData(final InputStream inputStream, final String sha256) {

        String result = FileUtils.convertToString(inputStream, "utf-8");

        Gson gson = new Gson();

        final ArrayList<StateZone> cityZones = new ArrayList<>();
        final ArrayList<StateZone> trainStation = new ArrayList<>();
        final ArrayList<StateZone> airportCityChina = new ArrayList<>();
        final ArrayList<StateZone> airport = new ArrayList<>();
        final ArrayList<StateZone> municipal = new ArrayList<>();
        final ArrayList<StateZone> stateZones = new ArrayList<>();

        Observable<String> observable = Observable.just(result);
        observable
                .flatMap(new Func1<String, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(String s) {

                        // 逐个发出数组中的元素
                        return Observable.from(gson.fromJson(s, JsonArray.class));
                    }
                })
                .flatMap(new Func1<JsonElement, Observable<StateZone>>() {
                    @Override
                    public Observable<StateZone> call(JsonElement jsonElement) {
                        // Each top-level element becomes a tree rooted at level 0 with an empty
                        // parent id, so its id is its bare code; parseLevel yields null for an
                        // element it cannot read.
                        return Observable.just(parseLevel(0, jsonElement.getAsJsonObject(), ""));
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StateZone>() {

                    // Sorting uses StateZone's natural ordering; municipal and stateZones keep
                    // arrival order. cityZones is written twice, through putCities and
                    // putNewCities.
                    @Override
                    public void onCompleted() {

                        Collections.sort(cityZones);
                        Collections.sort(trainStation);
                        Collections.sort(airportCityChina);
                        Collections.sort(airport);

                        CityDBHelper.getInstance(InitService.this).putCountry(stateZones);

                        CityDBHelper.getInstance(InitService.this).putCities(cityZones);
                        CityDBHelper.getInstance(InitService.this).putNewCities(cityZones);

                        CityDBHelper.getInstance(InitService.this).putTrain(trainStation);

                        CityDBHelper.getInstance(InitService.this).putAirportCities(airportCityChina);
                        CityDBHelper.getInstance(InitService.this).putAirport(airport);

                        CityDBHelper.getInstance(InitService.this).putCityMunicipal(municipal);

                        // 存储版本信息
                        if (!TextUtils.isEmpty(sha256)) {
                            PreferenceUtils.getInstance(InitService.this).setCityPin(sha256);
                        }

                        // 更新数据库是否解析过的对比字段
                        PreferenceUtils.getInstance(InitService.this).setCityFixed(true);
                        PreferenceUtils.getInstance(InitService.this).setCityMunicipal_Fixed(true);

                        // (true, true) is posted only here, after every write and flag; failures
                        // and skipped loads post (true, false).
                        EventBus.getDefault().post(new LoadCityEvent(true, true));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An error anywhere in the chain ends the stream, so nothing is written
                        // and the pin and fixed flags keep their earlier values.
                        throwable.printStackTrace();
                        EventBus.getDefault().post(new LoadCityEvent(true, false));
                    }

                    @Override
                    public void onNext(StateZone stateZone) {

                        // A null zone is a top-level element parseLevel could not read; it is
                        // dropped and the remaining elements still arrive.
                        if (stateZone == null) {
                            return;
                        }

                        // put countries
                        stateZones.add(stateZone);
                        // put cities & airports & train stations
                        putData(stateZone, cityZones, trainStation, airportCityChina, airport);

                        // put municipal
                        putData(stateZone, municipal);
                    }
                });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // config_location must hold JSON with sha256 and url; android_update may carry a
        // forceUpdate boolean.
        KeyValue keyValue = PreferenceUtils.getInstance(InitService.this).getKeyValue("config_location");
        KeyValue keyValue1 = PreferenceUtils.getInstance(InitService.this).getKeyValue("android_update");

        if (keyValue != null) {

            JsonObject object = new Gson().fromJson(keyValue.getValue(), JsonObject.class);
            final String sha256 = object.get("sha256").getAsString();

            boolean forceUpdate = false;
            if (keyValue1 != null) {
                String value1 = keyValue1.getValue();
                JsonObject object1 = new Gson().fromJson(value1, JsonObject.class);
                // forceUpdate counts only when the key is present and true; with no android_update
                // entry it stays false.
                forceUpdate = object1.has("forceUpdate") && object1.get("forceUpdate").getAsBoolean();
            }

            // 如果数据库本不存在, 若存在, 因版本原因或者升级关系无法有效取出数据
            boolean updated = CityDBHelper.getInstance(InitService.this).isUpdate();
            // Reload when the saved pin differs from the config hash (a first run has no pin, so
            // it always differs), when forceUpdate is set, or when the helper reports an update is
            // needed.
            if (!sha256.equals(PreferenceUtils.getInstance(InitService.this).getCityPin()) || forceUpdate || updated) {
                // (false, false) is posted before each load this method starts.
                EventBus.getDefault().post(new LoadCityEvent(false, false));
                String url = object.get("url").getAsString();
                // Both listeners lead to putData: the progress listener with the downloaded file,
                // and the callback with the bundled asset when the request fails or returns a
                // non-200 code.
                NetUtils.getInstance(InitService.this).downloadLoc(url, new FileResponseBody.ProgressListener() {
                    @Override
                    public void onProgress(long progress, long total, boolean done) {

                        // Parsing starts only on the final progress report and opens the file
                        // named by the hash in getFilesDir(), the same name passed to saveLocFile
                        // below.
                        if (done) {
                            try {
                                putData(new FileInputStream(new File(getFilesDir(), sha256)), sha256);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                EventBus.getDefault().post(new LoadCityEvent(true, false));
                            }
                        }
                    }
                }, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        // A failed request posts (true, false) and still loads the asset, so
                        // (true, true) can follow once parsing completes; an error opening the
                        // asset is swallowed.
                        try {
                            e.printStackTrace();
                            EventBus.getDefault().post(new LoadCityEvent(true, false));
                            putData(getAssets().open("city_data.json"), null);
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        ResponseBody body = response.body();

                        // On a non-200 response no file is saved, the body is closed and the
                        // bundled asset is loaded as in onFailure.
                        if (response.code() == 200) {

                            // No parsing starts here; it starts from the progress listener once it
                            // reports done.
                            FileUtils.saveLocFile(body.byteStream(), sha256);
                        } else {
                            body.close();
                            EventBus.getDefault().post(new LoadCityEvent(true, false));
                            putData(getAssets().open("city_data.json"), null);
                        }
                    }
                });
            } else {

                // 如果数据库本不存在, 若存在, 因版本原因或者升级关系无法有效取出数据
                boolean exist = getDatabasePath("cities_data.db").exists();
                if (!exist) {
                    EventBus.getDefault().post(new LoadCityEvent(false, false));
                    try {
                        putData(getAssets().open("city_data.json"), null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new LoadCityEvent(true, false));
                    }
                } else {
                    // 加载数据
                    if (!PreferenceUtils.getInstance(this).getCityFixed()) {

                        EventBus.getDefault().post(new LoadCityEvent(false, false));
                        try {
                            putData(getAssets().open("city_data.json"), null);
                        } catch (IOException e) {
                            e.printStackTrace();
                            EventBus.getDefault().post(new LoadCityEvent(true, false));
                        }
                    } else {

                        // Database present and already parsed: nothing is loaded and only (true,
                        // false) is posted.
                        EventBus.getDefault().post(new LoadCityEvent(true, false));
                    }
                }
            }
        } else {

            // With no config_location entry there is no hash or url, so only the bundled asset can
            // be loaded, under the same database-file and fixed-flag checks.
            boolean exist = getDatabasePath("cities_data.db").exists();
            if (!exist) {
                EventBus.getDefault().post(new LoadCityEvent(false, false));
                try {
                    putData(getAssets().open("city_data.json"), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new LoadCityEvent(true, false));
                }
            } else {
                // 加载数据
                if (!PreferenceUtils.getInstance(this).getCityFixed()) {

                    EventBus.getDefault().post(new LoadCityEvent(false, false));
                    try {
                        putData(getAssets().open("city_data.json"), null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new LoadCityEvent(true, false));
                    }
                } else {

                    if (!PreferenceUtils.getInstance(this).getCityFixed()) {
                        EventBus.getDefault().post(new LoadCityEvent(false, false));
                        try {
                            putData(getAssets().open("city_data.json"), null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {

                        EventBus.getDefault().post(new LoadCityEvent(true, false));
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Walks the tree depth-first, adding children before their parent, so every node lands in
     * cityZones. A zone with airports is also added to airportCityChina, and its airports go to
     * airport; its train stations go to trainStations. For country → province → city, cityZones
     * receives city, province, country in that order, and onCompleted re-sorts it.
     */
    private void putData(StateZone stateZone, ArrayList<StateZone> cityZones,
                         ArrayList<StateZone> trainStations,
                         ArrayList<StateZone> airportCityChina,
                         ArrayList<StateZone> airport) {

        try {
            if (stateZone.getChild() != null) {
                ArrayList<StateZone> child = stateZone.getChild();
                if (!CommonUtils.INSTANCE.isListEmpty(child))
                    for (StateZone m : child)
                        putData(m, cityZones, trainStations, airportCityChina, airport);
            }

            ArrayList<StateZone> ap = stateZone.getAirport();
            ArrayList<StateZone> train = stateZone.getTrainStation();

            cityZones.add(stateZone);
            if (!CommonUtils.INSTANCE.isListEmpty(ap)) {

                airport.addAll(ap);
                airportCityChina.add(stateZone);
            }
            if (!CommonUtils.INSTANCE.isListEmpty(train)) {
                trainStations.addAll(train);
            }
        } catch (Exception e) {
            // An exception stops the walk of this subtree and is swallowed, leaving the lists with
            // whatever was added before it.
            e.getMessage();
        }
    }

    /**
     * 解析标注直辖市, 特别行政
     */
    private void putData(StateZone stateZone, ArrayList<StateZone> municipal) {

        // Only descendants of the given zone are considered; the zone itself is never added, and
        // an added node's own children are not visited.
        try {
            if (stateZone.getChild() != null) {
                ArrayList<StateZone> child = stateZone.getChild();
                if (!CommonUtils.INSTANCE.isListEmpty(child))
                    for (StateZone m : child) {

                        // Checks run in order. A node with depthPath "0" named 中国 is descended
                        // into. A node whose depthName mentions 香港, 澳门 or 台湾 is added only if its
                        // name is exactly one of the three listed names, and is never descended
                        // into. The four names in the next check are added directly. A node whose
                        // depthPath splits into three parts, such as "0,1,2", is added. Any other
                        // node whose path splits into at least one part is descended into.
                        if (m.getDepthPath().equals("0") && m.getName().equals("中国"))
                            putData(m, municipal);
                        else {
                            if (m.getDepthName().contains("香港") || m.getDepthName().contains("澳门") || m.getDepthName().contains("台湾")) {
                                if (m.getName().equals("中国澳门") || m.getName().equals("中国香港") || m.getName().equals("中国台湾"))
                                    municipal.add(m);
                                continue;
                            }
                            if (m.getName().equals("北京") || m.getName().equals("天津") || m.getName().equals("上海") || m.getName().equals("重庆"))
                                municipal.add(m);
                            else {
                                if (m.getDepthPath().split(",").length == 3)
                                    municipal.add(m);
                                else if (m.getDepthPath().split(",").length > 0)
                                    putData(m, municipal);
                            }
                        }
                    }
            }
        } catch (Exception e) {
            // A child lacking depthPath, depthName or name throws inside the loop, which ends the
            // walk of its remaining siblings.
            e.getMessage();
        }
    }

    /**
     * Builds one zone and recurses into its child field with level + 1, passing this zone's id as
     * the parent. Ids chain codes: a root with code "86" gets "86", its child with code "11" gets
     * "86_11", and a grandchild with code "01" gets "86_11_01". A missing shortName, name, allName
     * or code makes the call return null. A child that fails this way is stored as a null entry in
     * its parent's list.
     */
    private StateZone parseLevel(int level, JsonObject object, String parentId) {

        try {
            Gson gson = new Gson();

            String shortName = object.get("shortName").getAsString();
            String name = object.get("name").getAsString();
            String allName = object.get("allName").getAsString();
            String code = object.get("code").getAsString();

            ArrayList<StateZone> airport = null;
            if (object.has("airport"))
                airport = gson.fromJson(object.get("airport"), new TypeToken<ArrayList<StateZone>>() {
                }.getType());

            ArrayList<StateZone> trainStation = null;
            if (object.has("trainStation"))
                trainStation = gson.fromJson(object.get("trainStation"), new TypeToken<ArrayList<StateZone>>() {
                }.getType());

            StateZone stateZone = new StateZone();
            if (TextUtils.isEmpty(parentId)) {
                stateZone.setId(code);
            } else {
                stateZone.setId(parentId + "_" + code);
                stateZone.setParentId(parentId);
            }
            stateZone.setAllName(allName);
            stateZone.setShortName(shortName);
            stateZone.setName(name);
            stateZone.setCode(code);
            stateZone.setLevel(level);

            if (object.has("category"))
                stateZone.setCategory(object.get("category").getAsString());

            if (object.has("enName"))
                stateZone.setEnName(object.get("enName").getAsString());

            if (object.has("depth"))
                stateZone.setDepth(object.get("depth").getAsString());

            if (object.has("depthPath"))
                stateZone.setDepthPath(object.get("depthPath").getAsString());

            if (object.has("depthName"))
                stateZone.setDepthName(object.get("depthName").getAsString());

            // These calls come after the optional fields are set because appendId copies them from
            // this zone; run earlier, they would copy nulls.
            stateZone.setTrainStation(appendId(stateZone, trainStation));
            stateZone.setAirport(appendId(stateZone, airport));

            if (object.has("child")) {
                JsonElement element = object.get("child");
                // child takes three shapes. An object with name is a single child. An object
                // without name must hold its own child array. Anything else is read as an array of
                // child objects.
                if (element instanceof JsonObject) {
                    JsonObject asJsonObject = element.getAsJsonObject();
                    ArrayList<StateZone> states = new ArrayList<>();
                    if (asJsonObject.has("name"))
                        states.add(parseLevel(level + 1, asJsonObject, stateZone.getId()));
                    else {
                        JsonArray jsonArray = asJsonObject.get("child").getAsJsonArray();
                        Iterator<JsonElement> iterator = jsonArray.iterator();
                        while (iterator.hasNext()) {
                            states.add(parseLevel(level + 1, iterator.next().getAsJsonObject(), stateZone.getId()));
                        }
                    }
                    stateZone.setChild(states);
                } else {
                    JsonArray jsonArray = element.getAsJsonArray();
                    ArrayList<StateZone> states = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        states.add(parseLevel(level + 1, jsonArray.get(i).getAsJsonObject(), stateZone.getId()));
                    }
                    stateZone.setChild(states);
                }
            }
            return stateZone;
        } catch (Exception e) {
            e.getMessage();
        }

        return null;
    }

    /**
     * Stamps each airport or station in place with the parent's id and location fields, and
     * returns the same list, so null or empty input comes back unchanged.
     */
    private ArrayList<StateZone> appendId(StateZone parent, ArrayList<StateZone> stateZones) {

        if (!CommonUtils.INSTANCE.isListEmpty(stateZones)) {

            for (StateZone stateZone : stateZones) {

                stateZone.setParentId(parent.getId());
                stateZone.setCategory(parent.getCategory());
                stateZone.setEnName(parent.getEnName());
                stateZone.setDepth(parent.getDepth());
                stateZone.setDepthPath(parent.getDepthPath());
                stateZone.setDepthName(parent.getDepthName());
            }
        }
        return stateZones;
    }
}
