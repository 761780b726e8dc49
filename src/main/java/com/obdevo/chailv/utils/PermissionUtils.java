/*
 * Wraps the support-library permission checks and two non-cancelable AlertDialogs. The helpers
 * hold no state and request nothing themselves: a caller checks isGranted, may ask shouldRationale
 * whether to explain first, and starts the real request or the trip to the settings page from the
 * button listeners it passes in.
 */
package com.obdevo.chailv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限的检查与说明对话框
 */
public class PermissionUtils {

    /**
     * 是否已获得全部权限
     */
    public static boolean isGranted(Context context, String... permissions) {
        // An empty permission list counts as all granted; the first missing permission returns
        // false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有权限需要先向用户说明（之前被拒绝过）
     */
    public static boolean shouldRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            // One permission that needs an explanation is enough; the platform returns false for a
            // permission never asked and for one denied with do-not-ask-again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 说明为何需要权限；确定后由 positiveListener 发起申请
     */
    public static void showRationale(Context context, String title, String message,
                                     DialogInterface.OnClickListener negativeListener,
                                     DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("取消", negativeListener)
                .setPositiveButton("确定", positiveListener)
                .show();
    }

    /**
     * 权限被拒后引导去设置页；从设置页返回时 onActivityResult 收到 requestCode
     */
    public static void showSetting(final Activity activity, String title, String message,
                                   DialogInterface.OnClickListener negativeListener, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("取消", negativeListener)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's own details page in the system settings, addressed by a
                        // package: URI built from the activity's package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .show();
    }
}
