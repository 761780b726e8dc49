/*
 * Checks the tool grid of ToolkitActivity while a server started by TestSupport answers its
 * requests. A user with boss rights gets four tiles, each of which starts its own screen in a
 * fixed order; a user without those rights gets three. The billing info screen lists one company
 * entry and shares its details as text. The server is started before each test and stopped after
 * it, and each test logs in itself because the boss flag differs between them.
 */
package com.obdevo.chailv.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.toolkit.activity.ToolkitActivity;
import com.obdevo.chailv.toolkit.checkin.CheckInActivityReplace;
import com.obdevo.chailv.toolkit.companycar.RegisterCompanyCar;
import com.obdevo.chailv.toolkit.companycheckin.CheckInOverviewActivity;
import com.obdevo.chailv.toolkit.ticketinfo.TicketInfoActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ToolkitActivityTest {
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
    public void eachTileOfTheBossOpensItsTool() throws Exception {
        // login(true) logs in with the approver's user name, which is the account that has boss
        // rights here.
        ToolkitLogin.login(true);
        ToolkitActivity activity = Robolectric.buildActivity(ToolkitActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_toolkit);
        assertEquals(4, rv.getAdapter().getItemCount());
        // The array order must match the tile order on screen, because tile i is expected to start
        // tools[i].
        Class<?>[] tools = {TicketInfoActivity.class, CheckInActivityReplace.class, CheckInOverviewActivity.class, RegisterCompanyCar.class};
        for (int i = 0; i < tools.length; i++) {
            // clickRow idles the main looper first, so the row's view holder exists before it is
            // clicked.
            ToolkitLogin.clickRow(rv, i);
            // getNextStartedActivity removes the intent it returns, so each loop step sees only
            // the intent its own tile started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(tools[i].getName(), next.getComponent().getClassName());
        }
        // Position 1 is the check-in tile, matching CheckInActivityReplace at index 1 of tools.
        TextView second = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_toolkit_name);
        assertEquals("签到", second.getText().toString());
    }

    @Test
    public void withoutBossRightsThereIsNoCompanyHistory() throws Exception {
        ToolkitLogin.login(false);
        ToolkitActivity activity = Robolectric.buildActivity(ToolkitActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_toolkit);
        // Three tiles instead of four: without boss rights the company check-in history tile is
        // left out.
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void ticketInfoListsTheCompanyBillingInfoAndSharesIt() throws Exception {
        ToolkitLogin.login(false);
        TicketInfoActivity activity = Robolectric.buildActivity(TicketInfoActivity.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv_ticket_info);
        // The seeded company has exactly one billing entry, and the screen shows it as one text
        // row.
        assertEquals(1, lv.getAdapter().getCount());
        String text = ((TextView) lv.getChildAt(0)).getText().toString();
        assertTrue(text, text.contains("抬头：示例科技有限公司") && text.contains("税号：91110000000000000X"));
        // The share button starts a system chooser. The actual send intent travels inside it under
        // EXTRA_INTENT, so the test unwraps it before reading the shared text.
        activity.findViewById(R.id.ticket_info_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("开户行：示例银行北京分行"));
        // Lets main-thread tasks posted within the next 10 ms run before the test ends and the
        // server stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
