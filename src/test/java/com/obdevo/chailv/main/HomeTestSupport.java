package com.obdevo.chailv.main;

import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import stubserver.HomeRoutes;
import stubserver.StubServer;
import stubserver.UserRoutes;

/** The seeded user logged in through the login screen and data loading. */
public final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /** The seeded user logged in through the login (with its companies), or with none where a test needs a user without a company. */
    public static PreferenceUtils login(StubServer server, boolean withCompanies) throws Exception {
        HomeRoutes.reset();
        TestSupport.login(UserRoutes.USERNAME);
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        if (!withCompanies) {
            prefs.setCompanies(null);
            server.onFirst("GET", "/api\\.travel\\.example/rest/company", req -> StubServer.raw(200, "{\"rc\":0,\"data\":[]}"));
        }
        return prefs;
    }
}
