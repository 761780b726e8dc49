/*
 * Records an entry from an invoice photo and checks that it appears in the invoice library.
 * entryOfAnInvoicePhoto writes a small JPEG and walks CameraActivity through a gallery pick and
 * the answer to the next activity it starts. It returns the entry-form intent the camera starts
 * once it is finishing. The test fills and saves that form, then opens InvoiceLibraryActivity. It
 * checks that the library fetched /invoice, lists one item and opens the form on a tap.
 */
package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.camera.CameraActivity;
import com.obdevo.chailv.camera.InvoiceLibraryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InvoiceLibraryActivityTest extends AccountServerSetup {
    /** An invoice photo picked from the gallery, cropped and recognised: the entry form it opens. */
    private static Intent entryOfAnInvoicePhoto() throws Exception {
        // The photo is a blank 40×30 bitmap, compressed to JPEG at quality 90 into the app's cache
        // directory.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invoice.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.bt_select_im_file).performClick();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, new Intent("file://" + photo.getPath()));
        // The camera's next started activity is read only once the camera is finishing, within 10
        // 000 ms.
        TestSupport.waitMain(camera::isFinishing, 10_000);
        return shadowOf(camera).getNextStartedActivity();
    }

    @Test
    public void listsTheEntryRecordedFromAnInvoicePhoto() throws Exception {
        AccountCalculatorActivityReplace form = Robolectric.buildActivity(AccountCalculatorActivityReplace.class, entryOfAnInvoicePhoto()).setup().get();
        AccountTestSupport.idle();
        // Money, reason and city are all set before 保存.
        form.moneyEditText.setText("88");
        ((EditText) form.findViewById(R.id.et_account_reason)).setText("办公用品");
        AccountTestSupport.pickCity(form, R.id.et_account_city, "北京");
        AccountTestSupport.tapMenu(form, "保存");
        TestSupport.waitMain(form::isFinishing, 10_000);

        InvoiceLibraryActivity screen = Robolectric.buildActivity(InvoiceLibraryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        // The library loads asynchronously. The wait covers a null adapter before the row count is
        // read.
        TestSupport.waitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10_000);
        assertTrue(server.requests().contains("GET /api.travel.example/invoice"));
        assertEquals(1, list.getAdapter().getItemCount());
        // The row is found by its amount of 88, and the tap must start
        // AccountCalculatorActivityReplace.
        AccountTestSupport.clickRow(list, "88");
        assertEquals(AccountCalculatorActivityReplace.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
