package com.obdevo.chailv.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.main.HomeServerSetup;
import com.obdevo.chailv.staff.activity.StaffListActivity;
import com.obdevo.chailv.staff.entity.Staff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeRoutes;

@RunWith(RobolectricTestRunner.class)
public class ApprovalGrantActivityTest extends HomeServerSetup {
    @Test
    public void delegationToAPickedColleagueIsSaved() {
        ApprovalGrantActivity grant = Robolectric.buildActivity(ApprovalGrantActivity.class).setup().get();
        ((Switch) grant.findViewById(R.id.switch_grant)).setChecked(true);
        grant.findViewById(R.id.tv_grant_agent_staff).performClick();
        Intent pick = shadowOf(grant).getNextStartedActivity();
        assertEquals(StaffListActivity.class.getName(), pick.getComponent().getClassName());

        StaffListActivity list = Robolectric.buildActivity(StaffListActivity.class, pick).setup().get();
        RecyclerView rv = list.findViewById(R.id.loadMore_recyclerView);
        TestSupport.waitMain(() -> server.requests().contains("POST /api.travel.example/v3/staff/search") && rv.getAdapter().getItemCount() >= 3, 10_000);

        Staff colleague = new Gson().fromJson("{\"staffId\":\"s-u2\",\"companyId\":\"c1\",\"staffUserName\":\"李四\"}", Staff.class);
        shadowOf(grant).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("delivery_entity", colleague));
        shadowOf(grant).clickMenuItem(R.id.simple_save);
        TestSupport.waitMain(grant::isFinishing, 10_000);
        assertEquals(1, HomeRoutes.AGENTS.size());
        JsonObject agent = HomeRoutes.AGENTS.values().iterator().next();
        assertEquals("s-u1", agent.get("origin").getAsString());
        assertEquals("s-u2", agent.get("agent").getAsString());
        assertTrue(shadowOf(grant).getResultCode() == Activity.RESULT_OK);
    }
}
