/*
 * Drives the check-in screens from the tool grid against the server's seed. The first test checks
 * in at the device's location as the ordinary user, then reads that user's monthly count. It then
 * logs in as the boss and expects the boss's own count to be zero while the company overview lists
 * the user's check-in. The second test joins a second company, picks it, and walks the
 * questionnaire through its required-question refusals to a successful submit. ToolkitServerSetup
 * has already reset ToolkitRoutes, started the server and logged the ordinary user in, and
 * ToolkitRoutes.lastSign exposes the last submitted check-in.
 */
package com.obdevo.chailv.toolkit.checkin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.ApplyLogin;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.toolkit.ToolkitLogin;
import com.obdevo.chailv.toolkit.ToolkitServerSetup;
import com.obdevo.chailv.toolkit.companycheckin.CheckInOverviewActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ToolkitRoutes;

@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest extends ToolkitServerSetup {

    /** Past the guard against fast repeated clicks (RepeatedlyClickUtils). */
    private static void later() throws InterruptedException {
        // Waits in two ways: 460 ms of real time, then 500 ms of the main looper's clock, which
        // also runs any tasks posted within that span.
        Thread.sleep(460);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The check-in screen's 签到记录: this month's count. */
    private static TextView historyCount() throws InterruptedException {
        // The plain check-in tile; the second test passes "填报" to reach the questionnaire variant
        // of the same screen class.
        return historyCount("签到");
    }

    /** The 签到记录 of the check-in screen that the tile opens: this month's count. */
    private static TextView historyCount(String tile) throws InterruptedException {
        // Opens the screen and waits past the click guard before tapping 签到记录, or the tap could be
        // dropped. The history screen that tap started is then built and its count label returned;
        // the label fills later, so callers wait on its text.
        CheckInActivityReplace activity = (CheckInActivityReplace) ToolkitLogin.tool(tile);
        later();
        activity.findViewById(R.id.tv_check_in_history).performClick();
        return ToolkitLogin.next(activity).findViewById(R.id.tv_check_in_history_count);
    }

    @Test
    public void aCheckInAtTheDevicesPlaceIsInTheOwnHistoryAndTheBossOverview() throws Exception {
        // Both location permissions are granted before the screen opens, so it can locate the
        // device without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        CheckInActivityReplace activity = (CheckInActivityReplace) ToolkitLogin.tool("签到");
        TextView location = activity.findViewById(R.id.tv_check_in_location);
        // The location label fills in asynchronously; waitMain polls the main thread for up to 5
        // seconds.
        TestSupport.waitMain(() -> location.getText().length() > 0, 5_000);
        assertEquals("北京市东城区东长安街", location.getText().toString());
        // the map shows one pin, at the place
        List<Marker> pins = ((MapView) activity.findViewById(R.id.map_check_in)).getMap().getMapScreenMarkers();
        assertEquals(1, pins.size());
        // Compared within 1e-6 degrees, since the pin's latitude is a double.
        assertEquals(39.9087, pins.get(0).getPosition().latitude, 1e-6);
        ((EditText) activity.findViewById(R.id.et_check_in)).setText("拜访客户");
        // A pause before the tap keeps it from being dropped by the click guard.
        later();
        activity.findViewById(R.id.btn_check_in).performClick();
        // The screen finishes after a successful submission, and the remark typed into the field
        // is expected in the sent check-in.
        TestSupport.waitMain(activity::isFinishing, 10_000);
        assertEquals("拜访客户", ToolkitRoutes.lastSign().get("remark").getAsString());
        TextView mine = historyCount();
        TestSupport.waitMain(() -> mine.getText().toString().equals("本月签到1次"), 10_000);

        // the boss signed nothing himself; the company's overview shows 张三's check-in
        later();
        // Logging in goes through the login screen's taps, so it follows a pause past the click
        // guard as well.
        ToolkitLogin.login(true);
        TextView boss = historyCount();
        // Zero for the boss, because the only check-in so far belongs to the ordinary user.
        TestSupport.waitMain(() -> boss.getText().toString().equals("本月签到0次"), 10_000);
        CheckInOverviewActivity overview = (CheckInOverviewActivity) ToolkitLogin.tool("公司签到记录");
        RecyclerView rv = overview.findViewById(R.id.rv_refresh_common);
        // the empty list shows its empty view as a row of its own: wait for the check-in's row
        TestSupport.waitMain(() -> rv.findViewHolderForAdapterPosition(0) != null
                && rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_check_overview_name) != null, 10_000);
        // Exactly one item once the row is shown: the check-in itself, no longer the empty view.
        assertEquals(1, rv.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        assertEquals("张三", ((TextView) row.itemView.findViewById(R.id.tv_item_check_overview_name)).getText().toString());
        assertEquals("北京市东城区东长安街", ((TextView) row.itemView.findViewById(R.id.tv_item_check_overview_addr)).getText().toString());
    }

    @Test
    public void theSecondCompanysQuestionnaireRefusesAnEmptyRequiredQuestion() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // 张三 joins 第二公司 by its invitation and picks it by the home page's company title
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class).setup().get();
        // Waits until the home page shows the first company's name before accepting the invitation
        // and switching companies.
        ApplyLogin.waitShown(ApplyLogin.screen(main), "示例科技有限公司");
        HomeTestSupport.acceptTheInvitation(main);
        HomeTestSupport.pickCompany(main, "第二公司");

        CheckInActivityReplace form = (CheckInActivityReplace) ToolkitLogin.tool("填报");
        later();
        form.findViewById(R.id.btn_submission).performClick();
        // Submitting with nothing answered is refused, and the toast names required question 1.
        assertEquals("你有未填选项，请填写必答题第1题", ShadowToast.getTextOfLatestToast());
        // These five answers clear every required question before question 15, which the next
        // refusal names.
        for (int answer : new int[]{R.id.first_yes, R.id.second_healthy, R.id.fourth_not_closed, R.id.fifth_no_or_expiration, R.id.eleventh_no_trip}) {
            form.findViewById(answer).performClick();
        }
        later();
        form.findViewById(R.id.btn_submission).performClick();
        assertEquals("你有未填选项，请填写必答题第15题", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.fifteenth_yes).performClick();
        TextView location = form.findViewById(R.id.tv_check_in_location);
        // The last submit is made only after the location label has filled.
        TestSupport.waitMain(() -> location.getText().length() > 0, 5_000);
        later();
        form.findViewById(R.id.btn_submission).performClick();
        TestSupport.waitMain(form::isFinishing, 10_000);
        // The submitted companyId must be the company now stored as current in the preferences,
        // that is, the one just picked.
        assertEquals(PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getCurrentCompanyId(), ToolkitRoutes.lastSign().get("companyId").getAsString());
        // The questionnaire's own history, reached through the 填报 tile, counts this submission.
        TextView mine = historyCount("填报");
        TestSupport.waitMain(() -> mine.getText().toString().equals("本月签到1次"), 10_000);
    }
}
