/*
 * Test screen that opens GaoDeCarActivity with a URL passed in the COMMON_URL extra. Three tabs
 * drive it. The first two fill the text field with a fixed address and launch it at once. The
 * third clears the field so a custom URL can be typed and sent with onClick. RepeatedlyClickUtils
 * gates every launch so that rapid taps do not stack duplicate activities. The home button asks
 * for confirmation in a custom dialog before finishing.
 */
package com.obdevo.chailv.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.activity.h5Booking.GaoDeCarActivity;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

/**
 * description : 输入指定url地址进入 h5页面
 */
public class EnterGaodeCarActivity extends Activity {
    /**
     * Holds the URL being edited; the tab handlers and onClick both read and write it.
     */
    private EditText urlEt;

    @Override
    public void onBackPressed() {
        // Back finishes right away, skipping the confirmation dialog the home button shows.
        finish();
    }

    public void onClick(View view) {
        // The URL is trimmed, so blank or whitespace-only input launches nothing.
        if (TextUtils.isEmpty(urlEt.getText().toString().trim())) {
            return;
        }
        // Launches only when the debounce check passes; otherwise the click is silently dropped.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent = new Intent(this, GaoDeCarActivity.class);
            intent.putExtra("COMMON_URL", urlEt.getText().toString().trim());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_gaode_car);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        urlEt = (EditText) findViewById(R.id.et_url);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("高德打车");
        // Title order must match the switch cases in onTabSelected: index 0 and 1 are the fixed
        // URLs, index 2 is the custom one.
        final String[] listTable = new String[]{"高德打车","Js文件测试","自定义URL"};
        int position = 0;
        for (String string : listTable) {
            // Each tab is added first, then fetched by the running index to set its title.
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(position).setText(string);
            position++;
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each fixed-URL case writes the URL into the field and sends the same string as
                // the extra, so the field shows what was opened.
                switch (tab.getPosition()){
                    case 0:
                        if (RepeatedlyClickUtils.isNotFastClick()) {
                            urlEt.setText("https://pre-dache.amap.com/sscl#/");
                            Intent intent = new Intent(EnterGaodeCarActivity.this, GaoDeCarActivity.class);
                            intent.putExtra("COMMON_URL", "https://pre-dache.amap.com/sscl#/");
                            startActivity(intent);
                            // The toast repeats the selected tab's title, looked up by its
                            // position in listTable.
                            Toast.makeText(EnterGaodeCarActivity.this, listTable[tabLayout.getSelectedTabPosition()]+"", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (RepeatedlyClickUtils.isNotFastClick()) {
                            urlEt.setText("https://dache.amap.com/doctor#/");
                            Intent intent = new Intent(EnterGaodeCarActivity.this, GaoDeCarActivity.class);
                            intent.putExtra("COMMON_URL", "https://dache.amap.com/doctor#/");
                            startActivity(intent);
                            Toast.makeText(EnterGaodeCarActivity.this, listTable[tabLayout.getSelectedTabPosition()]+"", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        // The custom tab only clears the field and launches nothing, so it skips
                        // the debounce check.
                        urlEt.getText().clear();
                        Toast.makeText(EnterGaodeCarActivity.this, listTable[tabLayout.getSelectedTabPosition()]+"", Toast.LENGTH_SHORT).show();
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the already-selected tab does nothing, so it does not relaunch the page.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // TabLayout selects the first added tab automatically, so this select() reaches
        // onTabReselected, a no-op. Opening the screen therefore launches nothing, and the next
        // line fills the field.
        tabLayout.getTabAt(0).select();
        urlEt.setText("https://pre-dache.amap.com/sscl#/");
    }

    // 点击左上角时弹出确认离开的对话框
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the home (up) item opens the dialog; other items go straight to super.
        if (itemId == android.R.id.home) {
            final View customView = View.inflate(this, R.layout.dialog_ensure_layout, null);
            // Null positive and negative buttons leave the dialog with no stock buttons. The
            // inflated custom title holds the title, cancel and confirm controls.
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCustomTitle(customView)
                    .setPositiveButton(null, null)
                    .setNegativeButton(null, null)
                    .create();
            dialog.show();
            // The views are looked up on customView itself, so they can be set up after show().
            TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
            tvTitle.setText("确认是否要离开");
            TextView tvCancel = (TextView) customView.findViewById(R.id.tv_cancel);
            tvCancel.setTextColor(Color.BLACK);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView tvSure = (TextView) customView.findViewById(R.id.tv_sure);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming finishes the activity; the dialog is never dismissed here.
                    EnterGaodeCarActivity.this.finish();
                }
            });
        }

        // Every item, home included, is still passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
