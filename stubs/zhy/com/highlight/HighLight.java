/*
 * Stand-in for the HighLight guide-overlay library (not served by any registry), under both the
 * names the app calls (obfuscated g/h/i/t/u/r/d/e/f/s/v/j and the plain builder names). It keeps
 * the options and the highlighted areas; once the host window has laid out it calls the layout
 * callback, where the app adds its areas and calls show(). show() puts nothing on screen; next()
 * steps through the areas and, past the last one, removes the guide, which calls the remove
 * callback.
 */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.a.a_2;

public class HighLight {
    /** one highlighted area: b is its rectangle on screen */
    public static class f_2 {
        public int a;
        public RectF b;
        public int c;
        public zhy.com.highlight.b.a_2 d;
        public zhy.com.highlight.c.a_2 e;
    }

    private final Context context;
    private final List<f_2> areas = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean next;
    private int maskColor = 0xCC000000;
    private RectF exitRect;
    private int exitLayoutId;
    private a_2.b_2 layoutCallback;
    private a_2.d_2 removeCallback;
    private a_2.a_3 clickCallback;
    private boolean showing;
    private int position = -1;

    public HighLight(Context context) {
        this.context = context;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight g(boolean autoRemove) {
        return autoRemove(autoRemove);
    }

    public HighLight enableNext() {
        this.next = true;
        return this;
    }

    public HighLight h() {
        return enableNext();
    }

    public HighLight maskColor(int color) {
        this.maskColor = color;
        return this;
    }

    public HighLight i(int color) {
        return maskColor(color);
    }

    /** the callback runs once the host has laid out, after the current message */
    public HighLight setOnLayoutCallback(a_2.b_2 callback) {
        this.layoutCallback = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (layoutCallback != null) layoutCallback.onLayoutFinished();
            }
        });
        return this;
    }

    public HighLight t(a_2.b_2 callback) {
        return setOnLayoutCallback(callback);
    }

    public HighLight setOnRemoveCallback(a_2.d_2 callback) {
        this.removeCallback = callback;
        return this;
    }

    public HighLight u(a_2.d_2 callback) {
        return setOnRemoveCallback(callback);
    }

    public HighLight setClickCallback(a_2.a_3 callback) {
        this.clickCallback = callback;
        return this;
    }

    public HighLight r(a_2.a_3 callback) {
        return setClickCallback(callback);
    }

    public HighLight addHighLight(RectF rect, int decorLayoutId, int style,
                                  zhy.com.highlight.b.a_2 pos, zhy.com.highlight.c.a_2 shape) {
        f_2 info = new f_2();
        info.a = decorLayoutId;
        info.b = new RectF(rect);
        info.c = style;
        info.d = pos;
        info.e = shape;
        areas.add(info);
        return this;
    }

    public HighLight e(RectF rect, int decorLayoutId, int style,
                       zhy.com.highlight.b.a_2 pos, zhy.com.highlight.c.a_2 shape) {
        return addHighLight(rect, decorLayoutId, style, pos, shape);
    }

    /** the area of the view as it sits on screen; a missing view adds nothing */
    public HighLight addHighLight(View view, int decorLayoutId, int style,
                                  zhy.com.highlight.b.a_2 pos, zhy.com.highlight.c.a_2 shape) {
        if (view == null) return this;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return addHighLight(new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight()), decorLayoutId, style, pos, shape);
    }

    public HighLight f(View view, int decorLayoutId, int style,
                       zhy.com.highlight.b.a_2 pos, zhy.com.highlight.c.a_2 shape) {
        return addHighLight(view, decorLayoutId, style, pos, shape);
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, int style,
                                  zhy.com.highlight.b.a_2 pos, zhy.com.highlight.c.a_2 shape) {
        View view = context instanceof Activity ? ((Activity) context).findViewById(viewId) : null;
        return addHighLight(view, decorLayoutId, style, pos, shape);
    }

    public HighLight d(int viewId, int decorLayoutId, int style,
                       zhy.com.highlight.b.a_2 pos, zhy.com.highlight.c.a_2 shape) {
        return addHighLight(viewId, decorLayoutId, style, pos, shape);
    }

    /** where the "exit" hint layout goes */
    public HighLight setExitInfo(RectF rect, int layoutId) {
        this.exitRect = rect;
        this.exitLayoutId = layoutId;
        return this;
    }

    public HighLight s(RectF rect, int layoutId) {
        return setExitInfo(rect, layoutId);
    }

    /** nothing is put on screen: the guide only starts at its first area */
    public HighLight show() {
        showing = true;
        position = 0;
        return this;
    }

    public HighLight v() {
        return show();
    }

    /** moves to the next area; past the last one the guide is removed */
    public HighLight next() {
        if (!showing) return this;
        position++;
        if (position >= areas.size()) remove();
        return this;
    }

    public HighLight j() {
        return next();
    }

    public void remove() {
        if (!showing) return;
        showing = false;
        position = -1;
        if (removeCallback != null) removeCallback.onRemove();
    }
}
