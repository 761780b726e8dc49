/*
 * Opens the mileage screen from the toolbox: it shows the route layout, sets the title text and
 * sends the back arrow to the normal back handling.
 */
package com.obdevo.chailv.main.workbox.mileage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

/**
 * 里程记录：工具箱“里程”入口打开的页面。原页面（地图轨迹）不在源码中，这里只显示标题与返回。
 */
public class RouteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below; otherwise they return null
        // and the calls on them fail.
        setContentView(R.layout.route_layout);
        ((TextView) findViewById(R.id.tv_title_name)).setText("里程");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
