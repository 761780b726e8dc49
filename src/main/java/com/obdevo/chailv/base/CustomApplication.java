/*
 * Sets up the app process: onCreate stores the instance in a static field, pre-initializes push,
 * runs initAppBaseConfig, registers activity lifecycle callbacks and then sets dialog defaults.
 * initAppBaseConfig starts Stetho, Realm, the QR scanner library, push setup on a background
 * thread and crash reporting, but returns early unless the privacy-policy preference check is
 * true.
 */
package com.obdevo.chailv.base;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.coder.zzq.smartshow.a.c_2;
import com.coder.zzq.smartshow.core.a_2;
import com.facebook.stetho.Stetho;
import com.obdevo.chailv.PushHelper;
import com.obdevo.chailv.tencent.crashreport.CrashReportHelper;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.zxing.activity.ZXingLibrary;
import com.oasisfeng.condom.CondomContext;
import com.umeng.commonsdk.UMConfigure;

import io.realm.Realm;

public class CustomApplication extends MultiDexApplication {

    public static CustomApplication instance;

    private void initTencentBuglySDK() {
        CrashReportHelper.initTencentBuglyConfig(getApplicationContext());
    }

    private void initUmengSDK() {
        // 子线程初始化Umeng的SDK
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread, so push setup can finish after onCreate returns; preInit
                // already ran on the main thread in onCreate.
                PushHelper.init(getApplicationContext());
            }
        }).start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    // 初始化基本配置
    public void initAppBaseConfig() {

        // instance must already be set, since it is passed to PreferenceUtils; onCreate assigns it
        // before calling this method.
        if (!PreferenceUtils.getInstance(instance).isFirstPrivacyPolicy()) {
            return;
        }

        // Stetho debug调试
        Stetho.initializeWithDefaults(this);

        // realm初始化
        Realm.init(CondomContext.wrap(this, "Realm"));

        // ZXing初始化
        ZXingLibrary.initDisplayOpinion(this);

        // UMeng SDK
        initUmengSDK();

        //腾讯的bugly初始化
        initTencentBuglySDK();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initAppBaseConfig runs, because that method reads it.
        instance = this;


        // 关闭友盟日志输出
        UMConfigure.setLogEnabled(false);
        // 调用友盟SDK的PreInit接口的时候传入对应的context
        PushHelper.preInit(this);

        // 初始化基本配置
        initAppBaseConfig();

        registerActivityLifecycleCallbacks(BackgroundCallbacks.init(this));

        a_2.e(this);
        c_2.e(this);

        //设置主题
        com.kongzue.dialog.b.c_2.a();

        com.kongzue.dialog.b.c_2.n = true; //页面打开是否震动提醒（默认开启）
        com.kongzue.dialog.b.c_2.a = true; //灰色背景点击关闭（默认开启）
        com.kongzue.dialog.b.c_2.u = true; //允许FullScreenDialog挤占状态栏

        com.kongzue.dialog.c.c_2.a = com.kongzue.dialog.c.c_2.a_2.FLOATING_WINDOW;

        com.kongzue.dialog.b.c_2.c = com.kongzue.dialog.b.c_2.a_2.STYLE_IOS;
        com.kongzue.dialog.b.c_2.d = com.kongzue.dialog.b.c_2.b_2.LIGHT;
    }
}
