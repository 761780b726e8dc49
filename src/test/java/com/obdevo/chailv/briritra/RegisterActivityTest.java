/*
 * Drives the registration screen under Robolectric against a StubServer that is started before
 * each test and stopped after it. The register helper fills the name field and both password
 * fields, then clicks the register button. Each test then polls the main looper for the outcome. A
 * new name must finish the screen, appear in OldestRoutes.USERS and be saved as the username
 * preference. A name already in use must raise a toast and leave the screen open.
 */
package com.obdevo.chailv.briritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.briritra.main.RegisterActivity;
import com.briritra.util.SharedPreferencesUtil;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.OldestRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /**
     * Puts the same text in the password and confirm fields and makes the click before returning,
     * so callers only wait for and inspect the outcome.
     */
    private RegisterActivity register(String name, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_edit_username)).setText(name);
        ((EditText) activity.findViewById(R.id.register_edit_psd)).setText(password);
        ((EditText) activity.findViewById(R.id.register_edit_com_psd)).setText(password);
        activity.findViewById(R.id.register_button_register).performClick();
        return activity;
    }

    @Test
    public void registersANewUser() {
        RegisterActivity activity = register("lisi_01", "secret99");
        // Finishing the activity is the success signal; waitMain polls it for at most 10 000 ms
        // before the stored user and saved preference are checked.
        TestSupport.waitMain(activity::isFinishing, 10_000);
        assertTrue(OldestRoutes.USERS.contains("lisi_01"));
        assertEquals("lisi_01", SharedPreferencesUtil.getParam(activity, "username", ""));
    }

    @Test
    public void refusesATakenName() {
        RegisterActivity activity = register("zhangsan", "secret99");
        // A refused name keeps the screen open, so the wait is on the latest toast's text rather
        // than on finishing, and finishing is then checked to be false.
        TestSupport.waitMain(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(activity.isFinishing());
    }
}
