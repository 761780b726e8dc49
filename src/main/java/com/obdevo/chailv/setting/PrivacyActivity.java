/*
 * Reads the policy text synchronously in onCreate and puts it in a single TextView. The screen
 * keeps no state and has no actions, so each opening rereads the file.
 */
package com.obdevo.chailv.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.utils.FileUtils;

/**
 * 关于页的“隐私政策”：显示 assets/privacy_policy.txt，即首次启动时同意的那份文本。
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setTitle(getString(R.string.about_privacy), true);
        ((TextView) findViewById(R.id.tv_privacy)).setText(FileUtils.readAssetsFile(this, "privacy_policy.txt"));
    }
}
