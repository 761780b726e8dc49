/*
 * Keeps a local SQLite cache, through one shared helper, of project keys, user messages, e-mail
 * addresses, account and expense policies, city packages with their cities, a workday calendar and
 * airports. Policy, city package, city, airport and calendar writers delete the table's rows and
 * insert the new list inside one transaction. Messages, e-mails and project keys are merged in
 * with replace. Readers map cursor rows back into entity objects, and list-valued fields travel as
 * Gson JSON text. Policy and city lookups build WHERE clauses by concatenating values with single
 * quotes doubled. City package lookups widen a depthPath into its ancestors and wildcard forms,
 * then prefer the longest stored match.
 */
package com.obdevo.chailv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.booking.entity.AirPort;
import com.obdevo.chailv.company.city.City;
import com.obdevo.chailv.company.city.CityPackage;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.company.policy.ExpensePolicy;
import com.obdevo.chailv.db.entity.EmailCache;
import com.obdevo.chailv.message.entity.UserMessage;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Extends SQLiteOpenHelper, so the database file is opened lazily by the first getReadableDatabase
 * or getWritableDatabase call, and onCreate or onUpgrade runs at that moment.
 */
public class CacheDB extends SQLiteOpenHelper {
    /**
     * One Gson instance is shared by every writer and reader here; it turns list and array fields
     * into JSON text for the text columns and parses them back.
     */
    private Gson gson = new Gson();

    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. A schema change
     * needs the CREATE string updated for fresh installs and a matching guarded step in onUpgrade
     * for existing ones.
     */
    private static final int CACHE_VERSION = 13; // SQLite cache version
    public static final String DB_NAME = "data_cache.db";  //SQLite cache
    public static final String TABLE_PROJECT = "project"; // project缓存表
    public static final String TABLE_MESSAGE = "message"; // message数据表
    public static final String TABLE_EMAIL = "emails"; // email缓存表
    public static final String TABLE_AIRPORT = "AirPort";  //航站缓存
    public static final String TABLE_TRAINSTATION = "TrainStation";  //火车站缓存
    public static final String TABLE_ACCOUNT_POLICY = "AccountPolicy";           //商旅政策
    public static final String TABLE_EXPENSE_POLICY = "ExpensePolicy";           //费用政策

    public static final String TABLE_CITY_PACKAGE = "CityPackage";           //城市包
    public static final String TABLE_CITY = "City";          //城市
    public static final String TABLE_WORKDAY = "WorkDay";          //节假日列表

    /**
     * The table has no key, so nothing stops repeated dates; putCalendar empties it before each
     * load. localDate is compared as text in the day-count queries, so stored and queried dates
     * must share one format that sorts in date order.
     */
    private static final String CREATE_WORKDAY = "create table "
            + TABLE_WORKDAY
            + "(localDate date,"
            + "description varchar(255),"
            + "workDay integer)";

    /**
     * key is unique across the whole table, not per company, so replacing an existing key with
     * another companyId moves that row to the new company and gives it a fresh _id.
     */
    private static final String CREATE_PROJECT = "create table "
            + TABLE_PROJECT
            + "(_id integer primary key autoincrement,"
            + "companyId varchar(63),"
            + "key varchar(31) unique)";

    /**
     * id is the primary key; replace on an existing id deletes the old row and inserts a new one,
     * so any column not supplied in the new values ends up NULL.
     */
    private static final String CREATE_MESSAGE = "create table "
            + TABLE_MESSAGE
            + "(id varchar(63) primary key,"
            + "createTime varchar(31),"
            + "type varchar(31),"
            + "title varchar(63),"
            + "url varchar(127),"
            + "imgUrl varchar(127),"
            + "push text,"
            + "userId varchar(31),"
            + "parentId varchar(31),"
            + "markdown text,"
            + "_text varchar(63),"
            + "isRead integer)";

    /**
     * address is unique. Replace on a known address removes the old row, while a plain insert of a
     * known address fails and returns -1.
     */
    private static final String CREATE_EMAIL = "create table "
            + TABLE_EMAIL
            + "(_id integer primary key autoincrement,"
            + "address varchar(63) unique,"
            + "updateTime integer)";

    /**
     * 商旅政策
     */
    private static final String CREATE_ACCOUNT_POLICY = "create table "
            + TABLE_ACCOUNT_POLICY
            + "(accountsPolicyId varchar(31) primary key,"
            + "reimbursePolicyId varchar(31) ,"
            + "accountsType integer,"
            + "policyType integer,"
            + "displayName varchar(127),"
            + "cityPackageId varchar(31),"
            + "createdAt varchar(15),"
            + "updateAt varchar(15),"
            + "includeAccountsType text,"
            + "excludeAccountsType text,"
            + "currency varchar(15),"
            + "value real,"
            + "unitType varchar(32),"
            + "seatList text,"
            + "selectable integer,"
            + "businessPurposesIds text,"
            + "accountsTypeName varchar(100),"
            + "sort integer,"
            + "applyState integer,"
            + "maxStandard integer)";



    /**
     * One row per reimbursement policy, keyed by reimbursePolicyId, which the account policy
     * queries also filter on.
     */
    private static final String CREATE_EXPENSE_POLICY = "create table "
            + TABLE_EXPENSE_POLICY
            + "(reimbursePolicyId varchar(31) primary key,"
            + "companyId varchar(15),"
            + "policyName varchar(63),"
            + "createdAt varchar(15),"
            + "updatedAt varchar(15))";

    /**
     * countryIndex and accountTypes hold Gson JSON, or an empty string when the source value was
     * null or, for accountTypes, an empty array.
     */
    private static final String CREATE_CITY_PACKAGE = "create table "
            + TABLE_CITY_PACKAGE
            + "(cityPackageId varchar(31) primary key,"
            + "companyId varchar(15),"
            + "cityPackageName varchar(63),"
            + "countryIndex text,"
            + "accountTypes text)";

    /**
     * No primary key, so rows with the same cityId may coexist. cityPackageId links a city to its
     * CityPackage row in the join queries, and accountTypes follows the same JSON-or-empty rule as
     * in the package table.
     */
    private static final String CREATE_CITY = "create table "
            + TABLE_CITY
            + "(cityId varchar(31),"
            + "companyId varchar(15),"
            + "cityPackageId varchar(31),"
            + "cityName varchar(63),"
            + "otherName varchar(63),"
            + "depthPath varchar(63),"
            + "depthName varchar(127),"
            + "createdAt varchar(15),"
            + "updatedAt varchar(15),"
            + "accountTypes text)";

    /**
     * The table has no key. inland is text and is matched against the bound strings "1" or "0" in
     * the paged airport query.
     */
    private static final String CREATE_TABLE_AIRPORT  =
            "create table " + TABLE_AIRPORT
                    + "(cityName varchar(255),"
                    + "cityCode varchar(255),"
                    + "ename varchar(255),"
                    + "airport varchar(255),"
                    + "airportName varchar(255),"
                    + "airportEname varchar(255),"
                    + "airportCh varchar(255),"
                    + "province varchar(255),"
                    + "inland varchar(10),"
                    + "country varchar(255))";



    /**
     * Created by the first getInstance call and returned unchanged afterwards.
     */
    private static CacheDB INSTANCE;


    /**
     * The helper opens the database with the context's application, so no Activity is held by the
     * singleton.
     */
    public static CacheDB getInstance(Context context) {
        // Any later call returns the helper built by the first call, whatever context it passes.
        if (INSTANCE == null) {
            INSTANCE = new CacheDB(context);
        }
        return INSTANCE;
    }


    private CacheDB(Context context) {
        // A null cursor factory gives the platform's default cursors; the version passed here
        // decides whether onCreate or onUpgrade runs on first open.
        super(context.getApplicationContext(), DB_NAME, null, CACHE_VERSION);
    }

