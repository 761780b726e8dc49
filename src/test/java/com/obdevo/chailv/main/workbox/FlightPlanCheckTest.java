/*
 * Runs the flight-itinerary check through the screens a user would take, from the dashboard
 * through the workbox to the plan check, with a stub server behind it. The shared check helper
 * submits a ticket number and opens the result screen from the started intent. It then waits for
 * the captcha picture and sends the passenger name with the captcha the stub last issued. One test
 * follows a match into a traffic entry; the other gives a name the ticket does not belong to and
 * expects the refusal toast.
 */
package com.obdevo.chailv.main.workbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.traffic.Traffic;
import com.obdevo.chailv.main.workbox.verification.VerificationMain;
import com.obdevo.chailv.main.workbox.verification.plan.PlanContent;
import com.obdevo.chailv.main.workbox.verification.plan.VerificationPlan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.DashboardRoutes;
import stubserver.StubServer;

/** The flight-plan check, from the workbox's check screen: ticket number, then passenger and captcha. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlightPlanCheckTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        // Reported as mounted before any screen is built, so code that checks the storage state
        // sees it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /**
     * The ticket number is typed on the first screen and the passenger on the second, so the two
     * arguments land on different activities.
     */
    private PlanContent check(String number, String passenger) {
        WorkBoxMain box = OldDashboard.tap(OldDashboard.signIn(), R.id.work_box, WorkBoxMain.class);
        VerificationMain main = OldDashboard.tap(box, R.id.tv_scan_invoices, VerificationMain.class);
        VerificationPlan plan = OldDashboard.tap(main, R.id.tv_verfication_query_plan_invoices, VerificationPlan.class);
        ((EditText) plan.findViewById(R.id.et_bill_code)).setText(number);
        plan.findViewById(R.id.btn_bill_submit).performClick();
        PlanContent content = Robolectric.buildActivity(PlanContent.class,
                shadowOf(plan).getNextStartedActivity()).setup().get();
        // The captcha text is read from the stub only after the picture has arrived as a
        // BitmapDrawable, so it is the one this screen fetched.
        TestSupport.waitMain(() -> content.findViewById(R.id.iv_bill_authcode).getBackground() instanceof BitmapDrawable, 10_000);
        ((EditText) content.findViewById(R.id.et_bill_password)).setText(passenger);
        ((EditText) content.findViewById(R.id.et_bill_authcode)).setText(DashboardRoutes.lastCaptcha());
        content.findViewById(R.id.btn_bill_query).performClick();
        return content;
    }

    /** the itinerary is found and shown, and taken over into a traffic entry */
    @Test
    public void itineraryIsShownAndBecomesAnEntry() {
        PlanContent content = check("7812345678901", "张三");
        // The result view is absent from the layout until a result is shown, so non-null means the
        // query returned.
        TestSupport.waitMain(() -> content.findViewById(R.id.tv_invoices_result) != null, 10_000);
        String shown = ((TextView) content.findViewById(R.id.tv_invoices_result)).getText().toString();
        assertTrue(shown, shown.contains("CA1501") && shown.contains("上海虹桥"));
        content.findViewById(R.id.btn_plan_account).performClick();
        Intent entry = shadowOf(content).getNextStartedActivity();
        assertEquals(Traffic.class.getName(), entry.getComponent().getClassName());
        Traffic traffic = Robolectric.buildActivity(Traffic.class, entry).setup().get();
        assertEquals("北京首都 PEK", ((TextView) traffic.findViewById(R.id.tv_traffic_start)).getText().toString());
        assertEquals("\uFFE51280.00", ((TextView) traffic.findViewById(R.id.tv_traffic_money)).getText().toString());
    }

    /** a passenger the ticket is not issued to: the check fails, no result */
    @Test
    public void otherPassengerIsRefused() {
        PlanContent content = check("7812345678901", "李四");
        String refused = content.getString(R.string.verfication_plan_result_error);
        TestSupport.waitMain(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // Null because the result view never joined the hierarchy after the refusal.
        assertTrue(content.findViewById(R.id.tv_invoices_result) == null);
    }
}
