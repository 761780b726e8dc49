/*
 * Fills the feedback form's message and contact fields, submits it to the stub server and expects
 * the activity to close once the send has gone through. No login is done first, so the send does
 * not depend on a session.
 */
package com.obdevo.chailv.briritra;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.briritra.main.FeedbackActivity;
import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.OldestRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void sendsFeedbackAndCloses() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_editText)).setText("报销太慢");
        ((EditText) activity.findViewById(R.id.contact_editText)).setText("13800000000");
        activity.findViewById(R.id.submit_button).performClick();

        // Finishing happens only after the server answers; the wait runs the main looper for up to
        // 10 seconds.
        TestSupport.waitMain(activity::isFinishing, 10_000);
        assertTrue(activity.isFinishing());
        // The stub keeps each received feedback as "message|contact", so one entry proves that
        // both fields were sent together.
        assertTrue(OldestRoutes.FEEDBACK.contains("报销太慢|13800000000"));
    }
}
