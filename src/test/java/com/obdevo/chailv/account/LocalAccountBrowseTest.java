package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.common.Remark;
import com.obdevo.chailv.account.other.Other;
import com.obdevo.chailv.account.other.OtherEdit;
import com.obdevo.chailv.account.view.SelectAccountSort;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.LocalServerSetup;
import com.obdevo.chailv.main.HomeTestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LocalAccountBrowseTest extends LocalServerSetup {

    /** a food entry made on the keypad, with its word from the 费用说明 picker, shows on the calendar, is edited there and deleted; the grouped list held it */
    @Test
    public void aSavedEntryIsEditedAndDeletedFromTheCalendar() throws Exception {
        SelectAccountSort sort = Robolectric.buildActivity(SelectAccountSort.class).setup().get();
        HomeTestSupport.tap(HomeTestSupport.shown(sort.getWindow().getDecorView(), "1"));
        HomeTestSupport.tap(HomeTestSupport.shown(sort.getWindow().getDecorView(), "2"));
        HomeTestSupport.tap(HomeTestSupport.shown(sort.getWindow().getDecorView(), "餐饮"));
        HomeTestSupport.tap(HomeTestSupport.shown(sort.getWindow().getDecorView(), "确定"));
        Other other = Robolectric.buildActivity(Other.class, shadowOf(sort).getNextStartedActivity()).setup().get();
        HomeTestSupport.tap(other.findViewById(R.id.rl_other_explain));
        Intent pick = shadowOf(other).getNextStartedActivity();
        Remark remark = Robolectric.buildActivity(Remark.class, pick).setup().get();
        HomeTestSupport.tap(HomeTestSupport.shown(remark.getWindow().getDecorView(), "午餐"));
        HomeTestSupport.tap(HomeTestSupport.shown(remark.getWindow().getDecorView(), "确定"));
        shadowOf(other).receiveResult(pick, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        HomeTestSupport.tap(other.findViewById(R.id.btn_other_save));
        assertTrue(other.isFinishing());

        AccountsListActivity grouped = Robolectric.buildActivity(AccountsListActivity.class).setup().get();
        ExpandableListView el = grouped.findViewById(R.id.el_accounts_list);
        assertEquals(1, el.getExpandableListAdapter().getGroupCount());

        AccountCalendarActivity calendar = Robolectric.buildActivity(AccountCalendarActivity.class).setup().get();
        Intent edit = openRow(calendar, "￥12.00");
        assertEquals(OtherEdit.class.getName(), edit.getComponent().getClassName());
        OtherEdit editor = Robolectric.buildActivity(OtherEdit.class, edit).setup().get();
        assertEquals("午餐", ((TextView) editor.findViewById(R.id.tv_other_edit_explain)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_other_edit_remark)).setText("客户");
        HomeTestSupport.tap(HomeTestSupport.shown(editor.getWindow().getDecorView(), "保存"));
        assertTrue(editor.isFinishing());
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        List<Account> rows = db.getAllDataFromDB("a_state != ?", new String[]{"3"}, null, Account.class);
        assertEquals("客户", rows.get(0).getAccountsRemarks());
        shadowOf(calendar).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        edit = openRow(calendar, "￥12.00");
        editor = Robolectric.buildActivity(OtherEdit.class, edit).setup().get();
        HomeTestSupport.tap(HomeTestSupport.shown(editor.getWindow().getDecorView(), "删除"));
        assertTrue(editor.isFinishing());
        shadowOf(calendar).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(0, ((ListView) calendar.findViewById(R.id.lv_history_account)).getAdapter().getCount());
        assertTrue(db.getAllDataFromDB("a_state != ?", new String[]{"3"}, null, Account.class).isEmpty());
    }

    /** taps the calendar's row that shows this text; the screen it opens */
    private static Intent openRow(AccountCalendarActivity calendar, String text) {
        ListView lv = calendar.findViewById(R.id.lv_history_account);
        View shown = HomeTestSupport.shown(lv, text);
        View row = shown;
        while (row.getParent() != lv) row = (View) row.getParent();
        lv.performItemClick(row, lv.getPositionForView(row), lv.getAdapter().getItemId(lv.getPositionForView(row)));
        return shadowOf(calendar).getNextStartedActivity();
    }
}
