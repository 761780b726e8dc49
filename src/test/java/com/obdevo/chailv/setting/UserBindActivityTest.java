/*
 * Tests the account binding screens against a stub server with a logged-in session. They cover
 * unbinding and then binding an email, a wrong verification code, and closing the account. PINs
 * are read from UserRoutes once the server has issued them. The remaining logins are checked by
 * calling the accounts endpoint directly through the app's Retrofit client. Each screen is taken
 * through pause, stop and destroy at the end.
 */
package com.obdevo.chailv.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.user.LoginState;
import com.obdevo.chailv.user.UserService;
import com.obdevo.chailv.user.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class UserBindActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        LoginState.reset();
        // Every test here needs an authenticated session, so one is opened right after the reset.
        LoginState.logIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    private List<String> logins() {
        // toBlocking().first() waits for the single response, so the list is returned
        // synchronously on the test thread.
        CommonBean bean = NetUtils.getInstance(app).getRetrofit().create(UserService.class).getAllAccounts().toBlocking().first();
        List<String> names = new ArrayList<>();
        // Each element of the data array is an account object, and only its username is collected,
        // in server order.
        for (JsonElement e : bean.getData().getAsJsonArray()) names.add(e.getAsJsonObject().get("username").getAsString());
        return names;
    }

    /**
     * Takes the controller rather than the activity, so it can drive the screen's lifecycle itself
     * at the end.
     */
    private void confirmWithPin(org.robolectric.android.controller.ActivityController<UserBindActivity> screen, String username) throws InterruptedException {
        UserBindActivity bind = screen.get();
        bind.findViewById(R.id.btn_bind).performClick();
        // The PIN exists only after the server has handled the request the button sent, so the
        // test waits for it instead of reading it at once.
        TestSupport.waitMain(() -> UserRoutes.pinOf(username) != null, 10_000);
        ((TextView) bind.findViewById(R.id.et_bind_pin)).setText(UserRoutes.pinOf(username));
        com.obdevo.chailv.main.HomeTestSupport.tap(bind.findViewById(R.id.data_migrate_save)); // the toolbar's 完成
        TestSupport.waitMain(bind::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        screen.pause().stop().destroy(); // as the finished screen is, which ends its PIN countdown
    }

    @Test
    public void unbindTheEmailThenBindAnother() throws Exception {
        // These extras open the screen on the current email, and after confirming, only the
        // username may remain as a login.
        Intent unbind = new Intent(app, UserBindActivity.class).putExtra("start_type", 4).putExtra("document_type", true)
                .putExtra("simple_data", UserRoutes.EMAIL).putExtra("delivery_entity", UserRoutes.USER_ID);
        confirmWithPin(Robolectric.buildActivity(UserBindActivity.class, unbind).setup(), UserRoutes.EMAIL);
        assertEquals(java.util.Collections.singletonList(UserRoutes.USERNAME), logins());

        // This intent has no start_type or simple_data, and the new address is typed into
        // et_bind_input before confirming.
        Intent bind = new Intent(app, UserBindActivity.class).putExtra("document_type", true)
                .putExtra("delivery_entity", UserRoutes.USER_ID);
        org.robolectric.android.controller.ActivityController<UserBindActivity> activity = Robolectric.buildActivity(UserBindActivity.class, bind).setup();
        ((TextView) activity.get().findViewById(R.id.et_bind_input)).setText("new@travel.example");
        confirmWithPin(activity, "new@travel.example");
        assertTrue(logins().contains("new@travel.example"));
    }

    @Test
    public void aWrongCodeLeavesThePinButtonCoolingDown() throws Exception {
        Intent bind = new Intent(app, UserBindActivity.class).putExtra("document_type", true)
                .putExtra("delivery_entity", UserRoutes.USER_ID);
        org.robolectric.android.controller.ActivityController<UserBindActivity> screen = Robolectric.buildActivity(UserBindActivity.class, bind).setup();
        UserBindActivity activity = screen.get();
        TextView btnPin = activity.findViewById(R.id.btn_bind);
        ((TextView) activity.findViewById(R.id.et_bind_input)).setText("new@travel.example");
        btnPin.performClick();
        // The countdown text shows the code was requested and the button is cooling down before
        // any wrong code is entered.
        TestSupport.waitMain(() -> btnPin.getText().toString().endsWith("秒后重新获取"), 10_000);
        String pin = UserRoutes.pinOf("new@travel.example");
        ((TextView) activity.findViewById(R.id.et_bind_pin)).setText("000000".equals(pin) ? "111111" : "000000");
        com.obdevo.chailv.main.HomeTestSupport.tap(activity.findViewById(R.id.data_migrate_save)); // the toolbar's 完成
        // The rejection is shown in an AlertDialog, so waiting for one of that type waits for the
        // server's answer.
        TestSupport.waitMain(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10_000);
        assertTrue("the wrong code is told", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // A failed check must not reset the countdown: the button stays disabled and keeps its
        // seconds text.
        assertFalse(btnPin.isEnabled());
        assertTrue(btnPin.getText().toString(), btnPin.getText().toString().endsWith("秒后重新获取"));
        screen.pause().stop().destroy(); // ends its PIN countdown
    }

    @Test
    public void closeTheAccountLogsOutAndTheLoginIsGone() {
        Intent intent = new Intent(app, UserCancelActivity.class).putExtra("simple_data", UserRoutes.USERNAME)
                .putExtra("delivery_entity", UserRoutes.USER_ID);
        org.robolectric.android.controller.ActivityController<UserCancelActivity> screen = Robolectric.buildActivity(UserCancelActivity.class, intent).setup();
        UserCancelActivity cancel = screen.get();
        // Requests a PIN for the account's username, which must be entered before the account can
        // be closed.
        cancel.findViewById(R.id.btn_bind).performClick();
        TestSupport.waitMain(() -> UserRoutes.pinOf(UserRoutes.USERNAME) != null, 10_000);
        ((TextView) cancel.findViewById(R.id.et_bind_pin)).setText(UserRoutes.pinOf(UserRoutes.USERNAME));
        // The second button submits the PIN, and on success the screen finishes and the login
        // screen is started.
        cancel.findViewById(R.id.btn_register).performClick();

        TestSupport.waitMain(cancel::isFinishing, 10_000);
        screen.pause().stop().destroy(); // as the finished screen is, which ends its PIN countdown
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // token() must throw once the session is gone, so reaching fail means a usable token
        // survived the close.
        try {
            LoginState.token();
            fail("a closed account still logs in");
        } catch (RuntimeException expected) {
        }
    }
}
