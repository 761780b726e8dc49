/*
 * Covers registration, its refusals, and the password reset reached from account settings. Each
 * runs against a StubServer started before the test, with LoginState.reset clearing singletons and
 * preferences. The register form is put into the login activity's layout_replace container in
 * place of the login form. Registering returns to LoginFragment with the phone filled in, and
 * logging in there goes on through DataLoadingActivity to MainReplaceActivity. PINs are read back
 * with UserRoutes.pinOf, and screens that run a PIN countdown are destroyed at the end of their
 * test.
 */
package com.obdevo.chailv.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.dataLoading.DataLoadingActivity;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.user.fragment.LoginFragment;
import com.obdevo.chailv.user.register.RegisterFragment;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        LoginState.reset();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    private static void type(LoginActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** the register page as the left-out login form's 注册 shows it (no screen of the build has that link) */
    private static void register(LoginActivity login) {
        // commitNow swaps the fragment in synchronously, in the same container the login form
        // occupies.
        login.getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, new RegisterFragment()).commitNow();
    }

    @Test
    public void registeredPhoneUserLogsInWithoutACompany() throws Exception {
        String phone = "13900001111";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        register(login);
        TestSupport.waitMain(() -> login.findViewById(R.id.et_register_username) != null, 5_000);
        type(login, R.id.et_register_username, phone);
        login.findViewById(R.id.btn_register_pin).performClick();
        // The PIN request is answered by the pincode_sent toast; only after that is
        // UserRoutes.pinOf asked for this phone's code.
        TestSupport.waitMain(() -> login.getString(R.string.pincode_sent).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        type(login, R.id.et_register_pin, UserRoutes.pinOf(phone));
        type(login, R.id.et_register_password, "NewUser2026");
        login.findViewById(R.id.btn_register_submit).performClick();

        // btn_login exists only once the login form has replaced the register form, which is how
        // the end of registration is detected.
        TestSupport.waitMain(() -> login.findViewById(R.id.btn_login) != null, 10_000);
        assertEquals(login.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.layout_replace) instanceof LoginFragment);
        assertEquals(phone, ((TextView) login.findViewById(R.id.et_login_username)).getText().toString());

        type(login, R.id.et_login_password, "NewUser2026");
        // Real time is slept just past RepeatedlyClickUtils.DELAY after the submit click, so the
        // login click does not fall within that interval of it.
        Thread.sleep(RepeatedlyClickUtils.DELAY + 10);
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitMain(() -> shadowOf(login).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DataLoadingActivity.class.getName(), next.getComponent().getClassName());

        // the new user belongs to no company yet: his list of companies is empty, and data loading goes on to the main screen
        DataLoadingActivity loading = Robolectric.buildActivity(DataLoadingActivity.class, next).setup().get();
        // untilMain runs the data loading screen's work before its next started activity is read.
        TestSupport.untilMain(loading);
        assertEquals(MainReplaceActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        // Reaching the main screen must follow a request for the user's companies.
        assertTrue(server.requests().contains("GET /api.travel.example/rest/company"));
    }

    @Test
    public void anExistingPhoneAndABadPasswordAreToldTheUser() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        register(login);
        TestSupport.waitMain(() -> login.findViewById(R.id.et_register_username) != null, 5_000);
        type(login, R.id.et_register_username, UserRoutes.USERNAME);
        login.findViewById(R.id.btn_register_pin).performClick();
        // The seeded user name is already taken, so asking for a PIN must end in the
        // message_username_already_exist toast.
        TestSupport.waitMain(() -> login.getString(R.string.message_username_already_exist).equals(ShadowToast.getTextOfLatestToast()), 10_000);

        type(login, R.id.et_register_pin, "123456");
        type(login, R.id.et_register_password, "short");
        // A password of "short" is refused at once; the toast is checked straight after the click,
        // with no wait.
        login.findViewById(R.id.btn_register_submit).performClick();
        assertEquals(login.getString(R.string.message_password_error), ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy(); // ends the PIN countdown
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        // LoginState.logIn stores the seeded user's tokens, name and user id, so the settings
        // fragment hosted by SessionTest.Host can load the account.
        LoginState.logIn();
        SessionTest.Host settings = Robolectric.buildActivity(SessionTest.Host.class).setup().get();
        TextView phone = settings.findViewById(R.id.et_account_setting_phone);
        TestSupport.waitMain(() -> UserRoutes.USERNAME.equals(phone.getText().toString()), 10_000);
        settings.findViewById(R.id.tv_account_setting_reset).performClick();
        // Tapping reset starts LoginActivity, built here from that intent, with the user name
        // already in the register field.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity reset = screen.get();
        assertEquals(UserRoutes.USERNAME, ((TextView) reset.findViewById(R.id.et_register_username)).getText().toString());
        reset.findViewById(R.id.btn_register_pin).performClick();
        // The wait holds until the server has issued a PIN for the user name.
        TestSupport.waitMain(() -> UserRoutes.pinOf(UserRoutes.USERNAME) != null, 10_000);
        type(reset, R.id.et_register_pin, UserRoutes.pinOf(UserRoutes.USERNAME));
        type(reset, R.id.et_register_password, "Changed2027");
        reset.findViewById(R.id.btn_register_submit).performClick();

        TestSupport.waitMain(reset::isFinishing, 10_000);
        screen.pause().stop().destroy(); // as the finished screen is, which ends its PIN countdown
        // After the reset, a token request with the new password must return an access token and
        // one with the old password must fail. The blocking call rethrows that failure, which is
        // caught as RuntimeException.
        NetUtils net = NetUtils.getInstance(reset);
        assertNotNull(net.token(UserRoutes.USERNAME, "Changed2027").toBlocking().first().get("access_token"));
        try {
            net.token(UserRoutes.USERNAME, UserRoutes.PASSWORD).toBlocking().first();
            fail("the old password still works");
        } catch (RuntimeException expected) {
        }
    }
}
