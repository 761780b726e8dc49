package com.obdevo.chailv.reimburse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApplyRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReimburseDetailTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        ApplyRoutes.reset();
        ApplyLogin.login(ApplyRoutes.STAFF_ID, false);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    private static ReimburseDetailActivityReplace open(String id, int startType) {
        Reimburse reimburse = new Gson().fromJson(ApplyRoutes.document(id), Reimburse.class);
        Intent intent = new Intent().putExtra("delivery_entity", reimburse).putExtra("start_type", startType)
                .setClassName("com.obdevo.chailv", ReimburseDetailActivityReplace.class.getName());
        return Robolectric.buildActivity(ReimburseDetailActivityReplace.class, intent).setup().get();
    }

    @Test
    public void showsADraftRefusesToSendItWhenItsEntriesOverlapAndDeletesIt() {
        ReimburseDetailActivityReplace detail = open("reimburse-1", 2);
        TextView project = detail.findViewById(R.id.tv_expense_project_name);
        TestSupport.waitMain(() -> "华东市场拓展".contentEquals(project.getText()), 10_000);
        assertTrue(((TabLayout) detail.findViewById(R.id.tab_expense)).getTabCount() > 0);
        assertTrue(server.requests().contains("GET /api.travel.example/rest/reimburse/reimburse-1"));

        ApplyLogin.tap(detail.findViewById(R.id.fab_submit));
        TestSupport.waitMain(() -> detail.getString(R.string.expense_check_failed).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertTrue(server.requests().contains("GET /api.travel.example/v3/reimburse/reimburse-1/validator"));
        assertTrue("not sent", server.requests().stream().noneMatch(r -> r.endsWith("/approval")));
        assertEquals(-1, ApplyRoutes.document("reimburse-1").get("approvalState").getAsInt());

        ApplyLogin.tap(detail.findViewById(R.id.fab_delete));
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_delete_only).performClick();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertEquals(null, ApplyRoutes.document("reimburse-1"));
        assertTrue(server.requests().contains("DELETE /api.travel.example/rest/reimburse/reimburse-1"));
    }

    @Test
    public void validatesAndSubmitsAReimbursementThenRollsItBack() {
        ReimburseDetailActivityReplace detail = open("reimburse-3", 2);
        TextView project = detail.findViewById(R.id.tv_expense_project_name);
        TestSupport.waitMain(() -> "华东市场拓展".contentEquals(project.getText()), 10_000);

        ApplyLogin.tap(detail.findViewById(R.id.fab_submit));
        TestSupport.waitMain(() -> ApplyRoutes.document("reimburse-3").get("approvalState").getAsInt() == 0, 10_000);
        assertTrue(server.requests().contains("GET /api.travel.example/v3/reimburse/reimburse-3/validator"));
        assertEquals(ApplyRoutes.APPROVER_ID, ApplyRoutes.document("reimburse-3").getAsJsonArray("approvalProcesses")
                .get(0).getAsJsonObject().get("target").getAsString());

        TestSupport.waitMain(() -> server.requests().stream().filter(r -> r.equals("GET /api.travel.example/rest/reimburse/reimburse-3")).count() == 2, 10_000);
        ApplyLogin.tap(detail.findViewById(R.id.fab_rollback));
        ApplyLogin.confirm();
        TestSupport.waitMain(() -> ApplyRoutes.document("reimburse-3").get("approvalState").getAsInt() == -1, 10_000);
    }
}
