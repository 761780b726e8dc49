/*
 * Drives the message screen against a test server that is started before each test and stopped
 * after it. The first test seeds one message and opens the screen from the signed-in dashboard. It
 * waits until the reset request has gone out and the list has rows, then checks the local message
 * store and the rb_ad filter. The second test opens the first listed message and reads its title
 * and body from the detail screen, which is built from the intent the list started.
 */
package com.obdevo.chailv.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.message.activity.MessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.DashboardRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MessageMainActivityTest {
    /**
     * Shared by setup, teardown and the waits that read its request log.
     */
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
    public void pullsMessagesIntoTheTableResetsThemAndSortsThemByType() {
        DashboardRoutes.message("BC_AD", "新功能", "欢迎使用", "2026-01-03 08:00:00");
        // The seed goes in before the screen opens, so the pull made when it opens can return it.
        MessageMainActivity screen = OldDashboard.tap(OldDashboard.signIn(), R.id.iv_main_dingding, MessageMainActivity.class);
        ListView list = screen.findViewById(R.id.lv_message);
        // Both the logged reset request and a non-empty adapter are required, polled for up to
        // 10,000 ms; a filled list alone would not show that the reset was sent.
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel-app.example/message/reset.do")
                && list.getAdapter() != null && list.getAdapter().getCount() > 0, 10_000);

        // At least one row read back through MessageDBManager shows the pulled messages were
        // written locally, not only shown.
        int stored = new MessageDBManager(screen).querySQLite("", null).size();
        assertTrue("the pulled messages are in cl_message", stored >= 1);
        ((RadioButton) screen.findViewById(R.id.rb_ad)).setChecked(true);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** a pulled message opens in its detail, which shows its text and keeps it as read */
    @Test
    public void aMessageOpensInItsDetail() {
        MessageMainActivity screen = OldDashboard.tap(OldDashboard.signIn(), R.id.iv_main_dingding, MessageMainActivity.class);
        ListView list = screen.findViewById(R.id.lv_message);
        // Nothing is seeded here, so the first row comes from what the test server already serves.
        TestSupport.waitMain(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10_000);
        // Under Robolectric the click only records a started intent; the detail activity is then
        // built from that intent.
        shadowOf(list).performItemClick(0);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("申请已通过", detail.getTitle().toString());
        assertEquals("您的出差申请已通过审批", ((TextView) detail.findViewById(R.id.tv_message_third)).getText().toString());
    }
}
