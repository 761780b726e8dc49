/*
 * Draws a vertical column of index labels with equal row heights and maps each touch's y position
 * to a row. When the row under the finger changes, it notifies the listener and shows the label in
 * the optional TextView. Lifting or cancelling hides it. The labels default to A–Z plus "#" and
 * can be replaced with setDataList.
 */
package com.obdevo.chailv.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 城市列表右侧的字母索引条:按住滑动时回调当前字母,并在textView中显示
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * 27 labels, used until setDataList replaces them.
     */
    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the highlighted label; -1 when no finger is down.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (String letter : DEFAULT_LETTERS) {
            letters.add(letter);
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 显示按下字母的TextView
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置索引字母;元素可以是字母,也可以是字母的集合
     */
    public void setDataList(List dataList) {
        // Flattens one level of collections, skipping nulls and repeats and keeping first-seen
        // order. For example, ["H", ["A", "B"], "A"] gives H, A, B. The highlight is reset because
        // old indices no longer apply.
        letters.clear();
        if (dataList != null) {
            for (Object item : dataList) {
                if (item instanceof Collection) {
                    for (Object letter : (Collection) item) {
                        addLetter(letter);
                    }
                } else {
                    addLetter(item);
                }
            }
        }
        choose = -1;
        invalidate();
    }

    private void addLetter(Object letter) {
        // Repeats are found by toString, so "A" and the character 'A' count as the same label.
        if (letter != null && !letters.contains(letter.toString())) {
            letters.add(letter.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Example: height 540 with 27 labels gives 20 px per row. The text size is the smaller of
        // 14 and 0.6 of the width, and the baseline sits at three quarters of the row.
        float singleHeight = getHeight() / (float) letters.size();
        paint.setTextSize(Math.min(singleHeight * 0.7f, getWidth() * 0.6f));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? 0xFF3F8EF5 : Color.GRAY);
            canvas.drawText(letters.get(i), getWidth() / 2f, singleHeight * i + singleHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: y 100 on a 540 px bar with 27 labels gives 5, which is "F". Indices outside
        // 0..size-1 are filtered out below.
        int index = letters.isEmpty() ? -1 : (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel clears the highlight and hides the bubble without calling the
                // listener.
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // The listener fires only when the row changes, so sliding within one row reports
                // once.
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters.get(index));
                    }
                    if (textView != null) {
                        textView.setText(letters.get(index));
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the move and up events that follow a down coming to this
        // view.
        return true;
    }
}
