/*
 * Tests the topic page against a seeded stub server. It covers the header, the hot list (ordered
 * by love cards) against the latest list (newest first), and the participate button, which leads
 * to RecordActivity when signed in and to LoginActivity when not. It also covers paging of
 * two-video rows and the latest tab after an empty hot list. The first duration tile on screen
 * tells which video heads each list.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.TagBean;
import com.solrorel.vshowapp.ui.fragment.MainTabsTest;
import com.solrorel.vshowapp.ui.widgets.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Issue 9, job 5: a topic page, its hot and latest lists, and taking part. */
public class ActivitiesActivityTest extends AppTest {

    /**
     * Video 21 is the newest, 22 has more love cards; durations tell them apart on the screen. 47 older videos of
     * the topic follow: 49 in all, one page with an odd last row. Topic 12 has 101 videos (pages of 50), topic 13
     * none yet.
     */
    @Override
    protected String seed() {
        // Videos 100 to 200, all by user 2 and tagged 12.
        StringBuilder crowd = new StringBuilder();
        for (int i = 0; i < 101; i++) crowd.append(",{\"id\":\"").append(100 + i).append("\",\"user\":\"2\",\"tags\":[\"12\"]}");
        StringBuilder older = new StringBuilder();
        // Videos 300 to 346, tagged 11, so topic 11 holds 21, 22 and these 47.
        for (int i = 0; i < 47; i++) {
            older.append(",{\"id\":\"").append(300 + i).append("\",\"user\":\"2\",\"tags\":[\"11\"]}");
        }
        // Love cards: user 1 gave video 22 two, which puts it first in the hot list.
        return "{\"users\":[{\"id\":\"1\",\"name\":\"Mia\"},{\"id\":\"2\",\"name\":\"Leo\"}],"
                + "\"tags\":[{\"id\":\"11\",\"name\":\"SummerDance\",\"description\":\"Show us your moves.\","
                + "\"activity_type\":\"1\",\"shoot_type\":\"1\"},{\"id\":\"12\",\"name\":\"Crowd\"},{\"id\":\"13\",\"name\":\"Quiet\"}],"
                + "\"videos\":[{\"id\":\"21\",\"user\":\"1\",\"duration\":\"12\",\"tags\":[\"11\"]},"
                + "{\"id\":\"22\",\"user\":\"2\",\"duration\":\"9\",\"tags\":[\"11\"]}" + older + crowd + "],"
                + "\"lovecards\":[{\"from\":\"1\",\"to\":\"22\",\"count\":2}]}";
    }

    /** A topic as HomeAdapter opens its tile. */
    private static ActivitiesActivity open(String tagId) {
        // Only the "tag_id" extra is set.
        return Robolectric.buildActivity(ActivitiesActivity.class, new Intent(Intent.ACTION_VIEW).putExtra("tag_id", tagId))
                .setup().get();
    }

    /** The rows of the topic's list, two videos to a row. */
    private static int rows(RefreshListView list) {
        // The adapter's count includes header and footer views, so both are taken off: 49 videos
        // make 25 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String firstDuration(ActivitiesActivity a) {
        // findViewById returns the first match depth-first, which is the first row's left tile, or
        // null before any row exists.
        View left = a.findViewById(R.id.lv_activities).findViewById(R.id.rl_item_activities_part0);
        return left == null ? null : ((TextView) left.findViewById(R.id.tv_home_duration)).getText().toString();
    }

    @Test
    public void showsTheTopicItsListsAndOpensRecording() {
        // Signed in, so participating opens recording instead of login.
        signIn("1", 1);
        // as HomeAdapter opens a topic tile
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("tag_id", "11");
        ActivitiesActivity a = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
        // The title shows the tag name wrapped in '#'.
        waitFor(() -> "#SummerDance#".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("Show us your moves.",
                ((TextView) a.findViewById(R.id.tv_activities_description)).getText().toString());
        ImageView cover = a.findViewById(R.id.iv_activities_cover);
        waitFor(() -> cover.getDrawable() != null);

        // The hot list opens first with video 22 (duration 9); the latest tab then puts video 21
        // (duration 12) first.
        waitFor(() -> "9".equals(firstDuration(a)));
        a.findViewById(R.id.rb_activities_latest).performClick();
        waitFor(() -> "12".equals(firstDuration(a)));

        a.findViewById(R.id.btn_activities_participate).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        // The recording screen gets the topic's id, name and shoot_type "1" from the seed as a
        // TagBean.
        TagBean tag = (TagBean) next.getSerializableExtra("videoTag");
        assertEquals("11", tag.getTagId());
        assertEquals("SummerDance", tag.getTagName());
        assertEquals("1", tag.getShootType());
    }

    /**
     * Java picks this overload when the argument's declared type is ListView, and the
     * RefreshListView one otherwise; this one takes off header views only.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void theOddLastRowShowsItsLeftVideoOnly() {
        ActivitiesActivity a = Robolectric.buildActivity(ActivitiesActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("tag_id", "11")).setup().get();
        ListView list = a.findViewById(R.id.lv_activities);
        // 49 videos at two per row give 25 rows, the last holding one video.
        waitFor(() -> rows(list) == 25);
        // Scrolled to the end, where the 49th video sits alone, in a row view that the list hands on.
        list.setSelection(list.getAdapter().getCount() - 1);
        // Idling the main looper lets the scroll's layout pass run before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View last = list.getChildAt(list.getChildCount() - 1);
        // isShown also needs every ancestor to be visible, so these check what the screen actually
        // shows.
        assertTrue(last.findViewById(R.id.rl_item_activities_part0).isShown());
        assertFalse(last.findViewById(R.id.rl_item_activities_part1).isShown());
    }

    @Test
    public void takingPartSignedOutOpensLogin() {
        // No signIn here, so the app has no user.
        ActivitiesActivity a = Robolectric.buildActivity(ActivitiesActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("tag_id", "11")).setup().get();
        a.findViewById(R.id.btn_activities_participate).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotListKeepsEveryPageAndPagesAgainAfterPullDown() {
        // With 101 videos in pages of 50: page one gives 25 rows, two pages 100 videos (50 rows),
        // three pages 101 (51 rows, the last odd). A pull-down goes back to 25, and the next load
        // makes 50 again, so paging restarted from page one.
        RefreshListView list = open("12").findViewById(R.id.lv_activities);
        waitFor(() -> rows(list) == 25);
        MainTabsTest.loadMore(list);
        waitFor(() -> rows(list) == 50);
        MainTabsTest.loadMore(list);
        waitFor(() -> rows(list) == 51);
        MainTabsTest.pullDown(list);
        waitFor(() -> rows(list) == 25);
        MainTabsTest.loadMore(list);
        waitFor(() -> rows(list) == 50);
    }

    @Test
    public void latestTabLoadsAfterAnEmptyHotList() {
        // Topic 13 starts with no videos.
        ActivitiesActivity a = open("13");
        waitFor(() -> "#Quiet#".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
        // The 2.5 s wait passes the hot list's 2 s task, so that empty answer has been handled
        // before the tab switch.
        long answered = System.currentTimeMillis() + 2500; // the empty hot list has answered (its task runs 2 s)
        waitFor(() -> System.currentTimeMillis() > answered);
        synchronized (server.state()) {
            // The server reads this list on its thread, hence the lock.
            server.state().video("21").tags.add("13"); // a video joins the topic
        }
        a.findViewById(R.id.rb_activities_latest).performClick();
        // "12" is video 21's duration, the one video now in the topic.
        waitFor(() -> "12".equals(firstDuration(a)));
    }
}
