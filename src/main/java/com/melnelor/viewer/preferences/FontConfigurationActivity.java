/*
 * Lets the user pick a typeface, a text size and a line-height percentage, and previews each
 * choice on a sample view that shows the text passed in the launching intent's Message.TEXT extra.
 * onCreate copies the stored values from ViewerConfiguration into fields, styles the sample and
 * fills three spinners. Each spinner listener updates the preview and the matching pending field,
 * and nothing is written back until OK is pressed. Cancel and the back button finish without
 * writing. onResume reads the stored typeface again, so a value stored while another screen (such
 * as the font search screen) was in front is shown on return.
 */
package com.melnelor.viewer.preferences;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelor.utils.ColorUtils;
import com.melnelor.utils.FontUtils;
import com.melnelor.viewer.Message;
import com.melnelor.viewer.NavigationBar;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

import java.util.List;

public class FontConfigurationActivity extends Activity {

    ArrayAdapter<String> adapter;
    private TextView sampleView;
    private Spinner fontSpinner;
    private Spinner fontSizeSpinner;
    private Spinner lineHeightSpinner;
    private Button cancelButton;
    private Button okButton;

    private NavigationBar navigationBar;
    private ViewerConfiguration config;

    // current configuration
    private String typefaceString;
    private int    typefaceStyle;
    /**
     * Text size in the unit TextView.setTextSize(float) uses (scaled pixels). It is also the base
     * for the extra line spacing of 1.7 times the size.
     */
    private int    textSize;
    /**
     * Line height as a percentage. For example, 150 becomes the multiplier 1.5 passed to
     * setLineSpacing.
     */
    private int    lineHeightMult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android refuses window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_font_configuration);

        config = ViewerConfiguration.getInstance();

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.font_configuration_main));
        navigationBar.addLeftButton(R.string.navibar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FontConfigurationActivity.this.finish();
            }
        });

        // get current configuration
        typefaceString = config.get(ViewerOptions.TYPE_FACE);
        typefaceStyle = config.get(ViewerOptions.TYPE_FACE_STYLE);
        textSize = config.get(ViewerOptions.TEXT_SIZE);
        lineHeightMult = config.get(ViewerOptions.LINE_SPACE);


        int textFontColor = config.get(ViewerOptions.TEXT_FONT_COLOR);
        int textBackGroundColor = config.get(ViewerOptions.TEXT_BACK_GROUND_COLOR);

        Intent textIntent = getIntent();
        sampleView = (TextView) findViewById(R.id.font_config_sample_text_view);
        // The sample text comes only from the intent extra and is never changed on this screen.
        sampleView.setText(textIntent.getStringExtra(Message.TEXT));
        Typeface currentTypeface = FontUtils.getFont(typefaceString, this);
        sampleView.setTypeface(currentTypeface);
        sampleView.setTextSize(textSize);
        // The first argument is extra spacing in pixels and the second is a multiplier. For
        // example, textSize 20 and lineHeightMult 150 give 34 px extra and a multiplier of 1.5.
        // The same formula is repeated in both spinner listeners so the preview stays consistent.
        sampleView.setLineSpacing(textSize * 1.7f, lineHeightMult / 100.0f);
        // Color.rgb always gives a fully opaque colour, whatever the stored int holds beyond the
        // three components extracted by ColorUtils.
        sampleView.setTextColor(Color.rgb(ColorUtils.getRed(textFontColor), ColorUtils.getGreen(textFontColor), ColorUtils.getBlue(textFontColor)));
        sampleView.setBackgroundColor(Color.rgb(ColorUtils.getRed(textBackGroundColor), ColorUtils.getGreen(textBackGroundColor), ColorUtils.getBlue(textBackGroundColor)));


        fontSpinner = (Spinner) findViewById(R.id.font_config_font_spinner);
        fontSizeSpinner = (Spinner) findViewById(R.id.font_config_font_size_spinner);
        lineHeightSpinner = (Spinner) findViewById(R.id.font_config_line_height_spinner);

        // Each spinner is preselected from the stored value before its listener is attached, so
        // the listener starts from the same pending fields that were just read.
        initFontSpinner(typefaceString);
        initFontSizeSpinner(textSize);
        initLineHeightSpinner(lineHeightMult);

        cancelButton = (Button) findViewById(R.id.font_config_cancel_button);
        okButton = (Button) findViewById(R.id.font_config_ok_button);

        initCancelButton();
        initOkButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The typeface is read from the configuration again, which replaces any spinner choice not
        // yet confirmed with OK. Because onResume also runs right after onCreate, the first pass
        // simply repeats the values onCreate set.
        typefaceString = config.get(ViewerOptions.TYPE_FACE);
        Typeface currentTypeface = FontUtils.getFont(typefaceString, this);
        sampleView.setTypeface(currentTypeface);

        setCurrentFont(typefaceString);
    }

    /**
     * The list holds the system fonts first, followed by three fixed labels in order, so the
     * user-font label is always the last entry; setCurrentFont depends on that. Appending to the
     * returned list requires FontUtils to give back a modifiable list.
     */
    private void initFontSpinner(String currentTypeface) {
        List<String> allTypeface = FontUtils.searchSystemFonts();
        allTypeface.add(getString(R.string.nanum_gothic));
        allTypeface.add(getString(R.string.nanum_myeongjo));
        allTypeface.add(getString(R.string.user_font));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, allTypeface);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSpinner.setAdapter(dataAdapter);

        setCurrentFont(currentTypeface);

        fontSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String typefaceName = parent.getItemAtPosition(position).toString();
                // Picking the user font entry only opens the search screen and leaves
                // typefaceString unchanged. A stored user font path selects that entry when the
                // screen shows, and that alone opens nothing.
                if (getString(R.string.user_font).equals(typefaceName)) {
                    if (!typefaceString.contains("/")) {
                        openTypefaceSearchActivity();
                    }
                } else {
                    // The bundled fonts are shown with localized labels but are loaded and stored
                    // under the fixed names "NanumGothic" and "NanumMyeongjo". setCurrentFont maps
                    // those names back to the labels.
                    if (getString(R.string.nanum_gothic).equals(typefaceName)) {
                        typefaceName = "NanumGothic";
                    } else if (getString(R.string.nanum_myeongjo).equals(typefaceName)) {
                        typefaceName = "NanumMyeongjo";
                    }
                    Typeface typeface = FontUtils.getFont(typefaceName, FontConfigurationActivity.this);
                    sampleView.setTypeface(typeface);
                    // This is only the pending choice; it reaches the configuration only when OK
                    // is pressed.
                    typefaceString = typefaceName;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Selects the spinner entry for a stored typeface value. A value containing "/" is taken as a
     * user font path and selects the last entry. Otherwise the first entry whose label is
     * contained in the value wins, which is a substring test: a stored "SerifBold" would select an
     * earlier "Serif" entry. If nothing matches, the current selection is left unchanged.
     */
    private void setCurrentFont(String currentTypeface) {
        for (int i = 0; i < fontSpinner.getCount(); i++) {
            if (currentTypeface.contains("/")) {
                fontSpinner.setSelection(fontSpinner.getCount()-1);
                break;
            } else if (currentTypeface.contains(fontSpinner.getItemAtPosition(i).toString())) {
                fontSpinner.setSelection(i);
                break;
            } else if (currentTypeface.equals("NanumGothic") && getString(R.string.nanum_gothic).equals(fontSpinner.getItemAtPosition(i).toString())) {
                fontSpinner.setSelection(i);
                break;
            } else if (currentTypeface.equals("NanumMyeongjo") && getString(R.string.nanum_myeongjo).equals(fontSpinner.getItemAtPosition(i).toString())) {
                fontSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Every entry of R.array.font_size must be a plain integer string, or Integer.valueOf throws
     * NumberFormatException both here and in the listener. If the stored size matches no entry,
     * the spinner keeps its default position.
     */
    private void initFontSizeSpinner(int currentSize) {
        ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(this,
                R.array.font_size, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSizeSpinner.setAdapter(dataAdapter);

        for (int i = 0; i < fontSizeSpinner.getCount(); i++) {
            if (currentSize == Integer.valueOf(fontSizeSpinner.getItemAtPosition(i).toString())) {
                fontSizeSpinner.setSelection(i);
                break;
            }
        }

        fontSizeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                int fontSize = Integer.valueOf(parent.getItemAtPosition(position).toString());
                sampleView.setTextSize(fontSize);
                // The extra spacing scales with the new size while keeping the pending percentage.
                // For example, size 18 gives 30.6 px extra.
                sampleView.setLineSpacing(fontSize * 1.7f, lineHeightMult / 100.0f);
                // Read by the line-height listener and by OK, so a size picked here carries into
                // both.
                textSize = fontSize;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initLineHeightSpinner(int currentLineHeight) {
        ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(this,
                R.array.line_space, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lineHeightSpinner.setAdapter(dataAdapter);

        for (int i = 0; i < lineHeightSpinner.getCount(); i++) {
            // Entries such as "150%" have the percent sign removed before parsing, so "150%"
            // compares equal to a stored 150.
            if (currentLineHeight == Integer.valueOf(lineHeightSpinner.getItemAtPosition(i).toString().replace("%", ""))) {
                lineHeightSpinner.setSelection(i);
                break;
            }
        }

        lineHeightSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int lineHeight = Integer.valueOf(parent.getItemAtPosition(position).toString().replace("%", ""));
                // Uses the pending textSize, so a size chosen earlier on this screen is kept in
                // the preview.
                sampleView.setLineSpacing(textSize * 1.7f, lineHeight / 100.0f);
                lineHeightMult = lineHeight;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FontConfigurationActivity.this.finish();
            }
        });
    }

    private void initOkButton() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean configChanged = false;
                // The typeface counts as unchanged when the stored value equals the pending
                // name. typefaceStyle is only assigned from the configuration, so its comparison
                // reacts only to changes made elsewhere. A FONT_CONFIG_CHANGED flag that is
                // already true stays true and causes a rewrite.
                if (!config.get(ViewerOptions.TYPE_FACE).equals(typefaceString) ||
                    config.get(ViewerOptions.TYPE_FACE_STYLE) != typefaceStyle ||
                    config.get(ViewerOptions.TEXT_SIZE) != textSize ||
                    config.get(ViewerOptions.LINE_SPACE) != lineHeightMult ||
                    config.get(ViewerOptions.FONT_CONFIG_CHANGED)) {
                    configChanged = true;
                }

                if (configChanged) {
                    // When anything differs, the typeface, size and line height are written
                    // together with the flag set to true. TYPE_FACE_STYLE is never written here.
                    config.put(ViewerOptions.FONT_CONFIG_CHANGED, true);
                    config.put(ViewerOptions.TYPE_FACE, typefaceString);
                    config.put(ViewerOptions.TEXT_SIZE, textSize);
                    config.put(ViewerOptions.LINE_SPACE, lineHeightMult);
                } else {
                    // Confirming with no change clears the flag.
                    config.put(ViewerOptions.FONT_CONFIG_CHANGED, false);
                }
                FontConfigurationActivity.this.finish();
            }
        });
    }

    /**
     * The target is given as a class-name string, so it is resolved at run time and a renamed
     * class would not fail at compile time. This activity stays open underneath, so onResume runs
     * when the user comes back.
     */
    private void openTypefaceSearchActivity() {
        Intent intent = new Intent();
        intent.setClassName(FontConfigurationActivity.this, "com.melnelor.viewer.preferences.TypefaceSearchActivity");
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means the options menu is never shown.
        return false;
    }
}
