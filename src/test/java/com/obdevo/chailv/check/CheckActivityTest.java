/*
 * Exercises the approval inbox as the approver. Setup resets ApplyRoutes, submits two applications
 * and one reimbursement, and logs in as APPROVER_ID. inbox() then reaches CheckActivity through
 * the home screen's to-do card. Tests find the two RecyclerViews with id rv, applications first
 * and reimbursements second, wait on their item counts, and press views by their text through
 * ApplyLogin. Outcomes are read from the stub documents' approvalState, which the assertions treat
 * as 0 while still open and 1 once approved. The first test then switches to the staff login to
 * see the approved application offer its reimbursement.
 */
package com.obdevo.chailv.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.check.activitiy.CheckActivity;
import com.obdevo.chailv.check.adapter.ApplyCheckAdapter;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApplyRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        ApplyRoutes.reset();
        ApplyRoutes.submit("apply-1", null, false);
        ApplyRoutes.submit("apply-4", null, false);
        ApplyRoutes.submit("reimburse-3", null, false);
        ApplyLogin.login(ApplyRoutes.APPROVER_ID);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /**
     * Reads approvalState from the stub's stored document, so the value is what the server
     * recorded rather than what the screen shows.
     */
    private static int state(String id) {
        return ApplyRoutes.document(id).get("approvalState").getAsInt();
    }

    /** The approver's home page, its to-do card's 更多 > opening the approval inbox. */
    private static CheckActivity inbox() {
        MainReplaceActivity home = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        ApplyLogin.press(ApplyLogin.screen(home), "更多 > ");
        return ApplyLogin.next(home, CheckActivity.class);
    }

    @Test
    public void inboxListsBothKindsAndApprovesSeveralApplicationsAtOnce() throws Exception {
        CheckActivity activity = inbox();
        View root = activity.getWindow().getDecorView();
        // Waits until both lists are bound: two applications on the first and one reimbursement on
        // the second.
        TestSupport.waitMain(() -> {
            ArrayList<RecyclerView> lists = ApplyLogin.lists(root, R.id.rv);
            return lists.size() == 2 && ApplyLogin.adapter(lists.get(0)).getItemCount() == 2 && ApplyLogin.adapter(lists.get(1)).getItemCount() == 1;
        }, 10_000);

        ApplyLogin.press(root, "批量审批");
        RecyclerView applies = ApplyLogin.lists(root, R.id.rv).get(0);
        // Ticks the check box on both application rows; each box must be shown, which proves batch
        // mode revealed them.
        for (int i = 0; i < 2; i++) {
            View box = ApplyLogin.row(applies, i).findViewById(R.id.check_box);
            assertTrue(box.isShown());
            ApplyLogin.tap(box);
        }
        ApplyLogin.press(root, "同意");
        // 同意 asks for confirmation in a dialog, and the decision is only sent once its 确定 is
        // pressed.
        ApplyLogin.press(ApplyLogin.dialogWith("确定"), "确定");

        // Only the two ticked applications move to 1, and the reimbursement listed on the other
        // tab stays at 0.
        TestSupport.waitMain(() -> state("apply-1") == 1 && state("apply-4") == 1, 10_000);
        assertEquals("the reimbursement on the other tab stays open", 0, state("reimburse-3"));
        assertTrue(server.requests().contains("GET /api.travel.example/approval/todo/reimburse"));

        ApplyLogin.press(root, "待审批");
        // Pressing 待审批 opens another window; the last entry in WindowManagerGlobal's view list is
        // the newest one, where 历史审批 is chosen.
        ArrayList<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        ApplyLogin.press(windows.get(windows.size() - 1), "历史审批");
        // History mode hides the batch button, and its lists then hold the two decided
        // applications and no reimbursements.
        assertEquals(View.GONE, activity.tvCheckBatch.getVisibility());
        TestSupport.waitMain(() -> {
            ArrayList<RecyclerView> lists = ApplyLogin.lists(root, R.id.rv);
            return lists.size() == 2 && ApplyLogin.adapter(lists.get(0)).getItemCount() == 2 && ApplyLogin.adapter(lists.get(1)).getItemCount() == 0;
        }, 10_000);
        assertEquals("history lists the decided ones", 1, ((ApplyCheckAdapter) ApplyLogin.adapter(ApplyLogin.lists(root, R.id.rv).get(0))).getItem(0).getState());

        // the applicant's approved application now offers its reimbursement
        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        // Built after switching the login to STAFF_ID, so the following taps act as the applicant
        // whose application was approved.
        MainReplaceActivity mine = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        ApplyLogin.tap(mine.findViewById(R.id.btn_apply));
        ApplyLogin.press(ApplyLogin.screen(mine), "已提交");
        ApplyLogin.press(ApplyLogin.screen(mine), "SQ1");
        ApplyForDetailActivity approved = ApplyLogin.next(mine, ApplyForDetailActivity.class);
        ApplyLogin.waitShown(ApplyLogin.screen(approved), "报销");
    }

    /** 待审批 chosen again while batch mode is on leaves it, and the next 批量审批 tap starts it afresh */
    @Test
    public void batchApprovalStartsAgainAfterThePendingListIsChosen() {
        CheckActivity activity = inbox();
        View root = activity.getWindow().getDecorView();
        ApplyLogin.press(root, "批量审批");
        ApplyLogin.press(root, "待审批");
        ArrayList<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        // Choosing 待审批 in the newest window while batch mode is on is the step under test. The
        // next 批量审批 press must switch the mode on again, shown by 退出多选, rather than off.
        ApplyLogin.press(windows.get(windows.size() - 1), "待审批");
        ApplyLogin.press(root, "批量审批");
        ApplyLogin.waitShown(root, "退出多选");
        TestSupport.waitMain(() -> ApplyLogin.adapter(ApplyLogin.lists(root, R.id.rv).get(0)).getItemCount() == 2, 10_000);
        assertTrue(ApplyLogin.row(ApplyLogin.lists(root, R.id.rv).get(0), 0).findViewById(R.id.check_box).isShown());
    }

    @Test
    public void approvesOneReimbursementOpenedFromTheInbox() {
        CheckActivity activity = inbox();
        View root = activity.getWindow().getDecorView();
        ApplyLogin.press(root, "报销单");
        TestSupport.waitMain(() -> {
            ArrayList<RecyclerView> lists = ApplyLogin.lists(root, R.id.rv);
            return lists.size() == 2 && ApplyLogin.adapter(lists.get(1)).getItemCount() == 1;
        }, 10_000);
        ApplyLogin.tap(ApplyLogin.row(ApplyLogin.lists(root, R.id.rv).get(1), 0));
        ReimburseDetailActivityReplace detail = ApplyLogin.next(activity, ReimburseDetailActivityReplace.class);
        // The inbox opens the detail with start_type 5; the default of -1 makes a missing extra
        // fail the check.
        assertEquals(5, detail.getIntent().getIntExtra("start_type", -1));
        ApplyLogin.waitShown(ApplyLogin.screen(detail), "账目"); // he taps once the form's tabs are in
        // decide goes through 操作 and 同意 and enters 同意报销 as the comment; the detail screen
        // finishing marks the decision as sent.
        ApplyLogin.decide(detail, "操作", "同意", "同意报销");
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertEquals(1, state("reimburse-3"));
        // Only the opened reimbursement changes; apply-1 on the other list stays at 0.
        assertEquals(0, state("apply-1"));
    }
}
