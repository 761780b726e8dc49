/*
 * Draws text either as a normal TextView or, when wrapping is enabled through setText(String,
 * boolean), by laying it out itself as justified lines inside the padded width. onDraw splits the
 * text at newlines, calls createWrappedLine to take as many break-iterator segments as fit,
 * spreads the leftover width across the gaps, and repeats on the rest of the block until the text
 * or maxLines runs out. The working fields are shared between onDraw and createWrappedLine, so the
 * latter relies on onDraw having created boundary and lineAsWords. An optional ARGB_4444 bitmap
 * cache holds the drawn result until the text or size changes.
 */
package com.obdevo.chailv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.BreakIterator;
import java.util.Iterator;
import java.util.Vector;

/**
 * A TextView that can wrap its text word by word and align it
 * left or right inside its padded rectangular region.
 */
public class RectTextView extends AppCompatTextView {

    int left, right, top, bottom;
    private String[] blocks;
    private float spaceOffset = 0.0f;
    private float horizontalOffset = 0.0f;
    private float verticalOffset = 0.0f;
    private float horizontalFontOffset = 0.0f;
    private float dirtyRegionWidth = 0.0f;
    /**
     * Configured from the current text color, typeface, size and alignment on each wrapped draw.
     */
    private Paint paint = new Paint();
    private Paint.Align _align = Paint.Align.LEFT;
    private Bitmap cache;
    private boolean cacheEnabled;
    /**
     * Created anew on every wrapped onDraw and reused by createWrappedLine.
     */
    private BreakIterator boundary;
    private Vector<String> lineAsWords;
    private float strecthOffset;
    private float wrappedEdgeSpace;
    private String wrappedLine;
    private Object[] wrappedObj;
    private String block;

    private boolean wrapEnabled;

    /**
     * Defualt constructors mirror TextView
     */

    public RectTextView(Context c, AttributeSet attr, int i) {
        super(c, attr, i);
        wrapEnabled = false;
        cache = null;
        cacheEnabled = false;
        bottom = 0;
        // Horizontal padding of 10 is set in every constructor, replacing any padding applied from
        // XML attributes.
        setPadding(10, 0, 10, 0);

    }

    public RectTextView(Context c, AttributeSet attr) {
        super(c, attr);
        wrapEnabled = false;
        cache = null;
        cacheEnabled = false;
        bottom = 0;
        setPadding(10, 0, 10, 0);
    }

    public RectTextView(Context c) {
        super(c);
        wrapEnabled = false;
        cache = null;
        cacheEnabled = false;
        bottom = 0;
        setPadding(10, 0, 10, 0);
    }

