/*
 * Gives plain, non-AppCompat activities the same request and error handling as the title-bar base.
 * Messages posted to actionHandler go through handleMessage to onStartRequest, onEndRequest,
 * onNoMore or onFatal, and onFatal builds the error text that showFatalWithRequest shows. No
 * layout or toolbar setup happens here, and nothing in this class creates the progress dialog, so
 * the start and end hooks act only after a subclass assigns dialog. onDestroy calls popActivity on
 * AppManager and acts on subscriptions before the base teardown.
 */
package com.obdevo.chailv.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.setting.activity.SupportActivity;
import com.obdevo.chailv.utils.AppManager;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.ProcessDialog;
import com.umeng.message.PushAgent;

import g.a.a.c_2;

import rx.subscriptions.CompositeSubscription;

public class DialogBaseActivity extends Activity implements Handler.Callback {
    protected Gson gson = new Gson();
    public CompositeSubscription subscriptions = new CompositeSubscription();
    protected Handler actionHandler;
    /**
     * Protected and never assigned in this class. onStartRequest, onEndRequest and onFatal each
     * check it for null, so they leave it alone until a subclass sets it.
     */
    protected ProcessDialog dialog;
    protected AlertDialog fatalDialog;
    public Toolbar toolbar;
    public TextView customTitle;
    protected View statusBar;


    public DialogBaseActivity() {
        // Passing this activity as the callback binds the handler to the constructing thread's
        // looper, so handleMessage runs on that thread.
        actionHandler = new Handler(this);
    }


    private void sendFeedback(final String msg, final String requestId) {
        Intent intent = new Intent(this, SupportActivity.class);
        // Only the request id is passed on, under the same key handleMessage reads it from.
        intent.putExtra("simple_data", requestId);
        startActivity(intent);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Routing matches the title-bar base: 1000 starts a request, 1001 ends it, 1002 calls
        // onNoMore, and 1003 reports an error with the code in arg1 and the texts in the data
        // Bundle. Any other value is ignored.
        switch (msg.what) {
            case 1000: {
                String bodyMap = (String) msg.obj;
                onStartRequest(bodyMap);
                break;
            }
            case 1001: {
                // 结束网络访问
                onEndRequest();
                break;
            }
            case 1002: {
                onNoMore();
                break;
            }
            case 1003: {
                // 发生错误
                int code = msg.arg1;
                Bundle bundle = msg.getData();
                onFatal(code, bundle.getString("not_simple_data"), bundle.getString
                        ("simple_data"));
            }
        }
        // Returning false also leaves the message to the Handler's own handleMessage.
        return false;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("测试：" + this.getClass().getName());
        // Both startup calls below are skipped unless the privacy-policy preference check passes.
        if (!PreferenceUtils.getInstance(this).isFirstPrivacyPolicy())
            return;
        c_2.e(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (fatalDialog != null && fatalDialog.isShowing()) {
            fatalDialog.dismiss();
        }
        subscriptions.clear();
        AppManager.getInst().popActivity();
        super.onDestroy();
    }

    protected void onEndRequest() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void onFatal(final int code, final String not_simple_data, final String simple_data) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // For example, code 1000 with a null message shows the program-error text with the contact
        // button. The same code with the message "timeout" shows "timeout" instead, because any
        // non-empty message wins unless the code is 3003, which always hides the contact button.
        if (!TextUtils.isEmpty(not_simple_data) && (code != 3003)) {
            showFatalWithRequest(not_simple_data, simple_data);
        } else {
            switch (code) {
                case 1000: {
                    showFatalWithRequest("程序异常", simple_data);
                    break;
                }
                case 3000:
                    showFatalWithRequest("服务器异常", simple_data);
                    break;
                case 3003:
                    showFatalWithRequest(not_simple_data, simple_data, false);
                    break;
                default:
                    if (TextUtils.isEmpty(not_simple_data)) {
                        showFatalWithRequest("未知错误", simple_data);
                    } else {
                        showFatalWithRequest(not_simple_data, simple_data, false);
                    }
                    break;
            }
        }
    }

    protected void onNoMore() {
        onEndRequest();
    }


    protected void onStartRequest(String msg) {
        // A start message that arrives while the dialog is already showing is dropped.
        if (dialog != null && !dialog.isShowing()) {
            if (!TextUtils.isEmpty(msg)) {
                dialog.setMessage(msg);
            } else {
                dialog.setMessage(getString(R.string.message_loading));
            }
            dialog.show();
        }

    }

    protected void replace(Fragment fragment, @IdRes int container, String tag) {
    }


    protected void showFatalWithRequest(final String msg, final String requestId) {
        showFatalWithRequest(msg, requestId, true);
    }

    protected void showTip(String title, String msg, String nag_text, DialogInterface.OnClickListener
            nag_listener, boolean show_positive, String pos_string, DialogInterface.OnClickListener positiveListener) {
        // Builds its own dialog and leaves the error dialog alone, so the next showFatalWithRequest
        // call does not pick up this one.
        final AlertDialog fatalDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        if (!TextUtils.isEmpty(title))
            fatalDialog.setTitle(title);
        else
            fatalDialog.setTitle(R.string.tips);

        fatalDialog.setCancelable(true);
        fatalDialog.setCanceledOnTouchOutside(true);
        fatalDialog.setMessage(msg);
        if (show_positive) {
            fatalDialog.setButton(DialogInterface.BUTTON_POSITIVE, pos_string, positiveListener);
        }
        fatalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, nag_text, nag_listener);
        fatalDialog.show();
    }


    protected void replace(Fragment fragment, @IdRes int container) {
    }


    protected void showFatalWithRequest(final String msg, final String requestId, boolean provide) {
        // The first use builds the dialog with close, copy and contact buttons. Later calls reset
        // the message and the copy and contact listeners so they pick up the current requestId. A
        // null requestId shows in the message as the text "null".
        if (fatalDialog == null) {
            fatalDialog = new AlertDialog.Builder(this).setTitle("错误提示").setMessage("错误信息：" + msg + "" + "\n请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。\n错误代码：" +
                    requestId).setPositiveButton(R.string.close, null).setNeutralButton(R.string.copy_error_code, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (!TextUtils.isEmpty(requestId)) {
                        CommonUtils.INSTANCE.copyToClipBoard(DialogBaseActivity.this, "错误代码", requestId);
                        Toast.makeText(DialogBaseActivity.this, "错误代码已复制", Toast.LENGTH_SHORT).show();
                    }
                }
            }).setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    sendFeedback(msg, requestId);
                }
            }).create();
        } else {
            fatalDialog.setMessage("错误信息：" + msg + "" + "\n请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。\n错误代码：" +
                    requestId);
            fatalDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "复制错误代码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (!TextUtils.isEmpty(requestId)) {
                        CommonUtils.INSTANCE.copyToClipBoard(DialogBaseActivity.this, "错误代码", requestId);
                        Toast.makeText(DialogBaseActivity.this, "错误代码已复制", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            fatalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "联系客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    sendFeedback(msg, requestId);
                }
            });
        }

        // The contact button can be fetched only after show(), so the change happens in onShow.
        // Each call installs a new listener that carries its own provide flag.
        fatalDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                fatalDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(provide ? View.VISIBLE :
                        View.GONE);
            }
        });
        fatalDialog.show();
    }

    protected void replace(Fragment fragment) {

    }

}
