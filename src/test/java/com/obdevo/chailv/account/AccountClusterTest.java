/*
 * Checks the date-based entry list, its calendar and the calculator keypad that starts a new
 * entry, against stub routes added before each test. The @Before routes return one entry only for
 * the day DAY falls on and an empty list for other days, and a per-date total, so each list shows
 * a single row. The calculator tests press keys by id and read the Account passed to the next
 * screen as delivery_entity.
 */
package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountActivity;
import com.obdevo.chailv.account.calculator.CalculatorActivity;
import com.obdevo.chailv.account.calendar.CalendarActivity;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.main.HomeServerSetup;
import com.obdevo.chailv.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

import stubserver.AccountRoutes;
import stubserver.StubServer;

/** the entry list by date, its calendar and the calculator that notes an entry */
@RunWith(RobolectricTestRunner.class)
public class AccountClusterTest extends HomeServerSetup {
    /**
     * DAY is a millisecond timestamp; ENTRY places the one stubbed entry on it with sum 88.5 and
     * type 15.
     */
    private static final long DAY = 1468598400000L;
    private static final String ENTRY = "{\"accountsId\":\"a1\",\"accountsSumMoney\":88.5,\"accountsType\":15,\"accountsDate\":" + DAY + "}";
    @Before
    public void seedEntries() {
        // The company id set in prefs is the one the routes and screens use.
        prefs.setCurrentCompanyId("c1");
        // the entries of one day and the sums by date (the expense-entry part's endpoints) as this test needs them
        server.onFirst("GET", "/api\\.travel\\.example/rest/account/findByAccountsDate/([^/]+)", req -> StubServer.raw(200,
                "{\"rc\":0,\"data\":{\"totalPages\":1,\"content\":[" + (req.groups.get(0).equals("2016-07-16") ? ENTRY : "") + "]}}"));
        // The per-date total route gives the one day 88.5.
        server.onFirst("GET", "/api\\.travel\\.example/rest/account/sumAccountsSumMoneyByAccountsDate", req -> StubServer.raw(200,
                "{\"rc\":0,\"data\":{\"2016-07-16\":88.5}}"));
    }

    @Test
    public void listShowsTheDayAndTheCalculatorNotesAStay() {
        AccountListActivity list = Robolectric.buildActivity(AccountListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_refresh_common);
        // The list shows exactly the one stubbed row.
        TestSupport.waitMain(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10_000);

        // The note button starts the calculator.
        list.findViewById(R.id.tv_account_list_note).performClick();
        Intent note = shadowOf(list).getNextStartedActivity();
        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class, note).setup().get();
        // After the stay type, the keys spell 12+3.5, and tv_title_right confirms: 12 + 3.5 =
        // 15.5.
        for (int key : new int[]{R.id.calculator_type_stay, R.id.calculator_1, R.id.calculator_2, R.id.calculator_plus,
                R.id.calculator_3, R.id.calculator_dot, R.id.calculator_5, R.id.tv_title_right}) {
            calculator.findViewById(key).performClick();
        }
        Intent next = shadowOf(calculator).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        Account account = (Account) next.getSerializableExtra("delivery_entity");
        assertEquals(15.5, account.getAccountsSumMoney(), 0.001);
        // The stay type is saved as 16, the same type the form test expects for 住宿.
        assertEquals(16, account.getAccountsType());
        assertEquals("s-u1", account.getStaffId());
    }

    @Test
    public void calendarListsTheDayAndAddsAnEntryOnIt() {
        // simple_data passes DAY as the calendar's day.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("simple_data", DAY);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, open).setup().get();
        RecyclerView rv = calendar.findViewById(R.id.rv_refresh_common);
        TestSupport.waitMain(() -> rv.getAdapter().getItemCount() == 1, 10_000);

        // The menu item is invoked directly with a RoboMenuItem, without inflating the menu.
        calendar.onOptionsItemSelected(new RoboMenuItem(R.id.calendar_add));
        Intent add = shadowOf(calendar).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), add.getComponent().getClassName());
        // The new entry's date is the calendar's day.
        assertEquals("2016-07-16", DateUtils.getAccountDate(((Account) add.getSerializableExtra("delivery_entity")).getAccountsDate()));

        // the entry noted from there keeps the calendar's day and the amount typed
        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class, add).setup().get();
        // Keys 1 and 2 give 12, then tv_title_right confirms.
        for (int key : new int[]{R.id.calculator_1, R.id.calculator_2, R.id.tv_title_right}) {
            calculator.findViewById(key).performClick();
        }
        Account noted = (Account) shadowOf(calculator).getNextStartedActivity().getSerializableExtra("delivery_entity");
        assertEquals("2016-07-16", DateUtils.getAccountDate(noted.getAccountsDate()));
        assertEquals(12, noted.getAccountsSumMoney(), 0.001);
    }

    @Test
    public void editPicksAnUnsubmittedEntryAndReturnsIt() {
        // Resets the stored accounts so entries saved by other tests do not change the expected
        // count of two.
        AccountRoutes.reset();
        // start_type 3 opens the edit list for picking entries.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AccountEditActivity.class).putExtra("start_type", 3);
        AccountEditActivity edit = Robolectric.buildActivity(AccountEditActivity.class, open).setup().get();
        RecyclerView rv = edit.findViewById(R.id.rv_refresh_common);
        TestSupport.waitMain(() -> rv.getAdapter().getItemCount() == 2, 10_000);

        // Selecting the first row's checkbox marks acc1 for return.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select).performClick();
        edit.findViewById(R.id.tv_account_edit_submit).performClick();
        // Submitting finishes with RESULT_OK and the picked entries as a list in simple_data.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        ArrayList<Account> picked = (ArrayList<Account>) shadowOf(edit).getResultIntent().getSerializableExtra("simple_data");
        assertEquals("acc1", picked.get(0).getAccountsId());
    }
}
