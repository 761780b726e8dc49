/*
 * Base class for xUtils HTTP callbacks that reports request state to a Handler. It sends message
 * 1000 when a request starts and 1001 when it is cancelled or fails. Subclasses supply onSuccess,
 * and they may override onFailureHandle to stop the toast for particular server codes. On failure,
 * the response body is read as JSON and its "rc" code picks a toast message. A body that is not
 * JSON goes to checkExpress, which logs the user out and opens LoginActivity when that body is a
 * bare 4xx status such as "401".
 */
package com.obdevo.chailv.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.chailv.R;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.user.login.LoginActivity;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.PreferencesCookieStore;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestCallBack<T> extends RequestCallBack<T> {

    /**
     * Must not be null: onStart, onCancelled and onFailure all send messages to it.
     */
    private Handler mHandler;
    protected Context context;
    /**
     * When false, no toasts are shown and the failure body is not parsed, but messages 1000 and
     * 1001 are still sent.
     */
    protected boolean enableOutput = true;

    public BaseRequestCallBack(Handler mHandler, Context context) {
        super();
        this.mHandler = mHandler;
        this.context = context;
        this.enableOutput = true;
    }

    public BaseRequestCallBack(Handler mHandler, Context context, boolean enableOutput) {
        super();
        this.mHandler = mHandler;
        this.context = context;
        this.enableOutput = enableOutput;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("RequestCallBack", "onStart ----->> " + requestUrl);
        // 锁定按钮
        mHandler.sendEmptyMessage(1000);
    }

    @Override
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    @Override
    public void onCancelled() {
        super.onCancelled();
        Log.v("RequestCallBack", "onCancelled ----->> " + requestUrl);
        // 解锁按钮
        mHandler.sendEmptyMessage(1001);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.v("RequestCallBack", "onFailure ----->> " + requestUrl);
        boolean handle = false;
        try {
            // With no error or no response body, nothing can be parsed: a generic toast (if
            // enabled) and message 1001 are the whole handling, and the method returns before the
            // final send.
            if (error == null || error.getExceptionResponse() == null) {
                if (enableOutput) {
                    ToastUtils.showToast(context, R.string.server_request_failed);
                }
                mHandler.sendEmptyMessage(1001);
                return;
            }
            // Parsing happens only inside this branch. With output disabled, no JSONException can
            // occur, so checkExpress never runs for such a request.
            if (enableOutput) {
                JSONObject object = new JSONObject(error.getExceptionResponse());
                // A body without "rc" gives -1, which falls to the default case and shows the
                // generic failure message.
                int code = object.optInt("rc", -1);
                // Returning false from onFailureHandle shows no toast for that code, while message
                // 1001 is still sent below.
                handle = onFailureHandle(code);
                if (handle) {
                    switch (code) {
                        case 1000:
                            ToastUtils.showToast(context, R.string.server_code_1000);
                            break;
                        case 1001:
                            ToastUtils.showToast(context, R.string.server_code_1001);
                            break;

                        case 2000:
                            ToastUtils.showToast(context, R.string.server_code_2000);
                            break;
                        case 2001:
                            ToastUtils.showToast(context, R.string.server_code_2001);
                            break;
                        case 2002:
                            ToastUtils.showToast(context, R.string.server_code_2002);
                            break;
                        case 2003:
                            ToastUtils.showToast(context, R.string.server_code_2003);
                            break;
                        case 2004:
                            ToastUtils.showToast(context, R.string.server_code_2004);
                            break;
                        case 2005:
                            ToastUtils.showToast(context, R.string.server_code_2005);
                            break;
                        case 2006:
                            ToastUtils.showToast(context, R.string.server_code_2006);
                            break;
                        case 2007:
                            ToastUtils.showToast(context, R.string.server_code_2007);
                            break;
                        case 2008:
                            ToastUtils.showToast(context, R.string.server_code_2008);
                            break;
                        case 2009:
                            ToastUtils.showToast(context, R.string.server_code_2009);
                            break;
                        case 2010:
                            ToastUtils.showToast(context, R.string.server_code_2010);
                            break;
                        case 2011:
                            ToastUtils.showToast(context, R.string.server_code_2011);
                            break;

                        case 3000:
                            ToastUtils.showToast(context, R.string.server_code_3000);
                            break;

                        case 4000:
                            ToastUtils.showToast(context, R.string.server_code_4000);
                            break;
                        case 4001:
                            ToastUtils.showToast(context, R.string.server_code_4001);
                            break;
                        case 4002:
                            ToastUtils.showToast(context, R.string.server_code_4002);
                            break;
                        case 4003:
                            ToastUtils.showToast(context, R.string.server_code_4003);
                            break;
                        case 4004:
                            ToastUtils.showToast(context, R.string.server_code_4004);
                            break;
                        case 4005:
                            ToastUtils.showToast(context, R.string.server_code_4005);
                            break;
                        case 4006:
                            ToastUtils.showToast(context, R.string.server_code_4006);
                            break;
                        case 4007:
                            ToastUtils.showToast(context, R.string.server_code_4007);
                            break;
                        case 4008:
                            ToastUtils.showToast(context, R.string.server_code_4008);
                            break;
                        case 4009:
                            ToastUtils.showToast(context, R.string.server_code_4009);
                            break;
                        case 4010:
                            ToastUtils.showToast(context, R.string.server_code_4010);
                            break;

                        case 6000:
                            ToastUtils.showToast(context, R.string.server_code_6000);
                            break;
                        case 6001:
                            ToastUtils.showToast(context, R.string.server_code_6001);
                            break;
                        case 7000:
                            ToastUtils.showToast(context, R.string.server_code_7000);
                            break;

                        // Any code not listed, including -1, gets the generic failure text.
                        default:
                            ToastUtils.showToast(context, R.string.server_request_failed);
                            break;
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            if (enableOutput) {
                ToastUtils.showToast(context, R.string.server_request_failed);
            }
            // error is non-null here, because the null case returned earlier. A body such as "401"
            // is not a JSON object, so it arrives here.
            checkExpress(error.getExceptionResponse());
        }
        // Reached after both parsed and unparsed bodies, so each failure sends 1001 exactly once.
        mHandler.sendEmptyMessage(1001);
    }

    /**
     * 失败回调是否处理错误信息
     *
     * @return 返回true可以处理错误码，false为不处理错误码
     */
    public boolean onFailureHandle(int code) {
        // By default every code gets its toast.
        return true;
    }

    public boolean isEnableOutput() {
        return enableOutput;
    }

    public void setEnableOutput(boolean enableOutput) {
        this.enableOutput = enableOutput;
    }

    private void checkExpress(String exceptionResponse) {
        // The whole body must be exactly a three-digit code starting with 4. "403" matches, but
        // "403 Forbidden" or a JSON body does not.
        if (!TextUtils.isEmpty(exceptionResponse) && exceptionResponse.matches("4[\\d]{2}")) {
            SPManager spManager = new SPManager(context);
            new PreferencesCookieStore(context).clear();
            User userInfo = spManager.getUserInfo();
            // Without a stored user, the body only clears cookies and no login screen is opened.
            if (userInfo != null) {
                String thirdUserId = userInfo.getThirdUserId();
                // The account name is saved separately only for users without a third-party id, so
                // it outlasts the clearing of user info below.
                if (TextUtils.isEmpty(thirdUserId)) {
                    spManager.setUserAccount(userInfo.getUserAccount());
                }
                spManager.getEditor().putLong("CRC32_MESSAGE", -1).commit();
                // && skips clearing the ticket when clearing the user fails, and the database is
                // deleted only when both succeed.
                boolean success = spManager.setUserInfo(null) && spManager.setTicketInfo(null);
                if (success) {
                    //删数据库
                    context.deleteDatabase("chailv");
                    // The helper is closed after the file is deleted.
                    DBOpenHelper.getInstance(context).close();
                }
                Intent loginIntent = new Intent(context, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK. The
                // pair also lets a non-activity context start the login screen with it as the only
                // activity in its task.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(loginIntent);
            }
        }
    }
}
