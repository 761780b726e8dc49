/*
 * Checks the team screens of the older dashboard against a StubServer started and stopped around
 * each test. companies() opens CompanyList from the main screen's team entry, waits for the grid
 * adapter and requires the no-data view to be gone. One test opens the single listed company's
 * MemberList and counts its staff. The other sends a join application for a second company and
 * then expects the grid to list two companies.
 */
package com.obdevo.chailv.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.company.apply.ApplyActivity;
import com.obdevo.chailv.company.apply.JoinCompanyActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.main.Main;
import com.obdevo.chailv.main.OldDashboard;
import com.google.gson.Gson;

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

    /**
     * Opens a new CompanyList on each call, so calling it after the application shows a list
     * loaded afresh.
     */
    private static CompanyList companies(Main main) {
        CompanyList list = OldDashboard.tap(main, R.id.team, CompanyList.class);
        GridView grid = list.findViewById(R.id.gv_company_list);
        // A non-null adapter is taken as the load signal; the no-data view being GONE then shows a
        // non-empty result was bound.
        TestSupport.waitMain(() -> grid.getAdapter() != null, 10_000);
        assertEquals(View.GONE, list.findViewById(R.id.tv_no_data).getVisibility());
        return list;
    }

    /** 团队 lists 张三's company; tapping it shows its staff */
    @Test
    public void listsJoinedCompaniesAndOpensTheirMembers() {
        Main main = OldDashboard.signIn();
        CompanyList list = companies(main);
        GridView grid = list.findViewById(R.id.gv_company_list);
        assertEquals(1, grid.getAdapter().getCount());

        // performItemClick needs a row view, so getView with a null convertView builds one for
        // position 0; the id argument of 0 is not checked here.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        // MemberList is built from the intent the grid click started, so it opens on the tapped
        // company.
        MemberList members = Robolectric.buildActivity(MemberList.class, next).setup().get();
        assertEquals("示例科技有限公司", ((TextView) members.findViewById(R.id.tv_company_name)).getText().toString());
        ListView staff = members.findViewById(R.id.lv_company_member);
        TestSupport.waitMain(() -> staff.getAdapter() != null, 10_000);
        assertEquals(2, staff.getAdapter().getCount());
        // The staff request path carries the id c1 of the listed company, which ties the member
        // count to that company.
        assertTrue(server.requests().contains("GET /api.travel-app.example/rest/company/c1/staff"));
    }

    /** a company not joined yet (nothing in the sources opens its page: started as its caller would) takes an application and is listed afterwards */
    @Test
    public void aCompanyNotJoinedYetTakesAnApplicationAndIsListedAfterwards() {
        Main main = OldDashboard.signIn();
        // A Company with only an id and a name, passed to JoinCompanyActivity under the sms_tag
        // extra.
        Company other = new Gson().fromJson("{\"companyId\":\"c2\",\"companyName\":\"华东分公司\"}", Company.class);
        JoinCompanyActivity join = Robolectric.buildActivity(JoinCompanyActivity.class,
                new Intent().putExtra("sms_tag", other)).setup().get();
        join.findViewById(R.id.btn_company_apply).performClick();
        TestSupport.waitMain(join::isFinishing, 10_000);
        // Joining finishes the screen and hands on to ApplyActivity; the started intent is checked
        // and then reused to build it.
        Intent next = shadowOf(join).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), next.getComponent().getClassName());

        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, next).setup().get();
        apply.findViewById(R.id.btn_company_apply).performClick();
        TestSupport.waitMain(apply::isFinishing, 10_000);

        // Once ApplyActivity finishes, the freshly opened list must hold two companies: the
        // original one and the one applied to.
        assertEquals(2, ((GridView) companies(main).findViewById(R.id.gv_company_list)).getAdapter().getCount());
    }
}
