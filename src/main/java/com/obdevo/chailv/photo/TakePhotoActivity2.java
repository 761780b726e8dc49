/*
 * setContentView wires the screen's shared state: the progress dialog bound to actionHandler, and
 * the toolbar as action bar. Subclasses must call it before setTitle or sending request messages,
 * or dialog, toolbar and customTitle stay null. Requests report through actionHandler, whose
 * messages reach handleMessage. onDestroy clears the subscriptions and closes the dialog.
 */
package com.obdevo.chailv.photo;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.permission.InvokeListener;
import com.obdevo.chailv.R;
import com.obdevo.chailv.view.ProcessDialog;

import rx.subscriptions.CompositeSubscription;

/**
 * TakePhotoActivity的包装Activity, the activity twin of TakePhotoFragment2: the toolbar and title
 * of the app's screens, gson, subscriptions and actionHandler, whose request messages (1000 start,
 * 1001/1002 end, 1003 error) show and close the progress dialog or show the error.
 */
public abstract class TakePhotoActivity2 extends TakePhotoActivity implements TakePhoto.TakeResultListener, InvokeListener, Handler.Callback {

    protected Gson gson = new Gson();
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Created with the activity, so handleMessage runs on the thread whose looper created it,
     * normally the main thread.
     */
    protected Handler actionHandler = new Handler(this);
    protected ProcessDialog dialog;
    public Toolbar toolbar;
    public TextView customTitle;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // The dialog is rebuilt on every setContentView call and made non-cancelable, so the back
        // key cannot close it; the end and error messages and onDestroy do.
        dialog = new ProcessDialog(this, actionHandler);
        dialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        customTitle = (TextView) findViewById(R.id.tv_title);
        // Layouts without a toolbar view skip the action bar setup; when there is one, its
        // built-in title is hidden so the custom title view shows instead.
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * With showToolbarTitle false the title goes to the custom title view (tv_title), else to the
     * toolbar.
     */
    public void setTitle(CharSequence title, boolean showToolbarTitle) {
        if (!showToolbarTitle) {
            if (customTitle != null) {
                customTitle.setText(title);
            }
        } else {
            if (customTitle != null) {
                customTitle.setVisibility(View.GONE);
            }
            if (toolbar != null) {
                // Not null here because setContentView made the toolbar the action bar.
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                toolbar.setTitle(title);
            }
        }
        // The activity title is set in both branches, so it matches what is shown.
        super.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setContentView acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // A show request while the dialog is already up is ignored and the first message
                // stays; an empty message falls back to the loading string.
                if (dialog != null && !dialog.isShowing()) {
                    String message = (String) msg.obj;
                    dialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.message_loading) : message);
                    dialog.show();
                }
                break;
            case 1001:
            case 1002:
                dismissDialog();
                break;
            case 1003:
                dismissDialog();
                // The error text comes from the not_simple_data bundle key and the code from
                // simple_data; a missing code prints as "null".
                String error = msg.getData().getString("not_simple_data");
                new AlertDialog.Builder(this).setTitle("错误提示")
                        .setMessage("错误信息：" + (TextUtils.isEmpty(error) ? "未知错误" : error)
                                + "\n错误代码：" + msg.getData().getString("simple_data"))
                        .setPositiveButton(R.string.close, null)
                        .show();
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards, which does nothing
        // for a plain Handler.
        return false;
    }

    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Results of requests still running must not reach a destroyed screen.
        subscriptions.clear();
        // The dialog is closed before super.onDestroy, so no showing window is left attached to a
        // finished activity.
        dismissDialog();
        super.onDestroy();
    }
}
