/*
 * Opens the main tab activity on a folder holding a 500-byte and a 5-byte text file, then switches
 * to the settings tab. It drives the preference screen row by row through click, which finds a
 * preference's position in the list and performs an item click on that row. Each step then checks
 * the option written to the shared ViewerConfiguration, the dialog that opened or the intent the
 * screen started. The sort option is followed back to the file browser tab to see how the list
 * reorders.
 */
package com.melnelor.viewer.preferences;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.Spinner;
import android.webkit.WebView;

import com.melnelor.commons.FileInfo;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The settings tab, in a Korean locale so that the help entries answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko", shadows = {RealActivityGroup.class, RealTabActivity.class, RealTabHost.class,
        RealTabSpec.class, NoSdkSandbox.class})
public class SettingsTest {

    private File folder;
    private ViewerConfiguration config;
    // Kept from setUp so that tests can pause and resume the main activity.
    private ActivityController<? extends Activity> controller;
    private TabActivity main;
    // The preference activity hosted by the settings tab, looked up after the tab switch.
    private CommonPreferenceActivity settings;

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        folder = folder("settings");
        // The two files differ only in size, so a length sort gives them a visible order.
        write(folder, "big.txt", new byte[500]);
        write(folder, "small.txt", new byte[5]);
        config = ViewerConfiguration.getInstance();
        config.put(ViewerOptions.LAST_DIRECTORY_PATH, folder.getPath());
        controller = launch();
        main = (TabActivity) controller.get();
        // Index 3 is the settings tab; idle lets the tab's activity start before it is looked up.
        main.getTabHost().setCurrentTab(3);
        idle();
        settings = (CommonPreferenceActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    @After
    public void tearDown() {
        delete(folder);
    }

    /** A finger on the preference's row. */
    private Preference click(String key) {
        Preference preference = settings.findPreference(key);
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by identity against the found preference. A key that is not in the list
            // clicks nothing and just returns the preference.
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        // Runs the looper so that change listeners, dialogs and activity starts happen before the
        // caller checks them.
        idle();
        return preference;
    }

    private Intent started() {
        // Each call takes the next intent off the queue, so every start is read exactly once.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void eachOptionIsStoredAndTheEntriesOpenTheirScreens() throws Exception {
        // Each click toggles a checkbox from its default: smart white-space removal goes from off
        // to on, and volume buttons from on to off.
        CheckBoxPreference smart = (CheckBoxPreference) click("text_smart_white_space_remover");
        assertTrue(config.get(ViewerOptions.USE_SMART_WHITE_SPACE_REMOVER));
        click("use_full_screen");
        assertTrue(config.get(ViewerOptions.USE_FULL_SCREEN));
        click("leftright_button_switch");
        assertTrue(config.get(ViewerOptions.LEFT_RIGHT_BUTTON_SWITCH));
        click("use_volumn_button");
        assertFalse(config.get(ViewerOptions.USE_VOLUMN_BUTTON));
        click("keep_screen_on");
        assertTrue(config.get(ViewerOptions.KEEP_SCREEN_ON));
        click("turn_off_touch_button_brightness");
        assertTrue(config.get(ViewerOptions.TURN_OFF_TOUCH_BUTTON_BRIGHTNESS));

        config.put(ViewerOptions.USE_SMART_WHITE_SPACE_REMOVER, false);
        // Pausing and resuming makes the screen re-read the configuration into its checkboxes.
        controller.pause().resume();
        assertFalse(smart.isChecked());

        click("touch_area_config");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals(1, (int) config.get(ViewerOptions.TOUCH_AREA_CONFIG));

        click("file_list_sort_option");
        // Item 1 of the sort list stores "LENGTH".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("LENGTH", config.get(ViewerOptions.FILE_LIST_SORT_OPTION));
        main.getTabHost().setCurrentTab(0);
        idle();
        ListView files = ((FileBrowserActivity) main.getLocalActivityManager().getCurrentActivity()).getListView();
        // Sorted by length, the 5-byte small.txt comes at row 1, ahead of the 500-byte big.txt.
        assertEquals("small.txt", ((FileInfo) files.getAdapter().getItem(1)).getFileName());
        main.getTabHost().setCurrentTab(3);
        idle();

        // The same row both turns on KEEP_LAST_ZOOM_LEVEL and opens the zoom dialog.
        click("keep_last_zoom_level_configuration");
        assertTrue(config.get(ViewerOptions.KEEP_LAST_ZOOM_LEVEL));
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom instanceof KeepZoomLevelOptionDialog);
        ((Spinner) zoom.findViewById(R.id.spinner_view_point_in_zoom)).setSelection(2);
        zoom.findViewById(R.id.ok_button).performClick();
        assertEquals(2, (int) config.get(ViewerOptions.VIEW_POINT_IN_ZOOM));

        click("image_render_configuration");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageRenderConfigureDialog);

        click("text_font_configuration");
        Intent font = started();
        assertEquals(FontConfigurationActivity.class.getName(), font.getComponent().getClassName());
        // The font screen gets the sample text as its "TEXT" extra.
        assertEquals(settings.getString(R.string.sample_text), font.getStringExtra("TEXT"));
        click("text_color_configuration");
        assertEquals(FontColorConfigurationActivity.class.getName(), started().getComponent().getClassName());

        click("help_configuration_app");
        Intent help = started();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals("file:///android_asset/htmls/viewer_help.html",
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        // Opening the asset throws if the help page is not packaged.
        settings.getAssets().open("htmls/viewer_help.html").close();

        click("help_report");
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail intent carries exactly one recipient.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        click("help_text_viewer_usage");
        Intent popup = started();
        assertEquals(ImagePopupDialog.class.getName(), popup.getComponent().getClassName());
        // The 0 default makes a missing extra fail the check.
        assertEquals(R.drawable.text_view_popup, popup.getIntExtra("POPUP_IMAGE_RESOURCE_ID", 0));
        click("help_image_viewer_usage");
        assertEquals(R.drawable.image_view_popup, started().getIntExtra("POPUP_IMAGE_RESOURCE_ID", 0));
        // Built from the first popup intent; the close button finishes it.
        ImagePopupDialog shown = Robolectric.buildActivity(ImagePopupDialog.class, popup).setup().get();
        shown.findViewById(R.id.close_button).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void sendEmailScreenShowsThePageItIsGiven() {
        // SendEmailActivity loads the page given as its HELP_URL extra.
        Intent intent = new Intent(context(), SendEmailActivity.class)
                .putExtra("HELP_URL", "file:///android_asset/htmls/viewer_help.html")
                .putExtra("NAVIGATION_BAR_TITLE", "Mail");
        SendEmailActivity screen = Robolectric.buildActivity(SendEmailActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/htmls/viewer_help.html",
                shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
