/*
 * Parses two yyyy-MM-dd strings and reports whether the first date falls on or before the second;
 * if either string cannot be parsed, it prints a message and returns false.
 */
package com.briritra.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CompareDate {
	public  static boolean compare_date(String DATE1, String DATE2) {
		
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        boolean flag = true;
        try {
            //将字符串转成时间
            c1.setTime(df.parse(DATE1));
            c2.setTime(df.parse(DATE2));
        } catch (ParseException e) {
            System.err.println("格式不正确");
            return false;
        }
        // compareTo is positive only when the first date is later, and only that case sets the
        // flag to false, so equal or earlier dates return true.
        int result = c1.compareTo(c2);
        // 只有前一个时间晚于后一个时间时返回false
        if (result != 0 && result >= 0) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

}
