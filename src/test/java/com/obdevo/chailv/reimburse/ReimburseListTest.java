/*
 * Opens the reimbursement screen under Robolectric and checks its two lists. Both lists share the
 * rv_common id and load from the server setup inherited from ApplyServerSetup. The first must
 * reach two entries and the second one, and entry ids are then read back by adapter position.
 */
package com.obdevo.chailv.reimburse;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.applyFor.ApplyServerSetup;
import com.obdevo.chailv.reimburse.activity.ReimburseViewPageFragmentActivity;
import com.obdevo.chailv.reimburse.adapter.ReimburseListAdapter;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ReimburseListTest extends ApplyServerSetup {
    @Test
    public void listsDraftAndSubmittedReimbursementsOnTwoTabs() {
        ReimburseViewPageFragmentActivity activity = Robolectric.buildActivity(ReimburseViewPageFragmentActivity.class).setup().get();
        // Both tabs reuse one view id, so every RecyclerView with that id under the decor view is
        // gathered, and a count of 2 shows neither page is missing.
        ArrayList<RecyclerView> tabs = ApplyLogin.lists(activity.getWindow().getDecorView(), R.id.rv_common);
        assertEquals(2, tabs.size());
        // The lists load asynchronously, so the test polls on the main thread until both counts
        // match before reading any item.
        TestSupport.waitMain(() -> ApplyLogin.adapter(tabs.get(0)).getItemCount() == 2 && ApplyLogin.adapter(tabs.get(1)).getItemCount() == 1, 10_000);
        assertEquals("reimburse-3", ((ReimburseListAdapter) ApplyLogin.adapter(tabs.get(0))).getItem(1).getReimburseId());
        assertEquals("reimburse-2", ((ReimburseListAdapter) ApplyLogin.adapter(tabs.get(1))).getItem(0).getReimburseId());
    }
}
