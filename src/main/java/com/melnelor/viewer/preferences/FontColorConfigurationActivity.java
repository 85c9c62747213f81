/*
 * Lets the user choose the viewer's text and background colors while previewing them on sample
 * text taken from the launching intent. onCreate reads the font, size, line spacing and both
 * colors from the shared ViewerConfiguration, styles the preview, positions six seek bars, and
 * then wires up the template spinner, the seek bars and the buttons. The six int fields hold the
 * working RGB components: seek-bar listeners write them only when a touch ends, while progress
 * changes only recolor the preview. Picking a template loads both colors at once, and a manual
 * edit that departs from the selected template moves the spinner to its last entry. OK writes the
 * colors back along with a changed flag, while back and cancel simply finish.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelor.utils.ColorUtils;
import com.melnelor.utils.FontUtils;
import com.melnelor.viewer.Message;
import com.melnelor.viewer.NavigationBar;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

public class FontColorConfigurationActivity extends Activity {

    /**
     * Shared configuration singleton, read when the screen is built and again when OK is pressed,
     * and written only by the OK handler.
     */
    private ViewerConfiguration config;

    private NavigationBar  navigationBar;
    private Spinner        colorSpinner;
    private TextView       sampleView;
    private SeekBar        fontColorSeekBarRed;
    private SeekBar        fontColorSeekBarGreen;
    private SeekBar        fontColorSeekBarBlue;
    /**
     * Committed text color components. makeColor combines them for template matching and saving,
     * and Color.rgb combines them for the preview.
     */
    private int            textColorR;
    private int            textColorG;
    private int            textColorB;
    private SeekBar        backgroundColorSeekBarRed;
    private SeekBar        backgroundColorSeekBarGreen;
    private SeekBar        backgroundColorSeekBarBlue;
    /**
     * Committed background color components, kept the same way as the text components.
     */
    private int            backgroundColorR;
    private int            backgroundColorG;
    private int            backgroundColorB;
    private Button         cancelButton;
    private Button         okButton;
    /**
     * Parallel to the spinner entries: index i of each array holds the text or background color
     * for entry i. An entry whose two values are both -1 is never applied to the bars.
     */
    private int[]          fontColorTemplates;
    private int[]          bgColorTemplates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_font_color_configuration);

        // 設定情報
        config = ViewerConfiguration.getInstance();

        //-------------------------------------------------------------------
        // ナビゲーションバー
        //-------------------------------------------------------------------
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // Back finishes without touching the configuration, so it behaves like the cancel button.
        navigationBar.setTitle(getString(R.string.color_configuration_main));
        navigationBar.addLeftButton(R.string.navibar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 設定情報からフォント、文字サイズ、行間、文字色と背景色の情報を取得
        String typefaceString = config.get(ViewerOptions.TYPE_FACE);
        int textSize = config.get(ViewerOptions.TEXT_SIZE);
        int lineHeightMult = config.get(ViewerOptions.LINE_SPACE);
        int textColor = config.get(ViewerOptions.TEXT_FONT_COLOR);
        // The stored text color is split into components so each one can seed its own seek bar.
        textColorR = ColorUtils.getRed(textColor);
        textColorG = ColorUtils.getGreen(textColor);
        textColorB = ColorUtils.getBlue(textColor);

        int backgroundColor = config.get(ViewerOptions.TEXT_BACK_GROUND_COLOR);
        backgroundColorR = ColorUtils.getRed(backgroundColor);
        backgroundColorG = ColorUtils.getGreen(backgroundColor);
        backgroundColorB = ColorUtils.getBlue(backgroundColor);

        // インテントからプレビュー表示文字列を取得
        Intent         intent = getIntent();
        sampleView = (TextView)findViewById(R.id.font_color_config_sample_text_view);
        sampleView.setText(intent.getStringExtra(Message.TEXT));

        // プレビュー表示文字列のフォント、高さ、色を変える
        Typeface typeface = FontUtils.getFont(typefaceString, this);
        sampleView.setTypeface(typeface);

        sampleView.setTextSize(textSize);
        // The line spacing adds a fixed extra of 1.7 times the text size and uses the stored
        // percentage as the multiplier. For example, size 16 and LINE_SPACE 150 give an extra of
        // 27.2 and a multiplier of 1.5.
        sampleView.setLineSpacing(textSize * 1.7f, lineHeightMult / 100.0f);

        // The preview is colored here because the later setProgress calls run before any listener
        // is attached.
        sampleView.setTextColor(Color.rgb(textColorR, textColorG, textColorB));
        sampleView.setBackgroundColor(Color.rgb(backgroundColorR, backgroundColorG, backgroundColorB));
        // 色テンプレート
        colorSpinner = (Spinner)findViewById(R.id.font_color_config_spinner);
        fontColorTemplates = getResources().getIntArray(R.array.fontColorTemplates);
        bgColorTemplates = getResources().getIntArray(R.array.bgColorTemplates);
        
        // フォントカラーシークバー
        fontColorSeekBarRed   = (SeekBar)findViewById(R.id.font_color_seek_bar_red);
        fontColorSeekBarGreen = (SeekBar)findViewById(R.id.font_color_seek_bar_green);
        fontColorSeekBarBlue  = (SeekBar)findViewById(R.id.font_color_seek_bar_blue);
        // No change listener exists yet, so these calls only position the bars and do not touch
        // the fields or the preview.
        fontColorSeekBarRed.setProgress(textColorR);
        fontColorSeekBarGreen.setProgress(textColorG);
        fontColorSeekBarBlue.setProgress(textColorB);
 
        // 背景カラーシークバー
        backgroundColorSeekBarRed   = (SeekBar)findViewById(R.id.background_seek_bar_red);
        backgroundColorSeekBarGreen = (SeekBar)findViewById(R.id.background_seek_bar_green);
        backgroundColorSeekBarBlue  = (SeekBar)findViewById(R.id.background_seek_bar_blue);
        backgroundColorSeekBarRed.setProgress(backgroundColorR);
        backgroundColorSeekBarGreen.setProgress(backgroundColorG);
        backgroundColorSeekBarBlue.setProgress(backgroundColorB);
        
        // キャンセル／ＯＫボタン
        cancelButton = (Button)findViewById(R.id.font_color_config_cancel_button);
        okButton     = (Button)findViewById(R.id.font_color_config_ok_button);
            
        //---------------------------------------------------------
        // プレビューとシークバーに情報を設定
        //---------------------------------------------------------
        initColorSpinner();
 
        initFontColorSeekBarR();
        initFontColorSeekBarG();
        initFontColorSeekBarB();
        
        initBackgroundColorSeekBarR();
        initBackgroundColorSeekBarG();
        initBackgroundColorSeekBarB();
        

        // キャンセルボタンの操作
        initCancelButton();
        // ＯＫボタンの操作
        initOkButton();

    }

    /**
     * Fills the spinner from the label array and preselects the entry matching the current colors.
     * It then attaches the listener that applies a chosen template to the bars.
     */
    private void initColorSpinner() {
        // 色テンプレートの spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.colorTemplatesText, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        colorSpinner.setAdapter(adapter);
        // spinner のデフォルトを設定
        for (int i = 0; i < colorSpinner.getCount(); i++) {
            int fontColor = fontColorTemplates[i];
            int bgColor   = bgColorTemplates[i];
            // An entry is chosen only when both packed colors equal its templates. The first
            // match, or the first -1/-1 entry, whichever comes first, wins. If neither is found,
            // the spinner keeps its default selection.
            if (ColorUtils.makeColor(textColorR, textColorG, textColorB) == fontColor &&
                ColorUtils.makeColor(backgroundColorR, backgroundColorG, backgroundColorB) == bgColor) {
                colorSpinner.setSelection(i);
                break;
            } else if (fontColor == -1 && bgColor == -1) {
                colorSpinner.setSelection(i);
                break;
            }
        }
        // The listener is attached after the default selection is set.
        colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int fontColor = fontColorTemplates[position];
                int bgColor   = bgColorTemplates[position];
                // A -1/-1 entry leaves the bars and the working colors as they are, so selecting
                // it keeps the user's custom colors.
                if (fontColor != -1 && bgColor != -1) {
                    setColorSeekBar(fontColor, bgColor);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
     
    }
    
    /**
     * Each text-color bar follows the same pattern. Its progress changes recolor only the preview,
     * and releasing the bar commits the channel and checks whether the selected template still
     * fits.
     */
    private void initFontColorSeekBarR() {
        // 文字色の操作
        fontColorSeekBarRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The field is updated only when the touch ends, so the other channels'
                // onProgressChanged handlers keep using the last released values.
                textColorR = seekBar.getProgress();
                // spinner の選択が変わったのかどうかチェックする
                int i = colorSpinner.getSelectedItemPosition();
                // Only the text template is compared here; the background bars compare against the
                // background template. For example, with a template selected, dragging red from 0
                // to 40 and releasing makes the packed color differ, so the spinner jumps to its
                // last entry. If the drag ends back at 0, the selection stays.
                if (fontColorTemplates[i] != ColorUtils.makeColor(textColorR, textColorG, textColorB)) {
                    // スピナーの色の設定の選択状態を最後の要素にする
                    colorSpinner.setSelection(colorSpinner.getCount()-1);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The preview uses the live progress for red and the committed fields for green
                // and blue.
                sampleView.setTextColor(Color.rgb(progress, textColorG, textColorB));
            }
        });
     
    }
    
    private void initFontColorSeekBarG() {
        fontColorSeekBarGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textColorG = seekBar.getProgress();
                int i = colorSpinner.getSelectedItemPosition();
                if (fontColorTemplates[i] != ColorUtils.makeColor(textColorR, textColorG, textColorB)) {
                    colorSpinner.setSelection(colorSpinner.getCount()-1);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Only green comes from the live progress; red and blue come from the committed
                // fields.
                sampleView.setTextColor(Color.rgb(textColorR, progress, textColorB));
            }
        });     
    }
    
    private void initFontColorSeekBarB() {
        fontColorSeekBarBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textColorB = seekBar.getProgress();
                int i = colorSpinner.getSelectedItemPosition();
                if (fontColorTemplates[i] != ColorUtils.makeColor(textColorR, textColorG, textColorB)) {
                    colorSpinner.setSelection(colorSpinner.getCount()-1);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sampleView.setTextColor(Color.rgb(textColorR, textColorG, progress));
            }
        });     
    }
    
    /**
     * The background bars mirror the text bars, except that they write the background fields and
     * check the background template.
     */
    private void initBackgroundColorSeekBarR() {
        backgroundColorSeekBarRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                backgroundColorR = seekBar.getProgress();
                int i = colorSpinner.getSelectedItemPosition();
                // A background edit that departs from the selected entry's background template
                // moves the spinner to its last entry, even if the text color still matches.
                if (bgColorTemplates[i] != ColorUtils.makeColor(backgroundColorR, backgroundColorG, backgroundColorB)) {
                    colorSpinner.setSelection(colorSpinner.getCount()-1);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sampleView.setBackgroundColor(Color.rgb(progress, backgroundColorG, backgroundColorB));
            }
        });     
    }
    
    private void initBackgroundColorSeekBarG() {
        backgroundColorSeekBarGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                backgroundColorG = seekBar.getProgress();
                int i = colorSpinner.getSelectedItemPosition();
                if (bgColorTemplates[i] != ColorUtils.makeColor(backgroundColorR, backgroundColorG, backgroundColorB)) {
                    colorSpinner.setSelection(colorSpinner.getCount()-1);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sampleView.setBackgroundColor(Color.rgb(backgroundColorR, progress, backgroundColorB));
            }
        });     
    }
    
    private void initBackgroundColorSeekBarB() {
        backgroundColorSeekBarBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                backgroundColorB = seekBar.getProgress();
                int i = colorSpinner.getSelectedItemPosition();
                if (bgColorTemplates[i] != ColorUtils.makeColor(backgroundColorR, backgroundColorG, backgroundColorB)) {
                    colorSpinner.setSelection(colorSpinner.getCount()-1);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sampleView.setBackgroundColor(Color.rgb(backgroundColorR, backgroundColorG, progress));
            }
        });     
    }
    
    /**
     * Cancel discards everything: the working fields are never written back to the configuration.
     */
    private void initCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * OK compares the working colors with the stored ones, saves them only when they differ, and
     * records whether they changed.
     */
    private void initOkButton() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 変更の有無チェックをするため、テキスト色と背景色の元の値を
                // 設定情報から取得する
                boolean changed = false;
                int textColor = config.get(ViewerOptions.TEXT_FONT_COLOR);
                int backgroundColor = config.get(ViewerOptions.TEXT_BACK_GROUND_COLOR);
                // The comparison uses packed colors, so moving a bar away and back to its original
                // value counts as no change.
                if (ColorUtils.makeColor(textColorR, textColorG, textColorB) != textColor ||
                    ColorUtils.makeColor(backgroundColorR, backgroundColorG, backgroundColorB) != backgroundColor) {
                    changed = true;
                }
                
                if (changed == true) {
                    // 設定情報に、文字色と背景色の情報を設定
                    config.put(ViewerOptions.TEXT_FONT_COLOR,        ColorUtils.makeColor(textColorR, textColorG, textColorB));
                    config.put(ViewerOptions.TEXT_BACK_GROUND_COLOR, ColorUtils.makeColor(backgroundColorR, backgroundColorG, backgroundColorB));
                    // The flag is set to true only together with the two color writes.
                    config.put(ViewerOptions.FONT_COLOR_CONFIG_CHANGED, true);
                } else {
                    // 変更なしの場合
                    config.put(ViewerOptions.FONT_COLOR_CONFIG_CHANGED, false);
                }
                // The activity finishes in both branches, after the configuration has been
                // updated.
                finish();
            }
        });
    }
    
    /**
     * Applies a template pair to the working fields, the six bars and the preview. The fields are
     * assigned before each setProgress, so any onProgressChanged callback reads the new values of
     * the other channels.
     */
    private void setColorSeekBar(int fontColor, int bgColor) {
        textColorR = ColorUtils.getRed(fontColor);
        textColorG = ColorUtils.getGreen(fontColor);
        textColorB = ColorUtils.getBlue(fontColor);
        fontColorSeekBarRed.setProgress(textColorR);
        fontColorSeekBarGreen.setProgress(textColorG);
        fontColorSeekBarBlue.setProgress(textColorB);
        // The preview is set explicitly because setProgress with an unchanged value does not call
        // onProgressChanged.
        sampleView.setTextColor(Color.rgb(textColorR, textColorG, textColorB));
       
        backgroundColorR = ColorUtils.getRed(bgColor);
        backgroundColorG = ColorUtils.getGreen(bgColor);
        backgroundColorB = ColorUtils.getBlue(bgColor); 
        backgroundColorSeekBarRed.setProgress(backgroundColorR);
        backgroundColorSeekBarGreen.setProgress(backgroundColorG);
        backgroundColorSeekBarBlue.setProgress(backgroundColorB);
        // The background gets the same explicit recolor as the text, after all three background
        // bars have been positioned.
        sampleView.setBackgroundColor(Color.rgb(backgroundColorR, backgroundColorG, backgroundColorB));

    }
    
    /**
     * Returning false means no options menu is shown for this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

}
