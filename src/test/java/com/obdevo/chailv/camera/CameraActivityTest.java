/*
 * Walks invoice capture through CameraActivity. A small JPEG is written to the app cache and the
 * gallery button is clicked. The shadow activity then answers the pick request and the crop
 * request with results pointing at that file. The test waits for the camera screen to finish and
 * checks that the OCR POST reached the stub server. It then compares the extras of the intent
 * started for AccountCalculatorActivityReplace with the first invoice recorded in AccountRoutes.
 * Finally it builds that screen from the intent and checks its tab, adapter count and invoice type
 * text.
 */
package com.obdevo.chailv.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.camera.entity.InvoiceOcr;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        // Resets AccountRoutes before each test, because the test later takes INVOICES.get(0) as
        // the invoice this run produced.
        AccountRoutes.reset();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void galleryPhotoIsCroppedRecognisedAndOpensTheEntry() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invoice.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 30 bitmap compressed at quality 90 gives a real JPEG file; none of the
            // checks look at its pixels.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();

        camera.findViewById(R.id.bt_select_im_file).performClick();
        // getNextStartedActivity takes the next recorded start, so successive calls see the pick,
        // then the crop, then the entry screen in order.
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result is built with the file URL string as the intent's action, not as its
        // data.
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent("file://" + photo.getPath()));

        TestSupport.waitMain(camera::isFinishing, 10_000);
        assertTrue(server.requests().contains("POST /api.travel.example/dbot/invoice/ocr"));
        Intent entry = shadowOf(camera).getNextStartedActivity();
        assertEquals(AccountCalculatorActivityReplace.class.getName(), entry.getComponent().getClassName());
        JsonObject invoice = AccountRoutes.INVOICES.get(0);
        // The entry's Account must carry the id of the stored invoice, and the InvoiceOcr extra
        // its url, tying the started screen to the server's record.
        assertEquals(invoice.get("id").getAsString(), ((Account) entry.getSerializableExtra("delivery_entity")).getInvoiceIdV2());
        assertNotNull(entry.getSerializableExtra("delivery_entity_data"));
        assertEquals(invoice.get("url").getAsString(), ((InvoiceOcr) entry.getSerializableExtra("delivery_entity_data")).getUrl());

        AccountCalculatorActivityReplace screen = Robolectric.buildActivity(AccountCalculatorActivityReplace.class, entry).setup().get();
        // Idling the main looper runs work posted during setup, so the tab, adapter and invoice
        // type reflect the extras before they are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.tab.getVisibility());
        assertEquals(2, screen.adapter.getCount());
        assertEquals("增值税普通发票", ((TextView) screen.findViewById(R.id.tv_invoice_type)).getText().toString());
    }
}
