/*
 * Shows popup menus from one static PopupWindow that every show method creates on first use and
 * then reuses, setting its size, background, focus, content view and animation again before each
 * show. Most show methods dim the calling Activity window to half alpha through
 * setBackgroundAlpha, and every dismiss listener they install restores full alpha, so a show and
 * its dismiss must stay paired for the screen to return to normal. Clicks are routed to the views
 * whose ids are passed in, and some variants forward the dismiss to an OnPopMenuDisMissListener.
 * dismissPopMenu closes the window and drops the shared instance, so the next show builds a new
 * one.
 */
package com.obdevo.chailv.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obdevo.chailv.R;

public class PopMenuUtil {
    /**
     * Stays non-null after a dismiss by touch or back key; only dismissPopMenu clears it, so later
     * shows reuse the same instance and set the size each of them needs.
     */
    public static PopupWindow popMenu;

    /**
     * Callback taken by some variants; it runs inside the PopupWindow dismiss listener after the
     * alpha reset, on every dismiss, whether by outside touch, back key or dismissPopMenu.
     */
    public interface OnPopMenuDisMissListener {
        void onDisMiss();
    }

    /***
     * 窗口是否正在显示
     */
    public static boolean isShowingPopMenu(){
        // Returns false when no window has been created yet or after dismissPopMenu cleared it, so
        // it can be called before any show.
        if(popMenu!=null&&popMenu.isShowing()){
            return true;
        }
        return false;
    };
    /**
     * 关闭窗口
     */
    public static void dismissPopMenu(){
        // Dismissing first fires the installed dismiss listener, which restores the alpha;
        // clearing the field afterwards makes the next show build a new PopupWindow instead of
        // reusing this one.
        if(popMenu!=null){
            if(popMenu.isShowing()){
                popMenu.dismiss();
            }
            popMenu=null;
        }
    }

