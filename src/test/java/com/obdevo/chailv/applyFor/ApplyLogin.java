package com.obdevo.chailv.applyFor;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApplyRoutes;

/** The saved login state as the login and data loading store it, in the company that ApplyRoutes seeds. */
public final class ApplyLogin {
    private ApplyLogin() {
    }

    /** Logs in as staffId (the applicant or the approver) of the seeded company. */
    public static Company login(String staffId, boolean newApproval) {
        Gson gson = new Gson();
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        JsonObject token = new JsonObject();
        token.addProperty("access_token", "token-" + staffId);
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", 7200);
        prefs.setToken(token);
        prefs.setUserinfo(gson.fromJson("{\"userId\":\"" + ApplyRoutes.USER_ID + "\"}", User.class));
        Company company = gson.fromJson("{\"companyId\":\"" + ApplyRoutes.COMPANY_ID + "\",\"companyName\":\"示例科技\","
                + "\"newApprovalUsable\":" + newApproval + ",\"staff\":{\"staffId\":\"" + staffId + "\",\"companyId\":\""
                + ApplyRoutes.COMPANY_ID + "\",\"staffUserName\":\"张三\",\"authApproval\":true},"
                + "\"companyBasicConfig\":{\"allowBatchApproval\":true,\"reimburseSubmit\":true}}", Company.class);
        ArrayList<Company> companies = new ArrayList<>();
        companies.add(company);
        prefs.setCompanies(companies);
        prefs.setCurrentCompanyId(company.getCompanyId());
        return company;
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
