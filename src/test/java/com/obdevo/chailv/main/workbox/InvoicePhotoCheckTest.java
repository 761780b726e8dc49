/*
 * Follows an invoice photo from the camera request through the crop view to the OCR result and on
 * to the invoice check. Native graphics mode gives real bitmap decoding for the PNG written in
 * place of the camera's photo. The test answers the camera intent itself: it writes a QR-code
 * image to the path the intent carried and delivers the result. It then drags a selection over the
 * overview, completes it, and waits for the OCR to fill the bill fields before submitting them.
 */
package com.obdevo.chailv.main.workbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.OldDashboard;
import com.obdevo.chailv.main.workbox.verification.ImageOverView;
import com.obdevo.chailv.main.workbox.verification.VerificationMain;
import com.obdevo.chailv.main.workbox.verification.invoices.InvoicesContent;
import com.obdevo.chailv.main.workbox.verification.invoices.VerificationInvoices;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The OCR of an invoice photo: taken from the invoice check, circled, read, then checked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = BaseApplication.class)
public class InvoicePhotoCheckTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /**
     * Sends one synthetic touch, with equal down and event times and no meta state, straight to
     * the view.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void photoIsReadAndItsInvoiceChecked() throws Exception {
        WorkBoxMain box = OldDashboard.tap(OldDashboard.signIn(), R.id.work_box, WorkBoxMain.class);
        VerificationMain verification = OldDashboard.tap(box, R.id.tv_scan_invoices, VerificationMain.class);
        VerificationInvoices invoices = OldDashboard.tap(verification, R.id.tv_verfication_query_invoices, VerificationInvoices.class);
        invoices.findViewById(R.id.iv_save).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(invoices).getNextStartedActivityForResult();
        // the camera's photo: the invoice's QR code, lying on its side as the view turns it upright
        int w = invoices.getResources().getDisplayMetrics().widthPixels;
        int h = invoices.getResources().getDisplayMetrics().heightPixels;
        // The payload is comma-separated; its third and fourth fields, 135011900111 and 00012345,
        // are the code and number the bill fields must show later.
        BitMatrix code = new QRCodeWriter().encode("01,04,135011900111,00012345,580.00,20260105,12345678901234567890,A1B2",
                BarcodeFormat.QR_CODE, w - 40, w - 40);
        // Width h and height w make the image landscape. With a 320 by 480 display, for instance,
        // it is 480 wide and 320 tall, and the 280-pixel code sits in its top-left corner on
        // white.
        BufferedImage photo = new BufferedImage(h, w, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < w; y++)
            for (int x = 0; x < h; x++)
                photo.setRGB(x, y, x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 0 : 0xFFFFFF);
        // The camera intent names the output file under "sms_tag"; the image is written there
        // before the result is delivered.
        ImageIO.write(photo, "png", new File(camera.intent.getStringExtra("sms_tag")));
        shadowOf(invoices).receiveResult(camera.intent, 1, null);

        ImageOverView over = Robolectric.buildActivity(ImageOverView.class, shadowOf(invoices).getNextStartedActivity()).setup().get();
        View ocr = ((LinearLayout) over.findViewById(R.id.ll_overview)).getChildAt(0);
        // Going down near the top-left, then moving and lifting near the bottom-right, selects
        // almost the whole view.
        touch(ocr, MotionEvent.ACTION_DOWN, 2, 2);
        touch(ocr, MotionEvent.ACTION_MOVE, w - 2, h - 2);
        touch(ocr, MotionEvent.ACTION_UP, w - 2, h - 2);
        over.findViewById(R.id.btn_overview_complete).performClick();
        EditText number = over.findViewById(R.id.et_bill_number);
        // Filled only after the OCR reply returns, so the wait allows up to 10,000 ms.
        TestSupport.waitMain(() -> number.getText().length() > 0, 10_000);
        assertEquals("135011900111", ((EditText) over.findViewById(R.id.et_bill_code)).getText().toString());
        assertEquals("00012345", number.getText().toString());
        assertTrue(server.requests().contains("POST /public.api.expense-app.example/internal/ocr.do"));

        over.findViewById(R.id.btn_bill_submit).performClick();
        Intent check = shadowOf(over).getNextStartedActivity();
        assertEquals(InvoicesContent.class.getName(), check.getComponent().getClassName());
        assertEquals("00012345", check.getStringExtra("BILLNUMBER"));
    }
}