    // 按企业缓存项目关键字
    public long addProjectCacheByKey(String companyId, String key) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("companyId", companyId);
        values.put("key", key);
        // Returns the new row id, or -1 when the write fails.
        return db.replace(TABLE_PROJECT, null, values);
    }

    // 根据前缀查询匹配项目相应缓存
    public Cursor getProjectCacheByCompanyIdAndKey(String companyId, String key) {
        SQLiteDatabase db = getReadableDatabase();
        // Prefix match with LIKE: key "ab" becomes "ab%" and matches "abc" and, since SQLite LIKE
        // ignores ASCII case by default, also "ABd". A % or _ inside key acts as a wildcard. The
        // caller must close the returned cursor.
        return db.query(TABLE_PROJECT, null, "companyId=? and key like ?", new String[]{companyId, key + "%"}, null, null, null);
    }

    // 查询当前所有缓存项目
    public Cursor getProjectsCacheByCompanyId(String companyId) {
        SQLiteDatabase db = getReadableDatabase();
        // Returns an open cursor over every cached key of the company; the caller must close it.
        return db.query(TABLE_PROJECT, null, "companyId=?", new String[]{companyId}, null, null, null);
    }


    // 添加messages
    public void addMessages(ArrayList<UserMessage> mList) {
        // A null or empty list returns before the database is opened, so nothing is written.
        if (CommonUtils.INSTANCE.isListEmpty(mList)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // All rows of the batch are committed together, with one commit instead of one per row.
        db.beginTransaction();
        ContentValues values;
        for (UserMessage message : mList) {
            values = new ContentValues();
            values.put("id", message.getId());
            values.put("createTime", message.getCreateTime());
            values.put("type", message.getType());
            // Optional fields are put only when non-empty, leaving the column NULL otherwise.
            // Because replace deletes the old row with the same id first, a value stored earlier
            // is not kept when the new message lacks it.
            if (!TextUtils.isEmpty(message.getTitle())) values.put("title", message.getTitle());
            if (!TextUtils.isEmpty(message.getText())) values.put("_text", message.getText());
            if (!TextUtils.isEmpty(message.getUrl())) values.put("url", message.getUrl());
            if (!TextUtils.isEmpty(message.getPush())) values.put("push", message.getPush());
            if (!TextUtils.isEmpty(message.getUserId())) values.put("userId", message.getUserId());
            if (!TextUtils.isEmpty(message.getParentId())) values.put("parentId", message.getParentId());
            if (!TextUtils.isEmpty(message.getImgUrl())) values.put("imgUrl", message.getImgUrl());
            if (!TextUtils.isEmpty(message.getMarkdown())) values.put("markdown", message.getMarkdown());
            // Stored as 1 or 0; the unread checks below filter on 0.
            values.put("isRead", message.isRead() ? 1 : 0);
            db.replace(TABLE_MESSAGE, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Same column mapping as addMessages for a single message, written outside any explicit
     * transaction.
     */
    public void addMessage(UserMessage message) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("createTime", message.getCreateTime());
        values.put("type", message.getType());
        if (!TextUtils.isEmpty(message.getTitle())) values.put("title", message.getTitle());
        if (!TextUtils.isEmpty(message.getText())) values.put("_text", message.getText());
        if (!TextUtils.isEmpty(message.getUrl())) values.put("url", message.getUrl());
        if (!TextUtils.isEmpty(message.getPush())) values.put("push", message.getPush());
        if (!TextUtils.isEmpty(message.getUserId())) values.put("userId", message.getUserId());
        if (!TextUtils.isEmpty(message.getParentId())) values.put("parentId", message.getParentId());
        if (!TextUtils.isEmpty(message.getImgUrl())) values.put("imgUrl", message.getImgUrl());
        if (!TextUtils.isEmpty(message.getMarkdown())) values.put("markdown", message.getMarkdown());
        values.put("isRead", message.isRead() ? 1 : 0);
        db.replace(TABLE_MESSAGE, null, values);
    }



    public ArrayList<UserMessage> getMessages() {
        ArrayList<UserMessage> userMessages = new ArrayList<>();
        // Newest first by createTime, which is ordered as text, so the order is by date only if
        // the stored string format sorts that way.
        Cursor cursor = getReadableDatabase().query(
                TABLE_MESSAGE,
                null,
                null,
                null,
                null,
                null,
                "createTime desc");

        while (cursor.moveToNext()) {//获取数据内容
            UserMessage message = new UserMessage();
            message.setId(cursor.getString(cursor.getColumnIndex("id")));
            message.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
            message.setType(cursor.getString(cursor.getColumnIndex("type")));
            message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            message.setPush(cursor.getString(cursor.getColumnIndex("push")));
            message.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            message.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
            message.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            message.setMarkdown(cursor.getString(cursor.getColumnIndex("markdown")));
            message.setText(cursor.getString(cursor.getColumnIndex("_text")));
            // Only 1 counts as read; a NULL column reads as 0 through getInt and so as unread.
            message.setRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 1);
            userMessages.add(message);
        }
        cursor.close();
        return userMessages;
    }

    // 判断是否有未读Message
    public boolean hasUnReadMessage() {
        SQLiteDatabase db = getReadableDatabase();
        // Only tests whether any row has isRead 0; moveToFirst is true as soon as one exists.
        Cursor cursor = db.query(TABLE_MESSAGE, null, "isRead=?", new String[]{"0"}, null, null, null);
        boolean hasUnRead = cursor.moveToFirst();
        cursor.close();
        return hasUnRead;
    }

    // 获取unRead Message 数量
    public int getUnReadMessageCount() {
        int unReadCount = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // count(*) yields exactly one row, so moveToFirst succeeds and the 0 default is only a
        // fallback.
        Cursor cursor = db.rawQuery(
                "select count(*) from " + TABLE_MESSAGE + " where isRead=0",
                null);
        if (cursor.moveToFirst()) {
            unReadCount = cursor.getInt(0);
        }
        cursor.close();
        return unReadCount;
    }

    // 添加emails
    public void addEmails(ArrayList<String> emails) {
        // The list must be non-null; unlike addMessages it is not checked before the loop.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        ContentValues values;
        for (String address : emails) {
            // The try around each row keeps one failing address from ending the loop; replace
            // itself reports SQL errors by returning -1 rather than throwing.
            try {
                values = new ContentValues();
                values.put("address", address);
                values.put("updateTime", System.currentTimeMillis());
                // Replace on an existing address deletes that row and inserts a new one with a
                // fresh _id and the current time, which moves it to the top of getEmails.
                db.replace(TABLE_EMAIL, "", values);
            } catch (Exception e) {

            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    // 添加email
    public void addEmail(EmailCache emailCache) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Supplying _id keeps the row's identity. SQLite REPLACE removes every row that clashes on
        // _id or on address, so a different row holding the same address is deleted too.
        values.put("_id", emailCache.get_id());
        values.put("address", emailCache.getAddress());
        values.put("updateTime", System.currentTimeMillis());
        db.replace(TABLE_EMAIL, "", values);
    }

    // 获取有序email缓存
    public ArrayList<EmailCache> getEmails() {
        ArrayList<EmailCache> emailCaches = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordered by updateTime, the write time in milliseconds, most recent first.
        Cursor cursor = db.query(TABLE_EMAIL, null, null, null, null, null, "updateTime desc");
        while (cursor.moveToNext()) {
            EmailCache emailCache = new EmailCache();
            // _id is read back as an int; addEmail and the two-list addEmails write it back
            // unchanged to update the same row.
            emailCache.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            emailCache.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            emailCache.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
            emailCaches.add(emailCache);
        }
        cursor.close();
        return emailCaches;
    }


    // 创建缓存表
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets every current table directly, including all columns added by later
        // upgrade steps. The train station table is not created here.
        db.execSQL(CREATE_PROJECT);
        // The remaining statements follow the order of the schema constants; none of these tables
        // depends on another at creation time.
        db.execSQL(CREATE_MESSAGE);
        db.execSQL(CREATE_EMAIL);
        db.execSQL(CREATE_ACCOUNT_POLICY);
        db.execSQL(CREATE_EXPENSE_POLICY);
        db.execSQL(CREATE_CITY_PACKAGE);
        db.execSQL(CREATE_CITY);
        db.execSQL(CREATE_WORKDAY);
        db.execSQL(CREATE_TABLE_AIRPORT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs when the stored version is below its number and the target is at or above
        // it. A device several versions behind therefore gets every missing step in order, except
        // that column steps are skipped when step 3 has just created those tables whole. For
        // example, 3 to 13 applies steps 4, 5, 6, 7, 9, 10, 12 and 13.
        if (oldVersion < 2 && newVersion >= 2) {
            // Step 2 adds the e-mail table.
            db.execSQL(CREATE_EMAIL);
        }
        // Step 3 creates the policy and city tables from the current CREATE strings, so they
        // already carry every column added by the later steps.
        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL(CREATE_ACCOUNT_POLICY);
            db.execSQL(CREATE_EXPENSE_POLICY);
            db.execSQL(CREATE_CITY_PACKAGE);
            db.execSQL(CREATE_CITY);
        }
        // ADD COLUMN fails when the column already exists, which is why each column step also
        // requires oldVersion >= 3.
        if (oldVersion >= 3 && oldVersion < 4 && newVersion >= 4){
            String sql = "ALTER TABLE "+TABLE_ACCOUNT_POLICY+" ADD COLUMN displayName varchar(127)";
            db.execSQL(sql);
        }

        if (oldVersion >= 3 && oldVersion < 5 && newVersion >= 5){
            String sql = "ALTER TABLE "+TABLE_ACCOUNT_POLICY+" ADD COLUMN selectable integer";
            db.execSQL(sql);
        }
        // The workday table is not part of step 3, so this step needs no oldVersion >= 3 guard and
        // runs for any database older than 6.
        if (oldVersion < 6 && newVersion >= 6){
            db.execSQL(CREATE_WORKDAY);
        }


        // Adds the JSON text column that the policy queries parse as a list of strings.
        if (oldVersion >= 3 && oldVersion < 7 && newVersion >= 7){
            String sql = "ALTER TABLE "+TABLE_ACCOUNT_POLICY+" ADD COLUMN businessPurposesIds text";
            db.execSQL(sql);
        }

        // Three columns are added in one step; all three are read by every account policy query.
        if (oldVersion >= 3 && oldVersion < 9 && newVersion >= 9){
            String accountsTypeName = "ALTER TABLE "+TABLE_ACCOUNT_POLICY+" ADD COLUMN accountsTypeName varchar(100)";
            db.execSQL(accountsTypeName);

            String sort = "ALTER TABLE "+TABLE_ACCOUNT_POLICY+" ADD COLUMN sort integer";
            db.execSQL(sort);

            String applyState = "ALTER TABLE "+TABLE_ACCOUNT_POLICY+" ADD COLUMN applyState integer";
            db.execSQL(applyState);
        }

        // Both the package and the city table gain accountTypes, which the depthPath lookups parse
        // as an int array.
        if (oldVersion >= 3 && oldVersion < 10 && newVersion >= 10){
            String accountTypes = "ALTER TABLE  "+TABLE_CITY_PACKAGE+" ADD COLUMN accountTypes text";
            db.execSQL(accountTypes);
            String accountType = "ALTER TABLE "+TABLE_CITY+" ADD COLUMN accountTypes text";
            db.execSQL(accountType);
        }




        // maxStandard is declared integer, but the readers fetch it with getDouble.
        if (oldVersion >= 3 && oldVersion < 12 && newVersion >= 12){
            String maxStandard = "ALTER TABLE "+TABLE_ACCOUNT_POLICY+" ADD COLUMN maxStandard integer";
            db.execSQL(maxStandard);
        }

        // Step 13 drops the airport and train station tables and recreates only the airport table
        // from the current schema, so cached airports are lost until insertAirPort runs again.
        if (oldVersion < 13 && newVersion >= 13){
            db.execSQL("drop table "+ TABLE_AIRPORT);
            db.execSQL("drop table "+ TABLE_TRAINSTATION);
            db.execSQL(CREATE_TABLE_AIRPORT);
        }
    }

    /**
     * Replaces the whole calendar. Each element must be a JSON object with a string localDate and
     * a boolean workDay, stored as 1 or 0; the description column is left NULL.
     */
    public void putCalendar(JsonArray array) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        // Clearing inside the same transaction means readers see either the old calendar or the
        // new one, and an empty array commits an empty table.
        sqLiteDatabase.execSQL("delete from " + TABLE_WORKDAY);
        for (JsonElement object : array) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("localDate", object.getAsJsonObject().get("localDate").getAsString());
            contentValues.put("workDay", object.getAsJsonObject().get("workDay").getAsBoolean() ? 1 : 0);
            sqLiteDatabase.insert(TABLE_WORKDAY, null, contentValues);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }



    /**
     *  SQL 字符串值转义（单引号）
     * */
    private static String escapeSql(String value) {
        // Doubling each single quote lets a value sit inside a '...' literal: O'Hare becomes
        // O''Hare. A null result is formatted by the callers as the text null, so it matches the
        // literal string 'null' rather than SQL NULL.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     *  拼接 accountsPolicyId 查询条件
     * */
    private String createAccountPolicyId(ArrayList<String> ids) {
        // Joins the ids into an OR chain: [a, b] gives accountsPolicyId = 'a' or accountsPolicyId
        // = 'b'. An empty list gives an empty string, which would leave a bare WHERE, so callers
        // check for emptiness before using it.
        if(!CommonUtils.INSTANCE.isListEmpty(ids)){
            StringBuilder sb = new StringBuilder();
            // The single-id branch builds the same text the loop would build for one element.
            if(ids.size() > 1){
                for(int i = 0 ; i < ids.size() ; i++){
                    if(i != 0) sb.append(" or ");
                    sb.append("accountsPolicyId").append(" = '");
                    sb.append(escapeSql(ids.get(i))).append("'");
                }
                return sb.toString();
            }else {
                sb.append("accountsPolicyId").append(" = '");
                sb.append(escapeSql(ids.get(0)));
                sb.append("'");
                return sb.toString();
            }
        }else {
            return "";
        }
    }

    /**
     * Builds the query tail. When isExact is true or the id is empty, only the ordering is added,
     * so rows of every package are returned. Otherwise, for p1, it gives and (cityPackageId = 'p1'
     * or cityPackageId is NULL) order by cityPackageId DESC. SQLite sorts NULL lowest, so DESC
     * puts the package's own rows before the rows without a package.
     */
    private String createCityPackage(String cityPackageId, boolean isExact) {
        if(isExact || TextUtils.isEmpty(cityPackageId)) return "order by cityPackageId DESC";
        StringBuilder sb = new StringBuilder();
        sb.append("and (cityPackageId ").append("= '").append(escapeSql(cityPackageId))
                .append("' or cityPackageId is NULL)").append(" order by ").append("cityPackageId DESC");
        return sb.toString();
    }

    /**
     * Types for which AccountUtils.isAllowance is true expand to 18 plus the range 1800 to 1899.
     * Any other type matches only itself, for 7 giving (accountsType = 7). The outer parentheses
     * keep the OR grouped ahead of the following and.
     */
    private String createTypeString(int accountsType) {
        StringBuilder typeString = new StringBuilder();
        if(AccountUtils.INSTANCE.isAllowance(accountsType)){
            typeString.append("(accountsType = 18 or (accountsType >= 1800 and accountsType < 1900)");
        }else{
            typeString.append("(");
            typeString.append("accountsType = ").append(accountsType);
        }
        return typeString.append(")").toString();
    }

    public ArrayList<AccountPolicy> queryAccountPolicies(int accountsType, String reimbursePolicyId, String cityPackageId) {
        // Defaults isExact to false, so the package filter applies when a cityPackageId is given.
        return queryAccountPolicies(accountsType, reimbursePolicyId, cityPackageId, false);
    }
    public ArrayList<AccountPolicy> queryAccountPolicies(int accountsType, String reimbursePolicyId, String cityPackageId, boolean isExact) {
        ArrayList<AccountPolicy> dataList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The values are escaped and formatted into the SQL text, with no bind arguments. For type
        // 7, policy r1 and package p1 it becomes: select * from AccountPolicy where (accountsType
        // = 7) and reimbursePolicyId = 'r1'and (cityPackageId = 'p1' or cityPackageId is NULL)
        // order by cityPackageId DESC.
        Cursor cursor = db.rawQuery(String.format(
                "select * from %1$s where %2$s and reimbursePolicyId = '%3$s'%4$s"
                , TABLE_ACCOUNT_POLICY
                , createTypeString(accountsType)
                , escapeSql(reimbursePolicyId)
                , createCityPackage(cityPackageId, isExact)
        ), null);
        while (cursor.moveToNext()) {
            AccountPolicy accountPolicy = new AccountPolicy();
            accountPolicy.setAccountsPolicyId(cursor.getString(cursor.getColumnIndex("accountsPolicyId")));
            accountPolicy.setReimbursePolicyId(cursor.getString(cursor.getColumnIndex("reimbursePolicyId")));
            accountPolicy.setAccountsType(cursor.getInt(cursor.getColumnIndex("accountsType")));
            accountPolicy.setPolicyType(cursor.getInt(cursor.getColumnIndex("policyType")));
            accountPolicy.setCityPackageId(cursor.getString(cursor.getColumnIndex("cityPackageId")));
            accountPolicy.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
            // The column is named updateAt, as written by insertAccountPolicies, not updatedAt.
            accountPolicy.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updateAt")));
            accountPolicy.setCurrency(cursor.getString(cursor.getColumnIndex("currency")));
            accountPolicy.setValue(cursor.getDouble(cursor.getColumnIndex("value")));
            accountPolicy.setUnitType(cursor.getString(cursor.getColumnIndex("unitType")));
            accountPolicy.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
            // Written as 1 or 0; a NULL from a row that predates the column reads as false.
            accountPolicy.setSelectable(cursor.getInt(cursor.getColumnIndex("selectable")) == 1);
            accountPolicy.setAccountsTypeName(cursor.getString(cursor.getColumnIndex("accountsTypeName")));
            accountPolicy.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
            accountPolicy.setApplyState(cursor.getInt(cursor.getColumnIndex("applyState")));
            // Read as a double; insertAccountPolicies stores 0 for a null maxStandard, so a
            // missing value comes back as 0.0.
            accountPolicy.setMaxStandard(cursor.getDouble(cursor.getColumnIndex("maxStandard")));

            // The list columns hold Gson JSON, or an empty string when the list was null at insert
            // time; the empty check leaves the entity field at its own default in that case.
            String includeAccountsType = cursor.getString(cursor.getColumnIndex("includeAccountsType"));
            if (!TextUtils.isEmpty(includeAccountsType)) {
                ArrayList<Integer> includeAccountsTypes = gson.fromJson(includeAccountsType,
                        new TypeToken<ArrayList<Integer>>() {
                        }.getType());
                accountPolicy.setIncludeAccountsType(includeAccountsTypes);
            }

            String excludeAccountsType = cursor.getString(cursor.getColumnIndex("excludeAccountsType"));
            if (!TextUtils.isEmpty(excludeAccountsType)) {
                ArrayList<Integer> excludeAccountsTypes = gson.fromJson(excludeAccountsType,
                        new TypeToken<ArrayList<Integer>>() {
                        }.getType());
                accountPolicy.setExcludeAccountsType(excludeAccountsTypes);
            }
            String seatList = cursor.getString(cursor.getColumnIndex("seatList"));
            if (!TextUtils.isEmpty(seatList)) {
                ArrayList<String> seat_list = gson.fromJson(seatList,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());
                accountPolicy.setSeatList(seat_list);
            }


            String businessPurposesIds = cursor.getString(cursor.getColumnIndex("businessPurposesIds"));
            if(!TextUtils.isEmpty(businessPurposesIds)){
                ArrayList<String> businessPurposesStringList = gson.fromJson(businessPurposesIds
                        , new TypeToken<ArrayList<String>>(){
                        }.getType());
                accountPolicy.setBusinessPurposesIds(businessPurposesStringList);
            }

            dataList.add(accountPolicy);
        }
        cursor.close();

        return dataList;
    }

    /**
     * The early return keeps createAccountPolicyId from producing an empty WHERE clause.
     */
    public ArrayList<AccountPolicy> queryAccountPolicies(ArrayList<String> accountsPolicyIds) {
        ArrayList<AccountPolicy> dataList = new ArrayList<>();
        if (CommonUtils.INSTANCE.isListEmpty(accountsPolicyIds)) return dataList;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format(
                "SELECT * FROM %1$s WHERE %2$s"
                , TABLE_ACCOUNT_POLICY
                , createAccountPolicyId(accountsPolicyIds)
        ), null);
        // The row mapping is the same in each account policy query, so a column added to the table
        // must be read in each of them.
        while (cursor.moveToNext()) {
            AccountPolicy accountPolicy = new AccountPolicy();
            accountPolicy.setAccountsPolicyId(cursor.getString(cursor.getColumnIndex("accountsPolicyId")));
            accountPolicy.setReimbursePolicyId(cursor.getString(cursor.getColumnIndex("reimbursePolicyId")));
            accountPolicy.setAccountsType(cursor.getInt(cursor.getColumnIndex("accountsType")));
            accountPolicy.setPolicyType(cursor.getInt(cursor.getColumnIndex("policyType")));
            accountPolicy.setCityPackageId(cursor.getString(cursor.getColumnIndex("cityPackageId")));
            accountPolicy.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
            accountPolicy.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updateAt")));
            accountPolicy.setCurrency(cursor.getString(cursor.getColumnIndex("currency")));
            accountPolicy.setValue(cursor.getDouble(cursor.getColumnIndex("value")));
            accountPolicy.setUnitType(cursor.getString(cursor.getColumnIndex("unitType")));
            accountPolicy.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
            accountPolicy.setSelectable(cursor.getInt(cursor.getColumnIndex("selectable")) == 1);
            accountPolicy.setAccountsTypeName(cursor.getString(cursor.getColumnIndex("accountsTypeName")));
            accountPolicy.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
            accountPolicy.setApplyState(cursor.getInt(cursor.getColumnIndex("applyState")));
            accountPolicy.setMaxStandard(cursor.getDouble(cursor.getColumnIndex("maxStandard")));

            String includeAccountsType = cursor.getString(cursor.getColumnIndex("includeAccountsType"));
            if (!TextUtils.isEmpty(includeAccountsType)) {
                ArrayList<Integer> includeAccountsTypes = gson.fromJson(includeAccountsType,
                        new TypeToken<ArrayList<Integer>>() {
                        }.getType());
                accountPolicy.setIncludeAccountsType(includeAccountsTypes);
            }

            String excludeAccountsType = cursor.getString(cursor.getColumnIndex("excludeAccountsType"));
            if (!TextUtils.isEmpty(excludeAccountsType)) {
                ArrayList<Integer> excludeAccountsTypes = gson.fromJson(excludeAccountsType,
                        new TypeToken<ArrayList<Integer>>() {
                        }.getType());
                accountPolicy.setExcludeAccountsType(excludeAccountsTypes);
            }
            String seatList = cursor.getString(cursor.getColumnIndex("seatList"));
            if (!TextUtils.isEmpty(seatList)) {
                ArrayList<String> seat_list = gson.fromJson(seatList,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());
                accountPolicy.setSeatList(seat_list);
            }

            String businessPurposesIds = cursor.getString(cursor.getColumnIndex("businessPurposesIds"));
            if(!TextUtils.isEmpty(businessPurposesIds)){
                ArrayList<String> businessPurposesStringList = gson.fromJson(businessPurposesIds
                        , new TypeToken<ArrayList<String>>(){
                        }.getType());
                accountPolicy.setBusinessPurposesIds(businessPurposesStringList);
            }

            dataList.add(accountPolicy);
        }
        cursor.close();

        return dataList;
    }

    /**
     * accountsPolicyId is the primary key, so at most one row matches; returns null when none
     * does.
     */
    public AccountPolicy queryAccountPolicy(String accountsPolicyId) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(String.format(
                "SELECT * FROM %1$s WHERE accountsPolicyId = '%2$s'"
                , TABLE_ACCOUNT_POLICY, escapeSql(accountsPolicyId)
        ), null);

        AccountPolicy accountPolicy = null;
        if (cursor.moveToFirst()) {
            accountPolicy = new AccountPolicy();
            accountPolicy.setAccountsPolicyId(cursor.getString(cursor.getColumnIndex("accountsPolicyId")));
            accountPolicy.setReimbursePolicyId(cursor.getString(cursor.getColumnIndex("reimbursePolicyId")));
            accountPolicy.setAccountsType(cursor.getInt(cursor.getColumnIndex("accountsType")));
            accountPolicy.setPolicyType(cursor.getInt(cursor.getColumnIndex("policyType")));
            accountPolicy.setCityPackageId(cursor.getString(cursor.getColumnIndex("cityPackageId")));
            accountPolicy.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
            accountPolicy.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updateAt")));
            accountPolicy.setCurrency(cursor.getString(cursor.getColumnIndex("currency")));
            accountPolicy.setValue(cursor.getDouble(cursor.getColumnIndex("value")));
            accountPolicy.setUnitType(cursor.getString(cursor.getColumnIndex("unitType")));
            accountPolicy.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
            accountPolicy.setSelectable(cursor.getInt(cursor.getColumnIndex("selectable")) == 1);
            accountPolicy.setAccountsTypeName(cursor.getString(cursor.getColumnIndex("accountsTypeName")));
            accountPolicy.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
            accountPolicy.setApplyState(cursor.getInt(cursor.getColumnIndex("applyState")));
            accountPolicy.setMaxStandard(cursor.getDouble(cursor.getColumnIndex("maxStandard")));

            String includeAccountsType = cursor.getString(cursor.getColumnIndex("includeAccountsType"));
            if (!TextUtils.isEmpty(includeAccountsType)) {
                ArrayList<Integer> includeAccountsTypes = gson.fromJson(includeAccountsType,
                        new TypeToken<ArrayList<Integer>>() {
                        }.getType());
                accountPolicy.setIncludeAccountsType(includeAccountsTypes);
            }

            String excludeAccountsType = cursor.getString(cursor.getColumnIndex("excludeAccountsType"));
            if (!TextUtils.isEmpty(excludeAccountsType)) {
                ArrayList<Integer> excludeAccountsTypes = gson.fromJson(excludeAccountsType,
                        new TypeToken<ArrayList<Integer>>() {
                        }.getType());
                accountPolicy.setExcludeAccountsType(excludeAccountsTypes);
            }
            String seatList = cursor.getString(cursor.getColumnIndex("seatList"));
            if (!TextUtils.isEmpty(seatList)) {
                ArrayList<String> seat_list = gson.fromJson(seatList,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());
                accountPolicy.setSeatList(seat_list);
            }

            String businessPurposesIds = cursor.getString(cursor.getColumnIndex("businessPurposesIds"));
            if(!TextUtils.isEmpty(businessPurposesIds)){
                ArrayList<String> businessPurposesStringList = gson.fromJson(businessPurposesIds
                        , new TypeToken<ArrayList<String>>(){
                        }.getType());
                accountPolicy.setBusinessPurposesIds(businessPurposesStringList);
            }
        }
        cursor.close();
        return accountPolicy;
    }
    /**
     * Filters by reimbursement policy and currency with no accountsType condition, so it returns
     * every type's policy in that currency.
     */
    public ArrayList<AccountPolicy> queryAccountPolicies(String reimbursePolicyId, String currency, String cityPackageId, boolean isExact) {

        ArrayList<AccountPolicy> dataList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // A space before %4$s separates the currency literal from the package tail built by
        // createCityPackage.
        Cursor cursor = db.rawQuery(String.format(
                "select * from %1$s where reimbursePolicyId = '%2$s' and currency = '%3$s' %4$s"
                , TABLE_ACCOUNT_POLICY
                , escapeSql(reimbursePolicyId)
                , escapeSql(currency)
                , createCityPackage(cityPackageId, isExact)
        ), null);
        while (cursor.moveToNext()) {
            AccountPolicy accountPolicy = new AccountPolicy();
            accountPolicy.setAccountsPolicyId(cursor.getString(cursor.getColumnIndex("accountsPolicyId")));
            accountPolicy.setReimbursePolicyId(cursor.getString(cursor.getColumnIndex("reimbursePolicyId")));
            accountPolicy.setAccountsType(cursor.getInt(cursor.getColumnIndex("accountsType")));
            accountPolicy.setPolicyType(cursor.getInt(cursor.getColumnIndex("policyType")));
            accountPolicy.setCityPackageId(cursor.getString(cursor.getColumnIndex("cityPackageId")));
            accountPolicy.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
            accountPolicy.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updateAt")));
            accountPolicy.setCurrency(cursor.getString(cursor.getColumnIndex("currency")));
            accountPolicy.setValue(cursor.getDouble(cursor.getColumnIndex("value")));
            accountPolicy.setUnitType(cursor.getString(cursor.getColumnIndex("unitType")));
            accountPolicy.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
            accountPolicy.setSelectable(cursor.getInt(cursor.getColumnIndex("selectable")) == 1);

            // Columns added by upgrade steps 9 and 12 are read here just as in the other policy
            // queries.
            accountPolicy.setAccountsTypeName(cursor.getString(cursor.getColumnIndex("accountsTypeName")));
            accountPolicy.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
            accountPolicy.setApplyState(cursor.getInt(cursor.getColumnIndex("applyState")));
            accountPolicy.setMaxStandard(cursor.getDouble(cursor.getColumnIndex("maxStandard")));

            String includeAccountsType = cursor.getString(cursor.getColumnIndex("includeAccountsType"));
            if(!TextUtils.isEmpty(includeAccountsType)){
                ArrayList<Integer> includeAccountsTypes = gson.fromJson(includeAccountsType,
                        new TypeToken<ArrayList<Integer>>(){}.getType());
                accountPolicy.setIncludeAccountsType(includeAccountsTypes);
            }

            String excludeAccountsType = cursor.getString(cursor.getColumnIndex("excludeAccountsType"));
            if(!TextUtils.isEmpty(excludeAccountsType)){
                ArrayList<Integer> excludeAccountsTypes = gson.fromJson(excludeAccountsType,
                        new TypeToken<ArrayList<Integer>>(){}.getType());
                accountPolicy.setExcludeAccountsType(excludeAccountsTypes);
            }
            String seatList = cursor.getString(cursor.getColumnIndex("seatList"));
            if (!TextUtils.isEmpty(seatList)) {
                ArrayList<String> seat_list = gson.fromJson(seatList,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());
                accountPolicy.setSeatList(seat_list);
            }

            String businessPurposesIds = cursor.getString(cursor.getColumnIndex("businessPurposesIds"));
            if(!TextUtils.isEmpty(businessPurposesIds)){
                ArrayList<String> businessPurposesStringList = gson.fromJson(businessPurposesIds
                        , new TypeToken<ArrayList<String>>(){
                        }.getType());
                accountPolicy.setBusinessPurposesIds(businessPurposesStringList);
            }

            dataList.add(accountPolicy);
        }
        cursor.close();

        return dataList;
    }

    /**
     * A null or empty list returns without touching the table, so the previous policies stay
     * cached; a non-empty list replaces the whole table.
     */
    public void insertAccountPolicies(ArrayList<AccountPolicy> accountPolicies) {
        if (CommonUtils.INSTANCE.isListEmpty(accountPolicies)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // The delete and the inserts share one transaction, so readers never see a half-loaded
        // table.
        db.execSQL("delete from " + TABLE_ACCOUNT_POLICY);

        for (AccountPolicy policy : accountPolicies) {
            ContentValues values = new ContentValues();
            values.put("accountsPolicyId", policy.getAccountsPolicyId());
            values.put("reimbursePolicyId", policy.getReimbursePolicyId());
            values.put("accountsType", policy.getAccountsType());
            values.put("policyType", policy.getPolicyType());
            values.put("cityPackageId",policy.getCityPackageId());
            values.put("createdAt", policy.getCreatedAt());
            values.put("updateAt", policy.getUpdatedAt());
            // Null lists are stored as an empty string, which the readers treat as no value
            // instead of trying to parse it.
            if(policy.getIncludeAccountsType() != null){
                values.put("includeAccountsType", gson.toJson(policy.getIncludeAccountsType()));
            }else{
                values.put("includeAccountsType", "");
            }
            if(policy.getExcludeAccountsType() != null){
                values.put("excludeAccountsType", gson.toJson(policy.getExcludeAccountsType()));
            }else{
                values.put("excludeAccountsType", "");
            }
            values.put("currency", policy.getCurrency());
            values.put("value", policy.getValue());
            values.put("unitType", policy.getUnitType());
            values.put("displayName", policy.getDisplayName());
            values.put("selectable", policy.isSelectable() ? 1 : 0);
            if(policy.getSeatList() != null){
                values.put("seatList", gson.toJson(policy.getSeatList()));
            }else{
                values.put("seatList", "");
            }
            if(policy.getBusinessPurposesIds() != null){
                values.put("businessPurposesIds", gson.toJson(policy.getBusinessPurposesIds()));
            }else{
                values.put("businessPurposesIds", "");
            }

            values.put("accountsTypeName", policy.getAccountsTypeName());
            values.put("sort", policy.getSort());
            values.put("applyState", policy.getApplyState());

            // A null maxStandard is stored as 0, so it cannot be told apart from a real zero
            // later.
            if(policy.getMaxStandard() == null){
                values.put("maxStandard", 0);
            }else {
                values.put("maxStandard", policy.getMaxStandard());
            }


            // Replace on the primary key means that, when the input holds the same
            // accountsPolicyId twice, the later entry wins.
            db.replace(TABLE_ACCOUNT_POLICY, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Same delete-then-load pattern as insertAccountPolicies; an empty list keeps the existing
     * rows.
     */
    public void insertExpensePolicies(ArrayList<ExpensePolicy> expensePolicies) {
        if (CommonUtils.INSTANCE.isListEmpty(expensePolicies)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.execSQL("delete from " + TABLE_EXPENSE_POLICY);
        for (ExpensePolicy policy : expensePolicies) {
            ContentValues values = new ContentValues();
            values.put("reimbursePolicyId", policy.getReimbursePolicyId());
            values.put("companyId", policy.getCompanyId());
            values.put("policyName", policy.getPolicyName());
            values.put("createdAt", policy.getCreatedAt());
            values.put("updatedAt", policy.getUpdatedAt());
            // Replace on reimbursePolicyId keeps only the last entry for an id repeated in the
            // input.
            db.replace(TABLE_EXPENSE_POLICY, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }



    /**
     * Clears and reloads the package table in one transaction; a null or empty list leaves it
     * untouched.
     */
    public void insertCityPackages(ArrayList<CityPackage> cityPackages) {
        if (CommonUtils.INSTANCE.isListEmpty(cityPackages)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.execSQL("delete from " + TABLE_CITY_PACKAGE);
        for (CityPackage policy : cityPackages) {
            ContentValues values = new ContentValues();
            values.put("cityPackageId", policy.getCityPackageId());
            values.put("companyId", policy.getCompanyId());
            values.put("cityPackageName", policy.getCityPackageName());
            if(policy.getCountryIndex() != null){
                values.put("countryIndex", gson.toJson(policy.getCountryIndex()));
            }else{
                values.put("countryIndex", "");
            }
            // An empty accountTypes array is stored as an empty string, the same as null, so
            // readers cannot tell the two apart.
            if(policy.getAccountTypes() != null && policy.getAccountTypes().length > 0){
                values.put("accountTypes", gson.toJson(policy.getAccountTypes()));
            }else{
                values.put("accountTypes", "");
            }
            db.replace(TABLE_CITY_PACKAGE, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * The city table has no key, so replace here behaves as a plain insert and repeated cities are
     * all kept.
     */
    public void insertCities(ArrayList<City> cities) {
        if (CommonUtils.INSTANCE.isListEmpty(cities)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.execSQL("delete from " + TABLE_CITY);
        for (City policy : cities) {
            ContentValues values = new ContentValues();
            values.put("cityId", policy.getCityId());
            values.put("companyId", policy.getCompanyId());
            values.put("cityPackageId", policy.getCityPackageId());
            values.put("cityName", policy.getCityName());
            values.put("otherName", policy.getOtherName());
            values.put("depthPath", policy.getDepthPath());
            values.put("depthName", policy.getDepthName());
            values.put("createdAt",policy.getCreatedAt());
            values.put("updatedAt",policy.getUpdatedAt());
            // Same empty-or-null rule as the package writer; Gson reads the empty string back as
            // null.
            if(policy.getAccountTypes() != null && policy.getAccountTypes().length > 0){
                values.put("accountTypes", gson.toJson(policy.getAccountTypes()));
            }else{
                values.put("accountTypes", "");
            }

            db.replace(TABLE_CITY, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     *  根据企业ID和depthPath查询
     * */
    public List<CityPackage> queryCityPackageByCompanyIdAndDepthPath(String companyId, String depthPath){
        // Returns null for an empty companyId or depthPath, otherwise a list, possibly empty. The
        // join pairs each city with its package, the WHERE keeps cities whose depthPath is the
        // given path, an ancestor or a wildcard form of one, and LENGTH ordering puts the longest
        // path first.
        if(TextUtils.isEmpty(companyId) || TextUtils.isEmpty(depthPath)) return null;
        List<CityPackage> dataList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format(
                "select cityPackageId,depthPath,accountTypes from (select * from %1$s join %2$s on %1$s.cityPackageId = %2$s.cityPackageId)"+
                        " where %3$s %4$s order by LENGTH(depthPath) desc",
                TABLE_CITY_PACKAGE, TABLE_CITY,
                createDepthPathParam(depthPath),
                createCityPackageQueryParam("companyId", companyId, true)
        ), null);
        while (cursor.moveToNext()) {
            CityPackage cityPackage = new CityPackage();
            cityPackage.setCityPackageId(cursor.getString(cursor.getColumnIndex("cityPackageId")));
            String accountTypes = cursor.getString(cursor.getColumnIndex("accountTypes"));
            // Gson returns null for an empty string, so a package stored without account types
            // gets a null array here.
            int[] accountTypesArr = gson.fromJson(accountTypes, int[].class);
            cityPackage.setAccountTypes(accountTypesArr);

            dataList.add(cityPackage);
        }
        cursor.close();

        return dataList;
    }

    /**
     *  根据企业ID、depthPath和自订类型查询
     * */
    public CityPackage queryCityPackageByCompanyIdAndDepthPathAndAccountType(String companyId, String depthPath, int accountType){
        // Scans rows longest depthPath first and returns the first package whose accountTypes
        // contains accountType. Rows with no types are kept as a fallback, and the first of them,
        // the longest path, is returned when no row lists the type. Returns null when neither
        // exists.
        if(TextUtils.isEmpty(companyId) || TextUtils.isEmpty(depthPath)) return null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format(
                "select cityPackageId,depthPath,accountTypes from (select * from %1$s join %2$s on %1$s.cityPackageId = %2$s.cityPackageId)"+
                        " where %3$s %4$s order by LENGTH(depthPath) desc",
                TABLE_CITY_PACKAGE, TABLE_CITY,
                createDepthPathParam(depthPath),
                createCityPackageQueryParam("companyId", companyId, true)
        ), null);
        List<CityPackage> cityPackages = new ArrayList<>();
        while (cursor.moveToNext()) {
            CityPackage cityPackage = new CityPackage();
            cityPackage.setCityPackageId(cursor.getString(cursor.getColumnIndex("cityPackageId")));
            String accountTypes = cursor.getString(cursor.getColumnIndex("accountTypes"));
            int[] accountTypesArr = gson.fromJson(accountTypes, int[].class);
            cityPackage.setAccountTypes(accountTypesArr);
            // A null array comes from the empty-string storage of a missing or empty types list,
            // so such rows act as catch-all packages.
            if(accountTypesArr == null){
                cityPackages.add(cityPackage);
            }else{
                for(int type : accountTypesArr){
                    if(type == accountType) {
                        // The cursor is closed here because this return skips the close after the
                        // loop.
                        cursor.close();
                        return cityPackage;
                    }
                }
            }
        }
        cursor.close();
        if(cityPackages.size() > 0) return cityPackages.get(0);
        return null;
    }


    /**
     * 根据 企业ID、自订类型、depthPath  查询
     * */
    public String queryCityPackageIdByCompanyIdAndAccountTypeAndDepthPath(String companyId, int accountType, String depthPath){
        // Works on the city table alone. Cities are split by whether they list account types,
        // keeping the longest-path-first order. The first city listing accountType wins; otherwise
        // the first city without types; otherwise null.
        if(TextUtils.isEmpty(companyId) || TextUtils.isEmpty(depthPath)) return null;
        ArrayList<City> citiesWithAccountType = new ArrayList<>();
        ArrayList<City> citiesWithoutAccountType = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format(
                "select * from %1$s where %2$s %3$s order by LENGTH(depthPath) desc",
                TABLE_CITY,
                createDepthPathParam(depthPath),
                createCityPackageQueryParam("companyId", companyId, true)
        ), null);
        while (cursor.moveToNext()) {
            City city = new City();
            city.setCityId(cursor.getString(cursor.getColumnIndex("cityId")));
            city.setCompanyId(cursor.getString(cursor.getColumnIndex("companyId")));
            city.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
            city.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
            city.setDepthPath(cursor.getString(cursor.getColumnIndex("depthPath")));
            city.setDepthName(cursor.getString(cursor.getColumnIndex("depthName")));
            city.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
            city.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));
            city.setCityPackageId(cursor.getString(cursor.getColumnIndex("cityPackageId")));
            String accountTypes = cursor.getString(cursor.getColumnIndex("accountTypes"));
            int[] accountTypesArr = gson.fromJson(accountTypes, int[].class);
            city.setAccountTypes(accountTypesArr);
            // An empty array is tested as well as null, although the writers store empty arrays as
            // an empty string that reads back as null.
            if(accountTypesArr == null || accountTypesArr.length == 0) {
                citiesWithoutAccountType.add(city);
            }else{
                citiesWithAccountType.add(city);
            }
        }
        cursor.close();
        if(!CommonUtils.INSTANCE.isListEmpty(citiesWithAccountType)){
            // Checked before the cities without types, so a typed match on a shorter path beats an
            // untyped one on a longer path.
            for(City city : citiesWithAccountType){
                int[] accountTypesArr = city.getAccountTypes();
                for(int type : accountTypesArr){
                    if (type == accountType) {
                        return city.getCityPackageId();
                    }
                }
            }
        }
        if(!CommonUtils.INSTANCE.isListEmpty(citiesWithoutAccountType)){
            // The first entry comes from the longest matching depthPath because of the query's
            // ordering.
            return citiesWithoutAccountType.get(0).getCityPackageId();
        }
        return null;
    }

    /**
     *  depthPath 数组
     * */
    private ArrayList<String> splitDepthPath(String depthPath){
        // Recursively lists the path, a wildcard sibling and every ancestor. For a,b,c it gives
        // a,b,c then a,b,* then a,b then a,* then a. The wildcard is skipped at any level whose
        // string already contains *: a,*,c gives a,*,c then a,* then a. A path without a comma
        // yields just itself.
        ArrayList<String> depthPathList = new ArrayList<>();
        int index = depthPath.lastIndexOf(",");
        if(index != -1){
            if(depthPath.contains("*")){
                depthPathList.add(depthPath);
            }else{
                depthPathList.add(depthPath);
                depthPathList.add(depthPath.substring(0, index + 1) + "*");
            }
            depthPathList.addAll(splitDepthPath(depthPath.substring(0, index)));
        }else{
            depthPathList.add(depthPath);
        }

        return depthPathList;
    }

    /**
     * CityPackage where 参数
     * */
    private String createCityPackageQueryParam(String key, String value, boolean matchNullIfEmpty){
        // When matchNullIfEmpty is set and the value is empty, the clause tests IS NULL instead of
        // comparing to an empty literal. The leading space lets it follow the closing parenthesis
        // of the depthPath clause.
        return matchNullIfEmpty && TextUtils.isEmpty(value)
                ? " and " + key + " is NULL"
                : " and " + key + " = '" + escapeSql(value) + "'";
    }

    /**
     * City where 参数
     * */
    private String createDepthPathParam(String depthPath){
        // Turns the expanded paths into exact-match alternatives, for a,b giving (depthPath =
        // 'a,b' or depthPath = 'a,*' or depthPath = 'a'). The list order does not rank results;
        // ORDER BY LENGTH does. There a,b,* ranks above a,b but has length 5, the same as a,b,c,
        // and SQL leaves the order of equal lengths undefined.
        StringBuilder whereParam = new StringBuilder();
        ArrayList<String> depthPathList = splitDepthPath(depthPath);
        whereParam.append("(");
        if(!CommonUtils.INSTANCE.isListEmpty(depthPathList)){
            for(int i = 0 ; i < depthPathList.size() ; i++){
                String depthPathItem = depthPathList.get(i);

                whereParam.append(i == 0 ? "" : " or ").append("depthPath = ")
                        .append("'").append(escapeSql(depthPathItem)).append("'");
            }
        }
        whereParam.append(")");

        return whereParam.toString();
    }


    /**
     * A null or empty list keeps the cached airports; otherwise the table is emptied and reloaded
     * in one transaction. Replace acts as a plain insert because the table has no key.
     */
    public void insertAirPort(List<AirPort> airPortsObject) {
        if (CommonUtils.INSTANCE.isListEmpty(airPortsObject)) {
            return;
        }

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        sqLiteDatabase.execSQL("delete from " + TABLE_AIRPORT);

        for (AirPort airPort : airPortsObject) {
            ContentValues values = new ContentValues();

            values.put("cityName",            airPort.getCityName());
            values.put("cityCode",            airPort.getCityCode());
            values.put("ename",               airPort.getEname());
            values.put("airport",             airPort.getAirport());
            values.put("airportName",         airPort.getAirportName());
            values.put("airportEname",        airPort.getAirportEname());
            values.put("airportCh",           airPort.getAirportCh());
            values.put("province",            airPort.getProvince());
            values.put("inland",              airPort.getInland());
            values.put("country",             airPort.getCountry());

            sqLiteDatabase.replace(TABLE_AIRPORT, null, values);

        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

    }

    /**
     * GROUP BY cityName returns one row per city. When a city has several airports, the SQL does
     * not say which airport's columns represent it.
     */
    public List<AirPort> queryAirPort() {
        List<AirPort> data = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {

        Cursor cursor = db.rawQuery(String.format(
                "select * from %1$s where 1 = 1 group by cityName",
                TABLE_AIRPORT
        ), null);

        while (cursor.moveToNext()) {

            AirPort airPort = new AirPort();
            airPort.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
            airPort.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
            airPort.setEname(cursor.getString(cursor.getColumnIndex("ename")));
            airPort.setAirport(cursor.getString(cursor.getColumnIndex("airport")));
            airPort.setAirportName(cursor.getString(cursor.getColumnIndex("airportName")));
            airPort.setAirportEname(cursor.getString(cursor.getColumnIndex("airportEname")));
            airPort.setAirportCh(cursor.getString(cursor.getColumnIndex("airportCh")));
            airPort.setProvince(cursor.getString(cursor.getColumnIndex("province")));
            airPort.setInland(cursor.getString(cursor.getColumnIndex("inland")));
            airPort.setCountry(cursor.getString(cursor.getColumnIndex("country")));

            data.add(airPort);

        }
        // The cursor is closed inside the try, and the finally ends the read transaction even when
        // a row fails to map.
        db.setTransactionSuccessful();
        cursor.close();
        } finally {
            db.endTransaction();
        }
        return data;
    }
    //根据airPortStopCity从查询到结果中获取一个
    public AirPort queryAirPort_v1(String airPortStopCity) {

        // Loads every city's airport and scans the list; the match is a case-sensitive equals on
        // cityName, and null is returned when no city matches.
        List<AirPort> airPortList = queryAirPort();

        for(AirPort airPort: airPortList){
            if(airPort.getCityName().equals(airPortStopCity)) return airPort;
        }

        return null;
    }
    /**
     * page is a row offset, not a page number: limit ?,200 skips page rows and returns up to 200.
     * page 0 gives rows 1 to 200 and page 200 gives rows 201 to 400, while page 1 would skip only
     * one row.
     */
    public List<AirPort> queryAirPort(boolean isInland, int page) {
        List<AirPort> data = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        // The locale set here drives the COLLATE LOCALIZED ordering of city names in the query
        // below.
        db.setLocale(Locale.CHINESE);

        Cursor cursor = db.rawQuery(String.format(
                "select * from %1$s where 1 = 1 and inland = ? group by cityName order by cityName COLLATE LOCALIZED asc limit ?,200" ,
                TABLE_AIRPORT),
                new String[]{String.valueOf(isInland ? 1 : 0), String.valueOf(page)});

        while (cursor.moveToNext()) {

            AirPort airPort = new AirPort();
            airPort.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
            airPort.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
            airPort.setEname(cursor.getString(cursor.getColumnIndex("ename")));
            airPort.setAirport(cursor.getString(cursor.getColumnIndex("airport")));
            airPort.setAirportName(cursor.getString(cursor.getColumnIndex("airportName")));
            airPort.setAirportEname(cursor.getString(cursor.getColumnIndex("airportEname")));
            airPort.setAirportCh(cursor.getString(cursor.getColumnIndex("airportCh")));
            airPort.setProvince(cursor.getString(cursor.getColumnIndex("province")));
            airPort.setInland(cursor.getString(cursor.getColumnIndex("inland")));
            airPort.setCountry(cursor.getString(cursor.getColumnIndex("country")));

            data.add(airPort);

        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        return data;
    }
    /**
     * Same lookup as queryAirPort_v1: the first city whose name equals the argument, or null.
     */
    public AirPort queryAirPort(String airPortStopCity) {

        List<AirPort> airPortList = queryAirPort();

        for(AirPort airPort: airPortList){
            if(airPort.getCityName().equals(airPortStopCity)) return airPort;
        }

        return null;
    }

    /**
     * Both instants are turned into date strings with DateUtils.getAccountDate and compared as
     * text.
     */
    public int getWorkDays(long startDate, long endDate) {

        String startAccountDate = DateUtils.getAccountDate(startDate);
        String endAccountDate = DateUtils.getAccountDate(endDate);

        // 在起始日期和结束日期内找到工作日的个数
        SQLiteDatabase db = getReadableDatabase();
        // Counts rows marked as workdays between the two dates, inclusive on both ends. Only dates
        // present in the table count: a Monday-to-Sunday range with Saturday and Sunday stored as
        // 0 gives 5. count(*) always returns a row, so the -1 default is only a fallback.
        Cursor cursor = db.rawQuery("select count(*) from " + TABLE_WORKDAY + " where " +
                " workDay = 1 " +
                "and localDate >= " + "'" + startAccountDate + "'" +
                " and localDate <=  " + "'" + endAccountDate + "'", null);
        int worksDays = -1;
        if (cursor.moveToFirst()) worksDays = cursor.getInt(0);
        cursor.close();
        return worksDays;
    }

    /**
     * Returns true when the calendar lacks the first of February of the current year, which
     * signals that putCalendar should load a new calendar.
     */
    public boolean shouldWorkdayUpdate() {
        //北京时间
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        // Setting the default time zone above changes it for all later date code in the process,
        // not just for this method.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Only year, month and day are set; the time of day stays at the current time, which the
        // date string ignores.
        c.set(c.get(Calendar.YEAR), Calendar.FEBRUARY, 1);
        String checkDate = DateUtils.getAccountDate(c.getTimeInMillis());

        // 查询当年2月1日是否存在
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_WORKDAY + " where localDate = ?", new String[]{
                checkDate
        });
        if (cursor.moveToFirst()) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Like getWorkDays but without the workDay filter, so it counts every calendar day stored in
     * the range, working or not.
     */
    public int getBetweenDays(long startDate, long endDate) {

        String startAccountDate = DateUtils.getAccountDate(startDate);
        String endAccountDate = DateUtils.getAccountDate(endDate);

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from " + TABLE_WORKDAY + " where " +
                " 1 = 1 " +
                "and localDate >= " + "'" + startAccountDate + "'" +
                " and localDate <=  " + "'" + endAccountDate + "'", null);
        int days = -1;
        if (cursor.moveToFirst()) days = cursor.getInt(0);
        cursor.close();
        return days;
    }

    // 按地址添加email
    public void addEmail(String address) {
        // Uses insert, not replace: a duplicate address fails with -1 and the existing row keeps
        // its old updateTime.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("updateTime", System.currentTimeMillis());
        db.insert(TABLE_EMAIL, "", values);
    }

    /**
     * Merges new addresses with the cached list. For each address the cached entry is found
     * ignoring case, and a later match overrides an earlier one because the loop does not stop.
     * emailCaches must be non-null whenever emails has entries.
     */
    public void addEmails(ArrayList<String> emails, ArrayList<EmailCache> emailCaches) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        if(!CommonUtils.INSTANCE.isListEmpty(emails)){
            ContentValues values;
            for (String address : emails) {
                EmailCache emailCache = null;
                for (EmailCache targetEmailCache: emailCaches) {
                    if(targetEmailCache.getAddress().equalsIgnoreCase(address))
                        emailCache = targetEmailCache;
                }
                if(emailCache == null){
                    values = new ContentValues();
                    values.put("address", address);
                    values.put("updateTime", System.currentTimeMillis());
                    db.insert(TABLE_EMAIL, "", values);
                }else{
                    values = new ContentValues();
                    values.put("_id", emailCache.get_id());
                    values.put("address", emailCache.getAddress());
                    values.put("updateTime", System.currentTimeMillis());
                    db.replace(TABLE_EMAIL, "", values);
                }
            }
        }

        // A null or empty emails list still opens and commits an empty transaction.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

}
