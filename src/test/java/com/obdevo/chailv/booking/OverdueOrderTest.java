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

    /** The billed flight of 40 days ago is overdue; its row opens its detail, which makes an expense entry of it. */
    @Test
    public void overdueBilledOrderIsMadeAnExpenseEntry() throws Exception {
        TimeoutOrderActivity overdue = Robolectric.buildActivity(TimeoutOrderActivity.class).setup().get();
        TestSupport.waitMain(() -> "未报销订单（1）".equals(overdue.getTitle().toString()), 10_000);
        assertEquals(1, overdue.getAdapter().getItemCount());
        Thread.sleep(460);
        android.support.v7.widget.RecyclerView rows = overdue.findViewById(R.id.rv_refresh_common);
        rows.getChildAt(0).performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, HotelBookingTest.waitStarted(overdue, OrderDetailActivity.class)).setup().get();

        HotelBookingTest.tap(detail.findViewById(R.id.tv_order_left));
        SimpleTextActivity text = Robolectric.buildActivity(SimpleTextActivity.class, HotelBookingTest.waitStarted(detail, SimpleTextActivity.class)).setup().get();
        assertEquals("the route in full", ((TextView) detail.findViewById(R.id.tv_order_left)).getText().toString(),
                ((TextView) ((ViewGroup) text.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

        HotelBookingTest.openMenu(detail, "操作");
        HotelBookingTest.tap(detail.findViewById(R.id.fab_order_detail_account));
        Account entry = (Account) HotelBookingTest.waitStarted(detail, AccountCalculatorActivityReplace.class).getSerializableExtra("delivery_entity");
        assertEquals(10, entry.getAccountsType());
        assertEquals(1130, entry.getAccountsSumMoney(), 0.001);
        assertEquals("c1", entry.getCompanyId());
    }
}
