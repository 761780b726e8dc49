package com.obdevo.chailv.toolkit;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import stubserver.UserRoutes;

/** The seed's user (or, as the boss, its approver) logged in through the login screen. */
public final class ToolkitLogin {
    private ToolkitLogin() {
    }

    /** Logs in; mode is the company's local report mode (the seed's is SIGN). */
    public static Company login(String mode, boolean boss) throws Exception {
        TestSupport.login(boss ? UserRoutes.APPROVER_USERNAME : UserRoutes.USERNAME);
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        Company company = prefs.getCurrentCompany();
        if (!"SIGN".equals(mode)) {
            // TODO(issue 24): the seed's company reports by SIGN; the COVID mode's tests still switch it here
            String json = new Gson().toJson(company).replace("\"localReportMode\":\"SIGN\"", "\"localReportMode\":\"" + mode + "\"");
            company = new Gson().fromJson(json, Company.class);
            ArrayList<Company> companies = new ArrayList<>();
            companies.add(company);
            prefs.setCompanies(companies);
        }
        return company;
    }

    /** Lays the list out and clicks its row. */
    public static void clickRow(RecyclerView rv, int position) {
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
    }

    public static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }
}
