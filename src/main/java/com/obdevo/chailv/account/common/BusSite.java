/*
 * Shows one editable text field for a single site or stop, prefilled from the caller, and returns
 * the trimmed text as "select_result" when the save icon is tapped. The title comes from
 * "city_list_title" and the starting text from "sms_tag". initData runs before initView because
 * initView reads both values. Back leaves without setting a result.
 */
package com.obdevo.chailv.account.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.umeng.message.PushAgent;

public class BusSite extends BaseActivity implements View.OnClickListener {

    private String tag;
    private String result;
    private EditText et_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bus_site_layout);
        PushAgent.getInstance(this).onAppStart();
        initData();
        initView();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            tag = intent.getStringExtra("city_list_title");
            result = intent.getStringExtra("sms_tag");
        }
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(tag);
        iv_close.setOnClickListener(this);

        et_result = (EditText) findViewById(R.id.et_citybus_site);
        et_result.setText(result);
        // Puts the cursor after the prefilled text. The check skips null or empty input, where
        // result.length() could not be used.
        if (!TextUtils.isEmpty(result)) {
            et_result.setSelection(result.length());
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_save:
                // Trimming drops only surrounding spaces; an empty field is still returned, as an
                // empty string.
                String result = et_result.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("select_result", result);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
