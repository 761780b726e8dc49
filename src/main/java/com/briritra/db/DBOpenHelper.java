/*
 * Defines the schema of a database file named hello.db at version 1, made of four tables.
 * report_info is the main table, and stay_info, other_info and traffic_info are detail tables.
 * Each detail table has its own integer primary key plus a report_id column that points back to a
 * report row. Amounts, dates and times are stored as varchar text, while state flags are integers.
 * SQLiteOpenHelper calls onCreate when the file is first made and onUpgrade when the stored
 * version is lower than the one given to the constructor.
 */
package com.briritra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理类,主要就是创建数据库表
 */
public class DBOpenHelper extends SQLiteOpenHelper{
    public DBOpenHelper(Context context){
        // Passing null as the factory gives the default cursors; raising the 1 here is what makes
        // SQLiteOpenHelper call onUpgrade on a device holding a file made at the lower version.
        super(context, "hello.db", null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Because of "if not exists", each statement leaves an already present table and its rows
    	// untouched, so calling onCreate again, as onUpgrade does, only adds tables that are
    	// absent.
    	db.execSQL("create table if not exists report_info( report_id integer primary key,reimburse_state integer,"
			   +"report_date varchar(20),"
			   +"allowance  varchar(20),"
			   +"advance_payment varchar(20),"
			   +"report_aim varchar(100),"
			   +"report_starttime varchar(20),"
			   +"report_create_time varchar(20),"
			   +"edit_state integer,"
			   +"report_endtime varchar(20),"
			   +"destination varchar(100))");
    	   db.execSQL("create table if not exists  stay_info(stay_id integer primary key ,report_id integer,"
    			   	  +"stay_address varchar(100),"
    			   	  +"stay_name  varchar(100),"
    			   	  +"stay_starttime  varchar(20),"
    			   	  +"stay_endtime  varchar(20),"
    			   	  +"stay_phonenumber varchar(20),"
    			   	  +"stay_money  varchar(20),"
    			   	  +"stay_invoice_state integer,"
    			   	  +"stay_any_invoice integer,"
    			   	  +"stay_invoice_local_path varchar(100),"
    			   	  +"stay_invoice_server_path varchar(100),"
    			      +"stay_company_pay varchar(20))");
    	   db.execSQL("create table if not exists  other_info(other_id integer primary key,report_id integer ,"
    			   	  +"other_pay_date varchar(20),"
    			      +"other_pay_kind varchar(100),"
    			      +"other_explain varchar(100),"
    			      +"other_company_pay varchar(20),"
    			      +"other_invoice_state integer,"
    			      +"other_any_invoice integer,"
    			      +"other_invoice_local_path varchar(100),"
    			      +"other_invoice_server_path,"
    			      +"other_money varchar(20))");
    	   db.execSQL("create table if not exists  traffic_info(traffic_id integer primary key ,report_id integer,"
    			   	 +"traffic_start varchar(20),"
    			     +"traffic_destination varchar(20),"
    			     +"traffic_date varchar(20),"
    			     +"traffic_time  varchar(20),"
    			     +"traffic_kind  varchar(20),"
    			     +"traffic_number varchar(20),"
    			     +"traffic_money varchar(20),"
    			     +"traffic_invoice_state integer,"
    			     +"traffic_any_invoice integer,"
    			     +"traffic_invoice_local_path varchar(100),"
    			     +"traffic_invoice_server_path varchar(100),"
    			     +"traffic_company_pay varchar(20))");
    }
    /**
     * 该函数是在每次更改帮助器版本的时候执行。
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS hello.db");
        onCreate(db);
    }
}
