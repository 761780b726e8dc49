/*
 * Drives ProjectSearchActivity under Robolectric, using the server that ApplyServerSetup runs, and
 * reads the list through ApplyLogin helpers. Each test opens the activity through open, which
 * builds an intent with a document type, a start type and a flag. It then waits for the project
 * list to fill before tapping a row. The tests check which screen a tap starts and what it
 * carries, that a picked project is cached and shown alone on the next open, that a keyword search
 * narrows the list and leaves one cache row, and that the reimbursement path reaches a form naming
 * the chosen project.
 */
package com.obdevo.chailv.companyProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyForActivityReplace;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.applyFor.ApplyServerSetup;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApplyRoutes;

@RunWith(RobolectricTestRunner.class)
public class ProjectSearchTest extends ApplyServerSetup {
    /**
     * Uses the application start type, which the first two tests rely on; only the reimbursement
     * test passes a type of its own.
     */
    private ProjectSearchActivity open() {
        return open(ProjectSearchActivity.TYPE_APPLY);
    }

    private ProjectSearchActivity open(int type) {
        // document_type is the value the first test later finds again on the next screen's intent,
        // and start_type picks between the application and the reimbursement path.
        Intent intent = new Intent().putExtra("document_type", "APPLY_TRAVEL").putExtra("start_type", type)
                .putExtra("not_simple_data", true).setClassName("com.obdevo.chailv", ProjectSearchActivity.class.getName());
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ProjectSearchActivity.class, intent).setup().get();
    }

    @Test
    public void picksAProjectForANewApplicationAndCachesIt() throws Exception {
        ProjectSearchActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.one_rv);
        // Five rows is the full list every test here waits for before any cache, search or tap
        // narrows it.
        TestSupport.waitMain(() -> ApplyLogin.adapter(list).getItemCount() == 5, 10_000);

        // Row 3 is the row whose project the assertions below expect to be project-1.
        ApplyLogin.tap(ApplyLogin.row(list, 3));
        // Robolectric records the started intent instead of launching it, so the extras can be
        // read straight from it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyForActivityReplace.class.getName(), next.getComponent().getClassName());
        Apply apply = (Apply) next.getSerializableExtra("delivery_entity");
        assertEquals("project-1", apply.getProjectId());
        assertEquals(ApplyRoutes.STAFF_ID, apply.getStaffId());
        assertEquals("APPLY_TRAVEL", next.getStringExtra("document_type"));
        // The pick is also kept per company in preferences, and the second open below relies on
        // that cache.
        assertTrue(PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getCachedProjects(ApplyRoutes.COMPANY_ID)
                .stream().anyMatch(p -> p.getCpId().equals("project-1")));

        ProjectSearchActivity again = open();
        RecyclerView cached = again.findViewById(R.id.one_rv);
        // On the reopen the activity must ask the /project/cpId route, and its list is then
        // expected to hold a single row.
        TestSupport.waitMain(() -> server.requests().stream().anyMatch(r -> r.endsWith("/project/cpId")), 10_000);
        TestSupport.waitMain(() -> ApplyLogin.adapter(cached).getItemCount() == 1, 10_000);
    }

    @Test
    public void searchFindsByKeywordAndKeepsTheKeyword() throws Exception {
        ProjectSearchActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.one_rv);
        TestSupport.waitMain(() -> ApplyLogin.adapter(list).getItemCount() == 5, 10_000);
        // searchView is private, so reflection reaches it; setQuery with submit true takes the
        // same path as pressing search.
        java.lang.reflect.Field field = ProjectSearchActivity.class.getDeclaredField("searchView");
        field.setAccessible(true);
        ((SearchView) field.get(activity)).setQuery("西南", true);
        // The keyword must narrow the five rows to one.
        TestSupport.waitMain(() -> ApplyLogin.adapter(list).getItemCount() == 1, 10_000);
        // try-with-resources closes the cursor; exactly one row is expected in the company's
        // project cache after the search.
        try (Cursor keys = CacheDB.getInstance(activity).getProjectsCacheByCompanyId(ApplyRoutes.COMPANY_ID)) {
            assertEquals(1, keys.getCount());
        }
    }

    @Test
    public void picksAProjectForANewReimbursementWhoseFormOpensWithoutEntries() {
        ProjectSearchActivity activity = open(ProjectSearchActivity.TYPE_REIMBURSE);
        RecyclerView list = activity.findViewById(R.id.one_rv);
        TestSupport.waitMain(() -> ApplyLogin.adapter(list).getItemCount() == 5, 10_000);
        // A new reimbursement is started from row 4 here rather than row 3.
        ApplyLogin.tap(ApplyLogin.row(list, 4));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReimburseDetailActivityReplace.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check rather than pass as 0.
        assertEquals(0, next.getIntExtra("start_type", -1));

        // The form is built from the recorded intent, so it sees exactly what the search screen
        // sent.
        ReimburseDetailActivityReplace form = Robolectric.buildActivity(ReimburseDetailActivityReplace.class, next).setup().get();
        // Idling the main looper lets posted work finish before the form's views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西南渠道建设", ((TextView) form.findViewById(R.id.tv_expense_project_name)).getText().toString());
        // At least one expense tab is expected even though the new form opens without entries.
        assertTrue(((TabLayout) form.findViewById(R.id.tab_expense)).getTabCount() > 0);
    }
}
