/*
 * Drives the first-run guide screen under Robolectric and checks where it goes, based on flags
 * kept by PreferenceUtils. Without recorded consent, GuidePageActivity shows a privacy dialog, and
 * its agree, decline and link spans are each exercised. With consent set, it shows a five-page
 * pager whose finish button opens SplashActivity and clears first-use. A cleared first-use flag
 * sends the activity straight to SplashActivity.
 */
package com.obdevo.chailv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.guide.activity.GuidePageActivity;
import com.obdevo.chailv.guide.activity.SplashActivity;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.web.JsWebPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

    /**
     * Every read and write goes through the instance for the Robolectric application, so values
     * set before buildActivity are what the activity sees when it is created.
     */
    private PreferenceUtils prefs() {
        return PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartShowsGuidePagerAndFinishingItOpensSplash() {
        // Consent is stored before launch; the dialog tests launch without it and get the dialog.
        prefs().setFirstPrivacyPolicy(true);
        GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();

        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("four guide images and the finish page", 5, pager.getAdapter().getCount());
        // Index 4 is the last of the five pages, the finish page; false jumps there without a
        // scroll animation.
        pager.setCurrentItem(4, false);
        // Running queued main-thread work lets the pager settle on that page before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_guide_finish).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Finishing the guide clears first-use, the same flag the returning-user test sets false
        // by hand.
        assertFalse(prefs().isFirstUse());
    }

    @Test
    public void privacyDialogAgreeSavesTheConsent() {
        GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        // The privacy dialog is shown during setup, so the latest dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tv_1);
        assertTrue(text.getText().toString().contains("《隐私政策》"));

        dialog.findViewById(R.id.tv_agree).performClick();

        assertTrue(prefs().isFirstPrivacyPolicy());
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void privacyDialogDeclineSavesNothingAndCloses() {
        GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.tv_cancel).performClick();

        // Declining closes the activity and leaves both flags as they were before launch.
        assertTrue(activity.isFinishing());
        assertFalse(prefs().isFirstPrivacyPolicy());
        assertTrue(prefs().isFirstUse());
    }

    @Test
    public void privacyLinksOpenTheWebPage() {
        GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_1);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Two clickable spans are expected, and the first covers exactly the service agreement
        // title, so links[1] is the other one.
        assertEquals("《服务协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());

        links[1].onClick(text);

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(JsWebPagerActivity.class.getName(), web.getComponent().getClassName());
        // Only the presence of the URL extra is checked, not its value.
        assertNotNull(web.getStringExtra("COMMON_URL"));
    }

    @Test
    public void returningUserGoesStraightToSplash() {
        prefs().setFirstUse(false);
        GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();

        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
