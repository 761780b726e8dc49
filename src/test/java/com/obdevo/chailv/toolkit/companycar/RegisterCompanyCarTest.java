package com.obdevo.chailv.toolkit.companycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.toolkit.ToolkitServerSetup;
import com.obdevo.chailv.zxing.activity.CaptureActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterCompanyCarTest extends ToolkitServerSetup {

    /** The text of the QR code in the bitmap (a white border added, as a camera would see it). */
    static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), m = 40;
        int[] pixels = new int[(w + 2 * m) * (h + 2 * m)];
        Arrays.fill(pixels, 0xFFFFFFFF);
        bitmap.getPixels(pixels, m * (w + 2 * m) + m, w + 2 * m, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w + 2 * m, h + 2 * m, pixels)))).getText();
    }

    @Test
    public void theEnteredCarBecomesAQRCodeThatTheScannerOrders() throws Exception {
        RegisterCompanyCar register = Robolectric.buildActivity(RegisterCompanyCar.class).setup().get();
        int[] fields = {R.id.et_toolkit_car_order_num, R.id.et_toolkit_car_num, R.id.et_toolkit_car_city, R.id.et_toolkit_car_start, R.id.et_toolkit_car_end};
        String[] values = {"PC-001", "京A12345", "北京", "公司", "首都机场"};
        for (int i = 0; i < fields.length; i++) {
            assertFalse(register.findViewById(R.id.btn_create_qrcode).isEnabled());
            ((EditText) register.findViewById(fields[i])).setText(values[i]);
        }
        register.findViewById(R.id.btn_create_qrcode).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(CompanyCarQRCode.class.getName(), next.getComponent().getClassName());

        CompanyCarQRCode qr = Robolectric.buildActivity(CompanyCarQRCode.class, next).setup().get();
        assertEquals("车牌号  京A12345", ((TextView) qr.findViewById(R.id.tv_company_car_qrcode_carnum)).getText().toString());
        Bitmap code = ((BitmapDrawable) qr.findViewById(R.id.iv_company_car_qrcode).getBackground()).getBitmap();
        String text = read(code);
        assertTrue(text, text.startsWith("companyCar://"));
        JsonObject car = JsonParser.parseString(text.substring("companyCar://".length())).getAsJsonObject();
        assertEquals("京A12345", car.get(RegisterCompanyCar.CAR_NUM).getAsString());
        assertEquals("首都机场", car.get(RegisterCompanyCar.END_PLACE).getAsString());
        assertEquals("u1", car.get(CompanyCarQRCode.DRIVER_USERID).getAsString());

        RegisterCompanyCar again = Robolectric.buildActivity(RegisterCompanyCar.class).setup().get();
        assertEquals("PC-001", ((EditText) again.findViewById(R.id.et_toolkit_car_order_num)).getText().toString());
        assertTrue(again.findViewById(R.id.btn_create_qrcode).isEnabled());

        // the scanner (扫一扫 of the tools) reads the code and orders the car from its driver
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("start_type", 3)).setup().get();
        ((EditText) capture.findViewById(R.id.et_capture_content)).setText(text);
        capture.findViewById(R.id.btn_capture_confirm).performClick();
        TestSupport.waitMain(capture::isFinishing, 10_000);
        assertEquals("派车成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().contains("POST /api.travel.example/v3/companyCar/u1/save"));
    }
}
