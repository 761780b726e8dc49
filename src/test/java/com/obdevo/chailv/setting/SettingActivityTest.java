/*
 * Drives the settings area reached from the main screen's Me tab. It covers the user and company
 * header, each company's travel policy page, the about and licence screens, the notification
 * switches, and the staff profile with its bank card. Most tests start from fromMe, which builds
 * the main screen, waits for its home data and taps through to an entry. fromMe returns the
 * started intent so the test can build that screen itself. Child results are passed back by hand
 * with receiveResult, and saves are checked through the inherited prefs or the server's request
 * log.
 */
package com.obdevo.chailv.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.main.HomeServerSetup;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.setting.activity.AboutActivity;
import com.obdevo.chailv.setting.activity.LicenseActivity;
import com.obdevo.chailv.setting.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.UserRoutes;


@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends HomeServerSetup {
    /**
     * Set by fromMe, so a test can still inspect the main screen after the intent has been
     * returned.
     */
    private MainReplaceActivity main;

    /** The Me tab of the main screen, then its entry that shows this word; the screen it starts. */
    private Intent fromMe(String entry) throws InterruptedException {
        // Each call builds a fresh main screen and replaces the one held in the field.
        main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        // the home page's message answer reaches it before the tabs are switched
        TestSupport.waitMain(() -> prefs.isMessageNotify(), 10_000);
        long answered = System.currentTimeMillis() + 1_000; // its posted state change runs on the main thread after the flag
        // Waits until the mark set one second after the flag was seen has passed, bounded by
        // 5_000, so the posted change has run before any tap.
        TestSupport.waitMain(() -> System.currentTimeMillis() > answered, 5_000);
        HomeTestSupport.tap(main.findViewById(R.id.btn_mine));
        HomeTestSupport.tap(HomeTestSupport.shown(main.getWindow().getDecorView(), entry));
        // Tapping the entry only asks the system to start a screen, so the intent is taken from
        // the shadow and the caller builds that activity with it.
        return shadowOf(main).getNextStartedActivity();
    }

    private SettingActivity openSetting() throws InterruptedException {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, fromMe("设置")).setup().get();
        // Looking up the toolbar title checks that the settings screen really opened.
        HomeTestSupport.shown(setting.findViewById(R.id.toolbar), "设置");
        return setting;
    }

    @Test
    public void meTabShowsUserAndCompanyAndOpensSettings() throws InterruptedException {
        Intent setting = fromMe("设置");
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_username_fragment_mine)).getText().toString());
        assertEquals("示例科技有限公司 市场部", ((TextView) main.findViewById(R.id.tv_department_fragment_mine)).getText().toString());
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
    }

    @Test
    public void travelPageShowsTheStaffsProfile() throws InterruptedException {
        SettingActivity setting = openSetting();
        TabLayout tabs = setting.findViewById(R.id.tab_layout);
        HomeTestSupport.tap(HomeTestSupport.shown(tabs, "差旅政策")); // the tab, named by its description
        HomeTestSupport.shown(setting.findViewById(R.id.vp), "市场部");
        HomeTestSupport.shown(setting.findViewById(R.id.vp), "600.0"); // 示例科技's 住宿（一线城市）
    }

    @Test
    public void travelPageOfTheSecondCompanyShowsItsOwnPolicy() throws Exception {
        HomeTestSupport.acceptTheInvitation(Robolectric.buildActivity(MainReplaceActivity.class).setup().get());
        // the policies are loaded with the next login's data
        TestSupport.login(UserRoutes.USERNAME);
        main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        // The current company is switched before the Me tab is opened, so the settings screen
        // shows the second company's data.
        HomeTestSupport.pickCompany(main, "第二公司");
        HomeTestSupport.tap(main.findViewById(R.id.btn_mine));
        HomeTestSupport.tap(HomeTestSupport.shown(main.getWindow().getDecorView(), "设置"));
        // ApplyLogin.next hands back the SettingActivity that main's tap started.
        SettingActivity setting = ApplyLogin.next(main, SettingActivity.class);
        HomeTestSupport.tap(HomeTestSupport.shown(setting.findViewById(R.id.tab_layout), "差旅政策"));
        View page = setting.findViewById(R.id.vp);
        HomeTestSupport.shown(page, "300.0"); // its 住宿
        // ApplyLogin.shown yields null when no view shows the text, so this proves the first
        // company's 600.0 is absent from this page.
        assertNull("示例科技's 住宿", ApplyLogin.shown(page, "600.0"));
    }

    @Test
    public void aboutOpensTheLicencesFromTheAssets() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, fromMe("关于")).setup().get();
        HomeTestSupport.tap(HomeTestSupport.shown(about.getWindow().getDecorView(), "开源许可"));
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), next.getComponent().getClassName());
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, next).setup().get();
        HomeTestSupport.shown(license.findViewById(R.id.toolbar), "开源许可");
        RecyclerView rv = license.findViewById(R.id.rv_license);
        // Waiting for a first row that has a nonzero height shows the licence list was filled and
        // laid out, not only attached.
        TestSupport.waitMain(() -> rv.getChildCount() > 0 && rv.getChildAt(0).getHeight() > 0, 10_000);
    }

    @Test
    public void pushSwitchIsSaved() throws InterruptedException {
        SmsSettingActivity sms = Robolectric.buildActivity(SmsSettingActivity.class, fromMe("通知设置")).setup().get();
        HomeTestSupport.shown(sms.findViewById(R.id.toolbar), "通知设置");
        android.widget.Switch push = sms.findViewById(R.id.switch_push);
        // The current value is read first, so the test holds whichever way the switch starts.
        boolean before = prefs.pushEnable();
        HomeTestSupport.tap(push);
        assertEquals(!before, prefs.pushEnable());
        // The voice switch is enabled exactly when push is checked, so after the tap both follow
        // the new state.
        assertEquals(push.isChecked(), sms.findViewById(R.id.switch_push_voice).isEnabled());
    }

    @Test
    public void expenseSmsTurnedOffStaysOffWhenReopened() throws InterruptedException {
        Intent open = fromMe("通知设置");
        SmsSettingActivity sms = Robolectric.buildActivity(SmsSettingActivity.class, open).setup().get();
        HomeTestSupport.tap(sms.findViewById(R.id.switch_apply)); // on, and with it SMS and expense
        HomeTestSupport.tap(sms.findViewById(R.id.switch_expense)); // expense off again
        // A second screen built from the same intent reads the stored state back, which proves the
        // change outlived the first screen.
        SmsSettingActivity again = Robolectric.buildActivity(SmsSettingActivity.class, open).setup().get();
        assertTrue(((android.widget.Switch) again.findViewById(R.id.switch_apply)).isChecked());
        assertFalse(((android.widget.Switch) again.findViewById(R.id.switch_expense)).isChecked());
    }

    @Test
    public void editedBankCardIsSavedWithTheProfile() throws Exception {
        SettingActivity setting = openSetting();
        RecyclerView cards = setting.findViewById(R.id.rv_staff_info);
        // Position 0 is the first card row, and it must already be bound, since
        // findViewHolderForAdapterPosition returns null for unbound positions.
        RecyclerView.ViewHolder row = cards.findViewHolderForAdapterPosition(0);
        assertEquals("工商银行", ((TextView) row.itemView.findViewById(R.id.tv_item_setting_title)).getText().toString());
        assertNotNull("the bank's icon", ((ImageView) row.itemView.findViewById(R.id.iv_item_setting_icon)).getDrawable());
        HomeTestSupport.tap(row.itemView);
        Intent edit = shadowOf(setting).getNextStartedActivity();
        assertEquals(BankCardActivity.class.getName(), edit.getComponent().getClassName());
        BankCardActivity card = Robolectric.buildActivity(BankCardActivity.class, edit).setup().get();
        ((EditText) card.findViewById(R.id.et_bank_card_number)).setText("6222000000000002");
        HomeTestSupport.tap(card.findViewById(R.id.simple_save));
        assertTrue(card.isFinishing());
        // The edited card reaches the settings screen only through this hand-delivered result,
        // because Robolectric does not pass it between separately built activities.
        shadowOf(setting).receiveResult(edit, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

        HomeTestSupport.tap(setting.findViewById(R.id.personal_save));
        TestSupport.waitMain(() -> "6222000000000002".equals(prefs.getCurrentCompany().getStaff().getBankCardList().get(0).getNumber()), 10_000);
        // A count of one shows that the edit replaced the existing card and did not add a second
        // one.
        assertEquals(1, prefs.getCurrentCompany().getStaff().getBankCardList().size());
    }

    @Test
    public void staffProfileIsSavedFromTheMenu() throws InterruptedException {
        SettingActivity setting = openSetting();
        ((EditText) setting.findViewById(R.id.et_staff_info_phone)).setText("13900000009");
        ((EditText) setting.findViewById(R.id.et_staff_info_email)).setText("zhang@example.com");
        HomeTestSupport.tap(setting.findViewById(R.id.personal_save));
        // The save runs asynchronously, so prefs are polled until the stored staff carries the new
        // phone before the email is read.
        TestSupport.waitMain(() -> "13900000009".equals(prefs.getCurrentCompany().getStaff().getStaffUserPhone()), 10_000);
        assertEquals("zhang@example.com", prefs.getCurrentCompany().getStaff().getStaffUserEmail());
        // The request log records method and path, which proves the profile went out as a PUT for
        // staff s-u1.
        assertTrue(server.requests().contains("PUT /api.travel.example/rest/staff/s-u1"));
    }
}
