/*
 * Registers a dispatched car through the 派车登记 tile and takes the QR code bitmap that the next
 * screen shows. It then hands a picture of that code to the scanner as a gallery pick and checks
 * the decoded car and the order posted to the server. Native graphics mode makes Bitmap, Canvas
 * and PNG compression produce real pixels that a decoder can read. Reopening the tile in between
 * checks that the entered values are kept.
 */
package com.obdevo.chailv.toolkit.companycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.toolkit.ToolkitLogin;
import com.obdevo.chailv.toolkit.ToolkitServerSetup;
import com.obdevo.chailv.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterCompanyCarTest extends ToolkitServerSetup {

    /** A photo of the code as the screen shows it, white around it. */
    static File photoOf(Bitmap code) throws Exception {
        // Adds 40 px of white on every side (80 to each dimension, with the code drawn at 40,40),
        // so the code does not touch the picture's edges.
        Bitmap photo = Bitmap.createBitmap(code.getWidth() + 80, code.getHeight() + 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 40, 40, null);
        File file = File.createTempFile("car", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the pixels written.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void theEnteredCarBecomesAQRCodeThatTheScannerOrders() throws Exception {
        RegisterCompanyCar register = (RegisterCompanyCar) ToolkitLogin.tool("派车登记");
        int[] fields = {R.id.et_toolkit_car_order_num, R.id.et_toolkit_car_num, R.id.et_toolkit_car_city, R.id.et_toolkit_car_start, R.id.et_toolkit_car_end};
        String[] values = {"PC-001", "京A12345", "北京", "公司", "首都机场"};
        for (int i = 0; i < fields.length; i++) {
            // Checked before each field is set, so the button must stay disabled until all five
            // fields hold text.
            assertFalse(register.findViewById(R.id.btn_create_qrcode).isEnabled());
            ((EditText) register.findViewById(fields[i])).setText(values[i]);
        }
        register.findViewById(R.id.btn_create_qrcode).performClick();
        CompanyCarQRCode qr = (CompanyCarQRCode) ToolkitLogin.next(register);
        assertEquals("车牌号  京A12345", ((TextView) qr.findViewById(R.id.tv_company_car_qrcode_carnum)).getText().toString());
        // The code is read from the image view's background drawable, not from its image source.
        Bitmap code = ((BitmapDrawable) qr.findViewById(R.id.iv_company_car_qrcode).getBackground()).getBitmap();

        // Reopening the tile shows the saved order number with the button already enabled, without
        // anything being typed again.
        RegisterCompanyCar again = (RegisterCompanyCar) ToolkitLogin.tool("派车登记");
        assertEquals("PC-001", ((EditText) again.findViewById(R.id.et_toolkit_car_order_num)).getText().toString());
        assertTrue(again.findViewById(R.id.btn_create_qrcode).isEnabled());

        // the scanner (扫一扫 of the main menu) reads the code from a picture of it and orders the car from its driver
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("start_type", 3)).setup().get();
        capture.findViewById(R.id.btn_capture_gallery).performClick();
        // The gallery pick is answered with a file URI of the padded picture, as a gallery app
        // would return it.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoOf(code))));
        String text = shadowOf(capture).getResultIntent().getStringExtra("result_string");
        assertTrue(text, text.startsWith("companyCar://"));
        JsonObject car = JsonParser.parseString(text.substring("companyCar://".length())).getAsJsonObject();
        assertEquals("京A12345", car.get(RegisterCompanyCar.CAR_NUM).getAsString());
        assertEquals("首都机场", car.get(RegisterCompanyCar.END_PLACE).getAsString());
        assertEquals("u1", car.get(CompanyCarQRCode.DRIVER_USERID).getAsString());
        TestSupport.waitMain(capture::isFinishing, 10_000);
        assertEquals("派车成功", ShadowToast.getTextOfLatestToast());
        // The save request carries the driver id from the code, "u1", in its path.
        assertTrue(server.requests().contains("POST /api.travel.example/v3/companyCar/u1/save"));
    }
}
