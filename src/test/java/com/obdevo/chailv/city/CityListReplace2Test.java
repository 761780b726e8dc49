/*
 * Tests the city and country pickers backed by CityDBHelper. Two tests put StateZone rows into the
 * database, open a picker, scroll its RecyclerView until a name is drawn and click it, then read
 * the result code and intent. The third starts a stub server and walks from the applicant's home
 * screen through the new-application dialog and project search to the form's city field. There it
 * searches the picker by initials and hands the result back to the form. find searches a view tree
 * depth first for a TextView with exactly the given text, and scrollTo pages the list until find
 * succeeds.
 */
package com.obdevo.chailv.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyForActivityReplace;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

import stubserver.ApplyRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CityListReplace2Test {

    /**
     * Builds a StateZone with the four fields the pickers read; depthPath lists ids from the root
     * down, e.g. 0,51,5107 for the city 5107 under 51.
     */
    private static StateZone zone(String id, String name, int level, String depthPath) {
        StateZone z = new StateZone();
        z.setId(id);
        z.setName(name);
        z.setLevel(level);
        z.setDepthPath(depthPath);
        return z;
    }

    @Test
    public void listsCitiesFromTheCityDatabaseAndReturnsThePickedOne() {
        ArrayList<StateZone> cities = new ArrayList<>();
        cities.add(zone("11", "北京", 1, "0,11"));
        cities.add(zone("5107", "绵阳", 2, "0,51,5107"));
        // The province row is there to show the municipal picker filters rows; the assertion below
        // expects 四川 to be absent.
        cities.add(zone("51", "四川", 1, "0,51"));
        CityDBHelper.getInstance(RuntimeEnvironment.getApplication()).putNewCities(cities);

        Intent open = new Intent().putExtra("start_type", CityListReplace2.TYPE_APPLAYCITY_MUNICIPAL);
        CityListReplace2 picker = Robolectric.buildActivity(CityListReplace2.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.list_cyclerview);
        // Rows are only bound when they scroll into view, so the city may be drawn only after
        // scrolling; scrollTo returns null if it never appears within the wait.
        TestSupport.waitMain(() -> scrollTo(list, "绵阳") != null, 10_000);
        assertTrue("a province stays out of the list", find(list, "四川") == null);

        find(list, "绵阳").performClick();
        // Clicking a row must finish the picker and set RESULT_OK with the name under simple_data.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("绵阳", result.getStringExtra("simple_data"));
        // The picked StateZone comes back whole under delivery_entity, with its depth path intact.
        assertEquals("0,51,5107", ((StateZone) result.getSerializableExtra("delivery_entity")).getDepthPath());
        // a pick on the domestic tab is kept under the type less 3
        assertEquals("绵阳", PreferenceUtils.getInstance(picker).getCityHistory(CityListReplace2.TYPE_APPLAYCITY_MUNICIPAL - 3).get(0).getName());
    }

    @Test
    public void theCountryPickerListsTheCountriesOfTheCityDatabaseAndReturnsThePickedOne() {
        ArrayList<StateZone> countries = new ArrayList<>();
        countries.add(zone("CN", "中国", 0, "0"));
        countries.add(zone("JP", "日本", 0, "0"));
        CityDBHelper.getInstance(RuntimeEnvironment.getApplication()).putCountry(countries);

        CountryListReplace picker = Robolectric.buildActivity(CountryListReplace.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.list_recyclerview);
        // The country list is filled from putCountry rows the same way, and 日本 is reached by
        // scrolling before it is clicked.
        TestSupport.waitMain(() -> scrollTo(list, "日本") != null, 10_000);
        find(list, "日本").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("日本", shadowOf(picker).getResultIntent().getStringExtra("simple_data"));
    }

    @Test
    public void theSearchInTheBarFindsACityByItsInitialsForTheApplicationForm() throws Exception {
        // This test starts its own server and stops it in finally; the other two need only the
        // local city database.
        StubServer server = TestSupport.startServer();
        try {
            ApplyLogin.login(ApplyRoutes.STAFF_ID);
            MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
            ApplyLogin.tap(main.findViewById(R.id.btn_apply));
            TestSupport.waitMain(() -> main.findViewById(R.id.iv_create_expense) != null && main.findViewById(R.id.iv_create_expense).isShown(), 10_000);
            ApplyLogin.tap(main.findViewById(R.id.iv_create_expense));
            // The new-expense button raises a dialog, and 因公出行 leads to project search before the
            // form opens.
            ApplyLogin.press(ApplyLogin.dialogWith("因公出行"), "因公出行");
            Activity projects = ApplyLogin.next(main, ProjectSearchActivity.class);
            ApplyLogin.press(ApplyLogin.screen(projects), "华东市场拓展");
            ApplyForActivityReplace form = ApplyLogin.next(projects, ApplyForActivityReplace.class);
            ApplyLogin.tap(form.findViewById(R.id.tv_apply_for_add_city));

            CityListReplace2 picker = ApplyLogin.next(form, CityListReplace2.class);
            View root = ApplyLogin.screen(picker);
            ApplyLogin.waitShown(root, "城市搜索");
            // the city database's rows are listed, grouped by their letters
            ApplyLogin.waitShown(root, "字母检索");
            ApplyLogin.tap(picker.findViewById(R.id.search_button));
            TextView query = picker.findViewById(R.id.search_src_text);
            // Searches by the initials sh; once 北京 is no longer shown, the filter has run and 上海
            // can be pressed.
            query.setText("sh");
            // the keyboard's search key
            query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            TestSupport.waitMain(() -> ApplyLogin.shown(root, "北京") == null, 10_000);
            ApplyLogin.press(root, "上海");
            assertTrue(picker.isFinishing());
            // The picker's result code and intent are passed to the form by hand with
            // receiveResult, matched by the intent that started the picker, and the form must then
            // show 上海.
            shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            ApplyLogin.waitShown(ApplyLogin.screen(form), "上海");
        } finally {
            TestSupport.stopServer(server);
        }
    }

    /** Swipes the list up, a half screen at a time, until the row with the text is drawn (null at the end). */
    public static View scrollTo(RecyclerView list, String text) {
        // Stops when the text is found, when the list cannot scroll further down, or after 100
        // steps, so a short list returns at once. Idling the looper after each step lets the newly
        // visible rows bind before the next search.
        for (int i = 0; find(list, text) == null && list.canScrollVertically(1) && i < 100; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return find(list, text);
    }

    public static View find(View v, String text) {
        // Matches the whole text exactly, so a label that only contains the string is not found.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            // Children are searched in index order and the first match returns, so the first hit
            // in depth-first order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
