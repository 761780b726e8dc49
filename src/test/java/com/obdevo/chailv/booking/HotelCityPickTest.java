package com.obdevo.chailv.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.city.CityListReplace2Test;
import com.obdevo.chailv.booking.city.CityListChooseHotelActivity;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.city.entity.City2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HotelCityPickTest {

    private stubserver.StubServer server;

    @org.junit.Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(stubserver.UserRoutes.USERNAME);
    }

    @org.junit.After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void listsHotelCitiesWithTheHotOnesAndReturnsThePickWhichTheHistoryShowsNextTime() throws Exception {
        Intent open = new Intent().putExtra("start_type", 9).putExtra("APPLY_DATE", HotelBookingTest.apply());
        CityListChooseHotelActivity picker = Robolectric.buildActivity(CityListChooseHotelActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.country_rv);
        TestSupport.waitMain(() -> CityListReplace2Test.find(CityListReplace2Test.layout(list), "成都(四川,成都)") != null, 10_000);
        assertEquals("热门", text(list, 0, R.id.title_letter));
        assertNotNull("a hot city of the list", CityListReplace2Test.find(list.getChildAt(0), "北京"));
        assertNull("a province stays out", CityListReplace2Test.find(list, "四川"));

        CityListReplace2Test.find(list, "成都(四川,成都)").performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("成都", result.getStringExtra("city_name"));
        assertEquals("0,51,5101", ((City2) result.getSerializableExtra("simple_data")).getDepthPath());

        CityListChooseHotelActivity again = Robolectric.buildActivity(CityListChooseHotelActivity.class, open).setup().get();
        RecyclerView next = again.findViewById(R.id.country_rv);
        TestSupport.waitMain(() -> CityListReplace2Test.layout(next).getChildCount() > 2, 10_000);
        assertEquals("历史", text(next, 1, R.id.title_letter));
        assertNotNull("the last pick", CityListReplace2Test.find(next.getChildAt(1), "成都(四川,成都)"));
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
