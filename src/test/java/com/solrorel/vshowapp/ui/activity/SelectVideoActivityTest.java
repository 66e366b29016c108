/*
 * Checks the video picker against the fake media store, using two videos in a Movies folder and
 * one in the app's record folder, each registered with a duration in milliseconds. The shared
 * openFolder helper reaches the picker from RecordActivity and verifies a single Movies row
 * holding two videos. The test then checks the grid's duration labels and the intent a tap sends
 * to VideoClipActivity.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.AdapterView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.DeviceMediaStore;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.tools.ExternalStorageTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/** A gallery video: RecordActivity's video button, the video folders and grid with durations, then VideoClipActivity. */
public class SelectVideoActivityTest extends AppTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File video(File folder, String name, long duration) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        // A hundred zero bytes hold no real video, so the durations shown can only come from the
        // store rows.
        Files.write(file.toPath(), new byte[100]);
        DeviceMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, folder.getName(), folder.getName(),
                duration);
        return file;
    }

    @Test
    public void videoFromTheGalleryOpensTheClipScreen() throws Exception {
        DeviceMediaStore.install();
        File movies = new File(dir.getRoot(), "Movies");
        video(movies, "trip.mp4", 75000);
        File party = video(movies, "party.mp4", 9000);
        // openFolder's single-row check is where this exclusion is verified.
        video(new File(ExternalStorageTool.RecordFinishFilePath), "own.mp4", 5000); // the app's own folder is left out

        SelectVideoActivity picker = SelectPictureActivityTest.openFolder(R.id.record_video_btn,
                SelectVideoActivity.class, "Movies", 2);
        AdapterView<?> grid = picker.findViewById(R.id.select_file_gridview);
        waitFor(() -> grid.getChildCount() == 2);
        // 75000 ms is 75 s, shown as minutes and seconds, 1 : 15; 9000 ms gives 0 : 9, with no
        // leading zero on the seconds.
        assertEquals("1 : 15", SelectPictureActivityTest.text(grid.getChildAt(0), R.id.select_media_item_textview));
        assertEquals("0 : 9", SelectPictureActivityTest.text(grid.getChildAt(1), R.id.select_media_item_textview));
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Intent clip = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoClipActivity.class.getName(), clip.getComponent().getClassName());
        // The chosen file travels as a serialized LocalMediaBean that carries both path and
        // duration.
        LocalMediaBean chosen = (LocalMediaBean) clip.getSerializableExtra("localVideo");
        assertEquals(party.getAbsolutePath(), chosen.getPath());
        assertEquals(9000, chosen.getDuration());
        // Fails if DeviceMediaStore does not report everything the picker opened on it as closed
        // after its queries.
        assertTrue(DeviceMediaStore.allClosed());
    }
}
