/*
 * Opens JsWebPagerActivity and SimpleWebPageActivity with an address in their Intent and checks,
 * through the WebView shadow, that each loads exactly that address, that the first enables
 * JavaScript, and that back finishes each page. The first reads the address under
 * JsWebPagerActivity.COMMON_URL, the second under the key simple_data.
 */
package com.obdevo.chailv.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obdevo.chailv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void eachPageLoadsItsAddressAndBackCloses() {
        Intent js = new Intent().putExtra(JsWebPagerActivity.COMMON_URL, "https://www.travel.example/privacy.html");
        JsWebPagerActivity jsPage = Robolectric.buildActivity(JsWebPagerActivity.class, js).setup().get();
        WebView jsView = jsPage.findViewById(R.id.web_view);
        // getLastLoadedUrl is Robolectric's record of the last loadUrl call; no page is fetched.
        assertEquals("https://www.travel.example/privacy.html", shadowOf(jsView).getLastLoadedUrl());
        assertTrue(jsView.getSettings().getJavaScriptEnabled());
        jsPage.onBackPressed();
        assertTrue(jsPage.isFinishing());

        Intent simple = new Intent().putExtra("simple_data", "https://www.travel.example/notice/1");
        SimpleWebPageActivity page = Robolectric.buildActivity(SimpleWebPageActivity.class, simple).setup().get();
        assertEquals("https://www.travel.example/notice/1", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
