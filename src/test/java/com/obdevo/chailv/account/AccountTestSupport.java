package com.obdevo.chailv.account;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.city.CityListReplace2Test;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Taps on list rows, form fields, popups and the toolbar's menu items. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the first row on screen whose text holds the given text. */
    static void clickRow(RecyclerView list, String text) {
        pastTheClickGuard();
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Taps a city field and picks the city in the city picker it opens. */
    public static void pickCity(Activity screen, int field, String name) {
        tap(screen.findViewById(field));
        answerCity(screen, name);
    }

    /** Picks the city in the city picker the screen opened last, by a tap on its row (the list swiped up until it shows; a city abroad on the 国际城市 tab), and hands the picker's answer back. */
    static void answerCity(Activity screen, String name) {
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CityListReplace2.class.getName(), open.getComponent().getClassName());
        CityListReplace2 picker = Robolectric.buildActivity(CityListReplace2.class, open).setup().get();
        View root = ApplyLogin.screen(picker);
        ApplyLogin.waitShown(root, "北京");
        RecyclerView list = picker.findViewById(R.id.list_cyclerview);
        if (CityListReplace2Test.scrollTo(list, name) == null) ApplyLogin.press(root, "国际城市");
        idle();
        CityListReplace2Test.scrollTo(list, name);
        ApplyLogin.press(root, name);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** A finger lift on a form field, past the guard against fast repeated taps. */
    static void tap(View field) {
        pastTheClickGuard();
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Waits out the shared guard against fast repeated taps (the last tap may be the login's). */
    static void pastTheClickGuard() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks a row of the list popup shown last. */
    static void pickFromPopup(int position) {
        idle();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = (android.widget.ListView) popup.getContentView().findViewById(android.R.id.list);
        if (list == null) list = (android.widget.ListView) popup.getContentView();
        list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position, position);
        idle();
    }

    /** Taps the toolbar's menu item that shows the given title. */
    static void tapMenu(Activity screen, String title) {
        idle();
        View item = find(screen.findViewById(R.id.toolbar), title);
        if (item == null || !item.isShown() || item.getWidth() == 0) throw new AssertionError("no menu item " + title + " on the toolbar");
        item.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }
}
