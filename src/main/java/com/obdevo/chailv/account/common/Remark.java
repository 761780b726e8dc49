/*
 * Edits one free-text remark and returns it to the caller. The screen title and hint come from the
 * "city_list_title" extra, and the starting text from "remark_to". When that title equals the
 * hotel-name string, six preset buttons fill in hotel names; when it equals the explain string,
 * they fill in meal categories and the limit drops to 30 characters. Confirm returns the trimmed
 * text as "remark_back", while back closes the screen without setting a result.
 */
package com.obdevo.chailv.account.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.utils.textwatcher.RemarkTextWatcher;
import com.umeng.message.PushAgent;

public class Remark extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_last_num;
    private EditText et_remark;
    private Button btn_1, btn_2, btn_3,
            btn_4, btn_5, btn_6;
    /**
     * Title text passed in by the caller; it picks the character limit and the preset labels.
     */
    private String tag;
    /**
     * Character limit handed to the text watcher: 240 by default, 30 for the explain title.
     */
    private int input_num = 240;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_remark_layout);
        PushAgent.getInstance(this).onAppStart();

        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title_name);
        final ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        // There is no save icon here, because the confirm button returns the text.
        if (iv_save.getVisibility() == View.VISIBLE) {
            iv_save.setVisibility(View.GONE);
        }

        iv_close.setOnClickListener(this);

        tv_last_num = (TextView) findViewById(R.id.tv_last_num);
        et_remark = (EditText) findViewById(R.id.et_remark);

        Button btn_confirm = (Button) findViewById(R.id.btn_remark_confirm);
        btn_confirm.setOnClickListener(this);

        btn_1 = (Button) findViewById(R.id.btn_remark_1);
        btn_2 = (Button) findViewById(R.id.btn_remark_2);
        btn_3 = (Button) findViewById(R.id.btn_remark_3);
        btn_4 = (Button) findViewById(R.id.btn_remark_4);
        btn_5 = (Button) findViewById(R.id.btn_remark_5);
        btn_6 = (Button) findViewById(R.id.btn_remark_6);

        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            String result;
            result = intent.getStringExtra("remark_to");
            // The same extra sets both the title and the hint, so an empty field shows the title
            // as its prompt.
            tag = intent.getStringExtra("city_list_title");

            tv_title.setText(tag);
            et_remark.setHint(tag);
            et_remark.setText(result);

            // Puts the cursor at the end of the prefilled text, for example at 4 for a
            // four-character remark.
            if (!TextUtils.isEmpty(result)) {
                et_remark.setSelection(result.length());
            }

            //设置输入框最大值
            if (!TextUtils.isEmpty(tag) && tag.equals(getResources().getString(R.string.account_explain))) {
                // Must be set before the watcher is built below. The int is passed by value, so
                // changing it later would not affect the watcher.
                input_num = 30;
            }
        }


        et_remark.addTextChangedListener(new RemarkTextWatcher(tv_last_num, input_num));

        // For any other title the buttons keep their layout labels, and tapping them does not
        // change the text.
        if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_hotel_name))) {
            btn_1.setText("七天连锁酒店");
            btn_2.setText("如家快捷酒店");
            btn_3.setText("格林豪泰");
            btn_4.setText("汉庭酒店");
            btn_5.setText("锦江之星");
            btn_6.setText("速8酒店");
        } else if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_explain))) {
            btn_1.setText("早餐");
            btn_2.setText("午餐");
            btn_3.setText("晚餐");
            btn_4.setText("招待");
            btn_5.setText("零食");
            btn_6.setText("夜宵");
        }
    }


    @Override
    public void onClick(View v) {

        // Each preset replaces the whole text instead of appending to it. After any click,
        // including confirm, the cursor moves to the end of the trimmed text.
        switch (v.getId()) {
            case R.id.btn_remark_confirm:
                Intent intent = new Intent();
                // The text is trimmed before it is returned, and an empty string is allowed as the
                // result.
                intent.putExtra("remark_back", et_remark.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_remark_1:
                if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_hotel_name))) {
                    et_remark.setText("七天连锁酒店");
                } else if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_explain))) {
                    et_remark.setText("早餐");
                }
                break;
            case R.id.btn_remark_2:
                if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_hotel_name))) {
                    et_remark.setText("如家快捷酒店");
                } else if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_explain))) {
                    et_remark.setText("午餐");
                }
                break;
            case R.id.btn_remark_3:
                if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_hotel_name))) {
                    et_remark.setText("格林豪泰");
                } else if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_explain))) {
                    et_remark.setText("晚餐");
                }
                break;
            case R.id.btn_remark_4:
                if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_hotel_name))) {
                    et_remark.setText("汉庭酒店");
                } else if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_explain))) {
                    et_remark.setText("招待");
                }
                break;
            case R.id.btn_remark_5:
                if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_hotel_name))) {
                    et_remark.setText("锦江之星");
                } else if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_explain))) {
                    et_remark.setText("零食");
                }
                break;
            case R.id.btn_remark_6:
                if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_hotel_name))) {
                    et_remark.setText("速8酒店");
                } else if (!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.account_explain))) {
                    et_remark.setText("夜宵");
                }
                break;
            case R.id.iv_back:
                // No setResult is called, so the caller gets RESULT_CANCELED and keeps its old
                // remark.
                super.onBackPressed();
                break;
        }

        //设置光标
        if (!TextUtils.isEmpty(et_remark.getText().toString().trim()))
            et_remark.setSelection(et_remark.getText().toString().trim().length());
    }
}
