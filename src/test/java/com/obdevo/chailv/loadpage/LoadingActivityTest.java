/*
 * Runs the older LoadingActivity under BaseApplication, with the stub server up for each test, and
 * checks its delayed hand-off to LoginActivity. One test lets three seconds of simulated time pass
 * and expects login to be started. The other presses back first and takes the activity through
 * destroy, then expects no start and the first-load flag unset.
 */
package com.obdevo.chailv.loadpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.user.login.LoginActivity;
import com.obdevo.chailv.utils.SPManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoadingActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** after the first run, the older start screen goes on to the login after its delay */
    @Test
    public void loadingGoesOnToTheLogin() {
        // The flag is set true before launch; the back test leaves it at its default.
        new SPManager(RuntimeEnvironment.getApplication()).setFirstLoad(true);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Three seconds of simulated main-looper time covers the delay before login is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** back during the delay leaves the app: nothing opens later, and the first launch is not used up */
    @Test
    public void backDuringTheDelayOpensNothing() {
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        loading.get().onBackPressed();
        loading.pause().stop().destroy(); // as the system ends the finished screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A null next activity means the delayed start did not run after the screen was destroyed.
        assertNull(shadowOf(loading.get()).getNextStartedActivity());
        assertFalse(new SPManager(RuntimeEnvironment.getApplication()).isFirstLoad());
    }
}
