/*
 * Builds a full-width popup for choosing how to get a picture: by camera, by gallery, or by
 * cancelling. It also previews an image passed in by the caller. The caller gives one click
 * listener to both picture buttons, so that listener must tell them apart by view id. Cancel
 * clicks and touches on the content view go to separate listener classes that receive this window.
 * The static getPopupView exposes the inflated view, which stays null when either of the two short
 * constructors is used.
 */
package com.briritra.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obdevo.chailv.R;

import unnamed.CancelClickListener2;
import unnamed.PopupTouchListener;

/**
 * 报销图片上传方式选择
 * 
 */
public class SelectPicPopupWindow extends PopupWindow {

    /**
     * Only the three-argument constructor assigns these; the other constructors leave them null.
     */
    private Button takePhotoButton, pickPhotoButton, cancelButton;
    /**
     * The root of the inflated layout, set as the content view and reachable through getPopupView.
     */
    private View popupView;
    
    public static View getPopupView(SelectPicPopupWindow window){
    	
    	return window.popupView;
    }
    /**
     * Creates an empty popup with no inflated view and no listeners.
     */
    public SelectPicPopupWindow(Context context) {
        super(context);
    }
    
    public SelectPicPopupWindow(Context context, AttributeSet attrs){
       super(context, attrs);
    }

    /**
     * Inflates the layout, fills the preview, wires the buttons, then sets size, focus, animation
     * and background. The window is not shown here; the caller must show it.
     */
    public  SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick,Drawable loadPic) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so its root layout parameters are not used;
        // the window size comes from setWidth and setHeight below.
        popupView = inflater.inflate(R.layout.activity_reimbursement_choose_picture, null);
        //图片显示
        ImageView picImageView= (ImageView)popupView.findViewById(R.id.addpictureRee_dialog).findViewById(R.id.addpictureRee_dialog_pic1);
        // A null drawable leaves the preview as the layout defines it.
        if(loadPic!=null){
        	// Drawables from the same resource share a constant state. If the caller passes the
        	// ic_local_see placeholder, the preview background is cleared; any other drawable is
        	// shown as the background.
        	if(!loadPic.getConstantState().equals(context.getResources().getDrawable(R.drawable.ic_local_see).getConstantState())){
        		picImageView.setBackgroundDrawable(loadPic);
        	}else{
        		picImageView.setBackgroundDrawable(null);
        	}
        	
        }
        //在照相找里
        takePhotoButton = (Button) popupView
                .findViewById(R.id.ree_takephoto);
        //在相册里
        pickPhotoButton = (Button) popupView
                .findViewById(R.id.ree_pickphoto);
        //放弃选择图片
        cancelButton = (Button) popupView
                .findViewById(R.id.ree_cancle);
        // 取消按钮
        cancelButton.setOnClickListener(new CancelClickListener2(this));
        // 设置按钮监听
        pickPhotoButton.setOnClickListener(itemsOnClick);
        
        // Both picture buttons share the caller's listener, while cancel has its own listener.
        takePhotoButton.setOnClickListener(itemsOnClick);
       
 
        // 设置view
        this.setContentView(popupView);
       
        // Full screen width, with the height taken from the inflated content.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, so the back key can close it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation_reimbursement);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // The background is black with alpha 0xb0 (176 of 255, about 69 percent opaque). A
        // non-null background also lets the popup react to outside touches on older platform
        // versions.
        this.setBackgroundDrawable(dw);
        
        // 触摸消失  
        popupView.setOnTouchListener(new PopupTouchListener(this));
    }

}
