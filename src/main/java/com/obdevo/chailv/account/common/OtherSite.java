/*
 * Edits a free-text remark for an expense, with ten preset buttons that overwrite the text with
 * common category names and a counter label driven by RemarkTextWatcher. The title and hint come
 * from "city_list_title" and the starting text from "remark_to"; the confirm button returns the
 * trimmed text as "remark_back". initView runs first because initData writes into the title and
 * the remark field. The length limit passed to the watcher is 240, or 30 when the title equals the
 * account_explain string.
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

public class OtherSite extends BaseActivity implements View.OnClickListener {

    private EditText et_remark;
    private TextView tv_last_num;
    private TextView tv_title;
    /**
     * Limit handed to RemarkTextWatcher. It must be settled before initData creates the watcher,
     * since the watcher receives the value, not this field.
     */
    private int input_num = 240;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_remark_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title_name);

        //隐藏顶部完成图标
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        // The top save icon is hidden because this screen confirms through btn_remark_confirm
        // instead.
        if (iv_save.getVisibility() == View.VISIBLE) {
            iv_save.setVisibility(View.GONE);
        }


        iv_close.setOnClickListener(this);
        tv_last_num = (TextView) findViewById(R.id.tv_last_num);
        et_remark = (EditText) findViewById(R.id.et_remark);

        // The confirm button is the only path in onClick that sets a result.
        Button btn_confirm = (Button) findViewById(R.id.btn_remark_confirm);
        btn_confirm.setOnClickListener(this);

        //办公耗材
        Button btn_bangonghaocai = (Button) findViewById(R.id.btn_bangonghaocai);
        // 通讯费
        Button btn_tongxun = (Button) findViewById(R.id.btn_tongxunfei);
        // 房租
        Button btn_fangzu = (Button) findViewById(R.id.btn_fangzuzulin);
        // 咨询费
        Button btn_fuwu = (Button) findViewById(R.id.btn_zixunfei);
        // 劳务费
        Button btn_laowu = (Button) findViewById(R.id.btn_laowufei);
        // 会议费
        Button btn_huiyi = (Button) findViewById(R.id.btn_huiyifei);
        // 快递
        Button btn_kuaidi = (Button) findViewById(R.id.btn_kuaidi);
        // 办公
        Button btn_bangong = (Button) findViewById(R.id.btn_bangong);
        // 车辆
        Button btn_cheliang = (Button) findViewById(R.id.btn_cheliang);
        // 水电
        Button btn_shuidian = (Button) findViewById(R.id.btn_shuidian);


        btn_bangonghaocai.setOnClickListener(this);
        btn_tongxun.setOnClickListener(this);
        btn_fangzu.setOnClickListener(this);
        btn_fuwu.setOnClickListener(this);
        btn_laowu.setOnClickListener(this);
        btn_huiyi.setOnClickListener(this);
        btn_kuaidi.setOnClickListener(this);
        btn_bangong.setOnClickListener(this);
        btn_shuidian.setOnClickListener(this);

        // Nine of the ten presets are wired just above and the vehicle one is wired here; all ten
        // reach onClick.
        btn_cheliang.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String result = intent.getStringExtra("remark_to");
            String tag = intent.getStringExtra("city_list_title");
            tv_title.setText(tag);
            // The hint is built from the title, so the prompt names whatever the caller passed as
            // the title.
            et_remark.setHint("请输入" + tag);
            et_remark.setText(result);
            if (!TextUtils.isEmpty(result)) {
                et_remark.setSelection(result.length());
            }
            // The title doubles as a mode switch: when it matches account_explain, the remark is
            // limited to 30 instead of 240.
            if (!TextUtils.isEmpty(tag) && tag.equals(getResources().getString(R.string.account_explain))) {
                input_num = 30;
            }
        }
        // The watcher is added after the prefilled text is set, so it sees only later edits, not
        // the initial text.
        et_remark.addTextChangedListener(new RemarkTextWatcher(tv_last_num, input_num));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;

            case R.id.btn_remark_confirm:
                Intent intent = new Intent();
                intent.putExtra("remark_back", et_remark.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.btn_bangonghaocai: // 办公耗材
                // Each preset replaces the whole remark with its string resource, and the watcher
                // sees the change like any typed edit.
                et_remark.setText(R.string.account_other_bangonghaocai);
                break;
            case R.id.btn_tongxunfei: // 通讯费
                et_remark.setText(R.string.account_other_tongxunfei);
                break;
            case R.id.btn_fangzuzulin: // 房租
                et_remark.setText(R.string.account_other_fangzuzulin);
                break;
            case R.id.btn_zixunfei: // 咨询费
                et_remark.setText(R.string.account_other_zixunfei);
                break;
            case R.id.btn_laowufei: // 劳务费
                et_remark.setText(R.string.account_other_laowufei);
                break;
            case R.id.btn_huiyifei: // 会议费
                et_remark.setText(R.string.account_other_huiyifei);
                break;
            case R.id.btn_kuaidi: // 快递
                et_remark.setText(R.string.account_other_kuaidi);
                break;
            case R.id.btn_bangong: // 办公
                et_remark.setText(R.string.account_other_bangong);
                break;
            case R.id.btn_shuidian: // 水电
                et_remark.setText(R.string.account_other_shuidian);
                break;
            case R.id.btn_cheliang: // 车辆费
                et_remark.setText(R.string.account_other_cheliangfei);
                break;
            default:
                break;
        }
        // Moves the cursor to the end after any click. The trimmed length is at most the real
        // length, so the index is always valid.
        if (!TextUtils.isEmpty(et_remark.getText().toString().trim())) {
            et_remark.setSelection(et_remark.getText().toString().trim().length());
        }

    }
}
