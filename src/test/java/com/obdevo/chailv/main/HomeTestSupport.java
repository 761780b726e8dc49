package com.obdevo.chailv.main;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.user.LoginState;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import stubserver.HomeRoutes;
import stubserver.StubServer;

/** The saved login state as the login stores it: token, user, the user's two companies. */
public final class HomeTestSupport {
    public static final String COMPANIES = "[{\"companyId\":\"company-1\",\"companyName\":\"示例公司\",\"companyBasicConfig\":{},"
            + "\"staff\":{\"staffId\":\"staff-1\",\"companyId\":\"company-1\",\"staffUserName\":\"张三\",\"staffUserPhone\":\"13800000001\",\"bankCardList\":[]}},"
            + "{\"companyId\":\"company-2\",\"companyName\":\"第二公司\",\"companyBasicConfig\":{},"
            + "\"staff\":{\"staffId\":\"staff-9\",\"companyId\":\"company-2\",\"staffUserName\":\"张三丰\"}}]";

    private HomeTestSupport() {
    }

    public static PreferenceUtils login(StubServer server, boolean withCompanies) throws Exception {
        HomeRoutes.reset();
        java.lang.reflect.Field cache = CacheDB.class.getDeclaredField("INSTANCE");
        cache.setAccessible(true);
        if (cache.get(null) != null) ((CacheDB) cache.get(null)).close();
        cache.set(null, null);
        LoginState.reset();
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.clear();
        prefs.setFirstUse(false);
        prefs.setUpdateShowed(true);
        prefs.setToken(LoginState.token()); // a real session of the seeded user: issue 5's endpoints check it
        User user = new Gson().fromJson("{\"userId\":\"user-1\",\"nickname\":\"小张\",\"userName\":\"13800000001\"}", User.class);
        prefs.setUserinfo(user);
        ArrayList<Company> companies = withCompanies ? new Gson().fromJson(COMPANIES, new TypeToken<ArrayList<Company>>() {
        }.getType()) : null;
        prefs.setCompanies(companies);
        // the user's two companies (rest/company, the login part's endpoint) as this test needs them
        server.onFirst("GET", "/api\\.travel\\.example/rest/company", req -> StubServer.raw(200, "{\"rc\":0,\"data\":" + (withCompanies ? COMPANIES : "[]") + "}"));
        return prefs;
    }
}
