/*
 * Provides screen-size lookups and dp/px conversions, plus three helpers that put a user avatar
 * into an ImageView. Each avatar helper takes the same path. If external storage is not mounted or
 * the image name is empty, it shows the nav_head drawable at once. Otherwise it loads the file
 * from an app folder on external storage, or, if that file is absent, builds a download URL from
 * the name and the user id. Loading goes through the caller's BitmapUtils, and only showHeadImage
 * stores the last source in the view's tag to skip repeat loads.
 */
package com.obdevo.chailv.utils.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.user.User;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;

public class DisplayUtils {
    /**
     * 获取屏幕的宽度
     *
     * @param mActivity
     * @return 屏幕宽度像素
     */
    public static int getDisplayWidth(Activity mActivity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display of the activity's window manager into a fresh DisplayMetrics;
        // the result is in pixels, not dp.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕的高度
     *
     * @param mActivity
     * @return 屏幕高度像素
     */
    public static int getDisplayRealHeight(Activity mActivity) {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: at
        // density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so 5 px, where plain truncation of 4.5 would
        // give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 45 px at density 3.0 gives 15 + 0.5 = 15.5,
        // cast to 15 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    //显示头像
    public static void showHeadImage(User userInfo, BitmapUtils bitmapUtils,ImageView iv_main_head,Context context) {
        // Both cases show the bundled default avatar and return, so the code below can rely on a
        // non-empty image name and a mounted storage root.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || TextUtils.isEmpty(userInfo.getUserHeadImageURL())) {
            iv_main_head.setImageResource(R.drawable.nav_head);
            return;
        }

        //获取本地图片的路径，如果本地不存在，就获取网络上的图片
        String localUrl = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Chailv" + File.separator + userInfo.getUserHeadImageURL();
        File headFile = new File(localUrl);
        String user_filename = "https://api.expense-sync.example/imageAgent/appImage.do?img=";
        if (headFile.exists()) { //如果本地存在头像图片
            // The tag holds the last source loaded into this view, so a repeated call for the same
            // file does nothing; a switch between local path and download URL changes the tag and
            // loads again.
            if (!localUrl.equals(iv_main_head.getTag())) {
                // Placeholders are set on the passed BitmapUtils before display, so a slow or
                // failed load still shows the default avatar.
                bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(
                        R.drawable.nav_head));
                bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(
                        R.drawable.nav_head));
                bitmapUtils.display(iv_main_head, localUrl);
                iv_main_head.setTag(localUrl);
            }
        } else {
            if (userInfo.getUserHeadImageURL().contains("/")) {
                user_filename += userInfo.getUserHeadImageURL();
            } else {
                // A name without a slash becomes a server file name built from the user id twice:
                // id 42 with name a.jpg appends clvImage_42_42_a.jpg to the base URL; a name with
                // a slash is appended unchanged.
                user_filename += "clvImage_" + userInfo.getUserId() + "_" + userInfo.getUserId()
                        + "_" + userInfo.getUserHeadImageURL();
            }
            if (!user_filename.equals(iv_main_head.getTag())) {
                bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(
                        R.drawable.nav_head));
                bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(
                        R.drawable.nav_head));
                bitmapUtils.display(iv_main_head, user_filename);
                iv_main_head.setTag(user_filename);
            }
        }
    }

    //显示头像
    public static void showPlanHeadImage(ApplyInfo user, BitmapUtils bitmapUtils,ImageView iv_main_head,
                                         Context context,String headUrl) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || TextUtils.isEmpty(headUrl)) {
            iv_main_head.setImageResource(R.drawable.nav_head);
            return;
        }
        //获取本地图片的路径，如果本地不存在，就获取网络上的图片
        String localUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + headUrl;
        File headFile = new File(localUrl);
        if (headFile.exists()) { //如果本地存在头像图片
            // No placeholders are set in this branch, so whatever defaults the passed BitmapUtils
            // already carries apply; with no tag check, every call loads again.
            bitmapUtils.display(iv_main_head, localUrl);
        } else {
            String user_filename = "https://api.expense-sync.example/imageAgent/appImage.do?img=";
            if (headUrl.contains("/")) {
                user_filename += headUrl;
            } else {
                // Only the user id of the ApplyInfo is used here; the image name comes from
                // headUrl.
                user_filename += "clvImage_" + user.getUserId() + "_" + user.getUserId()
                        + "_" + headUrl;
            }
            bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(
                    R.drawable.nav_head));
            bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(
                    R.drawable.nav_head));
            bitmapUtils.display(iv_main_head, user_filename);
        }
    }

    //展示头像
    public static void displayImage(String headUrl, String userId, BitmapUtils bitmapUtils, ImageView displayView,
                                    Context context) {
        // Same flow as showPlanHeadImage, with the user id passed as a plain string.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || TextUtils.isEmpty(headUrl)) {
            displayView.setImageResource(R.drawable.nav_head);
            return;
        }
        //获取本地图片的路径，如果本地不存在，就获取网络上的图片
        String localUrl = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Chailv" + File.separator + headUrl;
        File headFile = new File(localUrl);
        if (headFile.exists()) { //如果本地存在头像图片
            bitmapUtils.display(displayView, localUrl);
        } else {
            String user_filename = "https://api.expense-sync.example/imageAgent/appImage.do?img=";
            if (headUrl.contains("/")) {
                user_filename += headUrl;
            } else {
                user_filename += "clvImage_" + userId + "_" + userId
                        + "_" + headUrl;
            }
            bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(
                    R.drawable.nav_head));
            bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(
                    R.drawable.nav_head));
            bitmapUtils.display(displayView, user_filename);
        }
    }
}
