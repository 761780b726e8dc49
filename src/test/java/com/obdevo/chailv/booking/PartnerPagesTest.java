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
import com.obdevo.chailv.booking.activity.h5Booking.CTripActivity;
import com.obdevo.chailv.booking.activity.h5Booking.XingLuTongActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PartnerPagesTest {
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
    public void applicationIsSentThenThePartnerPageLoadsAndClosesOnItsExitUrl() {
        Intent intent = new Intent().putExtra("delivery_entity", HotelBookingTest.apply()).putExtra("start_type", 3);
        XingLuTongActivity partner = Robolectric.buildActivity(XingLuTongActivity.class, intent).setup().get();
        WebView page = partner.findViewById(R.id.wv_common);
        TestSupport.waitMain(() -> shadowOf(page).getLastLoadedUrl() != null, 10_000);
        int sent = server.requests().indexOf("GET /api.travel.example/v3/applyFor/a1/service/partners/send");
        assertTrue("sent before the login", sent >= 0 && sent < server.requests().indexOf("POST /api.travel.example/v3/xltkj/staff/staff-1/login"));
        assertEquals("https://h5.xltkj.example/booking?staff=staff-1&type=3&apply=a1", shadowOf(page).getLastLoadedUrl());
        assertFalse(partner.isFinishing());

        shadowOf(page).getWebViewClient().onPageStarted(page, "https://clurl.cn/back", null);
        assertTrue("the partner's exit link closes the page", partner.isFinishing());
    }

    @Test
    public void cTripPageIsTheLoginsHtmlAndLeavingItCallsBack() {
        Intent intent = new Intent().putExtra("delivery_entity", HotelBookingTest.apply()).putExtra("start_type", 2);
        CTripActivity partner = Robolectric.buildActivity(CTripActivity.class, intent).setup().get();
        WebView page = partner.findViewById(R.id.wv_common);
        TestSupport.waitMain(() -> shadowOf(page).getLastLoadData() != null, 10_000);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("value=\"staff-1\"/><input name=\"page\" value=\"HotelSearch\"/><input name=\"apply\" value=\"a1\""));

        partner.onBackPressed();
        HotelBookingTest.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(partner.isFinishing());
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/v3/order/service/ctrip/callback/staff-1"), 10_000);
    }
}
