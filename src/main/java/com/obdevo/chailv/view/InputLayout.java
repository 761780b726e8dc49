/*
 * A TextInputLayout that adds no behaviour of its own, only the three usual constructors, so it
 * can be built in code or inflated from layout XML.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

/**
 * 输入框外层的 TextInputLayout（表单中按需显示或隐藏的一行）
 */
public class InputLayout extends TextInputLayout {
    public InputLayout(Context context) {
        super(context);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
