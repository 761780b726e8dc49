/*
 * Checks three ways a session ends on the login screen: no login at all, an access token the
 * server has expired, and a log-out from account settings. Host gives AccountSettingFragment a
 * layout_replace container, and RegisterTest uses the same host. assertBackAtLogin is shared by
 * all three tests. It wants LoginActivity started with FLAG_ACTIVITY_CLEAR_TASK and no access
 * token left in the preferences.
 */
package com.obdevo.chailv.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.dataLoading.DataLoadingActivity;
import com.obdevo.chailv.setting.fragment.AccountSettingFragment;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private StubServer server;
    private Application app;

    /** Hosts a fragment as the settings pager does. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.layout_replace);
            setContentView(frame);
            // commitNow adds the fragment before onCreate returns, so its views can be found as
            // soon as setup is done.
            getSupportFragmentManager().beginTransaction().add(R.id.layout_replace, new AccountSettingFragment()).commitNow();
        }
    }

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        LoginState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    private void assertBackAtLogin() {
        // The start is read from the Application's shadow rather than from one activity's; the
        // wait peeks so the intent is still there to read.
        TestSupport.waitMain(() -> shadowOf(app).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(PreferenceUtils.getInstance(app).getCustomString("oauth_access_token"));
    }

    @Test
    public void missingSessionCookieSendsBackToLogin() {
        Robolectric.buildActivity(DataLoadingActivity.class).setup();
        assertBackAtLogin();
    }

    @Test
    public void expiredAccessTokenSendsBackToLogin() {
        LoginState.logIn();
        // expireAccessTokens makes the server refuse the tokens just stored, so data loading meets
        // an expired session.
        UserRoutes.expireAccessTokens();
        Robolectric.buildActivity(DataLoadingActivity.class).setup();
        assertBackAtLogin();
    }

    @Test
    public void logOutFromAccountSettings() {
        LoginState.logIn();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TextView email = host.findViewById(R.id.et_account_setting_email);
        // The wait lasts until the fragment has loaded the account and shows the seeded e-mail.
        TestSupport.waitMain(() -> UserRoutes.EMAIL.equals(email.getText().toString()), 10_000);
        assertEquals(UserRoutes.USERNAME, ((TextView) host.findViewById(R.id.et_account_setting_phone)).getText().toString());

        host.findViewById(R.id.tv_account_setting_logout).performClick();

        assertBackAtLogin();
        // Logging out must also delete the token on the server with a DELETE and finish the host.
        assertTrue(server.requests().contains("DELETE /api.travel.example/v3/user/token"));
        assertTrue(host.isFinishing());
    }
}
