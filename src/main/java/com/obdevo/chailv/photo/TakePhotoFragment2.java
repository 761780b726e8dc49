/*
 * Base fragment for photo-taking screens that adds shared request UI on top of TakePhotoFragment.
 * Work is signalled by posting messages to actionHandler, and handleMessage routes them to
 * onStartRequest, onEndRequest, onNoMore or onFatal, which show or hide one shared progress
 * dialog. onFatal chooses the error text and passes it to showFatalWithRequest, which builds a
 * single AlertDialog once and rewrites its message and buttons on later calls. Rx subscriptions
 * collected in subscriptions are cleared when the progress dialog is cancelled and when the
 * fragment is destroyed. Subclasses must implement initView and assign rootView there.
 */
package com.obdevo.chailv.photo;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.setting.activity.SupportActivity;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.view.ProcessDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.permission.InvokeListener;

import rx.subscriptions.CompositeSubscription;

public abstract class TakePhotoFragment2 extends TakePhotoFragment implements TakePhoto.TakeResultListener, InvokeListener, Handler.Callback {

    protected Gson gson = new Gson();

    protected ProgressDialog dialog;
    protected View rootView;
    protected CompositeSubscription subscriptions;
    protected AlertDialog fatalDialog;
    /**
     * Built during field initialisation with this fragment as its callback, so it uses the looper
     * of the thread that constructs the fragment.
     */
    protected Handler actionHandler = new Handler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("测试：" + getClass().getName());

