/*
 * Drives the two text viewers end to end under Robolectric, writing sample files into a fresh
 * folder before each test and opening them either through the file browser tab or with a direct
 * intent. The paged tests read the viewer's state only through what it shows: the page label in
 * the form "current/total", the text field, the seek bar and the bookmark toggle. They turn pages
 * by tapping near the edges of the field and by pressing the volume key. Between openings the
 * position is remembered in ViewerConfiguration, under keys made of the file path plus
 * "_BOOK_MARK" or "_LAST_VIEW_PAGE", and the tests check those keys as well as the screen.
 */
package com.melnelor.viewer.text;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melnelor.commons.ImagePopupDialog;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;
import com.melnelor.viewer.file.FileBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The paged text viewer and the scroll text screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealActivityGroup.class, RealTabActivity.class, RealTabHost.class,
        RealTabSpec.class, NoSdkSandbox.class})
public class TextViewerTest {

    // Two lines, each ending in a newline. b.txt holds three copies of them encoded in EUC-KR, so
    // the scroll test's comparison with KOREAN repeated three times passes only if that legacy
    // encoding is decoded correctly.
    static final String KOREAN = "가을 하늘 공활한데 높고 구름 없이 밝은 달은 우리 가슴 일편단심일세.\n"
            + "무궁화 삼천리 화려 강산 대한 사람 대한으로 길이 보전하세.\n";

