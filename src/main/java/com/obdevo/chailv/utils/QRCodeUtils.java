/*
 * Checks a scanned QR string and routes it by the scheme before "://". The known schemes go to
 * private helpers with the rest of the string, and anything else produces a toast on the given
 * activity.
 */
package com.obdevo.chailv.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

/**
 * <p>QRCode解析模式</p>
 * <pre>
 *      1.公司码：company://
 *      2，登陆码：weblogin://
 *      3，报销单：reimburse://
 * </pre>
 */
public class QRCodeUtils {

    private static final String TAG = "QRCodeUtils";

    /**
     * 解析 QR码
     *
     * @param content 内容
     * @param activity 活动
     */
    public static void parse(String content, BaseActivity activity) {
        // Null or empty content stops here with a parse-failure toast.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(activity, R.string.qr_parse_failed, Toast.LENGTH_SHORT).show();
            return ;
        }
        String[] split = content.split("://");
        if (split.length == 2) {
            // The match is exact and case-sensitive; for example, "Company" falls to the default
            // toast.
            switch (split[0]) {
                case "weblogin":
                    webLogin(split[1]);
                    break;
                case "company":
                    joinCompany(split[1]);
                    break;
                case "reimburse":
                    scanReimburse(split[1]);
                    break;
                default:
                    Toast.makeText(activity, "当前版本暂不支持此功能", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            Toast.makeText(activity, "请扫描随身差旅二维码", Toast.LENGTH_SHORT).show();
        }
    }


    private static void webLogin(String content) {

    }

    private static void scanReimburse(String content) {

    }

    private static void joinCompany(String content) {
    }
}
