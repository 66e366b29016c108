/*
 * Tests the share popup from three places: the video detail screen, and the ranking and
 * followed-video rows of MainActivity, all against AppTest's server. Each share target tells the
 * server. shares reads video 21's share count and pathShares counts one user's stored share
 * records, both under the lock on the server state. popup finds views in the latest popup window
 * and asserts it is showing, clip reads the clipboard, and row finds a list row by its text. main
 * keeps the controller so closeMain can destroy MainActivity after each test.
 */
package com.solrorel.vshowapp.ui.activity;

import static com.solrorel.vshowapp.ui.activity.VideoDetailTest.rows;
import static com.solrorel.vshowapp.ui.activity.VideoDetailTest.text;
import static com.solrorel.vshowapp.ui.activity.VideoDetailTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.ui.widgets.FollowButton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

/** A tall screen, so that the rows of the lists are laid out. */
@Config(qualifiers = "h1600dp")
public class ShareTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null in tests that never open MainActivity, hence the check in closeMain.
     */
    private ActivityController<MainActivity> main;

    /** The main screen (its tabs are cached in statics until it is destroyed). */
    private MainActivity main() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    @After
    public void closeMain() {
        // Runs the full pause, stop, destroy sequence so the tab statics are released before the
        // next test.
        if (main != null) main.pause().stop().destroy();
    }

    private int shares(String vId) {
        synchronized (server.state()) {
            return server.state().video(vId).shares;
        }
    }

    private int pathShares(String userId) {
        synchronized (server.state()) {
            int n = 0;
            // Each stored share is a map of strings, and only records whose user_id equals the
            // argument are counted.
            for (java.util.Map<String, String> s : server.state().shares) if (s.get("user_id").equals(userId)) n++;
            return n;
        }
    }

    private View popup(int id) {
        // Reads the application-wide latest popup, so the one opened most recently by any view is
        // returned.
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView().findViewById(id);
    }

    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0)
                .getText().toString();
    }

    /** The row of the list whose text view holds the text. */
    private static View row(ViewGroup list, int id, String text) {
        // Returns the first row whose text matches, scanning the rows collected by
        // VideoDetailTest.rows.
        for (View row : rows(list, id)) if (text(row, id).equals(text)) return row;
        throw new AssertionError("no row " + text);
    }

    /** Opens a feed row's share popup (video 21) and shares to Facebook, then Twitter: each tells the server. */
    private void shareToFacebookAndTwitter(View shareButton) {
        shareButton.performClick();
        popup(R.id.ib_videodetail_share_facebook).performClick();
        // Counts on video 21 are cumulative: Facebook brings it to 1 and Twitter to 2, and callers
        // go on from 2.
        waitFor(() -> shares("21") == 1);
        popup(R.id.ib_videodetail_share_twitter).performClick();
        waitFor(() -> shares("21") == 2);
    }

    @Test
    public void sharesFromTheDetailScreen() throws Exception {
        Intent open = new Intent(app, VideoDetailActivity.class).putExtra("v_id", "21");
        VideoDetailActivity out = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        // Not signed in yet, so sharing sends the user to LoginActivity instead of opening the
        // popup.
        out.findViewById(R.id.ib_videodetail_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        signIn("1", 1);
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        waitFor(() -> text(a, R.id.tv_title).length() > 0);
        View share = a.findViewById(R.id.ib_videodetail_share);

        // Facebook: the dialog reports success, then the server is told
        share.performClick();
        popup(R.id.ib_videodetail_share_facebook).performClick();
        // Also waits for the popup to close, because the next click must open a new one.
        waitFor(() -> shares("21") == 1 && !shadowOf(app).getLatestPopupWindow().isShowing());

        share.performClick();
        popup(R.id.ib_videodetail_share_twitter).performClick();
        waitFor(() -> shares("21") == 2);

        // The Twitter tap leaves the popup showing, so copy-link is tapped on that same popup.
        popup(R.id.ib_videodetail_copyurl).performClick();
        // The copied link is the server's play page for identifier 21, with a from parameter taken
        // from a string resource.
        assertEquals(server.url() + "/page/play?identifier=21&from=" + a.getString(R.string.copy_gaurl), clip());
        assertEquals(a.getString(R.string.copied), toast());

        // Path: a Facebook user signs in to Path first, then the share is made
        popup(R.id.ib_videodetail_share_path).performClick();
        ShadowActivity.IntentForResult path = shadowOf(a).getNextStartedActivityForResult();
        // The detail screen asks for a result with request code 0x77 and marks the login as path
        // and pathshare.
        assertEquals(0x77, path.requestCode);
        assertEquals("path", path.intent.getStringExtra(LoginPagerActivity.LOGINTYPE));
        assertEquals("pathshare", path.intent.getStringExtra("pathshare"));
        LoginPagerActivity login = Robolectric.buildActivity(LoginPagerActivity.class, path.intent).setup().get();
        WebView web = login.findViewById(R.id.wb_webview);
        // the host's part: the WebView follows the sign-in page's redirect
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header can be read and passed on as the next
        // URL.
        c.setInstanceFollowRedirects(false);
        String after = c.getHeaderField("Location");
        c.disconnect();
        // The login screen's own WebViewClient handles that URL, which completes the sign-in and
        // finishes the screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, after);
        waitFor(login::isFinishing);
        // The result passed back is RESULT_CANCELED with no data, yet the test expects the share
        // to reach the server, so the detail screen goes on whatever the result code.
        shadowOf(a).receiveResult(path.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> shares("21") == 3);
        // The Path share is recorded under user 3, not under the signed-in user 1.
        assertEquals(1, pathShares("3"));
        waitFor(() -> a.getString(R.string.share_success).equals(toast()));
    }

    @Test
    public void pathShareWithTheServerUnreachableAsksToRetry() {
        signIn("3", 4); // Ana, signed in with Path
        Intent open = new Intent(app, VideoDetailActivity.class).putExtra("v_id", "21");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        waitFor(() -> text(a, R.id.tv_title).length() > 0);
        // Stopped after the title has loaded, so only the share request fails.
        server.stop();
        a.findViewById(R.id.ib_videodetail_share).performClick();
        popup(R.id.ib_videodetail_share_path).performClick();
        waitFor(() -> a.getString(R.string.please_retry_later).equals(toast()));
        // The popup is closed even though the share failed.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void sharesAndFollowsFromTheRankingRows() {
        signIn("2", 1);
        MainActivity m = main();
        m.findViewById(R.id.rb_bottom_ranking).performClick();
        // The ranking list may not exist until its tab is shown, so the wait checks for the view
        // first and then for more than two rows.
        waitFor(() -> m.findViewById(R.id.lv_hot_pro) != null
                && rows(m.findViewById(R.id.lv_hot_pro), R.id.tv_videoranking_description).size() > 2);
        View row = row(m.findViewById(R.id.lv_hot_pro), R.id.tv_videoranking_description, "Beach dance");

        shareToFacebookAndTwitter(row.findViewById(R.id.rl_videoranking_share));
        popup(R.id.ib_videodetail_copyurl).performClick();
        assertEquals(server.url() + "/page/play?identifier=21&from=" + m.getString(R.string.copy_gaurl), clip());

        // Leo follows Mia: the row's button unfollows her
        FollowButton follow = row.findViewById(R.id.cb_videoranking_follow);
        // The signed-in user 2 already follows the row's author, so the button starts out
        // followed.
        assertTrue(follow.isFollowed());
        follow.performClick();
        // Looks the row up again rather than reusing follow, so the check reads the list as it is
        // after the update.
        waitFor(() -> !((FollowButton) row(m.findViewById(R.id.lv_hot_pro), R.id.tv_videoranking_description,
                "Beach dance").findViewById(R.id.cb_videoranking_follow)).isFollowed());
        synchronized (server.state()) {
            // On the server, user 2 no longer follows user 1.
            assertFalse(server.state().follows("2", "1"));
        }
    }

    @Test
    public void sharesFromTheFollowRows() {
        signIn("3", 4); // Ana, signed in with Path, follows Mia
        MainActivity m = main();
        m.findViewById(R.id.rb_bottom_attention).performClick();
        // This user's followed list is expected to hold exactly two rows.
        waitFor(() -> m.findViewById(R.id.lv_attention) != null
                && rows(m.findViewById(R.id.lv_attention), R.id.tv_attention_description).size() == 2);
        View row = row(m.findViewById(R.id.lv_attention), R.id.tv_attention_description, "Beach dance");

        shareToFacebookAndTwitter(row.findViewById(R.id.rl_attention_share));
        // For a user signed in with Path the share goes to the server with no login screen,
        // bringing the count to 3.
        popup(R.id.ib_videodetail_share_path).performClick();
        waitFor(() -> shares("21") == 3);
        assertEquals(1, pathShares("3"));
        row.findViewById(R.id.rl_attention_share).performClick();
        popup(R.id.ib_videodetail_copyurl).performClick();
        // The link matches the one copied on the detail screen, so all three places copy the same
        // format.
        assertEquals(server.url() + "/page/play?identifier=21&from=" + m.getString(R.string.copy_gaurl), clip());
    }
}
