/*
 * Drives each partner booking web page against the stub server. Every test builds one activity
 * from an intent holding the trip application and a start_type. It waits until the WebView records
 * a load and checks what was loaded against the stub's request log. Some pages load a URL after a
 * send call and a login POST, others load an HTML login form through loadDataWithBaseURL. Leaving
 * a page either follows an exit link or goes through a confirm dialog. The back-and-confirm tests
 * also check that the partner's callback request is made.
 */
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
import com.google.gson.Gson;
import com.obdevo.chailv.booking.activity.h5Booking.AirzxActivity;
import com.obdevo.chailv.booking.activity.h5Booking.CTripActivity;
import com.obdevo.chailv.booking.activity.h5Booking.CTripBizActivity;
import com.obdevo.chailv.booking.activity.h5Booking.ShenZhouCar;
import com.obdevo.chailv.booking.activity.h5Booking.ShouGangActivity;
import com.obdevo.chailv.booking.activity.h5Booking.XingLuTongActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PartnerPagesTest {
    /**
     * Records every request it serves as "METHOD path" strings, in order, which the ordering
     * checks rely on.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(stubserver.UserRoutes.USERNAME);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void applicationIsSentThenThePartnerPageLoadsAndClosesOnItsExitUrl() throws Exception {
        Intent intent = new Intent().putExtra("delivery_entity", HotelBookingTest.apply()).putExtra("start_type", 3);
        // start_type 3 is passed on to the partner: it shows up as type=3 in the loaded URL.
        XingLuTongActivity partner = Robolectric.buildActivity(XingLuTongActivity.class, intent).setup().get();
        WebView page = partner.findViewById(R.id.wv_common);
        TestSupport.waitMain(() -> shadowOf(page).getLastLoadedUrl() != null, 10_000);
        // indexOf gives -1 when the send never happened, so the check below also needs sent >= 0.
        // A missing login gives -1 as well and fails the comparison.
        int sent = server.requests().indexOf("GET /api.travel.example/v3/applyFor/apply-2/service/partners/send");
        assertTrue("sent before the login", sent >= 0 && sent < server.requests().indexOf("POST /api.travel.example/v3/xltkj/staff/s-u1/login"));
        // The URL is built from the staff id returned by the login and the application id, as
        // staff=s-u1 and apply=apply-2.
        assertEquals("https://h5.xltkj.example/booking?staff=s-u1&type=3&apply=apply-2", shadowOf(page).getLastLoadedUrl());
        assertFalse(partner.isFinishing());

        // Robolectric's WebView does not navigate, so the client's callback is invoked by hand
        // with the exit link to see how the activity reacts.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://clurl.cn/back", null);
        assertTrue("the partner's exit link closes the page", partner.isFinishing());
    }

    @Test
    public void cTripPageIsTheLoginsHtmlAndLeavingItCallsBack() throws Exception {
        Intent intent = new Intent().putExtra("delivery_entity", HotelBookingTest.apply()).putExtra("start_type", 2);
        CTripActivity partner = Robolectric.buildActivity(CTripActivity.class, intent).setup().get();
        WebView page = partner.findViewById(R.id.wv_common);
        // These pages post a form instead of loading a URL, so the wait is on the HTML data handed
        // to loadDataWithBaseURL.
        TestSupport.waitMain(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10_000);
        // With start_type 2 this activity puts HotelSearch in the form's page field, next to the
        // staff id and the application id.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("value=\"s-u1\"/><input name=\"page\" value=\"HotelSearch\"/><input name=\"apply\" value=\"apply-2\""));

        // Back does not close the page by itself; it shows a dialog, and its positive button
        // finishes the activity.
        partner.onBackPressed();
        HotelBookingTest.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(partner.isFinishing());
        // The callback request is issued asynchronously after finishing, so it is awaited instead
        // of asserted at once.
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/v3/order/service/ctrip/callback/s-u1"), 10_000);
    }

    @Test
    public void cTripBizPageIsTheLoginsHtmlForTheSentApplicationAndLeavingItCallsBack() throws Exception {
        Intent intent = new Intent().putExtra("delivery_entity", HotelBookingTest.apply()).putExtra("start_type", 1);
        CTripBizActivity partner = Robolectric.buildActivity(CTripBizActivity.class, intent).setup().get();
        WebView page = partner.findViewById(R.id.wv_common);
        TestSupport.waitMain(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10_000);
        // Here start_type 1 maps to TrainSearch in the page field.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("value=\"s-u1\"/><input name=\"page\" value=\"TrainSearch\"/><input name=\"apply\" value=\"apply-2\""));

        partner.onBackPressed();
        HotelBookingTest.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(partner.isFinishing());
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/v3/order/service/ctripCt/callback/s-u1"), 10_000);
    }

    @Test
    public void airzxPageIsTheLoginsHtmlForTheSentApplication() throws Exception {
        Intent intent = new Intent().putExtra("delivery_entity", HotelBookingTest.apply()).putExtra("start_type", 2);
        AirzxActivity partner = Robolectric.buildActivity(AirzxActivity.class, intent).setup().get();
        WebView page = partner.findViewById(R.id.wv_common);
        TestSupport.waitMain(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10_000);
        // This activity writes the raw start_type, 2, into the page field instead of a page name.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("value=\"s-u1\"/><input name=\"page\" value=\"2\"/><input name=\"apply\" value=\"apply-2\""));
    }

    @Test
    public void carPageIsTheFreeLoginsUrlForTheCompanysStaffMember() {
        // The car page takes only the username in simple_data and no application, and the stub
        // resolves it to staff s-u1 in the URL.
        Intent intent = new Intent().putExtra("simple_data", stubserver.UserRoutes.USERNAME);
        ShenZhouCar car = Robolectric.buildActivity(ShenZhouCar.class, intent).setup().get();
        WebView page = car.findViewById(R.id.wv_common);
        TestSupport.waitMain(() -> shadowOf(page).getLastLoadedUrl() != null, 10_000);
        assertEquals("https://h5.szzc.example/car?staff=s-u1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void applicationIsSentThenTheLoginPageLoadsAndLeavingAsksFirst() throws Exception {
        Intent intent = new Intent().putExtra("delivery_entity", HotelBookingTest.apply()).putExtra("start_type", 2);
        ShouGangActivity partner = Robolectric.buildActivity(ShouGangActivity.class, intent).setup().get();
        WebView page = partner.findViewById(R.id.wv_common);
        // Same order as the first test, with the partner's own login path and type=2 taken from
        // start_type.
        TestSupport.waitMain(() -> shadowOf(page).getLastLoadedUrl() != null, 10_000);
        int sent = server.requests().indexOf("GET /api.travel.example/v3/applyFor/apply-2/service/partners/send");
        assertTrue("sent before the login", sent >= 0 && sent < server.requests().indexOf("POST /api.travel.example/v3/bee2c/staff/s-u1/login"));
        assertEquals("https://h5.bee2c.example/booking?staff=s-u1&type=2&apply=apply-2", shadowOf(page).getLastLoadedUrl());

        partner.onBackPressed();
        // Finishing is checked between back and the button press to prove that back alone only
        // asks.
        assertFalse("back asks before leaving", partner.isFinishing());
        HotelBookingTest.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(partner.isFinishing());
    }
}
