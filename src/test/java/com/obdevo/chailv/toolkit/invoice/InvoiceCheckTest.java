/*
 * Checks invoice verification from InvoiceInputActivityReplace against the server's answers: by
 * typed fields, by a scanned invoice code, and by a scanned code that is no invoice. A known
 * invoice leads to InvoiceResultActivity, whose account button saves the invoice and hands an
 * Account to the calculator screen. An unknown one leaves the form open with a toast. Robolectric
 * only records started intents, so the tests build each next screen from the recorded intent.
 */
package com.obdevo.chailv.toolkit.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.main.HomeTestSupport;
import com.obdevo.chailv.toolkit.ToolkitServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class InvoiceCheckTest extends ToolkitServerSetup {
    /**
     * Fills code and number, checks that submit is still disabled, then fills the date and checks
     * that it became enabled before tapping it.
     */
    private InvoiceInputActivityReplace enter(String code, String number, String date) {
        InvoiceInputActivityReplace input = Robolectric.buildActivity(InvoiceInputActivityReplace.class).setup().get();
        ((EditText) input.findViewById(R.id.et_invoice_code)).setText(code);
        ((EditText) input.findViewById(R.id.et_invoice_num)).setText(number);
        assertFalse(input.findViewById(R.id.btn_invoice_submit).isEnabled());
        ((EditText) input.findViewById(R.id.et_invoice_date)).setText(date);
        assertTrue(input.findViewById(R.id.btn_invoice_submit).isEnabled());
        input.findViewById(R.id.btn_invoice_submit).performClick();
        return input;
    }

    @Test
    public void aCheckedInvoiceIsShownSavedAndBookedAsAnExpense() {
        // Number 12345678 is one the server knows; 87654321 in the next test is not.
        InvoiceInputActivityReplace input = enter("1100182130", "12345678", "2026-01-05");
        TestSupport.waitMain(input::isFinishing, 10_000);
        // A token request is made as part of the check.
        assertTrue(server.requests().contains("GET /open.leshui365.com/getToken"));
        Intent result = shadowOf(input).getNextStartedActivity();
        assertEquals(InvoiceResultActivity.class.getName(), result.getComponent().getClassName());

        InvoiceResultActivity shown = Robolectric.buildActivity(InvoiceResultActivity.class, result).setup().get();
        // Amount shown with two decimals, with the check count "1" alongside.
        assertEquals("106.00", ((TextView) shown.findViewById(R.id.tv_invoice_result_money)).getText().toString());
        assertEquals("北京示例餐饮有限公司", ((TextView) shown.findViewById(R.id.tv_invoice_result_seller_name)).getText().toString());
        assertEquals("1", ((TextView) shown.findViewById(R.id.tv_invoice_result_times)).getText().toString());
        shown.findViewById(R.id.btn_invoice_account).performClick();
        TestSupport.waitMain(shown::isFinishing, 10_000);
        // Booking posts the invoice first, then opens the calculator with an Account under the
        // "delivery_entity" extra.
        assertTrue(server.requests().contains("POST /api.travel.example/rest/invoice"));
        Intent entry = shadowOf(shown).getNextStartedActivity();
        assertEquals(AccountCalculatorActivityReplace.class.getName(), entry.getComponent().getClassName());
        Account account = (Account) entry.getSerializableExtra("delivery_entity");
        assertEquals(106.0, account.getAccountsSumMoney(), 0.001);
        // 106.0 total with 6.0 tax taken from the checked invoice, and an invoice id set.
        assertEquals(6.0, account.getTax(), 0.001);
        assertTrue(account.getInvoiceId() != null);
    }

    @Test
    public void anInvoiceTheServiceDoesNotKnowStaysOnTheForm() {
        InvoiceInputActivityReplace input = enter("1100182130", "87654321", "2026-01-05");
        // The refusal arrives asynchronously, so the test waits for its toast rather than reading
        // it at once.
        TestSupport.waitMain(() -> "查无此票".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(input.isFinishing());
        // Null means no further screen was started.
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void aScannedInvoiceCodeIsCheckedWithItsCodeAndNumber() {
        // as the scanner (扫一扫) hands an invoice code over
        Intent scanned = new Intent().putExtra("simple_data", "01,04,1100182130,12345678,106.00,20260105,12345678901234567890,A1B2");
        // The scanned text comes under the "simple_data" extra; the form checks it on its own,
        // with no tap, and finishes.
        InvoiceInputActivityReplace input = Robolectric.buildActivity(InvoiceInputActivityReplace.class, scanned).setup().get();
        TestSupport.waitMain(input::isFinishing, 10_000);
        // A scanned code goes to the QR-code route, unlike typed fields.
        assertTrue(server.requests().contains("POST /open.leshui365.com/api/invoiceInfoByQRCode"));
        InvoiceResultActivity shown = Robolectric.buildActivity(InvoiceResultActivity.class, shadowOf(input).getNextStartedActivity()).setup().get();
        assertEquals("1100182130", ((TextView) shown.findViewById(R.id.tv_invoice_result_code)).getText().toString());
        assertEquals("12345678", ((TextView) shown.findViewById(R.id.tv_invoice_result_num)).getText().toString());
        // Runs pending main-thread tasks before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScannedCodeThatIsNoInvoiceIsRefusedOnTheForm() throws Exception {
        InvoiceInputActivityReplace input = Robolectric.buildActivity(InvoiceInputActivityReplace.class).setup().get();
        // Taps the form's own 扫一扫, which starts the scanner for a result.
        HomeTestSupport.tap(HomeTestSupport.shown(input.getWindow().getDecorView(), "扫一扫"));
        ShadowActivity.IntentForResult scan = shadowOf(input).getNextStartedActivityForResult();
        // the scanner reads a code that holds a web address, not an invoice
        shadowOf(input).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "https://www.example.com/"));
        // The form refuses the non-invoice text with a toast and stays open.
        assertEquals("扫描二维码失败", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
    }
}
