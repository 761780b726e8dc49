package com.obdevo.chailv.dataMigrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.company.fragment.DataMigrateStepThreeFragment;
import com.obdevo.chailv.dataLoading.DataLoadingActivity;
import com.obdevo.chailv.main.HomeServerSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.HomeRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataMigrateActivityTest extends HomeServerSetup {
    @Before
    public void seedProject() {
        // the company's one project (the applications part's endpoint) as this test needs it
        server.onFirst("GET", "/api\\.travel\\.example/rest/company/c1/project", req -> StubServer.raw(200,
                "{\"rc\":0,\"data\":{\"content\":[{\"cpId\":\"project-1\",\"companyId\":\"c1\",\"name\":\"研发项目\"}],\"totalElements\":1}}"));
    }

    @Test
    public void personalDataMovesIntoTheChosenCompanyAndProject() {
        DataMigrateActivity migrate = Robolectric.buildActivity(DataMigrateActivity.class).setup().get();
        migrate.findViewById(R.id.iv_data_migrate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView companies = migrate.findViewById(R.id.rv_content);
        TestSupport.waitMain(() -> companies.getAdapter().getItemCount() == 2, 10_000);
        companies.findViewHolderForAdapterPosition(0).itemView.performClick();
        // one project only: step two goes on to step three by itself
        TestSupport.waitMain(() -> migrate.getSupportFragmentManager().findFragmentById(R.id.layout_replace) instanceof DataMigrateStepThreeFragment, 10_000);
        Fragment three = migrate.getSupportFragmentManager().findFragmentById(R.id.layout_replace);
        assertEquals("示例公司", ((TextView) three.getView().findViewById(R.id.tv_step_company)).getText().toString());
        assertEquals("研发项目", ((TextView) three.getView().findViewById(R.id.tv_step_project)).getText().toString());
        three.onOptionsItemSelected(new RoboMenuItem(R.id.data_migrate_save));
        Intent loading = shadowOf(migrate).getNextStartedActivity();
        assertEquals(DataLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertTrue(migrate.isFinishing());

        Robolectric.buildActivity(DataLoadingActivity.class, loading).setup();
        TestSupport.waitMain(() -> HomeRoutes.CONVERTED.contains("c1/project-1"), 10_000);
    }
}