    // Recreated in setUp and deleted in tearDown, so the files one test writes do not carry over
    // to the next.
    private File folder;
    private ViewerConfiguration config;

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        // The brightness is put before any viewer activity starts, so a viewer that reads it while
        // being created sees 128.
        Settings.System.putInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        folder = folder("text");
        // Builds 200 lines of roughly 60 characters each, enough that a.txt spans more than two
        // pages (the first test asserts pages > 2). Each line carries its own "Line N" number so
        // the text on a page can be located, and the trailing Korean word puts multibyte UTF-8
        // into every line.
        StringBuilder longText = new StringBuilder();
        for (int i = 1; i <= 200; i++) {
            longText.append("Line ").append(i).append(" of a story that is long enough to need pages. 문장\n");
        }
        write(folder, "a.txt", longText.toString().getBytes(StandardCharsets.UTF_8));
        write(folder, "b.txt", (KOREAN + KOREAN + KOREAN).getBytes(Charset.forName("EUC-KR")));
        // This empty file sorts after b.txt, so moving forward past b.txt lands on it and the
        // viewer must report file_is_empty.
        write(folder, "c.txt", new byte[0]);
        config = ViewerConfiguration.getInstance();
        // Storing the folder as the last directory is what lets the browser started in
        // openFromBrowser list these files by name.
        config.put(ViewerOptions.LAST_DIRECTORY_PATH, folder.getPath());
    }

    @After
    public void tearDown() {
        delete(folder);
    }

    // Takes the browser from the current tab of the launched activity, clicks the row whose label
    // equals name, then sets up the viewer activity that the click started. The loop keeps
    // scanning after a match, and if no row matches, nothing is clicked.
    private ActivityController<SyncPagingTextViewActivity> openFromBrowser(String name) throws Exception {
        FileBrowserActivity browser = (FileBrowserActivity) ((TabActivity) launch().get())
                .getLocalActivityManager().getCurrentActivity();
        for (int i = 0; i < browser.getListView().getCount(); i++) {
            if (browser.getListView().getAdapter().getItem(i).toString().equals(name)) {
                browser.getListView().performItemClick(null, i, i);
            }
        }
        ActivityController<SyncPagingTextViewActivity> viewer =
                followStarted(browser, SyncPagingTextViewActivity.class).setup();
        // Focus is given and pending tasks are drained before returning, so callers can read the
        // page label straight away.
        viewer.windowFocusChanged(true);
        waitForTasks();
        return viewer;
    }

    private static String page(SyncPagingTextViewActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.sync_page_view)).getText().toString();
    }

    private static String text(SyncPagingTextViewActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.sync_text_view_field)).getText().toString();
    }

    /** The first and last "Line N" numbers in the text. */
    private static int[] lineNumbers(String text) {
        Matcher m = Pattern.compile("Line (\\d+)").matcher(text);
        int first = -1, last = -1;
        while (m.find()) {
            last = Integer.parseInt(m.group(1));
            first = first < 0 ? last : first;
        }
        return new int[] {first, last};
    }

    // A DOWN and an UP at the same point and time make one tap. The tests place it at 10% of the
    // width for one direction, at 90% for the other, and at the centre to bring up the bars.
    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pagedViewerTurnsMarksRemembersAndMovesToTheNextFile() throws Exception {
        ActivityController<SyncPagingTextViewActivity> controller = openFromBrowser("a.txt");
        SyncPagingTextViewActivity viewer = controller.get();
        String first = page(viewer);
        assertTrue(first, first.matches("1/\\d+"));
        // substring(2) relies on the current page being the single digit 1, which the regex check
        // just proved; for "1/12" it gives 12.
        int pages = Integer.parseInt(first.substring(2));
        assertTrue(pages > 2);
        assertTrue(text(viewer).startsWith("Line 1 of a story that is long enough to need pages. 문장"));
        // On this first opening the viewer also starts an ImagePopupDialog and clears
        // FIRST_SHOW_TEXT_VIEW, so after resetConfiguration the popup is expected once.
        Intent popup = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ImagePopupDialog.class.getName(), popup.getComponent().getClassName());
        assertFalse(config.get(ViewerOptions.FIRST_SHOW_TEXT_VIEW));

        TextView field = viewer.findViewById(R.id.sync_text_view_field);
        SeekBar seekBar = viewer.findViewById(R.id.page_seek_bar);
        // With default settings a tap at 90% of the width goes forward. The seek bar counts from
        // 0, so page 2 is progress 1.
        touch(field, field.getWidth() * 0.9f, field.getHeight() / 2f);
        assertEquals("2/" + pages, page(viewer));
        assertEquals(1, seekBar.getProgress());
        viewer.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals("3/" + pages, page(viewer));
        touch(field, field.getWidth() * 0.1f, field.getHeight() / 2f);
        assertEquals("2/" + pages, page(viewer));

        View navigationBar = viewer.findViewById(R.id.navigationBar);
        // A tap in the centre turns no page; it only makes the navigation bar visible.
        touch(field, field.getWidth() / 2f, field.getHeight() / 2f);
        assertEquals(View.VISIBLE, navigationBar.getVisibility());

        LinearLayout buttons = viewer.findViewById(R.id.menu_bar_layout);
        // The bookmark toggle is looked up by position, as the fourth child of the menu bar
        // layout, so reordering those buttons breaks this lookup.
        ToggleButton bookmark = (ToggleButton) buttons.getChildAt(3);
        bookmark.performClick();
        assertTrue(bookmark.isChecked());
        // Pausing writes the bookmark list and the last position under keys built from the file
        // path. A default of -1 means nothing was stored, so a value above 0 proves a position
        // past the start was saved.
        controller.pause();
        String path = new File(folder, "a.txt").getPath();
        assertFalse(config.get(path + "_BOOK_MARK", "").isEmpty());
        int position = config.get(path + "_LAST_VIEW_PAGE", -1);
        assertTrue(position > 0);
        controller.resume();

        // The bars leave the page in sight; drag the seek bar to its end, then "next" offers b.txt, then c.txt.
        idle();
        View menuBar = viewer.findViewById(R.id.menuBar);
        // The menu bar's top must lie below the middle of the text field, so the bars cover at
        // most the lower half of the page.
        assertTrue(menuBar.getTop() > field.getTop() + field.getHeight() / 2);
        // The drag ends 10 px beyond the bar's width, which pins the progress at its maximum and
        // shows the last page.
        slide(seekBar, 1, seekBar.getWidth() + 10);
        assertEquals(pages + "/" + pages, page(viewer));
        // Going forward on the last page does not turn a page; instead it offers the next file in
        // the folder by its quoted name.
        viewer.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("\"b.txt\""));
        // Accepting the offer loads b.txt into the same viewer activity, decoded from EUC-KR.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForTasks();
        assertTrue(text(viewer), text(viewer).contains("가을 하늘 공활한데"));
        viewer.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("\"c.txt\""));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForTasks();
        assertEquals(viewer.getString(R.string.file_is_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void reopenRestoresPageAndBookmarkAcrossAFontChangeInFullScreen() throws Exception {
        // With full screen and the left-right switch both set, the tap directions are reversed:
        // the 10% side goes forward, so two taps reach page 3 and a tap at 90% goes back to page
        // 2.
        config.put(ViewerOptions.USE_FULL_SCREEN, true);
        config.put(ViewerOptions.LEFT_RIGHT_BUTTON_SWITCH, true);
        ActivityController<SyncPagingTextViewActivity> controller = openFromBrowser("a.txt");
        SyncPagingTextViewActivity viewer = controller.get();
        int pages = Integer.parseInt(page(viewer).substring(2));
        TextView field = viewer.findViewById(R.id.sync_text_view_field);
        touch(field, field.getWidth() * 0.1f, field.getHeight() / 2f);
        touch(field, field.getWidth() * 0.1f, field.getHeight() / 2f);
        assertEquals("3/" + pages, page(viewer));
        touch(field, field.getWidth() * 0.9f, field.getHeight() / 2f);
        assertEquals("2/" + pages, page(viewer));
        ToggleButton bookmark = (ToggleButton) ((LinearLayout) viewer.findViewById(R.id.menu_bar_layout)).getChildAt(3);
        bookmark.performClick();
        // This is the text of the bookmarked page 2, kept so the test can later check where the
        // repaginated text lands.
        String shown = text(viewer);

        // A battery broadcast reporting level 42 on a scale of 100 must appear as "42%", and the
        // clock must be filled in.
        context().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
        assertEquals("42%", ((TextView) viewer.findViewById(R.id.battery_view)).getText().toString());
        assertFalse(((TextView) viewer.findViewById(R.id.time_view)).getText().toString().isEmpty());

        // A larger text size together with FONT_CONFIG_CHANGED makes the viewer repaginate when it
        // resumes, and bigger text means more pages.
        config.put(ViewerOptions.TEXT_SIZE, 28);
        config.put(ViewerOptions.FONT_CONFIG_CHANGED, true);
        controller.pause().resume();
        waitForTasks();
        // indexOf('/') is used here because the current page may now have more than one digit.
        int newPages = Integer.parseInt(page(viewer).substring(page(viewer).indexOf('/') + 1));
        assertTrue(newPages > pages);
        // The middle of the page read before is on the page shown now.
        int[] before = lineNumbers(shown);
        int middle = (before[0] + before[1]) / 2;
        int[] after = lineNumbers(text(viewer));
        assertTrue(after[0] <= middle && middle <= after[1]);
        assertTrue(bookmark.isChecked());

        // The assertion reads 10020030 as the three-digit groups 010, 020 and 030 for red, green
        // and blue, which gives Color.rgb(10, 20, 30).
        config.put(ViewerOptions.TEXT_BACK_GROUND_COLOR, 10020030);
        config.put(ViewerOptions.FONT_COLOR_CONFIG_CHANGED, true);
        controller.pause().resume();
        assertEquals(Color.rgb(10, 20, 30), ((ColorDrawable) field.getBackground()).getColor());
        // The activity is fully destroyed, so the next opening has to restore everything from the
        // stored configuration alone.
        controller.pause().stop().destroy();

        SyncPagingTextViewActivity again = openFromBrowser("a.txt").get();
        // The reopened viewer must show the same page label and text as the old one and have its
        // bookmark toggle on.
        assertEquals(page(viewer), page(again));
        assertEquals(text(viewer), text(again));
        assertTrue(((ToggleButton) ((LinearLayout) again.findViewById(R.id.menu_bar_layout)).getChildAt(3)).isChecked());
    }

    @Test
    public void scrollScreenShowsTheWholeText() throws Exception {
        File file = new File(folder, "b.txt");
        // The scroll screen gets its file path and view list from intent extras rather than being
        // opened from the browser.
        Intent intent = new Intent(context(), ScrollTextViewActivity.class)
                .putExtra("SELECTED_FILE_PATH", file.getPath())
                .putExtra("VIEWLIST", TextFileViewList.createFromFileArray(file.getPath(), new File[] {file}));
        ScrollTextViewActivity screen = Robolectric.buildActivity(ScrollTextViewActivity.class, intent).setup().get();
        waitForTasks();
        // The whole file appears as a single unpaged string, equal to the text that was encoded.
        assertEquals(KOREAN + KOREAN + KOREAN, ((TextView) screen.findViewById(R.id.scroll_text_view)).getText().toString());
        // The same intent is reused with a path that does not exist, and the screen must finish
        // itself during setup.
        intent.putExtra("SELECTED_FILE_PATH", new File(folder, "gone.txt").getPath());
        assertTrue(Robolectric.buildActivity(ScrollTextViewActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aRotationBeforeTheTextLoadsKeepsTheStoredBookmarks() {
        String path = new File(folder, "a.txt").getPath();
        // A bookmark string is stored before the viewer has loaded any text.
        config.put(path + "_BOOK_MARK", "10,");
        Intent intent = new Intent(context(), SyncPagingTextViewActivity.class)
                .putExtra("SELECTED_FILE_PATH", path)
                .putExtra("VIEWLIST", TextFileViewList.createFromFileArray(path, new File[] {new File(path)}));
        // waitForTasks is not called, so the rotation arrives before the text loads, and the
        // stored "10," must still be intact afterwards.
        ActivityController<SyncPagingTextViewActivity> controller =
                Robolectric.buildActivity(SyncPagingTextViewActivity.class, intent).setup();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals("10,", config.get(path + "_BOOK_MARK", ""));
    }
}
