package com.obdevo.chailv.briritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.toolkit.invoice.InvoiceInputActivity;
import com.obdevo.chailv.toolkit.invoice.entity.Invoice;
import com.obdevo.chailv.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InvoiceInputActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** a kind with a list of sub-kinds and no amount field: its fields show, and the check is sent */
    @Test
    public void matchesTheKindByCodeAndSendsTheCheck() {
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<Invoice> kinds = new ArrayList<>();
        kinds.add(new Invoice("机打发票(1500)", "FPDM=1 FPHM=1 FPLB=01:卷票,02:平推"));
        prefs.setInvoiceList(kinds);
        prefs.setInvoiceUpdate(System.currentTimeMillis() + 60_000);
        InvoiceInputActivity screen = Robolectric.buildActivity(InvoiceInputActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.et_invoice_code)).setText("150012345678");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.til_invoice_type).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.til_invoice_money).getVisibility());
        ((EditText) screen.findViewById(R.id.et_invoice_num)).setText("00012345");
        ((EditText) screen.findViewById(R.id.et_invoice_type)).setText("卷票");
        assertTrue(screen.findViewById(R.id.btn_invoice_submit).isEnabled());
        screen.findViewById(R.id.btn_invoice_submit).performClick();

        TestSupport.waitMain(() -> ShadowToast.getLatestToast() != null || screen.isFinishing(), 10_000);
    }
}
