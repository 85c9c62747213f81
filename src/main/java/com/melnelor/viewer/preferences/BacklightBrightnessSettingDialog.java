/*
 * Dialog that sets the viewer's screen brightness, keep-screen-on and touch-button brightness
 * options. It reads the saved values from ViewerConfiguration and the system brightness (0 to 255)
 * from Settings. While manual brightness is chosen, moving the seek bar previews the level on this
 * dialog's window. OK stores all values in the configuration and calls the listener. Cancel puts
 * the window back to the saved brightness. The checkbox switches between device brightness, with
 * the seek bar hidden, and manual brightness.
 */
package com.melnelor.viewer.preferences;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.melnelor.utils.DisplayUtils;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

public class BacklightBrightnessSettingDialog extends Dialog {
    private float resultScreenBrightness;
    /**
     * Saved brightness from the configuration; a negative value stands for the system default, as
     * onWindowFocusChanged treats it.
     */
    private float defaultScreenBrightness;
    private boolean useDeviceBrightness;

    /**
     * System brightness on the 0 to 255 scale, or -1 when the setting cannot be read.
     */
    private int systemScreenBrightness;

    private SeekBar seekBar;
    private Button okButton;
    private Button cancelButton;
    private CheckBox useDefaultConfigureCheckBox;
    private CheckBox keepScreenOnCheckBox;
    private CheckBox turnOffTouchButtonBrightnessCheckBox;
    
    private OnOkListener onOkListener = null;
    
    public interface OnOkListener{
        public void onOk();
    }
    
