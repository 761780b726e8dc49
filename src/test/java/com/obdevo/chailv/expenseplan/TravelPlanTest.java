package com.obdevo.chailv.expenseplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.LocalServerSetup;
import com.obdevo.chailv.expenseplan.create.PlanCreateDetail;
import com.obdevo.chailv.expenseplan.detail.CheckListDetail;
import com.obdevo.chailv.expenseplan.detail.PlanListDetail;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.SPManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalExpenseRoutes;

@RunWith(RobolectricTestRunner.class)
public class TravelPlanTest extends LocalServerSetup {
    @Before
    public void logIn() {
        new SPManager(RuntimeEnvironment.getApplication()).setUserInfo(new Gson().fromJson("{\"userId\":\"u1\"}", User.class));
    }

    /** a plan with one trip is created on the server, then kept locally with its trip */
    @Test
    public void planWithATripIsCreatedAndStoredLocally() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanCreateDetail.class).putExtra("sms_tag", new ApplyInfo());
        PlanCreateDetail create = Robolectric.buildActivity(PlanCreateDetail.class, intent).setup().get();
        create.findViewById(R.id.iv_save).performClick();
        assertFalse("a reason is required", create.isFinishing());

        create.findViewById(R.id.ll_plan_traffic_add).performClick();
        Intent addTrip = shadowOf(create).getNextStartedActivity();
        Travel trip = new Travel();
        trip.setType(10);
        trip.setDepart("北京");
        trip.setArrive("上海");
        trip.setStartTime("2026/12/20");
        shadowOf(create).receiveResult(addTrip, Activity.RESULT_OK, new Intent().putExtra("common_entity", trip));
        ((TextView) create.findViewById(R.id.tv_plan_reason)).setText("拜访客户");
        create.findViewById(R.id.iv_save).performClick();

        TestSupport.waitMain(create::isFinishing, 10_000);
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        List<ApplyInfo> plans = db.getAllDataFromDB("substr(cl_id,1,2) = ?", new String[]{"22"}, null, ApplyInfo.class);
        assertEquals(1, plans.size());
        String applyId = plans.get(0).getApplyId();
        assertNotNull(LocalExpenseRoutes.plan(applyId));
        List<Travel> trips = db.getAllTravel(applyId);
        assertEquals(1, trips.size());
        assertEquals("上海", trips.get(0).getArrive());
    }

    /** the plan list pages the server's plans into the local table, and a plan opens its detail */
    @Test
    public void planListOpensThePlanDetail() {
        PlanList list = Robolectric.buildActivity(PlanList.class).setup().get();
        ExpandableListView el = list.findViewById(R.id.el_expense_list);
        TestSupport.waitMain(() -> el.getExpandableListAdapter() != null && el.getExpandableListAdapter().getGroupCount() > 0, 10_000);
        ApplyInfo shown = (ApplyInfo) el.getExpandableListAdapter().getChild(0, 0);

        el.performItemClick(new View(list), 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PlanListDetail.class.getName(), next.getComponent().getClassName());
        PlanListDetail detail = Robolectric.buildActivity(PlanListDetail.class, next).setup().get();
        TextView reason = detail.findViewById(R.id.tv_plan_reason);
        String expected = LocalExpenseRoutes.plan(shown.getApplyId()).get("businessReason").getAsString();
        TestSupport.waitMain(() -> expected.equals(reason.getText().toString()), 10_000);
        assertEquals(expected, reason.getText().toString());
    }

    /** the approval tab lists a colleague's plan, and agreeing with a comment is taken by the server */
    @Test
    public void waitingPlanIsAgreedWithAComment() {
        PlanList list = Robolectric.buildActivity(PlanList.class).setup().get();
        ((RadioButton) list.findViewById(R.id.rb_reimbursement)).setChecked(true);
        ExpandableListView el = list.findViewById(R.id.el_expense_list);
        TestSupport.waitMain(() -> el.getExpandableListAdapter() != null && el.getExpandableListAdapter().getGroupCount() > 0, 10_000);

        el.performItemClick(new View(list), 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CheckListDetail.class.getName(), next.getComponent().getClassName());
        CheckListDetail detail = Robolectric.buildActivity(CheckListDetail.class, next).setup().get();
        ((EditText) detail.findViewById(R.id.et_content)).setText("同意 出行");
        detail.findViewById(R.id.btn_check_agree).performClick();

        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertEquals(1, LocalExpenseRoutes.planApproval("apc1").get("state").getAsInt());
        assertEquals("同意 出行", LocalExpenseRoutes.planApproval("apc1").get("content").getAsString());
    }
}
