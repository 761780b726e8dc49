/*
 * Exercises DefaultReimburseProxy's two Bundle-driven methods with entities built from inline
 * JSON. check takes one Reimburse under delivery_entity and answers CheckProxy's ERROR or PASSED,
 * and each refused case leaves out one required part. createExplain takes policies, accounts, a
 * sender and optionally an apply, and returns notes keyed by accountsId. An entry with nothing to
 * note has no key, so get returns null for it.
 */
package com.obdevo.chailv.reimburse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.CheckProxy;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.proxy.DefaultReimburseProxy;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultReimburseProxyTest {
    /**
     * Gson skips JSON names that match no entity field, so a misspelt key silently leaves that
     * field unset.
     */
    private final Gson gson = new Gson();
    private final Context context = RuntimeEnvironment.getApplication();

    private int check(String reimburse) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("delivery_entity", gson.fromJson(reimburse, Reimburse.class));
        return new DefaultReimburseProxy().check(bundle, context);
    }

    @Test
    public void checkWantsANameAProjectAccountsAndTheirOwners() {
        // An account owned by s-u1 through both its staffId and a customerList entry, reused so
        // only the outer fields vary.
        String owned = "{\"accountsId\":\"a1\",\"staffId\":\"s-u1\",\"customerList\":[{\"staffId\":\"s-u1\"}]}";
        // Cases in order: no reimburseName, no projectId, an empty accounts list, an account with
        // only its id and no owner; only the last, with every part, passes.
        assertEquals(CheckProxy.Companion.getERROR(), check("{\"companyId\":\"c\",\"projectId\":\"p\",\"accounts\":[" + owned + "]}"));
        assertEquals(CheckProxy.Companion.getERROR(), check("{\"reimburseName\":\"三月\",\"companyId\":\"c\",\"accounts\":[" + owned + "]}"));
        assertEquals(CheckProxy.Companion.getERROR(), check("{\"reimburseName\":\"三月\",\"companyId\":\"c\",\"projectId\":\"p\",\"accounts\":[]}"));
        assertEquals(CheckProxy.Companion.getERROR(), check("{\"reimburseName\":\"三月\",\"companyId\":\"c\",\"projectId\":\"p\",\"accounts\":[{\"accountsId\":\"a1\"}]}"));
        assertEquals(CheckProxy.Companion.getPASSED(), check("{\"reimburseName\":\"三月\",\"companyId\":\"c\",\"projectId\":\"p\",\"accounts\":[" + owned + "]}"));
    }

    private HashMap<String, ArrayList<String>> explain(String sender, String... accounts) {
        Bundle bundle = new Bundle();
        // A single policy-1 with value 500 and unit ONCE, so an 800 entry under it is over and a
        // 100 entry is within.
        bundle.putSerializable("policies", gson.<ArrayList<AccountPolicy>>fromJson("[{\"accountsPolicyId\":\"policy-1\",\"accountsType\":11,"
                + "\"policyType\":1,\"unitType\":\"ONCE\",\"value\":500}]", new TypeToken<ArrayList<AccountPolicy>>() {
        }.getType()));
        // Arrays.toString joins the strings as "[x, y]", a valid JSON array because each element
        // is already an object.
        bundle.putSerializable("accounts", gson.<ArrayList<Account>>fromJson(Arrays.toString(accounts), new TypeToken<ArrayList<Account>>() {
        }.getType()));
        bundle.putSerializable("sender", gson.fromJson(sender, Staff.class));
        // No apply goes in, so these notes come only from the policy, the entries and the sender.
        return new DefaultReimburseProxy().createExplain(bundle, context);
    }

    @Test
    public void policyNotesExceedWithoutReasonAndMissingCurrencyOrCityButNotForTheBoss() {
        String base = "\"accountsType\":11,\"accountPolicyId\":\"policy-1\",\"accountDate\":\"2026-03-02 10:00:00\"";
        // At 800 it is over the 500 and has no exceedReasonId, but currency3 and depthPath are
        // set, so the exceed note should be its only note.
        String exceeds = "{\"accountsId\":\"over\"," + base + ",\"accountsSumMoney2\":800,\"currency3\":\"CNY\",\"depthPath\":\"1,2,3\"}";
        String explained = "{\"accountsId\":\"reason\"," + base + ",\"accountsSumMoney2\":800,\"exceedReasonId\":\"r1\",\"currency3\":\"CNY\",\"depthPath\":\"1,2,3\"}";
        // Within the 500 but lacking both currency3 and depthPath.
        String incomplete = "{\"accountsId\":\"bare\"," + base + ",\"accountsSumMoney2\":100}";
        HashMap<String, ArrayList<String>> notes = explain("{\"staffId\":\"s-u1\"}", exceeds, explained, incomplete);

        assertEquals(Arrays.asList(context.getString(R.string.explain_exceed_account_should_choose_exceed_reason)), notes.get("over"));
        assertEquals("within policy once a reason is chosen", null, notes.get("reason"));
        // List equality, so the two notes must come in this order: save again, then choose city.
        assertEquals(Arrays.asList(context.getString(R.string.explain_save_account_again), context.getString(R.string.explain_choose_city_again)), notes.get("bare"));
        // The same entries that drew notes above draw none for a sender with authBoss true.
        assertTrue(explain("{\"staffId\":\"staff-9\",\"authBoss\":true}", exceeds, incomplete).isEmpty());
    }

    @Test
    public void aPolicySharedByTwoEntriesStillAsksTheSecondForItsIncludedType() {
        Bundle bundle = new Bundle();
        // policy-1 lists includeAccountsType 15, so its entries are judged against entries of type
        // 15, which policy-2 governs.
        bundle.putSerializable("policies", gson.<ArrayList<AccountPolicy>>fromJson("[{\"accountsPolicyId\":\"policy-1\",\"accountsType\":11,"
                + "\"includeAccountsType\":[15]},{\"accountsPolicyId\":\"policy-2\",\"accountsType\":15}]", new TypeToken<ArrayList<AccountPolicy>>() {
        }.getType()));
        // Closes each entry and gives all three currency and depthPath, leaving the included type
        // as the only thing to note.
        String rest = ",\"currency3\":\"CNY\",\"depthPath\":\"1,2,3\"}";
        // Entry a and the type 15 entry share a day; entry b falls on a later day with no type 15
        // entry.
        bundle.putSerializable("accounts", gson.<ArrayList<Account>>fromJson("[{\"accountsId\":\"a\",\"accountsType\":11,\"accountPolicyId\":\"policy-1\",\"accountDate\":\"2026-03-02 10:00:00\"" + rest
                + ",{\"accountsId\":\"meal\",\"accountsType\":15,\"accountPolicyId\":\"policy-2\",\"accountDate\":\"2026-03-02 12:00:00\"" + rest
                + ",{\"accountsId\":\"b\",\"accountsType\":11,\"accountPolicyId\":\"policy-1\",\"accountDate\":\"2026-03-05 10:00:00\"" + rest + "]",
                new TypeToken<ArrayList<Account>>() {
                }.getType()));
        bundle.putSerializable("sender", gson.fromJson("{\"staffId\":\"s-u1\"}", Staff.class));
        // a reimbursement with no application: the bundle holds none
        HashMap<String, ArrayList<String>> notes = new DefaultReimburseProxy().createExplain(bundle, context);

        assertEquals("the meal of its day covers the first", null, notes.get("a"));
        // The note is formatted with the type_food string as its argument, so changing either
        // resource changes the expected text.
        assertEquals(Arrays.asList(context.getString(R.string.explain_no_include_account_type, context.getString(R.string.type_food))), notes.get("b"));
    }

    @Test
    public void anEntryBeforeTheDatesOfAnApplicationWithoutACompanyIsNoted() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("policies", gson.<ArrayList<AccountPolicy>>fromJson("[{\"accountsPolicyId\":\"policy-1\",\"accountsType\":11}]", new TypeToken<ArrayList<AccountPolicy>>() {
        }.getType()));
        bundle.putSerializable("accounts", gson.<ArrayList<Account>>fromJson("[{\"accountsId\":\"early\",\"accountsType\":11,\"accountPolicyId\":\"policy-1\",\"staffId\":\"s-u1\","
                + "\"accountDate\":\"2026-03-02 10:00:00\",\"currency3\":\"CNY\",\"depthPath\":\"1,2,3\"}]", new TypeToken<ArrayList<Account>>() {
        }.getType()));
        bundle.putSerializable("sender", gson.fromJson("{\"staffId\":\"s-u1\"}", Staff.class));
        // DateUtils.getLongTime turns the strings into the long values the Apply fields take; the
        // window starts after the entry's date, and the apply carries no companyId.
        bundle.putSerializable("apply", gson.fromJson("{\"applyStartDate\":" + DateUtils.getLongTime("2026-03-05 00:00:00") + ",\"applyEndDate\":"
                + DateUtils.getLongTime("2026-03-07 00:00:00") + ",\"travellers\":[{\"source\":0}]}", Apply.class));
        HashMap<String, ArrayList<String>> notes = new DefaultReimburseProxy().createExplain(bundle, context);

        assertEquals(Arrays.asList(context.getString(R.string.explain_account_time_should_behind_apply_time_limit)), notes.get("early"));
    }
}
