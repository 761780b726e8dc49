package com.obdevo.chailv.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.user.LoginState;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import stubserver.HomeRoutes;
import stubserver.StubServer;

/** The seeded user logged in as the login stores it (LoginState), with the user's two companies. */
public final class HomeTestSupport {
    public static final String COMPANIES = "[{\"companyId\":\"company-1\",\"companyName\":\"示例公司\",\"companyBasicConfig\":{},"
            + "\"staff\":{\"staffId\":\"staff-1\",\"companyId\":\"company-1\",\"staffUserName\":\"张三\",\"staffUserDepartment\":\"研发部\",\"staffUserPhone\":\"13800000001\",\"staffUserEmail\":\"zhangsan@example.com\","
            + "\"bankCardList\":[{\"bankName\":\"工商银行\",\"number\":\"6222000000000001\",\"type\":0}]}},"
            + "{\"companyId\":\"company-2\",\"companyName\":\"第二公司\",\"companyBasicConfig\":{},"
            + "\"staff\":{\"staffId\":\"staff-9\",\"companyId\":\"company-2\",\"staffUserName\":\"张三丰\"}}]";

    private HomeTestSupport() {
    }

    public static PreferenceUtils login(StubServer server, boolean withCompanies) throws Exception {
        HomeRoutes.reset();
        LoginState.reset();
        LoginState.logIn();
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstUse(false);
        prefs.setUpdateShowed(true);
        User user = new Gson().fromJson("{\"userId\":\"u1\",\"nickname\":\"小张\",\"userName\":\"13800000001\"}", User.class);
        prefs.setUserinfo(user);
        ArrayList<Company> companies = withCompanies ? new Gson().fromJson(COMPANIES, new TypeToken<ArrayList<Company>>() {
        }.getType()) : null;
        prefs.setCompanies(companies);
        // the user's two companies (rest/company, the login part's endpoint) as this test needs them
        server.onFirst("GET", "/api\\.travel\\.example/rest/company", req -> StubServer.raw(200, "{\"rc\":0,\"data\":" + (withCompanies ? COMPANIES : "[]") + "}"));
        return prefs;
    }
}
