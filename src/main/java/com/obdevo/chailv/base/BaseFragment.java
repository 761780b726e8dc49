/*
 * The base of the app's fragments, with the screens' request messages: the net subscribers post
 * 1000 (obj: the text to show, or null), 1001, 1002 and 1003 (arg1: the code; data: the message
 * under "not_simple_data" and the request id under "simple_data") to actionHandler, and
 * handleMessage passes them to onStartRequest, onEndRequest, onNoMore and onFatal. onCreateView
 * runs initView(inflater, container, savedInstanceState), which sets rootView, and returns
 * rootView. The older fragments inflate their view in their own onCreateView and call initView()
 * and initData() themselves; mHandler (the same handler), httpUtils, httpHandler and spManager are
 * theirs.
 */
package com.obdevo.chailv.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.obdevo.chailv.R;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.view.ProcessDialog;

import rx.subscriptions.CompositeSubscription;

public class BaseFragment extends Fragment implements Handler.Callback {
    public static final String TAG = "BaseFragment";

    public Gson gson = new Gson();
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public Handler actionHandler = new Handler(Looper.getMainLooper(), this);
    protected Handler mHandler = actionHandler;
    protected View rootView;
    /**
     * The progress dialog, created in onCreate.
     */
    protected ProcessDialog dialog;
    protected HttpUtils httpUtils = new HttpUtils();
    protected HttpHandler<String> httpHandler;
    protected SPManager spManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spManager = new SPManager(getActivity());
        dialog = new ProcessDialog(getActivity(), actionHandler);
        dialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * 初始化视图，子类在这里创建rootView
     */
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    /**
     * The fragment's view; like requireActivity, it throws while there is none.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view.");
        }
        return view;
    }

    protected void initData() {
    }

    @Override
    public void onDestroy() {
        // cleared, not unsubscribed: a pager that holds its fragments (the reimbursement's pages) adds the same one again
        subscriptions.clear();
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                onStartRequest((String) msg.obj);
                break;
            case 1001:
                onEndRequest();
                break;
            case 1002:
                onNoMore();
                break;
            case 1003:
                Bundle bundle = msg.getData();
                onFatal(msg.arg1, bundle.getString("not_simple_data"), bundle.getString("simple_data"));
                break;
        }
        return false;
    }

    /**
     * Shows the progress dialog with msg, or with the default loading text when msg is empty, by
     * way of onStartRequest(), which the fragments written for the older hook override.
     */
    protected void onStartRequest(String msg) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.setMessage(TextUtils.isEmpty(msg) ? dialog.getContext().getString(R.string.message_loading) : msg);
        }
        onStartRequest();
    }

    protected void onStartRequest() {
        showLoadingDialog();
    }

    protected void onEndRequest() {
        dismissDialog();
    }

    protected void onNoMore() {
        onEndRequest();
    }

    /**
     * Shows the error in the host screen's error dialog, with the copy-code and contact-service
     * buttons (the latter hidden for code 3003), or in a tip when the host has none.
     */
    protected void onFatal(int code, String not_simple_data, String simple_data) {
        dismissDialog();
        String msg = !TextUtils.isEmpty(not_simple_data) ? not_simple_data
                : code == 1000 ? "程序异常" : code == 3000 ? "服务器异常" : "未知错误";
        if (getActivity() instanceof CustomTitleBarBaseActivity) {
            ((CustomTitleBarBaseActivity) getActivity()).showFatalWithRequest(msg, simple_data, code != 3003);
        } else {
            showTip("错误提示", "错误信息：" + msg + "\n错误代码：" + simple_data, getString(R.string.close), null,
                    false, null, null);
        }
    }

    protected void showLoadingDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void showTip(String title, String msg, String nag_text, DialogInterface.OnClickListener
            nag_listener, boolean show_positive, String pos_string, DialogInterface.OnClickListener positiveListener) {
        AlertDialog tip = new AlertDialog.Builder(getActivity(), R.style.DialogStyle).create();
        tip.setTitle(!TextUtils.isEmpty(title) ? title : getString(R.string.tips));
        tip.setMessage(msg);
        if (show_positive) {
            tip.setButton(DialogInterface.BUTTON_POSITIVE, pos_string, positiveListener);
        }
        tip.setButton(DialogInterface.BUTTON_NEGATIVE, nag_text, nag_listener);
        tip.show();
    }

    /**
     * The container is looked up in the whole screen, so a fragment can put another in the
     * activity's layout or in a container of its own view.
     */
    protected void replace(Fragment fragment, @IdRes int viewId) {
        getFragmentManager().beginTransaction().replace(viewId, fragment).commit();
    }

    /**
     * Records one step of the user's way through the screens in the log.
     */
    public void setUserEventLister(String event) {
        Log.i(TAG, event);
    }
}
