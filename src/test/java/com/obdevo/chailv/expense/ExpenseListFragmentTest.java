package com.obdevo.chailv.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.main.HomeServerSetup;
import com.obdevo.chailv.main.MainActivity;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApplyRoutes;

/** The middle generation's reimbursement list in the drawer screen: unsent and sent tabs, a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseListFragmentTest extends HomeServerSetup {
    @Before
    public void resetApplications() throws Exception {
        ApplyRoutes.reset();
    }

    @Test
    public void tabsListUnsentAndSentReimbursementsAndARowOpensItsDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, new ExpenseListFragment()).commitNow();
        RecyclerView rv = main.findViewById(R.id.rv_refresh_common);
        TestSupport.waitMain(() -> rv.getAdapter().getItemCount() == 2, 10_000);

        TabLayout tabs = main.findViewById(R.id.tab_common);
        tabs.getTabAt(1).select();
        TestSupport.waitMain(() -> rv.getAdapter().getItemCount() == 1, 10_000);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("三月差旅报销", ((TextView) row.findViewById(R.id.tv_item_common_title)).getText().toString());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReimburseDetailActivityReplace.class.getName(), next.getComponent().getClassName());
        assertEquals("reimburse-2", ((Reimburse) next.getSerializableExtra("delivery_entity")).getReimburseId());
    }
}
