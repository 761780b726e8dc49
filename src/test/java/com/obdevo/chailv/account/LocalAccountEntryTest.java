/*
 * Robolectric tests for the old dashboard's bookkeeping flow. Each test signs in through
 * OldDashboard, opens SelectAccountSort from the main screen's account view, and taps keypad keys
 * and a category. Confirm then opens the entry screen for that category, where a value is picked
 * and the entry is saved. The tests check the toasts, the local rows read back through DBManager,
 * and, for the 其他 entry, what the stub server's LocalExpenseRoutes received. Saving needs a
 * category, and a hotel entry also needs a name; without them the current screen stays open.
 */
package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.common.OtherSite;
import com.obdevo.chailv.account.common.Remark;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.hotel.Hotel;
import com.obdevo.chailv.account.other.Other;
import com.obdevo.chailv.account.view.SelectAccountSort;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.LocalServerSetup;
import com.obdevo.chailv.main.Main;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.utils.DateTimeUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalExpenseRoutes;

/**
 * Robolectric builds BaseApplication as the application for these tests; the stub server and local
 * database come from LocalServerSetup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LocalAccountEntryTest extends LocalServerSetup {

    /** 记一笔: an amount typed on the keypad, 其他, its word picked: saved locally and synced by the service the dashboard started */
    @Test
    public void otherEntryIsSavedLocallyAndSynced() throws Exception {
        // signIn hands back the Main activity that every later screen is opened from.
        Main main = OldDashboard.signIn();
        // open clicks the given view and returns the activity of the given class that the click
        // started.
        SelectAccountSort sort = OldDashboard.open(main, main.findViewById(R.id.tv_main_account), SelectAccountSort.class);
        // The keys 1 then 2 enter the amount 12, which the entry screen shows as ￥12.00.
        OldDashboard.tap(sort, "1");
        OldDashboard.tap(sort, "2");
        OldDashboard.tap(sort, "其他");
        Other other = OldDashboard.open(sort, sort.findViewById(R.id.btn_account_confirm), Other.class);
        assertEquals("￥12.00", ((TextView) other.findViewById(R.id.tv_other_money_number)).getText().toString());
        // pick opens OtherSite from rl_other_explain and chooses 快递费 there, which becomes the
        // entry's description.
        OldDashboard.pick(other, R.id.rl_other_explain, OtherSite.class, "快递费");
        OldDashboard.tap(other, "保存");
        // A successful save finishes the entry screen straight away, so no wait is needed before
        // this check.
        assertTrue(other.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        // The query keeps rows whose cl_id begins with "17"; the hotel test filters on "16" in the
        // same way.
        List<Account> rows = db.getAllDataFromDB("substr(cl_id,1,2) = ?", new String[]{"17"}, null, Account.class);
        assertEquals(1, rows.size());
        // The 0.001 delta absorbs floating-point error in the stored double.
        assertEquals(12.0, rows.get(0).getAccountsSumMoney(), 0.001);
        // Sync runs after saving, so this polls for up to 20,000 ms until the one row has a_state
        // "1" before asking the stub what it received.
        TestSupport.waitMain(() -> db.getAllDataFromDB("a_state = ?", new String[]{"1"}, null, Account.class).size() == 1, 20_000);
        List<JsonObject> synced = LocalExpenseRoutes.accounts();
        assertTrue(synced.stream().anyMatch(a -> "快递费".equals(a.get("accountsDescription").getAsString())));
    }

    /** the keypad: 删除 on a sum's operator gives the number before it back, so it takes no second dot and no third decimal */
    @Test
    public void deletingAnOperatorKeepsTheNumberBeforeIt() throws Exception {
        Main main = OldDashboard.signIn();
        SelectAccountSort sort = OldDashboard.open(main, main.findViewById(R.id.tv_main_account), SelectAccountSort.class);
        // Traced: 1 . 5 gives 1.5, + makes 1.5+, and 删除 gives 1.5 back. Then 5 makes 1.55, the
        // second dot is refused, and the last 5 would be a third decimal, so it is refused too.
        for (String key : new String[]{"1", ".", "5", "+", "删除", "5", ".", "5", "其他"}) {
            OldDashboard.tap(sort, key);
        }
        Other other = OldDashboard.open(sort, sort.findViewById(R.id.btn_account_confirm), Other.class);
        // The amount carried to the entry screen is therefore ￥1.55 and not 1.55.5 or 1.555.
        assertEquals("￥1.55", ((TextView) other.findViewById(R.id.tv_other_money_number)).getText().toString());
    }

    /** 住宿: no hotel name is refused; with a name and its default stay (today to today) it is dated on the check-out day it shows */
    @Test
    public void hotelEntryNeedsANameAndIsDatedOnTheCheckOutDay() throws Exception {
        Main main = OldDashboard.signIn();
        SelectAccountSort sort = OldDashboard.open(main, main.findViewById(R.id.tv_main_account), SelectAccountSort.class);
        OldDashboard.tap(sort, "3");
        OldDashboard.tap(sort, "住宿");
        Hotel hotel = OldDashboard.open(sort, sort.findViewById(R.id.btn_account_confirm), Hotel.class);
        // Saving with no hotel name gives a toast, and the screen stays open for the name to be
        // entered.
        OldDashboard.tap(hotel, "保存");
        assertEquals("请输入酒店名称", ShadowToast.getTextOfLatestToast());
        assertFalse(hotel.isFinishing());

        OldDashboard.pick(hotel, R.id.ll_hotel_name, Remark.class, "如家快捷酒店");
        // The stay label holds the check-in and check-out days joined by "---"; the text after
        // that separator is the check-out day.
        String stay = ((TextView) hotel.findViewById(R.id.tv_hotel_start_time)).getText().toString();
        OldDashboard.tap(hotel, "保存");
        assertTrue(hotel.isFinishing());

        List<Account> rows = new DBManager(RuntimeEnvironment.getApplication()).getAllDataFromDB("substr(cl_id,1,2) = ?", new String[]{"16"}, null, Account.class);
        assertEquals(1, rows.size());
        assertEquals("如家快捷酒店", rows.get(0).getAccountsDescription());
        // The stored date must equal getAccountDate of the check-out part, e.g. for "A---B" it is
        // getAccountDate("B").
        assertEquals(DateTimeUtils.getAccountDate(stay.substring(stay.indexOf("---") + 3)), rows.get(0).getAccountsDate());
    }

    /** a category must be chosen before confirm opens an entry screen */
    @Test
    public void confirmWithoutCategoryStays() throws Exception {
        Main main = OldDashboard.signIn();
        SelectAccountSort sort = OldDashboard.open(main, main.findViewById(R.id.tv_main_account), SelectAccountSort.class);
        OldDashboard.tap(sort, "5");
        // 确定 with an amount but no category is refused: a toast, no activity started and the
        // selector left open.
        OldDashboard.tap(sort, "确定");
        assertEquals("请先选择账目类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sort).getNextStartedActivity());
        assertFalse(sort.isFinishing());
    }
}
