package com.obdevo.chailv.photo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.utils.ToastUtils;

/**
 * 看大图: shows the attachment passed as the Serializable FileRepertory "simple_data" (its url is a
 * web address or, for a picture not uploaded yet, a local file path). A tap on the picture closes
 * the screen.
 */
public class PhotoViewActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        setTitle("查看附件");
        FileRepertory file = (FileRepertory) getIntent().getSerializableExtra("simple_data");
        if (file == null || TextUtils.isEmpty(file.getUrl())) {
            ToastUtils.showToast(this, "没有可查看的图片");
            finish();
            return;
        }
        PhotoView photoView = (PhotoView) findViewById(R.id.pv_photo_view);
        Glide.with(this).load(file.getUrl()).error(R.drawable.oil_failed).into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
