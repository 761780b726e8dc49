/*
 * Checks that an expense recorded while the server is down stays in the local database with
 * a_state 0, and that AutoSyncService, run against a restarted server, uploads it so that its row
 * reaches a_state 1. The server comes from LocalServerSetup and is replaced in the middle of the
 * test.
 */
package com.obdevo.chailv.utils.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.LocalServerSetup;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.LocalExpenseRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AutoSyncServiceTest extends LocalServerSetup {
    /** an entry recorded while the server can't be reached stays local; the sync service the dashboard starts uploads it once the server answers */
    @Test
    public void uploadsEntriesSavedWhileOffline() throws Exception {
        Main main = OldDashboard.signIn();
        // Signing in starts AutoSyncService; its Intent is kept so the service can be created
        // again later with it.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoSyncService.class.getName(), sync.getComponent().getClassName());
        TestSupport.stopServer(server);
        OldDashboard.food(main, "8");
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        assertEquals(1, db.getAllDataFromDB("a_state = ?", new String[]{"0"}, null, Account.class).size());

        server = TestSupport.startServer();
        // Robolectric only records started services and does not run them, so the test builds and
        // creates the service itself with the captured Intent.
        Robolectric.buildService(AutoSyncService.class, sync).create();
        TestSupport.waitMain(() -> db.getAllDataFromDB("a_state = ?", new String[]{"1"}, null, Account.class).size() == 1, 20_000);
        assertTrue(LocalExpenseRoutes.accounts().stream().anyMatch(a -> "午餐".equals(a.get("accountsDescription").getAsString())));
        assertTrue(server.requests().contains("POST /api.expense-sync.example/rest/account"));
    }
}
