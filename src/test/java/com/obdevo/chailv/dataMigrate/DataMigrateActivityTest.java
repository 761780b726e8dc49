package com.obdevo.chailv.dataMigrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.company.fragment.DataMigrateStepThreeFragment;
import com.obdevo.chailv.dataLoading.DataLoadingActivity;
import com.obdevo.chailv.main.HomeServerSetup;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeRoutes;

@RunWith(RobolectricTestRunner.class)
public class DataMigrateActivityTest extends HomeServerSetup {
    /** The row of the step's list that shows this text. */
    private static View row(DataMigrateActivity migrate, String text) {
        Fragment step = migrate.getSupportFragmentManager().findFragmentById(R.id.layout_replace);
        if (step == null || step.getView() == null) return null;
        RecyclerView rv = step.getView().findViewById(R.id.rv_content);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            rv.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void personalDataMovesIntoTheChosenCompanyAndProject() throws Exception {
        DataMigrateActivity migrate = Robolectric.buildActivity(DataMigrateActivity.class).setup().get();
        migrate.findViewById(R.id.iv_data_migrate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the user's one company: step one goes on to its projects by itself
        TestSupport.waitMain(() -> row(migrate, "华东市场拓展") != null, 10_000);
        row(migrate, "华东市场拓展").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment three = migrate.getSupportFragmentManager().findFragmentById(R.id.layout_replace);
        assertTrue(three instanceof DataMigrateStepThreeFragment);
        assertEquals("示例科技有限公司", ((TextView) three.getView().findViewById(R.id.tv_step_company)).getText().toString());
        assertEquals("华东市场拓展", ((TextView) three.getView().findViewById(R.id.tv_step_project)).getText().toString());
        Thread.sleep(500); // the app drops a second click within 450 ms
        migrate.findViewById(R.id.data_migrate_save).performClick();
        Intent loading = shadowOf(migrate).getNextStartedActivity();
        assertEquals(DataLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertTrue(migrate.isFinishing());

        Robolectric.buildActivity(DataLoadingActivity.class, loading).setup();
        TestSupport.waitMain(() -> HomeRoutes.CONVERTED.contains("c1/project-1"), 10_000);
    }
}