    /**
     * 设置背景的透明度
     *
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(Context context,float bgAlpha) {
        // The context must be an Activity, because any other Context fails this cast.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window alpha applies to the whole activity window: 0.5f draws it half transparent under
        // the popup, and 1.0f makes it fully opaque again.
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Inflates layoutId anew on every call, dims the activity to 0.5 and shows the menu at gravity
     * with zero offsets; each id in viewIds must exist in the inflated layout, since a null from
     * findViewById would throw on setOnClickListener.
     */
    public static void showPopMenu(final Context context, int layoutId, View parent, View.OnClickListener listener, int gravity, int... viewIds){
        // The window is created only once, so its size is set again here for a reused window.
        if(popMenu==null)
            popMenu=new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // An empty BitmapDrawable gives the window a background that draws nothing, so only the
        // inflated content is visible.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        setBackgroundAlpha(context,0.5f);
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.setContentView(view);
        popMenu.setAnimationStyle(R.style.attachment_choose_anim);
        // One listener serves all ids, so it has to tell the items apart by the id of the clicked
        // view.
        for (int viewId : viewIds) {
            view.findViewById(viewId).setOnClickListener(listener);
        }
        popMenu.showAtLocation(parent, gravity, 0, 0);
        // This replaces whatever dismiss listener an earlier show left on the shared window, so
        // the alpha is restored through this call's context.
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(context,1.0f);
            }
        });
    }
    /**根据屏幕尺寸显示菜单
     * @param layoutId
     * @param parent
     * @param listener
     * @param gravity  PopUpWindow gravity
     * @param viewIds
     */
    public static void showPopMenuFull(final Context context, int layoutId, final View parent, View.OnClickListener listener, final OnPopMenuDisMissListener onPopMenuDisMissListener, int gravity, int... viewIds){
        // The window fills the screen, also when an earlier call already created it.
        if (popMenu==null)
            popMenu=new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        popMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popMenu.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popMenu.setBackgroundDrawable(dw);
        popMenu.setContentView(view);
        popMenu.setAnimationStyle(R.style.attachment_choose_anim);
        // The content root also gets the listener, so a tap on any part of the content that no
        // child consumes reaches it, with the root view as the argument.
        view.setOnClickListener(listener);
        for (int viewId : viewIds) {
            view.findViewById(viewId).setOnClickListener(listener);
        }
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(parent.getContext(),1.0f);
                if(onPopMenuDisMissListener !=null)
                    onPopMenuDisMissListener.onDisMiss();
            }
        });
        popMenu.showAtLocation(parent, gravity, 0, 0);
    }

    /**
     * Default placement: bottom edge, centred horizontally.
     */
    public static void showPopMenu(final Context context, int layoutId, View parent, View.OnClickListener listener, int... viewIds){
        showPopMenu(context, layoutId, parent, listener,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, viewIds);
    }
    /**以无重力方式显示菜单
     * @param layoutId
     * @param parent
     * @param listener
     * @param viewIds
     */
    public static void showPopMenuFull(final Context context, int layoutId, View parent, View.OnClickListener listener, int... viewIds){
        showPopMenu(context, layoutId, parent, listener,Gravity.NO_GRAVITY, viewIds);
    }

    /**显示菜单 根据传递的布局计算大小
     * @param layout
     * @param parent
     * @param listener
     * @param gravity
     * @param viewIds
     */
    public static void showPopMenu(final View layout, final View parent, View.OnClickListener listener, int gravity, int... viewIds){
        if (popMenu==null)
            popMenu=new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(parent.getContext(),0.5f);
        // A fully transparent colour, so the window draws nothing behind the layout and the
        // dimming comes only from the activity alpha.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popMenu.setBackgroundDrawable(dw);
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.setContentView(layout);
        popMenu.setAnimationStyle(R.style.attachment_choose_anim);
        if (listener!=null){
            for (int viewId : viewIds) {
                layout.findViewById(viewId).setOnClickListener(listener);
            }
        }
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(parent.getContext(),1.0f);
            }
        });
        popMenu.showAtLocation(parent, gravity, 0, 0);
    }

    /**显示菜单 根据传递的布局计算大小,同时设置解除监听
     * @param layout
     * @param parent
     * @param listener
     * @param onPopMenuDisMissListener 解除监听
     * @param gravity
     * @param viewIds
     */
    public static void showPopMenu(final View layout, final View parent, View.OnClickListener listener, final OnPopMenuDisMissListener onPopMenuDisMissListener, int gravity, int... viewIds){
        if (popMenu==null)
            popMenu=new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(parent.getContext(),0.5f);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popMenu.setBackgroundDrawable(dw);
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.setContentView(layout);
        popMenu.setAnimationStyle(R.style.attachment_choose_anim);
        if (listener!=null){
            for (int viewId : viewIds) {
                layout.findViewById(viewId).setOnClickListener(listener);
            }
        }
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(parent.getContext(),1.0f);
                if(onPopMenuDisMissListener !=null)
                    onPopMenuDisMissListener.onDisMiss();
            }
        });
        popMenu.showAtLocation(parent, gravity, 0, 0);
    }
    /**显示菜单 根据传递的布局以及偏移量计算大小,可用于设置下拉菜单,同时设置解除监听
     * @param layout
     * @param parent
     * @param listener
     * @param onPopMenuDisMissListener 解除监听
     * @param gravity
     * @param offsetX 水平偏移
     * @param offsetY 上下偏移
     * @param viewIds
     */
    public static void showPopMenuRelative(final View layout, final View parent, View.OnClickListener listener, final OnPopMenuDisMissListener onPopMenuDisMissListener, int gravity, int offsetX, int offsetY,int... viewIds){
        if (popMenu==null)
            popMenu=new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(parent.getContext(),0.5f);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popMenu.setBackgroundDrawable(dw);
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.setContentView(layout);
        popMenu.setAnimationStyle(R.style.attachment_choose_anim);
        if (listener!=null){
            for (int viewId : viewIds) {
                layout.findViewById(viewId).setOnClickListener(listener);
            }
        }
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(parent.getContext(),1.0f);
                if(onPopMenuDisMissListener !=null)
                    onPopMenuDisMissListener.onDisMiss();
            }
        });
        popMenu.showAtLocation(parent, gravity, offsetX, offsetY);
    }
}
