/*
 * Account settings screen that shows the email and phone login accounts bound to the user. From
 * here the user can bind or unbind each account, open LoginActivity for a reset, sign out, or
 * close the account. initView wires the views and calls queryAccount, which fetches all accounts,
 * keeps one per type in emailAccount and phoneAccount, and refreshes the screen through
 * changeState. Binding and unbinding open UserBindActivity with request code 216, and an OK result
 * runs queryAccount again, so both fields follow the latest fetch. Closing the account shows a
 * dialog whose confirm button stays locked during a countdown, then opens UserCancelActivity.
 */
package com.obdevo.chailv.setting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.setting.UserBindActivity;
import com.obdevo.chailv.setting.UserCancelActivity;
import com.obdevo.chailv.setting.entity.UserAccount;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import java.util.ArrayList;

public class AccountSettingFragment extends BaseFragment implements View.OnClickListener {


    /**
     * The EditTexts show a login name or a "not bound" text. The TextViews beside them act as the
     * bind or unbind buttons.
     */
    private EditText etEmail;
    private EditText etPhone;
    private TextView tvEmail;
    private TextView tvPhone;
    private TextView tvReset;
    private TextView tvLogout;
    private TextView tvCloseAccount;

    /**
     * Null means that account type is not bound, or not yet loaded. Only queryAccount assigns
     * these.
     */
    private UserAccount emailAccount;
    private UserAccount phoneAccount;

