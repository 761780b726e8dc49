/*
 * Handles the reply to a request that marks the user as online. A reply with rc 0 sets the
 * application's online flag. A failed request shows a toast and clears the stored cookies. If a
 * user is stored, it also wipes the local session and sends the user back to the login screen.
 */
package com.obdevo.chailv.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obdevo.chailv.base.BaseApplication;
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

public class OnlineCallback extends RequestCallBack<String> {

    private BaseApplication application;
    private Activity activity;

    public OnlineCallback(BaseApplication application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }


    @Override
    public void onFailure(HttpException error, String msg) {
        ToastUtils.showToast(activity, "上线失败，请重新登陆");
        SPManager spManager = new SPManager(activity);
        PreferencesCookieStore preferencesCookieStore = new PreferencesCookieStore(activity);
        preferencesCookieStore.clear();
        User user = spManager.getUserInfo();
        // With no stored user, only the toast and cookie clearing happen and there is no
        // navigation.
        if (user != null) {
            String thirdId = user.getThirdUserId();
            //没有第三方账号时，保存登录账号
            if (TextUtils.isEmpty(thirdId)) {
                spManager.setUserAccount(user.getUserAccount());
            }
            //重置消息校验值并清除UserInfo
            spManager.getEditor().putLong("CRC32_MESSAGE", -1).commit();
            // Because of short-circuit evaluation, the ticket info is cleared only if clearing the
            // user info succeeded. The database is deleted only when both clears report success.
            if (spManager.setUserInfo(null) && spManager.setTicketInfo(null)) {
                //清除数据库
                activity.deleteDatabase("chailv");
                DBOpenHelper.getInstance(application).close();
            }
            //跳转回登陆界面
            Intent intent = new Intent(activity, LoginActivity.class);
            // CLEAR_TASK takes effect only when combined with NEW_TASK, so the login screen starts
            // a fresh task without the old activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        // Empty bodies, a missing rc, non-zero rc values and malformed JSON all leave the online
        // flag unchanged; parse errors are only printed.
        if (!TextUtils.isEmpty(result)) {
            JSONObject object;
            try {
                object = new JSONObject(result);
                if (object.has("rc")) {
                    int rc = object.getInt("rc");
                    switch (rc) {
                        case 0:
                            application.setOnLineSend(true);
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
