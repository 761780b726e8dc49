package com.obdevo.chailv.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.toolkit.activity.ToolkitActivity;

import org.robolectric.Robolectric;

import stubserver.UserRoutes;

/** The seed's user (or, as the boss, its approver) logged in through the login screen. */
public final class ToolkitLogin {
    private ToolkitLogin() {
    }

    public static void login(boolean boss) throws Exception {
        TestSupport.login(boss ? UserRoutes.APPROVER_USERNAME : UserRoutes.USERNAME);
    }

    /** The tool grid as the home page's 工具箱 opens it, its tile {@code name} tapped: the screen it starts. */
    public static Activity tool(String name) {
        ToolkitActivity grid = Robolectric.buildActivity(ToolkitActivity.class).setup().get();
        RecyclerView rv = grid.findViewById(R.id.rv_toolkit);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tile = rv.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.tv_toolkit_name)).getText().toString())) {
                tile.performClick();
                return next(grid);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The screen that {@code from} started last, started as the system would. */
    public static Activity next(Activity from) {
        return next(from, shadowOf(from).getNextStartedActivity());
    }

    public static Activity next(Activity from, Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the list's row as laid out on the screen. */
    public static void clickRow(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
