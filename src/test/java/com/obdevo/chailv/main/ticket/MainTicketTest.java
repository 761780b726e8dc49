package com.obdevo.chailv.main.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obdevo.chailv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTicketTest {

    @Test
    public void planeEntryOpensTheBookingPage() {
        MainTicket ticket = Robolectric.buildActivity(MainTicket.class).setup().get();
        ticket.findViewById(R.id.tv_ticket_plan).performClick();
        Intent next = shadowOf(ticket).getNextStartedActivity();
        assertEquals(BookPage.class.getName(), next.getComponent().getClassName());
        assertEquals(MainTicket.TICKET_PLAN, next.getIntExtra("sms_tag", -1));

        BookPage page = Robolectric.buildActivity(BookPage.class, next).setup().get();
        WebView web = page.findViewById(R.id.wv_bus365);
        assertNotNull("the booking site is loaded", shadowOf(web).getLastLoadedUrl());
    }
}
