/*
 * Drives the message screen and the me tab against the test server. Each test signs in as user 1
 * and adds messages straight into the server's shared state. Screens the app starts are built by
 * hand from the intents it records, because Robolectric only records those intents. Row counts
 * leave out the list's header and footer views, and the load-more footer's top padding shows
 * whether it is visible. The last test also sends connectivity broadcasts through the system
 * shadows to make the screen reload.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.server.State;
import com.solrorel.vshowapp.ui.widgets.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


/** Messages that reached the signed-in user, and the unread badge on the me tab. */
public class MessageTest extends AppTest {

    /**
     * Adds one message for user 1 while holding the state's lock, which the server threads share.
     * Ids come from the list size, so the ids this helper makes never repeat. Later calls are the
     * newer messages. Time is in whole seconds.
     */
    private void message(String type, String from, String video, String info, int cards) {
        synchronized (server.state()) {
            State.Message m = new State.Message();
            m.id = "9" + server.state().messages.size();
            m.to = "1";
            m.type = type;
            m.from = from;
            m.video = video;
            m.info = info;
            m.cards = cards;
            m.time = System.currentTimeMillis() / 1000;
            server.state().messages.add(m);
        }
    }

    /**
     * The adapter's count includes header and footer views. For example, with one header, one
     * footer and 4 messages it reports 6, and this returns 4.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachKindAndOpensUserAndVideo() {
        signIn("1", 1);
        // The assertions below read the type codes this way: 1 a follow, 2 a comment on video 21,
        // 3 a reply, 4 a reward of 2 love cards. The sender of each becomes the row's user.
        message("1", "2", "", "", 0);
        message("2", "2", "21", "Great moves!", 0);
        message("3", "3", "25", "Me too", 0);
        message("4", "4", "21", "", 2);
        MessageActiivty messages = Robolectric.buildActivity(MessageActiivty.class).setup().get();
        ListView list = messages.findViewById(R.id.lv_content_listview);
        waitFor(() -> rows(list) == 4);
        ListAdapter adapter = list.getAdapter();
        int first = list.getHeaderViewsCount(); // newest first
        View love = adapter.getView(first, null, list);
        View reply = adapter.getView(first + 1, null, list);
        View comment = adapter.getView(first + 2, null, list);
        View follow = adapter.getView(first + 3, null, list);
        // Rows run in reverse order of insertion, so the row at index first is the type 4 reward
        // added last.
        assertEquals(messages.getString(R.string.message_reward), text(love, R.id.tv_message_type));
        assertEquals("2", text(love, R.id.tv_message_lovecardcount));
        assertEquals(messages.getString(R.string.message_reply), text(reply, R.id.tv_message_type));
        assertEquals("Me too", text(reply, R.id.tv_message_info));
        assertEquals(messages.getString(R.string.message_comment), text(comment, R.id.tv_message_type));
        assertEquals("Great moves!", text(comment, R.id.tv_message_info));
        // The follow row puts the sender's display name, as the test server holds it for user 2,
        // in front of the follow text.
        assertEquals("Leo Park " + messages.getString(R.string.message_payattention), text(follow, R.id.tv_message_type));

        // The follow row's avatar opens the sender's user center with u_id. The comment row's
        // video thumbnail opens video detail with v_id.
        follow.findViewById(R.id.civ_message_icon).performClick();
        Intent user = shadowOf(messages).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("2", user.getStringExtra("u_id"));
        comment.findViewById(R.id.iv_message_video).performClick();
        Intent video = shadowOf(messages).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("21", video.getStringExtra("v_id"));
    }

    @Test
    public void unreadBadgeOnMeTabClearsOnceRead() {
        signIn("1", 1);
        message("1", "2", "", "", 0);
        message("2", "3", "21", "Nice", 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The me tab's views exist only after the tab is picked, so the test waits for the message
        // item before reading it.
        main.get().findViewById(R.id.rb_bottom_me).performClick();
        waitFor(() -> main.get().findViewById(R.id.fmi_my_message) != null);
        View item = main.get().findViewById(R.id.fmi_my_message);
        View badge = item.findViewById(R.id.fl_my_message);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", text(item, R.id.tv_message_count));

        item.performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused and stopped as if covered, and the message screen is built from the
        // intent main recorded.
        main.pause().stop();
        MessageActiivty messages = Robolectric.buildActivity(MessageActiivty.class, open).setup().get();
        ListView list = messages.findViewById(R.id.lv_content_listview);
        // Both rows must load before finishing. That way the list was fetched before main restarts
        // and checks for unread messages again.
        waitFor(() -> rows(list) == 2);
        messages.finish();
        main.restart().resume();
        waitFor(() -> badge.getVisibility() != View.VISIBLE);
    }

    @Test
    public void unreachableServerEndsTheLoadingWithAnError() {
        signIn("1", 1);
        // With the server stopped before the screen opens, the first request fails. The loading
        // view must still go away and the error toast must show.
        server.stop();
        MessageActiivty messages = Robolectric.buildActivity(MessageActiivty.class).setup().get();
        waitFor(() -> messages.findViewById(R.id.rl_messageloading).getVisibility() != View.VISIBLE);
        assertEquals(messages.getString(R.string.message_error), VideoDetailTest.toast());
    }

    /** The host's part: the mobile network goes down or comes up, and the system says so. */
    private static void network(boolean up) {
        // The shadow's network info is set before the broadcast because receivers read the
        // connectivity manager when it arrives. When the network is down there is no active
        // network at all.
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(up ? mobile : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the main looper delivers the broadcast before this returns, so the caller sees
        // the screen's reaction at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page that failed is asked for again; when the network comes back the list starts over from page 0. */
    @Test
    public void failedPageLoadsAgainAndNetworkBackStartsOver() {
        signIn("1", 1);
        // Two older messages, then 50 newer ones. Page 0 is the 50 new ones and page 1 the 2 old
        // ones.
        message("2", "3", "21", "old 1", 0); // page 1 (50 a page, newest first)
        message("2", "3", "21", "old 2", 0);
        for (int i = 0; i < 50; i++) {
            message("2", "2", "21", "new " + i, 0);
        }
        MessageActiivty messages = Robolectric.buildActivity(MessageActiivty.class).setup().get();
        PullToRefreshListView list = messages.findViewById(R.id.lv_content_listview);
        // The footer is taken once, up front. Its top padding is 0 while load-more shows and
        // negative once it is hidden.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        waitFor(() -> rows(list) == 50);
        serverAnswersEmpty(HttpUrl.MESSAGE_LIST, 503); // the server fails on page 1
        loadMore(list);
        waitFor(() -> ShadowToast.getLatestToast() != null && messages.getString(R.string.message_error)
                .equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        serverAnswersAgain(HttpUrl.MESSAGE_LIST);
        loadMore(list);
        assertEquals(0, footer.getPaddingTop()); // the loading footer shows until the page comes
        // The 50 rows of page 0 plus the 2 old ones from page 1.
        waitFor(() -> rows(list) == 52);
        assertTrue(footer.getPaddingTop() < 0);
        loadMore(list); // past the last page: the empty answer also ends the load-more
        waitFor(() -> footer.getPaddingTop() < 0);

        // With 53 messages, a fresh page 0 holds newest and new 49 down to new 1, so new 0 and
        // both old messages drop out.
        message("2", "2", "21", "newest", 0);
        synchronized (server.state()) { // the server answers once the rows are counted
            network(false);
            network(true);
            assertEquals(50, rows(list)); // the cached first page, once
        }
        int first = list.getHeaderViewsCount();
        // Starting over replaces the 52 rows with page 0 instead of appending to them. The count
        // stays 50 while the top row changes.
        waitFor(() -> "newest".equals(text(list.getAdapter().getView(first, null, list), R.id.tv_message_info)));
        assertEquals(50, rows(list));
    }
}
