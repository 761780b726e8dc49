package com.obdevo.chailv.main;

import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import stubserver.HomeRoutes;
import stubserver.UserRoutes;

/** The seeded user logged in through the login screen and data loading. */
public final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /** The seeded user logged in through the login, with its companies. */
    public static PreferenceUtils login() throws Exception {
        HomeRoutes.reset();
        TestSupport.login(UserRoutes.USERNAME);
        return PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
    }
}
