/*
 * Shows the details of an available update, then downloads and opens the new APK. It reads a
 * KeyValue from the "delivery_entity" extra and parses its value as JSON for name, description,
 * url and an optional forceUpdate flag. The update button first makes sure storage read and write
 * permissions are held, asking through a rationale dialog, the system prompt or the settings
 * screen. The paths that end granted swap to the progress view and call download, and once the
 * download reports done an install intent for the saved file is started.
 */
package com.obdevo.chailv.setting;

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
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.FileResponseBody;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.setting.event.ForceEvent;
import com.obdevo.chailv.utils.PermissionUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class UpdateActivity extends BaseActivity {

    private static final String TAG = "UpdateActivity";
    /**
     * Both storage permissions are checked and requested together; request code 500 marks the
     * system prompt and 501 the settings screen.
     */
    private final String[] PERMISSIONS = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * download passes only the URL to downloadApk, so the installer finds the package only if it
     * was saved at this path in the public Downloads directory.
     */
    public static final String DEFAULT_APK_LOCATION = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"latest.apk").getAbsolutePath();

    private View layoutMessage;
    private View layoutProgress;
    private ProgressBar pb;
    private TextView tvState;

    private JsonObject jsonObject;
    /**
     * Stays false unless the update JSON has a forceUpdate key; onBackPressed reads it.
     */
    private boolean forceUpdate = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        setTitle("");

        Intent intent = getIntent();
        // The starter must supply this extra; without it update is null and getValue below throws.
        KeyValue update = (KeyValue) intent.getSerializableExtra("delivery_entity");

        layoutMessage = findViewById(R.id.layout_update_message);
        layoutProgress = findViewById(R.id.layout_update_process);
        pb = (ProgressBar) findViewById(R.id.pb_update);
        tvState = (TextView) findViewById(R.id.tv_update_state);

        // The name and description keys must be present, since get returns null for a missing key
        // and getAsString then throws.
        jsonObject = gson.fromJson(update.getValue(), JsonObject.class);
        TextView tvTitle = (TextView) findViewById(R.id.tv_update_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_update_content);
        tvTitle.setText(getString(R.string.format_version_feature, jsonObject.get("name").getAsString()));
        tvContent.setText(jsonObject.get("description").getAsString());

        if (jsonObject.has("forceUpdate")) {
            forceUpdate = jsonObject.get("forceUpdate").getAsBoolean();
        }

        findViewById(R.id.tv_update_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permissions are missing, checkPermission starts a request and returns
                // false, and the download then resumes from the permission callbacks instead.
                if (checkPermission()) {
                    layoutMessage.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.VISIBLE);
                    download();
                }
            }
        });

    }

    private boolean checkPermission() {
        if (!PermissionUtils.isGranted(this , PERMISSIONS)) {
            request();
            return false;
        }
        return true;
    }

    private void request() {
        // shouldRationale decides whether an explanation dialog comes before the system prompt;
        // the dialog's listener then issues the same request.
        if (PermissionUtils.shouldRationale(this, PERMISSIONS)) {
            PermissionUtils.showRationale(this, getString(R.string.request_file_permission), getString(R.string.explain_file_permission), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(UpdateActivity.this, PERMISSIONS, 500);
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 500);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers an empty result array and is ignored; otherwise only the
        // first entry, for READ_EXTERNAL_STORAGE, decides the outcome.
        if (requestCode == 500 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                layoutMessage.setVisibility(View.GONE);
                layoutProgress.setVisibility(View.VISIBLE);
                download();
            } else {
                // On refusal the user is pointed to the settings screen with request code 501, and
                // the dialog listener also rechecks before downloading.
                PermissionUtils.showSetting(this, getString(R.string.request_file_permission), getString(R.string.explain_file_permission_after_refused), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PermissionUtils.isGranted(UpdateActivity.this, PERMISSIONS)) {
                            layoutMessage.setVisibility(View.GONE);
                            layoutProgress.setVisibility(View.VISIBLE);
                            download();
                        }
                    }
                }, 501);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen rechecks the permissions, since the user may or may
        // not have granted them there.
        if (requestCode == 501) {
            if (PermissionUtils.isGranted(this, PERMISSIONS)) {
                layoutMessage.setVisibility(View.GONE);
                layoutProgress.setVisibility(View.VISIBLE);
                download();
            } else {
                Toast.makeText(UpdateActivity.this, R.string.no_file_permission_to_upgrade, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void download() {
        String url = jsonObject.get("url").getAsString();
        // Progress and state text are reset so that a retry starts from zero.
        pb.setProgress(0);
        tvState.setText(R.string.downloading_apk);
        NetUtils.getInstance(this).downloadApk(url, new FileResponseBody.ProgressListener() {
            @Override
            public void onProgress(long read, long length, boolean done) {
                // The maximum is set on every callback from the reported total length, and both
                // values are narrowed to int for the ProgressBar.
                pb.setMax((int) length);
                pb.setProgress((int) read);
                if (done) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    //注意N的写入路径
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android N a file URI handed to another app fails, so a FileProvider
                        // content URI with a read grant is used; its authority string must match
                        // the provider declared for the app.
                        Uri apkUri = FileProvider.getUriForFile(UpdateActivity.this, "com.obdevo.chailv.setting.filprovider", new File(DEFAULT_APK_LOCATION));
                        intent.setData(apkUri);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        // Older versions take a plain file URI with the APK MIME type and start
                        // the installer in a new task.
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri apkUri = Uri.fromFile(new File(DEFAULT_APK_LOCATION));
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(intent);

                    // After the installer starts, the screen switches back to the message view
                    // with a success state, posted through actionHandler.
                    actionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvState.setText(R.string.download_success);
                            layoutProgress.setVisibility(View.GONE);
                            layoutMessage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity first; when forceUpdate is set, a ForceEvent is then posted
        // on the default EventBus for any subscriber to handle.
        if (forceUpdate) {
            EventBus.getDefault().post(new ForceEvent());
        }
    }
}
