/*
 * Shows a dialog with an animated image above a text label. The constructor inflates
 * layout_loading, keeps both views and sets them as content. Later calls to setLoading change the
 * label, and calls to setLoadingImage replace the image's background.
 */
package com.obdevo.chailv.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;

public class LoadingDialog extends Dialog {

    private ImageView iv;
    private TextView tv;

    public LoadingDialog(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.layout_loading, null);
        iv = (ImageView) view.findViewById(R.id.iv_loading);
        // Starting the animation is posted to the view's queue, so it runs only after the view is
        // attached. The cast requires the layout's default background for iv_loading to be an
        // AnimationDrawable.
        iv.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) iv.getBackground()).start();
            }
        });
        tv = (TextView) view.findViewById(R.id.tv_loading);

        setContentView(view);
    }

    public void setLoading(String loading) {
        tv.setText(loading);
    }

    public void setLoadingImage(@DrawableRes int drawable) {
        iv.setBackgroundResource(drawable);
        final Drawable actionBarDrawable = iv.getBackground();
        // A background that is not an AnimationDrawable is left as a still image, with no cast and
        // no start call.
        if (actionBarDrawable instanceof AnimationDrawable) {
            iv.post(new Runnable() {
                @Override
                public void run() {
                    ((AnimationDrawable) actionBarDrawable).start();
                }
            });
        }
    }

}