        // Created before the dialog so that the cancel listener below always has a set to clear.
        subscriptions = new CompositeSubscription();
        dialog = new ProcessDialog(getActivity(), actionHandler);
        // Back and outside taps cannot dismiss the dialog; the cancel listener still runs if
        // cancel() is called in code, and it unsubscribes every pending request without making the
        // set unusable.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                subscriptions.clear();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items that the host activity or earlier fragments added, so this screen shows an
        // empty options menu.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initView(inflater, container, savedInstanceState);
        // Returns whatever initView stored in rootView; if a subclass never sets it, the fragment
        // has no view.
        return rootView;
    }

    protected abstract void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes any requests still running so their callbacks do not reach a
        // destroyed fragment; the dialog is dismissed so its window does not outlive the fragment.
        subscriptions.clear();
        dismissDialog();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message protocol: 1000 carries the loading text in obj, 1001 ends a request, 1002
        // signals no more data, and 1003 carries the error code in arg1 plus two strings in its
        // Bundle. Other values are ignored.
        switch (msg.what) {
            case 1000:
                onStartRequest((String) msg.obj);
                break;
            case 1002:
                onNoMore();
                break;
            case 1003:

                int code = msg.arg1;
                Bundle bundle = msg.getData();
                String errorMsg = bundle.getString("not_simple_data");
                String errorCode = bundle.getString("simple_data");
                onFatal(code, errorMsg, errorCode);

                break;
            case 1001:
                onEndRequest();
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    protected void onNoMore() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Message 1003 ends here; the progress dialog is closed first so it does not sit on top of the
     * error dialog.
     */
    protected void onFatal(int code, String message, String errorCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Code 3003 always shows the given message without the contact button
        if (TextUtils.isEmpty(message) || code == 3003) {
            // Falls back to a fixed text for each code when no message was given. For example,
            // code 3000 with an empty message shows the server-error text with the contact button,
            // and code 3003 with "X" shows "X" without it.
            switch (code) {
                case 1000:
                    showFatalWithRequest("程序异常", errorCode);
                    break;
                case 3000:
                    showFatalWithRequest("服务器异常", errorCode);
                    break;
                case 3003:
                    showFatalWithRequest(message, errorCode, false);
                    break;
                default:
                    showFatalWithRequest("未知错误", errorCode);
                    break;
            }
        } else {
            // A non-empty message wins for every code except 3003, and the contact button stays
            // visible.
            showFatalWithRequest(message, errorCode);
        }
    }

    protected void onEndRequest() {
        // Exceptions from dismissing, such as when the window is already gone, are swallowed so a
        // late end message cannot crash the screen.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    protected void onStartRequest(String loadingMessage) {
        try {
            // The message is set only while the dialog is hidden, so a second start message while
            // it is showing keeps the old text.
            if (dialog != null && !dialog.isShowing()) {
                if (!TextUtils.isEmpty(loadingMessage)) {
                    dialog.setMessage(loadingMessage);
                } else {
                    // An empty or null loading text falls back to the shared loading string
                    // resource.
                    dialog.setMessage(getString(R.string.message_loading));
                }
                dialog.show();
            }
        } catch (Exception e) {

        }
    }

    protected void replace(Fragment fragment, @IdRes int viewId) {
        // Uses the manager that holds this fragment; commit runs asynchronously, and calling it
        // after the host state is saved throws IllegalStateException.
        getFragmentManager().beginTransaction()
                .replace(viewId, fragment)
                .commit();
    }

    /**
     * Shares fatalDialog with showFatalWithRequest: the first call builds it, later calls only
     * replace the message and the copy button listener, keeping title and close button.
     */
    protected void showFatal(String errorMessage, final String requestId) {
        if(fatalDialog == null){
            fatalDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("错误提示")
                    .setMessage("错误信息：" + errorMessage + "\n请稍后再试一次，如果仍有问题，请您复制错误代码告诉我们以便能尽快解决问题。" + "\n错误代码：" + requestId)
                    .setPositiveButton(R.string.close, null)
                    .setNeutralButton("复制错误代码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The copy action does nothing for an empty request id, so no blank
                            // code reaches the clipboard.
                            if (!TextUtils.isEmpty(requestId)) {
                                CommonUtils.INSTANCE.copyToClipBoard(getActivity(), "错误代码", requestId);
                                Toast.makeText(getActivity(), "错误代码已复制", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .create();
        } else {
            fatalDialog.setMessage("错误信息：" + errorMessage + "\n请稍后再试一次，如果仍有问题，请您复制错误代码告诉我们以便能尽快解决问题。" + "\n错误代码：" + requestId);

            fatalDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "复制错误代码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!TextUtils.isEmpty(requestId)) {
                        CommonUtils.INSTANCE.copyToClipBoard(getActivity(), "错误代码", requestId);
                        Toast.makeText(getActivity(), "错误代码已复制", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        fatalDialog.show();
    }

    protected void showFatalWithRequest(String errorMessage, final String requestId) {
        showFatalWithRequest(errorMessage, requestId, true);
    }

    protected void showLoadingDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Opens the support screen, adding the request id under "simple_data" only when it is
     * non-empty.
     */
    private void sendFeedback(String message, String requestId) {
        Intent intent = new Intent(getActivity(), SupportActivity.class);
        if (!TextUtils.isEmpty(requestId)) {
            intent.putExtra("simple_data", requestId);
        }
        startActivity(intent);
    }

    /**
     * provide controls whether the negative contact button is visible; showFatalWithRequest with
     * two arguments passes true.
     */
    protected void showFatalWithRequest(final String errorMessage, final String requestId, final boolean provide) {
        if(fatalDialog == null){
            fatalDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("错误提示")
                    .setMessage("错误信息：" + errorMessage + "\n请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。" + "\n错误代码：" + requestId)
                    .setPositiveButton(R.string.close, null)
                    .setNeutralButton(R.string.copy_error_code, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (!TextUtils.isEmpty(requestId)) {
                                CommonUtils.INSTANCE.copyToClipBoard(getActivity(), "错误代码", requestId);
                                Toast.makeText(getActivity(), "错误代码已复制", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendFeedback(errorMessage, requestId);
                        }
                    })
                    .create();
        } else {
            // Reuse path: title and close button from the first build stay, while message and both
            // action buttons are rebound so their listeners capture this call's errorMessage and
            // requestId.
            fatalDialog.setMessage("错误信息：" + errorMessage + "\n请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。" + "\n错误代码：" + requestId);
            fatalDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "复制错误代码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!TextUtils.isEmpty(requestId)) {
                        CommonUtils.INSTANCE.copyToClipBoard(getActivity(), "错误代码", requestId);
                        Toast.makeText(getActivity(), "错误代码已复制", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            fatalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "联系客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    sendFeedback(errorMessage, requestId);
                }
            });
        }

        // Visibility is set in onShow because getButton returns the button only after the dialog
        // has been shown. The listener is replaced on every call, so the provide flag from the
        // latest call decides it.
        fatalDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                fatalDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(provide ? View.VISIBLE : View.GONE);
            }
        });

        fatalDialog.show();

    }
}
