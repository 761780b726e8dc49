/*
 * Builds a text error report containing the app's version name and code plus a page transition.
 * The previous page comes from the static fromActivityPage and the current page from the passed
 * context's class. The entries are kept in one static map, and that map's toString is the returned
 * report.
 */
package com.obdevo.chailv.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.framework.common.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 错误信息工具类，收集应用版本与页面跳转信息
 */
public class MyException {
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
    private Context mContext;
    private String str;
    /**
     * Read each time a report is built, so it must be assigned before getErrorMessage is called to
     * show the page the user came from.
     */
    public static String fromActivityPage="";
    private String crashTip = "应用开小差了，稍后重启下，亲！";

    /**
     * LinkedHashMap keeps insertion order, so the report lists versionName, versionCode,
     * fromActivityPage, ToActivityPage. The map is static and shared, so each call overwrites the
     * same keys.
     */
    private static Map<String, String> infos = new LinkedHashMap<>();

    private static void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing version name is stored as the literal text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version entries are skipped, though any values from
            // an earlier call remain. The page entries below are still written.
            Logger.e("an error occured when collect package info", e);
        }
        // 加入页面跳转路径
         infos.put("fromActivityPage",fromActivityPage);
        // Uses the context's runtime class, so passing an Activity records that Activity's fully
        // qualified class name.
        infos.put("ToActivityPage",ctx.getClass().getName());
        System.out.println("错误信息：："+infos.toString());

    }
     public static String getErrorMessage(Context ctx){
         collectDeviceInfo(ctx);
         return infos.toString();
     }

}
