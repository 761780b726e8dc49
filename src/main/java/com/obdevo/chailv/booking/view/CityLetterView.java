/*
 * Vertical letter index drawn as equal-height rows of centered letters. It starts with A to Z, and
 * setDataList can replace these with the first letters of city pinyin names. A touch maps its y
 * position to a row. Each change of row highlights it, calls the sliding listener and shows the
 * letter in the optional textView. Lifting or cancelling the touch clears the highlight and hides
 * that view.
 */
package com.obdevo.chailv.booking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.city.entity.City2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 城市列表的字母索引条:字母取自城市拼音的首字母,滑动时回调当前字母并在textView中显示
 */
public class CityLetterView extends View {

    public interface OnSlidingListener {
        void sliding(String str);
    }

    /**
     * List order is display order. setDataList keeps first-seen order and does not sort.
     */
    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSlidingListener onSlidingListener;
    private TextView textView;
    /**
     * Index of the highlighted row, or -1 when none is highlighted.
     */
    private int choose = -1;

    public CityLetterView(Context context) {
        this(context, null);
    }

    public CityLetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnSlidingListener(OnSlidingListener onSlidingListener) {
        this.onSlidingListener = onSlidingListener;
    }

    /**
     * 按城市拼音首字母生成索引
     */
    public void setDataList(List<City2> cities) {
        letters.clear();
        // Example: "beijing", "shanghai", "baoding" gives B then S. The repeated B is skipped, and
        // cities with empty pinyin add nothing.
        for (City2 city : cities) {
            String pinyin = city.getPinyinName();
            if (!TextUtils.isEmpty(pinyin)) {
                String letter = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        }
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Example: a height of 520 with 26 letters gives 20 px rows and a text size of min(14, 0.6
        // × width). The third letter's baseline then sits at 40 + 15 = 55.
        float singleHeight = getHeight() / (float) letters.size();
        paint.setTextSize(Math.min(singleHeight * 0.7f, getWidth() * 0.6f));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? 0xFF3F8EF5 : Color.GRAY);
            canvas.drawText(letters.get(i), getWidth() / 2f, singleHeight * i + singleHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with a height of 520, 26 letters and y = 130, the result is 6.5, cut to 6,
        // which is the seventh letter.
        int index = letters.isEmpty() ? -1 : (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                invalidate();
                break;
            default:
                // Only a change of row notifies, so moving within one letter does not repeat the
                // callback. Rows outside the list are ignored.
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (onSlidingListener != null) {
                        onSlidingListener.sliding(letters.get(index));
                    }
                    if (textView != null) {
                        textView.setText(letters.get(index));
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Always consuming the event keeps the move and up events of the gesture coming to this
        // view.
        return true;
    }
}
