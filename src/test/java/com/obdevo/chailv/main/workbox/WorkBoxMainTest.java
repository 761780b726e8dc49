package com.obdevo.chailv.main.workbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdevo.chailv.R;
import com.obdevo.chailv.main.workbox.verification.VerificationMain;
import com.obdevo.chailv.main.workbox.verification.invoices.VerificationInvoices;
import com.obdevo.chailv.main.workbox.verification.plan.VerificationPlan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkBoxMainTest {

    @Test
    public void invoiceCheckLeadsToTheInvoiceAndFlightPlanChecks() {
        WorkBoxMain box = Robolectric.buildActivity(WorkBoxMain.class).setup().get();
        box.findViewById(R.id.tv_scan_invoices).performClick();
        Intent next = shadowOf(box).getNextStartedActivity();
        assertEquals(VerificationMain.class.getName(), next.getComponent().getClassName());

        VerificationMain main = Robolectric.buildActivity(VerificationMain.class, next).setup().get();
        main.findViewById(R.id.tv_verfication_query_invoices).performClick();
        Intent invoices = shadowOf(main).getNextStartedActivity();
        assertEquals(VerificationInvoices.class.getName(), invoices.getComponent().getClassName());
        Robolectric.buildActivity(VerificationInvoices.class, invoices).setup();

        main.findViewById(R.id.tv_verfication_query_plan_invoices).performClick();
        Intent plan = shadowOf(main).getNextStartedActivity();
        assertEquals(VerificationPlan.class.getName(), plan.getComponent().getClassName());
        Robolectric.buildActivity(VerificationPlan.class, plan).setup();
    }
}
