package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.car.Car;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.hotel.Hotel;
import com.obdevo.chailv.account.other.Other;
import com.obdevo.chailv.account.view.SelectAccountSort;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.LocalServerSetup;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.SPManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalExpenseRoutes;

@RunWith(RobolectricTestRunner.class)
public class LocalAccountEntryTest extends LocalServerSetup {
    @Before
    public void logIn() {
        User user = new Gson().fromJson("{\"userId\":\"u1\"}", User.class);
        new SPManager(RuntimeEnvironment.getApplication()).setUserInfo(user);
    }

    /** the amount typed on the sort screen's keyboard reaches the entry screen, is saved locally and synced */
    @Test
    public void otherEntryIsSavedLocallyAndSynced() {
        SelectAccountSort sort = Robolectric.buildActivity(SelectAccountSort.class).setup().get();
        sort.findViewById(R.id.tv_account_else).performClick();
        sort.findViewById(R.id.btn_account_num1).performClick();
        sort.findViewById(R.id.btn_account_num2).performClick();
        sort.findViewById(R.id.btn_account_confirm).performClick();
        Intent next = shadowOf(sort).getNextStartedActivity();
        assertEquals(Other.class.getName(), next.getComponent().getClassName());
        assertEquals(17, next.getIntExtra("sms_tag", -1));

        Other other = Robolectric.buildActivity(Other.class, next).setup().get();
        assertTrue(((TextView) other.findViewById(R.id.tv_other_money_number)).getText().toString().contains("12"));
        ((TextView) other.findViewById(R.id.tv_other_explain)).setText("打印费");
        other.findViewById(R.id.btn_other_save).performClick();
        assertTrue(other.isFinishing());

        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        List<Account> rows = db.getAllDataFromDB("substr(cl_id,1,2) = ?", new String[]{"17"}, null, Account.class);
        assertEquals(1, rows.size());
        assertEquals(12.0, rows.get(0).getAccountsSumMoney(), 0.001);
        TestSupport.waitMain(() -> db.getAllDataFromDB("a_state = ?", new String[]{"1"}, null, Account.class).size() == 1, 10_000);
        List<JsonObject> synced = LocalExpenseRoutes.accounts();
        assertTrue(synced.stream().anyMatch(a -> "打印费".equals(a.get("accountsDescription").getAsString())));
    }

    /** a hotel entry with its default stay (today to today) is dated on the check-out day it shows */
    @Test
    public void hotelEntryWithItsDefaultDatesIsDatedOnTheCheckOutDay() {
        SelectAccountSort sort = Robolectric.buildActivity(SelectAccountSort.class).setup().get();
        sort.findViewById(R.id.tv_account_hotel).performClick();
        sort.findViewById(R.id.btn_account_num3).performClick();
        sort.findViewById(R.id.btn_account_confirm).performClick();
        Hotel hotel = Robolectric.buildActivity(Hotel.class, shadowOf(sort).getNextStartedActivity()).setup().get();
        ((TextView) hotel.findViewById(R.id.tv_hotel_name)).setText("如家");
        String stay = ((TextView) hotel.findViewById(R.id.tv_hotel_start_time)).getText().toString();
        hotel.findViewById(R.id.btn_hotel_save).performClick();
        assertTrue(hotel.isFinishing());

        List<Account> rows = new DBManager(RuntimeEnvironment.getApplication()).getAllDataFromDB("substr(cl_id,1,2) = ?", new String[]{"16"}, null, Account.class);
        assertEquals(1, rows.size());
        assertEquals(DateTimeUtils.getAccountDate(stay.substring(stay.indexOf("---") + 3)), rows.get(0).getAccountsDate());
    }

    /** a category must be chosen before confirm opens an entry screen */
    @Test
    public void confirmWithoutCategoryStays() {
        SelectAccountSort sort = Robolectric.buildActivity(SelectAccountSort.class).setup().get();
        sort.findViewById(R.id.btn_account_num5).performClick();
        sort.findViewById(R.id.btn_account_confirm).performClick();
        assertEquals(null, shadowOf(sort).getNextStartedActivity());
        assertFalse(sort.isFinishing());
    }

    /** self-driving: oil plus tolls make the total; start and end places are required */
    @Test
    public void carEntryNeedsPlacesAndSavesTheTotal() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Car.class).putExtra("money_tag", "100");
        Car car = Robolectric.buildActivity(Car.class, intent).setup().get();
        car.findViewById(R.id.btn_car_edit_save).performClick();
        assertFalse("no start place: nothing saved", car.isFinishing());

        ((TextView) car.findViewById(R.id.tv_account_edit_car_start)).setText("北京");
        ((TextView) car.findViewById(R.id.tv_account_edit_car_end)).setText("天津");
        car.findViewById(R.id.btn_car_edit_save).performClick();
        assertTrue(car.isFinishing());
        List<Account> rows = new DBManager(RuntimeEnvironment.getApplication())
                .getAllDataFromDB("substr(cl_id,1,2) = ?", new String[]{"12"}, null, Account.class);
        assertEquals(1, rows.size());
        assertEquals(100.0, rows.get(0).getAccountsSumMoney(), 0.001);
        assertEquals("北京", rows.get(0).getAccountsStartData());
    }
}