    /**
     * @param isEmail false:phoneNumber, true email
     **/
    private void bind(boolean isEmail) {

        // The user id is taken from the phone account first, then the email account, then stored
        // user info. This way an id is found even when neither account is loaded.
        String userId;
        if (phoneAccount != null) {
            userId = phoneAccount.getUserId();
        } else if (emailAccount != null) {
            userId = emailAccount.getUserId();
        } else {
            userId = PreferenceUtils.getInstance(getActivity()).getUserinfo().getUserId();
        }

        Intent intent;
        boolean isBind;
        // isBind is true when the chosen account is absent, so the action is binding; otherwise it
        // is unbinding.
        if (isEmail) {
            // 需要绑定
            isBind = emailAccount == null;

        } else {
            // 需要绑定
            isBind = phoneAccount == null;
        }

        // The titles and tips are used only by the unbind confirmation dialog.
        int bindTitle;
        int unbindTitle;
        int titleRes;
        if (isEmail) {
            bindTitle = R.string.email_bind;
            unbindTitle = R.string.email_unbind;
        } else {
            bindTitle = R.string.phone_bind;
            unbindTitle = R.string.phone_unbind;
        }
        titleRes = isBind ? bindTitle : unbindTitle;
        int tips;
        if (isEmail) {
            tips = R.string.make_sure_cancel_email_bind;
        } else {
            tips = R.string.make_sure_cancel_phone_bind;
        }

        // Binding opens UserBindActivity at once with start_type -1. document_type carries isEmail
        // in both branches.
        if (isBind) {
            //未绑定
            intent = new Intent();
            intent.setClass(getActivity(), UserBindActivity.class);
            intent.putExtra("delivery_entity", userId);
            intent.putExtra("start_type", -1);
            intent.putExtra("document_type", isEmail);
            startActivityForResult(intent, 216);
        } else {
            // Captured by the confirm listener below.
            String finalUserId = userId;
            new AlertDialog.Builder(getActivity())
                    .setTitle(titleRes)
                    .setMessage(tips)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), UserBindActivity.class);
                            intent.putExtra("delivery_entity", finalUserId);
                            intent.putExtra("start_type", 4);
                            // Unbinding passes the current login name with start_type 4. The
                            // account chosen by isEmail was non-null when isBind was computed.
                            intent.putExtra("simple_data", isEmail ?
                                    emailAccount.getUsername() : phoneAccount.getUsername());
                            intent.putExtra("document_type", isEmail);
                            startActivityForResult(intent, 216);
                        }
                    })
                    .show();
        }

    }

    /**
     * Close-account dialog, held in a field so the countdown timer can reach its buttons.
     */
    AlertDialog mDialog;

    /**
     * Sets each row's text and button label from the two account fields. The bind action is always
     * enabled.
     */
    private void changeState() {
        if (emailAccount == null) {
            etEmail.setText(R.string.user_account_not_bind);
            tvEmail.setText(R.string.user_account_bind);
            tvEmail.setEnabled(true);
        } else {
            etEmail.setText(emailAccount.getUsername());
            tvEmail.setText(R.string.user_account_unbind);
            tvEmail.setEnabled(phoneAccount != null);//只有phone存在的时候才可以解绑EMail
        }

        if (phoneAccount == null) {
            etPhone.setText(R.string.user_account_not_bind);
            tvPhone.setText(R.string.user_account_bind);
            tvPhone.setEnabled(true);
        } else {
            etPhone.setText(phoneAccount.getUsername());
            tvPhone.setText(R.string.user_account_unbind);
            tvPhone.setEnabled(emailAccount != null);//只有email存在的时候才允许解绑phone
        }

    }

    private void closeAccount() {
        String message = "账号注销后，该账号将无法使用且无法恢复。账号下的个人信息（登陆方式，常用出行人等）将被删除，您提交过的申请单报销单等不受注销账号影响。请确认是否继续注销。";
        // Runs 6000 ms with 1000 ms ticks. Each tick shows l / 1000 truncated, e.g. l = 4999 shows
        // 4, and keeps confirm disabled until onFinish.
        CountDownTimer timer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
                int second = (int) (l / 1000);
                if (mDialog != null) {
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setText(getString(R.string.format_dialog_button_tv, second));
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setEnabled(false);
                    mDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(Color.BLACK);
                }
            }

            @Override
            public void onFinish() {
                // Once the countdown ends, the confirm button is re-enabled with its original
                // label and an accent colour.
                if (mDialog != null) {
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("继续注销");
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.rgb(0xFF, 81, 30));
                    mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                }
            }
        };
        // The dialog is assigned and shown before timer.start(), so the ticks can fetch its
        // buttons, which AlertDialog creates only when shown.
        mDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositiveButton("继续注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stops the countdown so no further tick updates the dismissed dialog.
                        timer.cancel();
                        // Same fallback order as in bind: phone account, then email account, then
                        // stored user info.
                        String deliveryId = phoneAccount != null ?
                                phoneAccount.getUserId() :
                                (emailAccount != null ?
                                        emailAccount.getUserId() :
                                        PreferenceUtils.getInstance(getActivity()).getUserinfo().getUserId());
                        Intent intent = new Intent(getActivity(), UserCancelActivity.class);
                        // If neither account is loaded no login name is passed.
                        intent.putExtra("simple_data", phoneAccount != null ? phoneAccount.getUsername() : (emailAccount != null ? emailAccount.getUsername() : null));
                        intent.putExtra("delivery_entity", deliveryId);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("暂不注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling also stops the countdown.
                        timer.cancel();
                    }
                })
                .create();
        mDialog.show();

        timer.start();

    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_setting, container, false);
        rootView = view;

        etEmail = view.findViewById(R.id.et_account_setting_email);
        etPhone = view.findViewById(R.id.et_account_setting_phone);
        tvEmail = view.findViewById(R.id.tv_account_setting_email);
        tvPhone = view.findViewById(R.id.tv_account_setting_phone);
        tvReset = view.findViewById(R.id.tv_account_setting_reset);
        tvLogout = view.findViewById(R.id.tv_account_setting_logout);
        tvCloseAccount = view.findViewById(R.id.tv_account_close_account);

        tvEmail.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvCloseAccount.setOnClickListener(this);

        // The fetch starts as soon as the views are wired. Both account fields stay null until it
        // succeeds.
        queryAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result triggers a refetch. A cancelled bind or unbind leaves the current
        // state as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 216:
                    //修改绑定状态完成直接重新查询
                    queryAccount();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every action sits behind this check; a false result drops the tap.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_account_setting_email: {
                    bind(true);
                    break;
                }

                case R.id.tv_account_setting_phone:
                    bind(false);
                    break;

                case R.id.tv_account_setting_reset:
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("start_type", 3);
                    // Prefers the phone as login name for a reset; with no account at all no
                    // login name is passed.
                    intent.putExtra("simple_data", phoneAccount != null ?
                            phoneAccount.getUsername() :
                            (emailAccount != null ? emailAccount.getUsername() : null));
                    intent.putExtra("not_simple_data", false);
                    startActivity(intent);
                    break;

                case R.id.tv_account_setting_logout:
                    // The sign-out result is handled through actionHandler.
                    NetUtils.getInstance(getActivity()).signOut(actionHandler, getActivity());
                    break;

                case R.id.tv_account_close_account:
                    closeAccount();
                    break;
            }
        }
    }

    //MARK : net request
    private void queryAccount() {
        subscriptions.add(NetUtils.getInstance(getActivity()).getAllAccounts(new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void onSuccess(JsonElement response) {
                ArrayList<UserAccount> tAccounts = gson.fromJson(response, new TypeToken<ArrayList<UserAccount>>() {
                }.getType());
                // Accounts are keyed by type, and the first account of each type wins. For
                // example, two type-1 entries keep only the earlier one.
                SparseArray<UserAccount> accounts = new SparseArray<UserAccount>();
                for (UserAccount account : tAccounts) {
                    if (accounts.get(account.getType()) == null) {
                        accounts.put(account.getType(), account);
                    }
                }
                // Type 0 fills the email field and type 1 the phone field; accounts of any other
                // type are not kept.
                if (accounts.get(0) != null) {
                    emailAccount = accounts.get(0);
                    etEmail.setText(emailAccount.getUsername());
                } else {
                    emailAccount = null;
                }

                if (accounts.get(1) != null) {
                    phoneAccount = accounts.get(1);
                    etPhone.setText(phoneAccount.getUsername());
                } else {
                    phoneAccount = null;
                }

                // Re-applies texts and button states from both fields, including clearing a row
                // whose account is now null.
                changeState();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any failure of the fetch closes the hosting activity, after the base
                // subscriber's own error handling.
                getActivity().finish();
            }
        }));
    }

}
