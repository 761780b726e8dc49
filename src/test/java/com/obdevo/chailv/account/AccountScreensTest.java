package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountActivity;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.activity.AccountDraftActivity;
import com.obdevo.chailv.account.activity.AcquirerVerifyActivity;
import com.obdevo.chailv.account.activity.ChooseAccountPolicyActivity;
import com.obdevo.chailv.booking.entity.SubsidyType;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.db.DBHelper;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HomeRoutes;

/** The other screens of the account package: drafts, the account pager, the company QR code, the staff picker. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AccountServerSetup {
    @Before
    public void clearDrafts() {
        DBHelper.getInstance().clear();
    }

    @Test
    public void theDraftListOpensADraftAndDropsItWhenTheEditorDeletesIt() {
        Account draft = new Account();
        draft.setAccountsType(15);
        draft.setAccountsSumMoney(61.0);
        draft.setAccountDate("2026-12-05 12:00:00");
        draft.setCurrency("CNY");
        draft.setCompanyId("c1");
        DBHelper.getInstance().saveToDraft(draft, null, null);

        AccountDraftActivity screen = Robolectric.buildActivity(AccountDraftActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.layout_id_palm_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        AccountTestSupport.clickRow(list, "61");
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccountCalculatorActivityReplace.class.getName(), open.getComponent().getClassName());
        Account opened = (Account) open.getSerializableExtra("delivery_entity");

        Intent deleted = new Intent().putExtra("delivery_entity", opened).putExtra("start_type", 4);
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, deleted);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theAccountScreenOpensOnItsUnsubmittedEntries() {
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_account);
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        RecyclerView unsubmitted = screen.findViewById(R.id.rv_layout_refresh);
        TestSupport.waitMain(() -> unsubmitted.getAdapter() != null && unsubmitted.getAdapter().getItemCount() > 0, 10_000);
        assertEquals("only the entry outside any reimbursement", 1, unsubmitted.getAdapter().getItemCount());
    }

    @Test
    public void theCompanyQrCodeIsDrawnWithItsLifetime() {
        AcquirerVerifyActivity screen = Robolectric.buildActivity(AcquirerVerifyActivity.class).setup().get();
        TextView remind = screen.findViewById(R.id.tv_remind);
        TestSupport.waitMain(() -> remind.getText().length() > 0, 10_000);
        assertTrue(server.requests().contains("GET /docrobot.dataview.live/generateToken"));
        assertEquals("当前二维码可用时间5分钟", remind.getText().toString());
        assertNotNull(screen.findViewById(R.id.im_qrcode).getBackground());
    }

    @Test
    public void theStaffPickerPagesTheCompanysStaffAndReturnsTheTappedOne() {
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setCurrentCompanyId(HomeRoutes.COMPANY_ID);
        StaffActivity screen = Robolectric.buildActivity(StaffActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        TestSupport.waitMain(() -> list.getAdapter().getItemCount() > 0, 10_000);
        assertEquals(3, list.getAdapter().getItemCount());
        AccountTestSupport.clickRow(list, "李四");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Staff picked = (Staff) shadowOf(screen).getResultIntent().getSerializableExtra("delivery_entity");
        assertEquals("s-u2", picked.getStaffId());
    }

    private static AccountPolicy policy(String name, String currency, boolean selectable) {
        AccountPolicy p = new AccountPolicy();
        p.setDisplayName(name);
        p.setCurrency(currency);
        p.setSelectable(selectable);
        p.setUnitType("DAY");
        return p;
    }

    @Test
    public void thePolicyPickerListsTheSelectableDomesticPoliciesAndReturnsTheTappedOne() {
        ArrayList<AccountPolicy> policies = new ArrayList<>();
        policies.add(policy("住宿补贴", "CNY", true));
        policies.add(policy("停用补贴", "CNY", false));
        policies.add(policy("海外补贴", "USD", true));
        SubsidyType subsidy = new SubsidyType();
        subsidy.setAllowancePolicies(policies);
        EventBus.getDefault().postSticky(subsidy);

        ChooseAccountPolicyActivity screen = Robolectric.buildActivity(ChooseAccountPolicyActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_choose_account_policy);
        String shown = AccountTestSupport.texts(AccountTestSupport.laidOut(list));
        assertTrue(shown, shown.contains("住宿补贴") && !shown.contains("停用补贴") && !shown.contains("海外补贴"));
        AccountTestSupport.clickRow(list, "住宿补贴");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("住宿补贴", ((AccountPolicy) shadowOf(screen).getResultIntent().getSerializableExtra("delivery_entity")).getDisplayName());
    }
}
