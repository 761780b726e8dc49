package com.obdevo.chailv.main.workbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.main.workbox.verification.VerificationMain;
import com.obdevo.chailv.main.workbox.verification.invoices.InvoicesContent;
import com.obdevo.chailv.main.workbox.verification.invoices.VerificationInvoices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.DashboardRoutes;
import stubserver.StubServer;

/** An invoice check by region, from the workbox's check screen through AreaFactory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RegionInvoiceCheckTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    private InvoicesContent check(String code, String number) {
        WorkBoxMain box = OldDashboard.tap(OldDashboard.signIn(), R.id.work_box, WorkBoxMain.class);
        VerificationMain main = OldDashboard.tap(box, R.id.tv_scan_invoices, VerificationMain.class);
        VerificationInvoices invoices = OldDashboard.tap(main, R.id.tv_verfication_query_invoices, VerificationInvoices.class);
        ((EditText) invoices.findViewById(R.id.et_bill_code)).setText(code);
        ((EditText) invoices.findViewById(R.id.et_bill_number)).setText(number);
        invoices.findViewById(R.id.btn_bill_submit).performClick();
        Intent next = shadowOf(invoices).getNextStartedActivity();
        return Robolectric.buildActivity(InvoicesContent.class, next).setup().get();
    }

    /** Fujian's check needs no captcha: the issued invoice is found and shown */
    @Test
    public void fujianInvoiceIsFoundAndShown() {
        InvoicesContent content = check("135011900111", "00012345");
        TestSupport.waitMain(() -> content.findViewById(R.id.tv_invoices_result) != null, 10_000);
        String shown = ((TextView) content.findViewById(R.id.tv_invoices_result)).getText().toString();
        assertTrue(shown, shown.contains("福州示范酒店"));
        assertTrue(server.requests().contains("POST /invoice.api.tripexpense.example/XCFH_Invoices/invoice/selectinvoice.action"));
    }

    /** a number that was never issued: the service's own message is the toast */
    @Test
    public void unknownInvoiceShowsTheServiceMessage() {
        check("135011900111", "99999999");
        TestSupport.waitMain(() -> "查无此票".equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    /** a captcha region's check: the picture of a new session shows, then its code is typed with the region's other field */
    private InvoicesContent captchaCheck(String code, String number, int field, String value, boolean rightCode) {
        InvoicesContent content = check(code, number);
        TestSupport.waitMain(() -> content.findViewById(R.id.iv_bill_authcode).getBackground() instanceof BitmapDrawable, 10_000);
        String captcha = DashboardRoutes.lastCaptcha();
        ((EditText) content.findViewById(R.id.et_bill_authcode)).setText(rightCode ? captcha : "x" + captcha);
        ((EditText) content.findViewById(field)).setText(value);
        content.findViewById(R.id.btn_bill_query).performClick();
        return content;
    }

    private static String shownResult(InvoicesContent content) {
        TestSupport.waitMain(() -> content.findViewById(R.id.tv_invoices_result) != null, 10_000);
        return ((TextView) content.findViewById(R.id.tv_invoices_result)).getText().toString();
    }

    /** Guangdong: the code read off the picture is the session's, the invoice is found and shown */
    @Test
    public void captchaRegionShowsThePictureAndTheInvoice() {
        String shown = shownResult(captchaCheck("144011900111", "00054321", R.id.et_bill_je, "126.50", true));
        assertTrue(shown, shown.contains("广州示范餐饮"));
    }

    /** Beijing sends the bare session id (not "JSESSIONID=…") with the invoice password */
    @Test
    public void beijingSendsTheBareSession() {
        String shown = shownResult(captchaCheck("111001900111", "00067890", R.id.et_bill_password, "123456", true));
        assertTrue(shown, shown.contains("北京示范商贸"));
    }

    /** a code that is not the session's: the service's code error is the toast, no result */
    @Test
    public void wrongCaptchaIsRefused() {
        InvoicesContent content = captchaCheck("144011900111", "00054321", R.id.et_bill_je, "126.50", false);
        String refused = content.getString(R.string.verfication_query_server_code_error);
        TestSupport.waitMain(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertTrue(content.findViewById(R.id.tv_invoices_result) == null);
    }
}
