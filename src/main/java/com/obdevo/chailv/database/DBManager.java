/*
 * Persists the app's records in SQLite through the helper returned by DBOpenHelper.getInstance.
 * Account, ImageAccount, Expense and ApplyInfo objects all go into one "accounts" table. Each is
 * stored as a JSON blob in cl_values keyed by cl_id, with a date and sometimes a state copied into
 * extra columns. getAllDataFromDB parses such rows back into objects with the field Gson.
 * Travellers and trips are instead mapped column by column into the "traveller" and "travel"
 * tables, using paired code that builds ContentValues and reads cursors. Each instance method that
 * touches the database gets its handle from the helper at call time, while the static insert and
 * update variants work on a handle the caller passes in.
 */
package com.obdevo.chailv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only a Context and a Gson. Every database access goes through
 * DBOpenHelper.getInstance(context) at call time rather than through a cached handle.
 */
public class DBManager {
    /**
     * Used only to look up the database helper; the static methods never read it.
     */
    private Context context ;
    /**
     * Serializes entities into cl_values and traveller image lists, and parses them back. One
     * instance handles both directions, so the stored JSON round-trips through a single
     * configuration.
     */
    private Gson gson = new Gson() ;

    public DBManager(Context context)
    {
        this.context = context ;
    }


    /**
     * Writes one Account as an "accounts" row on a database the caller supplies, so it opens
     * nothing itself and can run inside the caller's transaction. It returns false for a null
     * account or an empty id without touching the database, and also when insert reports -1.
     */
    public static boolean insertSQLite(SQLiteDatabase database , Account account , Gson gson)
    {
        boolean result = false ;
        if(null != account) {
            //id唯一性处理
            String id = account.getAccountsId();
            // A null or empty id is rejected because the row is identified by cl_id; no row is
            // written in that case and the method returns false.
            if (!TextUtils.isEmpty(id)) {
                ContentValues contentValues = new ContentValues();
                //必须存在字段
                contentValues.put("cl_id", id);
                //统一存储json数据
                contentValues.put("cl_values", gson.toJson(account));
                //附加字段（按需添加）
                contentValues.put("a_date", DateTimeUtils.returnFormatTime(account.getAccountsDate()));
                // a_date holds the date formatted by DateTimeUtils.returnFormatTime and a_state
                // holds the state. Both duplicate values inside the JSON, so selections passed to
                // getAllDataFromDB or getAllDataFromDBEmail can use them without parsing
                // cl_values.
                contentValues.put("a_state", account.getAccountsState());

                //数据存储
                long resultCode = database.insert("accounts", null, contentValues);
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so
                // any other value counts as success.
                if (resultCode != -1) {
                    result = true;
                } else {
                    result = false;
                }
            }

        }
        return result ;
    }

