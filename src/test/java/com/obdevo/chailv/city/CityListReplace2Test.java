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
import com.obdevo.chailv.utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class CityListReplace2Test {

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
        cities.add(zone("51", "四川", 1, "0,51"));
        CityDBHelper.getInstance(RuntimeEnvironment.getApplication()).putNewCities(cities);

        Intent open = new Intent().putExtra("start_type", CityListReplace2.TYPE_APPLAYCITY_MUNICIPAL);
        CityListReplace2 picker = Robolectric.buildActivity(CityListReplace2.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.list_cyclerview);
        TestSupport.waitMain(() -> scrollTo(list, "绵阳") != null, 10_000);
        assertTrue("a province stays out of the list", find(list, "四川") == null);

        find(list, "绵阳").performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("绵阳", result.getStringExtra("simple_data"));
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
        TestSupport.waitMain(() -> scrollTo(list, "日本") != null, 10_000);
        find(list, "日本").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("日本", shadowOf(picker).getResultIntent().getStringExtra("simple_data"));
    }

    /** Swipes the list up, a half screen at a time, until the row with the text is drawn (null at the end). */
    public static View scrollTo(RecyclerView list, String text) {
        for (int i = 0; find(list, text) == null && list.canScrollVertically(1) && i < 100; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return find(list, text);
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
