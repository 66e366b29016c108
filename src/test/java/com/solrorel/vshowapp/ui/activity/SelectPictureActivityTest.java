/*
 * Tests the slideshow picker against a fake media store that is seeded before each test with
 * eleven JPEGs and one PNG in a DCIM folder. The static openFolder walks from a RecordActivity
 * button to a picker screen and opens its single folder; the video picker test reuses it. pick
 * taps grid cells, boardCount reads the board's counter, and commit taps the board's commit area
 * and returns the activity it started, or null when none started. The tests rely on the grid
 * listing files in the order they were added, so position i is IMG_i.jpg and position 11 is the
 * PNG.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.DeviceMediaStore;
import com.solrorel.vshowapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Slideshow: RecordActivity's album button, the picture folders and grid, the board, then VideoEditActivity. */
public class SelectPictureActivityTest extends AppTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Paths of the JPEGs in insertion order; the expected photoList values are sublists of this
     * list.
     */
    private final List<String> jpegs = new ArrayList<>();

    @Before
    public void gallery() throws Exception {
        // Installs the fake store before any file is added, since picture() registers each file
        // with it.
        DeviceMediaStore.install();
        for (int i = 0; i < 11; i++) {
            jpegs.add(picture("IMG_" + i + ".jpg", Bitmap.CompressFormat.JPEG).getPath());
        }
        // Added last so it sits at grid position 11; its path is not kept because it must never
        // reach the board.
        picture("shot.png", Bitmap.CompressFormat.PNG);
    }

    private File picture(String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(dir.getRoot(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8×8 blank bitmap is enough, because only the file's format matters to the picker.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        // Registers the file so the picker's query finds it; all pictures share one folder, which
        // gives a single folder row with count 12.
        DeviceMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "11", "DCIM", 0);
        return file;
    }

    /**
     * Opens a picker from a button of the record screen, checks its one folder row (name, count) and opens that
     * folder.
     */
    static <T extends Activity> T openFolder(int button, Class<T> screen, String name, int count) {
        // Gives Robolectric a camera with id 0 so RecordActivity can be set up before its button
        // is clicked.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        record.findViewById(button).performClick();
        Intent next = shadowOf(record).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T picker = Robolectric.buildActivity(screen, next).setup().get();
        ListView folders = picker.findViewById(R.id.select_folder_listview);
        // Exactly one folder row is expected, so any other folder in the store would make this
        // wait fail.
        waitFor(() -> folders.getChildCount() == 1);
        assertEquals(name, text(folders.getChildAt(0), R.id.select_folder_item_name_textview));
        assertEquals("(" + count + ")", text(folders.getChildAt(0), R.id.select_folder_item_num_textview));
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        AdapterView<?> grid = picker.findViewById(R.id.select_file_gridview);
        // Waits for the first grid cells so callers can tap or count them straight away.
        waitFor(() -> grid.getChildCount() > 0);
        return picker;
    }

    private SelectPictureActivity openFolder() {
        SelectPictureActivity picker = openFolder(R.id.record_album_btn, SelectPictureActivity.class, "DCIM", 12);
        assertEquals(12, grid(picker).getCount());
        assertEquals("DCIM", ((TextView) picker.findViewById(R.id.select_picture_header_tittle_tv)).getText());
        return picker;
    }

    private static AdapterView<?> grid(SelectPictureActivity picker) {
        return picker.findViewById(R.id.select_file_gridview);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the grid item at position, as the user does. */
    private static void pick(SelectPictureActivity picker, int position) {
        AdapterView<?> grid = grid(picker);
        // Builds a fresh cell from the adapter instead of using a laid-out child, so positions
        // beyond the visible rows, such as 11, can still be tapped.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static String boardCount(SelectPictureActivity picker) {
        return ((TextView) picker.findViewById(R.id.picture_board_number_textview)).getText().toString();
    }

    private static Intent commit(SelectPictureActivity picker) {
        picker.findViewById(R.id.picture_board_commit_layout).performClick();
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void threePicturesMakeASlideshow() {
        SelectPictureActivity picker = openFolder();
        for (int i = 0; i < 3; i++) {
            pick(picker, i);
        }
        assertEquals("3", boardCount(picker));
        Intent edit = commit(picker);
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The photoList extra keeps the tap order.
        assertEquals(jpegs.subList(0, 3), edit.getStringArrayListExtra("photoList"));
    }

    @Test
    public void boardTakesOnlyThreeToTenJpegs() {
        SelectPictureActivity picker = openFolder();
        pick(picker, 11); // shot.png
        // The PNG is refused with a toast, and the counter below stays at 0.
        assertEquals(picker.getString(R.string.select_picture_format_not_supported),
                ShadowToast.getTextOfLatestToast());
        assertEquals("0", boardCount(picker));

        pick(picker, 0);
        pick(picker, 1);
        // Two pictures are below the minimum of three, so commit starts nothing and
        // getNextStartedActivity returns null.
        assertNull(commit(picker));
        assertEquals(picker.getString(R.string.select_picture_lessthan3_tip), ShadowToast.getTextOfLatestToast());

        // Positions 2 to 10 are nine more taps: the board fills at position 9 with ten pictures,
        // and the tap on position 10 is refused with the at-most-ten toast.
        for (int i = 2; i < 11; i++) {
            pick(picker, i);
        }
        assertEquals(picker.getString(R.string.select_picture_atmost_10_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("10", boardCount(picker));
        // The committed list holds exactly the first ten JPEGs, so the refused eleventh never got
        // onto the board.
        assertEquals(jpegs.subList(0, 10), commit(picker).getStringArrayListExtra("photoList"));
    }
}
