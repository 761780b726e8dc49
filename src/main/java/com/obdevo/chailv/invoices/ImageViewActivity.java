/*
 * Shows one image full-screen with an optional editable caption, and hands the edited caption back
 * to the caller as the activity result. The image path and caption arrive as intent extras. A path
 * containing "user/" is resolved through the bitmap cache's disk file, and any other path is
 * decoded straight from the file. The caption field copies into the extra field on every edit.
 * Image tap, back key and system back all go through onBackPressed, which decides whether to
 * return RESULT_OK with the caption.
 */
package com.obdevo.chailv.invoices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.utils.FileUtils;
import com.polites.android.GestureImageView;

import java.io.File;

public class ImageViewActivity extends BaseActivity {

    /**
     * Key used both for the incoming caption and for the caption sent back in the result intent;
     * InvoicesAdd reads the result under this same key.
     */
    public static final String IMAGE_EXTRA = "extra";
    private String imagePath;
    private String extra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_image_view);

        GestureImageView gestureImageView = (GestureImageView) findViewById(R.id.image);
        final EditText et = (EditText) findViewById(R.id.et_image);

        Intent intent = getIntent();
        if (intent != null) {
            // "sms_tag" carries the image location, either a "user/" server-style path or a local
            // file path.
            imagePath = intent.getStringExtra("sms_tag");
            extra = intent.getStringExtra(IMAGE_EXTRA);
        }

        //如果extra没内容回去的时候就不会返回个空的extra
        if (TextUtils.isEmpty(extra)) {
            et.setVisibility(View.GONE);
        } else {
            et.setText(extra);
        }

        if (imagePath != null) {
            if (imagePath.contains("user/")) {
                // For "user/" paths only a file already in the disk cache is shown; if none is
                // cached the image view stays empty.
                File file = bitmapUtils.getBitmapFileFromDiskCache(imagePath);
                if (file != null) {
                    gestureImageView.setImageBitmap(FileUtils.getImage(file.getAbsolutePath()));
                }
            } else {
                gestureImageView.setImageBitmap(FileUtils.getImage(imagePath));
            }
        }

        gestureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the field in step with the text so onBackPressed returns the latest edit;
                // clearing the text empties it, and then no result data is sent.
                extra = s.toString();
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            // Back is handled on key-up; flag stays false, so the event is reported as not
            // consumed.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                break;
            default:
                flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // With an empty caption the default back path runs, so the caller gets RESULT_CANCELED and
        // no data.
        if (!TextUtils.isEmpty(extra)) {
            Intent data = new Intent();
            data.putExtra(IMAGE_EXTRA, extra);
            this.setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            super.onBackPressed();
        }

    }
}
