package com.obdevo.chailv.main.workbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obdevo.chailv.R;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /** the workbox entry opens the page that ships in the assets; the back icon closes it */
    @Test
    public void radioLoadsItsAssetPageAndBackCloses() throws Exception {
        WorkBoxMain box = Robolectric.buildActivity(WorkBoxMain.class).setup().get();
        box.findViewById(R.id.tv_workbox_radio).performClick();
        Intent next = shadowOf(box).getNextStartedActivity();
        assertEquals(Radio.class.getName(), next.getComponent().getClassName());

        Radio radio = Robolectric.buildActivity(Radio.class, next).setup().get();
        assertEquals("file:///android_asset/wlhd.html", shadowOf((WebView) radio.findViewById(R.id.wv_radio)).getLastLoadedUrl());
        try (InputStream page = radio.getAssets().open("wlhd.html")) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains(radio.getString(R.string.radio_title)));
        }
        radio.findViewById(R.id.iv_back).performClick();
        assertTrue(radio.isFinishing());
    }
}
