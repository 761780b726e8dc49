package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.other.OtherEdit;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.database.LocalServerSetup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LocalAccountBrowseTest extends LocalServerSetup {

    /** today's local entry shows on the calendar, opens in its edit screen, and the change is stored; the grouped list holds it too */
    @Test
    public void calendarOpensTodaysEntryForEditing() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        Account a = new Account();
        String id = DBUtils.getInsertId(DBUtils.DB_CODE_OTHER);
        a.setAccountsId(id);
        a.setAccountsType(DBUtils.DB_CODE_OTHER);
        a.setAccountsSumMoney(45);
        a.setAccountsDescription("快递费");
        a.setAccountsDate(System.currentTimeMillis());
        a.setAccountsState(1);
        db.insertSQLite(a);

        AccountCalendarActivity calendar = Robolectric.buildActivity(AccountCalendarActivity.class).setup().get();
        ListView lv = calendar.findViewById(R.id.lv_history_account);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Intent edit = shadowOf(calendar).getNextStartedActivity();
        assertEquals(OtherEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("sms_tag"));

        OtherEdit editor = Robolectric.buildActivity(OtherEdit.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_other_edit_remark)).setText("同城");
        editor.findViewById(R.id.btn_other_edit_save).performClick();
        assertTrue(editor.isFinishing());
        List<Account> rows = db.getAllDataFromDB("cl_id = ?", new String[]{id}, null, Account.class);
        assertEquals("同城", rows.get(0).getAccountsRemarks());
        assertEquals("a synced entry that changed is marked modified", 2, rows.get(0).getAccountsState());

        AccountsListActivity list = Robolectric.buildActivity(AccountsListActivity.class).setup().get();
        ExpandableListView el = list.findViewById(R.id.el_accounts_list);
        assertEquals(1, el.getExpandableListAdapter().getGroupCount());
    }
}
