package com.obdevo.chailv.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.toolkit.companycar.CompanyCarQRCode;
import com.obdevo.chailv.toolkit.invoice.InvoiceInputActivityReplace;
import com.obdevo.chailv.utils.ToastUtils;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫. There is no camera here: the code is read from a picture picked from the gallery (zxing),
 * or its text is typed in. The caller gets RESULT_OK with "result_type" (1 read, 2 not read) and
 * "result_string" (the text). Started with start_type 3 (扫一扫 of the toolkit and the main menu)
 * it also acts on the code: a company car code ("companyCar://" and the car JSON that
 * CompanyCarQRCode shows) orders that car from its driver, an invoice code (comma separated,
 * code and number as fields 2 and 3) opens the invoice check with it.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

    private static final int RC_PICK_IMAGE = 1;
    private static final String COMPANY_CAR = "companyCar://";

    private int startType;
    private EditText etContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle("扫一扫");
        startType = getIntent().getIntExtra("start_type", 0);
        etContent = (EditText) findViewById(R.id.et_capture_content);
        findViewById(R.id.btn_capture_gallery).setOnClickListener(this);
        findViewById(R.id.btn_capture_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_capture_gallery) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, RC_PICK_IMAGE);
        } else {
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(this, "请输入二维码内容");
            } else {
                onScanned(content);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String content = decode(data.getData());
            if (content != null) {
                onScanned(content);
            } else if (startType == 3) {
                ToastUtils.showToast(this, "未识别到二维码");
            } else {
                Intent result = new Intent();
                result.putExtra("result_type", 2);
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }

    /**
     * The text of the QR code or bar code in the picture, or null when there is none.
     */
    private String decode(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // Large photos are scaled down first; a code stays readable at this size.
            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (max > 1200) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 1200 / max, bitmap.getHeight() * 1200 / max, true);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (Exception e) {
            // Not readable as a picture, or no code found in it.
            return null;
        }
    }

    private void onScanned(String content) {
        Intent result = new Intent();
        result.putExtra("result_type", 1);
        result.putExtra("result_string", content);
        setResult(RESULT_OK, result);
        if (startType != 3) {
            finish();
        } else if (content.startsWith(COMPANY_CAR)) {
            orderCompanyCar(content.substring(COMPANY_CAR.length()));
        } else if (content.split(",").length > 3) {
            Intent intent = new Intent(this, InvoiceInputActivityReplace.class);
            intent.putExtra("simple_data", content);
            startActivity(intent);
            finish();
        } else {
            showSingleConfirmDialog(content, null);
        }
    }

    /**
     * 公司派车: orders the car of the scanned code from its driver.
     */
    private void orderCompanyCar(String json) {
        JsonObject car = null;
        try {
            car = gson.fromJson(json, JsonObject.class);
        } catch (JsonParseException e) {
            // not a car code
        }
        if (car == null || !car.has(CompanyCarQRCode.DRIVER_USERID)) {
            ToastUtils.showToast(this, "无效的派车二维码");
            return;
        }
        subscriptions.add(NetUtils.getInstance(this).scanCompanyCarQRCode(car.get(CompanyCarQRCode.DRIVER_USERID).getAsString(), car,
                new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(@Nullable JsonElement data) {
                        ToastUtils.showToast(CaptureActivity.this, "派车成功");
                        finish();
                    }
                }));
    }
}
