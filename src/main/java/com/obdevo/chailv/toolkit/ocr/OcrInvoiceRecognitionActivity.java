/*
 * Shows a captured or selected invoice photo, lets the user retake or rotate it, and submits it
 * for OCR. The image path arrives through the IMAGE_PATH extra or from a new camera capture in
 * takeSuccess, and showData loads it into the PhotoView with Glide. flipImage reloads the same
 * file with a cumulative rotation. recognizeImage reads back whatever drawable the view currently
 * shows and compresses it to Base64 JPEG. It then posts it with checkInvoiceByOCR and, on a
 * successful reply, opens InvoiceResultActivity with the parsed fields before closing this screen.
 */
package com.obdevo.chailv.toolkit.ocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import android.graphics.drawable.BitmapDrawable;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.photo.TakePhotoActivity2;
import com.obdevo.chailv.toolkit.invoice.InvoiceResultActivity;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class OcrInvoiceRecognitionActivity extends TakePhotoActivity2 implements View.OnClickListener {
    /**
     * Intent extra key carrying the path of the image to display.
     */
    public static final String IMAGE_PATH = "IMAGE_PATH";
    private PhotoView ivInvoiceRecognition;
    private TextView tvCancelRecognition;
    private ImageView ivTakephotoRecognition;
    private ImageView ivRotationRecognition;
    private TextView tvUploadRecognition;
    private String imagePath;
    /**
     * Total rotation in degrees used by flipImage; it cycles through -90, -180, -270 and -360.
     */
    private int angle;

    /**
     * Registers click handlers, then loads the first image; runs from initView, so every view is
     * already bound.
     */
    private void initAction() {
        tvCancelRecognition.setOnClickListener(this);
        ivTakephotoRecognition.setOnClickListener(this);
        ivRotationRecognition.setOnClickListener(this);
        tvUploadRecognition.setOnClickListener(this);
        initData();
    }

    private void initData() {
        imagePath = this.getIntent().getStringExtra(IMAGE_PATH);
        showData();
    }

    /**
     * Must run after setContentView in onCreate, since the lookups search the inflated layout.
     */
    private void initView() {
        ivInvoiceRecognition = (PhotoView) findViewById(R.id.iv_invoice_recognition);
        tvCancelRecognition = (TextView) findViewById(R.id.tv_cancel_recognition);
        ivTakephotoRecognition = (ImageView) findViewById(R.id.iv_takephoto_recognition);
        ivRotationRecognition = (ImageView) findViewById(R.id.iv_rotation_recognition);
        tvUploadRecognition = (TextView) findViewById(R.id.tv_upload_recognition);
        initAction();
    }

    /**
     * Captures into a timestamped file under sscl on external storage; the resulting path is read
     * from the TResult in takeSuccess rather than stored here.
     */
    private void takePhotoGraph() {
        File file = new File(Environment.getExternalStorageDirectory(), "/sscl/" + System.currentTimeMillis() + ".jpg");
        //拍照之后可能没有没有/sscl/文件夹，因此也需要进行没有文件夹的创建
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        //直接调用相机
        getTakePhoto().onPickFromCapture(imageUri);
    }

    @Override
    public void onClick(View v) {
        // Clicks act only when isNotFastClick returns true; any id other than cancel, retake and
        // rotate, which here is the upload view, starts recognition.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            int viewID = v.getId();
            if (R.id.tv_cancel_recognition == viewID) {
                finish();
            } else if (R.id.iv_takephoto_recognition == viewID) {
                takePhotoGraph();
            } else if (R.id.iv_rotation_recognition == viewID) {
                flipImage();
            } else {
                recognizeImage();
            }
        }
    }

    /**
     * OCR识别
     */
    private void recognizeImage() {
        String image = null;
        // 将Drawable转化为String，用于调用OCR接口
        Drawable drawable = ivInvoiceRecognition.getDrawable();
        image = bitmapToBase64(drawable);

            Map<String, Object> map = new HashMap<>(2);
            map.put("image", image);
            subscriptions.add(NetUtils.getInstance(this).checkInvoiceByOCR(map, new CommonSubscriber(this, actionHandler) {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (jsonObject != null) {
                        // Success needs RtnCode "00", resultCode "1000" and an invoiceResult
                        // entry; invoiceResult holds a JSON string, so gson parses it again before
                        // its fields are read.
                        if (jsonObject.has("RtnCode") && "00".equals(jsonObject.get("RtnCode").getAsString())
                                && !CommonUtils.INSTANCE.isTextEmpty(jsonObject.get("resultCode").getAsString())
                                && "1000".equals(jsonObject.get("resultCode").getAsString())
                                && jsonObject.has("invoiceResult")) {
                            JsonObject invoiceResult = OcrInvoiceRecognitionActivity.this.gson.fromJson(jsonObject.get("invoiceResult").getAsString(), JsonObject.class);
                            String deliveryEntity = invoiceResult.get("invoiceDataCode").getAsString();
                            String deliveryEntitySub = invoiceResult.get("invoiceNumber").getAsString();
                            Intent intent = new Intent(OcrInvoiceRecognitionActivity.this, InvoiceResultActivity.class);
                            // The whole parsed result goes along as simple_data, with
                            // invoiceDataCode and invoiceNumber as separate extras; this screen
                            // then finishes, so Back does not return to it.
                            intent.putExtra("simple_data", OcrInvoiceRecognitionActivity.this.gson.toJson(invoiceResult));
                            intent.putExtra("delivery_entity", deliveryEntity);
                            intent.putExtra("delivery_entity_sub", deliveryEntitySub);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other reply shows the server's resultMsg.
                            Toast.makeText(context, jsonObject.get("resultMsg").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }));
    }

    /**
     * 将图片转化为String
     */
    private String bitmapToBase64(Drawable drawable) {

        // A view with no image yet yields null.
        if (drawable == null) {
            return null;
        }
        String result;
        ByteArrayOutputStream bos = null;
        //转换成图片
        BitmapDrawable glideBitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = glideBitmapDrawable.getBitmap();
        int quality = 100;
        bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Recompresses while the JPEG is over 2000 KB by integer division: each pass clears the
        // stream, encodes at the current quality, then lowers quality by 10. An image that stays
        // too large gets passes at 100, 90 and so on down to 10, and the loop stops once quality
        // reaches 0.
        while (bos.size() / 1024 > 2000) {
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            quality -= 10;
            if (quality <= 0) {
                break;
            }
        }

        byte[] bitmapByte = bos.toByteArray();
        // NO_WRAP keeps the Base64 text on one line, with no newlines inserted.
        result = new String(Base64.encode(bitmapByte, Base64.NO_WRAP));
        return result;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_invoice_recognition);
        initView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path saved under currentPhotoName, so later rotations and reloads after
        // recreation use the latest capture rather than the intent's path.
        if (savedInstanceState != null) {
            //这里是一个自定义的变量
            String savedPath = savedInstanceState.getString("currentPhotoName");
            if (!TextUtils.isEmpty(savedPath)) {
                imagePath = savedPath;
                showData();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(imagePath)) {
            outState.putSerializable("currentPhotoName", imagePath);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result != null) {
            TImage image = result.getImage();
            // A leading /root is removed before the new image is shown, so "/root/storage/x.jpg"
            // becomes "/storage/x.jpg".
            if (image.getOriginalPath().startsWith("/root")) {
                this.imagePath = image.getOriginalPath().replace("/root", "");
            } else {
                this.imagePath = image.getOriginalPath();
            }
            angle = 0;
            showData();
        }
    }

    private void showData() {
        RequestBuilder<Drawable> stringRequestBuilder = Glide.with(this).load(imagePath);
        // Both Glide caches are skipped, so the file is decoded afresh each time instead of a
        // cached copy being shown.
        stringRequestBuilder.skipMemoryCache(true);
        stringRequestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
        stringRequestBuilder.into(ivInvoiceRecognition);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        if (!CommonUtils.INSTANCE.isTextEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 旋转图片
     */
    private void flipImage() {
        // Resetting at -360 before subtracting keeps angle between -90 and -360: 0, -90, -180,
        // -270, -360, then -90 again.
        if (-360 == angle) {
            angle = 0;
        }
        angle = angle - 90;
        // Rotation is applied to the file at imagePath, not to the current view, so angle is the
        // total rotation from the original.
        RequestBuilder<Drawable> stringRequestBuilder = Glide.with(this).load(imagePath);
        stringRequestBuilder.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                Bitmap newBitmap = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, false);
                return newBitmap;
            }

            // Writing the angle into the cache key gives each rotation its own key, so Glide does
            // not treat differently rotated results as the same.
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                messageDigest.update(String.valueOf(angle).getBytes());
            }
        });
        stringRequestBuilder.skipMemoryCache(true);
        stringRequestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
        stringRequestBuilder.into(ivInvoiceRecognition);
    }
}
