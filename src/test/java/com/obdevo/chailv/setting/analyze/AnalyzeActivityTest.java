/*
 * Seeds the local expense database with three entries and checks the totals that the analysis
 * screen shows once it opens. Only the current month's entries should count, split once by whether
 * they were reimbursed and once by type. Before each test, start resets LocalDb, so the entries a
 * test inserts are not added on top of another test's.
 */
package com.obdevo.chailv.setting.analyze;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.LocalDb;
import com.obdevo.chailv.database.DBUtils;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeActivityTest {

    /**
     * Builds one entry whose id comes from DBUtils.getInsertId for its type and writes it through
     * the given manager. A non-null reimburseId is what the test's assertions read as reimbursed.
     */
    private static void add(DBManager db, int type, double money, String reimburseId, long date) {
        Account a = new Account();
        a.setAccountsId(DBUtils.getInsertId(type));
        a.setAccountsType(type);
        a.setAccountsSumMoney(money);
        a.setReimburseId(reimburseId);
        a.setAccountsDate(date);
        db.insertSQLite(a);
    }

    /** this month's local entries are split into reimbursed and not, and by type; other months are left out */
    @Before
    public void start() throws Exception {
        // Runs before each test, so every test inserts into the state LocalDb.reset leaves rather
        // than into a previous test's rows.
        LocalDb.reset();
    }

    @Test
    public void sumsThisMonthsEntriesByTypeAndReimbursement() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // Worked case: food 30 now and not reimbursed, and hotel 70 now with reimbursement "r1",
        // give reimbursed 70 and not reimbursed 30. The hotel 500 of a year ago must be dropped;
        // if it leaked in, the stay total would read 570.0.
        add(db, DBUtils.DB_CODE_FOOD, 30, null, now);
        add(db, DBUtils.DB_CODE_HOTEL, 70, "r1", now);
        add(db, DBUtils.DB_CODE_HOTEL, 500, null, lastYear.getTimeInMillis());

        // setup() takes the activity through create, start and resume, so the totals are already
        // on screen when the views are read.
        AnalyzeActivity analyze = Robolectric.buildActivity(AnalyzeActivity.class).setup().get();
        String reimbursed = ((TextView) analyze.findViewById(R.id.tv_expense_money)).getText().toString();
        String notReimbursed = ((TextView) analyze.findViewById(R.id.tv_no_expense_money)).getText().toString();
        // Only checks that the number appears somewhere in the label, so any text around it does
        // not matter; the label itself is the failure message.
        assertTrue(reimbursed, reimbursed.contains("70"));
        assertTrue(notReimbursed, notReimbursed.contains("30"));
        String food = ((TextView) analyze.findViewById(R.id.tv_analyze_food)).getText().toString();
        String stay = ((TextView) analyze.findViewById(R.id.tv_analyze_stay)).getText().toString();
        // Per-type totals are expected with one decimal, as in "30.0", unlike the two
        // reimbursement totals.
        assertTrue(food, food.contains("30.0"));
        assertTrue(stay, stay.contains("70.0"));
    }
}
