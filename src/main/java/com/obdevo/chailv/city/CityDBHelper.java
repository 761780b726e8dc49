/*
 * Keeps place data (cities, airport cities, airports, train stations, countries and a newCity
 * table) in one local SQLite database and answers place-picker queries from it. One lazily created
 * helper is shared. Each put method wipes one table and refills it inside a transaction. The get
 * methods read those tables back into StateZone or City2 objects, filtering by the isCN flag, the
 * level, depthName text or a comma-separated depthPath. Destination-based readers match a
 * Destination's path and every path beneath it, with a 200-row cap per query. hasAnyData,
 * isUpdate, needFix and needCityMunicipal tell callers when a refill is due, while onCreate and
 * onUpgrade hold the schema at CITY_VERSION.
 */
package com.obdevo.chailv.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Destination;
import com.obdevo.chailv.base.CustomApplication;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import com.obdevo.chailv.city.entity.City2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper opens the file lazily. The first getReadableDatabase or getWritableDatabase
 * call creates it and runs onCreate, or runs onUpgrade when the stored version is lower than
 * CITY_VERSION. Every reader and writer below reaches the data through those two calls, so a
 * failing upgrade surfaces in whichever query happens to open the database first.
 */
public class CityDBHelper extends SQLiteOpenHelper {


    /**
     * File name of the database in the app's database directory. Every table in this class lives
     * in this one file.
     */
    public static final String CITY_DATA_NAME = "cities_data.db";
    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes the next open call onUpgrade
     * with the stored old number, so each increase needs a matching step in onUpgrade. onCreate
     * must also build the new shape directly, because fresh installs never run onUpgrade.
     */
    private static final int CITY_VERSION = 5;

    /**
     * Shared helper created on the first getInstance call. All callers then use this one object
     * and the database connection it opens.
     */
    private static CityDBHelper INSTANCE;

    /**
     * The database is opened against CustomApplication.instance rather than the argument. The
     * helper therefore lives on the application context, whichever component asks for it, and
     * CustomApplication.instance must be set before the first getInstance call.
     */
    private CityDBHelper(Context context) {
        super(CustomApplication.instance, CITY_DATA_NAME, null, CITY_VERSION);
    }

    /**
     * Creates the helper on first use. Later calls return that same object, whatever context they
     * pass.
     */
    public static CityDBHelper getInstance(Context context) {
        if (INSTANCE == null) INSTANCE = new CityDBHelper(context);
        return INSTANCE;
    }

    /**
     * Returns the newCity rows whose depthPath equals a destination's path or lies beneath it. A
     * path is queried once per call. The destination name only chooses between the two branches;
     * matching uses the path alone. The list is never null, and it holds rows in destination
     * order, then in the order SQLite returns them.
     */
    public ArrayList<StateZone> getCities_v3(boolean availableIntergratedCity, int page, ArrayList<Destination> destinationList, ArrayList<StateZone> initialCityList, Apply currentTripApply) {
        // Any non-null initialCityList, even an empty one, ends the call here with a fresh empty
        // list, and no query runs.
        if (initialCityList != null) return new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<StateZone> cityList = new ArrayList<StateZone>();

        // Declared outside the loop so each iteration can close the cursor the previous query left
        // open. Only the last one is left for the close after the loop.
        Cursor cursor = null;

        //已执行过的查询条件，相同条件只查一次
        List<String> query_condition = new ArrayList<>();

        // destinationList must be non-null; a null list throws NullPointerException here.
        // Destinations are visited in list order, which fixes the order of the result.
        for (Destination destination : destinationList) {
            // Runs before any skip, so a cursor from an earlier destination is released even when
            // this destination is skipped as a repeat.
            if (cursor != null) cursor.close();

            System.out.println("查询城市名称是：" + destination.getName());

            String query = "";

            // An exact name match is required. A destination named 北京, 上海, 重庆 or 天津 takes the
            // second branch, which keeps every row. Any other name, including one with extra
            // characters, comes here, where rows with isCN other than 1 are thinned.
            if (!destination.getName().equals("北京") && !destination.getName().equals("上海") && !destination.getName().equals("重庆") && !destination.getName().equals("天津")) {

                System.out.println("查询飞机特殊处理特别市中心:::" + destination.getPath());

                // Matches the path itself or anything under it. For a path "A,B", depthPath "A,B"
                // and "A,B,C" match, but "A,BC" does not, because the comma appended to the LIKE
                // pattern stops siblings that merely share the prefix. The limit caps rows per
                // destination, not the total.
                query = "select * from newCity where depthPath=? or depthPath like ? limit 200";
                String[] args = new String[]{destination.getPath(), destination.getPath() + ",%"};

                System.out.println("查询条件是：" + query + " " + destination.getPath());

                // The first time a path is seen it is recorded and queried. A later destination
                // with the same path is skipped by the continue below. query_condition is shared
                // by both branches, so a repeat is skipped whichever branch it would take.
                if (query_condition.isEmpty()) {

                    query_condition.add(destination.getPath());
                } else {

                    if (query_condition.contains(destination.getPath())) {

                        continue;
                    } else {

                        query_condition.add(destination.getPath());
                    }
                }

                //已添加的境外depthPath
                List<String> temp_idList = new ArrayList<>();
                // temp_idList is fresh for each destination, so the one-exact-row rule below
                // applies per destination, not across the whole result.
                cursor = db.rawQuery(query, args);

                while (cursor.moveToNext()) {

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String allName = cursor.getString(cursor.getColumnIndex("allName"));
                    String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    String enName = cursor.getString(cursor.getColumnIndex("enName"));
                    String dept = cursor.getString(cursor.getColumnIndex("depth"));
                    String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
                    String depthName = cursor.getString(cursor.getColumnIndex("depthName"));
                    // The flag counts as true only when the stored value is exactly 1. The put
                    // methods write it from a Java boolean derived from depthPath.
                    boolean isCN = (cursor.getInt(cursor.getColumnIndex("isCN")) == 1);
                    StateZone city = new StateZone();
                    city.setId(id);
                    city.setCode(code);
                    city.setName(name);
                    city.setAllName(allName);
                    city.setShortName(shortName);
                    city.setLevel(level);
                    city.setParentId(fatherId);
                    city.setCategory(category);
                    city.setEnName(enName);
                    city.setDepth(dept);
                    city.setDepthPath(depthPath);
                    city.setDepthName(depthName);

                    if (!isCN) {
                        //境外只保留与目的地路径完全相同的一条
                        if (destination.getPath().equals(depthPath) && !temp_idList.contains(destination.getPath())) {

                            // In this branch depthPath equals the destination path, so temp_idList
                            // only ever holds that one path. After the first exact match the
                            // contains test fails for the rest of this cursor. For destination
                            // "A,B", a foreign row "A,B" is kept once and a foreign row "A,B,C" is
                            // dropped.
                            temp_idList.add(depthPath);
                            cityList.add(city);
                        }

                    } else {
                        // Domestic rows are added without any dedup. If destinations "A" and "A,B"
                        // are both listed, a row "A,B,C" is returned by both queries and appears
                        // twice.
                        cityList.add(city);
                    }
                }
            } else {

                System.out.println("查询飞机特殊处理特别市中心:::" + destination.getPath());

                // Same statement, arguments and repeat check as the first branch. This branch
                // differs only in keeping every returned row without reading isCN.
                query = "select * from newCity where depthPath=? or depthPath like ? limit 200";
                String[] args = new String[]{destination.getPath(), destination.getPath() + ",%"};

                System.out.println("查询条件是：" + query + " " + destination.getPath());

                if (query_condition.isEmpty()) {

                    query_condition.add(destination.getPath());
                } else {

                    if (query_condition.contains(destination.getPath())) {

                        continue;
                    } else {

                        query_condition.add(destination.getPath());
                    }
                }

                // Every row from this cursor, up to the 200 cap, goes into cityList. Foreign rows
                // are included here.
                cursor = db.rawQuery(query, args);
                while (cursor.moveToNext()) {

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String allName = cursor.getString(cursor.getColumnIndex("allName"));
                    String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    String enName = cursor.getString(cursor.getColumnIndex("enName"));
                    String dept = cursor.getString(cursor.getColumnIndex("depth"));
                    String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
                    String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

                    StateZone city = new StateZone();
                    city.setId(id);
                    city.setCode(code);
                    city.setName(name);
                    city.setAllName(allName);
                    city.setShortName(shortName);
                    city.setLevel(level);
                    city.setParentId(fatherId);
                    city.setCategory(category);
                    city.setEnName(enName);
                    city.setDepth(dept);
                    city.setDepthPath(depthPath);
                    city.setDepthName(depthName);
                    cityList.add(city);
                }
            }
        }
        // The cursor from the last query is closed here. Cursors from earlier loop
        // iterations are closed at the start of the next iteration.
        if (cursor != null) cursor.close();
        // Empty when nothing matched, never null.
        return cityList;
    }