    /**
     * Returns {prefix, leftover}: the longest run of segments from line that fits width, with the
     * width left over plus spaceOffset, or Float.MIN_VALUE when the whole line fits. Example with
     * width 100, segments of 30, 40 and 50 and a space of 5: after 30 and 40 the remainder is 30,
     * the third drives it to -20, so the first two are returned with -20 + 50 + 5 = 35.
     */
    public Object[] createWrappedLine(String line, Paint p, float spaceOffset,
                                      float width) {

        lineAsWords.clear();
        float wraplength = width;
        boundary.setText(line);
        int start = boundary.first();
        for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary
                .next()) {
            lineAsWords.add(line.substring(start, end));
        }
        String wrappedLine = "";
        Iterator<String> itr = lineAsWords.iterator();
        while (itr.hasNext()) {
            String nextword = itr.next();
            float wordwidth = p.measureText(nextword);
            wraplength -= wordwidth;
            // The first segment is always taken even if it is wider than width, so the returned
            // line is never empty.
            if (wraplength <= 0 && wrappedLine.length() > 0) {
                return (new Object[]{wrappedLine, wraplength + wordwidth
                        + spaceOffset});
            } else {
                wrappedLine = wrappedLine + nextword;
            }
        }
        // Float.MIN_VALUE marks a line that needs no stretching; a single segment wider than width
        // falls to the else branch with a negative remainder.
        if (p.measureText(line) <= width) {
            return (new Object[]{line, Float.MIN_VALUE});
        } else {
            return (new Object[]{wrappedLine, wraplength});
        }

    }

    /**
     * When wrapping is enabled, draws the text line by line with the words
     * stretched to the available width, optionally through a cached bitmap.
     * Otherwise the plain TextView drawing is used.
     */

    @SuppressLint({"NewApi", "DrawAllocation"})
    @Override
    protected void onDraw(Canvas canvas) {

        if (!wrapEnabled) {
            super.onDraw(canvas);
        } else {
            Canvas mc = canvas;
            // Once the cache exists it is drawn as is until the text or the view size changes.
            if (cacheEnabled && (cache != null)) {
                canvas.drawBitmap(cache, 0, 0, paint);
                return;
            }

            // The bitmap matches the current view size, which is why onSizeChanged drops it.
            if (cacheEnabled && (cache == null))
                cache = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.ARGB_4444);

            if (cacheEnabled) {
                // Drawing goes into the bitmap first and is copied to the screen after the loop.
                mc = new Canvas(cache);
            }
            paint.setColor(getCurrentTextColor());
            paint.setTypeface(getTypeface());
            paint.setTextSize(getTextSize());
            paint.setTextAlign(_align);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);

            // Lines are wrapped to the inner width between the left and right padding.
            dirtyRegionWidth = getWidth() - getPaddingLeft()
                    - getPaddingRight();
            int lineCount = 1;
            int maxLines = Integer.MAX_VALUE;//default value of TextView.getMaxLines()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                maxLines = getMaxLines();//method included in TextView since api v16
            }
            // The lookaround split keeps each newline as its own element, e.g. "a\nb" gives "a",
            // "\n", "b".
            blocks = getText().toString().split("((?<=\n)|(?=\n))");
            // The first baseline sits one line height down; each further line adds the same step.
            verticalOffset = horizontalFontOffset = getLineHeight() - 0.5f;
            spaceOffset = paint.measureText(" ");
            boundary = BreakIterator.getLineInstance();
            lineAsWords = new Vector<String>();

            // Stops once lineCount passes maxLines; i is stepped back below so the same block is
            // rerun on its unwrapped rest.
            for (int i = 0; i < blocks.length && lineCount <= maxLines; ++i) {
                block = blocks[i];
                horizontalOffset = 0.0f;
                if (block.length() == 0) {
                    continue;
                }
                // A newline element only moves the baseline down one line.
                if (block.equals("\n")) {
                    verticalOffset += horizontalFontOffset;
                } else {
                    block = block.trim();
                    if (block.length() == 0) {
                        continue;
                    }
                    wrappedObj = createWrappedLine(block, paint, spaceOffset,
                            dirtyRegionWidth);
                    wrappedLine = (String) wrappedObj[0];
                    wrappedEdgeSpace = (Float) wrappedObj[1];

                    // The returned line is split into segments again so each can be placed at its
                    // own x.
                    lineAsWords.clear();
                    boundary.setText(wrappedLine);
                    int start = boundary.first();
                    for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary
                            .next()) {
                        lineAsWords.add(wrappedLine.substring(start, end));
                    }

                    // The leftover width is shared equally among the gaps, e.g. the 35 from the
                    // createWrappedLine example over two segments gives 35 per gap; a line that
                    // fits gets no stretch.
                    strecthOffset = (wrappedEdgeSpace != Float.MIN_VALUE) ? wrappedEdgeSpace / (lineAsWords.size() - 1) : 0.0f;
                    for (int k = 0; k < lineAsWords.size(); ++k) {
                        // With right alignment the words are drawn from the right edge leftward,
                        // so they are taken from the last to the first to keep the reading order.
                        String nextword = lineAsWords.get(_align == Paint.Align.RIGHT ? lineAsWords.size() - 1 - k : k);
                        // On the last allowed line, "..." is drawn in place of the last word drawn,
                        // at the end of the line away from the aligned edge.
                        if (lineCount == maxLines && k == lineAsWords.size() - 1) {
                            mc.drawText("...", this.horizontalOffset,
                                    verticalOffset, paint);
                        } else if (k == 0) {
                            if (_align == Paint.Align.RIGHT) {
                                mc.drawText(nextword, getWidth()
                                        - getPaddingRight(), verticalOffset,
                                        paint);
                                // With right alignment, x starts at the inner right edge and moves
                                // left after each word, the last word first.
                                this.horizontalOffset += (getWidth()
                                        - getPaddingRight());
                            } else {
                                // For any alignment other than RIGHT, x starts at the left
                                // padding.
                                mc.drawText(nextword, getPaddingLeft(),
                                        verticalOffset, paint);
                                this.horizontalOffset += getPaddingLeft();
                            }
                        } else {
                            mc.drawText(nextword, this.horizontalOffset,
                                    verticalOffset, paint);
                        }
                        // Moves x past the word plus its share of the stretch, leftward for right
                        // alignment.
                        this.horizontalOffset = (_align == Paint.Align.RIGHT) ? this.horizontalOffset
                                - (paint.measureText(nextword) + strecthOffset)
                                : this.horizontalOffset
                                + (paint.measureText(nextword) + strecthOffset);
                    }
                    lineCount++;
                    if (blocks[i].length() > 0) {
                        // The trimmed block minus the drawn prefix becomes the next piece; when
                        // nothing is left the rerun sees an empty string and skips it.
                        blocks[i] = block.substring(wrappedLine.length());
                        // The baseline moves down only when text remains, so a following newline
                        // element supplies the step after a block's last line.
                        verticalOffset += blocks[i].length() > 0 ? horizontalFontOffset : 0f;
                        i--;
                    }
                }
            }
            if (cacheEnabled)
                canvas.drawBitmap(cache, 0, 0, paint);
        }
    }

    @Override
    public void setDrawingCacheEnabled(boolean b) {
        // Only toggles this view's own bitmap cache for the wrapped drawing; the framework
        // implementation is not called.
        cacheEnabled = b;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Dropping the cache makes the next wrapped draw lay the text out again.
        cache = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cache = null;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Stores whether onDraw wraps, then replaces the text, which also clears the cache through
     * onTextChanged.
     */
    public void setText(String txt, boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
        super.setText(txt);
    }

    /**
     * Only RIGHT changes where lines start and the order words are drawn in; other values use the
     * left-padding layout with the paint aligned as given.
     */
    public void setTextAlign(Paint.Align align) {
        _align = align;
    }

}
