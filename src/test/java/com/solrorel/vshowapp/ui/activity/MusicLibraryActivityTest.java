/*
 * Drives the music library screen. A tab click fills that tab's list with the test server's tracks
 * plus downloads already stored in the music database. Tapping a row's download area fetches the
 * file into the music folder while the row's progress arc follows along. The tests read only the
 * list children actually laid out, and read private view fields by reflection to see which icon an
 * arc shows. Rows register with the download manager for notices from its pool thread, so leaving
 * the screen must drop them. leavePage empties the music table so stored tracks never carry into
 * the next test.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.MusicInfo;
import com.solrorel.vshowapp.db.MusicDBManager;
import com.solrorel.vshowapp.db.MusicTable;
import com.solrorel.vshowapp.download.DownloadManagerMusic;
import com.solrorel.vshowapp.tools.ExternalStorageTool;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicLibraryActivityTest extends AppTest {

    /**
     * List view ids by tab position, 0 to 3. Tab t lists music type t, as the stored types and
     * type queries below pair them.
     */
    private static final int[] LISTS = {R.id.lv_music_romantic, R.id.lv_music_dynamic, R.id.lv_music_lovelyc, R.id.lv_music_funny};
    /**
     * Only the first test sets this. The second keeps its controller local and destroys it itself,
     * so leavePage then only clears the table.
     */
    private ActivityController<MusicLibraryActivity> page;

    /** The user leaves the screen (its tab fragments go with it); the next test starts with no stored music. */
    @After
    public void leavePage() {
        if (page != null) page.pause().stop().destroy();
        MusicDBManager.getInstance().getDatabase().delete(MusicTable.TABLE_NAME, null, null);
    }

    /**
     * Only children currently attached count, so a row scrolled off or not yet laid out is
     * missing. Children with no name view are skipped.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_music_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_music_name);
            if (t != null && t.getText().toString().equals(name)) return list.getChildAt(i);
        }
        // Failing here, rather than returning null, makes a missing row fail with its name.
        throw new AssertionError("no row " + name);
    }

    private static View arc(View row) {
        return ((ViewGroup) row.findViewById(R.id.download_layout)).getChildAt(0);
    }

    private static boolean shows(View row, int icon) {
        // The arc keeps its icon in a private field. The test reads it by reflection and compares
        // the resource the shadow says it was created from.
        Drawable d = ReflectionHelpers.getField(arc(row), "mForegroundDrawable");
        return shadowOf(d).getCreatedFromResId() == icon;
    }

    private static boolean finished(View row) {
        return shows(row, R.drawable.music_lib_downloadfinish);
    }

    /**
     * Each tab adds two tracks kept from downloads a month apart, then the server's tracks: every list view is told of
     * each change of its rows, and the downloaded tracks follow the others by download time.
     */
    @Test
    public void tabsAddStoredThenServerTracksInDownloadOrder() {
        // A month is 30 days, or 2 592 000 000 ms, so each type's two stored tracks are far apart
        // in download time.
        long today = 1_700_000_000_000L, month = 30L * 24 * 3600 * 1000;
        // Types 1 to 3 each get ids 9t1 and 9t2, with files named after those ids. The romantic
        // tab, type 0, gets none and is not visited.
        for (int type = 1; type <= 3; type++) {
            MusicDBManager.getInstance().insertMuisc(new MusicInfo("9" + type + "1", "Saved today", 100, type, today,
                    ExternalStorageTool.MoreMusicFilePath + "9" + type + "1.mp3", "", false, true));
            MusicDBManager.getInstance().insertMuisc(new MusicInfo("9" + type + "2", "Saved last month", 100, type,
                    today - month, ExternalStorageTool.MoreMusicFilePath + "9" + type + "2.mp3", "", false, true));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicLibraryActivity.class);
        page = Robolectric.buildActivity(MusicLibraryActivity.class, intent).setup();
        Activity a = page.get();
        // The indicator's first child holds one clickable view per tab, in tab order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tpi_music)).getChildAt(0);
        String[][] served = {{}, {"Fast Lane", "Jump"}, {"Little Bird", "Sunny Day"}, {"Bouncy", "Clown Parade"}};
        for (int t = 1; t <= 3; t++) {
            tabs.getChildAt(t).performClick();
            toldOfItsRows(a.getWindow().getDecorView());
            ListView list = a.findViewById(LISTS[t]);
            // Each list must reach 4 rows: the 2 served tracks plus the 2 stored ones.
            stepUntil(a, () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                    - list.getFooterViewsCount() == 4);
            List<String> expected = new ArrayList<>(Arrays.asList(served[t]));
            // Served tracks come first, then stored ones, oldest download first.
            expected.addAll(Arrays.asList("Saved last month", "Saved today"));
            waitFor(() -> names(list).equals(expected));
        }
    }

    @Test
    public void tabsListDownloadResumePlayAndReturnMusic() throws Exception {
        // 32 << 20 is 33 554 432 bytes, so the download is still running while the loop below
        // rebuilds rows.
        byte[] sea = new byte[32 << 20]; // some 3200 progress notices
        server.state().files.put("calm-sea.mp3", sea);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicLibraryActivity.class);
        ActivityController<MusicLibraryActivity> controller = Robolectric.buildActivity(MusicLibraryActivity.class, intent).setup();
        Activity a = controller.get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tpi_music)).getChildAt(0);
        String[][] expected = {{"Calm Sea", "Evening Walk"}, {"Fast Lane", "Jump"}, {"Little Bird", "Sunny Day"},
                {"Bouncy", "Clown Parade"}};
        // Romantic tab, shown first: each new row registers for the notices, as when the list is scrolled, while the
        // pool thread sends those of "Calm Sea".
        waitFor(() -> a.findViewById(LISTS[0]) != null
                && names(a.findViewById(LISTS[0])).equals(Arrays.asList(expected[0])));
        ListView romantic = a.findViewById(LISTS[0]);
        // The downloaded file is named after the track's id, which is 101 here.
        File seaFile = new File(ExternalStorageTool.MoreMusicFilePath + "101.mp3");
        row(romantic, "Calm Sea").findViewById(R.id.download_layout).performClick();
        int walk = romantic.getPositionForView(row(romantic, "Evening Walk"));
        // The loop keeps rebuilding the Evening Walk row until the file is whole. The 10 second
        // limit keeps a stalled download from hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (seaFile.length() < sea.length && System.currentTimeMillis() < end) {
            romantic.getAdapter().getView(walk, null, romantic);
        }
        waitFor(() -> finished(row(romantic, "Calm Sea")));
        assertArrayEquals(sea, Files.readAllBytes(seaFile.toPath()));

        // Each tab, visited out of order, must still list exactly its two served tracks. The copy
        // into tab is needed because the lambda takes only an effectively final value.
        for (int t : new int[] {0, 3, 1, 2}) {
            tabs.getChildAt(t).performClick();
            int tab = t;
            waitFor(() -> a.findViewById(LISTS[tab]) != null
                    && names(a.findViewById(LISTS[tab])).equals(Arrays.asList(expected[tab])));
        }

        // Lovely tab: "Little Bird" downloads whole; "Sunny Day" was cut off half way and resumes from its offset.
        tabs.getChildAt(2).performClick();
        // An always-true wait just lets pending work run before the list is read.
        waitFor(() -> true);
        ListView lovely = a.findViewById(R.id.lv_music_lovelyc);
        byte[] bird = server.state().files.get("little-bird.mp3");
        byte[] sunny = server.state().files.get("sunny-day.mp3");
        File part = new File(ExternalStorageTool.MoreMusicFilePath + "106.mp3");
        // mkdirs makes the half-file write work whether or not an earlier download created the
        // folder.
        part.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(sunny, 0, sunny.length / 2);
        }
        row(lovely, "Little Bird").findViewById(R.id.download_layout).performClick();
        row(lovely, "Sunny Day").findViewById(R.id.download_layout).performClick();
        waitFor(() -> finished(row(lovely, "Little Bird")) && finished(row(lovely, "Sunny Day")));
        // Exactly 1 shows the arc reached full progress, not only the finish icon.
        assertEquals(1f, (float) ReflectionHelpers.getField(arc(row(lovely, "Little Bird")), "mProgress"), 0f);
        String birdPath = ExternalStorageTool.MoreMusicFilePath + "105.mp3";
        assertArrayEquals(bird, Files.readAllBytes(new File(birdPath).toPath()));
        // The resumed file must equal the server's bytes exactly, so the second half has to follow
        // the half already on disk.
        assertArrayEquals(sunny, Files.readAllBytes(part.toPath()));
        List<String> stored = new ArrayList<>();
        for (MusicInfo m : MusicDBManager.getInstance().selectMusicByType("2")) {
            assertTrue(m.isDownload());
            stored.add(m.getMid() + " " + m.getPath());
        }
        // Sorting makes the check independent of the order the database returns rows in.
        stored.sort(null);
        assertEquals(Arrays.asList("105 " + birdPath, "106 " + part.getPath()), stored);

        // The server's file changed since the list: the size no longer matches, so nothing is stored.
        tabs.getChildAt(3).performClick();
        waitFor(() -> true);
        ListView funny = a.findViewById(R.id.lv_music_funny);
        // Replacing the server's bytes after the list was served makes the downloaded size differ
        // from the listed one.
        server.state().files.put("bouncy.mp3", new byte[10]);
        row(funny, "Bouncy").findViewById(R.id.download_layout).performClick();
        waitFor(() -> shows(row(funny, "Bouncy"), R.drawable.ic_redownload));
        assertTrue(MusicDBManager.getInstance().selectMusicByType("3").isEmpty());
        assertFalse(new File(ExternalStorageTool.MoreMusicFilePath + "108.mp3").exists());

        // A downloaded row plays, looping; one whose file the player can't read plays nothing.
        tabs.getChildAt(2).performClick();
        waitFor(() -> true);
        // The player shadow throws for the Sunny Day path, so clicking that row must leave the
        // player stopped.
        ShadowMediaPlayer.addException(DataSource.toDataSource(part.getPath()), new IOException("unreadable"));
        View sunnyRow = row(lovely, "Sunny Day");
        lovely.performItemClick(sunnyRow, lovely.getPositionForView(sunnyRow), 0);
        waitFor(() -> true);
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(a, "mediaPlayer")).isPlaying());
        // Media info of 3000 ms with no prepare delay lets the Little Bird path prepare and start
        // at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(birdPath), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View birdRow = row(lovely, "Little Bird");
        lovely.performItemClick(birdRow, lovely.getPositionForView(birdRow), 0);
        waitFor(() -> true);
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        assertTrue(player.isPlaying() && player.isLooping());
        assertEquals(R.drawable.music_playing_animation, shadowOf(
                row(lovely, "Little Bird").findViewById(R.id.iv_musiclib_play).getBackground()).getCreatedFromResId());

        a.findViewById(R.id.btn_music_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The finish button returns the path of the track played last.
        assertEquals(birdPath, shadowOf(a).getResultIntent().getStringExtra("musicPath"));

        // Leaving the library lets go of its rows: the download manager keeps none of them.
        List<?> observers = ReflectionHelpers.getField(DownloadManagerMusic.getInstance(), "observerList");
        assertFalse(observers.isEmpty());
        controller.pause().stop().destroy();
        assertTrue(observers.isEmpty());
    }
}
