/*
 * Hands the photographing of a receipt to the system camera app. The caller passes the target file
 * path, the camera writes the picture there, and this screen reports back and closes.
 */
package com.obdevo.chailv.main.workbox.verification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.obdevo.chailv.base.BaseActivity;

import java.io.File;

/**
 * 拍摄票据：照片存到 sms_tag 给出的路径，拍好后以结果码 1 返回
 */
public class BillCamera extends BaseActivity {
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the sms_tag extra is missing, new File throws a NullPointerException, so the caller
        // has to supply the path.
        file = new File(getIntent().getStringExtra("sms_tag"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 is set only when the camera reports success and the file exists on disk;
        // otherwise the caller gets the default RESULT_CANCELED. The screen finishes in both
        // cases.
        if (resultCode == RESULT_OK && file.exists()) {
            setResult(1);
        }
        finish();
    }
}
