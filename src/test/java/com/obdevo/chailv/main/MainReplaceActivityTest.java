/*
 * Drives the replacement main screen against the stub server's seeded data. The tests cover five
 * behaviours: each bottom tab shows its page, home shows its tiles and records, home's buttons
 * start their screens, switching to a company joined by invitation reloads home, and an order-list
 * extra opens the order list. shown searches a view tree for a visible, laid-out TextView with
 * exactly the given text, and waitShown polls it on the main thread. tap clicks a view, runs the
 * looper and stores in started the next intent the activity launched. Later steps build the next
 * screen with Robolectric from that intent.
 */
package com.obdevo.chailv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.booking.activity.BookingActivity;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.main.fragment.HomeFragment;
import com.obdevo.chailv.message.activity.MessageCenterActivity;
import com.obdevo.chailv.message.activity.MessageDetailActivity;
import com.obdevo.chailv.toolkit.activity.ToolkitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApplyRoutes;

@RunWith(RobolectricTestRunner.class)
public class MainReplaceActivityTest extends HomeServerSetup {
    /** The view on screen (shown, with a size) whose text is the given one, or null. */
    private static View shown(View view, String text) {
        // A hidden or zero-sized view is pruned with its whole subtree, so text inside a hidden or
        // unlaid-out container is never found.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return null;
        // The search is depth-first, the first match wins, and the whole text must match: "我的单据"
        // does not find "我的单据(4)".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View waitShown(Activity activity, String text) {
        try {
            TestSupport.waitMain(() -> shown(activity.getWindow().getDecorView(), text) != null, 10_000);
        } catch (AssertionError e) {
            throw new AssertionError(text + " is not shown", e);
        }
        // Searches once more after the wait to return the view itself, because waitMain only
        // reports that the condition held.
        return shown(activity.getWindow().getDecorView(), text);
    }

    /**
     * The intent read by the last tap. The invitation test builds the message centre and the
     * detail screen from it.
     */
    private Intent started;

    private String tap(Activity activity, View view) throws InterruptedException {
        Thread.sleep(500); // the app drops a second click within 450 ms
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(activity).getNextStartedActivity();
        // Returns null when the click started nothing. The train check relies on this for the
        // refused case.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Before
    public void seed() {
        ApplyRoutes.reset(); // s-u1's applications and reimbursements as seeded, whatever tests before changed
    }

    private MainReplaceActivity main() {
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        // Waiting for the company name ensures the home page has loaded before any test step runs.
        waitShown(main, "示例科技有限公司");
        return main;
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainReplaceActivity main = main();
        String[] tabs = {"订单", "申请", "报销", "我的", "首页"};
        // a row or title of each page: the seeded orders' tabs, s-u1's unsubmitted application and reimbursement, the user, the company
        String[] pages = {"飞机", "SQ1", "上海客户拜访报销", "张三", "示例科技有限公司"};
        for (int i = 0; i < tabs.length; i++) {
            View tab = waitShown(main, tabs[i]);
            tap(main, tab);
            // Checks both the button's own state and its group's checked id, so a tab that looks
            // checked without being the group's selection fails.
            assertTrue(tabs[i], ((RadioButton) tab).isChecked());
            assertEquals(tabs[i], tab.getId(), ((RadioGroup) tab.getParent()).getCheckedRadioButtonId());
            assertNotNull(pages[i], waitShown(main, pages[i]));
        }
    }

    @Test
    public void homeShowsTheCompanysDashboard() throws Exception {
        MainReplaceActivity main = main();
        for (String tile : new String[]{"出差申请", "记账", "报销", "工具箱", "机票", "火车票", "酒店", "高德打车"}) {
            assertNotNull(tile, waitShown(main, tile));
        }
        assertEquals("no car function for this company", View.GONE, main.findViewById(R.id.tv_car_booking).getVisibility());
        // s-u1's records: the rejected and the unsubmitted application, the two unsubmitted reimbursements
        assertNotNull(waitShown(main, "我的单据(4)"));
        assertNotNull(waitShown(main, "已驳回"));
        assertNotNull(waitShown(main, "¥1280.50"));
        View messages = main.findViewById(R.id.iv_message_center);
        assertTrue(messages.isShown() && messages.getWidth() > 0);
        assertEquals(MessageCenterActivity.class.getName(), tap(main, messages));
    }

    @Test
    public void homeButtonsStartTheirScreensAndTrainIsRefusedAtNight() throws Exception {
        MainReplaceActivity main = main();
        assertEquals(BookingActivity.class.getName(), tap(main, waitShown(main, "机票")));
        assertEquals(ToolkitActivity.class.getName(), tap(main, waitShown(main, "工具箱")));
        assertEquals(EnterGaodeCarActivity.class.getName(), tap(main, waitShown(main, "高德打车")));
        assertEquals(AccountCalculatorActivityReplace.class.getName(), tap(main, waitShown(main, "记账")));
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_replace_home);
        // The expected result follows the fragment's timeRange(). When it returns true the tap
        // must start nothing (null); otherwise it must start BookingActivity. The test therefore
        // holds at any hour.
        assertEquals(home.timeRange() ? null : BookingActivity.class.getName(), tap(main, waitShown(main, "火车票")));
    }

    @Test
    public void switchingToTheCompanyJoinedByInvitationReloadsHome() throws Exception {
        MainReplaceActivity main = main();
        // accept the invitation in the message centre
        assertEquals(MessageCenterActivity.class.getName(), tap(main, main.findViewById(R.id.iv_message_center)));
        MessageCenterActivity messages = Robolectric.buildActivity(MessageCenterActivity.class, started).setup().get();
        View invitation = waitShown(messages, "加入公司邀请");
        while (!(invitation.getParent() instanceof android.support.v7.widget.RecyclerView)) invitation = (View) invitation.getParent();
        assertEquals(MessageDetailActivity.class.getName(), tap(messages, invitation));
        MessageDetailActivity accept = Robolectric.buildActivity(MessageDetailActivity.class, started).setup().get();
        tap(accept, waitShown(accept, "同意"));
        // Accepting the invitation adds a second company, and waiting for two stored companies
        // makes sure the join finished before the switch.
        TestSupport.waitMain(() -> prefs.getCompanies() != null && prefs.getCompanies().size() == 2, 10_000);

        // then pick it from the home page's company title
        tap(main, waitShown(main, "示例科技有限公司"));
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Climbs from the text 第二公司 to its ListView row so that performItemClick receives the row
        // and its adapter position.
        View second = shown(pop.getContentView(), "第二公司");
        while (!(second.getParent() instanceof android.widget.ListView)) second = (View) second.getParent();
        android.widget.ListView companies = (android.widget.ListView) second.getParent();
        companies.performItemClick(second, companies.getPositionForView(second), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the second company is picked, the current company id must no longer be c1.
        assertFalse("c1".equals(prefs.getCurrentCompanyId()));
        assertNotNull(waitShown(main, "第二公司"));
    }

    /** Opened as a refused refund or change opens it (its order-list extra), it shows the order list, not the home page. */
    @Test
    public void orderListExtraShowsTheOrderList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainReplaceActivity.class).putExtra(MainReplaceActivity.FLAG_ORDERLIST, "ORDERLIST");
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class, intent).setup().get();
        assertNotNull(waitShown(main, "飞机"));
        // A null result means no visible, laid-out 首页 text, so the tab bar's home entry is not on
        // screen.
        assertNull(shown(main.getWindow().getDecorView(), "首页"));
    }
}
