/*
 * Drives the account pager, the company QR code page, the staff picker and the subsidy policy
 * picker. Each runs against the server and logged-in user that AccountServerSetup prepares before
 * every test. Each test builds its screen with Robolectric and waits on the main looper for server
 * data. It then asserts on views, recorded requests, activity results or what the server stored.
 * The policy-picker tests share policyPickerOpenedBy, which fills the entry form far enough to
 * open the picker and returns that launch intent, so the picker's result can be fed back to the
 * same form.
 */
package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.account.activity.AccountActivity;
import com.obdevo.chailv.account.activity.AcquirerVerifyActivity;
import com.obdevo.chailv.account.activity.ChooseAccountPolicyActivity;
import com.obdevo.chailv.booking.entity.SubsidyType;
import com.obdevo.chailv.staff.entity.Staff;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The other screens of the account package: the account pager, the company QR code, the staff picker. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AccountServerSetup {
    @Test
    public void theAccountScreenOpensOnItsUnsubmittedEntries() {
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_account);
        // The pager starts on its last page, the one holding the unsubmitted entries.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        RecyclerView unsubmitted = screen.findViewById(R.id.rv_layout_refresh);
        // The list fills asynchronously. The wait allows up to 10 000 ms for an adapter with rows
        // before the count is asserted, and checks for a null adapter first.
        TestSupport.waitMain(() -> unsubmitted.getAdapter() != null && unsubmitted.getAdapter().getItemCount() > 0, 10_000);
        assertEquals("only the entries outside any reimbursement", 2, unsubmitted.getAdapter().getItemCount());
    }

    @Test
    public void theCompanyQrCodeIsDrawnWithItsLifetime() {
        AcquirerVerifyActivity screen = Robolectric.buildActivity(AcquirerVerifyActivity.class).setup().get();
        TextView remind = screen.findViewById(R.id.tv_remind);
        // The wait ends once the reminder text is set. The token request and the QR image's
        // background are checked only after it.
        TestSupport.waitMain(() -> remind.getText().length() > 0, 10_000);
        assertTrue(server.requests().contains("GET /docrobot.dataview.live/generateToken"));
        assertEquals("当前二维码可用时间5分钟", remind.getText().toString());
        assertNotNull(screen.findViewById(R.id.im_qrcode).getBackground());
    }

    @Test
    public void theStaffPickerPagesTheCompanysStaffAndReturnsTheTappedOne() {
        StaffActivity screen = Robolectric.buildActivity(StaffActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        TestSupport.waitMain(() -> list.getAdapter().getItemCount() > 0, 10_000);
        // Three staff rows come from the seeded company. Tapping 李四 must finish with RESULT_OK and
        // put that staff member, id s-u2, under the delivery_entity extra.
        assertEquals(3, list.getAdapter().getItemCount());
        AccountTestSupport.clickRow(list, "李四");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Staff picked = (Staff) shadowOf(screen).getResultIntent().getSerializableExtra("delivery_entity");
        assertEquals("s-u2", picked.getStaffId());
    }

    @Test
    public void aSubsidyTakesTheSeedsPolicyFromThePickerItsFormOpens() {
        com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace form = Robolectric.buildActivity(com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace.class).setup().get();
        android.content.Intent open = policyPickerOpenedBy(form);
        // The tap on the allowance-type field must have launched ChooseAccountPolicyActivity. The
        // same intent then builds the picker, so the picker sees what the form passed.
        assertEquals(ChooseAccountPolicyActivity.class.getName(), open.getComponent().getClassName());

        ChooseAccountPolicyActivity screen = Robolectric.buildActivity(ChooseAccountPolicyActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_choose_account_policy);
        AccountTestSupport.clickRow(list, "伙食补助");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not route a result between separately built activities, so the picker's
        // result is delivered to the form by hand. The idle that follows lets the form fill the
        // field.
        shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        AccountTestSupport.idle();
        // The field shows the chosen policy's name, amount and currency.
        assertEquals("伙食补助 80.0 CNY", ((TextView) form.findViewById(R.id.et_account_allowance_type)).getText().toString());

        AccountTestSupport.tapMenu(form, "保存");
        TestSupport.waitMain(form::isFinishing, 10_000);
        // 保存 posts the entry. What the server stored under acc3 must carry accountsType 1800.
        com.google.gson.JsonObject saved = stubserver.AccountRoutes.ACCOUNTS.get("acc3");
        assertEquals(1800, saved.get("accountsType").getAsInt());
    }

    @Test
    public void aSearchThatHoldsAPolicysWholeNameListsThatPolicy() {
        com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace form = Robolectric.buildActivity(com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace.class).setup().get();
        ChooseAccountPolicyActivity screen = Robolectric.buildActivity(ChooseAccountPolicyActivity.class, policyPickerOpenedBy(form)).setup().get();

        android.widget.EditText search = screen.findViewById(R.id.et_choose_allowance);
        assertTrue(search.isShown());
        search.requestFocus();
        // The query is the policy name 伙食补助 with 费 after it, so the policy's whole name sits
        // inside the query rather than the other way round.
        search.setText("伙食补助费");
        ApplyLogin.press(ApplyLogin.screen(screen), "搜索");
        RecyclerView list = screen.findViewById(R.id.rv_choose_account_policy);
        // Both the adapter count and the laid-out child count must reach 1, so the row is bound
        // before its text is read.
        TestSupport.waitMain(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 10_000);
        // texts() ends every TextView's text with a space. So '伙食补助 ' matches a TextView whose
        // text ends in 伙食补助 and not the longer query text.
        assertTrue(AccountTestSupport.texts(list).contains("伙食补助 "));
    }

    @Test
    public void aPickerGivenNoPoliciesListsThoseItAsksTheServerFor() {
        // The default EventBus is process-wide. Removing the sticky SubsidyType means the picker
        // opens with no policies handed to it through the bus.
        EventBus.getDefault().removeStickyEvent(SubsidyType.class);
        ChooseAccountPolicyActivity screen = Robolectric.buildActivity(ChooseAccountPolicyActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_choose_account_policy);
        // A 100 ms idle of the main looper lets the server reply reach the list before its texts
        // are read.
        AccountTestSupport.idle();
        assertTrue(AccountTestSupport.texts(list).contains("伙食补助 "));
    }

    /** A subsidy for 北京 on the form, then a tap on its 补助类型 field: the policy picker it opens. */
    private static android.content.Intent policyPickerOpenedBy(com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace form) {
        // Steps run in this order: category 补贴, then 北京 through the city picker, then a touch on
        // the allowance-type field. The intent returned is whatever the form started last, which
        // callers check or use to build the picker.
        AccountTestSupport.clickRow(form.findViewById(R.id.rv_calculator), "补贴");
        AccountTestSupport.idle();
        AccountTestSupport.pickCity(form, R.id.et_account_city, "北京");
        AccountTestSupport.tap(form.findViewById(R.id.et_account_allowance_type));
        return shadowOf(form).getNextStartedActivity();
    }
}
