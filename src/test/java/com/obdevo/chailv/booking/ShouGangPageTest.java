package com.obdevo.chailv.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.booking.activity.h5Booking.ShouGangActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShouGangPageTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void applicationIsSentThenTheLoginPageLoadsAndLeavingAsksFirst() {
        Intent intent = new Intent().putExtra("delivery_entity", HotelBookingTest.apply()).putExtra("start_type", 2);
        ShouGangActivity partner = Robolectric.buildActivity(ShouGangActivity.class, intent).setup().get();
        WebView page = partner.findViewById(R.id.wv_common);
        TestSupport.waitMain(() -> shadowOf(page).getLastLoadedUrl() != null, 10_000);
        int sent = server.requests().indexOf("GET /api.travel.example/v3/applyFor/a1/service/partners/send");
        assertTrue("sent before the login", sent >= 0 && sent < server.requests().indexOf("POST /api.travel.example/v3/bee2c/staff/staff-1/login"));
        assertEquals("https://h5.bee2c.example/booking?staff=staff-1&type=2&apply=a1", shadowOf(page).getLastLoadedUrl());

        partner.onBackPressed();
        assertFalse("back asks before leaving", partner.isFinishing());
        HotelBookingTest.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(partner.isFinishing());
    }
}
