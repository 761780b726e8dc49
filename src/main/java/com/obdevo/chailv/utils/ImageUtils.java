/*
 * Maps image Uris to filesystem paths and file paths back to MediaStore content Uris, and scales
 * bitmaps down for upload. getPath handles file Uris, three document-provider authorities and
 * plain content Uris, all of which end in a DATA column query through getDataColumn. getUri
 * searches MediaStore by path and inserts a row when no match is found.
 */
package com.obdevo.chailv.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * 相册图片的路径与 Uri 互转，以及上传前缩小图片
 */
public class ImageUtils {

    // 上传图片最长边的像素上限
    private static final int MAX_SIDE = 1280;

    /**
     * 由图片 Uri 得到文件路径，得不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document ids have the form "type:value", for example "primary:DCIM/a.jpg" or "image:42".
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume is resolved, for example "primary:DCIM/a.jpg" gives
                    // the external storage root plus "/DCIM/a.jpg"; other volumes return null.
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    // A "raw:" id already contains the full path after its four-character prefix.
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    try {
                        // Otherwise the id must be numeric and is appended to the public downloads
                        // Uri; a non-numeric id makes parseLong throw, which gives null.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    if (split.length > 1) {
                        // Only the part after the colon is used, as an _ID in the external images
                        // table, for example "image:42" looks up _ID=42.
                        return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                    }
                    return null;
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content Uris are queried directly for their DATA column.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first row is read, and an empty cursor gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 由文件路径得到媒体库中的 content Uri（不在媒体库时先登记），供裁剪等外部应用读取
     */
    public static Uri getUri(Context context, String path) {
        // The DATA comparison is exact string equality, so the path must match MediaStore's stored
        // form.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri != null ? uri : Uri.fromFile(new File(path));
    }

    /**
     * 最长边超过 MAX_SIDE 时等比缩小，否则原样返回
     */
    public static Bitmap getBitmapFormUri(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        // Bitmaps whose longest side is at most 1280 are returned as the same instance and not
        // copied.
        if (longest <= MAX_SIDE) {
            return bitmap;
        }
        // For example, 4000x3000 gives a scale of 0.32 and a result of 1280x960.
        // createScaledBitmap makes a new bitmap, and the original is not recycled here.
        float scale = (float) MAX_SIDE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }
}
