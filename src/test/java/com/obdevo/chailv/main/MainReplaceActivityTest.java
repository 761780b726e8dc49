package com.obdevo.chailv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.applyFor.fragement.ApplyViewerPagerFragment;
import com.obdevo.chailv.booking.activity.BookingActivity;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.main.fragment.HomeFragment;
import com.obdevo.chailv.message.activity.MessageCenterActivity;
import com.obdevo.chailv.order.fragment.OrderListFragment;
import com.obdevo.chailv.reimburse.fragment.ReimburseViewPagerFragment;
import com.obdevo.chailv.toolkit.activity.ToolkitActivity;
import com.obdevo.chailv.user.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.KeyValueRoutes;

@RunWith(RobolectricTestRunner.class)
public class MainReplaceActivityTest extends HomeServerSetup {
    private Fragment shown(MainReplaceActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_replace_home);
    }

    @Test
    public void eachTabOpensItsPage() {
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);
        // the home page's message answer reaches it before another tab replaces it
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/v3/user/message"), 10_000);
        long answered = System.currentTimeMillis() + 1_000;
        TestSupport.waitMain(() -> System.currentTimeMillis() > answered, 5_000);
        int[] tabs = {R.id.btn_order, R.id.btn_apply, R.id.btn_reimburse, R.id.btn_mine, R.id.btn_home};
        Class<?>[] pages = {OrderListFragment.class, ApplyViewerPagerFragment.class, ReimburseViewPagerFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(shown(main)));
            assertNotNull(shown(main).getView());
        }
    }

    @Test
    public void homeLoadsTheCompanysDashboard() {
        KeyValueRoutes.put("notice_v2", "[{\"type\":\"image\",\"image\":\"https://api.travel.example/notice/1.png\",\"url\":\"\"}]", true);
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/rest/app/function/c1")
                && main.findViewById(R.id.tv_plane_booking).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("示例公司", ((TextView) shown(main).getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_train_booking).getVisibility());
        assertEquals("no car function for this company", View.GONE, main.findViewById(R.id.tv_car_booking).getVisibility());
        RecyclerView records = main.findViewById(R.id.rv_check_fragment_main);
        TestSupport.waitMain(() -> records.getAdapter().getItemCount() == 1 + 2, 10_000); // a header and the company's two records
        TestSupport.waitMain(() -> prefs.isMessageNotify(), 10_000);
        TestSupport.waitMain(() -> prefs.getPayAccount("c1") != null && prefs.getPayAccount("c1").size() == 4, 10_000);
        // the notice banner's image comes through the chailv.server redirect (Glide)
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/notice/1.png"), 10_000);

        main.findViewById(R.id.iv_message_center).performClick();
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private String clicked(MainReplaceActivity main, int id) throws InterruptedException {
        Thread.sleep(500); // the app drops a second click within 450 ms
        main.findViewById(id).performClick();
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeButtonsStartTheirScreensAndTrainIsRefusedAtNight() throws Exception {
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        assertEquals(BookingActivity.class.getName(), clicked(main, R.id.tv_plane_booking));
        assertEquals(ToolkitActivity.class.getName(), clicked(main, R.id.tv_top_toolkit_fragment_main));
        assertEquals(EnterGaodeCarActivity.class.getName(), clicked(main, R.id.tv_gaodecar));
        assertEquals("no personal applications: straight to the business one", ProjectSearchActivity.class.getName(), clicked(main, R.id.tv_top_apply_fragment_main));
        assertEquals(AccountCalculatorActivityReplace.class.getName(), clicked(main, R.id.tv_top_account_fragment_main));
        boolean night = ((HomeFragment) shown(main)).timeRange();
        assertEquals(night ? null : BookingActivity.class.getName(), clicked(main, R.id.tv_train_booking));
    }

    @Test
    public void switchingCompanyReloadsHomeForIt() {
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/rest/app/function/c1"), 10_000);
        TextView title = shown(main).getView().findViewById(R.id.tv_title);
        assertEquals("示例公司", title.getText().toString());
        // the first company's home has its answers before the switch replaces it
        RecyclerView records = main.findViewById(R.id.rv_check_fragment_main);
        TestSupport.waitMain(() -> prefs.isMessageNotify() && records.getAdapter().getItemCount() == 1 + 2
                && prefs.getPayAccount("c1") != null, 10_000);
        title.performClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.widget.ListView) pop.getContentView()).performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("company-2", prefs.getCurrentCompanyId());
        TestSupport.waitMain(() -> server.requests().contains("GET /api.travel.example/rest/app/function/company-2"), 10_000);
        assertEquals("第二公司", ((TextView) shown(main).getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("张三丰", main.tvTitle.getText().toString());
    }
}
