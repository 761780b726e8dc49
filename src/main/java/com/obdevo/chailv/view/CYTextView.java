/*
 * Pre-wraps a TextView's text character by character so each line fits the content width, writing
 * explicit newlines into the text itself. onMeasure runs the split only when both measure specs
 * are EXACTLY and the view already has a nonzero size, because the available width is read from
 * getWidth(). The wrapped text replaces the original through setText before the normal measure
 * runs. setAutoSplitEnabled can switch the splitting off.
 */
package com.obdevo.chailv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CYTextView extends TextView{

    private boolean mEnabled = true;
    
    public CYTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CYTextView(Context context) {
        super(context);
    }

    /**
     * Returns the text with a newline inserted before any character that would push a line past
     * the content width. Example: a width of 200 with padding 10 on each side gives 180, so a
     * source line measuring 150 is copied whole and one measuring 300 is split character by
     * character.
     */
    private String autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString();
        final Paint tvPaint = tv.getPaint();
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();

        // Carriage returns are dropped so that only \n separates lines. split discards trailing
        // empty pieces, and the trim after the loop accounts for the newline appended to each
        // piece.
        final String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        final StringBuilder sbNewText = new StringBuilder();
        for (final String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                sbNewText.append(rawTextLine);
            } else {
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    final char ch = rawTextLine.charAt(cnt);
                    final float chWidth = tvPaint.measureText(String.valueOf(ch));
                    // Without the lineWidth == 0 test, a character wider than the content width
                    // would be stepped back and retried endlessly.
                    if (lineWidth == 0 || lineWidth + chWidth <= tvWidth) {
                        lineWidth += chWidth;
                        sbNewText.append(ch);
                    } else {
                        // wrap and measure the same character again on the new line
                        sbNewText.append("\n");
                        // Stepping back makes the loop measure this character again from zero on
                        // the new line. A character on an empty line is always kept, even if it is
                        // wider than the content width.
                        cnt--;
                        lineWidth = 0;
                    }
                }
            }
            sbNewText.append("\n");
        }

        // The last appended newline is removed unless the raw text itself ended with one. Empty
        // text becomes a lone newline in the loop and is trimmed back to empty here.
        if (!rawText.endsWith("\n")) sbNewText.deleteCharAt(sbNewText.length() - 1);

        return sbNewText.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // Requiring EXACTLY in both directions and a nonzero current size means the splitting
        // width is already known. On the first pass getWidth() is still 0, so nothing is split.
        if (specModeWidth == MeasureSpec.EXACTLY && specModeHeight == MeasureSpec.EXACTLY && getWidth() > 0 && getHeight() > 0) {
            if (mEnabled) {
                final String autoSplitText = autoSplitText(this);
                // An empty result, which comes from empty text, is not set, and the view is left
                // unchanged.
                if (!TextUtils.isEmpty(autoSplitText)){
                    setText(autoSplitText);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoSplitEnabled(boolean enabled){
        mEnabled = enabled;
    }
}
