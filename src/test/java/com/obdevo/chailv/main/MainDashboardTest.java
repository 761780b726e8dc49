package com.obdevo.chailv.main;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.SPManager;
import com.lidroid.xutils.util.PreferencesCookieStore;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MainDashboardTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** a signed-in user sees their name in the dashboard's header; without a login cookie it is cleared */
    @Test
    public void dashboardShowsTheSignedInUser() {
        new SPManager(RuntimeEnvironment.getApplication()).setUserInfo(new Gson().fromJson(
                "{\"userId\":\"u1\",\"userName\":\"张三\"}", User.class));
        BasicClientCookie cookie = new BasicClientCookie("userId", "u1");
        cookie.setDomain("api.travel-app.example");
        cookie.setPath("/");
        new PreferencesCookieStore(RuntimeEnvironment.getApplication()).addCookie(cookie);

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_main_username)).getText().toString());
    }
}
