/*
 * Exercises the font screen, the colour screen, the user-font search list, the FontUtils and
 * ColorUtils helpers and four option dialogs, each against the ViewerConfiguration singleton that
 * setUp resets. Screens are built through Robolectric with a "TEXT" extra, and their spinners,
 * seek bars and checkboxes are driven the way a user would. The tests then read the stored options
 * to see what an OK or a cancel left behind. Font checks rely on the fonts that the Robolectric
 * runtime provides under /system/fonts, such as DejaVuSans and DejaVuSerif, and on the Nanum fonts
 * that the test expects to find already copied into the app's files directory.
 */
package com.melnelor.viewer.preferences;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelor.utils.ColorUtils;
import com.melnelor.utils.DisplayUtils;
import com.melnelor.utils.FontUtils;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The font and colour screens, user fonts and the four option dialogs. */
@RunWith(RobolectricTestRunner.class)
public class FontColourDialogsTest {

    private ViewerConfiguration config;
    /**
     * Only the user-font search test creates this folder; the other tests leave it null when
     * tearDown runs.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        // The backlight dialog in dialogsStoreTheirValuesOnlyOnOk is expected to start at this
        // 128, and to store 128/255 when device brightness is turned back on.
        Settings.System.putInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        config = ViewerConfiguration.getInstance();
    }

    @After
    public void tearDown() {
        delete(folder);
    }

    /**
     * setup runs create, start and resume. The "TEXT" extra is what the font screen shows as its
     * sample text.
     */
    private static <T extends Activity> T start(Class<T> type) {
        Intent intent = new Intent(context(), type).putExtra("TEXT", "sample");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Collects every entry's label in spinner order, so a test can find an entry's position by its
     * text with indexOf.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    @Test
    public void fontScreenListsFontsAndStoresTheChoice() throws Exception {
        FontConfigurationActivity screen = start(FontConfigurationActivity.class);
        assertEquals("sample", ((TextView) screen.findViewById(R.id.font_config_sample_text_view)).getText().toString());
        Spinner fonts = screen.findViewById(R.id.font_config_font_spinner);
        Spinner sizes = screen.findViewById(R.id.font_config_font_size_spinner);
        Spinner lines = screen.findViewById(R.id.font_config_line_height_spinner);
        List<String> names = items(fonts);
        // Passes the whole list as the failure message, so a missing font shows what was found
        // instead.
        assertTrue(names.toString(), names.contains("DejaVuSans"));
        // The last three entries are fixed in this order: the two Nanum fonts, then the user-font
        // entry. The user-font entry being last is what the search check relies on.
        assertEquals(List.of(screen.getString(R.string.nanum_gothic), screen.getString(R.string.nanum_myeongjo),
                screen.getString(R.string.user_font)), names.subList(names.size() - 3, names.size()));
        // These are the defaults after resetConfiguration: the Nanum Myeongjo font, size 18 and
        // 35% line spacing.
        assertEquals(screen.getString(R.string.nanum_myeongjo), fonts.getSelectedItem().toString());
        assertEquals("18", sizes.getSelectedItem().toString());
        assertEquals("35%", lines.getSelectedItem().toString());

        // names.size() - 3 is the Nanum Gothic entry.
        fonts.setSelection(names.size() - 3);
        sizes.setSelection(items(sizes).indexOf("24"));
        lines.setSelection(items(lines).indexOf("50%"));
        // Lets the spinners' selection listeners run before OK reads them.
        idle();
        screen.findViewById(R.id.font_config_ok_button).performClick();
        // The option stores the font's name rather than its localised label.
        assertEquals("NanumGothic", config.get(ViewerOptions.TYPE_FACE));
        assertEquals(24, (int) config.get(ViewerOptions.TEXT_SIZE));
        assertEquals(50, (int) config.get(ViewerOptions.LINE_SPACE));
        assertTrue(config.get(ViewerOptions.FONT_CONFIG_CHANGED));
        assertTrue(screen.isFinishing());

        fonts = start(FontConfigurationActivity.class).findViewById(R.id.font_config_font_spinner);
        // Choosing the last entry, the user font, starts the search screen instead of storing
        // anything.
        fonts.setSelection(fonts.getCount() - 1);
        idle();
        Intent search = shadowOf((Activity) fonts.getContext()).getNextStartedActivity();
        assertEquals(TypefaceSearchActivity.class.getName(), search.getComponent().getClassName());

        // Empties the started-activity queue, so the null check below only sees what the next
        // screen starts.
        shadowOf((Activity) fonts.getContext()).clearNextStartedActivities();
        // A stored absolute path, rather than a known name, makes the screen open on the user-font
        // entry. Setting it that way must not launch the search.
        config.put(ViewerOptions.TYPE_FACE, "/system/fonts/DejaVuSerif.ttf");
        screen = start(FontConfigurationActivity.class);
        idle();
        fonts = screen.findViewById(R.id.font_config_font_spinner);
        assertEquals(screen.getString(R.string.user_font), fonts.getSelectedItem().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void userFontSearchStoresTheTappedFontsPath() throws Exception {
        folder = folder("fonts");
        // Copies a real font one folder deep under an upper-case extension; the search has to find
        // it despite both.
        File font = write(folder, "deep/My.TTF", Files.readAllBytes(new File("/system/fonts/DejaVuSans.ttf").toPath()));
        ActivityController<TypefaceSearchActivity> controller = Robolectric.buildActivity(TypefaceSearchActivity.class).setup();
        // The search list is filled by a background task, so the test waits for it before reading
        // the adapter.
        waitForTasks();
        ListView list = controller.get().getListView();
        int position = -1;
        // Scans every row and keeps the last one whose path matches; position stays -1 if the font
        // was not listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((com.melnelor.commons.FileInfo) list.getAdapter().getItem(i)).getFilePath().equals(font.getPath())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        // Tapping the row stores the font file's full path as the typeface.
        list.performItemClick(null, position, position);
        assertEquals(font.getPath(), config.get(ViewerOptions.TYPE_FACE));
        assertTrue(config.get(ViewerOptions.FONT_CONFIG_CHANGED));
    }

    private static String family(Typeface typeface) {
        // Reads the family name that Robolectric recorded for the typeface. For a font loaded from
        // a file, this is the file's name.
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    @Test
    public void bundledFontsAreCopiedAndEachKindOfNameLoads() throws Exception {
        File copy = new File(context().getFilesDir(), "NanumMyeongjo.ttf");
        try (InputStream asset = context().getAssets().open("fonts/NanumMyeongjo1.dat")) {
            // The copy in the files directory must match the packaged asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertTrue(new File(context().getFilesDir(), "NanumGothic.ttf").exists());
        // Each kind of name loads differently: a Nanum name resolves to its copied file, a system
        // name to that family, and an absolute path to the file at that path.
        assertEquals("NanumGothic.ttf", family(FontUtils.getFont("NanumGothic", context())));
        assertEquals("DejaVuSans", family(FontUtils.getFont("DejaVuSans", context())));
        assertEquals("DejaVuSerif.ttf", family(FontUtils.getFont("/system/fonts/DejaVuSerif.ttf", context())));
        List<String> system = FontUtils.searchSystemFonts();
        assertTrue(system.contains("DejaVuSans"));
        for (String name : system) {
            // searchSystemFonts leaves out bold and italic variants and returns bare names without
            // a .ttf ending.
            assertFalse(name, name.contains("Bold") || name.contains("Italic") || name.endsWith(".ttf"));
        }
    }

    @Test
    public void colourScreenStartsOnTheStoredColoursAndStoresBoth() {
        FontColorConfigurationActivity screen = start(FontColorConfigurationActivity.class);
        Spinner templates = screen.findViewById(R.id.font_color_config_spinner);
        // The stored default colours match template 0, whose background red is 193.
        assertEquals(0, templates.getSelectedItemPosition());
        SeekBar backgroundRed = screen.findViewById(R.id.background_seek_bar_red);
        assertEquals(193, backgroundRed.getProgress());

        // Template 2 sets the font's red to 255 and the background's red to 0.
        templates.setSelection(2);
        idle();
        SeekBar red = screen.findViewById(R.id.font_color_seek_bar_red);
        assertEquals(255, red.getProgress());
        assertEquals(0, backgroundRed.getProgress());
        red.setProgress(100);
        // setProgress alone does not count as a user change, so releasing the thumb is simulated
        // by calling the listener's onStopTrackingTouch.
        shadowOf(red).getOnSeekBarChangeListener().onStopTrackingTouch(red);
        idle();
        // A manual change moves the spinner to its last entry, the custom one.
        assertEquals(templates.getCount() - 1, templates.getSelectedItemPosition());
        screen.findViewById(R.id.font_color_config_ok_button).performClick();
        // Only the red channel changed, so the stored font colour is makeColor(100, 255, 255), and
        // the background keeps template 2's value of 0.
        assertEquals(ColorUtils.makeColor(100, 255, 255), (int) config.get(ViewerOptions.TEXT_FONT_COLOR));
        assertEquals(0, (int) config.get(ViewerOptions.TEXT_BACK_GROUND_COLOR));
        assertTrue(config.get(ViewerOptions.FONT_COLOR_CONFIG_CHANGED));

        // Colours that no template has start on the custom entry.
        Spinner custom = start(FontColorConfigurationActivity.class).findViewById(R.id.font_color_config_spinner);
        // A new screen reads the stored colours from the previous step; no template matches them,
        // so it opens on the custom entry.
        assertEquals(custom.getCount() - 1, custom.getSelectedItemPosition());
    }

    @Test
    public void colourEncodingKeepsThreeDigitsAChannel() {
        // Each channel takes three decimal digits: 12*1000000 + 34*1000 + 56 = 12034056.
        int color = ColorUtils.makeColor(12, 34, 56);
        assertEquals(12034056, color);
        assertEquals(12, ColorUtils.getRed(color));
        assertEquals(34, ColorUtils.getGreen(color));
        assertEquals(56, ColorUtils.getBlue(color));
        // A blue of 255 stays in its own three digits and does not spill into green.
        assertEquals(255, ColorUtils.getBlue(ColorUtils.makeColor(255, 0, 255)));
    }

    @Test
    public void dialogsStoreTheirValuesOnlyOnOk() {
        // A bare activity serves as the owner window for all four dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BacklightBrightnessSettingDialog backlight = new BacklightBrightnessSettingDialog(activity);
        backlight.show();
        SeekBar bar = backlight.findViewById(R.id.backlight_seek_bar);
        // The seek bar stays hidden while device brightness is in use; clicking the checkbox
        // reveals it.
        assertEquals(View.GONE, bar.getVisibility());
        backlight.findViewById(R.id.check_use_default_configure).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar starts at the system brightness of 128 set in setUp.
        assertEquals(128, bar.getProgress());
        bar.setProgress(51);
        ((CheckBox) backlight.findViewById(R.id.check_keep_screen_on)).setChecked(true);
        // Cancel discards the changes, so the device-brightness flag keeps its default of true.
        backlight.findViewById(R.id.cancel_button).performClick();
        assertTrue(config.get(ViewerOptions.USE_DEVICE_BRIGHTNESS));
        backlight = new BacklightBrightnessSettingDialog(activity);
        backlight.show();
        backlight.findViewById(R.id.check_use_default_configure).performClick();
        ((SeekBar) backlight.findViewById(R.id.backlight_seek_bar)).setProgress(51);
        ((CheckBox) backlight.findViewById(R.id.check_keep_screen_on)).setChecked(true);
        backlight.findViewById(R.id.ok_button).performClick();
        assertFalse(config.get(ViewerOptions.USE_DEVICE_BRIGHTNESS));
        // The progress is stored as a fraction of 255: 51/255 = 0.2.
        assertEquals(0.2f, config.get(ViewerOptions.SCREEN_BRIGHTNESS), 0.001f);
        assertTrue(config.get(ViewerOptions.KEEP_SCREEN_ON));
        backlight = new BacklightBrightnessSettingDialog(activity);
        backlight.show();
        // The previous OK stored the flag as false, so this click turns device brightness back on,
        // and OK stores the system value 128/255.
        backlight.findViewById(R.id.check_use_default_configure).performClick();
        backlight.findViewById(R.id.ok_button).performClick();
        assertEquals(128 / 255f, config.get(ViewerOptions.SCREEN_BRIGHTNESS), 0.001f);
        DisplayUtils.setBrightness(activity, 0.2f, config.get(ViewerOptions.USE_DEVICE_BRIGHTNESS));
        // With device brightness on, the window takes the system value instead of the 0.2 that was
        // passed in.
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        EasyUseConfigureDialog easy = new EasyUseConfigureDialog(activity);
        easy.show();
        // This dialog hides the keep-last-zoom checkbox.
        assertEquals(View.GONE, easy.findViewById(R.id.check_keep_last_zoom_level).getVisibility());
        ((CheckBox) easy.findViewById(R.id.check_use_volumn_button)).setChecked(false);
        ((CheckBox) easy.findViewById(R.id.check_left_right_touch_switch)).setChecked(true);
        // After cancel, the volume-button option keeps its default of true.
        easy.findViewById(R.id.cancel_button).performClick();
        assertTrue(config.get(ViewerOptions.USE_VOLUMN_BUTTON));
        easy = new EasyUseConfigureDialog(activity);
        easy.show();
        ((CheckBox) easy.findViewById(R.id.check_use_volumn_button)).setChecked(false);
        ((CheckBox) easy.findViewById(R.id.check_left_right_touch_switch)).setChecked(true);
        easy.findViewById(R.id.ok_button).performClick();
        assertFalse(config.get(ViewerOptions.USE_VOLUMN_BUTTON));
        assertTrue(config.get(ViewerOptions.LEFT_RIGHT_BUTTON_SWITCH));

        ImageRenderConfigureDialog render = new ImageRenderConfigureDialog(activity);
        render.show();
        CheckBox half = render.findViewById(R.id.check_image_render_half);
        half.setChecked(false);
        // Unchecking half rendering disables the two boxes that depend on it.
        assertFalse(render.findViewById(R.id.check_image_right_side_first).isEnabled());
        assertFalse(render.findViewById(R.id.check_image_render_half_padding).isEnabled());
        ((CheckBox) render.findViewById(R.id.check_image_render_half_padding)).setChecked(true);
        render.findViewById(R.id.ok_button).performClick();
        assertFalse(config.get(ViewerOptions.IMAGE_RENDER_HALF));
        // The padding box, checked while disabled, is still stored, as a padding of 5.
        assertEquals(5, (int) config.get(ViewerOptions.IMAGE_RENDER_HALF_PADDING));

        KeepZoomLevelOptionDialog zoom = new KeepZoomLevelOptionDialog(activity);
        zoom.show();
        ((Spinner) zoom.findViewById(R.id.spinner_view_point_in_zoom)).setSelection(1);
        zoom.findViewById(R.id.cancel_button).performClick();
        // Cancel keeps the stored viewpoint at 0; only OK writes the new selection.
        assertEquals(0, (int) config.get(ViewerOptions.VIEW_POINT_IN_ZOOM));
        zoom = new KeepZoomLevelOptionDialog(activity);
        zoom.show();
        ((Spinner) zoom.findViewById(R.id.spinner_view_point_in_zoom)).setSelection(1);
        zoom.findViewById(R.id.ok_button).performClick();
        assertEquals(1, (int) config.get(ViewerOptions.VIEW_POINT_IN_ZOOM));
    }
}
