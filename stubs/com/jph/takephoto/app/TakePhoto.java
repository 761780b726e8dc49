/*
 * Stand-in for the TakePhoto entry (photo-picking library, not served). It hands over to the
 * system's camera (ACTION_IMAGE_CAPTURE into the given file) and gallery (ACTION_PICK of images)
 * from the activity or fragment that holds it, and delivers what the host answers to the listener:
 * the file the camera wrote or the pictures picked (a content URI is copied to a cache file),
 * takeCancel when the user cancels, takeFail when no picture came back.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhoto {
    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    static final int CAPTURE = 1001;
    static final int GALLERY = 1002;

    private final TakeResultListener listener;
    private Uri captureUri;

    TakePhoto(TakeResultListener listener) {
        this.listener = listener;
    }

    public void onPickFromCapture(final Uri outPutUri) {
        captureUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        start(intent, CAPTURE);
    }

    public void onPickFromGallery() {
        start(new Intent(Intent.ACTION_PICK).setType("image/*"), GALLERY);
    }

    public void onPickMultiple(int limit) {
        start(new Intent(Intent.ACTION_PICK).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1), GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        if (listener instanceof Fragment) {
            ((Fragment) listener).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) listener).startActivityForResult(intent, requestCode);
        }
    }

    private Context context() {
        return listener instanceof Fragment ? ((Fragment) listener).getActivity() : (Activity) listener;
    }

    /** The host's answer to a camera or gallery request (other request codes are not this one's). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE && requestCode != GALLERY) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        if (requestCode == CAPTURE) {
            if (captureUri != null && new File(captureUri.getPath()).exists()) {
                images.add(new TImage(captureUri.getPath(), TImage.FromType.CAMERA));
            }
        } else if (data != null) {
            ClipData clips = data.getClipData();
            if (clips != null) {
                for (int i = 0; i < clips.getItemCount(); i++) addPicked(images, clips.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                addPicked(images, data.getData());
            }
        }
        if (images.isEmpty()) {
            listener.takeFail(new TResult(images), requestCode == CAPTURE ? "没有拍到照片" : "没有选到图片");
        } else {
            listener.takeSuccess(new TResult(images));
        }
    }

    private void addPicked(ArrayList<TImage> images, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            images.add(new TImage(uri.getPath(), TImage.FromType.OTHER));
            return;
        }
        File copy = new File(context().getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + images.size() + ".jpg");
        try (InputStream in = context().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            images.add(new TImage(copy.getAbsolutePath(), TImage.FromType.OTHER));
        } catch (Exception e) {
            copy.delete();
        }
    }
}
