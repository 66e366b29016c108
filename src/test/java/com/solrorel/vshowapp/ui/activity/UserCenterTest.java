/*
 * Checks a user's page: the profile it shows, its three paged video lists, following, editing
 * one's own profile and the avatar screen. The seed override adds 100 clips for user 4 so the
 * lists need several pages. The helper open builds a page, keeps its controller in page and waits
 * for the profile. The @After method tears down whatever page holds, so a test that swaps pages
 * must leave the live controller there. Server state is read under its own lock, because the test
 * server changes it from another thread.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.server.State;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.ui.widgets.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/** Issue 9, jobs 1, 3 and 4: a user's page, editing the own profile, the avatar. */
public class UserCenterTest extends AppTest {
    /**
     * Controller of the page currently open; open replaces it, and leavePage destroys the one left
     * here after each test.
     */
    private ActivityController<UserCenterActivity> page;

    /** The seed plus 100 clips of user 4 (101 videos), who sent love cards to 51 of them and keeps the same 51. */
    @Override
    protected String seed() {
        // super.seed() is read as a file path; the merged JSON is returned as text.
        try {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(super.seed())), "UTF-8"))
                    .getAsJsonObject();
            // The clip ids run from "200" to "299", all owned by user 4.
            for (int i = 0; i < 100; i++) {
                JsonObject clip = new JsonObject();
                clip.addProperty("id", String.valueOf(200 + i));
                clip.addProperty("user", "4");
                seed.getAsJsonArray("videos").add(clip);
                // The test is i <= 50, so clips 200 to 250 get a love card and a favourite, 51 in
                // all. At i = 51 the loop walks an empty array and adds nothing.
                for (String links : i <= 50 ? new String[] {"lovecards", "favourites"} : new String[0]) {
                    JsonObject link = new JsonObject();
                    link.addProperty("from", "4");
                    link.addProperty("to", String.valueOf(200 + i));
                    seed.getAsJsonArray(links).add(link);
                }
            }
            return seed.toString();
        } catch (Exception e) {
            // A seed that cannot be read or parsed fails the test at once instead of starting the
            // app on a partial seed.
            throw new AssertionError(e);
        }
    }

    @After
    public void leavePage() {
        // The check skips tests that never opened a page, or that set page to null after closing
        // it themselves.
        if (page != null) page.pause().stop().destroy();
    }

    /** Opens the user's page as the app's lists do (u_id) and waits for its profile. */
    private UserCenterActivity open(String uId) {
        // The page is opened with an ACTION_VIEW Intent that carries only u_id, like the app's
        // lists.
        page = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("u_id", uId)).setup();
        UserCenterActivity a = page.get();
        // The video count reads "0" until the profile arrives, so any other value means the page
        // has loaded; a user with no videos would make this wait fail.
        waitFor(() -> !"0".equals(text(a, R.id.rb_myhome_videocount)));
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static Bitmap shown(View root, int id) {
        ImageView iv = root.findViewById(id);
        // Images load asynchronously, and a placeholder may show first, so this waits until the
        // view holds a BitmapDrawable.
        waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    /** Clicks the first video of a tab's list and returns the v_id it opens. */
    private static String openFirstVideo(UserCenterActivity a, int listId) {
        View list = a.findViewById(listId);
        // The list fills asynchronously, so this waits until a row with a left-hand video exists;
        // the first match in view order is the one clicked.
        waitFor(() -> list.findViewById(R.id.iv_left_video) != null);
        list.findViewById(R.id.iv_left_video).performClick();
        // The Intent is taken off the queue, so the next call to this helper reads its own click.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("v_id");
    }

    @Test
    public void anotherUsersPageShowsProfileListsAndFollows() {
        signIn("1", 1);
        UserCenterActivity a = open("2");
        assertEquals("Leo Park", text(a, R.id.tv_user_name));
        assertEquals("2", text(a, R.id.tv_userlovecard_count));
        assertEquals("2", text(a, R.id.rb_myhome_videocount));
        assertEquals("1", text(a, R.id.rb_myhome_likecount));
        assertEquals("1", text(a, R.id.rb_myhome_collectcount));
        assertEquals("1", text(a, R.id.tvfollowers));
        assertEquals("1", text(a, R.id.tvfans));
        assertEquals("Cats and skateboards", text(a, R.id.tv_user_intro));
        // The gender icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.gender_male, shadowOf(a.findViewById(R.id.iv_usergender).getBackground())
                .getCreatedFromResId());
        shown(a.getWindow().getDecorView(), R.id.civ_myhomeavatar);

        assertEquals("22", openFirstVideo(a, R.id.lv_usercenter_videos));
        // Tapping a count switches the page to the matching tab's list, which is why each list is
        // looked up after its tab is clicked.
        a.findViewById(R.id.rb_myhome_likecount).performClick();
        assertEquals("21", openFirstVideo(a, R.id.lv_usercenter_likes));
        a.findViewById(R.id.rb_myhome_collectcount).performClick();
        assertEquals("25", openFirstVideo(a, R.id.lv_usercenter_collections));

        // Before the click the button shows the "followed" label, and after it the "followers"
        // label; the server side is checked below.
        assertEquals(a.getString(R.string.usercenter_followed), text(a, R.id.tv_usercenter_editfollow));
        a.findViewById(R.id.fl_usercenter_editfollow).performClick();
        assertEquals(a.getString(R.string.usercenter_followers), text(a, R.id.tv_usercenter_editfollow));
        State s = server.state();
        // The unfollow request finishes asynchronously, so the lock is taken inside each poll, not
        // once around the loop.
        waitFor(() -> { synchronized (s) { return !s.follows("1", "2"); } });
    }

    /** Rows of a user list: two videos a row, past the pull-down header and the load-more footer. */
    private static int rows(PullToRefreshListView list) {
        // The adapter count includes the header and footer views, so both are subtracted. With two
        // videos a row, 101 videos give 51 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A load-more that the server fails, then one that it answers: the second brings the page the first missed. */
    private void pageAfterFailure(Activity a, PullToRefreshListView list, String path, int all) {
        // The path is made to answer 503 with an empty body, so the first load-more fails.
        serverAnswersEmpty(path, 503);
        loadMore(list);
        // afterRequests is called after the failed load-more and before the server is set to
        // answer again.
        afterRequests();
        serverAnswersAgain(path);
        loadMore(list);
        // The target all is the full row count, so reaching it proves the page the failure missed
        // was fetched, not skipped.
        stepUntil(a, () -> rows(list) == all);
    }

    /** User 4's videos, likes and collections: each page is shown as it comes, and a failed one comes again. */
    @Test
    public void userListsShowEachPageAndLoadAFailedOneAgain() {
        signIn("1", 1);
        UserCenterActivity a = open("4");
        PullToRefreshListView videos = a.findViewById(R.id.lv_usercenter_videos);
        // The first page brings 25 rows, 50 of user 4's 101 videos.
        waitFor(() -> rows(videos) == 25);
        // After the failure, the retry brings the second page: 50 rows, 100 videos.
        pageAfterFailure(a, videos, "/user/videos", 50);
        loadMore(videos); // the load-more that brought page 1 has ended too
        // A third load-more brings the last video alone in a half-filled row, for 51 rows.
        stepUntil(a, () -> rows(videos) == 51);

        a.findViewById(R.id.rb_myhome_likecount).performClick();
        PullToRefreshListView likes = a.findViewById(R.id.lv_usercenter_likes);
        // The 51 liked clips fill 25 rows on the first page; the retry after the failure brings
        // the 26th row, holding one clip.
        stepUntil(a, () -> rows(likes) == 25);
        pageAfterFailure(a, likes, "/user/likes", 26);

        a.findViewById(R.id.rb_myhome_collectcount).performClick();
        PullToRefreshListView collections = a.findViewById(R.id.lv_usercenter_collections);
        stepUntil(a, () -> rows(collections) == 25);
        pageAfterFailure(a, collections, "/user/collections", 26);
    }

    @Test
    public void followBackOnAPageOpenedBeforeAnotherIsForItsUser() {
        signIn("1", 1);
        UserCenterActivity first = open("3");
        // The first page's controller is kept here, because the second call to open replaces page.
        ActivityController<UserCenterActivity> firstPage = page;
        // These steps replay the order Android uses when a second activity opens over a first and
        // the user then goes back.
        firstPage.pause();
        open("4"); // as a video's avatar on the first page opens it
        firstPage.stop();
        page.pause(); // back
        firstPage.restart().resume();
        page.stop().destroy();
        // page is pointed back at the first page so that the @After method destroys the activity
        // still alive.
        page = firstPage;
        first.findViewById(R.id.fl_usercenter_editfollow).performClick();
        State s = server.state();
        waitFor(() -> { synchronized (s) { return s.follows("1", "3"); } });
        synchronized (s) {
            // The follow must go to the first page's user, 3, not to user 4, whose page was opened
            // in between.
            assertFalse(s.follows("1", "4"));
        }
    }

    @Test
    public void editingTheOwnProfileSavesItAndShowsIt() {
        signIn("1", 1);
        UserCenterActivity a = open("1");
        assertEquals(a.getString(R.string.usercenter_edit), text(a, R.id.tv_usercenter_editfollow));
        a.findViewById(R.id.fl_usercenter_editfollow).performClick();
        // The edit screen is started for a result; that Intent is passed back to receiveResult at
        // the end.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<EditInformationActivity> ec = Robolectric.buildActivity(EditInformationActivity.class,
                intent).setup();
        EditInformationActivity e = ec.get();
        View rowName = e.findViewById(R.id.miv_edit_name);
        assertEquals("Mia Chen", text(rowName, R.id.tv_my_information_count));
        assertEquals("Dancing every day", text(e.findViewById(R.id.miv_edit_intro), R.id.tv_my_information_count));

        rowName.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Mia C.");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Mia C.".equals(text(rowName, R.id.tv_my_information_count)));
        e.findViewById(R.id.miv_edit_gender).performClick();
        // The first gender item is stored on the server as "0".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        e.findViewById(R.id.btn_edit_information_save).performClick();
        waitFor(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        State.User u = server.state().user("1");
        assertEquals("Mia C.", u.name);
        assertEquals("0", u.gender);
        // The intro was not edited, so it must reach the server unchanged.
        assertEquals("Dancing every day", u.intro);
        // The saved name is written to the locally stored user as well as the server.
        assertEquals("Mia C.", PreferencesManager.getInstance().getUser().getUser_name());

        // Feeding RESULT_OK back to the user page is what makes it reload the profile; without it
        // the old name would stay.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> "Mia C.".equals(text(a, R.id.tv_user_name)));
    }

    @Test
    public void avatarIsTheOwnFileOrTheOtherUsersUrl() throws Exception {
        signIn("1", 1);
        // A real 40x20 PNG is written into the user icon folder and set as the signed-in user's
        // path.
        File file = new File(PreferencesManager.getInstance().getuserIconPath(), "me.png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        UserBean user = PreferencesManager.getInstance().getUser();
        user.setUser_path(file.getPath());
        PreferencesManager.getInstance().setUser(user);

        // Width 40 shows the own avatar is read from that local file.
        assertEquals(40, avatarOf("1").getWidth());
        page.pause().stop().destroy();
        // page is cleared so that the @After method does not destroy this controller a second time
        // if the next open fails.
        page = null;
        // Another user's avatar comes from the server at a different width, 96, so the width tells
        // the two sources apart.
        assertEquals(96, avatarOf("2").getWidth());
    }

    /** Opens the user's page, taps the avatar and returns what the avatar page shows. */
    private Bitmap avatarOf(String uId) {
        UserCenterActivity a = open(uId);
        a.findViewById(R.id.civ_myhomeavatar).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(uId, next.getStringExtra("u_id"));
        Activity head = Robolectric.buildActivity(UserheadActivity.class, next).setup().get();
        // The avatar screen must stay open; finishing at once would mean it rejected the u_id it
        // was given.
        assertFalse(head.isFinishing());
        return shown(head.getWindow().getDecorView(), R.id.iv_userhead);
    }
}
