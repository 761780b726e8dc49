/*
 * Opens the picker of unsubmitted entries against the seeded server. It checks that the picker
 * asked findByReimburseId and lists two entries, then taps the row showing 45.5 and presses the
 * action button to return that entry.
 */
package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountUnSubmitActivity;
import com.obdevo.chailv.account.entity.Account;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AccountUnSubmitActivityTest extends AccountServerSetup {
    @Test
    public void listsUnsubmittedEntriesAndReturnsThePickedOnes() {
        AccountUnSubmitActivity screen = Robolectric.buildActivity(AccountUnSubmitActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.account_list);
        TestSupport.waitMain(() -> list.getAdapter().getItemCount() > 0, 10_000);
        assertTrue(server.requests().contains("GET /api.travel.example/rest/account/findByReimburseId"));
        assertEquals("only the entries outside any reimbursement", 2, list.getAdapter().getItemCount());

        // The tap only selects the row. The action button then finishes at once with RESULT_OK and
        // a one-element list under simple_data that holds acc1.
        AccountTestSupport.clickRow(list, "45.5");
        screen.findViewById(R.id.fab_action).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<Account> picked = (ArrayList<Account>) shadowOf(screen).getResultIntent().getSerializableExtra("simple_data");
        assertEquals(1, picked.size());
        assertEquals("acc1", picked.get(0).getAccountsId());
    }
}