    /**
     * Uses the same row layout as the Account overload, with the image id, image time and image
     * state filling cl_id, a_date and a_state. Unlike the other static inserts, an exception
     * thrown by insert is caught here and leads to a false result.
     */
    public static boolean insertSQLite(SQLiteDatabase database , ImageAccount imgAccount , Gson gson)
    {
        boolean result = false ;
        if(null != imgAccount) {
            //id唯一性处理
            String id = imgAccount.getImgId();
            if (!TextUtils.isEmpty(id)) {
                ContentValues contentValues = new ContentValues();
                //必须存在字段
                contentValues.put("cl_id" , id);
                //统一存储json数据
                contentValues.put("cl_values" , gson.toJson(imgAccount));
                //附加字段（按需添加）
                contentValues.put("a_date" , DateTimeUtils.returnFormatTime(imgAccount.getImgTime()));
                contentValues.put("a_state" , imgAccount.getImageState());

                //数据存储
                try {
                    long resultCode = database.insert("accounts", null, contentValues);
                    if (resultCode != -1) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
                catch(Exception e)
                {
                    // The exception is printed and swallowed, so result keeps its initial false.
                    e.printStackTrace();
                }
            }
        }
        return result ;
    }

    /**
     * 插入报销单数据
     * @param database
     * @param expense
     * @param gson
     * @return
     */
    public static boolean insertSQLite(SQLiteDatabase database , Expense expense , Gson gson)
    {
        // The Expense row uses the reimbursement id as cl_id and the reimbursement creation date,
        // formatted by DateTimeUtils.returnFormatTime, as a_date. The null and empty-id checks
        // work as in the Account overload.
        boolean result = false ;
        if(null != expense) {
            //id唯一性处理
            String id = expense.getReimburseId();
            if (!TextUtils.isEmpty(id)) {
                ContentValues contentValues = new ContentValues();
                //必须存在字段
                contentValues.put("cl_id" , id);
                //统一存储json数据
                contentValues.put("cl_values" , gson.toJson(expense));
                //附加字段（按需添加）
                contentValues.put("a_date" , DateTimeUtils.returnFormatTime(expense.getReimburseCreateDate()));
                contentValues.put("a_state" , expense.getExpenseState());

                //数据存储
                long resultCode= database.insert("accounts" ,null , contentValues);
                if(resultCode != -1)
                {
                    result = true ;
                }
                else
                    result = false ;
            }

        }
        return result ;
    }

    /**
     * 插入申请相关的数据
     * @param database
     * @param applyInfo
     * @param gson
     * @return
     */
    public static boolean insertSQLite(SQLiteDatabase database , ApplyInfo applyInfo , Gson gson)
    {
        // ApplyInfo rows get no a_state column. Their a_date is String.valueOf of the raw apply
        // date, so it holds that value's plain text form rather than the DateTimeUtils format used
        // for the other entity types.
        boolean result = false ;
        if(null != applyInfo) {
            //id唯一性处理
            String id = applyInfo.getApplyId() ;
            if (!TextUtils.isEmpty(id)) {
                ContentValues contentValues = new ContentValues();
                //必须存在字段
                contentValues.put("cl_id" , id);
                //统一存储json数据
                contentValues.put("cl_values" , gson.toJson(applyInfo));
                //附加字段（按需添加）
                contentValues.put("a_date" , String.valueOf(applyInfo.getApplyDate()) );

                //数据存储
                long resultCode= database.insert("accounts" ,null , contentValues);
                if(resultCode != -1)
                {
                    result = true ;
                }
                else
                    result = false ;
            }

        }
        return result ;
    }

    /**
     * Updates any table on a caller-supplied handle and returns false if update throws. Otherwise
     * it returns true whenever update returns a count other than -1, and that includes a count of
     * zero matched rows.
     */
    public static boolean updateSQLite(SQLiteDatabase database , String Table,ContentValues values,String whereClause,
                                       String[] whereArgs)
    {
        boolean result = false ;
        try {
            int updateCount = database.update(Table, values, whereClause, whereArgs);
            if(updateCount!=-1)
            {
                result = true ;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result ;
    }

    /**
     * 向账本插入数据
     * @param account
     * @return
     */
    public boolean insertSQLite(Account account)
    {
        // Writes the same row layout as the static Account insert, but the database comes from
        // getWritableDatabase and the field gson does the serialization. The null check on the
        // account comes first, so no database is opened for null input.
        boolean result = false ;
        if(null != account) {
            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
            SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
            if (database != null) {
                //id唯一性处理
                String id = account.getAccountsId();
                if (!TextUtils.isEmpty(id)) {
                    ContentValues contentValues = new ContentValues();
                    //必须存在字段
                    contentValues.put("cl_id", id);
                    //统一存储json数据
                    contentValues.put("cl_values", gson.toJson(account));
                    //附加字段（按需添加）
                    contentValues.put("a_date", DateTimeUtils.returnFormatTime(account.getAccountsDate()));
                    contentValues.put("a_state", account.getAccountsState());

                    //数据存储
                    long resultCode = database.insert("accounts", null, contentValues);
                    if (resultCode != -1) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }

        }
        return result ;
    }

    /**
     * 将图片账本数据插入数据表
     * @param imgAccount
     * @return
     */
    public boolean insertSQLite(ImageAccount imgAccount)
    {
        // Instance counterpart of the static ImageAccount insert. Here insert is not wrapped in
        // try/catch, so only its return value decides the result and any exception it throws
        // reaches the caller.
        boolean result = false ;
        if(null != imgAccount)
        {
            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
            SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
            if (database != null)
            {
                //ID唯一性处理
                String id = imgAccount.getImgId() ;
                if(!TextUtils.isEmpty(id))
                {
                    ContentValues contentValues = new ContentValues();
                    //必须存在字段
                    contentValues.put("cl_id" , id);
                    //统一存储json数据
                    contentValues.put("cl_values" , gson.toJson(imgAccount));
                    //附加字段（按需添加）
                    contentValues.put("a_date" , DateTimeUtils.returnFormatTime(imgAccount.getImgTime()));
                    contentValues.put("a_state" , imgAccount.getImageState());

                    //数据存储
                    long resultCode= database.insert("accounts" ,null , contentValues);
                    if(resultCode != -1)
                    {
                        result = true ;
                    }
                    else
                        result = false ;

                }
            }
        }
        return result ;
    }

    /**
     * 插入报销单数据
     * @param expense
     * @return
     */
    public boolean insertSQLite(Expense expense)
    {
        // Instance counterpart of the static Expense insert; it writes the same four columns into
        // "accounts" using the field gson.
        boolean result = false ;
        if(null != expense) {
            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context) ;
            SQLiteDatabase database = dbOpenHelper.getWritableDatabase() ;
            if (database != null) {
                //id唯一性处理
                String id = expense.getReimburseId();
                if (!TextUtils.isEmpty(id)) {
                    ContentValues contentValues = new ContentValues();
                    //必须存在字段
                    contentValues.put("cl_id" , id);
                    //统一存储json数据
                    contentValues.put("cl_values" , gson.toJson(expense));
                    //附加字段（按需添加）
                    contentValues.put("a_date" , DateTimeUtils.returnFormatTime(expense.getReimburseCreateDate()));
                    contentValues.put("a_state" , expense.getExpenseState());

                    //数据存储
                    long resultCode= database.insert("accounts" ,null , contentValues);
                    if(resultCode != -1)
                    {
                        result = true ;
                    }
                    else
                        result = false ;
                }
            }

        }
        return result ;
    }

    /**
     * 申请信息插入
     * @param applyInfo
     * @return
     */
    public boolean insertSQLite(ApplyInfo applyInfo)
    {
        // Instance counterpart of the static ApplyInfo insert. It writes cl_id, cl_values and a
        // plain-text a_date only, with no a_state.
        boolean result = false ;
        if(null != applyInfo) {
            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context) ;
            SQLiteDatabase database = dbOpenHelper.getWritableDatabase() ;
            if (database != null) {
                //id唯一性处理
                String id = applyInfo.getApplyId() ;
                if (!TextUtils.isEmpty(id)) {
                    ContentValues contentValues = new ContentValues();
                    //必须存在字段
                    contentValues.put("cl_id" , id);
                    //统一存储json数据
                    contentValues.put("cl_values" , gson.toJson(applyInfo));
                    //附加字段（按需添加）
                    contentValues.put("a_date" , String.valueOf(applyInfo.getApplyDate()) );

                    //数据存储
                    long resultCode= database.insert("accounts" ,null , contentValues);
                    if(resultCode != -1)
                    {
                        result = true ;
                    }
                    else
                        result = false ;
                }
            }

        }
        return result ;
    }

    /**
     * Updates only the "accounts" table, and whereClause with whereArgs pick the rows, for example
     * "cl_id=?" with a record's id. It returns false only when no database handle is obtained.
     * Otherwise the update count is compared against -1, so zero matched rows still give true.
     */
    public boolean updateSQLite(ContentValues contentValues,String whereClause,String[] whereArgs)
    {
        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        if (database == null) {
            return false;
        }

        int updateCount = database.update("accounts",contentValues,whereClause,whereArgs);
        if(updateCount!=-1){
            return true;
        }
        return false;
    }

    /**存在则更新，不存在则插入*/
    public boolean replaceSQLite(ContentValues contentValues)
    {
        // replace is SQLite's INSERT OR REPLACE: a row that collides with an existing one on a
        // unique or primary key constraint removes the old row before the new one is written. The
        // values therefore replace the whole row rather than merging into it.
        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        if (database == null) {
            return false;
        }

        long updateCount = database.replace("accounts", null, contentValues);
        if(updateCount!=-1){
            return true;
        }
        return false;
    }

    /**
     * Unlike the update and replace methods, the table here is a parameter. Following
     * SQLiteDatabase.delete, a null whereClause removes every row of that table.
     */
    public boolean deleteSQLite(String Table,String whereClause,String[] whereArgs)
    {
        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        if (database == null) {
            return false;
        }

        int deleteCount= database.delete(Table, whereClause, whereArgs);
        if(deleteCount!=-1){
            return true;
        }
        return false;
    }
    /**
     * 查询表中所有的数据信息
     *
     * @param selection
     * @param selectionArgs
     * @param orderBy
     * @return
     */
    public <T> List<T> getAllDataFromDB(String selection, String[] selectionArgs, String orderBy, Class<T> desc) {
        // Queries "accounts" with the given selection, arguments and order, and turns every row
        // into a T by parsing one column with Gson. With no database or no matching rows the
        // result is an empty list, never null.
        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        List<T> lst = new ArrayList<T>();
        if (database != null) {
            Cursor cursor = null;
            // With a null projection every column is returned, so index 1 below refers to the
            // second column in the table's own column order.
            cursor = database.query("accounts", null, selection, selectionArgs, null, null, orderBy);
            try {
                if (cursor.moveToFirst()) {
                    String rowName = "";
                    String rowValue = "";
                    do {
                        // All entity types share this table and the parsed type is not checked, so
                        // the selection is what keeps rows of other types out of a list of desc.
                        rowName = cursor.getColumnName(1);
                        rowValue = cursor.getString(cursor.getColumnIndex(rowName));
                        T account = gson.fromJson(rowValue, desc);
                        lst.add(account);
                    } while (cursor.moveToNext());
                }
            } finally {
                // The finally block closes the cursor even when Gson throws on malformed JSON.
                if (cursor != null)
                    cursor.close();
            }
        }
        return lst;
    }

    /**查询表中的全部数据，每行以列名到值的映射返回*/
    public List<Map<String,String>> getAllDataFromDBEmail(String table, String selection, String[] columns){
        // Reads any table and returns each row as a map from column name to string value. With no
        // database or no rows it returns an empty list.
        List<Map<String,String>> lst = new ArrayList<Map<String, String>>();
        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        if(database != null){
            // The array named columns is passed as the selection arguments, filling the ?
            // placeholders in selection. The projection is null, so every column comes back.
            Cursor cursor = database.query(table, null, selection, columns, null, null, null);
            try {
                if(cursor.moveToFirst()){
                    String rowName = "";
                    String rowValue = "";
                    // The column count is read once, since it is the same for every row of the
                    // cursor.
                    int ints = cursor.getColumnCount();
                    do {
                        Map<String,String> mapEmail = new HashMap<String, String>();
                        for (int i = 0;i<ints;i++){
                            rowName = cursor.getColumnName(i);
                            rowValue = cursor.getString(cursor.getColumnIndex(rowName));
                            // SQL NULL comes back from getString as null and is stored as an empty
                            // string, so a caller cannot tell NULL apart from empty text.
                            if(rowValue==null){rowValue = "";}
                          mapEmail.put(rowName,rowValue);
                        }
                        lst.add(mapEmail);
                    }while (cursor.moveToNext());
                }
            }finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return  lst;
    }


    public ArrayList<Traveller> getAllTraveller(){
        // Stays null when the table has no rows, so callers get null rather than an empty list.
        // getOtherTraveller and getRecentTraveller behave the same way.
        ArrayList<Traveller> travellerList = null;
        SQLiteDatabase database = DBOpenHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = database.query("traveller", null, null, null, null, null, null);
        if (cursor.moveToFirst()){
            travellerList = new ArrayList<>();
            addAllTraveller(travellerList, cursor);
        }
        DBUtils.closeQuietly(cursor);
        return travellerList;
    }

    /**
     * 查询还未绑定的账号
     * @return
     */
    public ArrayList<Traveller> getOtherTraveller(){
        ArrayList<Traveller> travellerList = null;
        SQLiteDatabase database = DBOpenHelper.getInstance(context).getReadableDatabase();
        // Matches only travellers whose bindId column is SQL NULL; a row whose bindId is an empty
        // string is not returned.
        Cursor cursor = database.query("traveller", null, "bindId IS NULL", null, null, null, null);
        if (cursor.moveToFirst()){
            travellerList = new ArrayList<>();
            addAllTraveller(travellerList, cursor);
        }
        DBUtils.closeQuietly(cursor);
        return travellerList;
    }


    public ArrayList<Traveller> getRecentTraveller(){
        ArrayList<Traveller> travellerList = null;
        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        // The subquery finds the largest lastUse value and the outer query returns every row
        // holding it, so ties yield several rows.
        Cursor cursor = database.rawQuery("select * from travel where lastUse=(select max(lastUse) from travel)", null);
        if (cursor.moveToFirst()){
            travellerList = new ArrayList<>();
            // addAllTraveller returns the same list it was given, so this assignment keeps the
            // list created just above.
            travellerList = addAllTraveller(travellerList, cursor);
        }
        DBUtils.closeQuietly(cursor);
        return travellerList;
    }

    /**
     * Appends one Traveller per cursor row, starting with the current row. The cursor must already
     * sit on a valid row, which every caller ensures with moveToFirst, and the do-while then walks
     * to the end. The list passed in is filled in place and also returned.
     */
    public ArrayList<Traveller> addAllTraveller(ArrayList<Traveller> travellerList , Cursor cursor){

        do {
            Traveller value = new Traveller();
            value.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            value.setIdType(cursor.getInt(cursor.getColumnIndex("idType")));
            value.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
            value.setBindId(cursor.getString(cursor.getColumnIndex("bindId")));
            value.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
            value.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            value.setIdNumber(cursor.getString(cursor.getColumnIndex("idNumber")));
            // images holds a JSON array of strings written by createTravellerParam through
            // gson.toJson. A TypeToken is used so that Gson yields a List<String> rather than
            // untyped objects.
            List<String> strings = gson.fromJson(cursor.getString(cursor.getColumnIndex("images")), new TypeToken<List<String>>() {
            }.getType());
            value.setImages(strings);
            value.setLastUse(cursor.getLong(cursor.getColumnIndex("lastUse")));
            value.setName(cursor.getString(cursor.getColumnIndex("name")));
            value.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            value.setSource(cursor.getInt(cursor.getColumnIndex("source")));
            value.setTravellerId(cursor.getString(cursor.getColumnIndex("travellerId")));
            travellerList.add(value);
        } while (cursor.moveToNext());
        return travellerList ;
    }


    /**
     * 将出差人员列表保存至本地
     *
     *
     * @param travellerList 出差人员信息
     */
    public int saveTraveller(ArrayList<Traveller> travellerList) {
        // Each traveller is written with replace, so one whose key already exists overwrites the
        // stored row instead of failing. The return value counts rows written; for example, four
        // travellers with one failing replace give 3.
        SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
        int resultCode = 0;
        for (Traveller value : travellerList) {
            long replace = database.replace("traveller", null, createTravellerParam(value));
            resultCode += (replace==-1)?0:1;
        }
        return resultCode;
    }

    /**
     *
     * @param travellerList
     * @return 删除的数量/
     */
    public int deleteTravellers(ArrayList<Traveller> travellerList){
        // Deletes by travellerId one traveller at a time and adds up the rows each delete removed,
        // so a traveller that is not found adds 0. For example, three travellers of which two
        // exist give 2.
        SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
        int resultCode = 0;
        for (Traveller traveller : travellerList) {
            int delete = database.delete("traveller", "travellerId=?", new String[]{traveller.getTravellerId()});
            resultCode += delete;
        }
        return resultCode;
    }

    public boolean deleteTraveller(Traveller traveller){
        SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
        int delete = database.delete("traveller", "travellerId=?", new String[]{traveller.getTravellerId()});
        return delete!=-1;
    }

    public boolean updateTraveller(Traveller traveller){
        SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
        ContentValues travellerParam = createTravellerParam(traveller);
        // Matches the row by the traveller's id and rewrites every column that
        // createTravellerParam builds.
        int update = database.update("traveller", travellerParam, "travellerId=?", new String[]{traveller.getTravellerId()});
        return update!=-1;
    }

    public boolean insertTraveller(Traveller traveller){
        SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
        ContentValues travellerParam = createTravellerParam(traveller);
        // This is a plain insert, so unlike saveTraveller a row that conflicts on a unique key
        // makes insert return -1 and the method return false.
        return database.insert("traveller", null, travellerParam)!=-1;
    };

    /**
     * Builds the "traveller" column values for one traveller as the write-side counterpart of
     * addAllTraveller, storing the image list as a JSON string. saveTraveller, updateTraveller and
     * insertTraveller all use it.
     */
    private ContentValues createTravellerParam(Traveller traveller){
        ContentValues contentValues = new ContentValues();
        contentValues.put("travellerId", traveller.getTravellerId());
        contentValues.put("userId", traveller.getUserId());
        contentValues.put("createTime", traveller.getCreateTime());
        contentValues.put("source", traveller.getSource());
        contentValues.put("bindId", traveller.getBindId());
        contentValues.put("name", traveller.getName());
        contentValues.put("gender", traveller.getGender());
        contentValues.put("phone", traveller.getPhone());
        contentValues.put("email", traveller.getEmail());
        contentValues.put("idType", traveller.getIdType());
        contentValues.put("idNumber", traveller.getIdNumber());
        contentValues.put("images", gson.toJson(traveller.getImages()));
        return contentValues;
    }

    /**
     * 查询指定出差事由的出差详情
     *
     * @return
     */
    public ArrayList<Travel> getAllTravel(String applyId) {
        // A null or empty applyId returns null, while a valid id with no matching rows returns an
        // empty list, so callers have to handle both outcomes.
        if (!TextUtils.isEmpty(applyId)) {
            ArrayList<Travel> travels = new ArrayList<>();
            Travel travel;
            SQLiteDatabase database = DBOpenHelper.getInstance(context).getReadableDatabase();
            // Fetches all trips of one application by applyId with no ordering clause, so rows
            // come back in whatever order SQLite produces.
            Cursor cursor = database.query("travel", null, "applyId=?", new String[]{applyId}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    travel = new Travel();
                    travel.setTravelId(cursor.getString(cursor.getColumnIndex("travelId")));
                    travel.setApplyId(cursor.getString(cursor.getColumnIndex("applyId")));
                    travel.setOid(cursor.getString(cursor.getColumnIndex("oid")));
                    travel.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    travel.setCity(cursor.getString(cursor.getColumnIndex("city")));
                    travel.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
                    travel.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
                    travel.setDepart(cursor.getString(cursor.getColumnIndex("depart")));
                    travel.setArrive(cursor.getString(cursor.getColumnIndex("arrive")));
                    travel.setRecordTime(cursor.getString(cursor.getColumnIndex("recordTime")));
                    travel.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    travels.add(travel);
                } while (cursor.moveToNext());
            }
            DBUtils.closeQuietly(cursor);
            return travels;
        }
        return null;
    }

    public boolean insertTravel(Travel travel){
        // A null trip returns false without opening the database.
        boolean result = false;
        if (travel!=null){
            SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
            long travels = database.insert("travel", null, createTravelParam(travel));
            if (travels!=-1){
                result = true;
            }
        }
        return result;
    }

    public int insertTravels(ArrayList<Travel> travels){
        int result = 0;
        // A null or empty list returns 0 and opens no database.
        if (travels!=null&&travels.size()!=0){
            SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
            database.beginTransaction();
            long travelId;
            for (Travel travel : travels){
                travelId = database.insert("travel", null, createTravelParam(travel));
                // A failed insert that returns -1 adds 0 but does not stop the loop.
                result += (travelId==-1)?0:1;
            }
            // Marking the transaction successful before endTransaction commits every insert that
            // produced a row id. Example: five trips with one failed insert return 4, and four
            // rows are committed.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        return result;
    }

    public boolean updateTravel(Travel travel){
        boolean result = false;
        if (travel!=null){
            SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
            // Matches the row by travelId and rewrites every column that createTravelParam builds.
            int update = database.update("travel", createTravelParam(travel), "travelId=?", new String[]{travel.getTravelId()});
            result = update!=-1;
        }
        return result;
    }

    /**
     * Updates each trip by travelId inside one transaction. endTransaction in the finally block
     * commits only if setTransactionSuccessful was reached, so an exception midway rolls back the
     * earlier updates. The count adds one for each update call that did not return -1, including
     * calls that matched no row.
     */
    public int updateTravels(ArrayList<Travel> travels){
        int result = 0;
        SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
        database.beginTransaction();
        try {
            int travels1;
            for (Travel travel : travels){
                travels1 = database.update("travel", createTravelParam(travel), "travelId=?", new String[]{travel.getTravelId()});
                result += (travels1==-1)?0:1;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    /**
     * 删除指定的travel
     *
     * @param travelArrayList
     * @return 返回删除数量
     */
    public int deleteTravels(ArrayList<Travel> travelArrayList) {
        // Returns the total number of rows removed, or 0 for a null or empty list. The transaction
        // with its finally block makes all the deletes commit or roll back together.
        int resultCode = 0;
        if (travelArrayList!=null&&travelArrayList.size() != 0) {
            SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
            database.beginTransaction();
            try {
                for (Travel travel : travelArrayList) {
                    int travel1 = database.delete("travel", "travelId=?", new String[]{travel.getTravelId()});
                    resultCode += travel1;
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        return resultCode;
    }

    /**
     * 根据申请ID删除对应的出差事物
     * @param applyId
     * @return
     */
    public int deleteTravels(String applyId){
        // Returns -1 for a null or empty applyId. Otherwise it returns the number of travel rows
        // deleted for that application, which may be 0.
        int resultCode = -1;
        if (!TextUtils.isEmpty(applyId) ) {
            SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
            resultCode = database.delete("travel", "applyId=?", new String[]{applyId});
        }
        return resultCode;
    }

    /**
     * 刷新applyID相关的出差事物，删除原有的
     *
     * @param travelArrayList
     * @return
     */
    public int refreshTravels(ArrayList<Travel> travelArrayList) {
        // Replaces all trips of one application. The applyId of the first element is taken for the
        // whole list: its rows are deleted and then every trip in the list is inserted. Both steps
        // run in one transaction, so they commit together or roll back together on an exception.
        // The method returns -1 for a null or empty list, otherwise the number of inserts that
        // succeeded; for example, three trips with one failed insert give 2.
        int resultCode = -1;
        if (travelArrayList != null && travelArrayList.size() != 0) {
            String applyId = travelArrayList.get(0).getApplyId();
            SQLiteDatabase database = DBOpenHelper.getInstance(context).getWritableDatabase();
            database.beginTransaction();
            try {
                database.delete("travel", "applyId=?", new String[]{applyId});
                // The count is set to 0 only after the delete has run, so -1 stays reserved for
                // empty input.
                resultCode = 0;
                for (Travel travel : travelArrayList) {
                    long travel1 = database.insert("travel", null, createTravelParam(travel));
                    resultCode += (travel1==-1)?0:1;
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        return resultCode;
    }

    /**
     * Builds the "travel" column values for one trip as the write-side counterpart of the column
     * reads in getAllTravel. The single and batch insert, update and refresh methods all use it.
     */
    private ContentValues createTravelParam(Travel travel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("travelId", travel.getTravelId());
        contentValues.put("applyId", travel.getApplyId());
        contentValues.put("oid", travel.getOid());
        contentValues.put("type", travel.getType());
        contentValues.put("city", travel.getCity());
        contentValues.put("startTime", travel.getStartTime());
        contentValues.put("endTime", travel.getEndTime());
        contentValues.put("depart", travel.getDepart());
        contentValues.put("arrive", travel.getArrive());
        contentValues.put("recordTime", travel.getRecordTime());
        contentValues.put("remark", travel.getRemark());
        return contentValues;
    }
}
