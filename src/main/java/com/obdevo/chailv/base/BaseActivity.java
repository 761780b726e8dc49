/*
 * The base of the app's screens. It is CustomTitleBarBaseActivity (toolbar and title, the progress
 * dialog, the error dialogs, gson, subscriptions, and actionHandler, whose messages 1000 to 1003
 * handleMessage passes to onStartRequest, onEndRequest, onNoMore and onFatal) with what the
 * screens read beside it. The screens of the older xUtils generation post 1000 and 1001 to
 * mHandler, itself directly or through BaseRequestCallBack, so mHandler is actionHandler and
 * dialogLoading is the same progress dialog; they also use httpUtils with the handle of their last
 * request, bitmapUtils, spManager and syncAccountSave, and call initView and initData themselves.
 */
package com.obdevo.chailv.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.sync.SyncAccountSave;

public class BaseActivity extends CustomTitleBarBaseActivity {
    public static final String TAG = "BaseActivity";

    protected Handler mHandler = actionHandler;
    /**
     * Set with the progress dialog in setContentView(int); null before that.
     */
    protected Dialog dialogLoading;
    protected HttpUtils httpUtils = new HttpUtils();
    protected HttpHandler<String> httpHandler;
    protected BitmapUtils bitmapUtils;
    protected SPManager spManager;
    protected SyncAccountSave syncAccountSave;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spManager = new SPManager(this);
        bitmapUtils = new BitmapUtils(this);
        syncAccountSave = new SyncAccountSave(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        dialogLoading = dialog;
    }

    /**
     * 初始化视图；子类在onCreate中先调用它，再调用initData
     */
    protected void initView() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * Records one step of the user's way through the screens in the log.
     */
    public void setUserEventLister(String event) {
        Log.i(TAG, event);
    }

    protected void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    protected void showSingleConfirmDialog(String msg, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", onClickListener).show();
    }

    protected void showConfirmDialog(String msg, DialogInterface.OnClickListener positiveListener,
                                     DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", positiveListener)
                .setNegativeButton("取消", negativeListener).show();
    }
}
