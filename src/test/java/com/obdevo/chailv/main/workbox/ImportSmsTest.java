/*
 * Imports a travel SMS into an expense entry. A fake inbox provider is registered under the sms
 * authority, two messages are inserted, and the workbox's SMS screen is opened to list and pick
 * them. The picked message leads to a Traffic screen tagged 11, whose save writes an Account row.
 * The test then queries the local database for rows whose cl_id begins with "11". Setup resets the
 * local database, starts the stub server, grants READ_SMS and registers the provider before any
 * screen is built.
 */
package com.obdevo.chailv.main.workbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.account.traffic.Traffic;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.LocalDb;
import com.obdevo.chailv.setting.sms.ImportSms;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Importing an SMS of the inbox as an expense entry, from the workbox's entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImportSmsTest {
    private StubServer server;

    /** the device's SMS inbox (content://sms/inbox): the rows inserted, in the columns asked for */
    public static class Inbox extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the requested columns are returned, in the requested order. A column a row
            // lacks comes back as null, since ContentValues.get gives null for an absent key.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }
        /**
         * Returns the URI it was given rather than a row URI.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void start() throws Exception {
        LocalDb.reset();
        server = TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        Robolectric.setupContentProvider(Inbox.class, "sms");
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /**
     * Inserts through the app's content resolver, so the row goes through the registered Inbox.
     */
    private static void sms(String address, String body, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
    }

    /** only travel senders are listed; the picked SMS comes back as a train entry that is saved */
    @Test
    public void trainSmsIsImportedAndSaved() {
        sms("12306", "您已购1月10日G101次 北京南-上海虹桥 二等座，票价553.0元。", 1767225600000L);
        // One hour later than the first message and from a non-travel sender, so the list count
        // below shows it was filtered out.
        sms("13900000000", "晚上一起吃饭，共120元", 1767229200000L);

        WorkBoxMain box = OldDashboard.tap(OldDashboard.signIn(), R.id.work_box, WorkBoxMain.class);
        ImportSms importSms = OldDashboard.tap(box, R.id.tv_workbox_sms, ImportSms.class);
        ListView list = importSms.findViewById(R.id.lv_sms);
        assertEquals(1, list.getAdapter().getCount());
        // Clicks the first row with its own view, position 0 and id 0, to select it before
        // confirming.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        importSms.findViewById(R.id.btn_sms_confirm).performClick();
        TestSupport.waitMain(() -> shadowOf(importSms).peekNextStartedActivity() != null, 10_000);

        Intent next = shadowOf(importSms).getNextStartedActivity();
        assertEquals(Traffic.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("sms_tag", -1));
        Traffic traffic = Robolectric.buildActivity(Traffic.class, next).setup().get();
        assertEquals("北京南", ((TextView) traffic.findViewById(R.id.tv_traffic_start)).getText().toString());
        assertEquals("上海虹桥", ((TextView) traffic.findViewById(R.id.tv_traffic_end)).getText().toString());
        traffic.findViewById(R.id.btn_bus_save).performClick();

        List<Account> rows = new DBManager(RuntimeEnvironment.getApplication())
                .getAllDataFromDB("substr(cl_id,1,2) = ?", new String[]{"11"}, null, Account.class);
        assertEquals(1, rows.size());
        assertEquals(553.0, rows.get(0).getAccountsSumMoney(), 0.001);
        assertTrue(importSms.isFinishing());
    }
}
