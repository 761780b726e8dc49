/*
 * A description text with an arrow that collapses it to three lines and expands it again each time
 * the arrow is tapped. setDesc and onClick clear flag and request a layout. The next onLayout
 * checks the line count once: it hides the arrow for short text, or posts InnerRunnable for long
 * text. InnerRunnable switches mState between spread and shrunk, sets the TextView's max lines and
 * turns the arrow by 180 degrees, keeping the end angle.
 */
package com.obdevo.chailv.company;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;

public class ZoomTextView extends LinearLayout implements View.OnClickListener {

	private static final int DEFAULT_MAX_LINE_COUNT = 3;
	
	private TextView desc;
	private ImageView iv;
	/**
	 * When false, the next onLayout re-checks the line count. onLayout sets it to true, so later
	 * layouts, including the ones that the max-lines change triggers, do not toggle again.
	 */
	private boolean flag;
	/**
	 * mState holds one of these three values: NONE for text that fits, SHRINKUP while collapsed,
	 * and SPREAD while expanded and due to collapse on the next toggle.
	 */
	private static final int COLLAPSIBLE_STATE_NONE = 0;  
	private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
	private static final int COLLAPSIBLE_STATE_SPREAD = 2;
	
	
	public ZoomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.zoom_textview, this);
		iv = (ImageView) view.findViewById(R.id.iv_company_jiantou);
		iv.setOnClickListener(this);
		desc = (TextView) view.findViewById(R.id.tv_company_content);  
		view.setPadding(0, -1, 0, 0);
	}
	
	public ZoomTextView(Context context) {
		this(context, null);
	}
	
	public final void setDesc(CharSequence str, TextView.BufferType type) {
		desc.setText(str, type); 
		flag = false;
		// Starting in the spread state makes the first run of InnerRunnable collapse a long text
		// to three lines.
		mState = COLLAPSIBLE_STATE_SPREAD;
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_company_jiantou:
			// Clearing flag makes the next onLayout run its check again, and that check is what
			// posts InnerRunnable to toggle.
			flag = false;
			requestLayout();			
			break;

		default:
			break;
		}
	}
	
	/**
	 * This starts at 0, so the first collapse turns the arrow from 180 to 360. After that, 3 marks
	 * the collapsed state and Integer.MAX_VALUE the expanded one.
	 */
	private int currentLines;//记录当前行数    
	private int mState;  
    
    @SuppressLint("DrawAllocation")  
    @Override  
    protected void onLayout(boolean changed, int l, int t, int r, int b) {  		
        super.onLayout(changed, l, t, r, b);  
        if(flag == false){  
            flag = true;  
            //如果当前行小于等于指定行  
            if (desc.getLineCount() <= DEFAULT_MAX_LINE_COUNT) {  
                mState = COLLAPSIBLE_STATE_NONE;//将当前状态设为无状态，TextView展开，ImageView隐藏  
                iv.setVisibility(View.GONE);  
                desc.setMaxLines(DEFAULT_MAX_LINE_COUNT + 1);
            } else {  
                // The toggle is posted instead of run here, because changing max lines and
                // visibility requests another layout. flag is already true, so that layout does
                // not toggle again.
                post(new InnerRunnable());  
            }  
        }        
    }  
    
    private class InnerRunnable implements Runnable {  		
        @Override  
        public void run() {  
            //如果当前状态为展开状态        
            if (mState == COLLAPSIBLE_STATE_SPREAD) {     
            	float y = 180;
            	 // The SPREAD branch starts with currentLines at 0 or Integer.MAX_VALUE, so the
            	 // arrow turns from 180 to 360. The SHRINKUP branch starts with 3, so it turns
            	 // from 0 to 180. setFillAfter keeps the end angle, so a collapsed text shows 360
            	 // and an expanded one shows 180.
            	 Animation rotate = new RotateAnimation(
            			 currentLines != DEFAULT_MAX_LINE_COUNT ? 180 : 0, currentLines != DEFAULT_MAX_LINE_COUNT ? 360 : y, 
            			 Animation.RELATIVE_TO_SELF, 0.5f,
            			 Animation.RELATIVE_TO_SELF, 0.5f);
            	 rotate.setDuration(300);
            	 rotate.setFillAfter(true);
            	 iv.startAnimation(rotate);
            	 
                currentLines = DEFAULT_MAX_LINE_COUNT;  
                desc.setMaxLines(currentLines);  
                iv.setVisibility(View.VISIBLE);
                mState = COLLAPSIBLE_STATE_SHRINKUP;  
            }     
            //如果当前状态为收缩状态  
            else if (mState == COLLAPSIBLE_STATE_SHRINKUP) { 
            	float y = 180;
	           	 Animation rotate = new RotateAnimation(
	           			currentLines != DEFAULT_MAX_LINE_COUNT ? 180 : 0,  
	           			currentLines != DEFAULT_MAX_LINE_COUNT ? 360 : y,
	           			 Animation.RELATIVE_TO_SELF, 0.5f,
	           			 Animation.RELATIVE_TO_SELF, 0.5f);
	           	 rotate.setDuration(300);
	           	 rotate.setFillAfter(true);
	           	 iv.startAnimation(rotate);
	           	
                // Integer.MAX_VALUE lifts the line limit, so the whole text is shown.
                currentLines = Integer.MAX_VALUE;  
                desc.setMaxLines(currentLines);  
                iv.setVisibility(View.VISIBLE);
                mState = COLLAPSIBLE_STATE_SPREAD;  
            }  
        }     
    }
}
