/*
 * Opens the order list with the server setup inherited from HomeServerSetup, switches to the 酒店
 * tab and expects the seeded hotel order's name to appear.
 */
package com.obdevo.chailv.order;

import android.view.View;

import com.obdevo.chailv.main.HomeServerSetup;
import com.obdevo.chailv.main.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order query screen: four category tabs over their pages. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest extends HomeServerSetup {

    @Test
    public void theHotelTabShowsTheSeededHotelOrder() throws Exception {
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        View root = orders.getWindow().getDecorView();
        HomeTestSupport.tap(HomeTestSupport.shown(root, "酒店"));
        // The returned view is not used; the lookup itself is the check that the name is shown.
        HomeTestSupport.shown(root, "北京饭店");
    }
}
