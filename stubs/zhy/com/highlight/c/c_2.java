/* Stand-in for a HighLight light shape (not served), as the app names it: a rectangle. */
package zhy.com.highlight.c;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class c_2 extends a_2 {
    @Override
    protected void drawArea(Canvas canvas, RectF area, Paint paint) {
        canvas.drawRect(area, paint);
    }
}
