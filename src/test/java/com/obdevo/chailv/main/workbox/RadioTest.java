/*
 * Opens the radio screen from the workbox of a signed-in user. It checks that the WebView loaded
 * the bundled wlhd.html asset, that the asset's text contains the screen's title string, and that
 * the back icon finishes the activity.
 */
package com.obdevo.chailv.main.workbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.main.OldDashboard;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RadioTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** the workbox entry opens the page that ships in the assets; the back icon closes it */
    @Test
    public void radioLoadsItsAssetPageAndBackCloses() throws Exception {
        WorkBoxMain box = OldDashboard.tap(OldDashboard.signIn(), R.id.work_box, WorkBoxMain.class);
        Radio radio = OldDashboard.tap(box, R.id.tv_workbox_radio, Radio.class);
        assertEquals("file:///android_asset/wlhd.html", shadowOf((WebView) radio.findViewById(R.id.wv_radio)).getLastLoadedUrl());
        try (InputStream page = radio.getAssets().open("wlhd.html")) {
            // The \A delimiter matches only the start of input, so next() returns the whole file
            // as one token.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains(radio.getString(R.string.radio_title)));
        }
        radio.findViewById(R.id.iv_back).performClick();
        // Checked directly after the click with no wait, so the close must happen within the click
        // itself.
        assertTrue(radio.isFinishing());
    }
}
