/*
 * Entry screen for invoice OCR: tapping the select view opens a bottom popup offering camera
 * capture, gallery pick or cancel. Camera capture writes to a timestamped file whose path is kept
 * in currentPhotoName and saved across activity recreation. A gallery pick instead supplies its
 * path in the result. Either way, takeSuccess forwards the path to OcrInvoiceRecognitionActivity
 * through its IMAGE_PATH extra.
 */
package com.obdevo.chailv.toolkit.ocr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.obdevo.chailv.R;
import com.obdevo.chailv.photo.TakePhotoActivity2;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PopMenuUtil;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;

/**
 * TakePhotoActivity的包装Activity，增加了PopMenuUtil弹出菜单选择
 */

public class OcrInvoiceUploadActivity extends TakePhotoActivity2 implements View.OnClickListener {


    /**
     * Popup content inflated apart from the activity layout; the three choice views live inside
     * it, not in activity_ocr_invoice_upload.
     */
    private View popLayout;
    private TextView tvSelectInvoiceOcr;

    /**
     * 拍照录入
     */
    private TextView tvTakePhoto;

    /**
     * 从相册上传
     */
    private TextView tvUpload;

    /**
     * 取消
     */
    private TextView tvCancel;

    /**
     * Path of the pending camera file; set before launching the camera because camera results do
     * not replace it in takeSuccess.
     */
    private String currentPhotoName = "";

    /**
     * 选取相册中的图片
     */
    private void chooseGallery() {
        PopMenuUtil.dismissPopMenu();
        getTakePhoto().onPickFromGallery();
    }

    /**
     * 选取相机程序拍照
     */
    private void choosePhotoGraph() {
        PopMenuUtil.dismissPopMenu();
        // Parent folders are created first so the camera has somewhere to write the timestamped
        // file.
        File file = new File(Environment.getExternalStorageDirectory(), "/sscl/" + System.currentTimeMillis() + ".jpg");
        //拍照之后可能没有没有/sscl/文件夹，因此也需要进行没有文件夹的创建
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        currentPhotoName = file.getAbsolutePath();
        Uri imageUri = Uri.fromFile(file);
        //直接调用相机
        getTakePhoto().onPickFromCapture(imageUri);
    }

    private void initAction() {
        tvSelectInvoiceOcr.setOnClickListener(this);
        tvTakePhoto.setOnClickListener(this);
        tvUpload.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Clears the toolbar background and title; toolbar and setTitle come from the base
        // activity.
        toolbar.setBackgroundResource(R.color.transparent);
        setTitle("", false);
    }

    private void initView() {
        tvSelectInvoiceOcr = (TextView) findViewById(R.id.tv_select_invoice_upload);
        popLayout = View.inflate(this, R.layout.dialog_comment_choose_attachment, null);
        tvTakePhoto = (TextView) popLayout.findViewById(R.id.tv_dialog_choose_photograph);
        tvUpload = (TextView) popLayout.findViewById(R.id.tv_dialog_choose_gallery);
        tvCancel = (TextView) popLayout.findViewById(R.id.tv_dialog_choose_cancell);
        initAction();
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three popup choices, here the select view, shows the popup
        // anchored at the bottom of that view.
        int id = v.getId();
        if (R.id.tv_dialog_choose_photograph == id) {
            choosePhotoGraph();
        } else if (R.id.tv_dialog_choose_gallery == id) {
            chooseGallery();
        } else if (R.id.tv_dialog_choose_cancell == id) {
            PopMenuUtil.dismissPopMenu();
        } else {
            PopMenuUtil.showPopMenu(popLayout, tvSelectInvoiceOcr, null, Gravity.BOTTOM);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_invoice_upload);
        initView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The activity can be recreated while the camera app is in front, so the pending file path
        // is brought back here for takeSuccess.
        if (savedInstanceState != null) {
            //这里是一个自定义的变量
            currentPhotoName = savedInstanceState.getString("currentPhotoName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(currentPhotoName)) {
            outState.putSerializable("currentPhotoName", currentPhotoName);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result != null) {
            TImage image = result.getImage();
            // Camera results keep the path chosen in choosePhotoGraph; gallery picks use the
            // image's original path.
            if (image.getFromType() != TImage.FromType.CAMERA) {
                currentPhotoName = image.getOriginalPath();
            }
            Intent intent = new Intent(this, OcrInvoiceRecognitionActivity.class);
            intent.putExtra(OcrInvoiceRecognitionActivity.IMAGE_PATH, currentPhotoName);
            startActivity(intent);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        if (!CommonUtils.INSTANCE.isTextEmpty(msg)) {
            SmartToast.show(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup so it is not left showing after the activity is gone.
        PopMenuUtil.dismissPopMenu();
    }
}
