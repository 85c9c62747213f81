/*
 * Drives the Dropbox tab, tab index 2, with DropboxAPI.ROOT_PROPERTY pointing at a folder the test
 * fills, so listings and downloads come from local files. The first test goes from logged out
 * through login, browsing, a preview, edit-mode downloads, a cancelled download and a restart, and
 * ends with logout. The second covers a listing that fails and a file removed after it was listed.
 * tearDown removes the served folder, the property and the tracked downloads.
 */
package com.melnelor.viewer.cloud;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dropbox.client2.DropboxAPI;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The Dropbox tab over the stand-in, which serves a folder the test fills. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealActivityGroup.class, RealTabActivity.class, RealTabHost.class,
        RealTabSpec.class, NoSdkSandbox.class})
public class DropBoxTest {

    // Downloads are expected to land here. tearDown can remove the folder only after the tracked
    // entries inside are gone, because File.delete refuses a folder that is not empty.
    private static final File DOWNLOADS = new File("/mnt/sdcard/Viewty");

    private File dropbox;
    // Paths are registered before each download, so tearDown removes them even when an assertion
    // fails first.
    private final List<File> downloaded = new ArrayList<File>();

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        dropbox = folder("dropbox");
        System.setProperty(DropboxAPI.ROOT_PROPERTY, dropbox.getPath());
        // Slashes in the names make write create the nested folders. notes.doc is written but
        // never expected in a listing, so the tab leaves it out by its type.
        write(dropbox, "Old (2019)/ab.txt", "first book".getBytes());
        write(dropbox, "Old (2019)/sub/two.txt", "second book".getBytes());
        write(dropbox, "Old (2019)/pic.png", new byte[] {1, 2, 3});
        write(dropbox, "top.txt", "top text".getBytes());
        write(dropbox, "notes.doc", new byte[] {4});
    }

    @After
    public void tearDown() {
        System.clearProperty(DropboxAPI.ROOT_PROPERTY);
        delete(dropbox);
        for (File file : downloaded) {
            delete(file);
        }
        DOWNLOADS.delete();
    }

    // Rows here are DropboxAPI.Entry items. The parent row is recognised by its path "..", and
    // every other row by its file name.
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DropboxAPI.Entry entry = (DropboxAPI.Entry) list.getAdapter().getItem(i);
            names.add("..".equals(entry.path) ? ".." : entry.fileName());
        }
        return names;
    }

    private static void click(ListView list, String name) throws Exception {
        // A name that is not shown gives -1. waitForTasks then lets whatever the click started
        // finish before the caller asserts.
        int position = rows(list).indexOf(name);
        list.performItemClick(null, position, position);
        waitForTasks();
    }

    /** Ticks the row's checkbox, as a finger on it does. */
    private static void check(ListView list, String name) {
        int position = rows(list).indexOf(name);
        // getView with a null convertView builds a new row for the position instead of taking one
        // from the screen, so this also reaches rows that are scrolled out of view.
        CheckBox box = list.getAdapter().getView(position, null, list).findViewById(R.id.check_box);
        box.performClick();
    }

    private DropBoxActivity openTab(ActivityController<? extends Activity> controller) {
        TabActivity main = (TabActivity) controller.get();
        // Index 2 is the Dropbox tab in the launcher's order. idle lets the tab's activity finish
        // starting before it is returned.
        main.getTabHost().setCurrentTab(2);
        idle();
        return (DropBoxActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void logsInBrowsesPreviewsDownloadsAndLogsOut() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        DropBoxActivity tab = openTab(controller);
        ListView list = tab.getListView();
        // Before login the list is hidden and the info text is shown.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.info_text).getVisibility());

        // The right navigation button starts the login. The pause and resume that follow act as a
        // return from the login screen, and waitForTasks lets the first listing load.
        tap(tab.findViewById(R.id.navigationBarRightButton));
        controller.pause().resume();
        waitForTasks();
        ViewerConfiguration config = ViewerConfiguration.getInstance();
        // A non-empty token shows that the login stored credentials.
        assertFalse(config.get(ViewerOptions.DROP_BOX_TOKEN_KEY).isEmpty());
        assertEquals(View.VISIBLE, list.getVisibility());
        // The root listing has no ".." row and leaves out notes.doc.
        assertEquals(List.of("Old (2019)", "top.txt"), rows(list));

        click(list, "Old (2019)");
        // Inside a folder ".." comes first, then the names in plain alphabetical order, with the
        // folder sub after the files.
        assertEquals(List.of("..", "ab.txt", "pic.png", "sub"), rows(list));
        click(list, "..");
        assertEquals(List.of("Old (2019)", "top.txt"), rows(list));
        click(list, "Old (2019)");
        // A name of two letters before its extension previews from a cache copy too.
        click(list, "ab.txt");
        // The preview is expected to open the text viewer on a copy in the app cache that keeps
        // the .txt extension and holds the served bytes.
        Intent viewer = shadowOf(tab).getNextStartedActivity();
        assertEquals("com.melnelor.viewer.text.SyncPagingTextViewActivity", viewer.getComponent().getClassName());
        File copy = new File(viewer.getStringExtra("SELECTED_FILE_PATH"));
        assertEquals(tab.getCacheDir(), copy.getParentFile());
        assertTrue(copy.getName().endsWith(".txt"));
        assertEquals("first book", new String(Files.readAllBytes(copy.toPath())));

        // The left button turns on edit mode and shows the download bar. Downloading with nothing
        // ticked shows a dialog instead.
        tap(tab.findViewById(R.id.navigationBarLeftButton));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.download_bar).getVisibility());
        tab.findViewById(R.id.download_button).performClick();
        assertEquals(tab.getString(R.string.no_selected_files),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        check(list, "ab.txt");
        ((CheckBox) tab.findViewById(R.id.all_check_box)).setChecked(true);
        // Ticking all checks every entry but "..", so ab.txt, pic.png and sub give 3, and ab.txt
        // counts once even though it was already ticked.
        assertEquals(3, ((DropBoxBrowserAdaptor) list.getAdapter()).getCheckedEntries().size());
        ((CheckBox) tab.findViewById(R.id.all_check_box)).setChecked(false);
        // From inside a folder whose name holds parentheses, the folder below it is kept.
        check(list, "sub");
        // sub and ab.txt make the selection. pic.png is tracked only so that tearDown removes it
        // if it appears.
        check(list, "ab.txt");
        downloaded.add(new File(DOWNLOADS, "sub"));
        downloaded.add(new File(DOWNLOADS, "ab.txt"));
        downloaded.add(new File(DOWNLOADS, "pic.png"));
        tab.findViewById(R.id.download_button).performClick();
        waitForTasks();
        assertEquals(tab.getString(R.string.download_done), ShadowToast.getTextOfLatestToast());
        // Downloads keep the path below the current folder, so sub arrives with two.txt inside it
        // without the parent folder's name. Each file must match the served bytes.
        for (String path : new String[] {"ab.txt", "sub/two.txt"}) {
            assertArrayEquals(path, Files.readAllBytes(new File(dropbox, "Old (2019)/" + path).toPath()),
                    Files.readAllBytes(new File(DOWNLOADS, path).toPath()));
        }
        // pic.png was not ticked, so it must not be downloaded.
        assertFalse(new File(DOWNLOADS, "pic.png").exists());

        // Cancel, pressed while the download waits its turn, stops it before any file.
        CountDownLatch busy = new CountDownLatch(1);
        // Because SERIAL_EXECUTOR runs one task at a time, this blocking task keeps the download
        // queued after it waiting until the latch is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        check(list, "pic.png");
        tab.findViewById(R.id.download_button).performClick();
        tab.findViewById(R.id.download_cancel_button).performClick();
        // Releasing the latch lets the queued download run, and it is expected to see the cancel
        // at once.
        busy.countDown();
        waitForTasks();
        assertEquals(tab.getString(R.string.cancelled_download), ShadowToast.getTextOfLatestToast());
        // After a cancel the cancel button is hidden again.
        assertEquals(View.GONE, tab.findViewById(R.id.download_cancel_button).getVisibility());
        // pic.png is absent, so the cancel stopped the download before its first file.
        assertFalse(new File(DOWNLOADS, "pic.png").exists());

        // The stored token pair logs in on the next start; logging out forgets it.
        DropBoxActivity again = openTab(launch());
        assertEquals(View.VISIBLE, again.getListView().getVisibility());
        // Pressed while logged in, the same right button logs out: the token becomes empty and the
        // info text returns.
        tap(again.findViewById(R.id.navigationBarRightButton));
        assertEquals("", config.get(ViewerOptions.DROP_BOX_TOKEN_KEY));
        assertEquals(View.VISIBLE, again.findViewById(R.id.info_text).getVisibility());
    }

    @Test
    public void failedFetchesOpenNothingAndLeaveNoCopy() throws Exception {
        ViewerConfiguration config = ViewerConfiguration.getInstance();
        // Both keys are stored before launch, so the tab starts logged in and lists at once.
        config.put(ViewerOptions.DROP_BOX_TOKEN_KEY, "key");
        config.put(ViewerOptions.DROP_BOX_SECRET_KEY, "secret");
        // The first listing fails: edit mode still works on the empty list.
        System.setProperty(DropboxAPI.ROOT_PROPERTY, new File(dropbox, "missing").getPath());
        DropBoxActivity tab = openTab(launch());
        waitForTasks();
        // Edit mode over an empty list still reports that nothing is selected.
        tap(tab.findViewById(R.id.navigationBarLeftButton));
        tab.findViewById(R.id.download_button).performClick();
        assertEquals(tab.getString(R.string.no_selected_files),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A file gone from Dropbox after the listing opens no viewer and leaves no empty copy.
        System.setProperty(DropboxAPI.ROOT_PROPERTY, dropbox.getPath());
        tab = openTab(launch());
        waitForTasks();
        ListView list = tab.getListView();
        // The file is deleted after the listing, so its row exists but fetching it fails.
        assertTrue(new File(dropbox, "top.txt").delete());
        click(list, "top.txt");
        assertNull(shadowOf(tab).getNextStartedActivity());
        // The cache must be empty: no partial copy is left from the failed fetch.
        assertArrayEquals(new String[0], tab.getCacheDir().list());
        tap(tab.findViewById(R.id.navigationBarLeftButton));
        check(list, "top.txt");
        downloaded.add(new File(DOWNLOADS, "top.txt"));
        tab.findViewById(R.id.download_button).performClick();
        waitForTasks();
        // A download of the vanished file must not create an empty file either.
        assertFalse(new File(DOWNLOADS, "top.txt").exists());
    }
}
