package com.obdevo.chailv.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.main.HomeServerSetup;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.setting.activity.AboutActivity;
import com.obdevo.chailv.setting.activity.LicenseActivity;
import com.obdevo.chailv.setting.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends HomeServerSetup {
    @Test
    public void meTabShowsUserAndCompanyAndOpensSettings() {
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        main.findViewById(R.id.btn_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小张", ((TextView) main.findViewById(R.id.tv_username_fragment_mine)).getText().toString());
        assertEquals("示例公司 研发部", ((TextView) main.findViewById(R.id.tv_department_fragment_mine)).getText().toString());
        main.findViewById(R.id.tv_mine_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void travelPageShowsTheStaffsProfile() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) setting.findViewById(R.id.vp)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("研发部", ((TextView) setting.findViewById(R.id.tv_profile_dept)).getText().toString());
    }

    @Test
    public void aboutOpensTheLicencesFromTheAssets() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_about_license).performClick();
        android.content.Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), next.getComponent().getClassName());
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, next).setup().get();
        android.support.v7.widget.RecyclerView rv = license.findViewById(R.id.rv_license);
        TestSupport.waitMain(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10_000);
    }

    @Test
    public void pushSwitchIsSaved() {
        SmsSettingActivity sms = Robolectric.buildActivity(SmsSettingActivity.class).setup().get();
        android.widget.Switch push = sms.findViewById(R.id.switch_push);
        push.setChecked(!prefs.pushEnable());
        assertEquals(push.isChecked(), prefs.pushEnable());
        assertEquals(push.isChecked(), sms.findViewById(R.id.switch_push_voice).isEnabled());
    }

    @Test
    public void editedBankCardIsSavedWithTheProfile() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView cards = setting.findViewById(R.id.rv_staff_info);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        android.content.Intent edit = shadowOf(setting).getNextStartedActivity();
        assertEquals(BankCardActivity.class.getName(), edit.getComponent().getClassName());
        BankCardActivity card = Robolectric.buildActivity(BankCardActivity.class, edit).setup().get();
        ((EditText) card.findViewById(R.id.et_bank_card_number)).setText("6222000000000002");
        shadowOf(card).clickMenuItem(R.id.simple_save);
        assertTrue(card.isFinishing());
        shadowOf(setting).receiveResult(edit, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

        Thread.sleep(500); // the app drops a second click within 450 ms
        shadowOf(setting).clickMenuItem(R.id.personal_save);
        TestSupport.waitMain(() -> "6222000000000002".equals(prefs.getCurrentCompany().getStaff().getBankCardList().get(0).getNumber()), 10_000);
        assertEquals(1, prefs.getCurrentCompany().getStaff().getBankCardList().size());
    }

    @Test
    public void staffProfileIsSavedFromTheMenu() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) setting.findViewById(R.id.et_staff_info_phone)).setText("13900000009");
        ((EditText) setting.findViewById(R.id.et_staff_info_email)).setText("zhang@example.com");
        shadowOf(setting).clickMenuItem(R.id.personal_save);
        TestSupport.waitMain(() -> "13900000009".equals(prefs.getCurrentCompany().getStaff().getStaffUserPhone()), 10_000);
        assertEquals("zhang@example.com", prefs.getCurrentCompany().getStaff().getStaffUserEmail());
        assertTrue(server.requests().contains("PUT /api.travel.example/rest/staff/s-u1"));
    }
}
