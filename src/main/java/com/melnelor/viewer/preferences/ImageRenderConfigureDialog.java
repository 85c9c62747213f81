/*
 * Dialog with three check boxes for image rendering: half rendering, right side first, and half
 * padding. The boxes start from the stored ViewerConfiguration values. The second and third boxes
 * are enabled only while half rendering is checked. OK writes all three values, calls the optional
 * listener and dismisses; Cancel dismisses without writing anything.
 */
package com.melnelor.viewer.preferences;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

public class ImageRenderConfigureDialog extends Dialog {
    public interface OnOkListener {
        void onOk();
    }

    /**
     * Padding value stored when the padding box is checked; an unchecked box stores 0. Any stored
     * value above 0 shows the box as checked.
     */
    private static final int RENDER_HALF_PADDING = 5;

    private CheckBox renderHalfCheckBox;
    private CheckBox rightSideFirstCheckBox;
    private CheckBox renderHalfPaddingCheckBox;
    private Button okButton;
    private Button cancelButton;

    private OnOkListener onOkListener = null;

    public ImageRenderConfigureDialog(Context context) {
        super(context);

        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        getWindow().setAttributes(windowParams);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setTitle(R.string.image_render_configure);
        setContentView(R.layout.image_render_configure_dialog);

        ViewerConfiguration config = ViewerConfiguration.getInstance();

        renderHalfCheckBox = (CheckBox) findViewById(R.id.check_image_render_half);
        renderHalfCheckBox.setChecked(config.get(ViewerOptions.IMAGE_RENDER_HALF));
        // The listener refers to two check boxes that are looked up only below. It works because
        // setChecked runs before the listener is attached, so the listener does not fire during
        // construction, and both lookups finish before any user interaction.
        renderHalfCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                rightSideFirstCheckBox.setEnabled(checked);
                renderHalfPaddingCheckBox.setEnabled(checked);
            }
        });

        rightSideFirstCheckBox = (CheckBox)findViewById(R.id.check_image_right_side_first);
        rightSideFirstCheckBox.setChecked(config.get(ViewerOptions.IMAGE_RIGHT_SIDE_FIRST));
        // The initial enabled state has to be set from the stored value here, because the listener
        // reacts only to later changes of the half box.
        rightSideFirstCheckBox.setEnabled(config.get(ViewerOptions.IMAGE_RENDER_HALF));

        renderHalfPaddingCheckBox = (CheckBox)findViewById(R.id.check_image_render_half_padding);
        renderHalfPaddingCheckBox.setChecked(config.get(ViewerOptions.IMAGE_RENDER_HALF_PADDING) > 0);
        renderHalfPaddingCheckBox.setEnabled(config.get(ViewerOptions.IMAGE_RENDER_HALF));

        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewerConfiguration config = ViewerConfiguration.getInstance();
                config.put(ViewerOptions.IMAGE_RENDER_HALF, renderHalfCheckBox.isChecked());
                config.put(ViewerOptions.IMAGE_RIGHT_SIDE_FIRST, rightSideFirstCheckBox.isChecked());
                // For example, a checked box stores 5 and an unchecked box stores 0.
                config.put(ViewerOptions.IMAGE_RENDER_HALF_PADDING, renderHalfPaddingCheckBox.isChecked() ? RENDER_HALF_PADDING : 0);

                // The listener runs after the configuration is written, so it sees the new values.
                if (onOkListener != null) {
                    onOkListener.onOk();
                }
                ImageRenderConfigureDialog.this.dismiss();
            }
        });

        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageRenderConfigureDialog.this.dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null means OK only saves and dismisses.
     */
    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }
}
