package com.obdevo.chailv.applyFor;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApplyRoutes;
import stubserver.UserRoutes;

/** The saved login state as the login and data loading store it, in the company that ApplyRoutes seeds. */
public final class ApplyLogin {
    private ApplyLogin() {
    }

    /** Logs in through the login screen as the seed's applicant (ApplyRoutes.STAFF_ID) or approver (APPROVER_ID). */
    public static Company login(String staffId) throws Exception {
        Thread.sleep(RepeatedlyClickUtils.DELAY + 10);
        TestSupport.login(ApplyRoutes.APPROVER_ID.equals(staffId) ? UserRoutes.APPROVER_USERNAME : UserRoutes.USERNAME);
        return PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getCurrentCompany();
    }

    /** Taps a view once the app's guard against double taps (RepeatedlyClickUtils, 450 ms) lets it through. */
    public static void tap(View view) {
        try {
            Thread.sleep(RepeatedlyClickUtils.DELAY + 10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** The shown view under root whose text (or description) is this, e.g. a toolbar's menu item. */
    public static View shown(View root, String text) {
        CharSequence own = root instanceof android.widget.TextView ? ((android.widget.TextView) root).getText() : root.getContentDescription();
        if (root.isShown() && own != null && text.contentEquals(own)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen of this type that the app started from this one, started as the host would (other screens it started are passed by). */
    public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        android.content.Intent[] found = new android.content.Intent[1];
        TestSupport.waitMain(() -> {
            android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) found[0] = intent;
            return found[0] != null;
        }, 10_000);
        return org.robolectric.Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Waits until the view under root shows this text, the frames drawn as time passes (lists lay out their rows then). */
    public static View waitShown(View root, String text) {
        View[] found = new View[1];
        TestSupport.waitMain(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return (found[0] = shown(root, text)) != null;
        }, 10_000);
        return found[0];
    }

    /** The list's row at this position once the frames drawn as time passes have laid it out. */
    public static View row(RecyclerView list, int position) {
        TestSupport.waitMain(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return list.findViewHolderForAdapterPosition(position) != null;
        }, 10_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the shown control with this text or word (or the row holding it), once it shows. */
    public static void press(View root, String text) {
        View view = waitShown(root, text);
        while (!view.isClickable() && !view.hasOnClickListeners()) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                // a row of a ListView is tapped as the list's item
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The screen's views. */
    public static View screen(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The views of the shown dialog that holds this text. */
    public static View dialogWith(String text) {
        View[] found = new View[1];
        TestSupport.waitMain(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && shown(dialog.getWindow().getDecorView(), text) != null) found[0] = dialog.getWindow().getDecorView();
            }
            return found[0] != null;
        }, 10_000);
        return found[0];
    }

    /** The shown input under root with this hint. */
    public static android.widget.TextView hinted(View root, String hint) {
        if (root.isShown() && root instanceof android.widget.TextView && ((android.widget.TextView) root).getHint() != null
                && hint.contentEquals(((android.widget.TextView) root).getHint())) {
            return (android.widget.TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            android.widget.TextView found = hinted(((ViewGroup) root).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The approver's decision on an opened document: the menu's round button by its word, then 同意 or 拒绝, the opinion typed, 确定. */
    public static void decide(android.app.Activity detail, String menuWord, String decision, String opinion) {
        press(screen(detail), menuWord);
        press(screen(detail), decision);
        View dialog = dialogWith("确定");
        hinted(dialog, "审批意见").setText(opinion);
        press(dialog, "确定");
    }

    /** Presses the positive button of the dialog shown last (a platform or a support AlertDialog). */
    public static void confirm() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** The list's own adapter (a LoadMoreRecyclerView wraps it to show its empty row). */
    @SuppressWarnings("unchecked")
    public static <A extends RecyclerView.Adapter> A adapter(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        try {
            java.lang.reflect.Field inner = adapter.getClass().getDeclaredField("inner");
            inner.setAccessible(true);
            return (A) inner.get(adapter);
        } catch (ReflectiveOperationException e) {
            return (A) adapter;
        }
    }

    /** The RecyclerViews with this id under root, in layout order. */
    public static ArrayList<RecyclerView> lists(View root, int id) {
        ArrayList<RecyclerView> found = new ArrayList<>();
        if (root instanceof RecyclerView && root.getId() == id) {
            found.add((RecyclerView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
