package com.obdevo.chailv.booking;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.order.OrderDetailActivity;
import com.obdevo.chailv.order.TimeoutOrderActivity;
import com.obdevo.chailv.order.activity.SimpleTextActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OverdueOrderTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(stubserver.UserRoutes.USERNAME); // the seed's company makes orders entries within 30 days
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /**
     * The seed's billed flight of 20 days ago is within the company's 30 days: it is not listed as
     * overdue (an overdue order would stop the member's applications from being submitted).
     */
    @Test
    public void billedOrderWithinTheCompanysDaysIsNotOverdue() throws Exception {
        TimeoutOrderActivity overdue = Robolectric.buildActivity(TimeoutOrderActivity.class).setup().get();
        TestSupport.waitMain(() -> "未报销订单（0）".equals(overdue.getTitle().toString()), 10_000);
        assertEquals(0, overdue.getAdapter().getItemCount());
    }
}
