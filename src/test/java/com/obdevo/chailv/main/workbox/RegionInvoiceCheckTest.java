package com.obdevo.chailv.main.workbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** An invoice check by region, from the workbox's check screen through AreaFactory. */
@RunWith(RobolectricTestRunner.class)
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
        VerificationMain main = Robolectric.buildActivity(VerificationMain.class).setup().get();
        main.findViewById(R.id.tv_verfication_query_invoices).performClick();
        VerificationInvoices invoices = Robolectric.buildActivity(VerificationInvoices.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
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
        TestSupport.waitMain(() -> ShadowToast.getLatestToast() != null, 10_000);
        assertEquals("查无此票", ShadowToast.getTextOfLatestToast());
    }
}
