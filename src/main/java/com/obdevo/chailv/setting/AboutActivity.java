/*
 * Shows the about screen with a hard-coded version heading and change list, plus entries for
 * privacy, license and an update check. The update check asks NetUtils for the update entry,
 * parses the entry's value string as JSON and compares its version with this build's. A newer
 * version opens UpdateActivity with the entry; otherwise a toast says there is no update. Each
 * fetched entry is also saved through PreferenceUtils.
 */
package com.obdevo.chailv.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.PreferenceUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "AboutActivity";

    private TextView tvTitle;
    private TextView tvContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("");

        // Assigns the inherited gson field, which checkUpdate uses, with a date format of
        // yyyy-MM-dd HH:mm:ss.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        tvTitle = (TextView) findViewById(R.id.tv_about_title);
        tvContent = (TextView) findViewById(R.id.tv_about_content);

        findViewById(R.id.tv_about_update).setOnClickListener(this);
        findViewById(R.id.tv_about_privacy).setOnClickListener(this);
        findViewById(R.id.tv_about_license).setOnClickListener(this);

        // The version name fills the format string's first argument, and the second is left empty.
        tvTitle.setText(getString(R.string.format_update_log, "3.4.0", ""));
        tvContent.setText("1.出差申请允许自定义字段;\n" +
                "2.公司签到记录显示;\n" +
                "3.国际出差申请时间范围增大为180天;\n" +
                "4.修复对公支付帐号转记订单的判断问题;\n" +
                "5.修复瑞飞专车报销单不关联出差申请的判断;\n" +
                "6.解决账目金额设置顺序错误导致判断错误问题;\n" +
                "7.对公账目增加消费人显示");
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id fall through without effect.
        switch (v.getId()) {
            case R.id.tv_about_update:
                checkUpdate();
                break;
            case R.id.tv_about_privacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.tv_about_license:
                startActivity(new Intent(this, LicenseActivity.class));
                break;
        }
    }

    private void checkUpdate() {
        // The returned Subscription joins the inherited subscriptions collection.
        subscriptions.add(NetUtils.getInstance(this).checkUpdate(new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(JsonElement data) {
                // The response data maps to a KeyValue whose value is itself JSON text, so that
                // value is parsed a second time into a JsonObject.
                KeyValue keyValue = AboutActivity.this.gson.fromJson(data, KeyValue.class);
                JsonObject update = AboutActivity.this.gson.fromJson(keyValue.getValue(), JsonObject.class);
                // 96 is the version code of this build
                if (update.get("version").getAsInt() > 96) {
                    // Reached only when the server version is strictly greater, e.g. 97; a version
                    // of 96 takes the toast branch. The KeyValue travels as a Serializable extra,
                    // matching getSerializableExtra in UpdateActivity.
                    Intent intent = new Intent(AboutActivity.this, UpdateActivity.class);
                    intent.putExtra("delivery_entity", keyValue);
                    startActivity(intent);
                } else {
                    actionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AboutActivity.this, R.string.current_no_update, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Runs after either branch, so the entry is cached even when no update is offered.
                PreferenceUtils.getInstance(AboutActivity.this).setKeyValue(keyValue);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        }));

    }
}