    /**
     * Builds a combined list in two passes. The first pass takes newCity rows under each
     * destination path, and runs only when the trip apply has destinations. The second takes
     * train_station rows under the same paths whose names are not yet present. The order matters:
     * the second pass skips any station whose name the first pass already recorded in map.
     */
    public ArrayList<StateZone> getCities_v4(boolean availableIntergratedCity, int page, ArrayList<Destination> destinationList, ArrayList<StateZone> initialCityList, Apply currentTripApply) {

        // A non-null initialCityList returns an empty list before either pass runs.
        if (initialCityList != null) return new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<StateZone> cityList = new ArrayList<>();

        //按名称和全称去重
        Map<String, StateZone> map = new HashMap<>();
        // map is keyed by name and filled by both passes. map2 is keyed by allName and filled only
        // by the station pass, so the allName check compares stations with earlier stations, never
        // with newCity rows.
        Map<String, StateZone> map2 = new HashMap<>();
        //已执行过的查询条件
        List<String> query_base = new ArrayList<>();

        // One cursor variable serves both loops. Each iteration closes the previous cursor, and
        // the final close after the second loop releases the last one.
        Cursor cursor = null;

        // The gate reads currentTripApply's own destinations, not destinationList. When it holds
        // nothing, the newCity pass is skipped and only stations come back. A null
        // currentTripApply throws NullPointerException here.
        if (currentTripApply.getDestinations() != null && currentTripApply.getDestinations().size() > 0) {

            for (Destination destination : destinationList) {
                if (cursor != null) cursor.close();

                System.out.println("查询城市名称是：" + destination.getName());

                String query = "";

                // Branch choice is by exact destination name, as in getCities_v3. The four listed
                // names keep every newCity row, and the others filter foreign rows.
                if (!destination.getName().equals("北京") && !destination.getName().equals("上海") && !destination.getName().equals("重庆") && !destination.getName().equals("天津")) {

                    query = "select * from newCity where depthPath=? or depthPath like ? limit 200";
                    String[] args = new String[]{destination.getPath(), destination.getPath() + ",%"};

                    System.out.println("查询条件是：" + query + " " + destination.getPath());

                    // query_base is kept apart from query_train, so a path is queried once against
                    // newCity and once more against train_station.
                    if (query_base.isEmpty()) {

                        query_base.add(destination.getPath());
                    } else {

                        if (query_base.contains(destination.getPath())) {

                            continue;
                        } else {

                            query_base.add(destination.getPath());
                        }
                    }

                    cursor = db.rawQuery(query, args);
                    // Created per destination, so each destination can contribute at most one
                    // exact-path foreign row.
                    List<String> temp_idList = new ArrayList<>();

                    while (cursor.moveToNext()) {

                        String id = cursor.getString(cursor.getColumnIndex("id"));
                        String code = cursor.getString(cursor.getColumnIndex("code"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String allName = cursor.getString(cursor.getColumnIndex("allName"));
                        String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                        int level = cursor.getInt(cursor.getColumnIndex("level"));
                        String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
                        String category = cursor.getString(cursor.getColumnIndex("category"));
                        String enName = cursor.getString(cursor.getColumnIndex("enName"));
                        String dept = cursor.getString(cursor.getColumnIndex("depth"));
                        String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
                        String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

                        boolean isCN = (cursor.getInt(cursor.getColumnIndex("isCN")) == 1);
                        StateZone city = new StateZone();
                        city.setId(id);
                        city.setCode(code);
                        city.setName(name);
                        city.setAllName(allName);
                        city.setShortName(shortName);
                        city.setLevel(level);
                        city.setParentId(fatherId);
                        city.setCategory(category);
                        city.setEnName(enName);
                        city.setDepth(dept);
                        city.setDepthPath(depthPath);
                        city.setDepthName(depthName);

                        // When availableIntergratedCity is false, every row is added here,
                        // once; the isCN branch that follows then only records domestic names.
                        if (!availableIntergratedCity) cityList.add(city);

                        // Domestic rows go into map whichever way the flag is set, so a station
                        // sharing a domestic name is left out later. Foreign rows never enter map
                        // in this branch, so stations that share a foreign row's name can still be
                        // added. Only key presence is tested, so a repeated name simply overwrites
                        // the entry.
                        if (isCN) {
                            if (availableIntergratedCity) cityList.add(city);
                            map.put(name, city);
                        } else if (availableIntergratedCity && destination.getPath().equals(depthPath) && !temp_idList.contains(destination.getPath())) {
                            //境外只保留与目的地路径完全相同的一条
                            temp_idList.add(depthPath);
                            // This add happens only when the flag is on. With the flag off, the
                            // same foreign row was already added by the unconditional add above,
                            // so no row is listed twice.
                            cityList.add(city);
                        }
                    }

                } else {

                    // For the four listed names every row is kept, domestic or foreign, and none
                    // is filtered by isCN.
                    query = "select * from newCity where depthPath=? or depthPath like ? limit 200";
                    String[] args = new String[]{destination.getPath(), destination.getPath() + ",%"};

                    System.out.println("查询条件是：" + query + " " + destination.getPath());

                    if (query_base.isEmpty()) {

                        query_base.add(destination.getPath());
                    } else {

                        if (query_base.contains(destination.getPath())) {

                            continue;
                        } else {

                            query_base.add(destination.getPath());
                        }
                    }

                    cursor = db.rawQuery(query, args);

                    while (cursor.moveToNext()) {

                        String id = cursor.getString(cursor.getColumnIndex("id"));
                        String code = cursor.getString(cursor.getColumnIndex("code"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String allName = cursor.getString(cursor.getColumnIndex("allName"));
                        String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                        int level = cursor.getInt(cursor.getColumnIndex("level"));
                        String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
                        String category = cursor.getString(cursor.getColumnIndex("category"));
                        String enName = cursor.getString(cursor.getColumnIndex("enName"));
                        String dept = cursor.getString(cursor.getColumnIndex("depth"));
                        String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
                        String depthName = cursor.getString(cursor.getColumnIndex("depthName"));


                        StateZone city = new StateZone();
                        city.setId(id);
                        city.setCode(code);
                        city.setName(name);
                        city.setAllName(allName);
                        city.setShortName(shortName);
                        city.setLevel(level);
                        city.setParentId(fatherId);
                        city.setCategory(category);
                        city.setEnName(enName);
                        city.setDepth(dept);
                        city.setDepthPath(depthPath);
                        city.setDepthName(depthName);
                        cityList.add(city);

                        // Every name from this branch is recorded, foreign ones included, so
                        // stations under these places that share a name with any of these rows are
                        // skipped in the station pass.
                        map.put(name, city);
                    }
                }
            }
        }

        // Dedup list for the station pass only. This loop runs over destinationList in every case,
        // even when the gate above skipped the newCity pass.
        List<String> query_train = new ArrayList<>();

        for (Destination destination : destinationList) {
            if (cursor != null) cursor.close();

            System.out.println("查询火车站城市名称是：" + destination.getName());

            String query = "";

            // Same path pattern and 200-row cap as the newCity queries, applied to train_station's
            // depthPath column.
            query = "select * from train_station where depthPath=? or depthPath like ? limit 200";
            String[] args = new String[]{destination.getPath(), destination.getPath() + ",%"};

            System.out.println("查询火车站条件是：" + query + " " + destination.getPath());

            if (query_train.isEmpty()) {

                query_train.add(destination.getPath());
            } else {

                if (query_train.contains(destination.getPath())) {

                    continue;
                } else {

                    query_train.add(destination.getPath());
                }
            }

            cursor = db.rawQuery(query, args);

            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor.getColumnIndex("id"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String allName = cursor.getString(cursor.getColumnIndex("allName"));
                String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                int level = cursor.getInt(cursor.getColumnIndex("level"));
                String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
                // train_station has no category, enName or depth columns, so those StateZone
                // fields are not set on station objects.
                String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
                String depthName = cursor.getString(cursor.getColumnIndex("depthName"));
                StateZone station = new StateZone();
                station.setId(id);
                station.setCode(code);
                station.setName(name);
                station.setAllName(allName);
                station.setShortName(shortName);
                station.setLevel(level);
                station.setParentId(fatherId);
                station.setDepthPath(depthPath);
                station.setDepthName(depthName);

                System.out.println("火车站名称是：：" + station.getName());

                // A station is added only when its name is not yet in map, its allName is not yet
                // in map2, and its name contains no space. Names are the train_station primary
                // key, so map mainly stops a name already taken from newCity, or the same station
                // returned again by a nested destination path.
                if (!map.containsKey(name)) {

                    if (!map2.containsKey(allName) && !name.contains(" ")) {

                        cityList.add(station);
                        // Records the station so a second query covering its path, or a later
                        // station with the same allName, does not add it again.
                        map.put(name, station);
                        map2.put(allName, station);
                    }
                }
            }
        }

        // Releases the cursor from the last station query; the earlier ones were closed at the top
        // of each iteration.
        if (cursor != null) cursor.close();
        return cityList;
    }

    /**
     * Returns every train_station row with no limit and no filter. A non-null initialCityList
     * returns an empty list without querying.
     */
    public ArrayList<StateZone> getTrainStation_v6(boolean availableIntergratedCity, int page, ArrayList<StateZone> initialCityList) {
        if (initialCityList != null) return new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        System.out.println("查询条件是：" + "select * from " + TABLE_TRAIN);

        Cursor cursor = db.rawQuery("select * from " + TABLE_TRAIN, null);

        ArrayList<StateZone> stationList = new ArrayList<>();
        while (cursor.moveToNext()) {

            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            System.out.println("查询数据是：：" + name);
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone station = new StateZone();
            station.setId(id);
            station.setCode(code);
            station.setName(name);
            station.setAllName(allName);
            station.setShortName(shortName);
            station.setLevel(level);
            station.setParentId(fatherId);
            // The list holds the object reference, so depthPath and depthName set after the add
            // still appear on the listed station.
            stationList.add(station);
            station.setDepthPath(depthPath);
            station.setDepthName(depthName);
        }
        if (cursor != null) cursor.close();
        return stationList;
    }


    /**
     * Returns only train_station rows whose isCN is 1, with no limit. As elsewhere, a non-null
     * initialCityList yields an empty list without a query.
     */
    public ArrayList<StateZone> getTrainStation_v1(boolean availableIntergratedCity, int page, ArrayList<StateZone> initialCityList) {
        if (initialCityList != null) return new ArrayList<>();
        System.out.println("测试信息的数据");
        SQLiteDatabase db = getReadableDatabase();

        // The format call produces "select * from train_station where isCN='1' ". The column is
        // declared boolean, which gives it numeric affinity in SQLite, so the quoted '1' compares
        // equal to the 1 stored for a true Java boolean.
        String query = String.format("select * from " + TABLE_TRAIN + " where isCN=%1$s ", "'" + String.valueOf(1) + "'");
        System.out.println("查询条件是：" + query);

        Cursor cursor = db.rawQuery(query, null);

        ArrayList<StateZone> stationList = new ArrayList<>();
        while (cursor.moveToNext()) {

            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone station = new StateZone();
            station.setId(id);
            station.setCode(code);
            station.setName(name);
            station.setAllName(allName);
            station.setShortName(shortName);
            station.setLevel(level);
            station.setParentId(fatherId);
            station.setDepthPath(depthPath);
            station.setDepthName(depthName);
            stationList.add(station);
        }

        if (cursor != null) cursor.close();
        return stationList;
    }

    /**
     * Decides whether a newCity row is shown when integrated cities are on. The seven exact names
     * 北京, 天津, 上海, 重庆, 中国澳门, 中国台湾 and 中国香港 pass at once. Rows under those places are dropped, and
     * everything else is judged by level. city, its name and its depthName must be non-null, or
     * equals and contains throw.
     */
    private boolean CitiesDataFilter(StateZone city, Company userCompany, Apply currentTripApply) {
        if (city == null) return false;

        //直辖市及港澳台直接显示
        if (!city.getName().equals("北京") && !city.getName().equals("天津") && !city.getName().equals("上海") && !city.getName().equals("重庆") && !city.getName().equals("中国澳门") && !city.getName().equals("中国台湾") && !city.getName().equals("中国香港")) {


            // Rejects any row whose depthName contains one of the six listed fragments, or whose
            // own name is exactly 香港, before the level is looked at. A level-2 row whose depthName
            // includes 上海 returns false here.
            if (!city.getDepthName().contains("北京") && !city.getDepthName().contains("天津") && !city.getDepthName().contains("上海") && !city.getDepthName().contains("重庆") && !city.getDepthName().contains("澳门") && !city.getDepthName().contains("台湾") && !city.getName().equals("香港")) {
                // Levels 0 and 1 never pass. With trip destinations present, only level 3 passes.
                // Without them, anything below 4 passes, so level 2 or 3, or a negative level. For
                // example, a level-2 row is kept when the apply is null and dropped when the apply
                // has destinations.
                if (city.getLevel() == 1) return false;
                if (city.getLevel() == 0) return false;
                if (currentTripApply != null && currentTripApply.getDestinations() != null && currentTripApply.getDestinations().size() > 0) {
                    return city.getLevel() == 3;
                }
                return city.getLevel() < 4;
            } else {

                return false;
            }

        } else {

            return true;
        }

    }

    /**
     * Level filter for City2 rows used by getCities_v2. Unlike CitiesDataFilter, a row whose name
     * or depthName matches the listed places passes, instead of being dropped. The depthName check
     * here uses 中国澳门 and 中国台湾 and has no 香港 entry.
     */
    private boolean HotelDataFilter(City2 city, Company userCompany, Apply currentTripApply) {
        if (city == null) return false;

        if (!city.getName().equals("北京") && !city.getName().equals("天津") && !city.getName().equals("上海") && !city.getName().equals("重庆") && !city.getName().equals("中国澳门") && !city.getName().equals("中国台湾")
                && !city.getDepthName().contains("北京") && !city.getDepthName().contains("天津") && !city.getDepthName().contains("上海") && !city.getDepthName().contains("重庆") && !city.getDepthName().contains("中国澳门") && !city.getDepthName().contains("中国台湾")) {
            // Applies only to rows outside the listed places. Levels 0 and 1 are rejected. With
            // trip destinations only level 3 passes, otherwise level 4 and above is rejected and
            // the rest fall through to true.
            if (city.getLevel() == 0) return false;
            if (city.getLevel() == 1) return false;
            if (currentTripApply != null && currentTripApply.getDestinations() != null && currentTripApply.getDestinations().size() > 0) {
                return city.getLevel() == 3;
            }
            if (city.getLevel() >= 4) return false;
        }

        return true;
    }

    /**
     * Returns one page of newCity rows as StateZone objects. The rows are domestic when the flag
     * is on and foreign when it is off. Only the domestic set is passed through CitiesDataFilter,
     * so a page can hold fewer than 200 entries.
     */
    public ArrayList<StateZone> getCities_v1(boolean availableIntergratedCity, int page, Company userCompany, Apply currentTripApply) {

        SQLiteDatabase db = getReadableDatabase();
        ArrayList<StateZone> cityList = new ArrayList<StateZone>();
        // The limit string "page,200" is SQLite's LIMIT offset,count, so page is a row offset, not
        // a page number. page 400 returns rows 401 to 600 of the matching set. The flag doubles as
        // the isCN value: true selects isCN=1 and false selects isCN=0.
        Cursor cursor = db.query(TABLE_NEW_CITY, null, "isCN=?", new String[]{String.valueOf(availableIntergratedCity ? 1 : 0)}, null, null, null, page + "," + "200");
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String enName = cursor.getString(cursor.getColumnIndex("enName"));
            String dept = cursor.getString(cursor.getColumnIndex("depth"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone city = new StateZone();
            city.setId(id);
            city.setCode(code);
            city.setName(name);
            city.setAllName(allName);
            city.setShortName(shortName);
            city.setLevel(level);
            city.setParentId(fatherId);
            city.setCategory(category);
            city.setEnName(enName);
            city.setDepth(dept);
            city.setDepthPath(depthPath);
            city.setDepthName(depthName);

            // Filtering depends on the same flag that chose isCN, so foreign pages are always
            // returned unfiltered.
            if (availableIntergratedCity) {
                if (CitiesDataFilter(city, userCompany, currentTripApply)) cityList.add(city);
            } else {
                cityList.add(city);
            }

        }
        if (cursor != null) cursor.close();
        return cityList;
    }


    /**
     * Same paging and isCN selection as getCities_v1, but rows become City2 objects judged by
     * HotelDataFilter. The row's name fills both cityName and name, code fills cityCode and enName
     * fills pinyinName.
     */
    public ArrayList<City2> getCities_v2(boolean availableIntergratedCity, int page, Company userCompany, Apply currentTripApply) {

        SQLiteDatabase db = getReadableDatabase();
        ArrayList<City2> cityList = new ArrayList<City2>();
        Cursor cursor = db.query(TABLE_NEW_CITY, null, "isCN=?", new String[]{String.valueOf(availableIntergratedCity ? 1 : 0)}, null, null, null, page + "," + "200");
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String enName = cursor.getString(cursor.getColumnIndex("enName"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            City2 city = new City2();
            city.setId(id);
            city.setPinyinName(enName);
            city.setDepthPath(depthPath);
            city.setDepthName(depthName);
            city.setCityName(name);
            city.setName(name);
            city.setCityCode(code);
            city.setLevel(level);

            if (availableIntergratedCity) {
                if (HotelDataFilter(city, userCompany, currentTripApply)) cityList.add(city);
            } else {
                cityList.add(city);
            }
        }
        if (cursor != null) cursor.close();
        return cityList;
    }

    /**
     * Collects newCity rows at or under each destination path as City2 objects. There is no repeat
     * check, so a path listed twice returns its rows twice. The two branches run identical queries
     * and mappings and differ only in their log text. A non-null initialCityList returns an empty
     * list before any query.
     */
    public ArrayList<City2> getHotelCities_v3(boolean availableIntergratedCity, int page, ArrayList<Destination> destinationList, ArrayList<City2> initialCityList) {

        if (initialCityList != null) return new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<City2> cityList = new ArrayList<City2>();

        Cursor cursor = null;

        for (Destination destination : destinationList) {
            if (cursor != null) cursor.close();

            String query = "";

            if (!destination.getName().equals("北京") && !destination.getName().equals("上海") && !destination.getName().equals("重庆") && !destination.getName().equals("天津")) {

                System.out.println("查询" + destination.getName());

                // The appended comma makes the LIKE pattern "path,%", which matches descendants
                // only. The equality argument covers the path itself.
                String seachPath = destination.getPath() + ",";

                //路径相等或以该路径为前缀的下级地点
                query = "select * from newCity where depthPath=? or depthPath like ? limit 200";
                String[] args = new String[]{destination.getPath(), seachPath + "%"};

                System.out.println("查询条件是：" + query + " " + destination.getPath());

                cursor = db.rawQuery(query, args);
                while (cursor.moveToNext()) {

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    String enName = cursor.getString(cursor.getColumnIndex("enName"));
                    String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
                    String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

                    City2 city = new City2();
                    city.setId(id);
                    city.setPinyinName(enName);
                    city.setDepthPath(depthPath);
                    city.setDepthName(depthName);
                    city.setCityName(name);
                    city.setName(name);
                    city.setCityCode(code);
                    city.setLevel(level);

                    cityList.add(city);
                }
            } else {

                System.out.println("查询特别市中心" + destination.getName());

                String seachPath = destination.getPath() + ",";

                query = "select * from newCity where depthPath=? or depthPath like ? limit 200";
                String[] args = new String[]{destination.getPath(), seachPath + "%"};

                System.out.println("查询条件是：" + query + " " + destination.getPath());

                cursor = db.rawQuery(query, args);
                while (cursor.moveToNext()) {

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    String enName = cursor.getString(cursor.getColumnIndex("enName"));
                    String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
                    String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

                    City2 city = new City2();
                    city.setId(id);
                    city.setPinyinName(enName);
                    city.setDepthPath(depthPath);
                    city.setDepthName(depthName);
                    city.setCityName(name);
                    city.setName(name);
                    city.setCityCode(code);
                    city.setLevel(level);

                    cityList.add(city);
                }
            }
        }

        // As in the other multi-query methods, the last cursor is closed here.
        if (cursor != null) cursor.close();
        // Never null. Empty when no destination matched or the list was empty.
        return cityList;
    }

    /**
     * Looks up a single depthPath by name in a table chosen by type. Only types 10, 11, 13 and 16
     * are handled, and any other value returns null without a query. name is wrapped in %
     * wildcards, so any row whose name contains it matches.
     */
    public String getCityDepthPath(int type, String name) {
        String query;
        String[] args;
        if (type == 10) {
            // The airport table has no depthPath column, so the unqualified depthPath resolves to
            // airport_city's. A match on either the airport name or its city name counts.
            query = "select depthPath from airport join airport_city on airport.parentId = airport_city.id where airport.name like ? or airport_city.name like ?";
            args = new String[]{"%" + name + "%", "%" + name + "%"};
        } else if (type == 11) {
            // Both city and train_station have a depthPath column, so the qualified name and alias
            // pin it to the city. City names match by substring, while station names must match
            // exactly.
            query = "select city.depthPath as depthPath from city join train_station on train_station.parentId = city.id where city.name like ? or train_station.name = ?";
            args = new String[]{"%" + name + "%", String.valueOf(name)};
        } else if (type == 13 || type == 16) {
            // Types 13 and 16 search the city table directly by substring of its name.
            query = "select depthPath from city where name like ?";
            args = new String[]{"%" + name + "%"};
        } else {
            return null;
        }
        Cursor cursor = getReadableDatabase().rawQuery(query, args);
        // Stays null unless the cursor holds exactly one row. A name matching two cities returns
        // null, just as no match does. For type 11 the join yields one row per matching station,
        // so a city with two matching stations also gives null.
        String depthPath = null;
        //只有唯一匹配时才返回
        if (cursor.moveToFirst() && cursor.isLast()) {
            depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
        }
        cursor.close();
        return depthPath;
    }

    /**
     * Returns one page of newCity rows: the listed municipality and region names, plus other rows
     * below level 3 outside those places, each name at most once. pageSize is used as the row
     * offset, with 200 rows per call, and isCN picks the domestic or foreign set.
     */
    public ArrayList<StateZone> getCityMunicipal_NewCity(boolean isCN, int pageSize) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(TABLE_NEW_CITY, null, "isCN=?", new String[]{String.valueOf(isCN ? 1 : 0)}, null, null, null, pageSize + "," + "200");


        ArrayList<StateZone> cityList = new ArrayList<StateZone>();
        Map<String, StateZone> map = new HashMap<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String enName = cursor.getString(cursor.getColumnIndex("enName"));
            String dept = cursor.getString(cursor.getColumnIndex("depth"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone city = new StateZone();
            city.setId(id);
            city.setCode(code);
            city.setName(name);
            city.setAllName(allName);
            city.setShortName(shortName);
            city.setLevel(level);
            city.setParentId(fatherId);
            city.setCategory(category);
            city.setEnName(enName);
            city.setDepth(dept);
            city.setDepthPath(depthPath);
            city.setDepthName(depthName);

            //直辖市及港澳台
            if (city.getName().equals("北京") || city.getName().equals("天津") || city.getName().equals("上海") || city.getName().equals("重庆") || city.getName().equals("中国澳门") || city.getName().equals("中国台湾") || city.getName().equals("中国香港")) {

                cityList.add(city);
                map.put(city.getName(), city);
            }

            // Rows already taken by the name check above are in map, so this test skips them. A
            // row is added only if its depthName contains none of the listed places, is not
            // exactly 香港, and has level below 3. Among such rows the first occurrence of a name
            // wins.
            if (!city.getDepthName().contains("北京") && !city.getDepthName().contains("天津") && !city.getDepthName().contains("上海") && !city.getDepthName().contains("重庆") && !city.getDepthName().contains("澳门") && !city.getDepthName().contains("台湾") && !city.getDepthName().equals("香港") && city.getLevel() < 3 && !map.containsKey(city.getName())) {

                map.put(city.getName(), city);
                cityList.add(city);
            }
        }
        cursor.close();
        // Logs the whole list through StateZone's toString.
        System.out.println("stateZones::" + cityList);
        return cityList;

    }

    /**
     * Like getCityMunicipal_NewCity but judged by each row's own isCN column. The listed names are
     * kept, domestic rows are kept at level 2 or above, and foreign rows are kept at any level. In
     * every case a name already seen on this page is skipped, so the first row with a name wins.
     */
    public ArrayList<StateZone> getCityMunicipal_NewCity_v1(boolean isCN, int pageSize) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(TABLE_NEW_CITY, null, "isCN=?", new String[]{String.valueOf(isCN ? 1 : 0)}, null, null, null, pageSize + "," + "200");


        ArrayList<StateZone> cityList = new ArrayList<>();
        Map<String, StateZone> map = new HashMap<String, StateZone>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String enName = cursor.getString(cursor.getColumnIndex("enName"));
            String dept = cursor.getString(cursor.getColumnIndex("depth"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));
            boolean isCNState = (cursor.getInt(cursor.getColumnIndex("isCN")) == 1);

            StateZone city = new StateZone();
            city.setId(id);
            city.setCode(code);
            city.setName(name);
            city.setAllName(allName);
            city.setShortName(shortName);
            city.setLevel(level);
            city.setParentId(fatherId);
            city.setCategory(category);
            city.setEnName(enName);
            city.setDepth(dept);
            city.setDepthPath(depthPath);
            city.setDepthName(depthName);

            //直辖市及港澳台
            if (city.getName().equals("北京") || city.getName().equals("天津") || city.getName().equals("上海") || city.getName().equals("重庆") || city.getName().equals("中国澳门") || city.getName().equals("中国台湾") || city.getName().equals("中国香港")) {

                if (!map.containsKey(city.getName())) {

                    cityList.add(city);
                    map.put(city.getName(), city);
                }

            }

            // A listed-name row recorded just above fails the containsKey test here, so it is not
            // added a second time through this branch.
            if (isCNState) {

                if (level >= 2) {

                    if (!map.containsKey(city.getName())) {

                        cityList.add(city);
                        map.put(city.getName(), city);
                    }
                }

            } else {


                if (!map.containsKey(city.getName())) {

                    map.put(city.getName(), city);
                    cityList.add(city);
                }
            }
        }
        if (cursor != null) cursor.close();
        return cityList;

    }

    /**
     * One page of airport_city rows for the chosen isCN value, offset pageSize and 200 rows per
     * call, with no filtering.
     */
    public ArrayList<StateZone> getAirportCities(boolean isCN, int pageSize) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_AIRPORT_CITY, null, "isCN=?", new String[]{String.valueOf(isCN ? 1 : 0)}, null, null, null, pageSize + "," + "200");
        ArrayList<StateZone> cityList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String enName = cursor.getString(cursor.getColumnIndex("enName"));
            String dept = cursor.getString(cursor.getColumnIndex("depth"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone city = new StateZone();
            city.setId(id);
            city.setCode(code);
            city.setName(name);
            city.setAllName(allName);
            city.setShortName(shortName);
            city.setLevel(level);
            city.setParentId(fatherId);
            city.setCategory(category);
            city.setEnName(enName);
            city.setDepth(dept);
            city.setDepthPath(depthPath);
            city.setDepthName(depthName);
            cityList.add(city);
        }
        cursor.close();
        return cityList;
    }

    /**
     * Returns the category of the deepest city row whose depthPath is the given path or one of its
     * ancestors. null or empty input returns null, and no matching row returns an empty string.
     */
    public String getCategoryCityPackageIdByDepthPath(String depthPath) {
        if (TextUtils.isEmpty(depthPath)) return null;
        SQLiteDatabase db = getReadableDatabase();
        //取路径最长(层级最深)的匹配项
        ArrayList<String> paths = subPath(depthPath);
        // For "A,B,C" the bound values are "A,B,C", "A,B" and "A", and the clause is "depthPath =
        // ? or depthPath = ? or depthPath = ?". Ordering by path length, longest first, with limit
        // 1 picks the "A,B,C" row when present, then "A,B", then "A". iteratePath and subPath run
        // on the same input, so placeholders and arguments always match in count.
        Cursor cursor = db.rawQuery(String.format("select category from city where %1$s order by LENGTH(depthPath) desc limit 1", iteratePath(depthPath)), paths.toArray(new String[0]));
        String category = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("category")) : "";
        cursor.close();
        return category;
    }

    /**
     * One page of newCity rows, offset pageSize and 200 rows, with isCN taken from the flag. On
     * the domestic side the four municipality names are kept at any level. Other level-2 rows are
     * kept unless they lie under a listed place, and level-1 rows are kept only for 中国香港, 中国澳门 and
     * 中国台湾. Every other level is dropped. The foreign side is returned unfiltered.
     */
    public ArrayList<StateZone> getCities(boolean availableIntergratedCity, int pageSize) {

        SQLiteDatabase db = getReadableDatabase();
        ArrayList<StateZone> cityList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NEW_CITY, null, "isCN=?", new String[]{String.valueOf(availableIntergratedCity ? 1 : 0)}, null, null, null, pageSize + "," + "200");
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String enName = cursor.getString(cursor.getColumnIndex("enName"));
            String dept = cursor.getString(cursor.getColumnIndex("depth"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone city = new StateZone();
            city.setId(id);
            city.setCode(code);
            city.setName(name);
            city.setAllName(allName);
            city.setShortName(shortName);
            city.setLevel(level);
            city.setParentId(fatherId);
            city.setCategory(category);
            city.setEnName(enName);
            city.setDepth(dept);
            city.setDepthPath(depthPath);
            city.setDepthName(depthName);


            if (availableIntergratedCity) {
                if (!city.getName().equals("北京") && !city.getName().equals("天津") && !city.getName().equals("上海") && !city.getName().equals("重庆")) {
                    // Applies only to names other than 北京, 天津, 上海 and 重庆; those four are added by
                    // the else below whatever their level.
                    if (city.getLevel() == 2) {

                        //去掉直辖市、港澳台下属的地点
                        if (!city.getDepthName().contains("北京") && !city.getDepthName().contains("上海") && !city.getDepthName().contains("天津") && !city.getDepthName().contains("重庆") && !city.getDepthName().contains("台湾") && !city.getDepthName().contains("香港") && !city.getDepthName().contains("澳门")) {
                            cityList.add(city);
                        }
                    } else if (city.getLevel() == 1) {

                        // Of the level-1 rows, only the three named regions survive, so a level-1
                        // row with any other name is dropped.
                        if (city.getName().equals("中国香港") || city.getLevel() == 1 && city.getName().equals("中国澳门") || city.getLevel() == 1 && city.getName().equals("中国台湾")) {
                            cityList.add(city);
                        }
                    }
                } else {
                    cityList.add(city);
                }
            } else {
                cityList.add(city);
            }
        }
        if (cursor != null) cursor.close();
        return cityList;
    }

    /**
     * Reads the whole country table with no limit. Only id, name, allName and shortName are copied
     * onto each StateZone.
     */
    public ArrayList<StateZone> getCountries() {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(TABLE_COUNTRY, null, null, null, null, null, null);

        ArrayList<StateZone> countryList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));

            StateZone country = new StateZone();
            country.setId(id);
            country.setName(name);
            country.setAllName(allName);
            country.setShortName(shortName);

            countryList.add(country);
        }

