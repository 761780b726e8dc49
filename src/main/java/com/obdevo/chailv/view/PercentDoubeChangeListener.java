/*
 * Watches an EditText that holds a percentage. It keeps one trailing '%' on the text, turns a
 * leading '.' into "0.", and keeps the cursor before the sign. When the number is outside 0 to 40
 * or too long, it passes a message to c_2.i. Every setText call fires onTextChanged again on this
 * same watcher. The first pass adds the '%', and the second pass, now ending in '%', only adjusts
 * the cursor.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.coder.zzq.smartshow.a.c_2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PercentDoubeChangeListener implements TextWatcher {
    private EditText editText;
    private String outStr = "";
    private Context context;

    public PercentDoubeChangeListener(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Once the field holds more than three characters, an empty error is set on it before each
        // change.
        if (editText.length() > 3) {
            editText.setError("");
        }
    }

    /**
     * Counts occurrences of str2 by moving one character past each match, so overlapping matches
     * are counted; for example ("5%3%", "%") gives 2.
     */
    public int countString(String str1, String str2) {
        //count:统计出现的次数
        int counter = 0;
        if (str1.indexOf(str2) == -1) {
            return 0;
        }
        while (true) {
            if (str1.indexOf(str2) != -1) {
                //str是后面剩下的子串
                str1 = str1.substring(str1.indexOf(str2) + 1);
                counter++;
            } else {
                return counter;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //此处控制删除‘%’号后，光标的起始位置
        String outStr = s.toString().trim();
        if (!outStr.endsWith("%")) {
            //输入字符时内容
            String str;
            /*设置  “.%” 情况时候的字符处理 start*/
            if (countString(outStr, "%") > 0) {
                //前面已经有一个“%”，避免多加一个
                str = (new StringBuilder()).append(outStr).append("%").toString().replace("%", "");
            } else {
                str = (new StringBuilder()).append(outStr).append("%").toString();
            }
            // Typing only "." would give ".%", so a leading zero is added and the cursor goes
            // after the point (index 2).
            if (str.equals(".%")) {
                str = "0.%";
                editText.setText(str);
            } else {
                editText.setText(str);
            }
            /*设置  “.%” 情况时候的字符处理 end*/

            if (str.equals("%")) {
                editText.setSelection(0);
            } else if ("0.%".equals(str)) {
                editText.setSelection(2);
            } else if (str.endsWith("%")) {
                editText.setSelection(str.indexOf("%"));
            }

        } else {
            // Re-entry path, or deleting while the sign stays at the end. For example, typing "5"
            // gives "5%", which arrives here with length 2, and the cursor is set to 1, before the
            // sign.
            if (outStr.length() == 1) {
                //删除字符只剩下一个字母“%”时候
                editText.setSelection(0);
            } else if (outStr.length() == 2) {
                //删除的时候，只剩俩字符，且整体结构“0.%”,则删掉“0”，剩下“.”时候，此处会动态加上“0”，光标位于index=2位置
                if (!outStr.startsWith(".")) {
                    editText.setSelection(1);
                } else {
                    // Deleting the "0" from "0.%" leaves ".%", which is restored to "0.%".
                    outStr = "0.%";
                    editText.setText(outStr);
                    editText.setSelection(2);
                }
            } else if (outStr.length() == 3 && outStr.startsWith("0") && !outStr.contains(".")) {
                //只剩仨字符、以“0”开头且没有小数点时，在“0”后面补上小数点，光标位于index=3位置
                String subStr1 = outStr.substring(0, 2);
                String subStr = outStr.substring(2, outStr.length() - 1);
                outStr = "0." + outStr.substring(1, outStr.length());

                editText.setText(outStr);
                editText.setSelection(3);
            }
        }

        // Validation works on the text as it arrived, with every '%' removed.
        String str = s.toString().replace("%", "");
        //判断输入符合要求
        if (!TextUtils.isEmpty(str)) {
            //0~40的正则
            String regex = "^(40|[1-9]\\d|\\d)?%$\n";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);
            boolean b = matcher.find();

            if (!b) {
                if (!"".equals(str)) {
                    // Anything longer than two characters, such as "0.5" or "123", gets the
                    // message, and checking stops.
                    if (str.length() > 2) {
                        c_2.i("发票税率请输入在1-40之间的整数");
                        return;
                    }
                    if (!str.equals(".")) {
                        // Example: "45" parses to 45.0, which is over 40, so the message is shown.
                        if (Double.valueOf(str) > 40) {
                            c_2.i("发票税率请输入在1-40之间的整数");
                        }
                    }
                }
            }

        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
