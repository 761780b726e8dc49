/*
 * Checks DefaultAccountProxy.checkWith on a company payment, an allowance and a food entry. Each
 * case asserts the CheckProxy code that comes back and, on a refusal, the toast shown. A second
 * test checks that MoneyEditText stops typing after two decimals and reads an empty field as zero.
 */
package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.InputType;

import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.proxy.DefaultAccountProxy;
import com.obdevo.chailv.base.CheckProxy;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.view.MoneyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The check that runs before a save, and the money the form reads. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void defaultProxyRefusesCompanyPaymentWithoutPayeeAndAllowanceOverItsStandard() {
        // A set-up activity is passed to checkWith as its context, and each refusal below is
        // confirmed through ShadowToast's latest toast.
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultAccountProxy proxy = new DefaultAccountProxy();

        Account corp = new Account();
        // Type 17 is marked as a company payment with no package id, so it is refused. Setting any
        // package id on the same object then lets it pass.
        corp.setAccountsType(17);
        corp.setCorpAccounts(true);
        assertEquals(CheckProxy.Companion.getERROR(), proxy.checkWith(corp, context, true, null));
        assertEquals("公司支付必须填写收款单位", ShadowToast.getTextOfLatestToast());
        corp.setPackageId("pay0");
        assertEquals(CheckProxy.Companion.getPASSED(), proxy.checkWith(corp, context, true, null));

        // Standard of value 100 (policy type 1, unit ONCE): a sum of 150 is refused and exactly
        // 100 passes, so the limit is inclusive.
        AccountPolicy standard = new AccountPolicy();
        standard.setPolicyType(1);
        standard.setUnitType("ONCE");
        standard.setValue(100);
        Account allowance = new Account();
        allowance.setAccountsType(18);
        allowance.setAccountsSumMoney2(150);
        assertEquals(CheckProxy.Companion.getERROR(), proxy.checkWith(allowance, context, true, standard));
        assertEquals("补助金额不能超过补助标准", ShadowToast.getTextOfLatestToast());
        allowance.setAccountsSumMoney2(100);
        assertEquals(CheckProxy.Companion.getPASSED(), proxy.checkWith(allowance, context, true, standard));

        Account food = new Account();
        food.setAccountsType(15);
        food.setAccountsSumMoney2(150);
        // Same standard and the same sum of 150, but type 15 with false as the third argument: the
        // entry passes, so the over-standard refusal does not apply here.
        assertEquals("only allowances are held to the standard here", CheckProxy.Companion.getPASSED(), proxy.checkWith(food, context, false, standard));
    }

    @Test
    public void moneyFieldKeepsTwoDecimalsAndReadsBlankAsZero() {
        MoneyEditText money = new MoneyEditText(Robolectric.buildActivity(Activity.class).setup().get());
        money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // An empty field reads as 0 rather than failing.
        assertEquals(0, money.getMoney(), 0);
        // Characters go in one at a time. The last '5' comes after two decimals are already typed,
        // so it is dropped and the text stays 12.34.
        for (char c : "12.345".toCharArray()) money.getText().append(c);
        assertEquals("12.34", money.getText().toString());
        assertEquals(12.34, money.getMoney(), 0.0001);
    }
}
