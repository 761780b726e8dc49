/*
 * Settings screen for SMS notification switches and push notifications. The SMS master switch and
 * its two child switches (apply and expense) keep each other in step and save their state under
 * PreferenceUtils custom keys. The push switch turns PushAgent on or off and controls whether the
 * voice switch can be used. onCreate attaches every listener first and only then restores the
 * stored state, so the restore runs through those listeners. It ends with loadConfig, which asks
 * the server for the user's accounts and attaches onTouch to block the SMS switch when no phone is
 * bound or the request fails.
 */
package com.obdevo.chailv.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.setting.entity.UserAccount;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class SmsSettingActivity extends BaseActivity implements View.OnTouchListener {

    private Switch switchSms;
    private Switch switchExpense;
    private Switch switchApply;

    private Switch switchPush;

    private Switch switchPushVoice;

    /**
     * Fetches the accounts once. Both callbacks can attach the touch listener, and nothing removes
     * it, so once attached the SMS switch stays blocked for the life of the activity.
     */
    private void loadConfig() {
        subscriptions.add(NetUtils.getInstance(SmsSettingActivity.this).getAllAccounts(new NetHandleSubscriber(actionHandler, SmsSettingActivity.this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed lookup is handled like having no bound phone, so tapping the SMS switch
                // shows the hint instead of toggling it.
                switchSms.setOnTouchListener(SmsSettingActivity.this);
            }

            @Override
            protected void onSuccess(JsonElement data) {
                boolean hasBindPhone = false;
                ArrayList<UserAccount> accounts = gson.fromJson(data, new TypeToken<ArrayList<UserAccount>>() {
                }.getType());
                // account type 1 is a bound phone number
                for (UserAccount account : accounts) {
                    if (account.getType() == 1) {
                        hasBindPhone = true;
                        break;
                    }
                }

                // without a bound phone, touching the SMS switch only shows a hint
                if (!hasBindPhone) {
                    switchSms.setOnTouchListener(SmsSettingActivity.this);
                }
            }
        }));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_setting);

        switchSms = (Switch) findViewById(R.id.switch_sms);
        switchExpense = (Switch) findViewById(R.id.switch_expense);
        switchApply = (Switch) findViewById(R.id.switch_apply);
        switchPush = (Switch) findViewById(R.id.switch_push);
        switchPushVoice = (Switch) findViewById(R.id.switch_push_voice);

        // Master switch: on checks and enables both children, off unchecks and disables them. Both
        // keys are then written with the master's value, overwriting whatever the children's own
        // listeners just saved.
        switchSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    switchApply.setChecked(true);
                    switchExpense.setChecked(true);

                    switchApply.setEnabled(true);
                    switchExpense.setEnabled(true);
                } else {
                    switchApply.setChecked(false);
                    switchExpense.setChecked(false);

                    switchApply.setEnabled(false);
                    switchExpense.setEnabled(false);
                }

                PreferenceUtils.getInstance(SmsSettingActivity.this).setCustomKey("setting_sms_apply", b);
                PreferenceUtils.getInstance(SmsSettingActivity.this).setCustomKey("setting_sms_expense", b);
            }
        });

        switchApply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The master follows the children and stays on while at least one child is
                // checked. For example, turning apply off while expense is on keeps SMS on. Only
                // when both are off does SMS go off, and its listener then disables both children.
                if (b || switchExpense.isChecked()) {
                    switchSms.setChecked(true);
                } else if (!switchExpense.isChecked()) {
                    switchSms.setChecked(false);
                }

                PreferenceUtils.getInstance(SmsSettingActivity.this).setCustomKey("setting_sms_apply", b);
            }
        });

        switchExpense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b || switchApply.isChecked()) {
                    switchSms.setChecked(true);
                } else if (!switchApply.isChecked()) {
                    switchSms.setChecked(false);
                }

                PreferenceUtils.getInstance(SmsSettingActivity.this).setCustomKey("setting_sms_expense", b);
            }
        });

        switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved before PushAgent is switched. Turning push on gives the voice
                // switch back its stored message flag instead of the value it showed while
                // disabled.
                PreferenceUtils.getInstance(SmsSettingActivity.this).setPushEnable(isChecked);
                if (isChecked) {
                    PushAgent.getInstance(SmsSettingActivity.this).enable(null);
                    switchPushVoice.setEnabled(true);
                    switchPushVoice.setChecked(PreferenceUtils.getInstance(SmsSettingActivity.this).messageEnable());
                } else {
                    PushAgent.getInstance(SmsSettingActivity.this).disable(null);
                    switchPushVoice.setEnabled(false);
                }
            }
        });

        switchPushVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.getInstance(SmsSettingActivity.this).setMessageEnable(isChecked);
                boolean pushEnabled = PreferenceUtils.getInstance(SmsSettingActivity.this).pushEnable();
                // The stored message flag keeps the user's choice, but the switch itself only
                // stays checked while push is enabled. The sound mode is passed as 1 when checked
                // and 2 when not, and only while push is on.
                switchPushVoice.setChecked(isChecked && pushEnabled);
                if (pushEnabled) {
                    PushAgent.getInstance(SmsSettingActivity.this).setNotificationPlaySound(isChecked ? 1 : 2);
                }
            }
        });

        // Listeners are already attached, and setChecked only calls them on a change, so restoring
        // runs through them. A stored apply of true turns SMS on, which checks expense and writes
        // true to both keys, so the expense key is read before apply is restored.
        boolean storedExpense = PreferenceUtils.getInstance(this).getCustomBoolean("setting_sms_expense");
        switchApply.setChecked(PreferenceUtils.getInstance(this).getCustomBoolean("setting_sms_apply"));
        switchExpense.setChecked(storedExpense);
        switchPush.setChecked(PreferenceUtils.getInstance(this).pushEnable());
        switchPushVoice.setChecked(PreferenceUtils.getInstance(this).pushEnable() && PreferenceUtils.getInstance(this).messageEnable());
        switchPushVoice.setEnabled(PreferenceUtils.getInstance(this).pushEnable());

        loadConfig();
    }

    /**
     * Only installed by loadConfig. On ACTION_UP over the SMS switch it shows the bind-phone hint
     * and returns true, which consumes the release so a tap does not toggle the switch. Other
     * actions return false and reach the switch's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.switch_sms && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Toast.makeText(this, R.string.bind_phone_before_setting_sms, Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }
}
