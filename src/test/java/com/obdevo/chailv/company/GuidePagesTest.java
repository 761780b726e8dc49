/*
 * Hosts each guide fragment in a DataMigrateActivity, puts it into the layout_replace container
 * with commitNow, clicks the fragment's button and checks which activity is started.
 */
package com.obdevo.chailv.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.obdevo.chailv.R;
import com.obdevo.chailv.company.fragment.InviteColleagueFragment;
import com.obdevo.chailv.company.fragment.QRCodeLoginFragment;
import com.obdevo.chailv.dataMigrate.DataMigrateActivity;
import com.obdevo.chailv.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the guide's pages that hand on to another screen */
@RunWith(RobolectricTestRunner.class)
public class GuidePagesTest {

    private DataMigrateActivity show(Fragment page) {
        DataMigrateActivity host = Robolectric.buildActivity(DataMigrateActivity.class).setup().get();
        // commitNow attaches the page at once, so its button can be found immediately; a plain
        // commit would not run until the looper did.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, page).commitNow();
        return host;
    }

    @Test
    public void inviteColleagueStartsTheDataMigration() {
        DataMigrateActivity host = show(new InviteColleagueFragment());
        host.findViewById(R.id.btn_guide_start).performClick();
        // The invite page starts DataMigrateActivity again and also finishes its host.
        assertEquals(DataMigrateActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void qrCodeLoginOpensTheScanner() {
        DataMigrateActivity host = show(new QRCodeLoginFragment());
        host.findViewById(R.id.btn_scan).performClick();
        // The scan button starts CaptureActivity; whether the host finishes is not checked here.
        assertEquals(CaptureActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
