/*
 * Tests the invoice check form. The check helper waits for the invoice kinds to arrive from the
 * stub service, then types a code that selects a kind. Next it asserts the title and the fields
 * that kind shows, completes the form and submits it. The tests then follow either the opened
 * result screen or the refusal toast. A third test leaves the scanner without a result.
 */
package com.obdevo.chailv.briritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.toolkit.invoice.InvoiceInputActivity;
import com.obdevo.chailv.toolkit.invoice.InvoiceResultActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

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
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class InvoiceInputActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // The kind and invoice tables are reset before the server starts, so each test begins with
        // the stub's seed data.
        ToolkitRoutes.reset();
        server = TestSupport.startServer();
        // A zero update time makes the screen fetch the kinds again instead of reusing an earlier
        // download.
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setInvoiceUpdate(0);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** The kinds come from the service; the code picks one, its fields show, and the check is sent. */
    private InvoiceInputActivity check(String number, String date) {
        InvoiceInputActivity screen = Robolectric.buildActivity(InvoiceInputActivity.class).setup().get();
        PreferenceUtils prefs = PreferenceUtils.getInstance(screen);
        // After a successful fetch the screen stores its next update time, which is later than
        // now; that is the sign the kinds have arrived.
        TestSupport.waitMain(() -> prefs.getInvoiceUpdate() > System.currentTimeMillis(), 10_000);

        ((EditText) screen.findViewById(R.id.et_invoice_code)).setText("1100182130");
        assertEquals("北京增值税发票查验", screen.getTitle().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.til_invoice_money).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.til_invoice_check_code).getVisibility());
        ((EditText) screen.findViewById(R.id.et_invoice_num)).setText(number);
        ((EditText) screen.findViewById(R.id.et_invoice_money)).setText("100.00");
        // The button stays disabled until every field the chosen kind needs is filled; the date is
        // the last one here.
        assertFalse(screen.findViewById(R.id.btn_invoice_submit).isEnabled());
        ((EditText) screen.findViewById(R.id.et_invoice_date)).setText(date);
        assertTrue(screen.findViewById(R.id.btn_invoice_submit).isEnabled());
        screen.findViewById(R.id.btn_invoice_submit).performClick();
        return screen;
    }

    @Test
    public void aKnownInvoiceOpensTheResultWithItsData() {
        // The stub knows number 12345678; a known invoice finishes the form and starts the result
        // screen with the data.
        InvoiceInputActivity screen = check("12345678", "2026-01-05");
        TestSupport.waitMain(screen::isFinishing, 10_000);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(InvoiceResultActivity.class.getName(), result.getComponent().getClassName());

        InvoiceResultActivity shown = Robolectric.buildActivity(InvoiceResultActivity.class, result).setup().get();
        assertEquals("1100182130", ((TextView) shown.findViewById(R.id.tv_invoice_result_code)).getText().toString());
        assertEquals("2026-01-05", ((TextView) shown.findViewById(R.id.tv_invoice_result_date)).getText().toString());
        // The amount shown is the service's 106.00, not the 100.00 typed, so the result screen
        // shows what the check returned.
        assertEquals("106.00", ((TextView) shown.findViewById(R.id.tv_invoice_result_money)).getText().toString());
        assertEquals("北京示例餐饮有限公司", ((TextView) shown.findViewById(R.id.tv_invoice_result_seller_name)).getText().toString());
        // The stub reports this invoice as checked once.
        assertEquals("1", ((TextView) shown.findViewById(R.id.tv_invoice_result_times)).getText().toString());
    }

    @Test
    public void anUnknownInvoiceIsRefusedAndTheFormStays() {
        // 99999999 is not in the stub, and its answer yields the default response text as a toast.
        InvoiceInputActivity screen = check("99999999", "2026-01-05");
        TestSupport.waitMain(() -> ShadowToast.getLatestToast() != null, 10_000);
        assertEquals(screen.getString(R.string.default_response), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void leavingTheScannerWithoutAScanKeepsTheForm() throws Exception {
        // Only this test logs in, as the scan button's flow uses the session.
        TestSupport.login(UserRoutes.USERNAME);
        InvoiceInputActivity screen = Robolectric.buildActivity(InvoiceInputActivity.class).setup().get();
        HomeTestSupport.tap(HomeTestSupport.shown(screen.getWindow().getDecorView(), "扫一扫"));
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // the user backs out of the scanner: no result data comes back
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.et_invoice_code).isShown());
    }
}
