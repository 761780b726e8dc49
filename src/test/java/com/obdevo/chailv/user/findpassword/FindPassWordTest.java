/*
 * Walks the find-password screen from the number passed as "sms_tag", through the SMS code, to a
 * new password. It also checks what happens when the number is unknown. Each step's views are
 * awaited because they appear only after the previous step's request. The code is read back from
 * UserRoutes.pinOf once the server has issued it.
 */
package com.obdevo.chailv.user.findpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class FindPassWordTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() {
        Intent intent = new Intent().putExtra("sms_tag", UserRoutes.USERNAME);
        FindPassWord screen = Robolectric.buildActivity(FindPassWord.class, intent).setup().get();
        // The next button may not exist yet when setup returns, so it is awaited before the tap.
        TestSupport.waitMain(() -> screen.findViewById(R.id.btn_findpassword_next) != null, 5_000);
        screen.findViewById(R.id.btn_findpassword_next).performClick();
        // The code field belongs to the following step, so the wait needs both an issued PIN and
        // that field.
        TestSupport.waitMain(() -> UserRoutes.pinOf(UserRoutes.USERNAME) != null
                && screen.findViewById(R.id.et_findpassword_authcode) != null, 10_000);

        String pin = UserRoutes.pinOf(UserRoutes.USERNAME);
        assertNotNull(pin);
        ((EditText) screen.findViewById(R.id.et_findpassword_authcode)).setText(pin);
        ((EditText) screen.findViewById(R.id.et_findpassword_phone_password)).setText("Newpass2026");
        screen.findViewById(R.id.btn_findpassword_phone_confirm).performClick();
        // Confirming must finish the screen, show the findpassowrd_success toast, and have posted
        // to resetPwdOnApp.do.
        TestSupport.waitMain(screen::isFinishing, 10_000);
        assertEquals(screen.getString(R.string.findpassowrd_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().contains("POST /api.appvendor.example/user/resetPwdOnApp.do"));
    }

    /** an unknown number gets rc 2002: the resend button is free again */
    @Test
    public void anUnknownNumberLetsTheCodeBeAskedAgain() {
        Intent intent = new Intent().putExtra("sms_tag", "13600000000");
        FindPassWord screen = Robolectric.buildActivity(FindPassWord.class, intent).setup().get();
        TestSupport.waitMain(() -> screen.findViewById(R.id.btn_findpassword_next) != null, 5_000);
        screen.findViewById(R.id.btn_findpassword_next).performClick();
        // The refusal is seen through the server_code_2002 toast, after which the button must read
        // register_phone_again.
        TestSupport.waitMain(() -> screen.getString(R.string.server_code_2002).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(screen.getString(R.string.register_phone_again),
                ((Button) screen.findViewById(R.id.btn_findpassword_again)).getText().toString());
    }
}
