/*
 * Queries the inbox content provider for address, body and date. Only rows whose sender is a key
 * in one of SMSNumber's five maps are kept, each wrapped as an SMSContent. The query sorts by date
 * descending, so the list comes back newest first.
 */
package com.obdevo.chailv.setting.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obdevo.chailv.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取收件箱中的差旅短信
 */
public class SMSUtils {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    /**
     * 收件箱里火车、机票、汽车、酒店和银行号码（见 SMSNumber）发来的短信；没有读短信权限时返回空列表
     */
    public static List<SMSContent> getSms(Context context) {
        // Created before the query so the method returns a list on every path, empty when nothing
        // matches.
        List<SMSContent> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SMS_INBOX,
                    new String[]{"address", "body", "date"}, null, null, "date desc");
            // Covers a provider that returns no cursor; the loop then never runs.
            while (cursor != null && cursor.moveToNext()) {
                String address = cursor.getString(0);
                // The address must equal a map key exactly, so a number with a different prefix or
                // formatting is dropped.
                if (!isTravelNumber(address)) {
                    continue;
                }
                SMSContent content = new SMSContent();
                content.setAddress(address);
                content.setBody(cursor.getString(1));
                // Stored as the decimal string of the long, which SMSContent.compareTo parses
                // back.
                content.setDate(String.valueOf(cursor.getLong(2)));
                list.add(content);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            // Closed on success and on exception alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static boolean isTravelNumber(String address) {
        // Null-checked first because containsKey on some map types rejects null.
        return address != null && (SMSNumber.getTrainMap().containsKey(address)
                || SMSNumber.getPlanMap().containsKey(address)
                || SMSNumber.getBusMap().containsKey(address)
                || SMSNumber.getHotelMap().containsKey(address)
                || SMSNumber.getMapBank().containsKey(address));
    }

    /**
     * 全角转半角，同 RegexUtils.ToDBC
     */
    public static String ToDBC(String input) {
        return RegexUtils.ToDBC(input);
    }
}
