/*
 * Shows the version heading and an update description, and lets the user check for a newer version
 * or open the privacy and license screens. The description is cached in preferences and fetched
 * from the network only when that cache is empty. checkUpdate(false) fills and caches the
 * description silently, while checkUpdate(true) opens UpdateActivity for a newer version or shows
 * a toast otherwise.
 */
package com.obdevo.chailv.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.setting.PrivacyActivity;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import java.util.Calendar;
import java.util.Date;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle, tvContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("");

        // The inherited gson field is replaced here and used by checkUpdate to parse the response.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        tvTitle = (TextView)findViewById(R.id.tv_about_title);
        tvContent = (TextView)findViewById(R.id.tv_about_content);

        findViewById(R.id.tv_about_update).setOnClickListener(this);
        findViewById(R.id.tv_about_privacy).setOnClickListener(this);
        findViewById(R.id.tv_about_license).setOnClickListener(this);

        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        final TextView tvCompany = (TextView)findViewById(R.id.company_name);

        // The displayed version "4.5.000" matches the number 45000 that checkUpdate compares
        // against.
        tvTitle.setText(getString(R.string.format_update_log, "4.5.000", ""));
        final String description = PreferenceUtils.getInstance(this).getCheckUpdateDescription();
        if (TextUtils.isEmpty(description)) {
            checkUpdate(false);
        } else{
            tvContent.setText(description);
        }
    }

    /**
     * The response holds a KeyValue whose value is itself a JSON string, so it is parsed twice:
     * once into KeyValue, then its value into a JsonObject.
     */
    private void checkUpdate(final boolean isCheck) {
        subscriptions.add(NetUtils.getInstance(this).checkUpdate(new NetHandleSubscriber(actionHandler, this) {

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            protected void onSuccess(JsonElement data) {
                KeyValue keyValue = gson.fromJson(data, KeyValue.class);
                JsonObject object = gson.fromJson(keyValue.getValue(), JsonObject.class);

                int versionCode = object.get("version").getAsInt();
                // With a server version of 45100 and isCheck true, UpdateActivity opens; 45000 is
                // not greater, so a toast shows. The automatic call never opens UpdateActivity,
                // even for a newer version; it only stores the description.
                if (versionCode > 45000 && isCheck){
                    Intent intent = new Intent(AboutActivity.this, UpdateActivity.class);
                    intent.putExtra("delivery_entity", keyValue);

                    startActivity(intent);
                }else {
                    if (isCheck) {
                        actionHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AboutActivity.this, R.string.current_no_update, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        tvContent.setText(object.get("description").getAsString());
                        PreferenceUtils.getInstance(AboutActivity.this).setCheckUpdateDescription(object.get("description").getAsString());
                    }
                }
                // The KeyValue is saved on every branch, including the one that opens
                // UpdateActivity.
                PreferenceUtils.getInstance(AboutActivity.this).setKeyValue(keyValue);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too fast are dropped before any branch runs.
        if (!RepeatedlyClickUtils.isNotFastClick()){
            return;
        }
        int id = v.getId();
        switch (id){
        case R.id.tv_about_update:
            checkUpdate(true);
            break;
        case R.id.tv_about_privacy:
            startActivity(new Intent(this, PrivacyActivity.class));
            break;
        case R.id.tv_about_license:
            startActivity(new Intent(this, LicenseActivity.class));
            break;
        default:
            break;
        }
    }
}
