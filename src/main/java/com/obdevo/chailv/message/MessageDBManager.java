/*
 * Stores and reads messages in the cl_message table through the shared DBOpenHelper instance. Each
 * write saves the full MessageData as JSON, plus copies of its read flag and type in their own
 * columns; insert also copies its creation time. These copies let rows be filtered or sorted
 * without parsing the JSON. querySQLite returns rows as column-to-string maps in descending
 * message_date order, the shape MessageAdapter reads.
 */
package com.obdevo.chailv.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.message.entity.MessageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDBManager {

    private Context context;
    private Gson gson;
    public MessageDBManager(Context context)
    {
        this.context=context;
        this.gson=new Gson();
    }

    /**
     * 插入数据表
     */
    public boolean insertSQLite(MessageData messageData){
        boolean isSuccess=false;
        SQLiteDatabase db=DBOpenHelper.getInstance(context).getWritableDatabase();
        if(db!=null){
            ContentValues values=new ContentValues();

            //gson转换Json临时类
            String json=gson.toJson(messageData);
            values.put(MessageConstant.DB_MESSAGE_VALUES,json);
            values.put(MessageConstant.DB_MESSAGE_READ,messageData.getRead());
            values.put(MessageConstant.DB_MESSAGE_TYPE,messageData.getType());
            values.put(MessageConstant.DB_MESSAGE_DATE,messageData.getCreateTime());

            // insert returns -1 on failure, so any other row ID counts as success.
            isSuccess=(db.insert(MessageConstant.DB_MESSAGE_NAME,null,values)==-1)?false:true;
        }

        return isSuccess;
    }

    /**
     * 更新数据表
     */
    public boolean updateSQLite(MessageData messageData,String messageId){
        boolean isSuccess=false;
        SQLiteDatabase db=DBOpenHelper.getInstance(context).getWritableDatabase();
        if(db!=null){
            ContentValues values=new ContentValues();

            //gson转换Json临时类
            String json=gson.toJson(messageData);
            values.put(MessageConstant.DB_MESSAGE_VALUES,json);
            values.put(MessageConstant.DB_MESSAGE_READ,messageData.getRead());
            values.put(MessageConstant.DB_MESSAGE_TYPE,messageData.getType());
            // Matches on the message_id column and succeeds when at least one row changed;
            // message_date is not rewritten, so an updated message keeps its place in the query
            // order.
            isSuccess=db.update(MessageConstant.DB_MESSAGE_NAME,values,MessageConstant.DB_MESSAGE_ID+" = ?",new String[]{messageId})>0;
        }

        return isSuccess;
    }

    /**
     * 查询数据
     */
    public List<Map<String,String>> querySQLite(String selection,String[] selArgs){
        List<Map<String,String>> mList=new ArrayList<Map<String, String>>();
        SQLiteDatabase sqLiteDatabase=DBOpenHelper.getInstance(context).getWritableDatabase();
        if(sqLiteDatabase!=null){
            // A null selection returns every row; selArgs fill the ? placeholders in selection.
            Cursor cursor=sqLiteDatabase.query(MessageConstant.DB_MESSAGE_NAME,null,selection,selArgs,null,null,MessageConstant.DB_MESSAGE_DATE+" desc");
            try{
            int cCount=cursor.getColumnCount();
            if(cursor.moveToFirst()){
                do{
                    Map<String,String> hashData=new HashMap<String, String>();
                    for(int i=0;i<cCount;i++){
                        String columnName=cursor.getColumnName(i);
                        // getString turns every column into text, including numeric ones, so
                        // message_read comes back as a string such as "1".
                        String value=cursor.getString(cursor.getColumnIndex(columnName));
                        hashData.put(columnName,value);
                    }
                    mList.add(hashData);
                }while(cursor.moveToNext());
            }
        }finally{
                // Closed in finally so the cursor is released even if reading a row throws.
                if(cursor!=null){
                    cursor.close();
                }
         }
        }
        return mList;
    }
}
