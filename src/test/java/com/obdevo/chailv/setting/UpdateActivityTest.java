/*
 * Covers the app update flow without the shared home setup, so each test starts its own stub
 * server and resets login state. The first test follows the chain from the login screen's version
 * check service to the update screen, then to a download and the install intent. The second builds
 * the update screen directly from a forced-update record and checks that back is refused.
 */
package com.obdevo.chailv.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.service.UpdateService;
import com.obdevo.chailv.setting.activity.UpdateActivity;
import com.obdevo.chailv.user.LoginState;
import com.obdevo.chailv.user.activity.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    /**
     * A version record template whose single %s takes the forceUpdate flag, so
     * String.format(NEWER, true) yields "forceUpdate":true.
     */
    private static final String NEWER = "{\"version\":45100,\"name\":\"4.51\",\"description\":\"修复若干问题\",\"forceUpdate\":%s,"
            + "\"url\":\"https://download.travel.example/app/chailv-45100.apk\"}";
    private StubServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        LoginState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void theSeedsNewerVersionOpensUpdateWhichDownloadsAndOffersToInstall() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Opening the login screen must start UpdateService, and the started intent is taken from
        // the application's shadow.
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), check.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built from that intent and
        // given one start command by hand.
        Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
        // The check is asynchronous, and peek leaves the intent queued for the get below.
        TestSupport.waitMain(() -> shadowOf(app).peekNextStartedActivity() != null, 10_000);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), open.getComponent().getClassName());

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, open).setup().get();
        // The cancel button is shown for this record, unlike the forced case below where it is
        // INVISIBLE.
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_update_cancel).getVisibility());
        // The storage permissions are granted before the click so the download goes ahead without
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.findViewById(R.id.tv_update_update).performClick();

        TestSupport.waitMain(() -> shadowOf(app).peekNextStartedActivity() != null, 10_000);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the APK through a content URI under this provider
        // authority.
        assertEquals("com.obdevo.chailv.setting.filprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/latest.apk"));
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "latest.apk");
        // The bytes are read only after the file has a nonzero length, and File.length() is 0 for
        // a missing file.
        TestSupport.waitMain(() -> apk.length() > 0, 5_000);
        assertEquals("APK chailv-45100.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void forcedUpdateBlocksBack() {
        KeyValue value = new KeyValue();
        value.setKeyName("android_update");
        value.setEnable(true);
        value.setValue(String.format(NEWER, true));
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
                new Intent(app, UpdateActivity.class).putExtra("delivery_entity", value)).setup().get();

        assertEquals(View.INVISIBLE, update.findViewById(R.id.tv_update_cancel).getVisibility());
        // With forceUpdate true, back must not finish the screen, and a toast states that the
        // update is required.
        update.onBackPressed();
        assertFalse(update.isFinishing());
        assertEquals("APP必须更新到最新版本", ShadowToast.getTextOfLatestToast());
    }
}
