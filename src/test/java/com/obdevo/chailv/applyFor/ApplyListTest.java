/*
 * Tests three screens that list applications, all against the ApplyServerSetup stub server.
 * ApplyForListActivity shows drafts and submitted applications on two tabs filled by one request
 * over approval states 0, 1 and 2. ChooseApplyForActivity keeps only approved applications that
 * have not ended and returns the one tapped. StateApplyActivity, opened for a reimbursement, loads
 * its list after a lifecycle form request. A tap there checks the application's project with the
 * server before the choice is returned.
 */
package com.obdevo.chailv.applyFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.activity.ApplyForListActivity;
import com.obdevo.chailv.applyFor.activity.ChooseApplyForActivity;
import com.obdevo.chailv.applyFor.adapter.ApplyListAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApplyRoutes;

@RunWith(RobolectricTestRunner.class)
public class ApplyListTest extends ApplyServerSetup {
    @Test
    public void listsDraftsAndSubmittedApplicationsOnTwoTabs() {
        ApplyForListActivity activity = Robolectric.buildActivity(ApplyForListActivity.class).setup().get();
        // lists collects every RecyclerView with rv_common_list under the window's decor view;
        // there is one per tab.
        ArrayList<RecyclerView> tabs = ApplyLogin.lists(activity.getWindow().getDecorView(), R.id.rv_common_list);
        assertEquals(2, tabs.size());
        // The seed gives one draft and three submitted applications, and the test polls until both
        // tabs have loaded.
        TestSupport.waitMain(() -> ApplyLogin.adapter(tabs.get(0)).getItemCount() == 1 && ApplyLogin.adapter(tabs.get(1)).getItemCount() == 3, 10_000);
        assertEquals("apply-1", ((ApplyListAdapter) ApplyLogin.adapter(tabs.get(0))).getItem(0).getApplyId());
        // The submitted tab's rows come from one request covering approval states 0, 1 and 2.
        assertTrue(server.requests().contains("GET /api.travel.example/rest/applyfor/findByApprovalState/0,1,2"));
    }

    @Test
    public void choosingKeepsApprovedCurrentApplicationsAndReturnsTheOneTapped() {
        Intent intent = new Intent().putExtra("start_type", 0);
        ActivityController<ChooseApplyForActivity> controller = Robolectric.buildActivity(ChooseApplyForActivity.class,
                intent.setClassName("com.obdevo.chailv", ChooseApplyForActivity.class.getName())).setup();
        ChooseApplyForActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.lv_l);
        TestSupport.waitMain(() -> ApplyLogin.adapter(list).getItemCount() > 0, 10_000);
        // Of the seeded applications, only one is both approved and not yet ended.
        assertEquals("only the approved application that has not ended", 1, ApplyLogin.adapter(list).getItemCount());

        ApplyLogin.tap(ApplyLogin.row(list, 0));
        // Choosing here needs no request, so the screen has already finished with its result when
        // the tap returns.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Apply chosen = (Apply) shadowOf(activity).getResultIntent().getSerializableExtra("delivery_entity");
        assertEquals("apply-2", chosen.getApplyId());
    }

    @Test
    public void pickingForAReimbursementChecksTheApplicationsProjectFirst() {
        // The screen is opened with "1" in "simple_data", and its list is loaded after the
        // lifecycle form request.
        Intent intent = new Intent().putExtra("simple_data", "1").setClassName("com.obdevo.chailv", StateApplyActivity.class.getName());
        StateApplyActivity activity = Robolectric.buildActivity(StateApplyActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        TestSupport.waitMain(() -> ApplyLogin.adapter(list).getItemCount() == 2, 10_000);
        assertTrue(server.requests().contains("GET /api.travel.example/forms/applyForm/lifecycle"));

        ApplyLogin.tap(ApplyLogin.row(list, 0));
        TestSupport.waitMain(activity::isFinishing, 10_000);
        // The tap first fetches the application's project from the company project endpoint, and
        // the screen finishes only when that answer arrives, hence the wait above.
        assertTrue(server.requests().contains("GET /api.travel.example/rest/company/" + ApplyRoutes.COMPANY_ID + "/project/cpId"));
        Apply chosen = (Apply) shadowOf(activity).getResultIntent().getSerializableExtra("delivery_entity");
        // The returned application is the one shown in the first row.
        assertEquals(((Apply) ApplyLogin.<ApplyListAdapter>adapter(list).getItem(0)).getApplyId(), chosen.getApplyId());
    }
}
