/*
 * Seeds the stub routes with one submitted reimbursement, then places each of the pager's four
 * pages in turn in the main activity's replace container. For each page it waits until the
 * RecyclerView lists the expected number of documents. The current company is set and the routes
 * are reset before each test, so counts do not carry over from other tests.
 */
package com.obdevo.chailv.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.main.adapter.MainPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountRoutes;
import stubserver.ApplyRoutes;

/** The middle generation's main pager: applications, entries, reimbursements and approvals, each page lists its own. */
@RunWith(RobolectricTestRunner.class)
public class MainPagerAdapterTest extends HomeServerSetup {
    @Before
    public void resetRoutes() throws Exception {
        prefs.setCurrentCompanyId(ApplyRoutes.COMPANY_ID);
        ApplyRoutes.reset();
        AccountRoutes.reset();
    }

    @Test
    public void eachPageListsItsDocuments() {
        ApplyRoutes.submit("reimburse-1", null, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPagerAdapter pager = new MainPagerAdapter(main.getSupportFragmentManager());
        assertEquals(4, pager.getCount());
        // unsent or refused applications; entries outside a reimbursement; all reimbursements; the one sent for approval
        int[] expected = {2, -1, 3, 1};
        for (int i = 0; i < 4; i++) {
            Fragment page = pager.getItem(i);
            // commitNow attaches the page synchronously, so getView returns the page's view on the
            // next line.
            main.getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, page).commitNow();
            RecyclerView rv = page.getView().findViewById(R.id.rv);
            // Copied into a local because the lambda below cannot capture the changing loop index.
            int want = expected[i];
            TestSupport.waitMain(() -> rv.getAdapter() != null && (want < 0 ? rv.getAdapter().getItemCount() > 0 : rv.getAdapter().getItemCount() == want), 10_000);
            // The page title in the message names the page that failed. The condition is the same
            // as the wait's, so a timeout still ends here with that name.
            assertEquals(pager.getPageTitle(i) + "", true, want < 0 ? rv.getAdapter().getItemCount() > 0 : rv.getAdapter().getItemCount() == want);
        }
    }
}
