/*
 * Exercises the older dashboard, Main, against a stub server that is started before each test and
 * stopped after it. The first test logs in through the older login helper and checks that the
 * returned intent targets Main and that the dashboard shows the user's name. It then enters a
 * wrong password on LoginActivity and expects the mismatch toast and no started screen. The second
 * test takes the dashboard through a stop and restart, opens the account calendar and then the
 * account list through OldDashboard.tap, and counts how many SelectAccountSort intents Main
 * started.
 */
package com.obdevo.chailv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.AccountCalendarActivity;
import com.obdevo.chailv.account.AccountsListActivity;
import com.obdevo.chailv.account.view.SelectAccountSort;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.user.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MainDashboardTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** 张三 logs in on the older login form: the dashboard shows him; a wrong password is refused on the form */
    @Test
    public void dashboardShowsTheSignedInUser() {
        Intent next = TestSupport.oldLogin(UserRoutes.USERNAME, UserRoutes.PASSWORD);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        // Runs the work posted to the main thread so the dashboard has filled its views before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_main_username)).getText().toString());
        assertFalse(main.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(UserRoutes.USERNAME);
        ((EditText) login.findViewById(R.id.et_login_pass)).setText("Wrong2026");
        login.findViewById(R.id.btn_login_confirm).performClick();
        // The toast only appears after the server answers, so the test polls for up to 10 seconds
        // instead of checking right after the click.
        TestSupport.waitMain(() -> login.getString(R.string.login_failure_username_password_not_match).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // A refused login must not start any screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** the dashboard, stopped and started again behind other screens, opens the account sorts once when the account list's 记一笔 is tapped */
    @Test
    public void accountListNoteOpensTheAccountSortsOnce() {
        ActivityController<Main> host = Robolectric.buildActivity(Main.class, TestSupport.oldLogin(UserRoutes.USERNAME, UserRoutes.PASSWORD)).setup();
        Main main = host.get();
        shadowOf(Looper.getMainLooper()).idle();
        // a screen opened over the dashboard and closed again, then the account calendar opened over it
        host.pause().stop().restart().start().resume();
        AccountCalendarActivity calendar = OldDashboard.tap(main, R.id.account_calendar, AccountCalendarActivity.class);
        // The dashboard is stopped again while the calendar and the account list sit in front of
        // it.
        host.pause().stop();
        AccountsListActivity list = OldDashboard.tap(calendar, R.id.iv_save, AccountsListActivity.class);
        list.findViewById(R.id.iv_more).performClick();
        // The 记一笔 button lives in the popup that the more button just opened, and the latest popup
        // is that one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every intent that Main started and skips other types. A second SelectAccountSort
        // start after the restart cycle would make sorts 2 and fail the assertion.
        int sorts = 0;
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; )
            if (SelectAccountSort.class.getName().equals(started.getComponent().getClassName())) sorts++;
        assertEquals(1, sorts);
    }
}
