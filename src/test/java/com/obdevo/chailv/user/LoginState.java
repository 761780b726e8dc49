package com.obdevo.chailv.user;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import stubserver.UserRoutes;

/** Fresh app singletons for each test, and the login state as LoginFragment stores it. */
public final class LoginState {
    private LoginState() {
    }

    /** NetUtils, CacheDB and CityDBHelper keep the Application of the test that made them: drop them. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{NetUtils.class, CacheDB.class, CityDBHelper.class}) {
            Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        }
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    /** The seeded user's tokens from the server (NetUtils.token), as the login gets them. */
    public static JsonObject token() {
        return NetUtils.getInstance(RuntimeEnvironment.getApplication()).token(UserRoutes.USERNAME, UserRoutes.PASSWORD)
                .toBlocking().first();
    }

    /** Stores what a login of the seeded user stores: tokens, user name, user. */
    public static void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtils prefs = PreferenceUtils.getInstance(app);
        prefs.setToken(token());
        prefs.setUsername(UserRoutes.USERNAME);
        prefs.setUserinfo(new Gson().fromJson("{\"userId\":\"" + UserRoutes.USER_ID + "\"}", User.class));
    }
}
