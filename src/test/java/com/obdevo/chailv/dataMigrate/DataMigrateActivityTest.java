/*
 * Follows a user who has no company through accepting an invitation and moving personal data into
 * a project of that company. Setup starts the server, resets HomeRoutes and logs the newcomer in
 * through TestSupport, so MainReplaceActivity can be built directly. The test goes from the
 * message center to the invitation, agrees, starts the migration and picks a project. It then
 * checks the company and project on step three and finishes. After that, data loading must start
 * and HomeRoutes.CONVERTED must come to contain c1/project-1.
 */
package com.obdevo.chailv.dataMigrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.company.fragment.DataMigrateStepThreeFragment;
import com.obdevo.chailv.dataLoading.DataLoadingActivity;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.message.activity.MessageCenterActivity;
import com.obdevo.chailv.message.activity.MessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeRoutes;
import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class DataMigrateActivityTest {
    private StubServer server;

    /** The seeded user of no company yet (赵六) logged in through the login and data loading. */
    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        // HomeRoutes keeps static state such as CONVERTED, so it is cleared before each test logs
        // in.
        HomeRoutes.reset();
        TestSupport.login(UserRoutes.NEWCOMER_USERNAME);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void acceptingAnInvitationWithoutACompanyMovesThePersonalDataIntoItsProject() throws Exception {
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        HomeTestSupport.tap(main.findViewById(R.id.iv_message_center));
        // Each ApplyLogin.next call takes the screen that the previous one started, so the order
        // of the steps below is the order of the screens.
        MessageCenterActivity messages = ApplyLogin.next(main, MessageCenterActivity.class);
        ApplyLogin.press(ApplyLogin.screen(messages), "示例科技有限公司邀请您加入");
        MessageDetailActivity invitation = ApplyLogin.next(messages, MessageDetailActivity.class);
        ApplyLogin.press(ApplyLogin.screen(invitation), "同意");
        DataMigrateActivity migrate = ApplyLogin.next(invitation, DataMigrateActivity.class);

        // HomeTestSupport.shown finds the button by its visible text before it is tapped.
        HomeTestSupport.tap(HomeTestSupport.shown(ApplyLogin.screen(migrate), "开始数据迁移"));
        // the company just joined is the user's one company: step one goes on to its projects by itself
        ApplyLogin.press(ApplyLogin.screen(migrate), "华东市场拓展");
        // Step three replaces the fragment in layout_replace, so waiting on its type shows the
        // project pick went through.
        TestSupport.waitMain(() -> migrate.getSupportFragmentManager().findFragmentById(R.id.layout_replace) instanceof DataMigrateStepThreeFragment, 10_000);
        Fragment three = migrate.getSupportFragmentManager().findFragmentById(R.id.layout_replace);
        assertEquals("示例科技有限公司", ((TextView) three.getView().findViewById(R.id.tv_step_company)).getText().toString());
        assertEquals("华东市场拓展", ((TextView) three.getView().findViewById(R.id.tv_step_project)).getText().toString());
        HomeTestSupport.tap(HomeTestSupport.shown(ApplyLogin.screen(migrate), "完成"));
        // 完成 must finish the migration screen, and data loading is expected next.
        assertTrue(migrate.isFinishing());

        ApplyLogin.next(migrate, DataLoadingActivity.class);
        // The conversion is awaited rather than asserted at once, since it only appears after
        // loading has started.
        TestSupport.waitMain(() -> HomeRoutes.CONVERTED.contains("c1/project-1"), 10_000);
    }
}
