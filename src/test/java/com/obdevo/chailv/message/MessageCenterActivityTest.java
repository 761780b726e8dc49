/*
 * Tests the message centre reached from the home page, and the company invitation opened from it,
 * against the stub server's home routes. Setup starts the server and logs in. openMessages builds
 * the home activity, taps the message icon, builds the centre from the started intent and waits
 * for a system-notice row; openInvitation continues into the invitation detail. Accepting or
 * refusing is judged by HomeRoutes' INVITATIONS and STAFFS maps, the requests the server recorded,
 * toasts, and whether the detail screen finishes.
 */
package com.obdevo.chailv.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.message.activity.MessageCenterActivity;
import com.obdevo.chailv.message.activity.MessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.HomeRoutes;
import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        HomeTestSupport.login();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** From the home page's message button: the message centre, with the server's messages listed. */
    private MessageCenterActivity openMessages() throws Exception {
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        HomeTestSupport.tap(main.findViewById(R.id.iv_message_center));
        // The centre is built from the intent the home activity started, so it sees the extras the
        // tap sent.
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        HomeTestSupport.shown(center.findViewById(R.id.toolbar), "消息中心");
        RecyclerView rv = center.findViewById(R.id.rv_common);
        // Rows appear only after the server's messages arrive, so the lookup is polled for up to
        // 10,000 ms.
        TestSupport.waitMain(() -> row(rv, "系统通知") != null, 10_000);
        return center;
    }

    /** The message centre, then the invitation opened. */
    private MessageDetailActivity openInvitation() throws Exception {
        MessageCenterActivity center = openMessages();
        RecyclerView rv = center.findViewById(R.id.rv_common);
        HomeTestSupport.tap(row(rv, "加入公司邀请"));
        Intent detail = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        // The invitation body is shown in the markdown WebView, which must be visible before the
        // tests tap its buttons.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.markdown).getVisibility());
        return activity;
    }

    /** The list's row that shows this text. */
    private static View row(RecyclerView rv, String text) {
        // Only attached children are scanned, so a row outside the layout is not found; the first
        // child containing the text wins.
        for (int i = 0; i < rv.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            rv.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return rv.getChildAt(i);
        }
        // Null when no laid-out row shows the text, which the other-user test relies on.
        return null;
    }

    @Test
    public void acceptedInvitationJoinsTheCompany() throws Exception {
        MessageDetailActivity detail = openInvitation();
        HomeTestSupport.tap(HomeTestSupport.shown(detail.getWindow().getDecorView(), "同意"));
        // Accepting removes invitation pre-1 from the stub's map; the wait ends once the key is
        // gone.
        TestSupport.waitMain(() -> !HomeRoutes.INVITATIONS.containsKey("pre-1"), 10_000);
        TestSupport.waitMain(() -> "加入公司成功".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // Exactly one staff record may point at company-2, so a duplicate join fails here.
        assertEquals(1, HomeRoutes.STAFFS.values().stream().filter(s -> "company-2".equals(s.get("companyId").getAsString())).count());
        // the invitation names the company it joins
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.markdown)).getLastLoadDataWithBaseURL().data.contains("<strong>第二公司</strong>"));
    }

    @Test
    public void anotherUsersInvitationIsNotInHisMessages() throws Exception {
        // Logs in as the approver after setup's login, so the list opened next is that user's.
        TestSupport.login(UserRoutes.APPROVER_USERNAME);
        RecyclerView rv = openMessages().findViewById(R.id.rv_common);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(null, row(rv, "加入公司邀请"));
    }

    @Test
    public void refusedInvitationClosesTheMessage() throws Exception {
        MessageDetailActivity detail = openInvitation();
        HomeTestSupport.tap(HomeTestSupport.shown(detail.getWindow().getDecorView(), "拒绝"));
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertFalse(HomeRoutes.INVITATIONS.containsKey("pre-1"));
        // The refusal reaches the server as a GET on the invitation's path.
        assertTrue(server.requests().contains("GET /api.travel.example/v3/staff/invitation/pre-1"));
        // Refusing opens no other screen.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
