/*
 * File helpers for the app. Pictures are written as JPEGs into a Chailv folder on external
 * storage, and temporary files go into its cache subfolder; both folders are created on demand,
 * and null means creation failed. Downloaded city data goes to the app's private files directory,
 * and installers go to the public Downloads folder. Each method closes the streams it uses through
 * the private close helper. The saveFile variants pass IOExceptions to the caller, while the other
 * methods log them and return null or an empty string.
 */
package com.obdevo.chailv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.obdevo.chailv.base.CustomApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具类。
 * 图片保存在 SD 卡的 Chailv 目录（页面按文件名从这里读取），拍照等临时文件在 Chailv/cache。
 */
public class FileUtils {

    // 图片最长边的像素上限
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * SD 卡上的 Chailv 目录，无法创建时返回 null
     */
    private static File getAppDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Chailv");
        // mkdirs() returning false with no existing folder means the directory cannot be used, and
        // every caller treats the null result as failure.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * 缓存目录 Chailv/cache，无法创建时返回 null
     */
    public static File getCacheFile() {
        File appDir = getAppDir();
        if (appDir == null) {
            return null;
        }
        File dir = new File(appDir, "cache");
        // The cache folder depends on the app folder, so a failure at either level yields null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * 缓存目录下的 name.jpg
     */
    public static File getCacheFile(String name) {
        // Convenience overload that defaults the extension to jpg, for example "photo" gives
        // Chailv/cache/photo.jpg.
        return getCacheFile(name, "jpg");
    }

    /**
     * 缓存目录下的 name.suffix，没有缓存目录时返回 null
     */
    public static File getCacheFile(String name, String suffix) {
        File dir = getCacheFile();
        if (dir == null) {
            return null;
        }
        return new File(dir, name + "." + suffix);
    }

    /**
     * 按路径读取图片，最长边缩小到 MAX_IMAGE_SIDE 以内；读取失败返回 null
     */
    public static Bitmap getImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image dimensions and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles until the longest side fits. For example, 4000x3000 tries 4000/1
        // and 4000/2=2000, both above 1280, then stops at 4000/4=1000, so it decodes at about
        // 1000x750. If the file is unreadable, outWidth is -1, the loop does not run, and the
        // second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 JPEG 保存到 Chailv 目录，文件名为当前时间；失败返回 null
     */
    public static File saveBitmapToSD(Bitmap bitmap) {
        File dir = getAppDir();
        if (bitmap == null || dir == null) {
            return null;
        }
        // The name is the current time in milliseconds, for example 1493690000000.jpg.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 80; the data is flushed before the File is returned, and the stream
            // is closed in finally on every path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(out);
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false both when the file is absent and when deletion fails.
        return file.exists() && file.delete();
    }

    /**
     * 读取 assets 下的文本文件，失败返回空串
     */
    public static String readAssetsFile(Context context, String fileName) {
        try {
            // Assets are read as UTF-8, and convertToString closes the asset stream.
            return convertToString(context.getAssets().open(fileName), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 按编码读完并关闭输入流，失败返回空串
     */
    public static String convertToString(InputStream inputStream, String charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read() returns -1 at end of stream.
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // An unsupported charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also yields "".
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The input stream is closed on success and failure alike, so callers must not reuse
            // it.
            close(inputStream);
        }
    }

    /**
     * 将输入流写入文件
     */
    public static void saveFile(InputStream inputStream, File file) throws IOException {
        // Written without a buffer, so every chunk read so far is already in the file when the
        // download progress reports completion.
        OutputStream out = new FileOutputStream(file);
        // A failed read or write propagates as IOException after both streams are closed, and
        // whatever bytes were already written stay in the file.
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closing the output stream first ensures the file is finished before the source
            // stream is released.
            close(out);
            close(inputStream);
        }
    }

    /**
     * 保存下载的城市数据到应用 files 目录，文件名为其 sha256
     */
    public static void saveLocFile(InputStream inputStream, String name) throws IOException {
        // Requires CustomApplication.instance to be initialised; the file lands directly in the
        // app's private files directory under the given name.
        saveFile(inputStream, new File(CustomApplication.instance.getFilesDir(), name));
    }

    /**
     * 保存下载的安装包到下载目录的 latest.apk（即 UpdateActivity.DEFAULT_APK_LOCATION）
     */
    public static void saveApk(InputStream inputStream) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            // The mkdirs() result is not checked; if the folder still does not exist, opening the
            // output stream throws FileNotFoundException, which the caller receives.
            dir.mkdirs();
        }
        // FileOutputStream truncates any existing latest.apk, so each download replaces the
        // previous one.
        saveFile(inputStream, new File(dir, "latest.apk"));
    }

    /**
     * Null is ignored, and failures while closing are swallowed so they do not hide an earlier
     * exception or the method's result.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
