/*
 * Draws expense shares as a ring of coloured arcs, one per category, or a centred message when
 * every angle is zero. The activity passes angles in degrees through setDegree, which stores them
 * and requests a redraw. onDraw then lays the arcs end to end, each starting where the one before
 * it ended. Each of the eight category paints is a 35dp stroke in its own colour.
 */
package com.obdevo.chailv.setting.analyze;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.obdevo.chailv.R;

public class RingView extends View {
    private Context context;
    private Paint foodPaint, stayPaint, citybusPaint, busPaint, planPaint, trainPaint, carPaint, otherPaint;
    private Paint paint;
    /**
     * Sweep angles in degrees; they stay zero until setDegree is called, and onDraw treats all
     * zero as no data.
     */
    private float foodDegree, citybusDegree, planDegree, carDegree, stayDegree, busDegree, trainDegree, otherDegree;

    public RingView(Context context) {
        super(context);
    }

    public void setDegree(float foodDegree, float citybusDegree, float planDegree, float carDegree, float stayDegree, float busDegree, float trainDegree, float otherDegree) {
        this.foodDegree = foodDegree;
        this.citybusDegree = citybusDegree;
        this.planDegree = planDegree;
        this.carDegree = carDegree;
        this.stayDegree = stayDegree;
        this.busDegree = busDegree;
        this.trainDegree = trainDegree;
        this.otherDegree = otherDegree;
        // invalidate schedules a redraw so onDraw picks up the new angles.
        invalidate();
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored for loading the no-data string in onDraw; the paints are set up only in this
        // constructor.
        this.context = context;
        //餐饮
        foodPaint = new Paint();
        foodPaint.setARGB(255, 255, 202, 127);
        foodPaint.setAntiAlias(true);
        foodPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the oval's outline, so half of its width lies inside the radius
        // and half outside.
        foodPaint.setStrokeWidth(dip2px(context, 35));
        //住宿
        stayPaint = new Paint();
        stayPaint.setAntiAlias(true);
        stayPaint.setStyle(Paint.Style.STROKE);
        stayPaint.setARGB(255, 195, 115, 230);
        stayPaint.setStrokeWidth(dip2px(context, 35));
        //市内交通
        citybusPaint = new Paint();
        citybusPaint.setAntiAlias(true);
        citybusPaint.setStyle(Paint.Style.STROKE);
        citybusPaint.setARGB(255, 157, 196, 98);
        citybusPaint.setStrokeWidth(dip2px(context, 35));
        //汽车
        busPaint = new Paint();
        busPaint.setAntiAlias(true);
        busPaint.setStyle(Paint.Style.STROKE);
        busPaint.setARGB(255, 105, 190, 209);
        busPaint.setStrokeWidth(dip2px(context, 35));
        //飞机
        planPaint = new Paint();
        planPaint.setAntiAlias(true);
        planPaint.setStyle(Paint.Style.STROKE);
        planPaint.setARGB(255, 115, 176, 230);
        planPaint.setStrokeWidth(dip2px(context, 35));
        //火车
        trainPaint = new Paint();
        trainPaint.setAntiAlias(true);
        trainPaint.setStyle(Paint.Style.STROKE);
        trainPaint.setARGB(255, 255, 130, 127);
        trainPaint.setStrokeWidth(dip2px(context, 35));
        //用车
        carPaint = new Paint();
        carPaint.setAntiAlias(true);
        carPaint.setStyle(Paint.Style.STROKE);
        carPaint.setARGB(255, 255, 178, 127);
        carPaint.setStrokeWidth(dip2px(context, 35));
        //其他
        otherPaint = new Paint();
        otherPaint.setAntiAlias(true);
        otherPaint.setStyle(Paint.Style.STROKE);
        otherPaint.setARGB(255, 232, 116, 153);
        otherPaint.setStrokeWidth(dip2px(context, 35));
        //当无数据时显示文字
        paint = new Paint();
        paint.setARGB(255, 47, 61, 76);
        paint.setTextSize(dip2px(this.context, 18));
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centreX = getMeasuredWidth() / 2;
        int centreY = getMeasuredHeight() / 2;
        // Radius depends only on width; a measured width of 720 gives centreX 360 and a radius of
        // 360 / 1.2 - 60 = 240 px.
        int radius = (int) (centreX / 1.2 - 60);
        RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        // Exact comparison with zero works because the activity's empty case yields exactly 0 for
        // every angle.
        if (foodDegree == 0 && stayDegree == 0 && planDegree == 0 && trainDegree == 0 && citybusDegree == 0 && busDegree == 0 && carDegree == 0 && otherDegree == 0) {
            canvas.drawText(context.getString(R.string.analyze_no_data), centreX, centreY, paint);
        } else {
            // On an Android canvas angle 0 points to three o'clock and positive sweeps run
            // clockwise; arcs go food, stay, plan, train, city bus, bus, car, other, which is not
            // the order setDegree takes them in.
            float startAngle = 0;
            // useCenter false strokes only the arc, so the slices form a ring, not pie wedges.
            canvas.drawArc(oval, startAngle, foodDegree, false, foodPaint);
            startAngle += foodDegree;
            canvas.drawArc(oval, startAngle, stayDegree, false, stayPaint);
            startAngle += stayDegree;
            canvas.drawArc(oval, startAngle, planDegree, false, planPaint);
            startAngle += planDegree;
            canvas.drawArc(oval, startAngle, trainDegree, false, trainPaint);
            startAngle += trainDegree;
            canvas.drawArc(oval, startAngle, citybusDegree, false, citybusPaint);
            startAngle += citybusDegree;
            canvas.drawArc(oval, startAngle, busDegree, false, busPaint);
            startAngle += busDegree;
            canvas.drawArc(oval, startAngle, carDegree, false, carPaint);
            startAngle += carDegree;
            canvas.drawArc(oval, startAngle, otherDegree, false, otherPaint);
        }
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 18dp at density 1.75 is
        // 31.5, plus 0.5 gives 32.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
