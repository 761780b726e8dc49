/*
 * Shows an app-update dialog built from JSON in the "common_data" extra (name, url, description
 * and an optional forced flag). When the user accepts, it downloads the new APK into a cache file
 * and opens the system installer only if the download is signed with the same certificates as the
 * running app. onCreate calls initData before initView, because initView reads the parsed fields
 * and closes the screen when url or description is empty. Download progress is shown in one
 * notification updated from the download callback. When forced is true, the later button is
 * hidden, and neither touching outside nor the back key closes the dialog.
 */
package com.obdevo.chailv.update;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends BaseActivity {
    /**
     * These fields are filled from common_data. If parsing fails they stay null or false, and
     * initView then closes the screen.
     */
    private String url;
    private String description;
    private boolean forced;
    private String name;

    @Override
    protected void initData() {
        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("common_data"));
            name = jsonObject.getString("name");
            url = jsonObject.getString("url");
            description = jsonObject.getString("description");
            // Only forced is optional (default false). The other three keys are read with
            // getString, which throws on a missing key and leaves the later fields unset; for
            // example, a missing "url" also leaves description null, so initView finishes.
            forced = jsonObject.optBoolean("forced", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * setContentView is called here rather than in onCreate, so a bad payload finishes the
     * activity without ever inflating the layout.
     */
    @Override
    protected void initView() {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(description)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_update);
        ((TextView) findViewById(R.id.tv_update_name)).setText(getString(R.string.format_update_name, name));
        ((TextView) findViewById(R.id.tv_update_content)).setText(getString(R.string.format_update_content, description));
        findViewById(R.id.tv_update_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp gives each download a new file name. A null result takes the else
                // branch, which only shows a toast.
                final File appFile = FileUtils.getCacheFile("app-" + System.currentTimeMillis(), "apk");
                if (appFile != null) {
                    ToastUtils.showToast(UpdateActivity.this, "开始下载");
                    // An IOException while creating the empty file is only logged, and the
                    // download is still attempted.
                    if (!appFile.exists()) {
                        try {
                            appFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // One builder is shared with onLoading, so every progress update modifies the
                    // same notification content.
                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(UpdateActivity.this);
                    builder.setContentTitle("正在下载").setSmallIcon(R.drawable.ic_launcher);
                    httpUtils.download(url.trim(), appFile.getAbsolutePath(), new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // The signature check runs before the installer opens. On a mismatch
                            // or an unreadable archive, the file is deleted and a failure toast is
                            // shown.
                            if (!hasSameSignature(appFile)) {
                                appFile.delete();
                                ToastUtils.showToast(UpdateActivity.this, "下载失败");
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
                            // By the time this callback runs, the activity has usually already
                            // called finish, so the installer is started in a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            UpdateActivity.this.startActivity(intent);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ToastUtils.showToast(UpdateActivity.this, "下载失败");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // When the total size is unknown (zero or negative), the notification
                            // is not updated, which also avoids dividing by zero.
                            if (total <= 0) {
                                super.onLoading(total, current, isUploading);
                                return;
                            }
                            // Integer division truncates, so 500000 of 2000000 bytes gives 25, and
                            // 1999999 of 2000000 still gives 99. The completed branch is reached
                            // only when current equals total.
                            int progress = (int) (current * 100 / total);
                            if (progress != 100) {
                                builder.setProgress(100, progress, false);
                            } else {
                                builder.setContentTitle("下载完成");
                                builder.setProgress(0, 0, false);
                                builder.setAutoCancel(true);
                            }
                            // The fixed id 110 makes each call replace the same notification
                            // instead of adding a new one.
                            manager.notify(110, builder.build());
                            super.onLoading(total, current, isUploading);
                        }
                    });
                    // The broadcast and finish happen right after the download is queued, not
                    // after it completes; the download continues through the httpUtils callbacks.
                    Intent intent = new Intent("com.obdevo.chailv.ACTION.update_app");
                    // The l suffix makes -1 a long, so a receiver has to read it as a long extra.
                    intent.putExtra("common_data", -1l);
                    sendBroadcast(intent);
                    finish();
                } else {
                    ToastUtils.showToast(UpdateActivity.this, "找不到SD卡");
                }
            }
        });
        // Touching outside closes the dialog only when the update is not forced.
        setFinishOnTouchOutside(!forced);
        TextView tvLater = (TextView) findViewById(R.id.tv_update_later);
        if (!forced) {
            tvLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.obdevo.chailv.ACTION.update_app");
                    intent.putExtra("common_data", -1l);
                    sendBroadcast(intent);
                    finish();
                }
            });
        } else tvLater.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    /**
     * Reads the signatures of the downloaded archive and of the installed app. It returns true
     * only when both arrays are equal element by element in the same order. It returns false when
     * the archive has no readable signatures or when the app's own package is not found.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up other than back is consumed, and back is consumed too when forced; only a
        // non-forced back reaches super, which performs the usual back handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || forced) {
            return true;
        } else return super.onKeyUp(keyCode, event);
    }
}
