/*
 * Walks the approval delegation flow from start to end: it switches delegation on, opens the staff
 * picker, picks a colleague, hands the picker's result back to the grant screen and saves. The
 * saved delegation is then checked in HomeRoutes.AGENTS, which must hold exactly one record
 * linking the current staff id to the picked one, and the grant screen must end with RESULT_OK.
 */
package com.obdevo.chailv.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.main.HomeServerSetup;
import com.obdevo.chailv.staff.activity.StaffListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeRoutes;

@RunWith(RobolectricTestRunner.class)
public class ApprovalGrantActivityTest extends HomeServerSetup {
    /** The list's row that shows this name. */
    private static View row(RecyclerView rv, String name) {
        // Only rows attached to the RecyclerView are searched, so a name that is not loaded or is
        // scrolled off screen yields null.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.tv_item_staff_title);
            // contentEquals compares against the CharSequence directly, so a styled title still
            // matches by its characters.
            if (title != null && name.contentEquals(title.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void delegationToAPickedColleagueIsSaved() throws Exception {
        ApprovalGrantActivity grant = Robolectric.buildActivity(ApprovalGrantActivity.class).setup().get();
        grant.findViewById(R.id.switch_grant).performClick();
        Thread.sleep(500); // the app drops a second click within 450 ms (the login's)
        grant.findViewById(R.id.tv_grant_agent_staff).performClick();
        Intent pick = shadowOf(grant).getNextStartedActivity();
        assertEquals(StaffListActivity.class.getName(), pick.getComponent().getClassName());

        StaffListActivity list = Robolectric.buildActivity(StaffListActivity.class, pick).setup().get();
        RecyclerView rv = list.findViewById(R.id.loadMore_recyclerView);
        // The staff list loads asynchronously, and the click below would throw on a null row if it
        // ran before this wait.
        TestSupport.waitMain(() -> row(rv, "李四") != null, 10_000);
        row(rv, "李四").performClick();
        assertTrue(list.isFinishing());
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are handed to the grant screen here, as its onActivityResult
        // would receive them.
        shadowOf(grant).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("李四", ((TextView) grant.findViewById(R.id.tv_grant_agent_staff_select)).getText().toString());
        grant.findViewById(R.id.simple_save).performClick();
        TestSupport.waitMain(grant::isFinishing, 10_000);
        assertEquals(1, HomeRoutes.AGENTS.size());
        JsonObject agent = HomeRoutes.AGENTS.values().iterator().next();
        // The stored record names the delegating staff id as origin and the picked colleague's id
        // as agent.
        assertEquals("s-u1", agent.get("origin").getAsString());
        assertEquals("s-u2", agent.get("agent").getAsString());
        assertTrue(shadowOf(grant).getResultCode() == Activity.RESULT_OK);
    }
}
