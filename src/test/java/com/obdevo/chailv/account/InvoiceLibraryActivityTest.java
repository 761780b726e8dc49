package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.camera.InvoiceLibraryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class InvoiceLibraryActivityTest extends AccountServerSetup {
    @Before
    public void seedInvoices() {
        invoiceEntry("inv-a", "c1", 88.0);
        invoiceEntry("inv-b", "c2", 66.0);
    }

    private static void invoiceEntry(String invoiceId, String companyId, double money) {
        JsonObject a = new JsonObject();
        a.addProperty("accountsId", "acc-" + invoiceId);
        a.addProperty("accountsType", 17);
        a.addProperty("accountsSumMoney", money);
        a.addProperty("currency", "CNY");
        a.addProperty("accountDate", "2026-12-02 12:00:00");
        a.addProperty("companyId", companyId);
        a.addProperty("invoiceIdV2", invoiceId);
        synchronized (AccountRoutes.ACCOUNTS) {
            AccountRoutes.ACCOUNTS.put("acc-" + invoiceId, a);
        }
    }

    @Test
    public void listsTheCurrentCompanysInvoiceEntries() {
        InvoiceLibraryActivity screen = Robolectric.buildActivity(InvoiceLibraryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        TestSupport.waitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10_000);
        assertTrue(server.requests().contains("GET /api.travel.example/invoice"));
        assertEquals("only the invoice entry of company c1", 1, list.getAdapter().getItemCount());
        AccountTestSupport.clickRow(list, "88");
        assertEquals(AccountCalculatorActivityReplace.class.getName(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
