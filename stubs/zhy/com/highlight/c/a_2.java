/*
 * Stand-in for the HighLight library's base of the light shapes (not served): drawShape punches
 * the highlighted area out of the mask bitmap.
 */
package zhy.com.highlight.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class a_2 {
    protected void drawShape(Bitmap bitmap, HighLight.f_2 info) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawArea(new Canvas(bitmap), info.b, paint);
    }

    protected abstract void drawArea(Canvas canvas, RectF area, Paint paint);
}
