package com.obdevo.chailv.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.obdevo.chailv.TestSupport;

import stubserver.UserRoutes;

/** The seed's user (or, as the boss, its approver) logged in through the login screen. */
public final class ToolkitLogin {
    private ToolkitLogin() {
    }

    public static void login(boolean boss) throws Exception {
        TestSupport.login(boss ? UserRoutes.APPROVER_USERNAME : UserRoutes.USERNAME);
    }

    /** Clicks the list's row as laid out on the screen. */
    public static void clickRow(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
