package com.obdevo.chailv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import com.obdevo.chailv.TestSupport;

import org.robolectric.Robolectric;

import stubserver.UserRoutes;

/** 张三 signed in on the older login form, and the screens that taps on the older dashboard open. */
public final class OldDashboard {
    private OldDashboard() {
    }

    /** The dashboard that the login opened, as the host starts it. */
    public static Main signIn() {
        Intent next = TestSupport.oldLogin(UserRoutes.USERNAME, UserRoutes.PASSWORD);
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a control that shows with a size on the screen, then starts the screen it opened, as the host does. */
    public static <T extends Activity> T tap(Activity from, int control, Class<T> opens) {
        View view = from.findViewById(control);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the screen out
        assertTrue("not on screen: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(opens, next).setup().get();
    }
}
