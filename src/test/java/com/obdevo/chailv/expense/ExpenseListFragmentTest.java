/*
 * Tests the reimbursement page of MainActivity against the server set up by HomeServerSetup, with
 * ApplyRoutes reset before each test. Each test builds MainActivity and opens the 报销 page through
 * MainActivityTest.page. It then drives the page by visible text: switching tabs, opening a row's
 * detail, deleting from inside the detail and returning, or starting a new report through the
 * project search.
 */
package com.obdevo.chailv.expense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obdevo.chailv.TestSupport;

import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.main.HomeServerSetup;
import com.obdevo.chailv.main.MainActivity;
import com.obdevo.chailv.main.MainActivityTest;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApplyRoutes;

/** The middle generation's reimbursement list, the drawer's 报销: unsent and sent tabs, a row opens its detail, 新建 a new one. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseListFragmentTest extends HomeServerSetup {
    /**
     * ApplyRoutes is reset before each test, so a report deleted in one test is back for the next.
     */
    @Before
    public void resetApplications() throws Exception {
        ApplyRoutes.reset();
    }

    @Test
    public void sentTabListsTheSentReimbursementAndItsRowOpensTheDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = MainActivityTest.page(main, "报销");
        // The unsent row is awaited first, so the list has loaded before the tab is switched.
        ApplyLogin.waitShown(screen, "上海客户拜访报销");
        ApplyLogin.press(screen, "已提交");
        ApplyLogin.press(screen, "三月差旅报销");
        ReimburseDetailActivityReplace detail = ApplyLogin.next(main, ReimburseDetailActivityReplace.class);
        // The detail of 三月差旅报销 is expected to show BX2.
        ApplyLogin.waitShown(ApplyLogin.screen(detail), "BX2");
    }

    /** back from a detail that deleted its reimbursement, the list reloads and the other tab's rows still open */
    @Test
    public void afterADeleteInTheDetailTheSentTabsRowsStillOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = MainActivityTest.page(main, "报销");
        ApplyLogin.press(screen, "上海客户拜访报销");
        // peek leaves the intent queued so next can still build the detail from it; the kept
        // intent is the one the result is matched against below.
        Intent open = shadowOf(main).peekNextStartedActivity();
        ReimburseDetailActivityReplace detail = ApplyLogin.next(main, ReimburseDetailActivityReplace.class);
        ApplyLogin.waitShown(ApplyLogin.screen(detail), "华东市场拓展");
        ApplyLogin.press(ApplyLogin.screen(detail), "操作");
        ApplyLogin.press(ApplyLogin.screen(detail), "删除");
        ApplyLogin.press(ApplyLogin.dialogWith("只删除报销单"), "只删除报销单");
        // After the delete the detail finishes, and its result intent is then handed back by hand,
        // because Robolectric does not deliver results between separately built activities.
        TestSupport.waitMain(detail::isFinishing, 10_000);
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());

        // The sent tab's row must still open after the list has handled that result.
        ApplyLogin.press(screen, "已提交");
        ApplyLogin.press(screen, "三月差旅报销");
        ApplyLogin.waitShown(ApplyLogin.screen(ApplyLogin.next(main, ReimburseDetailActivityReplace.class)), "BX2");
    }

    @Test
    public void newOpensAnEmptyReimbursement() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = MainActivityTest.page(main, "报销");
        ApplyLogin.press(screen, "新建");
        ProjectSearchActivity search = ApplyLogin.next(main, ProjectSearchActivity.class);
        // The detail is taken from what the search screen started, with no row tapped on it here.
        ReimburseDetailActivityReplace detail = ApplyLogin.next(search, ReimburseDetailActivityReplace.class);
        ApplyLogin.waitShown(ApplyLogin.screen(detail), "新建报销");
    }
}
