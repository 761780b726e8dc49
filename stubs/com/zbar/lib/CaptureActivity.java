/*
 * Stand-in for the ZBar scanner screen (barcode library, not served). There is no camera here, so
 * it says so and closes with RESULT_CANCELED. It must be declared in the manifest like any activity.
 */
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "无法使用相机扫描", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
