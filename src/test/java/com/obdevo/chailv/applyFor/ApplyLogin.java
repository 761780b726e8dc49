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
