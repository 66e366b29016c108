/*
 * Covers the video detail screen and the sender list it opens, against the test server's state.
 * The helper open builds the Intent the feeds send and waits until the title shows real data.
 * rows, comments and comment read only the children a list has laid out, which is why the class
 * asks for a tall screen. online switches the shadow connectivity off and back on, and it must
 * first be called with false so there is a network to restore. Tests that read or change server
 * state hold its lock, because the server changes that state on its own thread.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.server.State;
import com.solrorel.vshowapp.ui.fragment.MainTabsTest;
import com.solrorel.vshowapp.ui.widgets.CollectionButton;
import com.solrorel.vshowapp.ui.widgets.CustomLoveCardBottom;
import com.solrorel.vshowapp.ui.widgets.FollowButton;
import com.solrorel.vshowapp.ui.widgets.RefreshListView;
import com.solrorel.vshowapp.ui.widgets.VideoDetailFollowButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;

/** A tall screen, so that the comment rows below the video header are laid out. */
@Config(qualifiers = "h1600dp")
public class VideoDetailTest extends AppTest {

    /** The Intent the feeds build for a video (RankingProAdapter.CommentClickListener). */
    private VideoDetailActivity open(String vId) {
        // The image and avatar extras point at files on the test server, so nothing loads from
        // outside it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("v_id", vId)
                .putExtra("img_url", server.url() + "/files/v" + vId + ".png")
                .putExtra("user_icon", server.url() + "/files/mia.png");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
        // An empty id closes the screen without ever loading a title, so the wait is skipped;
        // otherwise that test would hang here.
        if (!vId.isEmpty()) waitFor(() -> !text(a, R.id.tv_title).equals(a.getString(R.string.app_name)));
        return a;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // toast() gives null when no toast has been shown, so callers can compare it without a
        // null check.
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    /** The rows of a list that hold the given view. */
    static List<View> rows(ViewGroup list, int id) {
        List<View> rows = new ArrayList<>();
        // Only direct children are searched, which are the rows the list has laid out; rows
        // scrolled out of view are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> comments(VideoDetailActivity a) {
        List<String> texts = new ArrayList<>();
        // Comments come back in list order, top first.
        for (View row : rows(a.findViewById(R.id.lv_videodetail_comment), R.id.tv_videodetail_comment_commentcontent)) {
            texts.add(text(row, R.id.tv_videodetail_comment_commentcontent));
        }
        return texts;
    }

    private static View comment(VideoDetailActivity a, String text) {
        for (View row : rows(a.findViewById(R.id.lv_videodetail_comment), R.id.tv_videodetail_comment_commentcontent)) {
            if (text(row, R.id.tv_videodetail_comment_commentcontent).equals(text)) return row;
        }
        throw new AssertionError("no comment " + text);
    }

    private State.Comment serverComment(String text) {
        // The lock stays held while the comment list is walked; null means the server no longer
        // has that comment.
        synchronized (server.state()) {
            for (State.Comment c : server.state().comments) if (c.text.equals(text)) return c;
            return null;
        }
    }

    @Test
    public void opensVideoWithItsInfoTagsAndPlayback() throws Exception {
        VideoDetailActivity a = open("21");
        assertEquals("Mia Chen", text(a, R.id.tv_title));
        assertEquals("41", text(a, R.id.tv_videodetail_playcount));
        assertTrue(text(a, R.id.tv_videodetail_uploadAt).length() > 0);
        assertEquals("Beach dance #SummerDance#", text(a, R.id.tv_videodetail_v_description));
        assertEquals("2", text(a, R.id.tv_videodetail_commentcount));
        assertEquals("4", text(a, R.id.tv_videodetail_pro_lovecard_count));

        // the tag opens its topic
        Spanned desc = (Spanned) ((TextView) a.findViewById(R.id.tv_videodetail_v_description)).getText();
        ClickableSpan[] tags = desc.getSpans(0, desc.length(), ClickableSpan.class);
        assertEquals(1, tags.length);
        assertEquals("#SummerDance#", desc.subSequence(desc.getSpanStart(tags[0]), desc.getSpanEnd(tags[0])).toString());
        // The span is clicked directly, since Robolectric does not turn a click on the text into
        // one on a span.
        tags[0].onClick(a.findViewById(R.id.tv_videodetail_v_description));
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("11", topic.getStringExtra("tag_id"));

        // the VideoView gets the video; the host's player prepares it, and the screen plays it
        String source = server.url() + "/files/v21.mp4";
        VideoView vv = a.findViewById(R.id.vv_videodetail_play);
        assertEquals(source, shadowOf(vv).getVideoURIString());
        // ShadowMediaPlayer only prepares sources it has media info for; this one is given a 12000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(12000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(source);
        mp.prepare();
        // The VideoView's prepared listener is called by hand with this player, standing in for
        // the VideoView's own player; the screen's listener then starts playback and swaps the
        // cover for the progress bar.
        shadowOf(vv).getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isPlaying());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_videodetail_play_cover).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_videodetail_videoplayprogress).getVisibility());
    }

    @Test
    public void emptyVideoIdClosesTheScreen() {
        assertTrue(open("").isFinishing());
    }

    @Test
    public void commentsListPostReplyAndDelete() {
        signIn("2", 1);
        VideoDetailActivity a = open("21");
        waitFor(() -> comments(a).size() == 2);
        // The reply is listed above the older seeded comment.
        assertEquals(Arrays.asList("Reply @Leo Park : Thanks!", "Great moves!"), comments(a));
        // the replied-to name opens that user's centre
        Spanned reply = (Spanned) ((TextView) comment(a, "Reply @Leo Park : Thanks!")
                .findViewById(R.id.tv_videodetail_comment_commentcontent)).getText();
        reply.getSpans(0, reply.length(), ClickableSpan.class)[0].onClick(a.findViewById(R.id.lv_videodetail_comment));
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("u_id"));
        EditText input = a.findViewById(R.id.et_videodetail_comment_content);
        View send = a.findViewById(R.id.btn_videodetail_sendcomment);

        // an empty comment is not sent
        input.setText("   ");
        // Spaces alone count as empty, so nothing is sent and the please_input toast shows.
        send.performClick();
        assertEquals(a.getString(R.string.please_input), toast());

        // the user taps the field (the host's window focus), types and sends
        input.requestFocus();
        // The field is given focus both on the view and in the activity's shadow, as a tap on the
        // field would give it.
        shadowOf(a).setCurrentFocus(input);
        // The trailing space is trimmed: the comment appears as "Nice beach".
        input.setText("Nice beach ");
        send.performClick();
        waitFor(() -> comments(a).contains("Nice beach"));
        // A top-level comment is stored with an empty reply_to.
        assertEquals("", serverComment("Nice beach").reply_to);
        waitFor(() -> text(a, R.id.tv_videodetail_commentcount).equals("3"));

        // reply to Mia's comment (not one's own: no delete)
        comment(a, "Reply @Leo Park : Thanks!").findViewById(R.id.ll_videodetail_comment_content).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The comment belongs to another user, so its menu hides Delete.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_replydelete_delete).getVisibility());
        menu.findViewById(R.id.tv_replydelete_reply).performClick();
        // Choosing Reply only changes the hint; the next send goes out as a reply.
        assertEquals("Reply @Mia Chen: ", input.getHint().toString());
        input.setText("Me too");
        send.performClick();
        waitFor(() -> comments(a).contains("Reply @Mia Chen : Me too"));
        // The reply is stored against the id the seed gives the replied-to comment.
        assertEquals("52", serverComment("Me too").reply_to);

        // delete one's own
        comment(a, "Nice beach").findViewById(R.id.ll_videodetail_comment_content).performClick();
        menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_replydelete_delete).performClick();
        waitFor(() -> !comments(a).contains("Nice beach"));
        assertNull(serverComment("Nice beach"));
        // Three remain: the two seeded comments and the new reply.
        assertEquals(3, comments(a).size());
    }

    /** Scrolling stops twice at the end of the senders while their next page is on its way: one page comes. */
    @Test
    public void moreSendersComeOnePageAtATime() {
        synchronized (server.state()) {
            // 25 more senders are added to video 23, so there are more pages after the first 10
            // rows.
            for (int i = 0; i < 25; i++) {
                State.Link card = new State.Link();
                card.from = String.valueOf(500 + i);
                card.to = "23";
                card.count = 1;
                server.state().lovecards.add(card);
            }
        }
        // as the video screen's "more" opens it
        Intent more = new Intent(RuntimeEnvironment.getApplication(), RewardActivity.class).putExtra("v_id", "23");
        RefreshListView list = Robolectric.buildActivity(RewardActivity.class, more).setup().get()
                .findViewById(R.id.lv_reward_user);
        ListAdapter senders = list.getAdapter();
        int others = list.getHeaderViewsCount() + list.getFooterViewsCount();
        waitFor(() -> senders.getCount() - others == 10);
        // Selecting the last item scrolls to the end of the list, where an idle scroll asks for
        // the next page.
        list.setSelection(senders.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Two idle events arrive while the first request is still on its way; only one page may be
        // asked for.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> senders.getCount() - others >= 20);
        long settled = System.currentTimeMillis() + 1000;
        // After 20 rows show, one more second of real time passes so that any second request has
        // time to arrive before the count is checked.
        waitFor(() -> System.currentTimeMillis() > settled);
        // Exactly 20: a second page request would have made it 30.
        assertEquals(20, senders.getCount() - others);
    }

    @Test
    public void sendsLoveCardAndListsTheSenders() {
        signIn("4", 1);
        VideoDetailActivity a = open("21");
        CustomLoveCardBottom heart = a.findViewById(R.id.cuslovecard_heart);
        ViewGroup strip = a.findViewById(R.id.hlv_videodetail_avatar);
        // User 4 starts with 20 love cards, so one card sent leaves 19.
        assertEquals("20", heart.tv_heart_lovecardcount.getText().toString());
        // The strip waits until it shows its two seeded senders.
        waitFor(() -> strip.getChildCount() == 2);

        heart.performClick();
        waitFor(() -> heart.tv_heart_lovecardcount.getText().toString().equals("19"));
        synchronized (server.state()) {
            assertEquals(19, server.state().user("4").lovecards);
            assertTrue(server.state().sentLove("4", "21"));
        }
        // The video's count goes from 4 to 5, and the strip grows from two avatars to three.
        waitFor(() -> text(a, R.id.tv_videodetail_pro_lovecard_count).equals("5") && strip.getChildCount() == 3);
        // the sender comes first in the strip
        strip.getChildAt(0).findViewById(R.id.civ_avatar).performClick();
        assertEquals("4", shadowOf(a).getNextStartedActivity().getStringExtra("u_id"));

        // "more" lists every sender, with a follow button each
        a.findViewById(R.id.iv_videodetail_avatarmore).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), more.getComponent().getClassName());
        RewardActivity r = Robolectric.buildActivity(RewardActivity.class, more).setup().get();
        ViewGroup list = r.findViewById(R.id.lv_reward_user);
        waitFor(() -> rows(list, R.id.tv_reward_nickname).size() == 3);
        List<View> rows = rows(list, R.id.tv_reward_nickname);
        assertEquals("Leo Park", text(rows.get(0), R.id.tv_reward_nickname));
        // The first row's sender is shown with the number of cards it sent, 3.
        assertEquals("3", text(rows.get(0), R.id.tv_reward_lovecardcount));
        FollowButton follow = rows.get(0).findViewById(R.id.tv_reward_follow);
        assertFalse(follow.isFollowed());
        follow.performClick();
        // The rows are fetched again on every poll, because the list may rebuild its row views.
        waitFor(() -> ((FollowButton) rows(list, R.id.tv_reward_nickname).get(0).findViewById(R.id.tv_reward_follow)).isFollowed());
        synchronized (server.state()) {
            assertTrue(server.state().follows("4", "2"));
        }
    }

    /**
     * The active network saved by online(false) so that online(true) can put the same one back;
     * before any online(false) it is null.
     */
    private NetworkInfo network;

    /** The host's part: the connection drops, or comes back as it was. */
    private void online(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Only going offline saves the current network; calling online(false) twice would save
        // null and leave the connection off.
        if (!on) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    @Test
    public void rewardListLoadsTheSkippedPageAfterAnOfflineLoadMore() {
        synchronized (server.state()) {
            // Twenty senders are added to the two seeded ones, 22 in all, in pages of 10.
            for (int i = 0; i < 20; i++) { // 22 senders in all: pages of 10
                State.Link love = new State.Link();
                love.from = "90" + i;
                love.to = "21";
                love.count = 1;
                server.state().lovecards.add(love);
            }
        }
        VideoDetailActivity a = open("21");
        a.findViewById(R.id.iv_videodetail_avatarmore).performClick();
        RewardActivity r = Robolectric.buildActivity(RewardActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RefreshListView list = r.findViewById(R.id.lv_reward_user);
        IntSupplier rows = () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        waitFor(() -> rows.getAsInt() == 10);

        online(false);
        // The load-more made offline fails at once with the network error toast.
        MainTabsTest.loadMore(list);
        assertEquals(r.getString(R.string.network_error), toast());
        online(true);
        MainTabsTest.loadMore(list);
        // The next load-more brings page 2 and so 20 rows, which shows the failed attempt did not
        // advance the page.
        waitFor(() -> rows.getAsInt() == 20);
    }

    @Test
    public void opensOfflineThenMenuLoveCardAndCollectWithoutPlayInfo() {
        signIn("4", 1);
        online(false);
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("v_id", "21")).setup().get();
        assertEquals(a.getString(R.string.network_error), toast());
        online(true);

        a.findViewById(R.id.ib_videodetail_more_top).performClick();
        // User 4 does not own video 21, so the menu hides Delete.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_videodetail_more_delete).getVisibility());
        // The heart is tapped while the video's details are missing; the server must record no
        // love card, while the collection below still goes through.
        a.findViewById(R.id.cuslovecard_heart).performClick();
        CollectionButton collect = a.findViewById(R.id.cb_videodetail_collection);
        collect.performClick();
        waitFor(collect::isCollected);
        synchronized (server.state()) {
            assertTrue(server.state().collected("4", "21"));
            assertFalse(server.state().sentLove("4", "21"));
        }
    }

    @Test
    public void favouriteAndFollowToggleAndNeedSignIn() {
        VideoDetailActivity out = open("21");
        // Signed out, follow and collect each send the user to LoginActivity instead of calling
        // the server.
        out.findViewById(R.id.cb_videodetail_follow).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        out.findViewById(R.id.cb_videodetail_collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        signIn("2", 1);
        VideoDetailActivity a = open("21");
        VideoDetailFollowButton follow = a.findViewById(R.id.cb_videodetail_follow);
        CollectionButton collect = a.findViewById(R.id.cb_videodetail_collection);
        // User 2 already follows the video's owner in the seed, so the first click unfollows.
        assertTrue(follow.ismIsFollowed());
        follow.performClick();
        waitFor(() -> !follow.ismIsFollowed());
        collect.performClick();
        waitFor(collect::isCollected);
        synchronized (server.state()) {
            assertFalse(server.state().follows("2", "1"));
            assertTrue(server.state().collected("2", "21"));
        }
    }

    @Test
    public void reportAndOwnersDelete() {
        signIn("2", 1);
        VideoDetailActivity a = open("21");
        a.findViewById(R.id.ib_videodetail_more_top).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, menu.findViewById(R.id.tv_videodetail_more_delete).getVisibility());
        menu.findViewById(R.id.tv_videodetail_more_report).performClick();
        waitFor(() -> a.getString(R.string.success).equals(toast()));
        synchronized (server.state()) {
            // The report is stored with the video's id and the reporter's user id.
            assertEquals("21", server.state().reports.get(0).get("v_id"));
            assertEquals("2", server.state().reports.get(0).get("user_id"));
        }

        signIn("1", 1);
        // Signed in as user 1, video 25's owner, the menu offers Delete.
        VideoDetailActivity own = open("25");
        own.findViewById(R.id.ib_videodetail_more_top).performClick();
        menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_videodetail_more_delete).performClick();
        // Delete asks for confirmation in a second dialog; only the confirm button closes the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_videodetail_delete_confirm).performClick();
        assertTrue(own.isFinishing());
        // The screen finishes at once, but the server removes the video later, so the test polls
        // for it under the lock.
        waitFor(() -> {
            synchronized (server.state()) {
                return server.state().video("25") == null;
            }
        });
    }
}
