/*
 * A money input field: construction appends a DotInputFilter after the filters the base class
 * already set, and getMoney reads the trimmed text back as a double.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.obdevo.chailv.view.inputfilter.DotInputFilter;

/**
 * 金额输入框,最多两位小数
 */
public class MoneyEditText extends AppCompatEditText {

    public MoneyEditText(Context context) {
        super(context);
        init();
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoneyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Copies the current filters into an array one longer and puts DotInputFilter last, so filters
     * set earlier, such as a length limit from XML, stay in force.
     */
    private void init() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new DotInputFilter();
        setFilters(filters);
    }

    /**
     * 输入的金额,空或无法解析时为0
     */
    public double getMoney() {
        String text = getText() == null ? "" : getText().toString().trim();
        try {
            // Empty text gives 0 without parsing; text such as "abc" throws inside parseDouble and
            // also ends as 0.
            return text.length() == 0 ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