        if (cursor != null) cursor.close();

        return countryList;
    }

    /**
     * Collects newCity rows at or under each destination path. For non-municipality destinations,
     * domestic rows need a depthPath of at least three segments, and foreign rows are kept only
     * for an exact path match, once per destination. Municipality destinations keep every row.
     * There is no repeat check across destinations, and a non-null initialCityList returns an
     * empty list at once.
     */
    public ArrayList<StateZone> getHotelCities_v4(boolean availableIntergratedCity, int page, ArrayList<Destination> destinationList, ArrayList<StateZone> initialCityList) {
        if (initialCityList != null) return new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<StateZone> cityList = new ArrayList<>();
        String query = "";

        Cursor cursor = null;

        for (Destination destination : destinationList) {
            if (cursor != null) cursor.close();

            if (!destination.getName().equals("北京") && !destination.getName().equals("上海") && !destination.getName().equals("重庆") && !destination.getName().equals("天津")) {

                System.out.println("查询" + destination.getName());

                // Reset for each destination, so each one can add its own single exact-path
                // foreign row.
                List<String> temp_idList = new ArrayList<>();

                String seachPath = destination.getPath() + ",";

                query = "select * from newCity where depthPath=? or depthPath like ? limit 200";
                String[] args = new String[]{destination.getPath(), seachPath + "%"};

                System.out.println("查询条件是：" + query + " " + destination.getPath());

                cursor = db.rawQuery(query, args);

                while (cursor.moveToNext()) {

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String allName = cursor.getString(cursor.getColumnIndex("allName"));
                    String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    String enName = cursor.getString(cursor.getColumnIndex("enName"));
                    String dept = cursor.getString(cursor.getColumnIndex("depth"));
                    String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
                    String depthName = cursor.getString(cursor.getColumnIndex("depthName"));
                    boolean isCN = (cursor.getInt(cursor.getColumnIndex("isCN")) == 1);

                    StateZone city = new StateZone();
                    city.setId(id);
                    city.setCode(code);
                    city.setName(name);
                    city.setAllName(allName);
                    city.setShortName(shortName);
                    city.setLevel(level);
                    city.setParentId(fatherId);
                    city.setCategory(category);
                    city.setEnName(enName);
                    city.setDepth(dept);
                    city.setDepthPath(depthPath);
                    city.setDepthName(depthName);

                    if (isCN) {
                        //国内只保留路径至少三级的地点
                        String[] pathParts = city.getDepthPath().split(",");
                        // "A,B,C" splits into three parts and is kept, while "A,B" gives two and
                        // is dropped. Java's split discards trailing empty strings, so "A,B," also
                        // counts as two. A null depthPath throws NullPointerException here.
                        if (pathParts != null && pathParts.length >= 3) cityList.add(city);
                    } else if (destination.getPath().equals(depthPath) && !temp_idList.contains(destination.getPath())) {

                        // temp_idList only holds this destination's path, so the contains test
                        // blocks a second exact match from the same cursor.
                        temp_idList.add(depthPath);
                        cityList.add(city);
                    }
                }
            } else {

                System.out.println("查询特别市中心" + destination.getName());

                String seachPath = destination.getPath() + ",";

                query = "select * from newCity where depthPath=? or depthPath like ? limit 200";
                String[] args = new String[]{destination.getPath(), seachPath + "%"};

                System.out.println("查询条件是：" + query + " " + destination.getPath());

                cursor = db.rawQuery(query, args);

                while (cursor.moveToNext()) {

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String allName = cursor.getString(cursor.getColumnIndex("allName"));
                    String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    String enName = cursor.getString(cursor.getColumnIndex("enName"));
                    String dept = cursor.getString(cursor.getColumnIndex("depth"));
                    String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
                    String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

                    StateZone city = new StateZone();
                    city.setId(id);
                    city.setCode(code);
                    city.setName(name);
                    city.setAllName(allName);
                    city.setShortName(shortName);
                    city.setLevel(level);
                    city.setParentId(fatherId);
                    city.setCategory(category);
                    city.setEnName(enName);
                    city.setDepth(dept);
                    city.setDepthPath(depthPath);
                    city.setDepthName(depthName);

                    // Municipality destinations keep every row, domestic or foreign, with no depth
                    // check.
                    cityList.add(city);
                }
            }
        }

        if (cursor != null) cursor.close();
        return cityList;
    }

    /**
     * Reads the whole newCity table with no limit or filter.
     */
    public ArrayList<StateZone> getNewCities() {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(TABLE_NEW_CITY, null, null, null, null, null, null);

        ArrayList<StateZone> cityList = new ArrayList<StateZone>();

        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String enName = cursor.getString(cursor.getColumnIndex("enName"));
            String dept = cursor.getString(cursor.getColumnIndex("depth"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone city = new StateZone();
            city.setId(id);
            city.setCode(code);
            city.setName(name);
            city.setAllName(allName);
            city.setShortName(shortName);
            city.setLevel(level);
            city.setParentId(fatherId);
            city.setCategory(category);
            city.setEnName(enName);
            city.setDepth(dept);
            city.setDepthPath(depthPath);
            city.setDepthName(depthName);

            cityList.add(city);
        }
        if (cursor != null) cursor.close();
        return cityList;
    }

    /**
     * Same full-table read as getTrainStation_v6, without the initialCityList check. It returns
     * every train_station row.
     */
    public ArrayList<StateZone> getTrainStation(boolean availableIntergratedCity, int page) {

        SQLiteDatabase db = getReadableDatabase();

        System.out.println("查询条件是：" + "select * from " + TABLE_TRAIN);

        Cursor cursor = db.rawQuery("select * from " + TABLE_TRAIN, null);
        ArrayList<StateZone> stationList = new ArrayList<>();
        while (cursor.moveToNext()) {

            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            System.out.println("查询数据是：：" + name);
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String fatherId = cursor.getString(cursor.getColumnIndex("parentId"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone station = new StateZone();
            station.setId(id);
            station.setCode(code);
            station.setName(name);
            station.setAllName(allName);
            station.setShortName(shortName);
            station.setLevel(level);
            station.setParentId(fatherId);

            stationList.add(station);
            station.setDepthPath(depthPath);
            station.setDepthName(depthName);
        }
        if (cursor != null) cursor.close();
        return stationList;
    }

    /**
     * True when the city table holds at least one row. It checks city, not newCity; isUpdate is
     * the check for newCity.
     */
    public boolean hasAnyData() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from city limit 1", null);
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    //newCity表为空时需要更新
    public boolean isUpdate(){
        SQLiteDatabase db = getReadableDatabase();
        System.out.println("获取大小");

        Cursor cursor = db.rawQuery("select * from "+TABLE_NEW_CITY, null);

        // getCount on a cursor over the whole table gives the row count. Only zero is reported as
        // needing an update.
        int size_database = cursor.getCount();
        cursor.close();
        if (size_database==0){
            System.out.println("获取大小"+size_database);
            return true;
        }


        return false;
    }

    /**
     * True when the first city_municipal row has an empty or null depthPath. Any exception, such
     * as a missing table or column, also gives true. An empty table gives false.
     */
    public boolean needCityMunicipal() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select depthPath from city_municipal limit 1", null);
            if (cursor.moveToFirst()) {
                String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
                cursor.close();
                return TextUtils.isEmpty(depthPath);
            }
            cursor.close();
        } catch (Exception e) {
            return true;
        }
        // Reached only when the table has no rows; an empty table is not treated as needing a
        // refill.
        return false;
    }

    /**
     * Checks the first city row's depthPath the same way. When city has a first row, that row
     * alone decides. city_municipal is consulted only when city is empty, and any exception gives
     * true.
     */
    public boolean needFix() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select depthPath from city limit 1", null);
            if (cursor.moveToFirst()) {
                String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
                cursor.close();
                return TextUtils.isEmpty(depthPath);
            }
            cursor.close();
        } catch (Exception e) {
            return true;
        }
        return needCityMunicipal() ;
    }

    /**
     * Fresh installs get all seven tables at the current shape, including the depthPath and
     * depthName columns on train_station. onUpgrade does not run for them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CITIES);
        db.execSQL(CREATE_TRAIN_STATION);
        db.execSQL(CREATE_AIRPORT);
        db.execSQL(CREATE_AIRPORT_CITY);
        db.execSQL(CREATE_CITIES_MUNICIPAL);
        db.execSQL(CREATE_COUNTRY);
        db.execSQL(CREATE_NEW_CITIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every step runs inside one transaction. If any statement throws, nothing is marked
        // successful, endTransaction rolls all steps back, and the exception is rethrown as
        // RuntimeException.
        db.beginTransaction();
        try {
            // The steps run in sequence: each upgrade runs every step from oldVersion up to
            // newVersion.
            if (oldVersion <= 1) {
                // For stores at version 1 or earlier, adds the five place columns to both city and
                // airport_city. These are the UPDATE_ statements declared below.
                db.execSQL(UPDATE_CITIES1_1);
                db.execSQL(UPDATE_CITIES1_2);
                db.execSQL(UPDATE_CITIES1_3);
                db.execSQL(UPDATE_CITIES1_4);
                db.execSQL(UPDATE_CITIES1_5);
                db.execSQL(UPDATE_AIRPORT_CITIES1_1);
                db.execSQL(UPDATE_AIRPORT_CITIES1_2);
                db.execSQL(UPDATE_AIRPORT_CITIES1_3);
                db.execSQL(UPDATE_AIRPORT_CITIES1_4);
                db.execSQL(UPDATE_AIRPORT_CITIES1_5);
            }
            if (oldVersion < 3 && newVersion >= 3) {
                // Rename, recreate, then copy. The copy uses "select *" into the first eight
                // columns, so train_tmp must have those columns in the same order. The name primary key in
                // the new table rejects duplicate names in the old data.
                db.execSQL("alter table " + TABLE_TRAIN + " rename to train_tmp");
                db.execSQL(CREATE_TRAIN_STATION);
                db.execSQL("insert into " + TABLE_TRAIN + " (id,code,name,shortName,allName,parentId,level,isCN) select * from train_tmp where 1 = 1");
                db.execSQL("drop table train_tmp");
            }
            // The country table first exists at version 4, so any older store gets it here.
            if (oldVersion < 4 && newVersion >= 4) {
                db.execSQL(CREATE_COUNTRY);
            }
            if (oldVersion < 5 && newVersion >= 5) {

                db.execSQL(CREATE_NEW_CITIES);
                // Adds the two columns that CREATE_TRAIN_STATION already includes for new
                // installs, bringing older tables to the same shape. A table rebuilt above already has them.
                if (oldVersion >= 3) {
                    db.execSQL("ALTER TABLE " + TABLE_TRAIN + " ADD COLUMN depthPath varchar(127)");
                    db.execSQL("ALTER TABLE " + TABLE_TRAIN + " ADD COLUMN depthName varchar(127)");
                }
                // Clears the stored plane, train and hotel booking histories, once for any upgrade
                // that crosses version 5.
                PreferenceUtils.getInstance(CustomApplication.instance).ClearBookPlaneHistory();
                PreferenceUtils.getInstance(CustomApplication.instance).ClearBookTrainHistory();
                PreferenceUtils.getInstance(CustomApplication.instance).ClearBookHotelHistory();
            }

            // Marks the transaction successful only after every applicable step has run, so a
            // later throw still rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println("创建表失败");
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Table names used in the CREATE statements, the queries and the put methods. Some queries
     * spell the names out as literals instead, so a rename must touch those strings too.
     */
    private final String TABLE_CITY = "city";
    private final String TABLE_TRAIN = "train_station";
    private final String TABLE_AIRPORT = "airport";
    private final String TABLE_AIRPORT_CITY = "airport_city";
    private final String TABLE_CITY_MUNICIPAL = "city_municipal";
    private final String TABLE_COUNTRY = "country";
    private final String TABLE_NEW_CITY = "newCity";

    /**
     * city is keyed on id, so a replace with an existing id overwrites that row.
     */
    private final String CREATE_CITIES = "create table "+TABLE_CITY+"(id varchar(32) primary key,code varchar(32),name varchar(64),shortName varchar(32),allName varchar(128),parentId varchar(32),level integer,trainStation text,airport text,isCN boolean,category varchar(32),enName varchar(128),depth varchar(8),depthPath varchar(32),depthName varchar(128))";
    /**
     * train_station is keyed on name, not id, so two stations with the same name collapse to the
     * last one written by putTrain. It is the only table here with depthPath and depthName
     * declared as varchar(127).
     */
    private final String CREATE_TRAIN_STATION = "create table "+TABLE_TRAIN+"(id varchar(32),code varchar(32),name varchar(64) primary key,shortName varchar(32),allName varchar(128),parentId varchar(32),level integer,isCN boolean,depthPath varchar(127),depthName varchar(127))";
    /**
     * airport has no primary key and no depthPath column, so replace always inserts, and joins
     * must take depthPath from airport_city.
     */
    private final String CREATE_AIRPORT = "create table "+TABLE_AIRPORT+"(id varchar(32),code varchar(32),name varchar(64),shortName varchar(32),allName varchar(128),parentId varchar(32),level integer,isCN boolean)";
    /**
     * Same columns as city and keyed on id. getCityDepthPath joins it to airport on
     * airport.parentId.
     */
    private final String CREATE_AIRPORT_CITY = "create table "+TABLE_AIRPORT_CITY+"(id varchar(32) primary key,code varchar(32),name varchar(64),shortName varchar(32),allName varchar(128),parentId varchar(32),level integer,trainStation text,airport text,isCN boolean,category varchar(32),enName varchar(128),depth varchar(8),depthPath varchar(32),depthName varchar(128))";
    private final String CREATE_CITIES_MUNICIPAL = "create table "+TABLE_CITY_MUNICIPAL+"(id varchar(32) primary key,code varchar(32),name varchar(64),shortName varchar(32),allName varchar(128),parentId varchar(32),level integer,trainStation text,airport text,isCN boolean,category varchar(32),enName varchar(128),depth varchar(8),depthPath varchar(32),depthName varchar(128))";
    /**
     * country has no level, parentId or isCN columns, so putCountry writes none of those.
     */
    private final String CREATE_COUNTRY = "create table "+TABLE_COUNTRY+"(id varchar(32) primary key,code varchar(32),name varchar(64),shortName varchar(32),allName varchar(128),category varchar(64),enName varchar(64),depth varchar(64),depthPath varchar(64),depthName varchar(64))";
    /**
     * newCity's key is an autoincrement _id, and its id column is not unique. replace never meets
     * a conflict and always inserts, so putNewCities relies on its delete to avoid piling up rows.
     */
    private final String CREATE_NEW_CITIES = "create table "+TABLE_NEW_CITY+"(_id integer primary key autoincrement,id varchar(32),code varchar(32),name varchar(64),shortName varchar(32),allName varchar(128),parentId varchar(32),level integer,trainStation text,airport text,isCN boolean,category varchar(32),enName varchar(128),depth varchar(8),depthPath varchar(32),depthName varchar(128))";
    /**
     * The ten UPDATE_ statements are run only by the version-1 step of onUpgrade. They add to city
     * and airport_city the columns that CREATE_CITIES and CREATE_AIRPORT_CITY already include.
     */
    private final String UPDATE_CITIES1_1 = "ALTER TABLE " +TABLE_CITY+ " ADD category varchar(32);";
    private final String UPDATE_CITIES1_2 = "ALTER TABLE " +TABLE_CITY+ " ADD enName varchar(128);";
    private final String UPDATE_CITIES1_3 = "ALTER TABLE " +TABLE_CITY+ " ADD depth varchar(8);";
    private final String UPDATE_CITIES1_4 = "ALTER TABLE " +TABLE_CITY+ " ADD depthPath varchar(32);";
    private final String UPDATE_CITIES1_5 = "ALTER TABLE " +TABLE_CITY+ " ADD depthName varchar(128)";
    private final String UPDATE_AIRPORT_CITIES1_1 = "ALTER TABLE " +TABLE_AIRPORT_CITY+ " ADD category varchar(32);";
    private final String UPDATE_AIRPORT_CITIES1_2 = "ALTER TABLE " +TABLE_AIRPORT_CITY+ " ADD enName varchar(128);";
    private final String UPDATE_AIRPORT_CITIES1_3 = "ALTER TABLE " +TABLE_AIRPORT_CITY+ " ADD depth varchar(8);";
    private final String UPDATE_AIRPORT_CITIES1_4 = "ALTER TABLE " +TABLE_AIRPORT_CITY+ " ADD depthPath varchar(32);";
    private final String UPDATE_AIRPORT_CITIES1_5 = "ALTER TABLE " +TABLE_AIRPORT_CITY+ " ADD depthName varchar(128)";

    /**
     * Exposes the schema version that this helper opens the database with.
     */
    public static int getCityVersion() {
        return CITY_VERSION;
    }

    //把路径及其所有上级路径拼成 or 条件
    private String iteratePath(String path) {
        // subPath always returns at least the path itself, so the result has at least one
        // placeholder. Each entry adds "depthPath = ?", and the values are bound separately by the
        // caller.
        ArrayList<String> paths = subPath(path);
        StringBuilder builder = new StringBuilder();
        String order = "";
        if (CommonUtils.INSTANCE.isListEmpty(paths)) return builder.toString();
        for (int i = 0; i < paths.size(); i++) {
            order = paths.get(i);
            if (i != 0) builder.append(" or ");

            builder.append("depthPath = ?");
        }
        return builder.toString();
    }

    /**
     * Returns the path followed by each ancestor, longest first, by cutting at the last comma and
     * recursing. "A,B,C" gives "A,B,C", "A,B", "A". A path without a comma gives just itself. "A,"
     * gives "A," and then "A".
     */
    private ArrayList<String> subPath(String path) {
        ArrayList<String> result = new ArrayList<>();
        int index = path.lastIndexOf(",");
        result.add(path);
        if (index != -1) result.addAll(subPath(path.substring(0, index)));
        return result;
    }

    /**
     * Replaces the whole city table with the given zones. When CommonUtils reports the list empty,
     * the method returns before opening the database, and the old rows stay.
     */
    public void putCities(ArrayList<StateZone> stateZones) {
        if (CommonUtils.INSTANCE.isListEmpty(stateZones)) return;

        SQLiteDatabase db = getWritableDatabase();
        // Delete and inserts share one transaction. A throw from any row skips
        // setTransactionSuccessful, so endTransaction rolls back the delete and the previous
        // contents stay.
        db.beginTransaction();

        try {
        db.execSQL("delete from "+ TABLE_CITY);
        for (StateZone zone : stateZones) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", zone.getId());
            contentValues.put("code", zone.getCode());
            contentValues.put("name", zone.getName());
            contentValues.put("allName", zone.getAllName());
            contentValues.put("shortName", zone.getShortName());
            contentValues.put("level", zone.getLevel());
            contentValues.put("parentId", zone.getParentId());
            contentValues.put("category", zone.getCategory());
            contentValues.put("enName", zone.getEnName());
            contentValues.put("depth", zone.getDepth());
            contentValues.put("depthPath", zone.getDepthPath());
            contentValues.put("depthName", zone.getDepthName());
            // isCN is derived from the zone's depthPath starting with "0", not from any field on
            // the zone. A null depthPath throws here and rolls back the whole refill.
            contentValues.put("isCN", zone.getDepthPath().startsWith("0"));
            // replace overwrites by id, so among zones sharing an id the last one in the list is
            // kept.
            db.replace(TABLE_CITY, null, contentValues);
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same wipe-and-refill as putCities for airport_city, with isCN again taken from the depthPath
     * prefix.
     */
    public void putAirportCities(ArrayList<StateZone> stateZones) {
        if (CommonUtils.INSTANCE.isListEmpty(stateZones)) return;

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
        db.execSQL("delete from "+TABLE_AIRPORT_CITY);
        for (StateZone zone : stateZones) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", zone.getId());
            contentValues.put("code", zone.getCode());
            contentValues.put("name", zone.getName());
            contentValues.put("allName", zone.getAllName());
            contentValues.put("shortName", zone.getShortName());
            contentValues.put("level", zone.getLevel());
            contentValues.put("parentId", zone.getParentId());
            contentValues.put("category", zone.getCategory());
            contentValues.put("enName", zone.getEnName());
            contentValues.put("depth", zone.getDepth());
            contentValues.put("depthPath", zone.getDepthPath());
            contentValues.put("depthName", zone.getDepthName());
            contentValues.put("isCN", zone.getDepthPath().startsWith("0"));
            db.replace(TABLE_AIRPORT_CITY, null, contentValues);
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same wipe-and-refill for newCity. The autoincrement key means replace inserts every zone,
     * duplicates included.
     */
    public void putNewCities(ArrayList<StateZone> stateZones) {
        if (CommonUtils.INSTANCE.isListEmpty(stateZones)) return;

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
        db.execSQL("delete from "+ TABLE_NEW_CITY);
        for (StateZone zone : stateZones) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", zone.getId());
            contentValues.put("code", zone.getCode());
            contentValues.put("name", zone.getName());
            contentValues.put("allName", zone.getAllName());
            contentValues.put("shortName", zone.getShortName());
            contentValues.put("level", zone.getLevel());
            contentValues.put("parentId", zone.getParentId());
            contentValues.put("category", zone.getCategory());
            contentValues.put("enName", zone.getEnName());
            contentValues.put("depth", zone.getDepth());
            contentValues.put("depthPath", zone.getDepthPath());
            contentValues.put("depthName", zone.getDepthName());
            contentValues.put("isCN", zone.getDepthPath().startsWith("0"));
            db.replace(TABLE_NEW_CITY, null, contentValues);
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same wipe-and-refill for city_municipal. needCityMunicipal inspects the depthPath this
     * writes.
     */
    public void putCityMunicipal(ArrayList<StateZone> stateZones) {
        if (CommonUtils.INSTANCE.isListEmpty(stateZones)) return;

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
        db.execSQL("delete from "+TABLE_CITY_MUNICIPAL);
        for (StateZone zone : stateZones) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", zone.getId());
            contentValues.put("code", zone.getCode());
            contentValues.put("name", zone.getName());
            contentValues.put("allName", zone.getAllName());
            contentValues.put("shortName", zone.getShortName());
            contentValues.put("level", zone.getLevel());
            contentValues.put("parentId", zone.getParentId());
            contentValues.put("category", zone.getCategory());
            contentValues.put("enName", zone.getEnName());
            contentValues.put("depth", zone.getDepth());
            contentValues.put("depthPath", zone.getDepthPath());
            contentValues.put("depthName", zone.getDepthName());
            contentValues.put("isCN", zone.getDepthPath().startsWith("0"));
            db.replace(TABLE_CITY_MUNICIPAL, null, contentValues);
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Wipes and refills train_station. The table is keyed on name, so zones with a repeated name
     * overwrite each other, and the last one in the list wins.
     */
    public void putTrain(ArrayList<StateZone> stateZones) {
        if (CommonUtils.INSTANCE.isListEmpty(stateZones)) return;

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
        db.execSQL("delete from "+TABLE_TRAIN);
        for (StateZone zone : stateZones) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", zone.getId());
            contentValues.put("code", zone.getCode());
            contentValues.put("name", zone.getName());
            contentValues.put("allName", zone.getAllName());
            contentValues.put("shortName", zone.getShortName());
            contentValues.put("level", zone.getLevel());
            contentValues.put("parentId", zone.getParentId());
            contentValues.put("isCN", zone.getDepthPath().startsWith("0"));
            contentValues.put("depthName", zone.getDepthName());
            contentValues.put("depthPath", zone.getDepthPath());
            db.replace(TABLE_TRAIN, null, contentValues);
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Wipes and refills airport. depthPath is read only to derive isCN, because the table has no
     * depthPath or depthName column.
     */
    public void putAirport(ArrayList<StateZone> stateZones) {
        if (CommonUtils.INSTANCE.isListEmpty(stateZones)) return;

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
        db.execSQL("delete from "+TABLE_AIRPORT);
        for (StateZone zone : stateZones) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", zone.getId());
            contentValues.put("code", zone.getCode());
            contentValues.put("name", zone.getName());
            contentValues.put("allName", zone.getAllName());
            contentValues.put("shortName", zone.getShortName());
            contentValues.put("level", zone.getLevel());
            contentValues.put("parentId", zone.getParentId());
            contentValues.put("isCN", zone.getDepthPath().startsWith("0"));
            db.replace(TABLE_AIRPORT, null, contentValues);
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Wipes and refills country. No isCN is written, so a null depthPath is stored as is rather
     * than throwing.
     */
    public void putCountry(ArrayList<StateZone> stateZones) {
        if (CommonUtils.INSTANCE.isListEmpty(stateZones)) return;

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
        db.execSQL("delete from "+ TABLE_COUNTRY);
        for (StateZone zone : stateZones) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", zone.getId());
            contentValues.put("code", zone.getCode());
            contentValues.put("name", zone.getName());
            contentValues.put("shortName", zone.getShortName());
            contentValues.put("allName", zone.getAllName());
            contentValues.put("category", zone.getCategory());
            contentValues.put("enName", zone.getEnName());
            contentValues.put("depth", zone.getDepth());
            contentValues.put("depthPath", zone.getDepthPath());
            contentValues.put("depthName", zone.getDepthName());
            db.replace(TABLE_COUNTRY, null, contentValues);
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
