/*
 * Displays the string from the "simple_data" intent extra as centered 20sp text on a white
 * TextView that fills the screen and is built in code without a layout file; a tap on the text
 * finishes the activity.
 */
package com.obdevo.chailv.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

public class SimpleTextActivity extends BaseActivity {

    private static final String TAG = "SimpleTextActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra yields null, which TextView shows as empty text.
        String data = intent.getStringExtra("simple_data");

        TextView tv = new TextView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(layoutParams);
        // The style is applied first so that the explicit 20sp size set next overrides any size
        // the style defines.
        tv.setTextAppearance(this, R.style.TextAppearanceCommon);
        tv.setTextSize(20f);
        tv.setBackgroundColor(Color.WHITE);
        tv.setText(data);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(tv);
    }
}
