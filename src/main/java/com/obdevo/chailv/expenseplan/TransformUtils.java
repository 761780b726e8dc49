/*
 * A static, stateless helper. orderToTravel appends to the caller's list, keeping any entries
 * already there.
 */
package com.obdevo.chailv.expenseplan;

import android.text.TextUtils;

import com.obdevo.chailv.expenseplan.entity.OrderArr;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.utils.DateTimeUtils;

import java.util.List;

/**
 * 旧版出差申请的行程明细（orderArr）转为行程（Travel）
 */
public class TransformUtils {

    private static final int TYPE_HOTEL = 16;

    /**
     * 每条 orderArr 转成一条 Travel 加入 travels。
     * 交通类的起止数据是出发地与到达地，出发时间取 accountsDate；住宿的起止数据是入住与退房的毫秒时间。
     */
    public static void orderToTravel(List<OrderArr> orderArrs, List<Travel> travels) {
        // A null source list leaves travels unchanged. A null travels with a non-empty source
        // throws at add.
        if (orderArrs == null) {
            return;
        }
        // Read once before the loop, so every Travel made in one call carries the same record
        // time.
        String recordTime = DateTimeUtils.returnFormatTime(System.currentTimeMillis());
        for (OrderArr orderArr : orderArrs) {
            Travel travel = new Travel();
            travel.setApplyId(orderArr.getApplyId());
            travel.setType(orderArr.getAccountsType());
            travel.setRemark(orderArr.getAccountRemarks());
            travel.setRecordTime(recordTime);
            // Hotel rows read both data fields as millisecond strings, each with its own fallback.
            // Example: start "12345" gives 12345, while an end of "n/a" or empty falls back to
            // accountsDate for that side only.
            if (orderArr.getAccountsType() == TYPE_HOTEL) {
                travel.setStartTime(DateTimeUtils.formatCommonDate(toMillis(orderArr.getAccountsStartData(), orderArr.getAccountsDate())));
                travel.setEndTime(DateTimeUtils.formatCommonDate(toMillis(orderArr.getAccountsEndData(), orderArr.getAccountsDate())));
            } else {
                travel.setDepart(orderArr.getAccountsStartData());
                travel.setArrive(orderArr.getAccountsEndData());
                // Transport rows get only a start time; endTime stays unset.
                travel.setStartTime(DateTimeUtils.formatCommonDate(orderArr.getAccountsDate()));
            }
            travels.add(travel);
        }
    }

    /**
     * 毫秒数字符串转 long，不是数字时用 fallback
     */
    private static long toMillis(String millis, long fallback) {
        // isDigitsOnly rejects signs and decimals, so "-5" falls back. A digit string too long for
        // a long, such as twenty nines, passes the check and makes parseLong throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(millis) && TextUtils.isDigitsOnly(millis)) {
            return Long.parseLong(millis);
        }
        return fallback;
    }
}
