/*
 * Robolectric tests for RoadMoneyActivity, where toll sections are entered as a name and a sum.
 * Each tap on add moves the typed section into the list and the running total. The title's right
 * button returns the sections with RESULT_OK in the "simple_data" extra. Tapping a listed section
 * puts it back into the edit fields and takes its sum off the total.
 */
package com.obdevo.chailv.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.RoadContent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoadMoneyActivityTest {

    @Test
    public void addedSectionsAreSummedAndReturned() {
        // setup takes the activity through create, start and resume, so its views exist and their
        // listeners are set.
        RoadMoneyActivity screen = Robolectric.buildActivity(RoadMoneyActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_road_money_sections)).setText("机场高速");
        ((EditText) screen.findViewById(R.id.et_road_money_sum)).setText("15");
        screen.findViewById(R.id.tv_road_money_add).performClick();
        ((EditText) screen.findViewById(R.id.et_road_money_sections)).setText("绕城高速");
        ((EditText) screen.findViewById(R.id.et_road_money_sum)).setText("0");
        // A second section with sum 0 is added; the total stays 15.00, and the returned list below
        // holds only the first section.
        screen.findViewById(R.id.tv_road_money_add).performClick();
        assertEquals("15.00", ((TextView) screen.findViewById(R.id.tv_road_money_total)).getText().toString());

        // tv_title_right ends the screen and sets its result.
        screen.findViewById(R.id.tv_title_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The sections come back as a serialized ArrayList of RoadContent under the "simple_data"
        // key.
        ArrayList<RoadContent> result = (ArrayList<RoadContent>) shadowOf(screen).getResultIntent().getSerializableExtra("simple_data");
        assertEquals(1, result.size());
        assertEquals("机场高速", result.get(0).getRoadContent());
    }

    @Test
    public void aSectionTakenBackForEditingLeavesTheTotal() {
        RoadMoneyActivity screen = Robolectric.buildActivity(RoadMoneyActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_road_money_sections)).setText("机场高速");
        ((EditText) screen.findViewById(R.id.et_road_money_sum)).setText("15");
        screen.findViewById(R.id.tv_road_money_add).performClick();
        // Clicking the first row of lv_road_money takes that section back for editing.
        shadowOf((ListView) screen.findViewById(R.id.lv_road_money)).performItemClick(0);
        // With the only 15 taken back, the total drops to 0.00 while the section name returns to
        // its edit field.
        assertEquals("0.00", ((TextView) screen.findViewById(R.id.tv_road_money_total)).getText().toString());
        assertEquals("机场高速", ((EditText) screen.findViewById(R.id.et_road_money_sections)).getText().toString());
    }
}
