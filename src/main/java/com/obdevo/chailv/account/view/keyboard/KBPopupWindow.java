/*
 * A pop-up calculator keypad that builds an addition and subtraction expression and shows it in a
 * TextView the caller passes in. Two buffers share the state: sb holds the number being typed and
 * sb1 the whole expression, and the digit, dot, delete and clear keys update them and copy sb1
 * into the TextView. Input that fails Utils.isDouble is undone by clicking the delete key from
 * code. The equal key evaluates sb1 with MathUtils.arithmetic, formats the result with
 * CheckUtil.returnNum and the tag, empties both buffers and closes the window. Closing the window
 * any other way while an expression is pending goes through the equal key first.
 */
package com.obdevo.chailv.account.view.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.phone.DisplayUtils;

/**
 * 计算器键盘，主要用于求和输入
 */
public class KBPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * These two keys are fields because other handlers click them from code; the rest only need a
     * listener.
     */
    private TextView tv_delete, tv_equal;
    private View mMenuView;
    /**
     * sb is the number typed since the last operator and sb1 the full expression; after keys 1, 2,
     * +, 3, sb is "3" and sb1 is "12+3".
     */
    private StringBuffer sb, sb1;
    private TextView textView1;

    /**
     * Passed unchanged to CheckUtil.returnNum when the result is formatted.
     */
    private String tag;

    public KBPopupWindow(Activity context, TextView textView1, String tag) {
        super(context);
        this.textView1 = textView1;
        this.tag = tag;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it only becomes the window's content view.
        mMenuView = inflater.inflate(R.layout.keyboard_layout, null);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight((int) (DisplayUtils.getDisplayRealHeight(context) * 0.36458));
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_InputMethod);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Both start empty, so a window that is closed without any key press leaves the TextView
        // untouched.
        sb = new StringBuffer();
        sb1 = new StringBuffer();

        // 获取按钮
        TextView tv_00 = (TextView) mMenuView.findViewById(R.id.tv_00);
        TextView tv_01 = (TextView) mMenuView.findViewById(R.id.tv_01);
        TextView tv_02 = (TextView) mMenuView.findViewById(R.id.tv_02);
        TextView tv_03 = (TextView) mMenuView.findViewById(R.id.tv_03);
        TextView tv_04 = (TextView) mMenuView.findViewById(R.id.tv_04);
        TextView tv_05 = (TextView) mMenuView.findViewById(R.id.tv_05);
        TextView tv_06 = (TextView) mMenuView.findViewById(R.id.tv_06);
        TextView tv_07 = (TextView) mMenuView.findViewById(R.id.tv_07);
        TextView tv_08 = (TextView) mMenuView.findViewById(R.id.tv_08);
        TextView tv_09 = (TextView) mMenuView.findViewById(R.id.tv_09);
        tv_delete = (TextView) mMenuView.findViewById(R.id.tv_delete);
        TextView tv_clear = (TextView) mMenuView.findViewById(R.id.tv_clear);
        TextView tv_add = (TextView) mMenuView.findViewById(R.id.tv_add);
        tv_equal = (TextView) mMenuView.findViewById(R.id.tv_equal);
        TextView tv_minus = (TextView) mMenuView.findViewById(R.id.tv_minus);
        TextView tv_dot = (TextView) mMenuView.findViewById(R.id.tv_dot);
        // Every key goes to onClick, which chooses its action by view id.
        tv_00.setOnClickListener(this);
        tv_01.setOnClickListener(this);
        tv_02.setOnClickListener(this);
        tv_03.setOnClickListener(this);
        tv_04.setOnClickListener(this);
        tv_05.setOnClickListener(this);
        tv_06.setOnClickListener(this);
        tv_07.setOnClickListener(this);
        tv_08.setOnClickListener(this);
        tv_09.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_equal.setOnClickListener(this);
        tv_minus.setOnClickListener(this);
        tv_dot.setOnClickListener(this);

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // The equal key empties sb1 before it calls dismiss(), so this is false when equal
                // closed the window and equal is not clicked twice. An outside tap or back press
                // with an expression pending evaluates it instead of dropping it.
                if (sb1.length() != 0) {
                    tv_equal.performClick();
                }
            }
        });

        // 点击键盘外部区域时消失
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of the key area, in the content view's own coordinates; touches
                // with a smaller y fall in the translucent strip above the keys.
                int height = mMenuView.findViewById(R.id.ll_keyboard_pop_layout).getTop();
                int y = (int) event.getY();
                // The window closes only when the finger lifts, not when the touch starts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for each event, so the content view consumes every touch it
                // receives, including those that do not close it.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_00:
                sb.append(0);
                sb1.append(0);
                // When Utils.isDouble rejects sb with the new digit, the delete branch removes
                // that digit again from sb and sb1 before the text is shown.
                if (!Utils.isDouble(sb)) {
                    tv_delete.performClick();
                }
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_01:
                sb.append(1);
                sb1.append(1);
                if (!Utils.isDouble(sb)) {
                    tv_delete.performClick();
                }
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_02:
                sb.append(2);
                sb1.append(2);
                if (!Utils.isDouble(sb)) {
                    tv_delete.performClick();
                }
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_03:
                sb.append(3);
                sb1.append(3);
                if (!Utils.isDouble(sb)) {
                    tv_delete.performClick();
                }
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_04:
                sb.append(4);
                sb1.append(4);
                if (!Utils.isDouble(sb)) {
                    tv_delete.performClick();
                }
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_05:
                sb.append(5);
                sb1.append(5);
                if (!Utils.isDouble(sb)) {
                    tv_delete.performClick();
                }
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_06:
                sb.append(6);
                sb1.append(6);
                if (!Utils.isDouble(sb)) {
                    tv_delete.performClick();
                }
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_07:
                sb.append(7);
                sb1.append(7);
                if (!Utils.isDouble(sb)) {
                    tv_delete.performClick();
                }
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_08:
                sb.append(8);
                sb1.append(8);
                if (!Utils.isDouble(sb)) {
                    tv_delete.performClick();
                }
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_09:
                sb.append(9);
                sb1.append(9);
                if (!Utils.isDouble(sb)) {
                    tv_delete.performClick();
                }
                textView1.setText(sb1.toString());
                break;
            // Removes the last character from both buffers, then rebuilds sb when it became empty.
            case R.id.tv_delete:
                // A single character is removed here; the next check is then false, so only one
                // character is removed. At two or more characters this step is skipped and the
                // next one removes the last.
                if (sb.length() == 1) {
                    sb.delete(0, 1);
                }
                if (sb.length() - 1 > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }

                if (sb1.length() == 1) {
                    sb1.delete(0, 1);
                }
                if (sb1.length() - 1 > 0) {
                    sb1.delete(sb1.length() - 1, sb1.length());
                }
                // When an operator was just deleted, sb is rebuilt from the text after the last
                // '+' or '-' in sb1. For sb1 "12+" becoming "12", there is no operator, so start
                // is -1 + 1 = 0 and sb becomes "12". For "12+3" becoming "12+", start is 3 and sb
                // stays empty.
                if (sb.length() == 0) {
                    String expr = sb1.toString();
                    int start = Math.max(expr.lastIndexOf('+'), expr.lastIndexOf('-')) + 1;
                    sb.append(expr.substring(start));
                }
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_clear:
                sb.setLength(0);
                sb1.setLength(0);
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_minus:
                // The operator is added only if Utils.isNumEnd accepts either buffer; otherwise
                // the key does nothing. Clearing sb makes the next digits start a new number.
                if (Utils.isNumEnd(sb) || Utils.isNumEnd(sb1)) {
                    sb1.append("-");
                    sb.setLength(0);
                    textView1.setText(sb1.toString());
                }
                break;
            case R.id.tv_add:
                if (Utils.isNumEnd(sb) || Utils.isNumEnd(sb1)) {
                    sb1.append("+");
                    sb.setLength(0);
                    textView1.setText(sb1.toString());
                }
                break;
            case R.id.tv_dot:
                // The dot goes through the same Utils.isDouble check and undo as a digit.
                sb.append(".");
                sb1.append(".");
                if (!Utils.isDouble(sb)) {
                    tv_delete.performClick();
                }
                textView1.setText(sb1.toString());
                break;
            case R.id.tv_equal:
                // The first matching branch decides the suffix appended to sb1 before evaluation.
                // If none matches, for example when sb1 is empty, the TextView keeps its current
                // text.
                if (Utils.isNumEnd(sb1)) {//当小键盘只输入加减，但是没有输入数字就直接确定时
                    sb1.append("+0");
                    textView1.setText(CheckUtil.returnNum(tag, MathUtils.arithmetic(sb1.toString())));
                } else if (sb1.length() > 0 && !Utils.isDotEnd(sb1)) {//当输入（数字+符号+末尾不是小数点）时
                    sb1.append("0");
                    textView1.setText(CheckUtil.returnNum(tag, MathUtils.arithmetic(sb1.toString())));
                } else if (sb1.length() > 0 && Utils.isDotEnd(sb)) {//当输入（数字+符号+末尾是'.'）时
                    sb1.append("0+0");
                    textView1.setText(CheckUtil.returnNum(tag, MathUtils.arithmetic(sb1.toString())));
                }
                // Both buffers are emptied before dismiss() so the dismiss listener finds sb1
                // empty and does not click this key again.
                sb.setLength(0);
                sb1.setLength(0);
                dismiss();
                break;
        }
    }
}
