package com.obdevo.chailv.account;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

/** The saved login state as the login stores it, and taps on list rows. */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    static void login() {
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        JsonObject token = new JsonObject();
        token.addProperty("access_token", "token-u1");
        token.addProperty("refresh_token", "refresh-u1");
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", 3600);
        prefs.setToken(token);
        prefs.setUsername("13800000000");
        User user = new User();
        user.setUserAccount("13800000000");
        user.setUserName("测试用户");
        prefs.setUserinfo(user);
        Company company = new Company();
        company.setCompanyId("c1");
        company.setCompanyName("测试公司");
        Staff staff = new Staff();
        staff.setStaffId("s1");
        staff.setStaffUserName("测试用户");
        company.setStaff(staff);
        ArrayList<Company> companies = new ArrayList<>();
        companies.add(company);
        prefs.setCompanies(companies);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Lays the list out and taps the first row whose text holds the given text. */
    static void clickRow(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Taps a city field and answers the city picker it opens as the picker does. */
    static void pickCity(Activity screen, int field, String name, String depthPath) {
        tap(screen.findViewById(field));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CityListReplace2.class.getName(), open.getComponent().getClassName());
        StateZone zone = new StateZone();
        zone.setName(name);
        zone.setDepthPath(depthPath);
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("simple_data", name).putExtra("delivery_entity", zone));
        idle();
    }

    /** A finger lift on a form field, past the guard against fast repeated taps. */
    static void tap(View field) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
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
