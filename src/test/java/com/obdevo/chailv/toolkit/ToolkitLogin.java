package com.obdevo.chailv.toolkit;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import stubserver.ToolkitRoutes;

/** The saved login state as the login stores it (PreferenceUtils), with the stand-in server's company-1. */
public final class ToolkitLogin {
    private ToolkitLogin() {
    }

    /** Logs staff-1 of company-1 in; mode is the company's local report mode (SIGN or COVID). */
    public static Company login(String mode, boolean boss) {
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.setToken(JsonParser.parseString("{\"access_token\":\"token-staff-1\",\"token_type\":\"Bearer\",\"expires_in\":3600}").getAsJsonObject());
        String json = "{\"companyId\":\"" + ToolkitRoutes.COMPANY_ID + "\",\"companyName\":\"示例公司\","
                + "\"staff\":{\"staffId\":\"staff-1\",\"userId\":\"user-staff-1\",\"companyId\":\"" + ToolkitRoutes.COMPANY_ID
                + "\",\"staffUserName\":\"张三\",\"authBoss\":" + boss + "},"
                + "\"companyBasicConfig\":{\"localReportMode\":\"" + mode + "\"},"
                + "\"billingInfoList\":[{\"title\":\"示例公司\",\"taxNumber\":\"91110000000000000X\",\"bankName\":\"示例银行\"}]}";
        Company company = new Gson().fromJson(json, Company.class);
        ArrayList<Company> companies = new ArrayList<>();
        companies.add(company);
        prefs.setCurrentCompanyId(ToolkitRoutes.COMPANY_ID);
        prefs.setCompanies(companies);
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
