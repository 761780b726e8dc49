/*
 * Checks the hotel city picker against the stub server. It opens the picker for a trip application
 * and waits for the list to fill. It then checks the hot-city row and which destinations are
 * listed, and taps one. It checks that the pick comes back as the activity result. Finally it
 * opens the picker again with the same intent and expects the pick at the top of the history row.
 */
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

    /**
     * Started before each test and stopped after it, so every test sees a fresh stub.
     */
    private stubserver.StubServer server;

    @org.junit.Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        // Logging in needs the stub server, which is why it runs after the start.
        TestSupport.login(stubserver.UserRoutes.USERNAME);
    }

    @org.junit.After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** The first row after the hot cities that shows the text. */
    private static android.view.View listed(RecyclerView list, String text) {
        // Starting at 1 skips row 0, which holds the hot cities, so a city found here must come
        // from the application's own destinations.
        for (int i = 1; i < list.getChildCount(); i++) {
            android.view.View found = CityListReplace2Test.find(list.getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void listsTheApplicationsDestinationsWithTheHotCitiesAndReturnsThePickWhichTheHistoryShowsNextTime() throws Exception {
        Intent open = new Intent().putExtra("start_type", 9).putExtra("APPLY_DATE", HotelBookingTest.apply());
        CityListChooseHotelActivity picker = Robolectric.buildActivity(CityListChooseHotelActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.country_rv);
        // The list fills asynchronously; the wait runs the main looper for up to 10 seconds until
        // a destination row appears.
        TestSupport.waitMain(() -> listed(list, "上海") != null, 10_000);
        assertEquals("热门", text(list, 0, R.id.title_letter));
        assertNotNull("a hot city of the list", CityListReplace2Test.find(list.getChildAt(0), "北京"));
        // A city that only the hot row could show must be absent from the rows below it.
        assertNull("a city outside the application's destinations stays out", listed(list, "广州"));

        HotelBookingTest.tap(listed(list, "上海"));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("上海", result.getStringExtra("city_name"));
        // The returned City2 carries its depth path as comma-joined levels; here that is the path
        // "0,31" for the picked city.
        assertEquals("0,31", ((City2) result.getSerializableExtra("simple_data")).getDepthPath());

        // Reusing the same intent means that only the saved pick differs between the two openings.
        CityListChooseHotelActivity again = Robolectric.buildActivity(CityListChooseHotelActivity.class, open).setup().get();
        RecyclerView next = again.findViewById(R.id.country_rv);
        // More than two children means the rows after the hot one have been laid out, so row 1 can
        // be read.
        TestSupport.waitMain(() -> next.getChildCount() > 2, 10_000);
        assertEquals("历史", text(next, 1, R.id.title_letter));
        assertNotNull("the last pick", CityListReplace2Test.find(next.getChildAt(1), "上海"));
    }

    /**
     * Expects the row to be laid out and the id to be a TextView; a missing row or view fails with
     * an exception rather than a wrong value.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
