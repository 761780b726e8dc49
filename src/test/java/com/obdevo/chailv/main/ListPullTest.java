/*
 * Checks that dragging the applications list down on the replacement main screen makes only the
 * refresh layout around that list refresh. The test opens the screen and taps the apply button. It
 * waits until the list has rows and nothing in the window is refreshing, then sends a down, move
 * and up gesture through the decor view. turning walks a view tree and collects the resource entry
 * names of the SwipeRefreshLayouts that are refreshing. The assertion expects exactly one name
 * inside the list's enclosing layout.
 */
package com.obdevo.chailv.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.main.activity.MainReplaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListPullTest extends HomeServerSetup {

    /** The ids of the refresh layouts under root that turn. */
    private static List<String> turning(View root) {
        List<String> ids = new ArrayList<>();
        // Each node is checked before its children, so names come out in pre-order, with a parent
        // ahead of its descendants.
        if (root instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) root).isRefreshing()) {
            ids.add(root.getResources().getResourceEntryName(root.getId()));
        }
        // The instanceof test runs on every pass, so a leaf view runs zero iterations and adds
        // nothing.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ids.addAll(turning(((ViewGroup) root).getChildAt(i)));
        }
        return ids;
    }

    @Test
    public void pullingTheApplicationListTurnsOnlyItsOwnRefreshLayout() throws Exception {
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        HomeTestSupport.tap(main.findViewById(R.id.btn_apply));
        View list = main.findViewById(R.id.rv_common_list);
        // Waiting for an empty result as well means the spinner of the first load has stopped, so
        // any refresh seen later comes from the pull.
        TestSupport.waitMain(() -> ((ViewGroup) list).getChildCount() > 0 && turning(main.getWindow().getDecorView()).isEmpty(), 10_000);

        // a finger drags the list's first row down and lifts
        View root = main.getWindow().getDecorView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The touch starts at the list's horizontal centre, 20 px below its top edge, which is
        // inside the first row.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 16 ms apart, each 30 px lower, drag the finger 600 px in 320 ms. The looper
        // advances before each move so that frame-timed handlers run between events. The up event
        // at t + 340 lifts at y + 600, where the last move ended (20 × 30).
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 340, MotionEvent.ACTION_UP, x, y + 600, 0));
        shadowOf(Looper.getMainLooper()).idle();

        View page = list;
        // Climbs from the list through its parents to the first view with id refresh_layout, so
        // turning(page) only sees that layout and what it contains.
        while (page.getId() != R.id.refresh_layout) { // the one ApplyListFragment looks up, around the others
            page = (View) page.getParent();
        }
        List<String> own = new ArrayList<>();
        own.add("refresh_layout");
        assertEquals(own, turning(page));
    }
}
