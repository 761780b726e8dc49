package com.obdevo.chailv.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.message.activity.MessageCenterActivity;
import com.obdevo.chailv.message.activity.MessageDetailActivity;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import org.robolectric.RuntimeEnvironment;

import stubserver.HomeRoutes;
import stubserver.UserRoutes;

/** The seeded user logged in through the login screen and data loading. */
public final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /** The seeded user logged in through the login, with its companies. */
    public static PreferenceUtils login() throws Exception {
        HomeRoutes.reset();
        TestSupport.login(UserRoutes.USERNAME);
        return PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Taps a control as a finger does: it shows with a size, and the app's guard against fast repeated taps has passed. */
    public static void tap(View control) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next frame lays the screen out
        assertTrue("not on screen: " + control, control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        Thread.sleep(RepeatedlyClickUtils.DELAY + 10);
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under root that shows this text, with a size (e.g. a toolbar's title or a list's row text). */
    public static View shown(View root, String text) {
        View found = null;
        for (int frames = 0; frames < 30 && (found == null || found.getWidth() == 0); frames++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next frame lays the screen out
            found = ApplyLogin.shown(root, text);
        }
        assertTrue("not on screen: " + text, found != null && found.getWidth() > 0 && found.getHeight() > 0);
        return found;
    }

    /** 张三 accepts the seed's invitation to 第二公司 in the home page's message centre; it becomes one of his companies. */
    public static void acceptTheInvitation(MainReplaceActivity main) {
        ApplyLogin.tap(main.findViewById(R.id.iv_message_center));
        MessageCenterActivity messages = ApplyLogin.next(main, MessageCenterActivity.class);
        ApplyLogin.press(ApplyLogin.screen(messages), "加入公司邀请");
        MessageDetailActivity invitation = ApplyLogin.next(messages, MessageDetailActivity.class);
        ApplyLogin.press(ApplyLogin.screen(invitation), "同意");
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        TestSupport.waitMain(() -> prefs.getCompanies() != null && prefs.getCompanies().size() == 2, 10_000);
    }

    /** Picks the company in the list under the home page's company title (which shows the seed's company). */
    public static void pickCompany(MainReplaceActivity main, String company) {
        ApplyLogin.press(ApplyLogin.screen(main), "示例科技有限公司");
        ApplyLogin.press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), company);
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        TestSupport.waitMain(() -> company.equals(prefs.getCurrentCompany().getCompanyName()), 10_000);
    }
}
