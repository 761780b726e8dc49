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
        resetClickGuard();
        StubServer server = StubServer.start(0);
        System.setProperty("chailv.server", server.url());
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric Build/AP4A)");
        return server;
    }

    /** RepeatedlyClickUtils keeps the last click time in a static field: a click of the previous test must not block this one's. */
    public static void resetClickGuard() throws Exception {
        java.lang.reflect.Field last = com.obdevo.chailv.utils.RepeatedlyClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    public static void stopServer(StubServer server) {
        System.clearProperty("chailv.server");
        if (server != null) server.stop();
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
