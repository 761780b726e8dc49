/*
 * Shows a modal loading dialog whose only content is an animated GIF from a drawable resource. The
 * constructors only record the context, image and theme. Nothing is built until the dialog's
 * onCreate runs. It then inflates dialog_progress, loads the GIF into iv_process with Glide and
 * turns off cancelling.
 */
package com.obdevo.chailv.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.obdevo.chailv.R;

public class CustomerProgressDialog extends Dialog {
    private static final String TAG = "CustomerProgressDialog";
    @StyleRes
    private int themeResId = R.style.transparent_dialog;
    private Context context;
    private int imageResId;
    private View view;

    public CustomerProgressDialog(Context context, @DrawableRes int imageResourceId) {
        super(context, R.style.transparent_dialog);
        this.context = context;
        imageResId = imageResourceId;
    }

    public CustomerProgressDialog(Context context, @DrawableRes int imageResourceId, @StyleRes int themeResId) {
        super(context, themeResId);
        imageResId = imageResourceId;
        this.themeResId = themeResId;
        this.context = context;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public void setThemeResId(int themeResId) {
        this.themeResId = themeResId;
    }

    public View getView() {
        return view;
    }

    /**
     * Any view set before the dialog is first created is replaced by the inflated layout in init.
     */
    public void setView(View view) {
        this.view = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // A null root means the layout's root view gets no parent layout params; setContentView
        // then makes it the whole dialog content.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null, false);
        setContentView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_process);

        RequestBuilder<GifDrawable> request = Glide.with(context).asGif().load(imageResId);
        // 设置gif图片加载
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.into(imageView);

        // With both turned off, neither the back key nor a touch outside closes the dialog, so the
        // caller must dismiss it in code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
