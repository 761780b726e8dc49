/*
 * Runs the invoice-capture screen: it shows a live back-camera preview with a tap-to-focus overlay
 * and lets the user take a photo or pick one from the gallery. It sends the image through the
 * system crop action and uploads the result as a JPEG for invoice recognition. A capture goes
 * takePhoto, the media store, cropPhoto and onActivityResult, then loadData; a gallery pick goes
 * selectFile, onActivityResult and crop, then the same crop-result path. The shared field cropUri
 * decides whether a crop result is read from a file; crop methods set it and loadData clears it.
 * The fields bitmap, imagePath and imageUri supply the fallbacks. The flags isTakePhoto and
 * isFoucing block a second capture or a second focus request while one is pending.
 */
package com.obdevo.chailv.camera;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.camera.entity.OverCameraView;
import com.obdevo.chailv.camera.entity.ResultInvoiceOcr;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.utils.ImageUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.CameraPreview;

import rx.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

/**
 * 拍摄发票照片
 * Gallery Photo选择跳转界面
 */

public class CameraActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_IMAGE_PATH = "imagePath";

    /**
     * Request code for the gallery pick; onActivityResult handles its result by starting a crop.
     */
    public static final int RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL = 1001; // 相册
    /**
     * Every crop launch in this class uses this one request code, so onActivityResult cannot tell
     * them apart by code and instead relies on cropUri, imagePath and the returned intent.
     */
    public static final int RC_CROP = 1002;
    /**
     * Built with the activity itself as the Handler.Callback, so message 1001, sent after every
     * upload success or failure, is handled by the callback this activity inherits.
     */
    protected Handler actionHandler = new Handler(this);

    /**
     * Bitmap decoded from the last captured JPEG; savePhoto and the imagePath branch of the crop
     * result upload it.
     */
    Bitmap bitmap;
    Uri uri;
    /**
     * Name of the most recent crop output file, rewritten by cropPhoto and getOutCropUri.
     */
    private String crop_image;
    public static final int IMAGE_CROP_CODE = 1004;
    /**
     * Set when the shutter fires and cleared only in onPause; while true, the shutter button and
     * touch focus are ignored.
     */
    private boolean isTakePhoto;
    /**
     * Uses the 24-hour HH, so at 3 pm the hour reads 15 here, while the crop file names use the
     * 12-hour hh and read 03.
     */
    private SimpleDateFormat simpleDateFormat;
    private FrameLayout mPreviewLayout;
    private ImageView mFlashButton;
    private ImageView mFile;
    private ImageView mBackButton;
    private ImageView mPhotoButton;
    private Camera mCamera;
    private CameraPreview mCameraPreview;
    /**
     * Raw JPEG bytes delivered by the last capture.
     */
    private byte[] imageData;
    private boolean isFlashing;
    /**
     * Temporary capture path under external storage; it only seeds the initial imageUri.
     */
    private File file;
    private OverCameraView mOverCameraView;
    /**
     * Main-thread handler that schedules the focus timeout.
     */
    private Handler mHandler = new Handler();
    /**
     * The currently pending focus-timeout task; the auto-focus callback cancels it.
     */
    private Runnable mRunnable;
    private boolean isFoucing;
    /**
     * File URI that the crop activity is asked to write to. When it is non-null, a crop result is
     * read from that file; loadData resets it to null after each upload starts.
     */
    private Uri cropUri;
    /**
     * Starts as the file URI of the temp path and is replaced by the media-store URI of each
     * captured photo.
     */
    private Uri imageUri;
    /**
     * File path resolved from a gallery document URI; when it is non-null, a crop result with no
     * cropUri uploads the bitmap field.
     */
    String imagePath;    // 选取相册中获取图片path

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camre_layout);
        //拍照存储位置
        file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        // Creates the temp directory on first use; the mkdirs result is not checked.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(file);
        //使用日期时间命名
        simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // initView must run before setOnclickListener, because the latter dereferences the views
        // that initView looks up.
        initView();
        setOnclickListener();

    }

    /**
     * 设置点击事件
     */
    private void setOnclickListener() {
        mFile.setOnClickListener(this);
        mFlashButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mPhotoButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera opened in onResume is released here if onPause has not already released it.
        if (mCamera != null) {
            mCamera.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // Clearing the flag re-enables the shutter and touch focus when the activity comes
            // back, for example from the crop screen.
            isTakePhoto = false;
            mPreviewLayout.removeView(mCameraPreview);
            mPreviewLayout.removeView(mOverCameraView);
            mCamera.release();
            mCamera = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the back camera on every resume. The overlay is added after the preview, so it
        // draws on top of it.
        mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        mCameraPreview = new CameraPreview(this, mCamera);
        mOverCameraView = new OverCameraView(this);
        mPreviewLayout.addView(mCameraPreview);
        mPreviewLayout.addView(mOverCameraView);

    }

    /**
     * 初始化View
     */
    protected void initView() {
        mFile = (ImageView) findViewById(R.id.bt_select_im_file);
        mPreviewLayout = (FrameLayout) findViewById(R.id.camera_preview_layout);
        mPhotoButton = (ImageView) findViewById(R.id.take_photo_button);
        mFlashButton = (ImageView) findViewById(R.id.flash_button);
        mBackButton = (ImageView) findViewById(R.id.back_button);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo_button:
                // Drops shutter taps while a capture is still pending.
                if (!isTakePhoto) {
                    takePhoto();  //拍照
                }
                break;
            case R.id.bt_select_im_file:
                selectFile(); //选取相文件
                break;
            case R.id.flash_button:
                switchFlash();  //闪光灯开关
                break;
            case R.id.back_button:
                finish();
                break;
        }

    }


    /**
     * 开启选取相册
     */
    private void selectFile() {
        Intent i = new Intent();
        i.putExtra("android.intent.extra.ALLOW_REPLACE", true);
        i.setAction(Intent.ACTION_PICK);
        i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        // The picked image comes back to onActivityResult under
        // RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL.
        startActivityForResult(i, RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL);
    }

    /**
     * 开启闪光灯
     */
    private void switchFlash() {
        // The state and the icon flip before the camera is touched, so they stay toggled even when
        // setting the flash mode fails.
        isFlashing = !isFlashing;
        mFlashButton.setImageResource(isFlashing ? R.drawable.flash_open : R.drawable.flash_close);
        Camera.Parameters parameters;
        try {
            parameters = mCamera.getParameters();
            // Torch mode keeps the light on continuously rather than firing only at capture.
            parameters.setFlashMode(isFlashing ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            // Any exception from reading or applying the parameters, such as on a device without
            // flash, only shows this message.
            c_2.i("该设备不支持闪光灯");
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The flag is raised before the asynchronous capture, so a second tap cannot start another
        // takePicture.
        isTakePhoto = true;
        // Only the JPEG callback, the fourth argument, is supplied, so data holds compressed JPEG
        // bytes.
        mCamera.takePicture(null, null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                imageData = data;
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                try {
                    // Inserts the decoded bitmap into the media store under the title IMG plus the
                    // current millis; the returned content URI becomes the crop input.
                    String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "IMG" + System.currentTimeMillis(), null);
                    //将该图片保存到媒体库
                    imageUri = url != null ? Uri.parse(url) : null;
                    if (imageUri != null) {
                        //将拍摄的图片进行裁剪处理
                        cropPhoto();
                    } else {
                        // With no media-store URI, savePhoto(false) writes the bitmap to a temp
                        // file and launches the crop on imageUri.
                        savePhoto(false);
                    }
                } catch (Exception e) {
                    Log.i("CameraActivity", "onPictureTaken: " + e.getMessage());
                    isTakePhoto = false;
                    mCamera.startPreview();
                    return;
                }
                // Stops the preview once the capture has been handed on without an exception.
                mCamera.stopPreview();

            }
        });
    }

    /**
     * 调用系统裁剪拍摄的图片
     */
    public void cropPhoto() {
        // Crops the media-store image in imageUri into a new file in app-specific external
        // storage.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri outUri = null;
        // The 12-hour pattern gives names such as four-digit year, underscore, month and day,
        // underscore, hhmmss, then _crop.jpg.
        crop_image = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date()) + "_crop.jpg";
        File file = createFile(crop_image);

        // Both branches set the same output; only on Android N and later does the intent also get
        // the read-URI grant flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            outUri = Uri.fromFile(file);
            // Recording cropUri makes the RC_CROP result read this exact file.
            cropUri = outUri;
        } else {
            outUri = Uri.fromFile(file);
            cropUri = outUri;
        }
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("output", outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The result arrives in onActivityResult under RC_CROP.
        startActivityForResult(intent, RC_CROP);
    }

    /**
     * With boo true, it uploads the bitmap field for recognition; with false, it launches a crop
     * of imageUri. In both cases it first writes a quality-80 JPEG copy to a temp file.
     */
    private void savePhoto(boolean boo) {
        // 图片名称 时间戳
        FileOutputStream b = null;
        Bitmap bitmap = this.bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        String temp = this.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "IMG_" + simpleDateFormat.format(new Date()) + ".jpg";
        try {
            // createTempFile puts the file in the default temp directory, with the timestamp as
            // its prefix.
            File fileImagepath = File.createTempFile(simpleDateFormat.format(new Date()), ".jpg");
            ByteArrayOutputStream boas = new ByteArrayOutputStream();
            // With no bitmap, nothing is written, and both later branches skip their bitmap work.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, boas);
                byte[] bytes = boas.toByteArray();
                b = new FileOutputStream(fileImagepath);
                b.write(bytes);
            }
            if (boo) {
                if (bitmap != null) {
                    boas.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, boas);
                    // The encoded buffer is stored through PreferenceUtils before the upload.
                    String s = new String(Base64.encodeToString(boas.toByteArray(), Base64.DEFAULT));
                    PreferenceUtils.getInstance(this).setSavePhotoIconStatus(s);
                    // The upload body is a separate quality-100 encode from getBitmapByte, not the
                    // buffer stored above.
                    RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), getBitmapByte(bitmap));
                    // The temp copy is deleted before loadData, so only the in-memory bytes are
                    // sent.
                    fileImagepath.delete();
                    loadData(body);
                }

            } else {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
// crop为true是设置在开启的intent中设置显示的view可以剪裁
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("scale", true);
                intent.putExtra("return-data", "true");
                // Output goes to small.jpg at the external storage root. cropUri is not changed
                // here, so the crop result is handled by whatever cropUri already holds.
                intent.putExtra("output", Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg"));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                startActivityForResult(intent, RC_CROP);
            }
        } catch (Exception e) {
            //拍照过程发生错误
            e.printStackTrace();
        } finally {
            // Closing runs on every path; a failed close sets the activity result to 1.
            try {
                if (b != null) {
                    b.close();

                }
            } catch (IOException e) {
                setResult(1);
                e.printStackTrace();
            }


        }
    }

    /**
     * Encodes at full quality 100. Closing a ByteArrayOutputStream has no effect on its buffer, so
     * toByteArray still returns the whole JPEG.
     */
    public byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN starts focusing; moves and releases pass straight to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isFoucing) {
                float x = event.getX();
                float y = event.getY();
                // The flag is set before any focus request, so taps are ignored until the focus
                // completes or the timeout fires.
                isFoucing = true;
                if (mCamera != null) {
                    if (!isTakePhoto) {
                        // A focus rectangle is requested only when the camera is open and no
                        // capture is pending, but the timeout below is scheduled either way.
                        mOverCameraView.setTouchFoucusRect(mCamera, autoFocusCallback, x, y);
                    }
                }
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        c_2.i("自动聚焦超时,请调整合适的位置拍摄！");
                        isFoucing = false;
                        mOverCameraView.setFoucuing(false);
                        mOverCameraView.disDrawTouchFocusRect();
                    }
                };
                // After 3000 ms without an auto-focus callback, the runnable shows a timeout
                // message and clears the overlay and the flag.
                mHandler.postDelayed(mRunnable, 3000);
            }
        }
        return super.onTouchEvent(event);


    }

    /**
     * Fires when a touch-focus attempt ends. The success value is ignored: it clears the focusing
     * state and the overlay and cancels the pending timeout, so the timeout message does not
     * appear.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            isFoucing = false;
            mOverCameraView.setFoucuing(false);
            mOverCameraView.disDrawTouchFocusRect();
            mHandler.removeCallbacks(mRunnable);
        }
    };

    /**
     * 上传图片进行发票识别
     */
    private void loadData(RequestBody file) {
        // Clearing cropUri and imagePath makes the next crop result fall through to the
        // intent-based branches, unless a new pick sets them, instead of rereading an old file.
        cropUri = null;
        imagePath = null;
        // A fresh service proxy is created for each upload, and the subscription is kept in
        // subscriptions.
        InvoiceService invoiceService = NetUtils.getInstance(this).getRetrofit().create(InvoiceService.class);
        subscriptions.add(invoiceService.IdentifyOCR(file).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber(this, actionHandler) {
                    @Override
                    public void onError(Throwable e) {
                        // HTTP errors get a message from the error body; any other Throwable gets
                        // a generic retry message.
                        if (e instanceof HttpException) {
                            try {
                                HttpException httpException = (HttpException) e;
                                ResponseBody body = httpException.response().errorBody();
                                String s = new String(body.string());
                                // Error bodies that contain "<html" are treated as not JSON and
                                // get the customer-service tip instead of being parsed.
                                if (body != null && s.indexOf("<html") == -1) {
                                    Gson gson = new Gson();
                                    // 解析错误信息
                                    JsonObject errorMessage = gson.fromJson(s, JsonObject.class);
                                    if (errorMessage != null) {
                                        if (errorMessage.has("error")) {
                                            // Maps the server's error code to a message; for
                                            // example, {"error":"QUANTITY_EXCEEDS_LIMIT"} shows
                                            // that only one invoice can be recognised at a time,
                                            // and unknown codes show a generic retry message.
                                            String errorCode = errorMessage.get("error").getAsString();
                                            // 不支持此消费类型的发票
                                            if (errorCode.equals("NOT_SUPPORT_INVOICE")) {
                                                c_2.i("不支持此消费类型的发票");
                                            }
                                            // 关联账目已经存在
                                            else if (errorCode.equals("ACCOUNT_ALREADY_EXISTED")) {
                                                c_2.i("关联账目已经存在");
                                            }
                                            // 不能更改发票归属人
                                            else if (errorCode.equals("UNABLE_TO_CHANGE_OWNER")) {
                                                c_2.i("不能更改发票归属人");
                                            }
                                            // 数量超过限制
                                            else if (errorCode.equals("QUANTITY_EXCEEDS_LIMIT")) {
                                                c_2.i("单次只能识别一张发票");
                                            } else {
                                                c_2.i("发票识别失败，请重试");
                                            }
                                            // Every error path ends by sending 1001, the same
                                            // message as on success.
                                            actionHandler.sendEmptyMessage(1001);
                                        } else {
                                            c_2.l(getString(R.string.service_tel_number_tip, getString(R.string.zyrf_customer_service_tel_number)));
                                            actionHandler.sendEmptyMessage(1001);
                                        }
                                    } else {
                                        c_2.l(getString(R.string.service_tel_number_tip, getString(R.string.zyrf_customer_service_tel_number)));
                                        actionHandler.sendEmptyMessage(1001);
                                    }
                                } else {
                                    c_2.l(getString(R.string.service_tel_number_tip, getString(R.string.zyrf_customer_service_tel_number)));
                                    actionHandler.sendEmptyMessage(1001);
                                }
                            } catch (Exception e1) {
                                // Any failure while reading or parsing the error body falls back
                                // to the customer-service tip.
                                e1.getMessage();
                                c_2.l(getString(R.string.service_tel_number_tip, getString(R.string.zyrf_customer_service_tel_number)));
                                actionHandler.sendEmptyMessage(1001);
                            }
                        } else {
                            c_2.i("发票识别失败，请重试");
                            actionHandler.sendEmptyMessage(1001);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonObject result) {
                        // 1001 is sent before parsing, so it goes out even if parsing below
                        // throws.
                        actionHandler.sendEmptyMessage(1001);
                        Type ocrResultType = new TypeToken<ResultInvoiceOcr>() {
                        }.getType();
                        ResultInvoiceOcr resultInvoiceOcr = gson.fromJson(result, ocrResultType);
                        Intent intent = new Intent(CameraActivity.this, AccountCalculatorActivityReplace.class);
                        // The recognised account and invoice are handed to the account screen
                        // under these extra keys, with start_type 0.
                        intent.putExtra("delivery_entity", resultInvoiceOcr.getAccount());
                        intent.putExtra("delivery_entity_data", resultInvoiceOcr.getInvoice());
                        intent.putExtra("start_type", 0);
                        startActivity(intent);
                        // Finishing removes the camera screen, so going back from the account
                        // screen does not return here.
                        finish();
                    }
                }));
    }



    /**
     * 描述：这个方法是根据Uri获取真实的图片路径 19版本以上Uri
     */
    public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Queries the single "_data" column and returns the first row's value, or null when the
        // cursor is null or empty.
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            // The cursor is closed in finally, so it is released even on the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public boolean isMediaDocument(Uri uri) {
        // True only for URIs from the media documents provider; onActivityResult uses it to pick
        // the _ID lookup path.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public boolean isSdCardExist() {
        // Requires the MEDIA_MOUNTED state, so read-only or removed storage counts as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns a path in the first, primary app-specific external directory, or null when storage
     * is not mounted or no directory is returned. The file itself is not created.
     */
    public File createFile(String name) {
        File file = null;
        boolean sdCardExist = isSdCardExist();

        if (sdCardExist) {
            File[] files = ContextCompat.getExternalFilesDirs(this, null);
            if (files != null && files.length > 0) {
                File externalFilesDir = files[0];

                file = new File(externalFilesDir, name);
            }
        }

        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code is ignored.
        if (resultCode == RESULT_OK) {
            Uri uri = data != null ? data.getData() : null;
            switch (requestCode) {
                case RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL:
                    // 图片路径
                    if (uri != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(this, uri)) {
                            if (isMediaDocument(uri)) {
                                // A media document id has the form type:id; for example,
                                // "image:42" splits into type "image" and id "42", which then
                                // drives the _ID=? lookup.
                                String docId = DocumentsContract.getDocumentId(uri);
                                String[] split = docId.split(":"); // 解析出数字格式的id
                                String type = split[0];
                                // content://media/external/images/media
                                Uri contentUri = null;
                                if ("image".equals(type)) {
                                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                }
                                String selection = MediaStore.Images.Media._ID + "=?";
                                String[] selectionArgs = {split[1]};
                                imagePath = contentUri != null ? getDataColumn(this, contentUri, selection, selectionArgs) : null;
                                // Accepts only paths ending in .jpg, .png, .JPG or .PNG, so a
                                // mixed-case name such as a.Jpg is rejected with the format
                                // message.
                                if (imagePath != null && ((imagePath.lastIndexOf(".jpg") != -1 && imagePath.endsWith(".jpg")) || (imagePath.lastIndexOf(".png") != -1 && imagePath.endsWith(".png")) || (imagePath.lastIndexOf(".JPG") != -1 && imagePath.endsWith(".JPG")) || (imagePath.lastIndexOf(".PNG") != -1 && imagePath.endsWith(".PNG")))) {
                                    String path = ImageUtils.getPath(this, uri);
                                    File file = new File(uri.getPath());
                                    Uri uri1 = ImageUtils.getUri(this, path);
                                    Uri uri2 = getOutCropUri();
                                    // The output URI from getOutCropUri also sets cropUri; on
                                    // Android N and later, crop replaces it with a fresh one.
                                    crop(uri1, uri2);    // 裁剪
                                } else {
                                    c_2.i("发票仅支持png ,jpeg 格式");
                                }
                            }
                        } else {
                            // Non-document URIs are cropped directly into head_portrait.jpg at the
                            // external storage root, and cropUri is left unchanged.
                            Intent intent = new Intent("com.android.camera.action.CROP");
                            intent.putExtra("scale", true);
                            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                            intent.putExtra("return-data", false);
                            Uri uriTemp2 = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head_portrait.jpg"));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("output", uriTemp2);
                            startActivityForResult(intent, RC_CROP);
                        }
                    }

                    break;
                case RC_CROP:
                    try {
                        if (cropUri != null) {
                            String string = cropUri.toString();
                            if (string != null && !TextUtils.isEmpty(string) && string.indexOf("file") != -1) {
                                string = string.replace("file://", "");
                                File file = new File(string);
                                if (file.exists()) {
                                    Bitmap bitmap1 = BitmapFactory.decodeFile(string);
                                    if (bitmap1 != null) {
                                        bitmap1 = BitmapFactory.decodeFile(string);
                                        Bitmap bitmap2 = ImageUtils.getBitmapFormUri(this, bitmap1);
                                        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), getBitmapByte(bitmap2));
                                        loadData(body);
                                    } else {
                                        // When the cropped file is missing or cannot be decoded,
                                        // savePhoto(true) uploads the bitmap field instead.
                                        savePhoto(true);
                                    }
                                } else {
                                    savePhoto(true);
                                }
                            }

                            // This break leaves the switch whenever cropUri was set, even if its
                            // string did not contain "file".
                            break;
                        }
                        // With no cropUri, a resolved gallery path uploads the bitmap field rather
                        // than decoding imagePath.
                        if (imagePath != null) {
                            RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), getBitmapByte(bitmap));
                            loadData(body);
                        } else {
                            // The returned intent's action is tried as a file path; when it lacks
                            // "file", the data URI from getData is used if it is a file URI.
                            String path = data.getAction();
                            if (path != null) {
                                if (!TextUtils.isEmpty(path) && path.indexOf("file") != -1) {
                                    path = path.replace("file://", "");
                                    Bitmap bitmap1 = BitmapFactory.decodeFile(path);
                                    Bitmap bitmap2 = ImageUtils.getBitmapFormUri(this, bitmap1);
                                    RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), getBitmapByte(bitmap2));
                                    loadData(body);
                                } else {

                                    if (uri != null && !TextUtils.isEmpty(uri.getPath()) && uri.toString().indexOf("file") != -1) {
                                        path = uri.getPath();
                                        ByteArrayOutputStream boas = new ByteArrayOutputStream();
                                        Bitmap bitmap1 = BitmapFactory.decodeFile(path);
                                        Bitmap bitmap2 = ImageUtils.getBitmapFormUri(this, bitmap1);
                                        bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, boas);
                                        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), getBitmapByte(bitmap2));
                                        loadData(body);
                                    }
                                }
                            } else {
                                // With no action at all, head_portrait.jpg, written by the
                                // non-document crop, is uploaded if it exists; otherwise
                                // savePhoto(true) runs.
                                File temp = new File(Environment.getExternalStorageDirectory(), "head_portrait.jpg");
                                if (temp.exists()) {
                                    bitmap = BitmapFactory.decodeFile(temp.getPath());
                                    bitmap = ImageUtils.getBitmapFormUri(this, bitmap);
                                    RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), getBitmapByte(bitmap));
                                    loadData(body);
                                } else {
                                    savePhoto(true);
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any exception from decoding or uploading ends the handling with no
                        // message.
                        e.getMessage();
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == RC_CROP) {
            // A cancelled crop result goes through the same chain of sources, so a crop that wrote its
            // file before cancelling is still uploaded.
            try {
                if (cropUri != null) {
                    String string = cropUri.toString();
                    if (string != null && !TextUtils.isEmpty(string) && string.indexOf("file") != -1) {
                        string = string.replace("file://", "");
                        File file = new File(string);
                        if (file.exists()) {
                            Bitmap bitmap1 = BitmapFactory.decodeFile(string);
                            if (bitmap1 != null) {
                                bitmap1 = BitmapFactory.decodeFile(string);
                                Bitmap bitmap2 = ImageUtils.getBitmapFormUri(this, bitmap1);
                                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), getBitmapByte(bitmap2));
                                loadData(body);
                            } else {
                                savePhoto(true);
                            }
                        } else {
                            savePhoto(true);
                        }
                    }
                } else {
                    if (imagePath != null) {
                        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), getBitmapByte(bitmap));
                        loadData(body);
                    } else {
                        String path = data.getAction();
                        if (path != null) {
                            if (!TextUtils.isEmpty(path) && path.indexOf("file") != -1) {
                                path = path.replace("file://", "");
                                Bitmap bitmap1 = BitmapFactory.decodeFile(path);
                                Bitmap bitmap2 = ImageUtils.getBitmapFormUri(this, bitmap1);
                                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), getBitmapByte(bitmap2));
                                loadData(body);
                            } else {
                                // Unlike the RESULT_OK branch, this one falls back to imageUri,
                                // the capture's URI, rather than the returned data URI.
                                if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath()) && imageUri.toString().indexOf("file") != -1) {
                                    path = imageUri.getPath();
                                    ByteArrayOutputStream boas = new ByteArrayOutputStream();
                                    Bitmap bitmap1 = BitmapFactory.decodeFile(path);
                                    Bitmap bitmap2 = ImageUtils.getBitmapFormUri(this, bitmap1);
                                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, boas);
                                    RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), getBitmapByte(bitmap2));
                                    loadData(body);
                                }
                            }
                        } else {
                            File temp = new File(Environment.getExternalStorageDirectory(), "head_portrait.jpg");
                            if (temp.exists()) {
                                bitmap = BitmapFactory.decodeFile(temp.getPath());
                                bitmap = ImageUtils.getBitmapFormUri(this, bitmap);
                                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), getBitmapByte(bitmap));
                                loadData(body);
                            } else {
                                savePhoto(true);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * A null source returns without launching anything. Otherwise it starts a crop that requests
     * PNG output with no returned bitmap, to the output URI.
     */
    private void crop(Uri uri, Uri outUri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // On Android N and later, the caller's outUri is discarded and a fresh timestamped
            // file is used, recorded in cropUri.
            outUri = getOutCropUri();
            cropUri = outUri;
            intent.putExtra("output", outUri);
        } else {
            intent.putExtra("output", outUri);
        }
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RC_CROP);

    }

    /**
     * As side effects, it updates crop_image and cropUri. The name uses the 12-hour hh, so two
     * calls within the same second yield the same file and overwrite it.
     */
    private Uri getOutCropUri() {
        String mCropImage = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date()) + "_crop.jpg";
        crop_image = mCropImage;
        File fileCrop = createFile(mCropImage);
        Uri croutUri = Uri.fromFile(fileCrop);
        cropUri = croutUri;
        return cropUri;
    }


}
