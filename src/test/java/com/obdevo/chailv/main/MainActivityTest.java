package com.obdevo.chailv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.main.fragment.MainFragmentReplace;
import com.obdevo.chailv.reimburse.fragment.ReimburseViewPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The middle generation's drawer screen, started as the program starts a screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HomeServerSetup {
    @Test
    public void drawerOpensOnTheHomePageAndBackReturnsToIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main") instanceof MainFragmentReplace);
        assertEquals("张三", main.tvName.getText().toString());
        TestSupport.waitMain(() -> main.findViewById(R.id.card_main_todo).getVisibility() == View.VISIBLE, 10_000);

        main.drawer.openDrawer(Gravity.START);
        NavigationView nav = main.findViewById(R.id.nv_menu_main);
        nav.getMenu().performIdentifierAction(R.id.nav_expense, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.layout_replace);
        assertTrue(shown instanceof ReimburseViewPagerFragment);

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_replace) instanceof MainFragmentReplace);
    }
}
