package com.obdevo.chailv.toolkit.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.toolkit.ToolkitLogin;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.ToolkitRoutes;

@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        ToolkitRoutes.reset();
        server = TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** What the map SDK reports: a fix, then the address found for it. */
    static void locate(CheckInActivityReplace activity) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        activity.onLocationChanged(fix);
        LatLonPoint point = new LatLonPoint(39.9087, 116.3975);
        ArrayList<PoiItem> pois = new ArrayList<>();
        pois.add(new PoiItem("p1", point, "天安门", "北京市东城区"));
        activity.onRegeocodeSearched(new RegeocodeResult(new RegeocodeQuery(point, 300f, "autonavi"),
                new RegeocodeAddress("北京市东城区东长安街", pois)), 1000);
    }

    /** Past the guard against fast repeated clicks (RepeatedlyClickUtils). */
    private static void later() throws InterruptedException {
        Thread.sleep(460);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void signsInAtTheLocatedAddressAndTheHistoryListsIt() throws Exception {
        ToolkitLogin.login("SIGN", false);
        CheckInActivityReplace activity = Robolectric.buildActivity(CheckInActivityReplace.class).setup().get();
        locate(activity);
        assertEquals("北京市东城区东长安街", ((TextView) activity.findViewById(R.id.tv_check_in_location)).getText().toString());
        later();
        activity.findViewById(R.id.layout_check_in_report).performClick();
        ShadowActivity.IntentForResult nearby = shadowOf(activity).getNextStartedActivityForResult();
        CheckInNearbyActivity picker = Robolectric.buildActivity(CheckInNearbyActivity.class, nearby.intent).setup().get();
        picker.findViewById(R.id.fab_check_in_nearby).performClick();
        shadowOf(activity).receiveResult(nearby.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("北京市东城区天安门", ((TextView) activity.findViewById(R.id.tv_check_in_location)).getText().toString());
        later();
        activity.findViewById(R.id.btn_check_in).performClick();
        TestSupport.waitMain(activity::isFinishing, 10_000);
        assertEquals("北京市东城区天安门", ToolkitRoutes.lastSign().get("locationName").getAsString());

        CheckInHistoryActivity history = Robolectric.buildActivity(CheckInHistoryActivity.class).setup().get();
        TextView count = history.findViewById(R.id.tv_check_in_history_count);
        TestSupport.waitMain(() -> count.getText().toString().equals("本月签到1次"), 10_000);
    }

    @Test
    public void withoutALocationNothingIsSent() throws Exception {
        ToolkitLogin.login("SIGN", false);
        CheckInActivityReplace activity = Robolectric.buildActivity(CheckInActivityReplace.class).setup().get();
        later();
        activity.findViewById(R.id.btn_check_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在刷新定位，请稍后签到", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(server.requests().contains("POST /api.travel.example/rest/signHistory"));

        CheckInHistoryActivity history = Robolectric.buildActivity(CheckInHistoryActivity.class).setup().get();
        TextView empty = history.findViewById(R.id.tv_check_in_history_empty);
        TextView count = history.findViewById(R.id.tv_check_in_history_count);
        TestSupport.waitMain(() -> count.getText().toString().equals("本月签到0次"), 10_000);
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void reportModeSendsTheAnswersOfTheQuestionnaire() throws Exception {
        ToolkitLogin.login("COVID", false);
        CheckInActivityReplace activity = Robolectric.buildActivity(CheckInActivityReplace.class).setup().get();
        locate(activity);
        later();
        activity.findViewById(R.id.btn_submission).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你有未填选项，请填写必答题第1题", ShadowToast.getTextOfLatestToast());

        for (int id : new int[]{R.id.first_no, R.id.second_healthy, R.id.fourth_not_closed, R.id.fifth_no_or_expiration,
                R.id.eleventh_no_trip, R.id.fifteenth_no}) {
            ((RadioButton) activity.findViewById(id)).setChecked(true);
        }
        later();
        activity.findViewById(R.id.btn_submission).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            TestSupport.waitMain(() -> activity.isFinishing() || ToolkitRoutes.lastSign() != null, 10_000);
        } catch (AssertionError e) {
            throw new AssertionError(ShadowToast.getTextOfLatestToast() + " " + server.requests(), e);
        }
        TestSupport.waitMain(activity::isFinishing, 5_000);
        JsonArray answers = JsonParser.parseString(ToolkitRoutes.lastSign().get("remark").getAsString()).getAsJsonArray();
        assertEquals(6, answers.size());
        assertEquals("B", answers.get(0).getAsJsonObject().get("answer").getAsString());
        assertEquals(15, answers.get(5).getAsJsonObject().get("id").getAsInt());
    }
}
