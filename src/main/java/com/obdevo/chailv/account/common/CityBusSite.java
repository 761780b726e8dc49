/*
 * Lets the user enter a city-transport site by typing or by tapping one of seven preset buttons,
 * each of which overwrites the field with a string resource. The title comes from
 * "city_list_title" and the starting text from "sms_tag", so initData must run before initView. On
 * save it returns the trimmed field text as "select_result". After every click the cursor is moved
 * to the end of the text.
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
import com.umeng.message.PushAgent;

public class CityBusSite extends BaseActivity implements View.OnClickListener {

    /**
     * tag and result are read only once, in initView; later edits live in et_result.
     */
    private String tag;
    private String result;
    private EditText et_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_citybus_site_layout);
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
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(tag);
        iv_save.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // All preset buttons share this activity as their listener, and onClick tells them apart
        // by view id.
        Button btn_jiudian = (Button) findViewById(R.id.btn_citybus_jiudian);
        Button btn_kehuxianchang = (Button) findViewById(R.id.btn_citybus_kehuxianchang);
        Button btn_gongsi = (Button) findViewById(R.id.btn_citybus_gongsi);
        Button btn_qichezhan = (Button) findViewById(R.id.btn_citybus_qichezhan);
        Button btn_huochezhan = (Button) findViewById(R.id.btn_citybus_huochezhan);
        Button btn_jichang = (Button) findViewById(R.id.btn_citybus_jichang);
        Button btn_home = (Button) findViewById(R.id.btn_citybus_home);
        btn_jiudian.setOnClickListener(this);
        btn_kehuxianchang.setOnClickListener(this);
        btn_gongsi.setOnClickListener(this);
        btn_qichezhan.setOnClickListener(this);
        btn_huochezhan.setOnClickListener(this);
        btn_jichang.setOnClickListener(this);
        btn_home.setOnClickListener(this);

        et_result = (EditText) findViewById(R.id.et_citybus_site);
        et_result.setText(result);
        // Skipped when nothing was passed in, since result may be null.
        if (!TextUtils.isEmpty(result)) {
            et_result.setSelection(result.length());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_citybus_jiudian:
                // Preset buttons replace any typed text rather than appending to it.
                et_result.setText(R.string.jiudian);
                break;
            case R.id.btn_citybus_kehuxianchang:
                // 客户现场
                et_result.setText(R.string.kehuxiancheng);
                break;

            case R.id.btn_citybus_gongsi:
                // 公司
                et_result.setText(R.string.gongsi);
                break;
            case R.id.btn_citybus_qichezhan:
                // 汽车站
                et_result.setText(R.string.qichezhan);
                break;
            case R.id.btn_citybus_huochezhan:
                // 火车站
                et_result.setText(R.string.huochezhan);
                break;
            case R.id.btn_citybus_jichang:
                // 机场
                et_result.setText(R.string.airport);
                break;
            case R.id.btn_citybus_home:
                // 自家
                et_result.setText(R.string.home);
                break;

            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_save:
                // Saving returns whatever is in the field, whether it was typed or set by a
                // preset.
                String result = et_result.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("select_result", result);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        // Runs after every case, including save. The trimmed length never exceeds the full length,
        // so the index stays in range, though any trailing spaces end up after the cursor.
        if (!TextUtils.isEmpty(et_result.getText().toString().trim())) {
            et_result.setSelection(et_result.getText().toString().trim().length());
        }
    }
}
