package com.obdevo.chailv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.guide.activity.SplashActivity;
import com.obdevo.chailv.keyValue.KeyValue;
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

import stubserver.KeyValueRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void fetchesKeyValuesStoresThemAndOpensLogin() {
        // Adds an android_update entry to what the server returns, so the stored copy of that key
        // can be checked.
        KeyValueRoutes.put("android_update", "", false);
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Polls for at most 10,000 ms until the splashes entry has been stored, before the other
        // stored key is read.
        TestSupport.waitMain(() -> prefs.getKeyValue("splashes") != null, 10_000);
        KeyValue stored = prefs.getKeyValue("android_update");
        assertNotNull("every key-value of the server is stored", stored);
        assertTrue(server.requests().contains("GET /api.travel.example/rest/keyValue"));

        // One second of simulated main-looper time is enough for the delayed start of
        // LoginActivity to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_login_username).getVisibility());
        assertNotNull(login.findViewById(R.id.et_login_password));
        // With both fields empty, the login button starts disabled.
        assertFalse("login waits for both fields", login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void secondLaunchShowsTheSeededRemoteSplashWithSkipForThreeSeconds() {
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        // The first launch seeds the stored splash entries that make the second launch take the
        // remote splash path.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitMain(() -> prefs.getKeyValue("splashes") != null, 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.iv_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.tv_copyright).getVisibility());
        TestSupport.waitMain(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /static.travel.example/splash/splash_")), 10_000);

        // At 2.5 s no activity has started yet, short of the 3 s the remote splash stays; the skip
        // tap then starts login at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("the remote splash stays 3 s", null, shadowOf(splash).getNextStartedActivity());
        skip.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreachableServerStoresNothingAndStillOpensLogin() {
        TestSupport.stopServer(server);
        // Nulling the field hands the @After stop null instead of the server that was just
        // stopped.
        server = null;
        // Points the app at a loopback port where this test runs no server, so the key-value
        // request fails.
        System.setProperty("chailv.server", "http://127.0.0.1:1");
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, prefs.getKeyValue("splashes"));
    }
}
