package com.obdevo.chailv.database;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.common.Remark;
import com.obdevo.chailv.account.other.Other;
import com.obdevo.chailv.account.view.SelectAccountSort;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.main.Main;

import org.robolectric.Robolectric;

import stubserver.UserRoutes;

/** The older dashboard as 张三 reaches it: signed in on its login form, then its screens opened by taps, as the host starts them. */
public final class OldDashboard {
    private OldDashboard() {
    }

    /** 张三 signed in on the older login form, on the dashboard it opened. */
    public static Main signIn() {
        Intent next = TestSupport.oldLogin(UserRoutes.USERNAME, UserRoutes.PASSWORD);
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The intent of the next screen that this one started (the ones of other types are passed by). */
    public static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        TestSupport.waitMain(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) found[0] = intent;
            return found[0] != null;
        }, 10_000);
        return found[0];
    }

    /** Taps the control and runs the screen of this type that it started. */
    public static <T extends Activity> T open(Activity from, View control, Class<T> type) throws InterruptedException {
        HomeTestSupport.tap(control);
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Taps the control (or the list row) that shows this text, once it shows. */
    public static void tap(Activity on, String text) {
        ApplyLogin.press(on.getWindow().getDecorView(), text);
    }

    /** Hands the picker's answer back to the screen that started it for a result, as the host does when the picker finishes. */
    public static void answer(Activity from, Intent request, Activity picker) {
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 记一笔: the amount typed on the keypad, 餐饮, its 午餐 picked, saved */
    public static void food(Main main, String... keys) throws Exception {
        SelectAccountSort sort = OldDashboard.open(main, main.findViewById(R.id.tv_main_account), SelectAccountSort.class);
        for (String key : keys) OldDashboard.tap(sort, key);
        OldDashboard.tap(sort, "餐饮");
        Other other = OldDashboard.open(sort, sort.findViewById(R.id.btn_account_confirm), Other.class);
        HomeTestSupport.tap(other.findViewById(R.id.rl_other_explain));
        Intent pick = OldDashboard.started(other, Remark.class);
        Remark remark = Robolectric.buildActivity(Remark.class, pick).setup().get();
        OldDashboard.tap(remark, "午餐");
        OldDashboard.tap(remark, "确定");
        OldDashboard.answer(other, pick, remark);
        OldDashboard.tap(other, "保存");
    }
}
