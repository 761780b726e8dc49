package com.obdevo.chailv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowPausedLooper;

import stubserver.StubServer;

/** Starts the stand-in server and points the app at it; waits for main-thread results. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-in backend, with the chailv.server setting pointing at it (and the device's http.agent). */
    public static StubServer startServer() throws Exception {
        resetStatics();
        StubServer server = StubServer.start(0);
        System.setProperty("chailv.server", server.url());
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric Build/AP4A)");
        return server;
    }

    /**
     * State the app keeps in statics lives on from one test to the next in this JVM: the shared
     * click guard's last click time (a click of the previous test would block this one's), and
     * EventBus's default bus (screens of earlier tests that never unregistered would get this
     * test's events).
     */
    public static void resetStatics() throws Exception {
        java.lang.reflect.Field last = com.obdevo.chailv.utils.RepeatedlyClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public static void stopServer(StubServer server) {
        settle();
        System.clearProperty("chailv.server");
        if (server != null) server.stop();
    }

    /**
     * Lets the requests still running through xUtils's HttpUtils and NetUtils's clients end, and
     * their answers reach the main thread, while this test's screens and server are still there
     * (else they reach the next test's main looper, and run while the host sets that test up).
     */
    static void settle() {
        try {
            java.lang.reflect.Field xutils = com.lidroid.xutils.HttpUtils.class.getDeclaredField("EXECUTOR");
            xutils.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) xutils.get(null);
            waitMain(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 25_000);
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).idle();
        } catch (ReflectiveOperationException | AssertionError | RuntimeException ignored) {
        }
        try {
            java.lang.reflect.Field instance = com.obdevo.chailv.net.NetUtils.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Object net = instance.get(null);
            if (net == null) return;
            java.util.List<okhttp3.OkHttpClient> clients = new java.util.ArrayList<>();
            for (java.lang.reflect.Field f : net.getClass().getDeclaredFields()) {
                if (f.getType() != okhttp3.OkHttpClient.class) continue;
                f.setAccessible(true);
                if (f.get(net) != null) clients.add((okhttp3.OkHttpClient) f.get(net));
            }
            waitMain(() -> clients.stream().allMatch(c -> c.dispatcher().runningCallsCount() == 0), 5_000);
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).idle();
        } catch (ReflectiveOperationException | AssertionError | RuntimeException ignored) {
        }
        // the program's own background work (data loading's database writes): the host's set-up of
        // the next test clears the running application, which such work would still reach
        try {
            waitMain(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
                    && (t.getKey().getState() == Thread.State.RUNNABLE || t.getKey().getState() == Thread.State.BLOCKED)
                    && java.util.Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.obdevo."))), 10_000);
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).idle();
        } catch (AssertionError | RuntimeException ignored) {
        }
    }

    /**
     * Logs in as a user does, with one of the stand-in's seeded logins: the login form, then data
     * loading until it opens the main screen (which the test starts itself, if it needs it). What
     * is stored (session, user, companies, policies) is what the program stores.
     */
    public static void login(String username) throws Exception {
        org.robolectric.android.controller.ActivityController<com.obdevo.chailv.dataLoading.DataLoadingActivity> loading =
                org.robolectric.Robolectric.buildActivity(com.obdevo.chailv.dataLoading.DataLoadingActivity.class, openLoading(username)).setup();
        untilMain(loading.get());
        shadowOf(loading.get()).getNextStartedActivity();
        loading.pause().stop().destroy();
    }

    /** The login form filled and sent; the data loading screen it opens. */
    public static android.content.Intent openLoading(String username) throws Exception {
        com.obdevo.chailv.user.LoginState.reset();
        com.obdevo.chailv.user.activity.LoginActivity login = org.robolectric.Robolectric.buildActivity(com.obdevo.chailv.user.activity.LoginActivity.class).setup().get();
        ((android.widget.TextView) login.findViewById(com.obdevo.chailv.R.id.et_login_username)).setText(username);
        ((android.widget.TextView) login.findViewById(com.obdevo.chailv.R.id.et_login_password)).setText(stubserver.UserRoutes.PASSWORD);
        // a user pauses before the login (a second login of a test would come within the click guard's time)
        java.lang.reflect.Field last = com.obdevo.chailv.utils.RepeatedlyClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        login.findViewById(com.obdevo.chailv.R.id.btn_login).performClick();
        // the seed offers an update: the login screen opens the update screen too, which the user leaves
        android.content.Intent[] next = new android.content.Intent[1];
        waitMain(() -> {
            for (android.content.Intent i; next[0] == null && (i = shadowOf(login).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(com.obdevo.chailv.dataLoading.DataLoadingActivity.class.getName())) next[0] = i;
            }
            return next[0] != null;
        }, 10_000);
        return next[0];
    }

    /** The older dashboard's login form (user/login/LoginActivity, as loadpage opens it) filled and sent; the screen it opens. */
    public static android.content.Intent oldLogin(String account, String password) {
        com.obdevo.chailv.user.login.LoginActivity login = org.robolectric.Robolectric.buildActivity(com.obdevo.chailv.user.login.LoginActivity.class).setup().get();
        ((android.widget.TextView) login.findViewById(com.obdevo.chailv.R.id.et_login_account)).setText(account);
        ((android.widget.TextView) login.findViewById(com.obdevo.chailv.R.id.et_login_pass)).setText(password);
        while (shadowOf(login).getNextStartedActivity() != null) ; // the screens started before (the host keeps one queue)
        login.findViewById(com.obdevo.chailv.R.id.btn_login_confirm).performClick();
        waitMain(() -> shadowOf(login).peekNextStartedActivity() != null, 10_000);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Data loading until it opens the main screen; the city database is filled by the InitService it starts (the host runs it). */
    public static void untilMain(com.obdevo.chailv.dataLoading.DataLoadingActivity loading) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        waitMain(() -> {
            android.content.Intent service = shadowOf(app).getNextStartedService();
            if (service != null && com.obdevo.chailv.service.InitService.class.getName().equals(service.getComponent().getClassName()))
                org.robolectric.Robolectric.buildService(com.obdevo.chailv.service.InitService.class, service).create().startCommand(0, 1);
            return shadowOf(loading).peekNextStartedActivity() != null;
        }, 30_000);
    }

    /** Lets the main looper run until the condition holds (background threads keep working). */
    public static void waitMain(BooleanSupplier done, long timeoutMs) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            main.poll(50);
            main.idle();
        }
        assertTrue("not done within " + timeoutMs + " ms", done.getAsBoolean());
    }
}
