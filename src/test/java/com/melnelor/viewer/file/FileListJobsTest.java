/*
 * Drives the file browser screens through Robolectric. Each test launches the main tab activity,
 * finds the child activity of the Files or Recent tab, and works it through taps, context-menu
 * items and dialogs. State flows through the shared ViewerConfiguration, which stores the sort
 * choice and the semicolon-ended recent-files list. It also flows through the real files in a
 * per-test folder, which the lists re-read after each change. idle and waitForTasks let posted
 * work and background searches finish before results are checked.
 */
package com.melnelor.viewer.file;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melnelor.commons.FileInfo;
import com.melnelor.viewer.FileSortOption;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Sorting, renaming and deleting, the recent files tab and file search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealActivityGroup.class, RealTabActivity.class, RealTabHost.class,
        RealTabSpec.class, NoSdkSandbox.class})
public class FileListJobsTest {

    private File folder;
    private ViewerConfiguration config;

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        folder = folder("list");
        // Sizes are chosen so that size order (c, b, a) differs from name order (a, b, c).
        write(folder, "b.txt", new byte[300]);
        write(folder, "a.txt", new byte[900]);
        write(folder, "c.jpg", new byte[10]);
        new File(folder, "sub").mkdir();
        config = ViewerConfiguration.getInstance();
        // The Files tab opens on the last directory stored here, so the browser starts inside the
        // test folder.
        config.put(ViewerOptions.LAST_DIRECTORY_PATH, folder.getPath());
    }

    @After
    public void tearDown() {
        delete(folder);
    }


    private FileBrowserActivity browser() throws Exception {
        // launch starts the main tab activity. The Files tab is current at start, so its local
        // activity is the file browser.
        return (FileBrowserActivity) ((TabActivity) launch().get()).getLocalActivityManager().getCurrentActivity();
    }

    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Dialog buttons may post work to the main looper, and that work has to run before the
        // effects are checked.
        idle();
    }

    @Test
    public void sortDialogStoresTheChoiceAndResorts() throws Exception {
        FileBrowserActivity browser = browser();
        ListView list = browser.getListView();
        // Rows start with ".." and then folders ahead of files, whatever the sort.
        assertEquals(List.of("..", "sub", "a.txt", "b.txt", "c.jpg"), rows(list));

        tap(browser.findViewById(R.id.navigationBarLeftButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first radio button stands for NAME, which is the stored default after a reset.
        assertTrue(((RadioButton) dialog.findViewById(R.id.sort_option_radio_0)).isChecked());
        dialog.findViewById(R.id.cancel_button).performClick();
        // Cancel leaves the stored option unchanged.
        assertEquals("NAME", config.get(ViewerOptions.FILE_LIST_SORT_OPTION));

        tap(browser.findViewById(R.id.navigationBarLeftButton));
        dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.sort_option_radio_1)).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(FileSortOption.LENGTH.getCode(), config.get(ViewerOptions.FILE_LIST_SORT_OPTION));
        // By length, c.jpg has 10 bytes, b.txt 300 and a.txt 900, while ".." and "sub" stay on
        // top.
        assertEquals(List.of("..", "sub", "c.jpg", "b.txt", "a.txt"), rows(list));
    }

    @Test
    public void longPressRenamesKeepingTheExtensionAndDeletes() throws Exception {
        // a.txt is put in the recent list first so the rename can be seen to follow it there.
        FileManager.saveRecentlyFile(new File(folder, "a.txt").getPath());
        FileBrowserActivity browser = browser();
        ListView list = browser.getListView();

        // contextItem takes the menu item and the row. Row 2 is a.txt, behind ".." and "sub", and
        // item 0 opens the rename dialog.
        browser.onContextItemSelected(contextItem(0, 2));
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(rename).getView();
        assertEquals("a.txt", name.getText().toString());
        // The surrounding spaces are trimmed and the old ".txt" is added, giving chapter.txt.
        name.setText(" chapter ");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(folder, "chapter.txt").exists());
        assertFalse(new File(folder, "a.txt").exists());
        // The recent entry is renamed along with the file, and each entry ends with ";".
        assertEquals(new File(folder, "chapter.txt").getPath() + ";", config.get(ViewerOptions.RECENTLY_FILES));
        // After the rename the list re-sorts, so chapter.txt moves to row 4.
        assertEquals(List.of("..", "sub", "b.txt", "c.jpg", "chapter.txt"), rows(list));

        // A blank name keeps the file and its recent entry as they were.
        browser.onContextItemSelected(contextItem(0, 4));
        rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText(" ");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(folder, "chapter.txt").exists());
        assertEquals(new File(folder, "chapter.txt").getPath() + ";", config.get(ViewerOptions.RECENTLY_FILES));

        // Item 1 asks to delete, and both the file and its recent entry go.
        browser.onContextItemSelected(contextItem(1, 4));
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        click(delete, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "chapter.txt").exists());
        assertEquals("", config.get(ViewerOptions.RECENTLY_FILES));
        assertEquals(List.of("..", "sub", "b.txt", "c.jpg"), rows(list));

        // The file went away behind the list's back: the delete fails and says so.
        new File(folder, "b.txt").delete();
        // Row 2 is now b.txt, which is already gone from disk, so confirming the delete brings up
        // an error dialog instead.
        browser.onContextItemSelected(contextItem(1, 2));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(browser.getString(R.string.error), shadowOf(error).getTitle().toString());
    }

    @Test
    public void recentTabOpensClearsAndForgetsFiles() throws Exception {
        String a = new File(folder, "a.txt").getPath();
        String b = new File(folder, "b.txt").getPath();
        FileManager.saveRecentlyFile(a);
        FileManager.saveRecentlyFile(b);
        TabActivity main = (TabActivity) launch().get();
        // Tab 1 is the Recent tab; idle lets its activity be created and its list filled.
        main.getTabHost().setCurrentTab(1);
        idle();
        RecentlyFileBrowserActivity recent = (RecentlyFileBrowserActivity) main.getLocalActivityManager().getCurrentActivity();
        // The list is newest first, because b was saved after a.
        assertEquals(List.of("b.txt", "a.txt"), rows(recent.getListView()));

        // A file opened in the Files tab is first when the Recent tab is shown again.
        main.getTabHost().setCurrentTab(0);
        FileBrowserActivity browser = (FileBrowserActivity) main.getLocalActivityManager().getCurrentActivity();
        // Row 2 in the Files tab is a.txt, and opening it records it as the newest recent file.
        browser.getListView().performItemClick(null, 2, 2);
        main.getTabHost().setCurrentTab(1);
        idle();
        recent = (RecentlyFileBrowserActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView list = recent.getListView();
        // The Recent tab reloads when shown again, so a.txt now leads.
        assertEquals(List.of("a.txt", "b.txt"), rows(list));

        // Opening b.txt starts the text viewer with its path and moves b back to the front of the
        // history.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(recent).getNextStartedActivity();
        assertEquals("com.melnelor.viewer.text.SyncPagingTextViewActivity", started.getComponent().getClassName());
        assertEquals(b, started.getStringExtra("SELECTED_FILE_PATH"));
        assertEquals(b + ";" + a + ";", config.get(ViewerOptions.RECENTLY_FILES));

        // Gaining window focus makes the list reload from the stored history, now b then a, so row
        // 1 below is a.txt.
        recent.onWindowFocusChanged(true);
        new File(a).delete();
        // a.txt no longer exists, so opening it shows a message and drops it from both the history
        // and the list.
        list.performItemClick(null, 1, 1);
        assertEquals(recent.getString(R.string.dialog_file_does_not_exists),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(b + ";", config.get(ViewerOptions.RECENTLY_FILES));
        assertEquals(List.of("b.txt"), rows(list));

        // Item 1 on row 0 removes b.txt from the history only. The file stays on disk and the
        // empty-list text appears.
        recent.onContextItemSelected(contextItem(1, 0));
        assertTrue(new File(b).exists());
        TextView empty = recent.findViewById(R.id.empty_text);
        assertEquals(View.VISIBLE, empty.getVisibility());

        FileManager.saveRecentlyFile(b);
        recent.onWindowFocusChanged(true);
        // The left navigation button clears the whole history after confirmation.
        tap(recent.findViewById(R.id.navigationBarLeftButton));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", config.get(ViewerOptions.RECENTLY_FILES));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void searchFindsNamesUnderMntIgnoringCase() throws Exception {
        // The three names differ from the keyword in case and type; write also creates the "deep"
        // folder.
        write(folder, "deep/MyStory.TXT", new byte[1]);
        write(folder, "story.png", new byte[1]);
        write(folder, "story.ttf", new byte[1]);
        FileBrowserActivity browser = browser();
        // The right navigation button starts the search activity, which followStarted builds from
        // the intent the browser started.
        tap(browser.findViewById(R.id.navigationBarRightButton));
        ActivityController<FileSearchActivity> controller = followStarted(browser, FileSearchActivity.class).setup();
        FileSearchActivity search = controller.get();
        Button button = search.findViewById(R.id.search_button);

        // With no keyword the search does not run, and a message asks for one.
        button.performClick();
        assertEquals(search.getString(R.string.input_search_keywor),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) search.findViewById(R.id.search_keyword)).setText("StOrY");
        button.performClick();
        // While a search runs the button reads Cancel; once it ends, it reads the screen title
        // again.
        assertEquals(search.getString(R.string.cancel), button.getText().toString());
        waitForTasks();
        assertEquals(search.getString(R.string.title_activity_file_search), button.getText().toString());
        ListView list = search.getListView();
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String path = ((FileInfo) list.getAdapter().getItem(i)).getFilePath();
            // The search spans more than the test folder, so results are limited to that folder
            // and made relative to it.
            if (path.startsWith(folder.getPath())) {
                found.add(path.substring(folder.getPath().length()));
            }
        }
        found.sort(null);
        // Case is ignored, yet story.ttf is not found although its name matches, so only some file
        // types are returned.
        assertEquals(List.of("/deep/MyStory.TXT", "/story.png"), found);

        // The row text is the file name, so indexOf gives the row to click.
        int png = rows(list).indexOf("story.png");
        list.performItemClick(null, png, png);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals("com.melnelor.viewer.image.ImageViewActivity", started.getComponent().getClassName());
        // Opening a result from the search also records it in the recent history.
        assertEquals(new File(folder, "story.png").getPath() + ";", config.get(ViewerOptions.RECENTLY_FILES));
    }
}
