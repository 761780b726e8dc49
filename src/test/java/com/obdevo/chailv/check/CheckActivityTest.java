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
import com.obdevo.chailv.applyFor.activity.ApplyForListActivity;
import com.obdevo.chailv.applyFor.adapter.ApplyListAdapter;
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
        ApplyRoutes.submit("reimburse-1", null, false);
        ApplyLogin.login(ApplyRoutes.APPROVER_ID);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static int state(String id) {
        return ApplyRoutes.document(id).get("approvalState").getAsInt();
    }

    @Test
    public void inboxListsBothKindsAndApprovesSeveralApplicationsAtOnce() throws Exception {
        CheckActivity activity = Robolectric.buildActivity(CheckActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        TestSupport.waitMain(() -> {
            ArrayList<RecyclerView> lists = ApplyLogin.lists(root, R.id.rv);
            return lists.size() == 2 && ApplyLogin.adapter(lists.get(0)).getItemCount() == 2 && ApplyLogin.adapter(lists.get(1)).getItemCount() == 1;
        }, 10_000);

        assertEquals(View.VISIBLE, activity.tvCheckBatch.getVisibility());
        activity.tvCheckBatch.setChecked(true);
        TestSupport.waitMain(() -> ApplyLogin.adapter(ApplyLogin.lists(root, R.id.rv).get(0)).getItemCount() == 2, 10_000);
        RecyclerView applies = ApplyLogin.lists(root, R.id.rv).get(0);
        applies.measure(0, 0);
        applies.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 2; i++) {
            View box = applies.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.check_box);
            assertEquals(View.VISIBLE, box.getVisibility());
            box.performClick();
        }
        ApplyLogin.tap(activity.findViewById(R.id.fab_agree));
        ApplyLogin.confirm();

        TestSupport.waitMain(() -> state("apply-1") == 1 && state("apply-4") == 1, 10_000);
        assertEquals("the reimbursement on the other tab stays open", 0, state("reimburse-1"));
        assertTrue(server.requests().contains("GET /api.travel.example/approval/todo/reimburse"));

        ApplyLogin.tap(activity.customTitle);
        ArrayList<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        menu.performItemClick(null, 1, 1);
        assertEquals(View.GONE, activity.tvCheckBatch.getVisibility());
        TestSupport.waitMain(() -> {
            ArrayList<RecyclerView> lists = ApplyLogin.lists(root, R.id.rv);
            return lists.size() == 2 && ApplyLogin.adapter(lists.get(0)).getItemCount() == 2 && ApplyLogin.adapter(lists.get(1)).getItemCount() == 0;
        }, 10_000);
        assertEquals("history lists the decided ones", 1, ((ApplyCheckAdapter) ApplyLogin.adapter(ApplyLogin.lists(root, R.id.rv).get(0))).getItem(0).getState());

        ApplyLogin.login(ApplyRoutes.STAFF_ID);
        ApplyForListActivity list = Robolectric.buildActivity(ApplyForListActivity.class).setup().get();
        RecyclerView submitted = ApplyLogin.lists(list.getWindow().getDecorView(), R.id.rv_common_list).get(1);
        TestSupport.waitMain(() -> ApplyLogin.adapter(submitted).getItemCount() == 4, 10_000);
        ApplyListAdapter adapter = ApplyLogin.adapter(submitted);
        for (int i = 0; i < 4; i++) {
            if (adapter.getItem(i).getApplyId().equals("apply-1")) assertEquals("shown as approved", 1, adapter.getItem(i).getApprovalState());
        }
    }

    @Test
    public void approvesOneReimbursementOpenedFromTheInbox() {
        CheckActivity activity = Robolectric.buildActivity(CheckActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        TestSupport.waitMain(() -> {
            ArrayList<RecyclerView> lists = ApplyLogin.lists(root, R.id.rv);
            return lists.size() == 2 && ApplyLogin.adapter(lists.get(1)).getItemCount() == 1;
        }, 10_000);
        RecyclerView reimburses = ApplyLogin.lists(root, R.id.rv).get(1);
        reimburses.measure(0, 0);
        reimburses.layout(0, 0, 1080, 1920);
        ApplyLogin.tap(reimburses.findViewHolderForAdapterPosition(0).itemView);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(5, open.getIntExtra("start_type", -1));

        ReimburseDetailActivityReplace detail = Robolectric.buildActivity(ReimburseDetailActivityReplace.class, open).setup().get();
        TestSupport.waitMain(() -> ((TabLayout) detail.findViewById(R.id.tab_expense)).getTabCount() > 0, 10_000);
        ApplyLogin.tap(detail.findViewById(R.id.fab_agree));
        ApplyLogin.confirm();
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertEquals(1, state("reimburse-1"));
        assertEquals(0, state("apply-1"));
    }
}
