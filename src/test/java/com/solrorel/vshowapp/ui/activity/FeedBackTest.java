/*
 * Tests the feedback form against the stub server. The ticked problems arrive as one comma-joined
 * "type" field, with the trimmed text and the user id. Submitting with nothing ticked or written
 * is refused on the spot with a toast. A stopped server leaves the screen open with the send
 * error.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Feedback (from the me tab): the ticked problems and the text go to /user/feedback. */
public class FeedBackTest extends AppTest {

    @Test
    public void chosenProblemsAndTextArePosted() {
        // Signed in as user 2, the id expected in the post.
        signIn("2", 3);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.fiv_cannotplay).performClick();
        feedback.findViewById(R.id.fiv_videocard).performClick();
        ((EditText) feedback.findViewById(R.id.et_poblems_desc)).setText("  The sound comes late  ");
        feedback.findViewById(R.id.btn_feed_complete).performClick();
        // The activity finishes only after a successful post.
        waitFor(feedback::isFinishing);
        synchronized (server.state()) {
            // The first recorded post, as a map of its form fields; the items ticked above arrive
            // as "1,3".
            Map<String, String> sent = server.state().feedback.get(0);
            assertEquals("1,3", sent.get("type"));
            assertEquals("The sound comes late", sent.get("content"));
            assertEquals("2", sent.get("user_id"));
        }
    }

    @Test
    public void refusedEmptyFormCanStillBeTickedAndSent() {
        signIn("2", 3);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_feed_complete).performClick();
        // The refusal toast is read with no wait, so it appears during the click itself.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Please choose a problem or describe it", toast.getText().toString());
        assertFalse(feedback.findViewById(R.id.rl_feedback_userinfo).isShown());

        // "other" alone is sent as type "4".
        feedback.findViewById(R.id.fiv_other).performClick();
        feedback.findViewById(R.id.btn_feed_complete).performClick();
        waitFor(feedback::isFinishing);
        synchronized (server.state()) {
            // Exactly one post: the refused submit sent nothing.
            assertEquals(1, server.state().feedback.size());
            assertEquals("4", server.state().feedback.get(0).get("type"));
        }
    }

    @Test
    public void unreachableServerShowsTheSendError() {
        signIn("2", 3);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.fiv_other).performClick();
        // Stopping the server before sending makes the request fail.
        server.stop();
        feedback.findViewById(R.id.btn_feed_complete).performClick();
        waitFor(() -> feedback.getString(R.string.feedback_errorconntent).equals(VideoDetailTest.toast()));
        // After the error the form stays open for another try.
        assertFalse(feedback.isFinishing());
    }
}
