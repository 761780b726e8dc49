/*
 * Stand-in for the TakePhoto entry (photo-picking library, not served). There is no camera or
 * gallery here: each take call reports back to the listener on the main thread, a capture with
 * takeFail and a gallery pick with takeCancel. No picture is made up.
 */
package com.jph.takephoto.app;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.util.ArrayList;

public class TakePhoto {
    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    private final TakeResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TakePhoto(TakeResultListener listener) {
        this.listener = listener;
    }

    public void onPickFromCapture(final Uri outPutUri) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<TImage> none = new ArrayList<>();
                listener.takeFail(new TResult(none), "无法使用相机拍照");
            }
        });
    }

    public void onPickFromGallery() {
        cancel();
    }

    public void onPickMultiple(int limit) {
        cancel();
    }

    private void cancel() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.takeCancel();
            }
        });
    }
}
