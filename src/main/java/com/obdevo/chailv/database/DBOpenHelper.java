/*
 * Creates and migrates the local SQLite database "chailv" at version 5. getInstance hands out one
 * shared helper. onCreate builds every current table in one pass, and onUpgrade replays only the
 * creation steps a device skipped. The name constants let other code build queries against the
 * accounts table without repeating its column names.
 */
package com.obdevo.chailv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * The shared instance, created lazily by getInstance and kept for the life of the process.
	 */
	private static DBOpenHelper helper;

	/**
	 * Synchronized so that two threads can't each build a helper. Only the first caller's context
	 * is used, and later context arguments are ignored.
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
		return helper;
	}

	/**
	 * Public as well, so code can still build its own helper and bypass the shared one.
	 */
	public DBOpenHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	private static final String dbName = "chailv";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices that have an older file, so
	 * the switch there needs a matching case.
	 */
	private static final int dbVersion = 5;

	public static final String TABLE_ACCOUNT = "accounts";
	public static final String TABLE_TRAVELLER = "traveller";
	public static final String TABLE_TRAVEL = "travel";
	/**
	 * Column names of the accounts table. The start of cl_id holds the type code that
	 * DBUtils.getInsertId puts in front of each id.
	 */
	public static final String DB_ID = "cl_id", DB_VALUE = "cl_values", DB_DATE = "a_date", DB_STATE = "a_state";

	/**
	 * "if not exists" lets the same statement serve both onCreate and onUpgrade without failing
	 * when the table is already there.
	 */
	private final String CREATE_TRAVELLER = "create table if not exists traveller("
			+ "_id integer primary key autoincrement, "
			+ "travellerId varchar(63), "
			+ "userId varchar(63), "
			+ "createTime varchar(31), "
			+ "source integer, "
			+ "bindId varchar(127),"
			+ "name varchar(31), "
			+ "gender integer default 2, "
			+ "phone varchar(31), "
			+ "email varchar(63), "
			+ "idType integer default 0, "
			+ "idNumber varchar(63), "
			+ "images text, "
			+ "lastUse integer)";

	private final String CREATE_TRAVEL = "create TABLE IF NOT EXISTS travel(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"travelId VARCHAR(63), " +
			"applyId VARCHAR(63), " +
			"oid VARCHAR(63), " +
			"type INTEGER, " +
			"city VARCHAR(63), " +
			"startTime VARCHAR(31), " +
			"endTime VARCHAR(31), " +
			"depart VARCHAR(31), " +
			"arrive VARCHAR(31), " +
			"recordTime VARCHAR(31), " +
			"remark TEXT)";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when no database file exists yet, and creates all five current tables;
		// splash_pic is not among them.
		String cl_account = "create table  if not exists accounts(cl_id varchar(48) primary key,cl_values text,a_date varchar(10),a_state Integer)";
		String historyEmail = "create table  if not exists history_email( content varchar(200) primary key)";
		String cl_message = "create table  if not exists cl_message(message_id integer primary key,message_values text,message_read integer,message_type varchar(50),message_date varchar(50))";
		db.execSQL(cl_account);
		db.execSQL(historyEmail);
		db.execSQL(cl_message);
		db.execSQL(CREATE_TRAVELLER);
		db.execSQL(CREATE_TRAVEL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// steps run from the new version down, stopping at the old version
		switch (newVersion) {
			// The cases fall through with no break. For example, with old 3 and new 5, this case
			// creates travel and traveller, case 4 creates cl_message, and case 3 returns because
			// oldVersion >= 3.
			case 5:
				if (oldVersion >= 5) {
					return;
				}
				db.execSQL(CREATE_TRAVEL);
				db.execSQL(CREATE_TRAVELLER);
			case 4:
				if (oldVersion >= 4) {
					return;
				}
				String cl_message = "create table  if not exists cl_message(message_id integer primary key,message_values text,message_read integer,message_type varchar(50),message_date varchar(50))";
				db.execSQL(cl_message);
			case 3:
				if (oldVersion >= 3) {
					return;
				}
				db.execSQL("DROP TABLE IF EXISTS splash_pic");
			case 2:
				// Reached only when oldVersion is below 3, just after splash_pic was dropped.
				// Version 2 changes nothing here, and version 1 creates splash_pic.
				if (oldVersion < 2) {
					String cl_splash_pic = "create table splash_pic(splash_id integer primary key,local_url varchar(200),server_url varchar(200),splash_date varchar(13))";
					db.execSQL(cl_splash_pic);
				}
				break;
			// Any target version outside 2 to 5 changes nothing.
			default:
				break;
		}
	}
}
