/*
 * Reads and writes single values in one private preferences file. The typed put or get method is
 * chosen from the runtime simple class name of the value or of the default. Both methods use the
 * same file name, so setParam(ctx, "k", 5) followed by getParam(ctx, "k", 0) returns Integer 5. If
 * the default's type differs from the stored type, the platform getter throws ClassCastException.
 */
package com.briritra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharepreference工具
 * 
 */
public class SharedPreferencesUtil {
	//sharepreference文件名
    private static String filename="share_data_7";

    /**
     * Supports String, Integer, Boolean, Float and Long. A value of any other type writes nothing,
     * but the empty edit is still committed. A null value throws NullPointerException at getClass.
     */
    public static void setParam(Context context, String key, Object object) {
  
        // getSimpleName gives the bare name, for example "Integer" for a boxed int, which the
        // branches below compare against.
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
 
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        }
        else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        }
        else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        }
        else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        }
        else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }
    
 
    /**
     * The default object chooses both the getter and the return value when the key is absent. The
     * result must be cast by the caller.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
      
        // A null default throws NullPointerException here.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
      
        if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defaultObject);
        }
        else if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        }
        else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        }
        else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        }
        else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }
      
        // Reached only when the default is of a type not listed above; the stored value is then
        // never read.
        return null;
    }
}
