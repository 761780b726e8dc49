package com.obdevo.chailv.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.DashboardRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageMainActivityTest {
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
        MessageMainActivity screen = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_message);
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel-app.example/message/reset.do")
                && list.getAdapter() != null && list.getAdapter().getCount() > 0, 10_000);

        int stored = new MessageDBManager(screen).querySQLite("", null).size();
        assertTrue("the pulled messages are in cl_message", stored >= 1);
        ((RadioButton) screen.findViewById(R.id.rb_ad)).setChecked(true);
        assertEquals(1, list.getAdapter().getCount());
    }
}
