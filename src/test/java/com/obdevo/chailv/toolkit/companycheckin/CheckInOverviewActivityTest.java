package com.obdevo.chailv.toolkit.companycheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.toolkit.ToolkitLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.ToolkitRoutes;

@RunWith(RobolectricTestRunner.class)
public class CheckInOverviewActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        ToolkitRoutes.reset();
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void listsTodaysCheckInsOfTheCompanyWithTheStaffNames() throws Exception {
        ToolkitLogin.login("SIGN", true);
        ToolkitRoutes.sign(ToolkitRoutes.COMPANY_ID, "s-u2", "北京市东城区东长安街", ToolkitRoutes.now());
        ToolkitRoutes.sign("company-2", "staff-9", "上海市", ToolkitRoutes.now());
        ToolkitRoutes.sign(ToolkitRoutes.COMPANY_ID, "s-u1", "昨天", "2020-01-01 09:00:00");
        CheckInOverviewActivity activity = Robolectric.buildActivity(CheckInOverviewActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_refresh_common);
        TestSupport.waitMain(() -> {
            ToolkitLogin.layout(rv);
            RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
            TextView name = row == null ? null : row.itemView.findViewById(R.id.tv_item_check_overview_name);
            return name != null && "李四".equals(name.getText().toString());
        }, 10_000);
        TextView addr = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_check_overview_addr);
        assertEquals("北京市东城区东长安街", addr.getText().toString());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(server.requests().contains("GET /api.travel.example/rest/signHistory/companyId/c1"));
    }
}
