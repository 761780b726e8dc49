package com.obdevo.chailv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.common.Remark;
import com.obdevo.chailv.account.other.Other;
import com.obdevo.chailv.account.view.SelectAccountSort;
import com.obdevo.chailv.applyFor.ApplyLogin;

import org.robolectric.Robolectric;

import stubserver.UserRoutes;

/** 张三 signed in on the older login form, and the screens that taps on the older dashboard open. */
public final class OldDashboard {
    private OldDashboard() {
    }

    /** The dashboard that the login opened, as the host starts it. */
    public static Main signIn() {
        Intent next = TestSupport.oldLogin(UserRoutes.USERNAME, UserRoutes.PASSWORD);
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a control that shows with a size on the screen, then starts the screen it opened, as the host does. */
    public static <T extends Activity> T tap(Activity from, int control, Class<T> opens) {
        View view = from.findViewById(control);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the screen out
        assertTrue("not on screen: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(opens, next).setup().get();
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

    /** Taps the row that opens a word picker, picks the word, 确定, and hands the answer back to the form. */
    public static void pick(Activity form, int row, Class<? extends Activity> picker, String word) throws InterruptedException {
        HomeTestSupport.tap(form.findViewById(row));
        Intent request = started(form, picker);
        Activity words = Robolectric.buildActivity(picker, request).setup().get();
        tap(words, word);
        tap(words, "确定");
        answer(form, request, words);
    }

    /** 记一笔: the amount typed on the keypad, 餐饮, its 午餐 picked, saved */
    public static void food(Main main, String... keys) throws Exception {
        SelectAccountSort sort = OldDashboard.open(main, main.findViewById(R.id.tv_main_account), SelectAccountSort.class);
        for (String key : keys) OldDashboard.tap(sort, key);
        OldDashboard.tap(sort, "餐饮");
        Other other = OldDashboard.open(sort, sort.findViewById(R.id.btn_account_confirm), Other.class);
        pick(other, R.id.rl_other_explain, Remark.class, "午餐");
        OldDashboard.tap(other, "保存");
    }
}
