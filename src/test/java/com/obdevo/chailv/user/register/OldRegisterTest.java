package com.obdevo.chailv.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.Main;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.user.login.InsertMessage;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserRoutes;

/** The older register pages, hosted in LoginActivity as their "previous step" button expects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OldRegisterTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    private LoginActivity host(Fragment page, String userName) {
        Bundle args = new Bundle();
        args.putString("USER_NAME", userName);
        page.setArguments(args);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, page).commitNow();
        return login;
    }

    @Test
    public void registersByEmailThenReturnsToLogin() {
        LoginActivity login = host(new RegisterByEmail(), "new@travel.example");
        ((EditText) login.findViewById(R.id.et_register_email_password)).setText("Travel2027");
        login.findViewById(R.id.btn_register_email_comfirm).performClick();

        TestSupport.waitMain(login::isFinishing, 10_000);
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("new@travel.example", new SPManager(RuntimeEnvironment.getApplication()).getUserAccount());
    }

    @Test
    public void aTakenAccountIsRefused() {
        LoginActivity login = host(new RegisterByEmail(), UserRoutes.EMAIL);
        ((EditText) login.findViewById(R.id.et_register_email_password)).setText("Travel2027");
        login.findViewById(R.id.btn_register_email_comfirm).performClick();
        TestSupport.waitMain(() -> login.getString(R.string.server_code_2003).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(login.isFinishing());
    }

    @Test
    public void registersByPhoneWithTheSmsCode() {
        RegisterByPhone page = new RegisterByPhone();
        LoginActivity login = host(page, "13900000001");
        page.setPhoneNum("13900000001");
        TestSupport.waitMain(() -> UserRoutes.pinOf("13900000001") != null, 10_000);
        ((EditText) login.findViewById(R.id.et_register_authcode)).setText(UserRoutes.pinOf("13900000001"));
        ((EditText) login.findViewById(R.id.et_register_phone_password)).setText("Travel2027");
        login.findViewById(R.id.btn_register_phone_confirm).performClick();

        TestSupport.waitMain(login::isFinishing, 10_000);
        assertEquals("13900000001", new SPManager(RuntimeEnvironment.getApplication()).getUserAccount());
    }

    /** a user registered here logs in without a name: the profile page opens, and the name saved there opens Main */
    @Test
    public void aLoginWithoutANameFinishesTheProfile() throws Exception {
        LoginActivity register = host(new RegisterByEmail(), "new@travel.example");
        ((EditText) register.findViewById(R.id.et_register_email_password)).setText("Travel2027");
        register.findViewById(R.id.btn_register_email_comfirm).performClick();
        TestSupport.waitMain(register::isFinishing, 10_000);
        String userId = null;
        for (Cookie c : new PreferencesCookieStore(RuntimeEnvironment.getApplication()).getCookies()) if (c.getName().equals("userId")) userId = c.getValue();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        JSONObject answer = new JSONObject("{\"rc\":0,\"data\":{\"userInfo\":{\"userId\":\"" + userId + "\",\"userAccount\":\"new@travel.example\"}}}");
        new InsertMessage(login, new Handler(Looper.getMainLooper())).executeOnExecutor(Runnable::run, answer);

        RegisterSuccess profile = Robolectric.buildActivity(RegisterSuccess.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) profile.findViewById(R.id.et_personal_name)).setText("赵六");
        profile.findViewById(R.id.btn_personal_center_confirm).performClick();

        TestSupport.waitMain(profile::isFinishing, 10_000);
        assertEquals(Main.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        User saved = new SPManager(RuntimeEnvironment.getApplication()).getUserInfo();
        assertEquals("赵六", saved.getUserName());
        assertEquals("new@travel.example", saved.getUserEmail());
    }
}
