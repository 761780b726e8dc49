/*
 * Exercises the older dashboard's local account screens against LocalServerSetup. Entries made
 * from 记一笔 are browsed on 账目日历 and its grouped list, then edited and deleted through OtherEdit and
 * CarEdit. Results are checked on screen and in the DBManager store. Each screen is built with
 * Robolectric from the intent the previous one started. OldDashboard.answer hands each editor's
 * result back to the screen that opened it. openRow, keys and city wrap tapping a calendar row, a
 * popup keypad and a city picker.
 */
package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.car.Car;
import com.obdevo.chailv.account.car.CarEdit;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.other.OtherEdit;
import com.obdevo.chailv.account.view.SelectAccountSort;
import com.obdevo.chailv.account.view.city.CityList;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LocalAccountBrowseTest extends LocalServerSetup {

    /** a food entry made from 记一笔 shows on 账目日历, is edited there and deleted; the calendar's list button shows it grouped */
    @Test
    public void aSavedEntryIsEditedAndDeletedFromTheCalendar() throws Exception {
        // signIn and food leave the dashboard with one food entry, which later shows as ￥12.00 on
        // the calendar.
        Main main = OldDashboard.signIn();
        OldDashboard.food(main, "1", "2");

        AccountCalendarActivity calendar = OldDashboard.open(main, main.findViewById(R.id.account_calendar), AccountCalendarActivity.class);
        // The calendar's iv_save button opens the grouped list, where one group holds the single
        // entry.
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
        // Rows whose a_state is not 3 are read, and the first must carry the new remark 客户.
        List<Account> rows = db.getAllDataFromDB("a_state != ?", new String[]{"3"}, null, Account.class);
        assertEquals("客户", rows.get(0).getAccountsRemarks());
        // The editor's result goes back to the calendar before the same row is opened again for
        // the delete.
        OldDashboard.answer(calendar, edit, editor);

        edit = openRow(calendar, "￥12.00");
        editor = Robolectric.buildActivity(OtherEdit.class, edit).setup().get();
        OldDashboard.tap(editor, "删除");
        assertTrue(editor.isFinishing());
        OldDashboard.answer(calendar, edit, editor);
        // After the delete, both the calendar list and the store hold no row whose a_state is
        // other than 3.
        assertEquals(0, ((ListView) calendar.findViewById(R.id.lv_history_account)).getAdapter().getCount());
        assertTrue(db.getAllDataFromDB("a_state != ?", new String[]{"3"}, null, Account.class).isEmpty());
    }

    /** an entry that the save synced, deleted from the 账目 list, leaves the list at once */
    @Test
    public void aSyncedEntryDeletedFromTheListLeavesIt() throws Exception {
        Main main = OldDashboard.signIn();
        OldDashboard.food(main, "1", "2");
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        // Waits up to 20 000 ms for exactly one stored row with a_state 1, the state this test
        // takes as synced, before anything is deleted.
        TestSupport.waitMain(() -> db.getAllDataFromDB("a_state = ?", new String[]{"1"}, null, Account.class).size() == 1, 20_000);

        AccountCalendarActivity calendar = OldDashboard.open(main, main.findViewById(R.id.account_calendar), AccountCalendarActivity.class);
        AccountsListActivity grouped = OldDashboard.open(calendar, calendar.findViewById(R.id.iv_save), AccountsListActivity.class);
        OldDashboard.tap(grouped, "￥12.00");
        // OldDashboard.started is given OtherEdit as the screen the row tap should have opened.
        Intent edit = OldDashboard.started(grouped, OtherEdit.class);
        OtherEdit editor = Robolectric.buildActivity(OtherEdit.class, edit).setup().get();
        OldDashboard.tap(editor, "删除");
        OldDashboard.answer(grouped, edit, editor);
        // Once the delete result is delivered, the grouped list has no groups and shows its
        // tv_no_data view.
        assertEquals(0, ((ExpandableListView) grouped.findViewById(R.id.el_accounts_list)).getExpandableListAdapter().getGroupCount());
        assertTrue(grouped.findViewById(R.id.tv_no_data).isShown());
    }

    /** 记一笔 → 打车 → 确定 on the dashboard: the car entry's form */
    private static Car newCarEntry(Main main) throws InterruptedException {
        SelectAccountSort sort = OldDashboard.open(main, main.findViewById(R.id.tv_main_account), SelectAccountSort.class);
        OldDashboard.tap(sort, "打车");
        // 打车 is chosen on the sort screen before the confirm button opens the car form.
        return OldDashboard.open(sort, sort.findViewById(R.id.btn_account_confirm), Car.class);
    }

    /** 打车 with 油费 and 里程 typed on the keypads; edited from 账目日历 through CarEdit, it is saved and shows its new values */
    @Test
    public void aCarEntryEditedFromTheCalendarIsSaved() throws Exception {
        Main main = OldDashboard.signIn();
        Car car = newCarEntry(main);
        OldDashboard.tap(car, "油费");
        // Keys 1 2 0 = on the fuel keypad give ￥120.00. The 3 5 = typed next on the mileage keypad
        // later shows as 35.0km in CarEdit.
        keys("1", "2", "0", "=");
        assertEquals("￥120.00", ((TextView) car.findViewById(R.id.tv_account_edit_car_money_oil)).getText().toString());
        OldDashboard.tap(car, "里程");
        keys("3", "5", "=");
        // Start and destination cities are both picked before 保存.
        city(car, R.id.rl_car_account_edit_start, "北京");
        city(car, R.id.rl_car_account_edit_destination, "上海");
        OldDashboard.tap(car, "保存");
        assertTrue(car.isFinishing());

        AccountCalendarActivity calendar = OldDashboard.open(main, main.findViewById(R.id.account_calendar), AccountCalendarActivity.class);
        Intent edit = openRow(calendar, "￥120.00");
        CarEdit editor = Robolectric.buildActivity(CarEdit.class, edit).setup().get();
        assertEquals("35.0km", ((TextView) editor.findViewById(R.id.tv_account_edit_car_mileage)).getText().toString());
        OldDashboard.tap(editor, "油费");
        // 清除 empties the fuel pad before 80, giving ￥80.00. The mileage pad gets 4 0 with no 清除,
        // yet the stored mileage is 40.0, not 3540.
        keys("清除", "8", "0", "=");
        OldDashboard.tap(editor, "里程");
        keys("4", "0", "=");
        OldDashboard.tap(editor, "保存");
        assertTrue(editor.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        OldDashboard.answer(calendar, edit, editor);
        HomeTestSupport.shown(calendar.findViewById(R.id.lv_history_account), "￥80.00");
        // The first row whose a_state is not 3 is the edited car entry, with 40 kilometres.
        Account saved = new DBManager(RuntimeEnvironment.getApplication()).getAllDataFromDB("a_state != ?", new String[]{"3"}, null, Account.class).get(0);
        assertEquals(40.0, saved.getAccountsKilometres(), 0.001);
    }

    /** a 油费 left ending in "+" when the keypad is closed with back counts as typed, and the entry saves */
    @Test
    public void aFuelAmountLeftOnAnOperatorIsCompleted() throws Exception {
        Main main = OldDashboard.signIn();
        Car car = newCarEntry(main);
        OldDashboard.tap(car, "油费");
        // The pad is left on 1 2 +. A back key, down then up, goes to the popup's root view to
        // close it.
        keys("1", "2", "+");
        View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The dangling + is dropped and 12 is kept, shown as ￥12.00.
        assertEquals("￥12.00", ((TextView) car.findViewById(R.id.tv_account_edit_car_money_oil)).getText().toString());
        city(car, R.id.rl_car_account_edit_start, "北京");
        city(car, R.id.rl_car_account_edit_destination, "上海");
        OldDashboard.tap(car, "保存");
        assertTrue(car.isFinishing());
    }

    /** taps the calendar's row that shows this text; the screen it opens */
    private static Intent openRow(AccountCalendarActivity calendar, String text) throws InterruptedException {
        ListView lv = calendar.findViewById(R.id.lv_history_account);
        // shown returns the view holding the text, which may sit deep inside the row. Climbing
        // parents until the list itself is the parent yields the row view that getPositionForView
        // and performItemClick need.
        View row = HomeTestSupport.shown(lv, text);
        while (row.getParent() != lv) row = (View) row.getParent();
        // The item id is taken from the adapter at the row's position and passed along with the
        // row.
        lv.performItemClick(row, lv.getPositionForView(row), lv.getAdapter().getItemId(lv.getPositionForView(row)));
        return shadowOf(calendar).getNextStartedActivity();
    }

    /** taps these keys on the keypad shown last */
    private static void keys(String... keys) throws InterruptedException {
        View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each key is found by its label in the latest popup's content and tapped, in the order
        // given.
        for (String key : keys) HomeTestSupport.tap(HomeTestSupport.shown(pad, key));
    }

    /** taps the form's place row and picks this city on the list it opens */
    private static void city(Activity form, int row, String name) throws InterruptedException {
        HomeTestSupport.tap(form.findViewById(row));
        // The city list is built from the intent the row tap started, a city is tapped there, and
        // its result is handed back to the form.
        Intent request = OldDashboard.started(form, CityList.class);
        CityList cities = Robolectric.buildActivity(CityList.class, request).setup().get();
        OldDashboard.tap(cities, name);
        OldDashboard.answer(form, request, cities);
    }
}
