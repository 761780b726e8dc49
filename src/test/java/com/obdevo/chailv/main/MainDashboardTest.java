package com.obdevo.chailv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.user.login.InsertMessage;
import com.obdevo.chailv.user.register.RegisterByEmail;
import com.obdevo.chailv.utils.SPManager;
import com.lidroid.xutils.util.PreferencesCookieStore;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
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

    /** a user registered on the older register page and logged in (the login answer's handler) stays logged in on the dashboard */
    @Test
    public void dashboardShowsTheSignedInUser() throws Exception {
        LoginActivity register = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterByEmail page = new RegisterByEmail();
        Bundle args = new Bundle();
        args.putString("USER_NAME", "new@travel.example");
        page.setArguments(args);
        register.getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, page).commitNow();
        ((EditText) register.findViewById(R.id.et_register_email_password)).setText("Travel2027");
        register.findViewById(R.id.btn_register_email_comfirm).performClick();
        TestSupport.waitMain(register::isFinishing, 10_000);
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        String userId = null;
        for (Cookie c : new PreferencesCookieStore(RuntimeEnvironment.getApplication()).getCookies()) if (c.getName().equals("userId")) userId = c.getValue();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        JSONObject answer = new JSONObject("{\"rc\":0,\"data\":{\"userInfo\":{\"userId\":\"" + userId + "\",\"userAccount\":\"new@travel.example\",\"userName\":\"赵六\"}}}");
        new InsertMessage(login, new Handler(Looper.getMainLooper())).executeOnExecutor(Runnable::run, answer);
        assertEquals(Main.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("赵六", ((TextView) main.findViewById(R.id.tv_main_username)).getText().toString());
        assertNotNull(new SPManager(RuntimeEnvironment.getApplication()).getUserInfo());
    }
}
