/*
 * Shows an update prompt built from a JSON payload in the launching intent, then downloads the new
 * APK and hands it to the system installer. onCreate binds the views, parses the payload into
 * jsonObject and forceUpdate, fills in the title and description, and wires the two buttons. A
 * download can start from the update click, from the permission result (request code 500), from
 * the settings dialog's confirm button, or from onActivityResult (request code 501). Each of these
 * paths calls downloadStateUI before download. The progress listener calls installApk once the
 * download reports done; installApk launches the installer and finishes the activity.
 */
package com.obdevo.chailv.setting.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.FileResponseBody;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.setting.event.ForceEvent;
import com.obdevo.chailv.utils.PermissionUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class UpdateActivity extends BaseActivity {
    /**
     * installApk opens the file at this path: latest.apk in the public Downloads directory. The
     * path is computed once, when the class loads.
     */
    public static final String DEFAULT_APK_LOCATION = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "latest.apk").getAbsolutePath();
    /**
     * Both storage permissions are checked and requested together, but onRequestPermissionsResult
     * looks only at grantResults[0], which is the read permission.
     */
    private final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //    版本更新相关View
    private View layoutMessage;
    private View layoutProgress;
    private ProgressBar pb;
    /**
     * The text of this view also works as a "download in progress" flag: downloadStateUI sets it,
     * and onBackPressed blocks back while it is non-empty.
     */
    private TextView tvState;
    //    ui显示
    private View ll_update_context;
    private View tv_update_update;
    private View tv_update_cancel;
    private TextView tv_update_title;
    private TextView tv_update_content;
    //    是否强制更新
    private boolean forceUpdate = false;
    //    更新结果
    private JsonObject jsonObject;

    /**
     * The download starts here only when the permissions are already held; otherwise
     * checkPermission sends a request, and one of the permission callbacks starts the download
     * later.
     */
    private void onUpdateClick(View view) {
//        申请权限
        if (checkPermission()) {
            downloadStateUI();
            download();
        }
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Returns false after it has already started a permission request, so callers must stop and
     * leave the download to the permission callbacks.
     */
    private boolean checkPermission() {
        //        申请权限
        if (!PermissionUtils.isGranted(this, PERMISSIONS)) {
            requestPermission();
            return false;
        }
        return true;
    }

    /**
     * Needs jsonObject to hold a "url" string, which initBaseData parses from the intent extra.
     */
    private void download() {
//        开始下载
        String url = jsonObject.get("url").getAsString();
        // Each callback resets the bar's max to the reported total before it sets the progress, so
        // the bar scales to whatever total the response gives; when done is true, installation
        // starts.
        NetUtils.getInstance(this).downloadApk(url, new FileResponseBody.ProgressListener() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
//                设置进度
                pb.setMax((int) total);
                pb.setProgress((int) progress);
                if (done) {
//                    下载完成,安装
                    installApk();
                }
            }
        });
    }


    /**
     * Runs when the user confirms the settings dialog. If the permissions have been granted by
     * then, the download starts here; the return from system settings is also handled by
     * onActivityResult under code 501, which is the code given to showSetting.
     */
    private void onSettingConfirmClick(DialogInterface dialogInterface, int i) {
        if (PermissionUtils.isGranted(this, PERMISSIONS)) {
            downloadStateUI();
            download();
        }
    }


    /**
     * Uses the same code 500 as the direct request, so the answer reaches the same branch in
     * onRequestPermissionsResult.
     */
    private void onRationaleConfirmClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(this, PERMISSIONS, 500);
    }

    /**
     * Without the "delivery_entity" extra it returns early, leaving jsonObject null and
     * forceUpdate false. Otherwise "forceUpdate" is optional and defaults to false, while
     * "description" is read every time and saved through PreferenceUtils.
     */
    private void initBaseData() {
//        获取更新需要的参数
        KeyValue keyValue = (KeyValue) getIntent().getSerializableExtra("delivery_entity");
        if (keyValue == null) {
            return;
        }
//                初始化参数
        jsonObject = gson.fromJson(keyValue.getValue(), JsonObject.class);
        if (jsonObject.has("forceUpdate")) {
            forceUpdate = jsonObject.get("forceUpdate").getAsBoolean();
        }
//        保存更新说明
        PreferenceUtils.getInstance(this).setCheckUpdateDescription(jsonObject.get("description").getAsString());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
    }


    private void initTitle() {
        setTitle("");
    }

    /**
     * Must run before initViewData and intViewListener, which use these view fields.
     */
    protected void initView() {
        layoutMessage = findViewById(R.id.layout_update_message);
        ll_update_context = findViewById(R.id.ll_update_context);
        tv_update_update = findViewById(R.id.tv_update_update);
        tv_update_cancel = findViewById(R.id.tv_update_cancel);
        layoutProgress = findViewById(R.id.layout_update_process);
        pb = (ProgressBar) findViewById(R.id.pb_update);
        tvState = (TextView) findViewById(R.id.tv_update_state);
        tv_update_content = (TextView) findViewById(R.id.tv_update_content);
        tv_update_title = (TextView) findViewById(R.id.tv_update_title);
    }

    private void initViewData() {
        // Under a forced update the cancel button becomes INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        tv_update_cancel.setVisibility(forceUpdate ? View.INVISIBLE : View.VISIBLE);
        // Skips the text when no payload was parsed; "name" fills the format_version_feature
        // string.
        if (null != jsonObject){
            tv_update_title.setText(getString(R.string.format_version_feature,jsonObject.get("name").getAsString()));
            tv_update_content.setText(jsonObject.get("description").getAsString());
        }
    }

    /**
     * 安装下载后的apk文件
     */
    private void installApk() {
//        创建路径指向Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(UpdateActivity.DEFAULT_APK_LOCATION);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(this, "com.obdevo.chailv.setting.filprovider", apkFile);

            intent.setData(uri);
            // setFlags replaces all flags, so it has to come before addFlags; in the other order
            // the URI grant flags would be wiped.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Older versions can take a plain file URI, with the APK MIME type set explicitly.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Finishes right after starting the installer, so the user does not come back to the
        // progress screen.
        startActivity(intent);
        finish();
    }

    private void intViewListener() {
        tv_update_update.setOnClickListener(v -> onUpdateClick(v));
        tv_update_cancel.setOnClickListener(v -> onCancelClick(v));
    }

    //    权限申请请求
    private void requestPermission() {
//        判断是否需要向用户解释，为什么需要申请该权限
        if (PermissionUtils.shouldRationale(this, PERMISSIONS)) {
            // When the platform says a rationale should be shown, the dialog's confirm button
            // sends the request with code 500; otherwise the request is sent at once.
            PermissionUtils.showRationale(this, getString(R.string.request_file_permission), getString(R.string.explain_file_permission), null, (dialogInterface, i) -> onRationaleConfirmClick(dialogInterface, i));
        } else {
            //   请求授权
            ActivityCompat.requestPermissions(this, PERMISSIONS, 500);
        }
    }


    /**
     * 显示下载状态
     */
    public void downloadStateUI() {
        // Swaps the message and content views for the progress layout and sets tvState's text,
        // which is what makes onBackPressed refuse to leave.
        layoutMessage.setVisibility(View.GONE);
        ll_update_context.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.VISIBLE);
        tvState.setText(R.string.downloading_apk);
        pb.setProgress(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 501 marks a return from the settings screen opened by showSetting; permission is checked
        // again there, and the user gets a toast if it is still missing.
        if (requestCode == 501) {
//            重新获取权限,进行文件下载
            if (PermissionUtils.isGranted(this, PERMISSIONS)) {
//                进行下载
                downloadStateUI();
                download();
            } else {
//                没有权限提示
                Toast.makeText(this, R.string.no_file_permission_to_upgrade, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
//        判断是否正在下载
        if (!TextUtils.isEmpty(tvState.getText().toString())) {
//            正在下载
            c_2.i("APP正在更新..请勿操作");
            return;
        }
//        强制更新的时候不能返回
        if (forceUpdate) {
            c_2.i("APP必须更新到最新版本");
            return;
        }
        super.onBackPressed();
        if (forceUpdate) {
//            发出强制更新事件
            EventBus.getDefault().post(new ForceEvent());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: views are bound before initViewData and the listeners, and
        // initBaseData sets jsonObject and forceUpdate before initViewData reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initTitle();
        initView();
        initBaseData();
        initViewData();
        intViewListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as with an interrupted request, does nothing. A denial
        // opens the settings dialog with code 501, so that the return is handled in
        // onActivityResult.
        if (requestCode == 500) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //   用户同意授权,进行下载
//            更新显示效果
                    downloadStateUI();
                    download();
                } else {
//            用户拒绝授权,提示并提供手动赋予权限的入口
                    PermissionUtils.showSetting(this, getString(R.string.request_file_permission), getString(R.string.explain_file_permission_after_refused), (dialogInterface, i) -> onSettingConfirmClick(dialogInterface, i), 501);
                }
            }
        }
    }
}
