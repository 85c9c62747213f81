/*
 * Drives the image viewer end to end under Robolectric, starting from the file browser. setUp
 * writes three small PNGs into two album folders and points the stored last directory at the first
 * album. openController launches the main tab activity, clicks a file row and follows the started
 * viewer through setup, window focus and its background loading. The touch, tap and title helpers
 * then act as a user would, and shownColor reads the centre pixel of the shown bitmap, so each
 * assertion checks what the viewer actually drew. The configuration singleton is reset before
 * every test and is shared with the viewer, so recent files and bookmarks are read straight from
 * it.
 */
package com.melnelor.viewer.image;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;
import com.melnelor.viewer.file.FileBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The image viewer, opened by a tap in the file browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealActivityGroup.class, RealTabActivity.class, RealTabHost.class,
        RealTabSpec.class, NoSdkSandbox.class, RealViewAnimator.class})
public class ImageViewerTest {

    // Temporary root holding both albums; tearDown deletes it after every test.
    private File folder;
    private ViewerConfiguration config;

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        // Gives the system brightness a known value before any viewer screen opens.
        Settings.System.putInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        folder = folder("image");
        // a.png is taller than wide with one colour, so its centre pixel is green wherever the
        // viewer crops it.
        png(folder, "album1/a.png", 40, 80, Color.GREEN, Color.GREEN);
        // b.png is 120 wide and has two colours, so half-page rendering splits it into two 60-wide
        // pages that the centre-pixel check can tell apart.
        png(folder, "album1/b.png", 120, 60, Color.RED, Color.BLUE);
        // c.png sits in the second album, which the viewer offers after the last page of album1.
        png(folder, "album2/c.png", 40, 80, Color.YELLOW, Color.YELLOW);
        config = ViewerConfiguration.getInstance();
        // Opens the browser inside album1, so that openController's click on row 1 lands on a.png.
        config.put(ViewerOptions.LAST_DIRECTORY_PATH, new File(folder, "album1").getPath());
    }

    @After
    public void tearDown() {
        delete(folder);
    }

    private static int shownColor(ImageSwitcher switcher) {
        // Assumes the current view of the switcher is an ImageView holding a BitmapDrawable; any
        // other drawable fails with a ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) switcher.getCurrentView()).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static String title(ImageViewActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.navigationBarTitle)).getText().toString();
    }

    // Builds one MotionEvent from x,y pairs, giving pointer i the id i; for example touch(v,
    // ACTION_MOVE, 50, 100, 200, 100) makes two pointers at (50,100) and (200,100), and an odd
    // trailing value is ignored.
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both zero, and the event is dispatched to the view directly
        // rather than through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    // Both halves carry the same zero timestamps, so two taps in a row are read as a double tap.
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Taps a.png in the file browser and follows into the viewer. */
    private static ActivityController<ImageViewActivity> openController() throws Exception {
        // The current activity of the first tab is taken to be the file browser.
        FileBrowserActivity browser = (FileBrowserActivity) ((TabActivity) launch().get())
                .getLocalActivityManager().getCurrentActivity();
        browser.getListView().performItemClick(null, 1, 1);
        // followStarted builds the viewer from the intent the browser started, and setup runs it
        // through create, start and resume.
        ActivityController<ImageViewActivity> controller = followStarted(browser, ImageViewActivity.class).setup();
        // Gives the window focus, then runs the main looper and waits for background tasks, so the
        // first image is loaded before any assertion.
        controller.windowFocusChanged(true);
        idle();
        waitForTasks();
        return controller;
    }

    @Test
    public void viewerPagesHalvesMarksAndMovesToTheNextFolder() throws Exception {
        ActivityController<ImageViewActivity> controller = openController();
        ImageViewActivity viewer = controller.get();
        ImageSwitcher switcher = viewer.findViewById(R.id.imageSwitcher);
        assertEquals("a.png", title(viewer));
        assertEquals(Color.GREEN, shownColor(switcher));
        // The recent-files list is stored as paths, each followed by ";".
        assertEquals(new File(folder, "album1/a.png").getPath() + ";", config.get(ViewerOptions.RECENTLY_FILES));
        assertFalse(config.get(ViewerOptions.FIRST_SHOW_IMAGE_VIEW));

        int width = switcher.getWidth(), height = switcher.getHeight();
        // A tap at 90% of the width pages forward; a tap at 10% pages back.
        tap(switcher, width * 0.9f, height / 2f);
        assertEquals("b.png", title(viewer));
        // b.png is shown one half at a time, and the blue half comes first.
        assertEquals(Color.BLUE, shownColor(switcher));
        viewer.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The volume-down key moves to b.png's other half.
        assertEquals(Color.RED, shownColor(switcher));
        // A drag from 60% to 10% of the width lands back on the blue half.
        touch(switcher, MotionEvent.ACTION_DOWN, width * 0.6f, height / 2f);
        touch(switcher, MotionEvent.ACTION_UP, width * 0.1f, height / 2f);
        assertEquals(Color.BLUE, shownColor(switcher));
        tap(switcher, width * 0.1f, height / 2f);
        assertEquals("a.png", title(viewer));

        // The bookmark toggle is the third child of the menu bar.
        ToggleButton bookmark = (ToggleButton) ((LinearLayout) viewer.findViewById(R.id.menu_bar_layout)).getChildAt(2);
        bookmark.performClick();
        assertTrue(bookmark.isChecked());
        controller.pause().stop();
        // Stopping the activity stores the bookmarks under the album path plus "_BOOK_MARK", as
        // comma-terminated file indices; "0," marks a.png.
        assertEquals("0,", config.get(new File(folder, "album1").getPath() + "_BOOK_MARK", ""));
        controller.restart().resume();
        assertEquals("a.png", title(viewer));

        // A pinch zooms in, a double tap fits the image again.
        Matrix fitted = new Matrix(((ImageView) switcher.getCurrentView()).getImageMatrix());
        // Pointer 0 goes down at (100,100) and pointer index 1 at (150,100). The move spreads them
        // to 150 px apart, three times the starting 50 px, which zooms in.
        touch(switcher, MotionEvent.ACTION_DOWN, 100, 100);
        touch(switcher, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        touch(switcher, MotionEvent.ACTION_MOVE, 50, 100, 200, 100);
        touch(switcher, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 200, 100);
        touch(switcher, MotionEvent.ACTION_UP, 50, 100);
        assertNotEquals(fitted, ((ImageView) switcher.getCurrentView()).getImageMatrix());
        // Two taps in the centre make a double tap, which restores the fitted matrix.
        tap(switcher, width / 2f, height / 2f);
        tap(switcher, width / 2f, height / 2f);
        assertEquals(fitted, ((ImageView) switcher.getCurrentView()).getImageMatrix());

        // Paging back from the first file shows a toast instead of moving.
        tap(switcher, width * 0.1f, height / 2f);
        assertEquals(viewer.getString(R.string.this_is_first_file), ShadowToast.getTextOfLatestToast());

        // This moves to b.png's first half and bookmarks it. The next two taps reach its second
        // half and then run past the end of album1, which opens the next-folder offer.
        tap(switcher, width * 0.9f, height / 2f);
        bookmark.performClick();
        tap(switcher, width * 0.9f, height / 2f);
        tap(switcher, width * 0.9f, height / 2f);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(viewer.getString(R.string.last_file_open_next_folder), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitForTasks();
        assertEquals("c.png", title(viewer));
        assertEquals(Color.YELLOW, shownColor(switcher));
        // Moving to album2 leaves album1's stored bookmarks at indices 0 and 1.
        assertEquals("0,1,", config.get(new File(folder, "album1").getPath() + "_BOOK_MARK", ""));

        controller.pause().stop().destroy();
        // A fresh viewer opens on a.png again and reads its stored bookmark back into the toggle.
        ImageViewActivity again = openController().get();
        assertTrue(((ToggleButton) ((LinearLayout) again.findViewById(R.id.menu_bar_layout)).getChildAt(2)).isChecked());
    }

    @Test
    public void imageRenderDialogFromTheMenuBarRedrawsTheImage() throws Exception {
        config.put(ViewerOptions.LAST_DIRECTORY_PATH, new File(folder, "album1").getPath());
        ActivityController<ImageViewActivity> controller = openController();
        ImageViewActivity viewer = controller.get();
        ImageSwitcher switcher = viewer.findViewById(R.id.imageSwitcher);
        tap(switcher, switcher.getWidth() * 0.9f, switcher.getHeight() / 2f);
        // Half rendering is on, so only 60 of b.png's 120 pixels of width are drawn.
        assertEquals(60, ((BitmapDrawable) ((ImageView) switcher.getCurrentView()).getDrawable()).getBitmap().getWidth());

        ((LinearLayout) viewer.findViewById(R.id.menu_bar_layout)).getChildAt(0).performClick();
        Dialog render = ShadowDialog.getLatestDialog();
        ((CheckBox) render.findViewById(R.id.check_image_render_half)).setChecked(false);
        render.findViewById(R.id.ok_button).performClick();
        // With half rendering turned off, OK redraws the current image at its full 120-pixel
        // width.
        assertEquals(120, ((BitmapDrawable) ((ImageView) switcher.getCurrentView()).getDrawable()).getBitmap().getWidth());
    }
}
