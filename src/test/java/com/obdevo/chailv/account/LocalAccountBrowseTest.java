package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.other.OtherEdit;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.LocalServerSetup;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.main.Main;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LocalAccountBrowseTest extends LocalServerSetup {

    /** a food entry made from 记一笔 shows on 账目日历, is edited there and deleted; the calendar's list button shows it grouped */
    @Test
    public void aSavedEntryIsEditedAndDeletedFromTheCalendar() throws Exception {
        Main main = OldDashboard.signIn();
        OldDashboard.food(main, "1", "2");

        AccountCalendarActivity calendar = OldDashboard.open(main, main.findViewById(R.id.account_calendar), AccountCalendarActivity.class);
        AccountsListActivity grouped = OldDashboard.open(calendar, calendar.findViewById(R.id.iv_save), AccountsListActivity.class);
        ExpandableListView el = grouped.findViewById(R.id.el_accounts_list);
        assertEquals(1, el.getExpandableListAdapter().getGroupCount());

        Intent edit = openRow(calendar, "￥12.00");
        OtherEdit editor = Robolectric.buildActivity(OtherEdit.class, edit).setup().get();
        assertEquals("午餐", ((TextView) editor.findViewById(R.id.tv_other_edit_explain)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_other_edit_remark)).setText("客户");
        OldDashboard.tap(editor, "保存");
        assertTrue(editor.isFinishing());
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        List<Account> rows = db.getAllDataFromDB("a_state != ?", new String[]{"3"}, null, Account.class);
        assertEquals("客户", rows.get(0).getAccountsRemarks());
        OldDashboard.answer(calendar, edit, editor);

        edit = openRow(calendar, "￥12.00");
        editor = Robolectric.buildActivity(OtherEdit.class, edit).setup().get();
        OldDashboard.tap(editor, "删除");
        assertTrue(editor.isFinishing());
        OldDashboard.answer(calendar, edit, editor);
        assertEquals(0, ((ListView) calendar.findViewById(R.id.lv_history_account)).getAdapter().getCount());
        assertTrue(db.getAllDataFromDB("a_state != ?", new String[]{"3"}, null, Account.class).isEmpty());
    }

    /** an entry that the save synced, deleted from the 账目 list, leaves the list at once */
    @Test
    public void aSyncedEntryDeletedFromTheListLeavesIt() throws Exception {
        Main main = OldDashboard.signIn();
        OldDashboard.food(main, "1", "2");
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        TestSupport.waitMain(() -> db.getAllDataFromDB("a_state = ?", new String[]{"1"}, null, Account.class).size() == 1, 20_000);

        AccountCalendarActivity calendar = OldDashboard.open(main, main.findViewById(R.id.account_calendar), AccountCalendarActivity.class);
        AccountsListActivity grouped = OldDashboard.open(calendar, calendar.findViewById(R.id.iv_save), AccountsListActivity.class);
        OldDashboard.tap(grouped, "￥12.00");
        Intent edit = OldDashboard.started(grouped, OtherEdit.class);
        OtherEdit editor = Robolectric.buildActivity(OtherEdit.class, edit).setup().get();
        OldDashboard.tap(editor, "删除");
        OldDashboard.answer(grouped, edit, editor);
        assertEquals(0, ((ExpandableListView) grouped.findViewById(R.id.el_accounts_list)).getExpandableListAdapter().getGroupCount());
        assertTrue(grouped.findViewById(R.id.tv_no_data).isShown());
    }

    /** taps the calendar's row that shows this text; the screen it opens */
    private static Intent openRow(AccountCalendarActivity calendar, String text) throws InterruptedException {
        ListView lv = calendar.findViewById(R.id.lv_history_account);
        View row = HomeTestSupport.shown(lv, text);
        while (row.getParent() != lv) row = (View) row.getParent();
        lv.performItemClick(row, lv.getPositionForView(row), lv.getAdapter().getItemId(lv.getPositionForView(row)));
        return shadowOf(calendar).getNextStartedActivity();
    }
}
