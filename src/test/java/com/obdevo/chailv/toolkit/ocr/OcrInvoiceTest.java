/*
 * Writes a PNG of a QR code holding invoice text, picks it through the upload screen's gallery
 * option, and then runs the recognition screen on it. The test checks that the OCR route was
 * called and that the result screen shows the invoice number and amount. Native graphics mode lets
 * the picked picture load into the ImageView. photoOf is public and static, so other tests can
 * reuse it.
 */
package com.obdevo.chailv.toolkit.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.toolkit.ToolkitServerSetup;
import com.obdevo.chailv.toolkit.invoice.InvoiceResultActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrInvoiceTest extends ToolkitServerSetup {
    /** A photo (PNG file) of a code with this text, on white. */
    public static File photoOf(String text) throws Exception {
        // Encodes the text into a 360 by 360 module matrix; each set module becomes a black pixel
        // and each unset one white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        File file = File.createTempFile("photo", ".png");
        // Written with javax.imageio, independently of the Android graphics under test.
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void aPhotoOfAnInvoicePickedFromTheGalleryIsRecognisedAndItsCheckShown() throws Exception {
        File photo = photoOf("01,04,1100182130,12345678,106.00,20260105,12345678901234567890,A1B2");
        OcrInvoiceUploadActivity upload = Robolectric.buildActivity(OcrInvoiceUploadActivity.class).setup().get();
        upload.findViewById(R.id.tv_select_invoice_upload).performClick();
        // The source choice opens as a popup window, fetched as the application's latest one.
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choice.getContentView().findViewById(R.id.tv_dialog_choose_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        // The gallery is reached with ACTION_PICK, and its answer is returned as a file URI below.
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // the gallery answers with the picture picked
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent next = shadowOf(upload).getNextStartedActivity();
        // The upload screen passes the picture's absolute path under IMAGE_PATH to the recognition
        // screen.
        assertEquals(photo.getAbsolutePath(), next.getStringExtra(OcrInvoiceRecognitionActivity.IMAGE_PATH));

        OcrInvoiceRecognitionActivity recognition = Robolectric.buildActivity(OcrInvoiceRecognitionActivity.class, next).setup().get();
        ImageView image = recognition.findViewById(R.id.iv_invoice_recognition);
        // The picture loads asynchronously; the upload tap waits until it is shown.
        TestSupport.waitMain(() -> image.getDrawable() != null, 10_000);
        // a user looks at the picture before the tap; the click guard drops a tap that comes
        // within its delay of the last one (the login's, in a warm run)
        Thread.sleep(com.obdevo.chailv.utils.RepeatedlyClickUtils.DELAY + 50);
        recognition.findViewById(R.id.tv_upload_recognition).performClick();
        TestSupport.waitMain(recognition::isFinishing, 10_000);
        assertTrue(server.requests().contains("POST /open.leshui365.com/api/ocrVatInfoForInvoice"));
        Intent result = shadowOf(recognition).getNextStartedActivity();
        assertEquals(InvoiceResultActivity.class.getName(), result.getComponent().getClassName());
        InvoiceResultActivity shown = Robolectric.buildActivity(InvoiceResultActivity.class, result).setup().get();
        // The result screen shows the number and amount from the OCR answer.
        assertEquals("12345678", ((TextView) shown.findViewById(R.id.tv_invoice_result_num)).getText().toString());
        assertEquals("106.00", ((TextView) shown.findViewById(R.id.tv_invoice_result_money)).getText().toString());
    }
}
