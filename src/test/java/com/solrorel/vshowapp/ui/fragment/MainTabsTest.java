/*
 * Exercises the four bottom tabs of MainActivity against the server that AppTest provides. Each
 * test starts MainActivity on one tab through startMain, waits for a list to fill, drives paging
 * with the loadMore and pullDown gestures, and counts rows with homeRows. seed enlarges the server
 * data so the lists span two pages, and serverAnswersEmpty/serverAnswersAgain make one endpoint
 * fail or return nothing for a while. started takes each launched screen off Robolectric's
 * started-activity list, so its assertions must follow the clicks in the same order. The
 * controller field holds the live MainActivity so closeMain can tear it down after each test.
 */
package com.solrorel.vshowapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.server.State;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.ui.activity.ActivitiesActivity;
import com.solrorel.vshowapp.ui.activity.FeedBackActivity;
import com.solrorel.vshowapp.ui.activity.LanguageSettingActiivty;
import com.solrorel.vshowapp.ui.activity.LoginActivity;
import com.solrorel.vshowapp.ui.activity.MainActivity;
import com.solrorel.vshowapp.ui.activity.MessageActiivty;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.activity.VideoDetailActivity;
import com.solrorel.vshowapp.ui.widgets.RefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Jobs 3 to 6 of issue 7: the home, ranking, follow and me tabs of MainActivity. */
public class MainTabsTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The seed plus 49 older clips of user 4 (the home feed has 57 items, 50 on page 0 and 7 on page 1; the hot
     * videos 55, 50 on page 0) and 100 users who have no videos (104 hot users, 100 on page 0).
     */
    @Override
    protected String seed() {
        // The base value is read as a file path, its JSON is extended, and the result is returned
        // as text.
        try {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(super.seed())), "UTF-8"))
                    .getAsJsonObject();
            JsonArray videos = seed.getAsJsonArray("videos");
            // Clips 200 to 248 belong to user 4 and bring the feeds past one page of 50; user 4's
            // videos then number 50, which the follow tests count on.
            for (int i = 0; i < 49; i++) {
                JsonObject clip = new JsonObject();
                clip.addProperty("id", String.valueOf(200 + i));
                clip.addProperty("user", "4");
                clip.addProperty("description", "Clip " + i);
                videos.add(clip);
            }
            // Users 300 to 399 carry only an id, which takes the hot-user ranking to 104 entries
            // and so to a second page.
            for (int i = 0; i < 100; i++) {
                JsonObject user = new JsonObject();
                user.addProperty("id", String.valueOf(300 + i));
                seed.getAsJsonArray("users").add(user);
            }
            return seed.toString();
        } catch (Exception e) {
            // Wraps any read or parse error so the test fails with its cause.
            throw new AssertionError(e);
        }
    }

    private void startMain(int tab) {
        // setup() takes the activity through create, start and resume before the bottom tab is
        // clicked.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        main.findViewById(tab).performClick();
        settle();
    }

    @After
    public void closeMain() {
        // Null when a test failed before starting MainActivity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private Intent started(Class<?> expected) {
        // getNextStartedActivity removes the intent, so the next call checks the screen launched
        // after this one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts of one TextView in each row the list's adapter binds (past the pull-down header). */
    private static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The ListView's adapter counts the header rows too, so the loop starts past them. Each
        // row is bound afresh with a null convertView, so rows scrolled off screen are read as
        // well.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Lets the main looper run its frames (layout after a scroll). */
    private static void settle() {
        // Moves Robolectric's main-looper clock 200 ms ahead, running the posted layout and frame
        // work that is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The view of an adapter row on screen. */
    private static View row(ListView list, int row) {
        // Child views start at the first visible position, and headers come before data rows. With
        // one header, first visible 0 and row 1, this gives child 2.
        return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
    }

    private static int homeRows(ListView list) {
        // Used for every RefreshListView here, not only the home list; it leaves out the pull-down
        // header.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The user scrolls to the end again once the list has ended its last load-more. */
    public static void loadMore(RefreshListView list) {
        // Reads the list's private isLoadingMore flag, so a new load-more is not started on top of
        // one still running.
        waitFor(() -> !(boolean) ReflectionHelpers.getField(list, "isLoadingMore"));
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        // Calls the scroll listener directly with an idle state, as a finished fling at the bottom
        // would, after the selection has been laid out.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Load-more, pull-down, load-more: after the pull-down, load-more asks for page 1 again. */
    private static void pagesAgainAfterPullDown(RefreshListView list, int firstPage, int all) {
        // For home: 25 rows, then 29 after page 1, back to 25 once the pull-down reloads page 0,
        // and 29 again. This shows the page counter went back to 0.
        loadMore(list);
        waitFor(() -> homeRows(list) == all);
        pullDown(list);
        waitFor(() -> homeRows(list) == firstPage);
        loadMore(list);
        waitFor(() -> homeRows(list) == all);
    }

    /** A load-more that the server fails, then one that it answers: the second brings the page the first missed. */
    private void pageAfterFailure(RefreshListView list, String path, int all) {
        // The first load-more meets a 503. The server is restored only after afterRequests
        // returns, so that request finishes failed.
        serverAnswersEmpty(path, 503);
        loadMore(list);
        afterRequests();
        serverAnswersAgain(path);
        loadMore(list);
        waitFor(() -> homeRows(list) == all);
    }

    public static void pullDown(RefreshListView list) {
        // The list must be at its top for the drag to count as a pull-down.
        list.setSelection(0);
        settle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // All events share downTime t. The finger goes down at y 5, moves in 40 px steps to y 200,
        // and lifts 300 ms after the down.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 40; y <= 200; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 200, 0));
    }

    @Test
    public void homeListsTopicsAndVideosPagesAndOpensThem() {
        startMain(R.id.rb_bottom_find);
        RefreshListView list = main.findViewById(R.id.lv_home);
        // Two tiles per row: page 0's 50 items fill 25 rows, and 57 items need 29 rows.
        waitFor(() -> homeRows(list) == 25);
        pagesAgainAfterPullDown(list, 25, 29);
        // The odd tail: the last row shows its left tile only.
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        View last = list.getChildAt(list.getChildCount() - 1);
        assertTrue(last.findViewById(R.id.rl_item_activities_part0).isShown());
        assertFalse(last.findViewById(R.id.rl_item_activities_part1).isShown());

        list.setSelection(0);
        settle();
        View topics = row(list, 0);
        // Row 0 is the topic row; its part2 and part3 hold topic tiles from the seed.
        assertEquals("#SummerDance#", ((TextView) topics.findViewById(R.id.rl_item_activities_part2)
                .findViewById(R.id.tv_home_activities_title)).getText().toString());
        topics.findViewById(R.id.rl_item_activities_part3).findViewById(R.id.iv_home_activities).performClick();
        // Opens the topic screen with the seeded topic id.
        assertEquals("12", started(ActivitiesActivity.class).getStringExtra("tag_id"));
        View videos = row(list, 1);
        videos.findViewById(R.id.rl_item_activities_part0).findViewById(R.id.iv_home_video).performClick();
        // Row 1 holds videos: part0's cover opens the video detail screen, and part1's avatar
        // opens that uploader's user center.
        assertEquals("21", started(VideoDetailActivity.class).getStringExtra("v_id"));
        videos.findViewById(R.id.rl_item_activities_part1).findViewById(R.id.civ_home_user).performClick();
        assertEquals("2", started(UserCenterActivity.class).getStringExtra("u_id"));
    }

    @Test
    public void homeLoadsPageOneAfterAFailedLoadMoreAndAfterItsViewIsMadeAgain() {
        startMain(R.id.rb_bottom_find);
        RefreshListView list = main.findViewById(R.id.lv_home);
        waitFor(() -> homeRows(list) == 25);
        // After the failed page, the next load-more must still bring page 1: 25 rows become 29.
        pageAfterFailure(list, "/data/index", 29);

        main.findViewById(R.id.rb_bottom_me).performClick(); // two tabs away: the home view goes
        settle();
        main.findViewById(R.id.rb_bottom_find).performClick();
        RefreshListView again = main.findViewById(R.id.lv_home);
        // A new list view shows the home fragment's view was built again.
        assertNotSame(list, again);
        // The rebuilt view loads page 0 (25 rows), and its next load-more must ask for page 1,
        // giving 29 rows and not 25.
        waitFor(() -> homeRows(again) == 25);
        afterRequests();
        loadMore(again);
        waitFor(() -> homeRows(again) == 29);
    }

    @Test
    public void rankingPagesPastFailedAndEmptyAnswersAndCachesItsTop() {
        // Seeds the cache with an answer whose head reports status 1 and that has no body; the
        // fresh server answer must still fill the list.
        MainApplication.gCache.put("videoRankingJson", "{\"head\":{\"status\":1,\"msg\":\"busy\"}}"); // no body
        startMain(R.id.rb_bottom_ranking);
        RefreshListView videos = main.findViewById(R.id.lv_hot_pro);
        // The hot videos show one per row: 50 on page 0, 55 in total.
        waitFor(() -> homeRows(videos) == 50);
        pageAfterFailure(videos, "/data/rankList", 55);
        // The ranking indicator's first child holds one view per tab: index 0 is hot videos, index
        // 1 is hot users.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tpi_ranking)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        RefreshListView users = main.findViewById(R.id.lv_hot_user);
        waitFor(() -> users.isShown() && homeRows(users) == 100);
        pageAfterFailure(users, "/user/rankList", 104);
        // A 200 with an empty body after the last page must add no rows, leaving 104.
        serverAnswersEmpty("/user/rankList", 200); // past the last page
        loadMore(users);
        afterRequests();
        assertEquals(104, homeRows(users));
        serverAnswersAgain("/user/rankList");

        // Opened again while the server is down: each page shows the top it cached.
        serverAnswersEmpty("/data/rankList", 503);
        serverAnswersEmpty("/user/rankList", 503);
        controller.pause().stop().destroy();
        startMain(R.id.rb_bottom_ranking);
        RefreshListView cachedVideos = main.findViewById(R.id.lv_hot_pro);
        waitFor(() -> homeRows(cachedVideos) == 50);
        // "Beach dance" is the first hot video, as the server ranked it in the previous test.
        assertEquals("Beach dance", rows(cachedVideos, R.id.tv_videoranking_description).get(0));
        RefreshListView cachedUsers = main.findViewById(R.id.lv_hot_user);
        waitFor(() -> homeRows(cachedUsers) == 100);
        assertEquals(Arrays.asList("Mia Chen", "Leo Park", "Tom Evans", "Ana Souza"),
                rows(cachedUsers, R.id.tv_userranking_username).subList(0, 4));
    }

    @Test
    public void rankingPagesListServerRanksInOrder() {
        startMain(R.id.rb_bottom_ranking);
        RefreshListView videos = main.findViewById(R.id.lv_hot_pro);
        waitFor(() -> homeRows(videos) == 50);
        assertEquals(Arrays.asList("Beach dance", "My cat sings", "Mountain road"),
                rows(videos, R.id.tv_videoranking_description).subList(0, 3));
        pagesAgainAfterPullDown(videos, 50, 55);

        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tpi_ranking)).getChildAt(0);
        assertEquals("Hot videos", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Hot users", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        RefreshListView users = main.findViewById(R.id.lv_hot_user);
        // The users list fills only after its tab is selected, hence the isShown check.
        waitFor(() -> users.isShown() && homeRows(users) == 100);
        assertEquals(Arrays.asList("Mia Chen", "Leo Park", "Tom Evans", "Ana Souza"),
                rows(users, R.id.tv_userranking_username).subList(0, 4));
        pagesAgainAfterPullDown(users, 100, 104);
    }

    @Test
    public void followTabPromptsSignInThenListsFollowedUsersVideos() {
        startMain(R.id.rb_bottom_attention);
        // Not signed in, the follow tab shows a sign-in button and hint in place of the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_attentionfragment_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_attentionfragment_loginhint).getVisibility());
        main.findViewById(R.id.btn_attentionfragment_login).performClick();
        started(LoginActivity.class);

        signIn("1", 1);
        // The fragment checks sign-in again on resume, so signing in alone does not show the list.
        controller.pause().resume();
        ListView list = main.findViewById(R.id.lv_attention);
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // The sign-in button is made INVISIBLE, not GONE, once the list shows.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_attentionfragment_login).getVisibility());
        // User 1 follows user 2 only.
        assertEquals(Arrays.asList("My cat sings", "Skate park"), rows(list, R.id.tv_attention_description));
    }

    @Test
    public void followTabPullDownShowsNewFollowsThenLoadsPageOne() throws Exception {
        signIn("2", 1);
        // The server state is locked while changed because the server reads it on its own thread.
        synchronized (server.state()) {
            server.state().follows.removeIf(l -> l.from.equals("2")); // an account that follows no one
        }
        startMain(R.id.rb_bottom_attention);
        RefreshListView list = main.findViewById(R.id.lv_attention);
        CountDownLatch answered = new CountDownLatch(1); // the tab's own requests run first on this pool
        // ThreadSinglePool runs tasks in order on one thread, so once this task counts down, every
        // task queued before it has run.
        ThreadSinglePool.getInstance().addTask(answered::countDown);
        answered.await();
        waitFor(() -> true);
        assertEquals(0, homeRows(list));
        // An account with no follows gets an empty list and the "not following" view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_attentionfragment_nonattention).getVisibility());

        synchronized (server.state()) { // followed elsewhere: user 4 has 50 videos, user 1 has 2
            // Following users 4 and 1 gives 50 + 2 = 52 videos: 50 on page 0 and 2 on page 1.
            for (String to : new String[] { "4", "1" }) {
                State.Link follow = new State.Link();
                follow.from = "2";
                follow.to = to;
                server.state().follows.add(follow);
            }
        }
        pullDown(list);
        waitFor(() -> homeRows(list) == 50);
        loadMore(list);
        waitFor(() -> homeRows(list) == 52);
    }

    @Test
    public void followTabLoadsPageOneAfterAFailedLoadMoreAndAfterAResume() {
        signIn("2", 1);
        synchronized (server.state()) { // user 4 has 50 videos, user 1 has 2
            State.Link follow = new State.Link();
            follow.from = "2";
            follow.to = "4";
            server.state().follows.add(follow);
        }
        startMain(R.id.rb_bottom_attention);
        RefreshListView list = main.findViewById(R.id.lv_attention);
        waitFor(() -> homeRows(list) == 50);
        // 50 rows, a failed load-more, then a successful one reaching 52.
        pageAfterFailure(list, "/data/followList", 52);

        // Resuming reloads page 0, so the list drops back to 50 rows; the next load-more must then
        // bring 52, not 50.
        controller.pause().resume(); // page 0 again
        waitFor(() -> homeRows(list) == 50);
        loadMore(list);
        waitFor(() -> homeRows(list) == 52);
    }

    @Test
    public void meTabShowsUserAndUnreadCountAndOpensItsScreens() {
        signIn("1", 1);
        synchronized (server.state()) {
            // Two follow messages from user 2 to user 1 give an unread count of 2.
            for (int i = 0; i < 2; i++) {
                State.Message m = new State.Message();
                m.id = "90" + i;
                m.to = "1";
                m.from = "2";
                m.type = "follow";
                m.video = m.info = "";
                server.state().messages.add(m);
            }
        }
        startMain(R.id.rb_bottom_me);
        TextView name = main.findViewById(R.id.tv_my_username);
        TextView badge = main.findViewById(R.id.tv_message_count);
        // "Mia Chen" is user 1 in the seed.
        assertEquals("Mia Chen", name.getText().toString());
        // The badge appears only after the unread count arrives.
        waitFor(() -> badge.isShown());
        assertEquals("2", badge.getText().toString());

        main.findViewById(R.id.rl_my_user).performClick();
        assertEquals("1", started(UserCenterActivity.class).getStringExtra("u_id"));
        main.findViewById(R.id.fmi_my_message).performClick();
        started(MessageActiivty.class);
        main.findViewById(R.id.fmi_my_feedback).performClick();
        started(FeedBackActivity.class);

        // Signing out only takes effect in the tab after a resume, when the header shows "Sign in"
        // and the user row opens the sign-in screen.
        PreferencesManager.getInstance().resetUser();
        controller.pause().resume();
        assertEquals("Sign in", name.getText().toString());
        main.findViewById(R.id.rl_my_user).performClick();
        started(LoginActivity.class);
    }

    @Test
    public void languageChangedFromSettingsRelaunchesMainWithItsOwnHomeFeed() {
        startMain(R.id.rb_bottom_find);
        waitFor(() -> homeRows(main.findViewById(R.id.lv_home)) == 25);
        // MainActivity is paused and stopped while the settings and language screens cover it.
        controller.pause().stop(); // covered by settings and then the language screen
        LanguageSettingActiivty languages = Robolectric.buildActivity(LanguageSettingActiivty.class).setup().get();
        languages.findViewById(R.id.fiv_english).performClick();
        // Completing the language choice starts MainActivity again; that intent is used to build
        // the new instance.
        languages.findViewById(R.id.btn_complete).performClick();
        ActivityController<MainActivity> old = controller;
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(languages).getNextStartedActivity()).setup();
        old.destroy(); // in Android's order: the new MainActivity is created before the old one is destroyed
        main = controller.get();
        RefreshListView home = main.findViewById(R.id.lv_home);
        // The new MainActivity loads its own home feed of 25 rows even though the old one was
        // destroyed just after it was created.
        waitFor(() -> homeRows(home) == 25);
    }
}
