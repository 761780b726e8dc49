/*
 * Tests for the 出差申请 page reached from MainActivity through MainActivityTest.page against the
 * HomeServerSetup stub server. ApplyLogin helpers press views by their text, wait for text to
 * appear, and return the activity started from a given one. One test opens a sent application's
 * detail, one submits a draft and sees it move between the tabs, and one follows 新建 into the form.
 */
package com.obdevo.chailv.apply;

import android.view.View;

import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyForActivityReplace;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.main.HomeServerSetup;
import com.obdevo.chailv.main.MainActivity;
import com.obdevo.chailv.main.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApplyRoutes;

/** The middle generation's application list, the drawer's 出差申请: unsent and sent tabs, a row opens its detail, 新建 a new one. */
@RunWith(RobolectricTestRunner.class)
public class ApplyListFragmentTest extends HomeServerSetup {
    @Before
    public void resetApplications() throws Exception {
        // ApplyRoutes is reset through a static call before every test, so one test's submitted
        // application is not seen by the next.
        ApplyRoutes.reset();
    }

    @Test
    public void sentTabListsTheSentApplicationsAndARowOpensItsDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = MainActivityTest.page(main, "出差申请");
        // SQ1 is awaited on the tab shown first, which shows the list has loaded before 已提交 is
        // pressed.
        ApplyLogin.waitShown(screen, "SQ1");
        ApplyLogin.press(screen, "已提交");
        ApplyLogin.press(screen, "SQ2");
        ApplyForDetailActivity detail = ApplyLogin.next(main, ApplyForDetailActivity.class);
        ApplyLogin.waitShown(ApplyLogin.screen(detail), "上海渠道培训");
    }

    @Test
    public void aDraftSentFromItsDetailMovesToTheSentTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = MainActivityTest.page(main, "出差申请");
        ApplyLogin.press(screen, "SQ1");
        ApplyForDetailActivity detail = ApplyLogin.next(main, ApplyForDetailActivity.class);
        // 提交 on the detail screen sends the draft; 撤回 appearing afterwards shows the submission
        // went through.
        ApplyLogin.press(ApplyLogin.screen(detail), "提交");
        ApplyLogin.waitShown(ApplyLogin.screen(detail), "撤回");

        // The list page is still the one from before the detail screen, so its tabs are pressed
        // again to reload: SQ1 must now be under 已提交.
        ApplyLogin.press(screen, "已提交");
        ApplyLogin.waitShown(screen, "SQ1");
        ApplyLogin.press(screen, "未提交");
        // Back on 未提交, the test polls for up to 10,000 ms until SQ1 is no longer shown.
        TestSupport.waitMain(() -> ApplyLogin.shown(screen, "SQ1") == null, 10_000);
    }

    @Test
    public void newOpensAnEmptyApplication() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = MainActivityTest.page(main, "出差申请");
        ApplyLogin.press(screen, "新建");
        // 新建 does not open the form directly: a project search screen comes first, and it starts
        // the form.
        ProjectSearchActivity search = ApplyLogin.next(main, ProjectSearchActivity.class);
        ApplyForActivityReplace form = ApplyLogin.next(search, ApplyForActivityReplace.class);
        ApplyLogin.waitShown(ApplyLogin.screen(form), "新建出差申请");
    }
}
