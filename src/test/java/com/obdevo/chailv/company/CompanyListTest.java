package com.obdevo.chailv.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompanyListTest {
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
    public void listsJoinedCompaniesAndOpensTheirMembers() {
        CompanyList list = Robolectric.buildActivity(CompanyList.class).setup().get();
        GridView grid = list.findViewById(R.id.gv_company_list);
        TestSupport.waitMain(() -> grid.getAdapter() != null, 10_000);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MemberList.class.getName(), next.getComponent().getClassName());

        MemberList members = Robolectric.buildActivity(MemberList.class, next).setup().get();
        assertEquals("差旅示范公司", ((TextView) members.findViewById(R.id.tv_company_name)).getText().toString());
        ListView staff = members.findViewById(R.id.lv_company_member);
        TestSupport.waitMain(() -> staff.getAdapter() != null, 10_000);
        assertEquals(2, staff.getAdapter().getCount());
        assertTrue(server.requests().contains("GET /api.travel-app.example/rest/company/c1/staff"));
    }
}
