/*
 * Drives the older register flow of LoginActivity under Robolectric against a StubServer that is
 * started before each test and stopped after it. The register helper types an account into the
 * login form and presses 注册; each test then fills the e-mail or phone fields and checks which
 * activity starts next and what SPManager keeps. A taken e-mail must give the server_code_2003
 * toast and leave the activity open, and 上一步 must bring back the login form with the same account.
 * The last test carries a new user on into RegisterSuccess and then Main.
 */
package com.obdevo.chailv.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.Main;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.user.login.LoginActivity;
import com.obdevo.chailv.utils.SPManager;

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

/** The older register pages, opened by the older login form's 注册 for the typed e-mail or phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OldRegisterTest {
    /**
     * A fresh server for each test, made in start and closed in stop, so the accounts one test
     * registers do not carry over to the next.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** the older login form with the account typed, and its 注册 */
    private LoginActivity register(String account) {
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        // The register fields are then read through this same LoginActivity, because they are
        // found in its own view tree.
        login.findViewById(R.id.btn_login_register).performClick();
        return login;
    }

    @Test
    public void registersByEmailThenReturnsToLogin() {
        LoginActivity login = register("new@travel.example");
        ((EditText) login.findViewById(R.id.et_register_email_password)).setText("Travel2027");
        login.findViewById(R.id.btn_register_email_comfirm).performClick();

        // The server answers asynchronously, so the test waits, with a 10_000 ms limit, until the
        // activity is finishing before it reads what was started.
        TestSupport.waitMain(login::isFinishing, 10_000);
        // A successful e-mail registration starts a new LoginActivity and leaves the account in
        // SPManager.
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("new@travel.example", new SPManager(RuntimeEnvironment.getApplication()).getUserAccount());
    }

    @Test
    public void aTakenAccountIsRefused() {
        LoginActivity login = register(UserRoutes.EMAIL);
        ((EditText) login.findViewById(R.id.et_register_email_password)).setText("Travel2027");
        login.findViewById(R.id.btn_register_email_comfirm).performClick();
        // Refusal shows only as the toast, so the wait ends when the latest toast has the
        // server_code_2003 text.
        TestSupport.waitMain(() -> login.getString(R.string.server_code_2003).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(login.isFinishing());

        // 上一步 comes back to the form with the account
        login.findViewById(R.id.btn_register_email_up).performClick();
        // isShown is true only when the view and all its ancestors are visible, so this proves the
        // login form is back in view.
        assertTrue(login.findViewById(R.id.btn_login_confirm).isShown());
        assertEquals(UserRoutes.EMAIL, ((EditText) login.findViewById(R.id.et_login_account)).getText().toString());
    }

    @Test
    public void registersByPhoneWithTheSmsCode() {
        LoginActivity login = register("13900000001");
        // Once a PIN for the number appears in UserRoutes, the test types it as the SMS code.
        TestSupport.waitMain(() -> UserRoutes.pinOf("13900000001") != null, 10_000);
        ((EditText) login.findViewById(R.id.et_register_authcode)).setText(UserRoutes.pinOf("13900000001"));
        ((EditText) login.findViewById(R.id.et_register_phone_password)).setText("Travel2027");
        login.findViewById(R.id.btn_register_phone_confirm).performClick();

        TestSupport.waitMain(login::isFinishing, 10_000);
        assertEquals("13900000001", new SPManager(RuntimeEnvironment.getApplication()).getUserAccount());
    }

    /** a picture on the clipboard (an item without text) doesn't stop the phone page */
    @Test
    public void aClipboardWithoutTextOpensThePhonePage() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Set before register() so the clip without text is already there when the phone page
        // opens.
        clipboard.setPrimaryClip(ClipData.newRawUri("picture", Uri.parse("content://media/external/images/media/1")));
        LoginActivity login = register("13900000001");
        assertTrue(login.findViewById(R.id.btn_register_phone_confirm).isShown());
    }

    /** a user registered here logs in without a name: the profile page opens, and the name saved there opens Main */
    @Test
    public void aLoginWithoutANameFinishesTheProfile() {
        LoginActivity register = register("new@travel.example");
        ((EditText) register.findViewById(R.id.et_register_email_password)).setText("Travel2027");
        register.findViewById(R.id.btn_register_email_comfirm).performClick();
        TestSupport.waitMain(register::isFinishing, 10_000);

        // The Intent from TestSupport.oldLogin starts RegisterSuccess directly.
        Intent next = TestSupport.oldLogin("new@travel.example", "Travel2027");
        RegisterSuccess profile = Robolectric.buildActivity(RegisterSuccess.class, next).setup().get();
        ((EditText) profile.findViewById(R.id.et_personal_name)).setText("赵六");
        profile.findViewById(R.id.btn_personal_center_confirm).performClick();

        TestSupport.waitMain(profile::isFinishing, 10_000);
        // Saving the name starts Main, and the stored User holds the new name together with the
        // registered e-mail.
        assertEquals(Main.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        User saved = new SPManager(RuntimeEnvironment.getApplication()).getUserInfo();
        assertEquals("赵六", saved.getUserName());
        assertEquals("new@travel.example", saved.getUserEmail());
    }
}
