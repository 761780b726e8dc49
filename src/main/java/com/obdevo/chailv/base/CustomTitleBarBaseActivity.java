/*
 * Sets up a base screen for its subclasses with a toolbar title bar, a translucent status bar, a
 * blocking progress dialog and error dialogs. Work reports its progress by posting messages to
 * actionHandler. handleMessage routes each message to onStartRequest, onEndRequest, onNoMore or
 * onFatal, and subclasses may override these hooks. setContentView(int) must run before the hooks
 * are useful, because it registers the screen with AppManager, creates the progress dialog and
 * finds the toolbar views. Errors pass from onFatal into showFatalWithRequest, which reuses the
 * one AlertDialog held in fatalDialog; showTip also writes to that field.
 */
package com.obdevo.chailv.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CustomTitleBarBaseActivity extends AppCompatActivity implements Handler.Callback {
    public Gson gson = new Gson();
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The constructor passes this activity as the callback, so every message posted here reaches
     * handleMessage on the constructing thread's looper, which for an activity is the main thread.
     */
    protected Handler actionHandler;
    /**
     * Stays null until setContentView(int) runs initDialog. Every method that uses it checks for
     * null first, so a layout set with setContentView(View) gets no progress dialog.
     */
    protected ProcessDialog dialog;
    /**
     * showFatalWithRequest creates it lazily and showTip replaces it outright; the next error
     * reuses a dialog built by showFatalWithRequest and builds a new one after a tip.
     */
    protected AlertDialog fatalDialog;
    private AlertDialog confirmDialog;
    private boolean fatalDialogIsTip;
    public Toolbar toolbar;
    public TextView customTitle;
    protected View statusBar;


    public CustomTitleBarBaseActivity() {
        actionHandler = new Handler(this);
    }
    
    private void initDialog() {
        dialog = new ProcessDialog(this, actionHandler);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                subscriptions.clear();
            }
        });

    }


    private void sendFeedback(final String msg, final String requestId) {
        Intent intent = new Intent(this, SupportActivity.class);
        // The request id goes under the same "simple_data" key that handleMessage reads it from,
        // so the support screen receives the id shown in the error dialog.
        intent.putExtra("simple_data", requestId);
        startActivity(intent);
    }


    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        customTitle = (TextView) findViewById(R.id.tv_title);
        statusBar = findViewById(R.id.view_status_bar);

        // A layout without a toolbar skips all of this setup, and setTitle then updates only the
        // activity title and customTitle.
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            // The built-in title stays hidden until setTitle(title, true) turns it back on; until
            // then customTitle, if the layout has one, is the visible title.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setSubtitle("");
            toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Title);
            toolbar.setSubtitleTextAppearance(this, R.style.TextAppearance_SubTitle);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each what value selects one hook. A message with what 1003 must carry the error code in
        // arg1 and a data Bundle holding the message text under "not_simple_data" and the request
        // id under "simple_data". Any other what value is ignored.
        switch (msg.what) {
            case 1000: {
                // obj must be a String or null; a null or empty value makes onStartRequest show
                // the default loading text.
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
        // Returning false lets the Handler run its own handleMessage as well.
        return false;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("测试：" + this.getClass().getName());
        if (!PreferenceUtils.getInstance(this).isFirstPrivacyPolicy())
            return;
        c_2.e(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onDestroy() {
        // Comes before the base onDestroy and pairs with pushActivity in setContentView(int),
        // which keeps AppManager's stack in step with the live screens.
        subscriptions.clear();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (fatalDialog != null && fatalDialog.isShowing()) {
            fatalDialog.dismiss();
        }
        AppManager.getInst().popActivity();
        super.onDestroy();
    }

    protected void onEndRequest() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Picks the dialog text and decides whether the contact-service button shows. For example,
     * code 3000 with an empty message shows the fixed server-error text with the button visible.
     * Code 3003 always shows the given message with the button hidden. Any other code with a
     * non-empty message shows that message with the button visible. The progress dialog is
     * dismissed first so the two dialogs never overlap.
     */
    protected void onFatal(final int code, final String not_simple_data, final String simple_data) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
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

    /**
     * By default this only closes the progress dialog, the same as onEndRequest; subclasses
     * override it to add their own behaviour.
     */
    protected void onNoMore() {
        onEndRequest();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns super's result even after handling home, so the back press happens and the item
        // also goes through default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onStartRequest(String msg) {
        // Skipped while the dialog is already showing, so a second start message does not replace
        // the text of the request in progress.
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
        // commit() schedules the transaction rather than running it at once, and it throws if
        // called after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(container, fragment, tag).commit();
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 19 and later the content is laid out under a translucent status bar; the flag is
        // OR-ed into the existing window attributes so the other flags are kept.
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            getWindow().getAttributes().flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | getWindow()
                    .getAttributes().flags);
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later the bar is tinted black at alpha 33 of 255, a light shade
                // over the content.
                getWindow().setStatusBarColor(Color.argb(33, 0, 0, 0));
            } else {
                String manufacturer = Build.MANUFACTURER;

                // On API 19 and 20 only, devices from two manufacturers, matched by name, get
                // extra status bar flags through reflection on a vendor window class. Every
                // reflective failure is caught and ignored, so the screen still opens with just
                // the translucent flag.
                if ("xiaomi".equalsIgnoreCase(manufacturer) || "redmi".equalsIgnoreCase(manufacturer)) {
                    Window window = getWindow();
                    Class clazz = window.getClass();

                    try {
                        Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                        int tran = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);
                        int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt
                                (layoutParams);

                        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                        extraFlagField.invoke(window, tran | darkModeFlag, tran | darkModeFlag);
                    } catch (NoSuchMethodException e) {
                    } catch (ClassNotFoundException e) {
                    } catch (NoSuchFieldException e) {
                    } catch (IllegalAccessException e) {
                    } catch (IllegalArgumentException e) {
                    } catch (InvocationTargetException e) {
                    }
                }
            }

        }
        AppManager.getInst().pushActivity(this);
        initDialog();
        // This must come after super.setContentView, because findViewById finds the toolbar views
        // only once the layout is inflated.
        setToolbar();
    }

    public void setSubTitle(String title) {
        if (toolbar != null)
            toolbar.setSubtitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Defaults to showing the title in the toolbar, which also hides customTitle.
        setTitle(title, true);
    }


    protected void showConfirmDialog(String msg, final DialogInterface.OnClickListener onClickListener) {
        // Only the first call builds the dialog. Later calls change its message and its
        // positive-button listener, so each confirmation runs its own action.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (onClickListener != null) {
                                onClickListener.onClick(dialogInterface, i);
                                dialogInterface.dismiss();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create();
        } else {
            confirmDialog.setMessage(msg);
            confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (onClickListener != null) {
                        onClickListener.onClick(dialogInterface, i);
                        dialogInterface.dismiss();
                    }
                }
            });
        }
        confirmDialog.show();
    }

    protected void showFatalWithRequest(final String msg, final String requestId) {
        showFatalWithRequest(msg, requestId, true);
    }

    protected void showTip(String title, String msg, String nag_text, DialogInterface.OnClickListener
            nag_listener, boolean show_positive, String pos_string, DialogInterface.OnClickListener positiveListener) {
        // Each call overwrites fatalDialog with a new dialog; the next showFatalWithRequest
        // builds its own instead of reusing this one.
        fatalDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        fatalDialogIsTip = true;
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
        // The tag is the fragment's simple class name, so two fragments of the same class placed
        // this way share one tag.
        getSupportFragmentManager().beginTransaction().replace(container, fragment, fragment.getClass()
                .getSimpleName()).commit();
    }

    public void setTitle(@StringRes int titleId, boolean showToolbarTitle) {
        setTitle(getText(titleId), showToolbarTitle);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // This only finds the toolbar; unlike setContentView(int) it neither creates the progress
        // dialog nor registers the screen with AppManager.
        setToolbar();
    }


    /**
     * provide decides whether the contact-service button is visible. The dialog is built once,
     * and again after showTip;
     * later calls set the message and the copy and contact buttons again, so their listeners use
     * the current msg and requestId, while the close button from the first build stays. A null
     * requestId appears in the message as the text "null".
     */
    protected void showFatalWithRequest(final String msg, final String requestId, boolean provide) {
        if (fatalDialog == null || fatalDialogIsTip) {
            if (fatalDialog != null) {
                fatalDialog.dismiss();
            }
            fatalDialogIsTip = false;
            fatalDialog = new AlertDialog.Builder(this).setTitle("错误提示").setMessage("错误信息：" + msg + "" + "\n请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。\n错误代码：" +
                    requestId).setPositiveButton(R.string.close, null).setNeutralButton(R.string.copy_error_code, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (!TextUtils.isEmpty(requestId)) {
                        CommonUtils.INSTANCE.copyToClipBoard(CustomTitleBarBaseActivity.this, "错误代码", requestId);
                        Toast.makeText(CustomTitleBarBaseActivity.this, "错误代码已复制", Toast.LENGTH_SHORT).show();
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
                        CommonUtils.INSTANCE.copyToClipBoard(CustomTitleBarBaseActivity.this, "错误代码", requestId);
                        Toast.makeText(CustomTitleBarBaseActivity.this, "错误代码已复制", Toast.LENGTH_SHORT).show();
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

        // Visibility is set in onShow because getButton returns the button only once the dialog is
        // shown. The listener is replaced on every call, so each showing follows its own provide
        // flag.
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
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, fragment).commit();
    }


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
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(true);
                }
                toolbar.setTitle(title);
            }
        }
        super.setTitle(title);
    }


}
