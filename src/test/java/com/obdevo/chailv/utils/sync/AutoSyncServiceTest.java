package com.obdevo.chailv.utils.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.LocalServerSetup;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.SPManager;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalExpenseRoutes;

@RunWith(RobolectricTestRunner.class)
public class AutoSyncServiceTest extends LocalServerSetup {
    /** with a login and its cookie, the service uploads an entry that was saved while offline */
    @Test
    public void uploadsUnsyncedEntriesAndMarksThemSynced() {
        new SPManager(RuntimeEnvironment.getApplication()).setUserInfo(new Gson().fromJson("{\"userId\":\"u1\"}", User.class));
        BasicClientCookie cookie = new BasicClientCookie("SESSION", "s1");
        cookie.setDomain("api.expense-sync.example");
        new PreferencesCookieStore(RuntimeEnvironment.getApplication()).addCookie(cookie);
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        Account offline = new Account();
        String id = DBUtils.getInsertId(DBUtils.DB_CODE_OTHER);
        offline.setAccountsId(id);
        offline.setAccountsType(DBUtils.DB_CODE_OTHER);
        offline.setAccountsSumMoney(8);
        offline.setAccountsDescription("停车费");
        db.insertSQLite(offline);

        Robolectric.buildService(AutoSyncService.class).create();

        TestSupport.waitMain(() -> db.getAllDataFromDB("a_state = ?", new String[]{"1"}, null, Account.class).size() == 1, 10_000);
        assertEquals(id, db.getAllDataFromDB("a_state = ?", new String[]{"1"}, null, Account.class).get(0).getAccountsId());
        assertTrue(LocalExpenseRoutes.accounts().stream().anyMatch(a -> id.equals(a.get("accountsId").getAsString())));
        assertTrue(server.requests().contains("POST /api.expense-sync.example/rest/account"));
    }
}
