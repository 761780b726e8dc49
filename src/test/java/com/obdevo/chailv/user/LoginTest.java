/*
 * Checks the login screen against a StubServer in four cases: a password login, a refused
 * password, an automatic login from a stored refresh token, and a refused refresh token. Before
 * each test the server is started and LoginState.reset drops the singletons and preferences left
 * by earlier tests. prefs is taken only after that reset, so it reads this test's state. A
 * successful login shows as a started DataLoadingActivity, which the tests await by peeking so the
 * intent is still there to read afterwards.
 */
package com.obdevo.chailv.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.dataLoading.DataLoadingActivity;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;
    private PreferenceUtils prefs;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        LoginState.reset();
        prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /**
     * Builds a fresh login screen, fills both fields and taps login. The outcome arrives later, so
     * callers must wait for it.
     */
    private LoginActivity submit(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_login_username)).setText(username);
        ((TextView) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensDataLoading() {
        LoginActivity login = submit(UserRoutes.EMAIL, UserRoutes.PASSWORD);

        TestSupport.waitMain(() -> shadowOf(login).peekNextStartedActivity() != null, 10_000);
        assertEquals(DataLoadingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Besides opening data loading, a login must finish the screen and register the device
        // token with a PUT. It must also store the typed e-mail as the user name, together with
        // the seeded user's id and a refresh token, and save the e-mail in CacheDB.
        assertTrue(login.isFinishing());
        assertTrue(server.requests().contains("PUT /api.travel.example/user/deviceToken"));
        assertEquals(UserRoutes.EMAIL, prefs.getUsername());
        assertEquals(UserRoutes.USER_ID, prefs.getUserinfo().getUserId());
        assertTrue(prefs.getCustomString("oauth_refresh_token") != null);
        assertEquals(UserRoutes.EMAIL, CacheDB.getInstance(login).getEmails().get(0).getAddress());
        // The password must not be among the values in the "chailv" shared preferences; mode 0 is
        // MODE_PRIVATE.
        assertFalse(login.getSharedPreferences("chailv", 0).getAll().containsValue(UserRoutes.PASSWORD));
    }

    @Test
    public void wrongPasswordIsToldAndStaysOnLogin() {
        LoginActivity login = submit(UserRoutes.USERNAME, "Wrong12345");

        String wrong = login.getString(R.string.wrong_username_or_password);
        // The refusal shows only as a toast, so the wait is on its text. After it, no activity may
        // have started and no access token may be stored.
        TestSupport.waitMain(() -> wrong.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs.getCustomString("oauth_access_token"));
    }

    @Test
    public void savedRefreshTokenLogsInAutomatically() {
        JsonObject token = LoginState.token();
        // An expires_in of -60 makes the stored token already expired, so the screen must log in
        // with the refresh token instead of waiting on the form.
        token.addProperty("expires_in", -60);
        prefs.setToken(token);
        String refresh = token.get("refresh_token").getAsString();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        TestSupport.waitMain(() -> shadowOf(login).peekNextStartedActivity() != null, 10_000);
        assertEquals(DataLoadingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful refresh must store a new refresh token and an expiry time later than now.
        assertNotEquals("a new token pair is stored", refresh, prefs.getCustomString("oauth_refresh_token"));
        assertTrue(prefs.getExpiredTime() > System.currentTimeMillis());
    }

    @Test
    public void expiredRefreshTokenStaysOnLogin() {
        JsonObject token = new JsonObject();
        // Only a refresh token the server will not accept is stored, with the same negative
        // expiry.
        token.addProperty("refresh_token", "no-longer-valid");
        token.addProperty("expires_in", -60);
        prefs.setToken(token);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The refresh request is awaited first. A second of looper time and a short extra wait
        // then let the reply be handled before the test checks that nothing was started and the
        // form is visible.
        TestSupport.waitMain(() -> server.requests().contains("POST /auth.api.travel.example/token"), 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitMain(() -> true, 500);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNull(next);
        assertTrue(login.findViewById(R.id.et_login_username).isShown());
    }
}
