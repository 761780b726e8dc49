/* Stand-in for the HighLight rectangle light shape (not served). */
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectLightShape extends zhy.com.highlight.c.a_2 {
    @Override
    protected void drawArea(Canvas canvas, RectF area, Paint paint) {
        canvas.drawRect(area, paint);
    }
}
