/*
 * Shows a camera's preview on this SurfaceView by following the surface's lifecycle. Creation
 * starts the preview, a size or format change stops and restarts it, and destruction stops it. The
 * Camera comes from the caller, and this view never releases it.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览:在自身的Surface上显示相机画面
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";
    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A change can arrive with no surface, which leaves nothing to draw on.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (Exception ignored) {
            // 预览尚未开始
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            camera.stopPreview();
        } catch (Exception e) {
            // 相机可能已被释放
            Log.d(TAG, "stopPreview: " + e.getMessage());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // Any failure here is only logged, so the caller is not told that the preview did not
        // start.
        try {
            // 竖屏显示
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "startPreview: " + e.getMessage());
        }
    }
}
