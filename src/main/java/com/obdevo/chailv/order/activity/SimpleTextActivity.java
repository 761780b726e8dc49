/*
 * Shows the text from the "simple_data" extra full screen, centred on white, and closes on any
 * tap.
 */
package com.obdevo.chailv.order.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

/**
 * 显示文本信息的activity，点击关闭
 */
public class SimpleTextActivity extends BaseActivity {
    private final static String TAG = "SimpleTextActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String simpleTextData = getIntent().getStringExtra("simple_data");
        //设置界面
        TextView textView = new TextView(SimpleTextActivity.this);
        // -1 by -1 is MATCH_PARENT in both directions, so the text view fills the window and the
        // whole screen is the tap target.
        textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        textView.setTextAppearance(SimpleTextActivity.this, R.style.TextAppearanceCommon);
        // Set after setTextAppearance so the 20sp size overrides any size the style sets.
        textView.setTextSize(20f);
        textView.setBackgroundColor(0xffffffff);
        textView.setText(simpleTextData);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(textView);
    }

}
