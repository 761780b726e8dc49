/*
 * A full-width popup with three stacked buttons on a white layout; a click on any button dismisses
 * it, and the take-photo and pick buttons then start an activity for result on the given Activity,
 * so the outcome arrives in that Activity's onActivityResult under REQUEST_CAMERA or REQUEST_PICK.
 */
package com.obdevo.chailv.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.io.File;

/**
 * 选择图片方式:拍照(requestCode 1,照片写入给定文件)、从相册选择(requestCode 0)、取消
 */
public class SelectPicPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * 相册选择的请求码
     */
    private static final int REQUEST_PICK = 0;
    /**
     * 拍照的请求码
     */
    private static final int REQUEST_CAMERA = 1;

    private final Activity activity;
    private final File photoFile;
    private Button btnTake;
    private Button btnPick;

    /**
     * photoFile may be null; then the camera intent is sent without an output location.
     */
    public SelectPicPopupWindow(Activity activity, File photoFile) {
        super(activity);
        this.activity = activity;
        this.photoFile = photoFile;

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        btnTake = addButton(layout, "拍照");
        btnPick = addButton(layout, "从相册选择");
        addButton(layout, "取消");

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /**
     * Registers this window as each button's click listener and returns the button so the
     * constructor can keep the two it must tell apart in onClick.
     */
    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(this);
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first for every button; the cancel button matches neither branch below, so
        // dismissing is all it does.
        dismiss();
        if (v == btnTake) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (photoFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } else if (v == btnPick) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_PICK);
        }
    }
}
