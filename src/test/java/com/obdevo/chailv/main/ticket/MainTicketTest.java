/*
 * Checks the booking hub's plane entry. A signed-in user taps into MainTicket from the dashboard,
 * the plane entry starts BookPage with the TICKET_PLAN tag under "sms_tag", and the BookPage built
 * from that intent loads a page in its WebView.
 */
package com.obdevo.chailv.main.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.OldDashboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MainTicketTest {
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
    public void planeEntryOpensTheBookingPage() {
        MainTicket ticket = OldDashboard.tap(OldDashboard.signIn(), R.id.tv_book_ticket, MainTicket.class);
        ticket.findViewById(R.id.tv_ticket_plan).performClick();
        Intent next = shadowOf(ticket).getNextStartedActivity();
        assertEquals(BookPage.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // accident.
        assertEquals(MainTicket.TICKET_PLAN, next.getIntExtra("sms_tag", -1));

        // Built from the captured intent, so BookPage sees the same extras the entry sent.
        BookPage page = Robolectric.buildActivity(BookPage.class, next).setup().get();
        WebView web = page.findViewById(R.id.wv_bus365);
        // Only that some URL was loaded is checked, not which one.
        assertNotNull("the booking site is loaded", shadowOf(web).getLastLoadedUrl());
    }
}
