package com.obdevo.chailv.camera.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.TypedValue;
import android.view.View;

import java.util.Collections;

/**
 * 相机预览上层的对焦框: a tap asks the camera to focus and meter on the tapped area and draws a
 * square there until disDrawTouchFocusRect. The preview is shown rotated by 90 degrees (portrait),
 * so the view's x runs along the sensor's y.
 */
public class OverCameraView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int halfSize;
    private Rect touchFocusRect;
    private boolean isFoucuing;

    public OverCameraView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        halfSize = (int) (40 * density);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
    }

    public void setFoucuing(boolean foucuing) {
        isFoucuing = foucuing;
    }

    /**
     * Draws the focus square at (x, y) and starts an auto focus on that area; the callback hears
     * when it ends. Ignored while a focus is running.
     */
    public void setTouchFoucusRect(Camera camera, Camera.AutoFocusCallback autoFocusCallback, float x, float y) {
        if (isFoucuing) {
            return;
        }
        isFoucuing = true;
        touchFocusRect = new Rect((int) x - halfSize, (int) y - halfSize, (int) x + halfSize, (int) y + halfSize);
        invalidate();
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Camera areas run from -1000 to 1000 in sensor coordinates.
        Rect area = new Rect(toSensor(touchFocusRect.top, getHeight()), toSensor(getWidth() - touchFocusRect.right, getWidth()),
                toSensor(touchFocusRect.bottom, getHeight()), toSensor(getWidth() - touchFocusRect.left, getWidth()));
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.cancelAutoFocus();
            camera.setParameters(parameters);
            camera.autoFocus(autoFocusCallback);
        } catch (RuntimeException e) {
            // The camera refused the areas or the focus; the caller's timeout clears the square.
        }
    }

    private static int toSensor(int position, int length) {
        return Math.max(-1000, Math.min(1000, position * 2000 / length - 1000));
    }

    public void disDrawTouchFocusRect() {
        touchFocusRect = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touchFocusRect != null) {
            canvas.drawRect(touchFocusRect, paint);
        }
    }
}
