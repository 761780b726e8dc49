/*
 * A full-screen view that shows a photo rotated to portrait and scaled to the screen, under a
 * translucent dark layer that the user's finger strokes erase. Every touch position is recorded as
 * an X/Y string map, and crop passes all recorded points with the background bitmap to
 * InvoiceUtils.returnPoint to cut out the selected region. Only the four-argument constructor sets
 * up the bitmaps, paint and point list that onDraw, onTouchEvent and crop use.
 */
package com.obdevo.chailv.main.workbox.verification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obdevo.chailv.main.workbox.verification.utils.InvoiceUtils;
import com.obdevo.chailv.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OCRView extends ImageView{
	private Canvas mCanvas = null;
	private Path mPath = null;
	private Paint mPaint = null;
	private Bitmap bitmap = null;
	private int x = 0;
	private int y = 0;
	private int mWidth;
	private int mHeight;
	private int screenHeight;
	private int screenWidth;
	private float mAngle;
	private String filePath;
	private Matrix matrix;
	private Bitmap ocrViewBackGround;
	private List<Map<String,String>> list;
	
	public OCRView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public OCRView(Context context) {
		super(context);
	}
	
	public OCRView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}
	
	public OCRView(Context context,int w,int h,String filePhoto){
		super(context);
		this.screenHeight = h;
		this.screenWidth = w;
		filePath = filePhoto;
		init();
	}
	
	/**
	 * Tracing a 4000×3000 photo on a 1080×1920 screen: the translate and 90° rotation about (0,
	 * 3000) map (0,0) to (3000,0) and (4000,0) to (3000,4000), giving a 3000-wide by 4000-tall
	 * image. Scaling by 1080/3000 and 1920/4000 then gives exactly 1080×1920.
	 */
	private void init(){
		// rotate the photo by 90 degrees and scale it to fill the screen
		Bitmap photo = FileUtils.getImage(filePath);
		matrix = new Matrix();
		matrix.postRotate(90f,0f,photo.getHeight());
		matrix.preTranslate(-photo.getHeight(),0);
		matrix.postScale((float)screenWidth/photo.getHeight(),(float)screenHeight/photo.getWidth());
		ocrViewBackGround = Bitmap.createBitmap(FileUtils.getImage(filePath),
				0,0,photo.getWidth(),photo.getHeight(),matrix,true);
		list = new ArrayList<Map<String,String>>();
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(10f);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		// DST_IN with an alpha of 0 multiplies the overlay's alpha by zero wherever the stroke
		// lands, so drawing the path clears the overlay and reveals the photo under it.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAlpha(0);
		bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(bitmap);
		// The overlay starts as black at alpha 80 out of 255, which dims the whole photo until it
		// is erased.
		mCanvas.drawARGB(80, 0, 0, 0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Always reports the screen size passed in, whatever the layout asks for.
		setMeasuredDimension(screenWidth, screenHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(ocrViewBackGround, 0, 0, null);
		canvas.drawBitmap(bitmap, 0, 0, null);
		mCanvas.drawPath(mPath, mPaint);
	}
	
	public Bitmap crop(){
		Bitmap bitmap = null;
		if(ocrViewBackGround != null){
		   bitmap = InvoiceUtils.returnPoint(list, ocrViewBackGround);
		}
	    return bitmap;
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Every event, including down and up, is appended and the list is never cleared here, so
		// crop receives the points of all strokes made since construction.
		Map<String,String> map  = new HashMap<String,String>();
		int action = event.getAction();
		int ex = (int) event.getX();
		int ey = (int) event.getY();
		map.put("X",String.valueOf(ex));
		map.put("Y", String.valueOf(ey));
		list.add(map);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			x = ex;
			y = ey;
			mPath.moveTo(ex, ey);
			break;
		case MotionEvent.ACTION_MOVE:
			// Uses the previous touch point as the curve's control point, extending the path
			// started on ACTION_DOWN.
			mPath.quadTo(x, y, ex, ey);
			x = ex;
			y = ey;
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only the path is reset; areas of the overlay that were already erased stay clear.
			mPath.reset();
			break;
		}
		return true;
	}
}
