/*
 * Uploads the signed-in user's profile to the server in one async POST, together with the avatar
 * file when one is pending. The user's state flags decide which fields and which endpoint are
 * used. The caller's HttpUtils and callback send the request and receive the reply.
 */
package com.obdevo.chailv.utils.sync;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 同步用户操作
 */
public class SyncUserMessage {

    private Context mContext;

    public SyncUserMessage(Context context) {
        mContext = context;
    }

    /**
     * Profile fields are added only when userState is 0 or 2. If the head picture state is 0 or 2,
     * storage is mounted, the image path is not empty and the file exists, a multipart request
     * with headFile goes to saveInfo.do. Every other case sends a form-encoded request to
     * saveInfo/withOutHead.do. Example: userState 1 with a pending avatar file posts only
     * headFile. Nothing is sent without a network or a user id.
     */
    public void saveUserInfo(User user, final HttpUtils httpUtils, HttpHandler<String> handler, RequestCallBack<String> callBack) {
        //判断有网络
        if (!PhoneNetUtils.isNetConnecting(mContext)) {
            return;
        }
        //判断有用户ID
        if (TextUtils.isEmpty(user.getUserId())) {
            return;
        }
        RequestParams params1 = new RequestParams("UTF-8");
        switch (user.getUserState()) {
            case 0:
            case 2:
                params1.addBodyParameter("companyName", user.getCompanyName());
                params1.addBodyParameter("userWorkNum", user.getUserWorkNum());
                params1.addBodyParameter("userWorkStation", user.getUserWorkStation());
                params1.addBodyParameter("userWorkPartment", user.getUserWorkPartment());
                params1.addBodyParameter("userEmail", user.getUserEmail());
                params1.addBodyParameter("userPhoneNum", user.getUserPhoneNum());
                params1.addBodyParameter("userBankCard", user.getUserBankCard());
                params1.addBodyParameter("userBankName", user.getUserBankName());
                params1.addBodyParameter("userName", user.getUserName());
                params1.addBodyParameter("userLableMark", user.getUserLableMark());
                params1.addBodyParameter("userMoodSignature", user.getUserMoodSignature());
                break;
        }
        //参数设置已完成
        //判断是否有头像数据
        switch (user.getUserHeadPicState()) {
            case 0:
            case 2:
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                        || TextUtils.isEmpty(user.getUserHeadImageURL())) {
                    break;
                }
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv"
                        + File.separator + user.getUserHeadImageURL());
                if (file.exists()) {
                    params1.addBodyParameter("headFile", file);
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.expense-sync.example/user/saveInfo.do", params1, callBack);
                    // Returning here stops the form-encoded fallback below from sending the
                    // profile a second time.
                    return;
                }
                break;
        }
        params1.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.expense-sync.example/user/saveInfo/withOutHead.do", params1, callBack);
    }
}
