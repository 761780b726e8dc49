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
import com.obdevo.chailv.account.activity.AccountActivity;
import com.obdevo.chailv.account.activity.AcquirerVerifyActivity;
import com.obdevo.chailv.account.activity.ChooseAccountPolicyActivity;
import com.obdevo.chailv.booking.entity.SubsidyType;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.staff.entity.Staff;

import java.util.ArrayList;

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
        String shown = AccountTestSupport.texts(list);
        assertTrue(shown, shown.contains("住宿补贴") && !shown.contains("停用补贴") && !shown.contains("海外补贴"));
        AccountTestSupport.clickRow(list, "住宿补贴");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("住宿补贴", ((AccountPolicy) shadowOf(screen).getResultIntent().getSerializableExtra("delivery_entity")).getDisplayName());
    }
}
