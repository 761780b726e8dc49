/*
 * Feeds CaptureActivity a picture picked from the gallery and checks what it does with the code
 * read from it, using native graphics mode so the bitmaps hold real pixels. Started plainly, it
 * returns the text as result_string with result_type 1 and finishes. Started with start_type 3, it
 * opens InvoiceInputActivityReplace with the code as simple_data. OcrInvoiceTest.photoOf makes
 * each picture from the text it is given.
 */
package com.obdevo.chailv.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obdevo.chailv.R;
import com.obdevo.chailv.toolkit.invoice.InvoiceInputActivityReplace;
import com.obdevo.chailv.toolkit.ocr.OcrInvoiceTest;
import com.obdevo.chailv.zxing.activity.CaptureActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    /**
     * Presses the gallery button, checks that the activity asked for ACTION_GET_CONTENT, answers
     * with the picture's file URI as RESULT_OK and returns the result the activity then set, which
     * is null if it set none.
     */
    private static Intent scan(CaptureActivity capture, File picture) {
        capture.findViewById(R.id.btn_capture_gallery).performClick();
        ShadowActivity shadow = shadowOf(capture);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return shadow.getResultIntent();
    }

    @Test
    public void theCodeInTheFrameIsReadAndReturned() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Intent result = scan(capture, OcrInvoiceTest.photoOf("hello-chailv"));
        assertEquals(1, result.getIntExtra("result_type", 0));
        assertEquals("hello-chailv", result.getStringExtra("result_string"));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void fromTheToolsAnInvoiceCodeOpensTheInvoiceCheck() throws Exception {
        Intent start = new Intent().putExtra("start_type", 3);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, start).setup().get();
        // The test only needs this code to reach InvoiceInputActivityReplace unchanged.
        String code = "01,04,1100182130,12345678,106.00,20260105,12345678901234567890,A1B2";
        scan(capture, OcrInvoiceTest.photoOf(code));
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(InvoiceInputActivityReplace.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("simple_data"));
    }
}
