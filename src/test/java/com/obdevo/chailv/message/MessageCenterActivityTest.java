package com.obdevo.chailv.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.dataMigrate.DataMigrateActivity;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.message.activity.MessageCenterActivity;
import com.obdevo.chailv.message.activity.MessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** Opens the message centre, waits for the server's messages and opens the invitation. */
    private MessageDetailActivity openInvitation() throws InterruptedException {
        Thread.sleep(500); // the app drops a click within 450 ms of the login's
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView rv = center.findViewById(R.id.rv_common);
        TestSupport.waitMain(() -> rv.getAdapter().getItemCount() == 2, 10_000);
        shadowOf(Looper.getMainLooper()).idle();
        // newest first: the invitation
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.markdown).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_message_reject).getVisibility());
        try {
            Thread.sleep(500); // the app drops a second click within 450 ms
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return activity;
    }

    @Test
    public void acceptedInvitationWithoutCompanyOpensDataMigration() throws Exception {
        HomeTestSupport.login(server, false);
        MessageDetailActivity detail = openInvitation();
        detail.findViewById(R.id.btn_message_accept).performClick();
        TestSupport.waitMain(() -> !HomeRoutes.INVITATIONS.containsKey("pre-1"), 10_000);
        TestSupport.waitMain(() -> shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        assertEquals(DataMigrateActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedInvitationClosesTheMessage() throws Exception {
        HomeTestSupport.login(server, true);
        MessageDetailActivity detail = openInvitation();
        detail.findViewById(R.id.btn_message_reject).performClick();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertFalse(HomeRoutes.INVITATIONS.containsKey("pre-1"));
        assertTrue(server.requests().contains("GET /api.travel.example/v3/staff/invitation/pre-1"));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
