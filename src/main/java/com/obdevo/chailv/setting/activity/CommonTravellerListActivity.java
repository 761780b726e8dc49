/*
 * Hosts TravellerListFragment and turns every options-menu selection into a MenuEvent on the
 * default EventBus, so the menu's handling lives with whoever subscribes rather than here.
 */
package com.obdevo.chailv.setting.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.setting.event.MenuEvent;
import com.obdevo.chailv.setting.fragment.TravellerListFragment;

import org.greenrobot.eventbus.EventBus;

public class CommonTravellerListActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_traveller_list2);
        replace(new TravellerListFragment(), R.id.layout_replace);

        setTitle(getString(R.string.label_travellers), true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.personal_setting_add, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including home, is posted before the default handling still runs.
        EventBus.getDefault().post(new MenuEvent(item.getItemId()));
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The add item is forced visible each time the menu is prepared.
        menu.findItem(R.id.setting_traveller_add_replace).setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }


}
