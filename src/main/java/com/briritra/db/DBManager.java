/*
 * Wraps single SQLite writes (insert, delete and update) on the database DBOpenHelper creates.
 * Each method opens a writable handle, runs one call, and closes the handle in finally. Any
 * exception is turned into a failure result: -1 for insert and false for the others. Callers
 * therefore never receive an exception or a handle that is still open.
 */
package com.briritra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库管理类,主要就是实现了数据库操作
 */
public class DBManager{
    private DBOpenHelper dbOpenHelper;

    public DBManager(Context context){
        dbOpenHelper = new DBOpenHelper(context);
    }
    //插入记录
    public long insertSQLite(String table, String nullColumnHack, ContentValues values) {
    	long returnlong = -1;
		SQLiteDatabase db = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// insert gives the new row id, or -1 when SQLite rejects the row; returnlong also
			// stays -1 if getWritableDatabase throws before this line.
			returnlong = db.insert(table, nullColumnHack, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db!=null) {
				db.close();
			}
		}
		return returnlong;
    }
    
    /**
	 * SQLite数据库删除操作
	 * @param table
	 */
	public boolean deleteSQLite(String table, String whereClause, String[] whereArgs) {
		// Starts true, so a delete matching zero rows still reports success.
		boolean returnboolean = true;
		SQLiteDatabase db = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			long returnlong = db.delete(table, whereClause, whereArgs);
			if(returnlong < 0){
				returnboolean = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnboolean = false;
		} finally {
			if (db!=null) {
				db.close();
			}
		}
		return returnboolean;
	}
	
	/**
	 * SQLite数据库更新操作
	 * @param values
	 * @param table
	 */
	public boolean updateSQLite(String table, ContentValues values, 
			String whereClause, String[] whereArgs) {
		boolean returnboolean = true;
		SQLiteDatabase db = null;
		try {
			db =  dbOpenHelper.getWritableDatabase();
			long returnlong = db.update(table, values, whereClause, whereArgs);
			// update returns the number of rows changed, so a where clause matching no row (0)
			// makes this method return false, unlike deleteSQLite.
			if(returnlong <= 0 ){
				returnboolean = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnboolean = false;
		} finally {
			if (db!=null) {
				db.close();
			}
		}
		return returnboolean;
	}
}
