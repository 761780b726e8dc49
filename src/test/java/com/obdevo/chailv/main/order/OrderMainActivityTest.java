/*
 * Opens the order list from the dashboard of a signed-in user and waits for the order query to
 * fill the list. It then clicks the first order and follows the started intent into the detail
 * screen. The order passes between the two screens as a serialized PlanOrder extra, and the detail
 * screen's start and end cities are checked.
 */
package com.obdevo.chailv.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.main.order.entity.PlanOrder;

import java.time.Duration;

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
public class OrderMainActivityTest {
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
    public void listsThePlaneOrdersAndShowsOneInDetail() {
        OrderMainActivity orders = OldDashboard.tap(OldDashboard.signIn(), R.id.tv_main_sale, OrderMainActivity.class);
        ListView list = orders.findViewById(android.R.id.list);
        // Half a second of main-looper time lets work posted during setup run before the wait
        // below starts polling the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The adapter must both exist and be non-empty; the wait gives up after 10,000 ms.
        TestSupport.waitMain(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10_000);
        assertTrue(server.requests().contains("POST /api.orders.example/order/query.do"));
        // the list's first row is its pull-to-refresh header; the first order follows it
        shadowOf(list).performItemClick(1);
        // The click only records the intent; the detail screen is built by hand from it below.
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals("CA1501", ((PlanOrder) detail.getSerializableExtra("sms_tag")).getNumber());
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        assertEquals("北京", ((TextView) screen.findViewById(R.id.tvStart)).getText().toString());
        assertEquals("上海", ((TextView) screen.findViewById(R.id.tvEnd)).getText().toString());
    }
}
