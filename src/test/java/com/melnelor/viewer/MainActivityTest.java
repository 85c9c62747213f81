/*
 * Drives the launcher's first tab end to end over a folder the test builds. It checks the listing
 * and its order, entering and leaving folders, the last folder kept across a restart, a file
 * recorded in the recent list and the two-press back exit. setUp clears the configuration
 * singleton before seeding LAST_DIRECTORY_PATH, so each launch opens this folder, and tearDown
 * removes the folder.
 */
package com.melnelor.viewer;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.TabActivity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelor.viewer.file.FileBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The launcher opens on the file browser, which lists, enters and remembers folders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealActivityGroup.class, RealTabActivity.class, RealTabHost.class,
        RealTabSpec.class, NoSdkSandbox.class})
public class MainActivityTest {

    private File folder;

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        folder = folder("browse");
        new File(folder, "b-folder").mkdir();
        new File(folder, "a-folder").mkdir();
        write(folder, "story.txt", "text".getBytes());
        write(folder, "photo.jpg", new byte[10]);
        write(folder, "book.zip", new byte[10]);
        write(folder, "notes.doc", new byte[10]);
        ViewerConfiguration.getInstance().put(ViewerOptions.LAST_DIRECTORY_PATH, folder.getPath());
    }

    @After
    public void tearDown() {
        delete(folder);
    }


    @Test
    public void launcherShowsFourTabsAndBrowsesFolders() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        TabActivity main = (TabActivity) controller.get();
        assertEquals(4, main.getTabWidget().getTabCount());
        assertEquals(context().getString(R.string.tag_file_browser), main.getTabHost().getCurrentTabTag());

        FileBrowserActivity browser = (FileBrowserActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView list = browser.getListView();
        // The expected rows show the browser's rules: ".." comes first, folders come before files,
        // each group is sorted by name, and notes.doc is left out by its type.
        assertEquals(List.of("..", "a-folder", "b-folder", "book.zip", "photo.jpg", "story.txt"), rows(list));
        TextView title = browser.findViewById(R.id.navigationBarTitle);
        assertEquals(folder.getPath(), title.getText().toString());

        // Position 1 is a-folder, which is empty, so only the parent row remains.
        list.performItemClick(null, 1, 1);
        assertEquals(List.of(".."), rows(list));
        assertEquals(new File(folder, "a-folder").getPath(), title.getText().toString());
        // Row 0 is "..", which returns to the seeded folder and its six rows.
        list.performItemClick(null, 0, 0);
        assertEquals(6, list.getAdapter().getCount());

        // Position 2 is b-folder. The assertion expects that folder in the configuration once the
        // host activity has stopped.
        list.performItemClick(null, 2, 2);
        controller.pause().stop();
        assertEquals(new File(folder, "b-folder").getPath(),
                ViewerConfiguration.getInstance().get(ViewerOptions.LAST_DIRECTORY_PATH));
        controller.destroy();

        // A second launch is expected to reopen in b-folder, the path stored on stop.
        FileBrowserActivity again = (FileBrowserActivity) ((TabActivity) launch().get())
                .getLocalActivityManager().getCurrentActivity();
        assertEquals(new File(folder, "b-folder").getPath(),
                ((TextView) again.findViewById(R.id.navigationBarTitle)).getText().toString());

        // Opening a file records it; back must be pressed twice to leave.
        again.getListView().performItemClick(null, 0, 0);
        // After ".." at row 0, row 5 is story.txt. The recent list holds each path followed by a
        // semicolon.
        again.getListView().performItemClick(null, 5, 5);
        assertEquals(new File(folder, "story.txt").getPath() + ";",
                ViewerConfiguration.getInstance().get(ViewerOptions.RECENTLY_FILES));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press shows the exit hint as a toast and keeps the activity. isFinishing turns
        // true only on the second press.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(again.getString(R.string.exit_when_push_back_button_more), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(again.isFinishing());
    }
}
