/*
 * Covers the archive browser reached from the file browser. The test opens book.zip, walks its
 * folders and opens a text, an image and a nested zip from it. It also checks that the last text
 * read is remembered for this archive and offered when the archive is opened again. setUp marks
 * external storage as mounted, sets the screen brightness and builds the archive in a fresh
 * folder. The native graphics mode lets the PNG be encoded and decoded for real, and the real
 * ViewAnimator runs under the image view.
 */
package com.melnelor.viewer.compress;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;
import com.melnelor.viewer.file.FileBrowserActivity;
import com.melnelor.viewer.image.ImageViewActivity;
import com.melnelor.viewer.text.SyncPagingTextViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The zip browser, opened by a tap in the file browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealActivityGroup.class, RealTabActivity.class, RealTabHost.class,
        RealTabSpec.class, NoSdkSandbox.class, RealViewAnimator.class})
public class ZipBrowserTest {

    private File folder;
    private ViewerConfiguration config;

    /** A zip of the given names and contents; a name ending in "/" is a folder entry. */
    public static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                if (entries[i + 1] != null) {
                    out.write((byte[]) entries[i + 1]);
                }
                out.closeEntry();
            }
        }
        // Closing the ZipOutputStream at the end of the try block writes the central directory, so
        // the bytes are a complete archive only after the block ends.
        return bytes.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        // Storage is marked mounted and brightness is set to 128 on the 0 to 255 scale before any
        // activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.System.putInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        folder = folder("zip");
        // A 20 by 40 image in one colour is encoded to PNG bytes and its file deleted, so only the
        // copies inside the archive remain.
        File image = png(folder, "img.png", 20, 40, Color.GREEN, Color.GREEN);
        byte[] png = Files.readAllBytes(image.toPath());
        image.delete();
        // The archive mixes folder entries (docs/, empty/), files in a folder without its own
        // entry (pics/), a nested zip, and notes.doc, which the browser is expected to leave out.
        write(folder, "book.zip", zip(
                "docs/", null,
                "docs/one.txt", "first text".getBytes(StandardCharsets.UTF_8),
                "docs/two.txt", "second text".getBytes(StandardCharsets.UTF_8),
                "pics/1.png", png,
                "pics/2.png", png,
                "empty/", null,
                "inner.zip", zip("deep.txt", "deep text".getBytes(StandardCharsets.UTF_8)),
                "readme.txt", "read me".getBytes(StandardCharsets.UTF_8),
                "notes.doc", new byte[3]));
        config = ViewerConfiguration.getInstance();
        // The file browser opens in the test folder, so book.zip is on its first screen.
        config.put(ViewerOptions.LAST_DIRECTORY_PATH, folder.getPath());
    }

    @After
    public void tearDown() {
        delete(folder);
    }


    private static void click(ListView list, String name) {
        int position = rows(list).indexOf(name);
        list.performItemClick(null, position, position);
    }

    // Launches the app, clicks book.zip in the file browser, starts the archive activity from the
    // intent that click fired and then waits for its listing.
    private ActivityController<CompressedFileBrowserActivity> openArchive() throws Exception {
        FileBrowserActivity browser = (FileBrowserActivity) ((TabActivity) launch().get())
                .getLocalActivityManager().getCurrentActivity();
        click(browser.getListView(), "book.zip");
        ActivityController<CompressedFileBrowserActivity> controller =
                followStarted(browser, CompressedFileBrowserActivity.class).setup();
        waitForTasks();
        return controller;
    }

    private static String text(SyncPagingTextViewActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.sync_text_view_field)).getText().toString();
    }

    @Test
    public void browsesFoldersOpensEntriesAndOffersTheLastOne() throws Exception {
        CompressedFileBrowserActivity zip = openArchive().get();
        ListView list = zip.getListView();
        // Rows keep the archive's own order rather than alphabetical order (docs, pics, empty).
        // ".." is shown even at the archive root, and pics appears although it has no folder entry
        // of its own.
        assertEquals(List.of("..", "docs", "pics", "empty", "inner.zip", "readme.txt"), rows(list));

        // getChildAt counts only rows on screen, so the first visible position is subtracted.
        View row = list.getChildAt(rows(list).indexOf("empty") - list.getFirstVisiblePosition());
        // A finger put down and lifted at the row's centre without moving must act as a click that
        // enters the empty folder.
        slide(row, row.getWidth() / 2f, row.getWidth() / 2f);
        assertEquals(List.of(".."), rows(list));
        // ".." inside a folder returns to the archive root.
        click(list, "..");
        click(list, "docs");
        assertEquals(List.of("..", "one.txt", "two.txt"), rows(list));

        click(list, "one.txt");
        ActivityController<SyncPagingTextViewActivity> textController =
                followStarted(zip, SyncPagingTextViewActivity.class).setup();
        SyncPagingTextViewActivity viewer = textController.get();
        // The window is given focus before waiting, so whatever the viewer does on gaining focus
        // has also run.
        textController.windowFocusChanged(true);
        waitForTasks();
        assertTrue(text(viewer), text(viewer).startsWith("first text"));
        // Volume down on this short text is expected to offer the folder's next entry, two.txt, in
        // quotes. Accepting loads it in the same viewer.
        viewer.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("\"two.txt\""));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForTasks();
        assertTrue(text(viewer), text(viewer).startsWith("second text"));
        textController.pause().stop().destroy();

        click(list, "..");
        click(list, "pics");
        click(list, "2.png");
        ActivityController<ImageViewActivity> imageController = followStarted(zip, ImageViewActivity.class).setup();
        imageController.windowFocusChanged(true);
        idle();
        waitForTasks();
        // The image viewer's title is the entry name, not its path inside the archive.
        assertEquals("2.png", ((TextView) imageController.get().findViewById(R.id.navigationBarTitle)).getText().toString());
        imageController.pause().stop().destroy();

        click(list, "..");
        // A zip inside the archive opens another archive browser, which lists deep.txt under "..".
        click(list, "inner.zip");
        ActivityController<CompressedFileBrowserActivity> inner =
                followStarted(zip, CompressedFileBrowserActivity.class).setup();
        waitForTasks();
        assertEquals(List.of("..", "deep.txt"), rows(inner.get().getListView()));
        inner.destroy();

        // list still belongs to the outer browser, whose current folder is the root again.
        click(list, "readme.txt");
        textController = followStarted(zip, SyncPagingTextViewActivity.class).setup();
        textController.windowFocusChanged(true);
        waitForTasks();
        textController.pause().stop().destroy();
        // Once the viewer has gone through stop and destroy, the last entry is stored under the
        // archive's file name followed by _LAST_VIEW_FILE.
        assertEquals("readme.txt", config.get("book.zip_LAST_VIEW_FILE", ""));

        click(list, "..");
        // ".." at the archive root closes the browser.
        assertTrue(zip.isFinishing());

        CompressedFileBrowserActivity again = openArchive().get();
        // Reopening the archive prompts with the last entry read, and accepting starts the text
        // viewer on readme.txt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("readme.txt"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the activity start that the button click posted.
        idle();
        SyncPagingTextViewActivity last = followStarted(again, SyncPagingTextViewActivity.class).setup().get();
        assertTrue(last.getIntent().getStringExtra("SELECTED_FILE_PATH").endsWith("readme.txt"));
    }
}