	public BacklightBrightnessSettingDialog(Context context) {
		super(context);

		ContentResolver contentResolver = context.getContentResolver();
		ViewerConfiguration configuration = ViewerConfiguration.getInstance();
		defaultScreenBrightness = configuration.get(ViewerOptions.SCREEN_BRIGHTNESS);
		useDeviceBrightness = configuration.get(ViewerOptions.USE_DEVICE_BRIGHTNESS);
        
        try {
            // Integer.valueOf throws on a null or non-numeric string, which the catch turns into
            // -1.
            systemScreenBrightness = Integer.valueOf(Settings.System.getString(contentResolver, Settings.System.SCREEN_BRIGHTNESS));
        } catch (Exception e) {
            systemScreenBrightness = -1;
            e.printStackTrace();
        }

        WindowManager.LayoutParams lpSub = getWindow().getAttributes();
        getWindow().setAttributes(lpSub);
        
        // Clearing the flag keeps the content behind the dialog from being darkened.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setTitle(R.string.dialog_title_backlight_brightness);
		setContentView(R.layout.backlight_brightness_configure_dialog);

		useDefaultConfigureCheckBox = (CheckBox)findViewById(R.id.check_use_default_configure);
		useDefaultConfigureCheckBox.setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        // The mode is toggled from the seek bar's visibility, not the checkbox state. A
		        // hidden bar means device brightness is on, so a click switches to manual.
		        // setUseDeviceBrightness then sets the checkbox to match.
		        if (seekBar.getVisibility() == View.GONE){
		            setUseDeviceBrightness(false);
		        }else{
		            setUseDeviceBrightness(true);
		        }
		    }
		});
		
		
		seekBar = (SeekBar)findViewById(R.id.backlight_seek_bar);
		// A maximum of 255 matches the system brightness scale, so progress maps straight to and
		// from it.
		seekBar.setMax(255);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	if (useDeviceBrightness == false) {
            		WindowManager.LayoutParams lp = getWindow().getAttributes();
            		// Progress 0 or 1 is raised to 2, giving about 0.0078; progress 128 gives
            		// about 0.502.
            		lp.screenBrightness= (progress <= 1 ? 2 : progress )/ 255F;
            		getWindow().setAttributes(lp);
            	}
            }
        });

		keepScreenOnCheckBox = (CheckBox)findViewById(R.id.check_keep_screen_on);
		keepScreenOnCheckBox.setChecked(configuration.get(ViewerOptions.KEEP_SCREEN_ON));
        
		turnOffTouchButtonBrightnessCheckBox = (CheckBox)findViewById(R.id.turn_off_touch_button_brightness);
		turnOffTouchButtonBrightnessCheckBox.setChecked(configuration.get(ViewerOptions.TURN_OFF_TOUCH_BUTTON_BRIGHTNESS));
		
		okButton = (Button)findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Starts from the system brightness and is replaced by the seek bar value in
				// manual mode; this is the value saved.
				float newScreenBrightness = DisplayUtils.getSystemBrightness(getContext().getContentResolver());
				if(getUseDeviceBrightness() == false){
					newScreenBrightness = getSeekBarValue();
				}

				ViewerConfiguration configuration = ViewerConfiguration.getInstance();
				configuration.put(ViewerOptions.SCREEN_BRIGHTNESS, newScreenBrightness);
				configuration.put(ViewerOptions.USE_DEVICE_BRIGHTNESS, getUseDeviceBrightness());
				configuration.put(ViewerOptions.KEEP_SCREEN_ON, keepScreenOnCheckBox.isChecked());
				
                configuration.put(ViewerOptions.TURN_OFF_TOUCH_BUTTON_BRIGHTNESS, turnOffTouchButtonBrightnessCheckBox.isChecked());

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                if (getUseDeviceBrightness()) {
                    lp.screenBrightness = DisplayUtils.getSystemBrightness(getContext().getContentResolver());
                }else{
                    lp.screenBrightness = newScreenBrightness;
                }
				getWindow().setAttributes(lp);
				
				if(onOkListener != null){
				    onOkListener.onOk();
				}
				dismiss();
			}
		});
		cancelButton = (Button)findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Restores the saved level; a negative window brightness means no override, so the
				// system level applies.
				lp.screenBrightness=getDefaultScreenBrightness();
				getWindow().setAttributes(lp);
				dismiss();
			}
		});
		
		if (useDeviceBrightness == true) {
			seekBar.setVisibility(View.GONE);
		} else {
			seekBar.setVisibility(View.VISIBLE);
		}
		
		useDefaultConfigureCheckBox.setChecked(useDeviceBrightness); 
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs on each focus gain. A negative saved value becomes 0.4, so progress is set to 102.
		// Setting progress fires onProgressChanged, which previews it in manual mode.
		if (hasFocus) {
			float defaultBrightness = defaultScreenBrightness;
			if (defaultScreenBrightness < 0) {
				// Means the system default brightness
				defaultBrightness = 0.4f;
			}
			seekBar.setProgress((int)(defaultBrightness * 255F));
		}
	}
	
	public float getResultScreenBrightness() {
		return resultScreenBrightness;
	}
	
	public float getDefaultScreenBrightness() {
		return defaultScreenBrightness;
	}
	
    public boolean getUseDeviceBrightness() {
        return useDeviceBrightness;
    }	
	
    /**
     * The field is updated last. The setProgress call below fires onProgressChanged while the old
     * mode is still set, and the window brightness is then set explicitly. Manual mode starts from
     * the system brightness, so 128 becomes about 0.502.
     */
    public void setUseDeviceBrightness(boolean useDeviceBrightness) {
        if (useDeviceBrightness) {
            seekBar.setVisibility(View.GONE);
        }else{
            seekBar.setVisibility(View.VISIBLE);        
            seekBar.setProgress(systemScreenBrightness);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (useDeviceBrightness == true) {
            lp.screenBrightness = DisplayUtils.getSystemBrightness(getContext().getContentResolver());
            getWindow().setAttributes(lp);
        } else {
            lp.screenBrightness = systemScreenBrightness / 255F;
            getWindow().setAttributes(lp);
        }
        this.useDeviceBrightness = useDeviceBrightness;
        this.useDefaultConfigureCheckBox.setChecked(useDeviceBrightness);
    }	
    
	/**
	 * Progress 0 returns 0.01 rather than 0; progress 51 returns 0.2.
	 */
	public float getSeekBarValue() {
		if (seekBar.getProgress() == 0) {
			return 0.01f;
		} else {
			return seekBar.getProgress() / 255.0f;
		}
	}
	
	/**
	 * Moving the bar fires onProgressChanged, so in manual mode the window brightness follows.
	 */
	public void setProgress(int progress){
	    seekBar.setProgress(progress);
	}
	
	public void setOnOkListener(OnOkListener listener){
	    onOkListener = listener;
	}
}
