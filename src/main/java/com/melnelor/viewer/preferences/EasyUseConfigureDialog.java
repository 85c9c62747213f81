/*
 * Dialog that edits a few input options and writes them to ViewerConfiguration only when OK is
 * pressed: volume-button use, the left/right touch swap, keeping the last zoom level and the view
 * point for zoom. The constructor loads current values into the widgets. The zoom controls stay
 * hidden unless the dialog is opened from ImageViewActivity, and the spinner shows only while the
 * zoom checkbox is checked. After saving, the optional OnOkListener is called so the caller can
 * apply the new settings; Cancel closes without writing.
 */
package com.melnelor.viewer.preferences;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;
import com.melnelor.viewer.image.ImageViewActivity;

public class EasyUseConfigureDialog extends Dialog {

	private OnOkListener onOkListener=null;

	private CheckBox useVolumnButtonCheckBox, changeLeftRightTouchCheckBox, keepLastZoomLevelCheckBox;
	private Spinner viewPointInZoomSpinner;
	private Button okButton, cancelButton;
	
	public EasyUseConfigureDialog(Context context) {
		super(context);
       
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);
		// Turns off the dimming behind the dialog so the content underneath stays fully visible.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
        setTitle(R.string.dialog_title_easy_use);
		setContentView(R.layout.easy_use_configure_dialog);
		
		ViewerConfiguration config=ViewerConfiguration.getInstance();
		
		useVolumnButtonCheckBox = (CheckBox)findViewById(R.id.check_use_volumn_button);
		useVolumnButtonCheckBox.setChecked(config.get(ViewerOptions.USE_VOLUMN_BUTTON));
		
		changeLeftRightTouchCheckBox = (CheckBox)findViewById(R.id.check_left_right_touch_switch);
		changeLeftRightTouchCheckBox.setChecked(config.get(ViewerOptions.LEFT_RIGHT_BUTTON_SWITCH));
		
		keepLastZoomLevelCheckBox = (CheckBox)findViewById(R.id.check_keep_last_zoom_level);
		keepLastZoomLevelCheckBox.setChecked(config.get(ViewerOptions.KEEP_LAST_ZOOM_LEVEL));
		keepLastZoomLevelCheckBox.setVisibility(View.GONE);
		// Added after setChecked, so loading the stored value does not fire it. It only follows
		// later user toggles, by which time the spinner field has been assigned.
		keepLastZoomLevelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					viewPointInZoomSpinner.setVisibility(View.VISIBLE);
				else
					viewPointInZoomSpinner.setVisibility(View.GONE);					
			}
		});

		viewPointInZoomSpinner = (Spinner)findViewById(R.id.spinner_view_point_in_zoom);
		// VIEW_POINT_IN_ZOOM is kept as the spinner's item index; it is read here and saved back
		// with getSelectedItemPosition.
		viewPointInZoomSpinner.setSelection(config.get(ViewerOptions.VIEW_POINT_IN_ZOOM));
		viewPointInZoomSpinner.setVisibility(View.GONE);
		
		if(context instanceof ImageViewActivity){
			keepLastZoomLevelCheckBox.setVisibility(View.VISIBLE);
			if(keepLastZoomLevelCheckBox.isChecked())
				viewPointInZoomSpinner.setVisibility(View.VISIBLE);
		}
		
		okButton = (Button)findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ViewerConfiguration config=ViewerConfiguration.getInstance();

				// All four values are written even when the zoom controls are hidden; hidden
				// widgets still hold the loaded values, so those settings are saved unchanged.
				config.put(ViewerOptions.USE_VOLUMN_BUTTON, useVolumnButtonCheckBox.isChecked());				
				config.put(ViewerOptions.LEFT_RIGHT_BUTTON_SWITCH, changeLeftRightTouchCheckBox.isChecked());
				config.put(ViewerOptions.KEEP_LAST_ZOOM_LEVEL, keepLastZoomLevelCheckBox.isChecked());
				config.put(ViewerOptions.VIEW_POINT_IN_ZOOM, viewPointInZoomSpinner.getSelectedItemPosition());

				// The listener runs before dismiss, with the new values already stored.
				if(onOkListener!=null)
					onOkListener.onOk();
				dismiss();
			}
		});
		
		cancelButton = (Button)findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnOkListener(final OnOkListener onOkListener) {
		this.onOkListener = onOkListener;
	}

	public interface OnOkListener{
		void onOk();
	}

}
