/*
 * Drives the ticket-details screen end to end: with a signed-in session, the screen is built, its
 * four fields are filled, save is clicked, and the test waits for the screen to finish. The result
 * is then checked in two places: the update request the stub server recorded, and the ticket info
 * read back through SPManager. Both must hold, so the save has to reach the server and local
 * storage.
 */
package com.obdevo.chailv.main.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.utils.SPManager;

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
public class TicketMessageTest {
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
    public void savesTheTicketDetailsOnTheServerThenLocally() {
        OldDashboard.signIn();
        // Created before the screen, but getTicketInfo is only called after the screen finishes,
        // so the asserts read what the save stored.
        SPManager sp = new SPManager(RuntimeEnvironment.getApplication());
        // its one caller, the plan's ConfirmMessagePopWindow, is shown by nothing in the sources
        TicketMessage screen = Robolectric.buildActivity(TicketMessage.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_card_number)).setText("110101199001011234");
        ((EditText) screen.findViewById(R.id.et_phone_number)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.et_email)).setText("demo@travel.example");
        screen.findViewById(R.id.iv_save).performClick();

        TestSupport.waitMain(screen::isFinishing, 10_000);
        assertTrue(server.requests().contains("POST /api.app-server.example/api/UserInfoAction/updateUserScretInfo"));
        assertEquals("13800138000", sp.getTicketInfo().getPhoneNum());
        // No field is given "u1", so this checks a value the save stores beyond what was typed.
        assertEquals("u1", sp.getTicketInfo().getUserId());
    }
}
