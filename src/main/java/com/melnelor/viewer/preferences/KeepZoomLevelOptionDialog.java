/*
 * Dialog with a single spinner for the view-point-in-zoom option. The spinner's entries come from
 * the layout, and the option is stored as the index of the selected entry. OK saves the index,
 * calls the optional listener and dismisses. Cancel dismisses without saving anything.
 */
package com.melnelor.viewer.preferences;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Spinner;

import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

public class KeepZoomLevelOptionDialog extends Dialog {
    public interface OnOkListener {
        void onOk();
    }

    private Spinner viewPointInZoomSpinner;
    private Button okButton;
    private Button cancelButton;

    private OnOkListener onOkListener = null;

    public KeepZoomLevelOptionDialog(Context context) {
        super(context);

        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        getWindow().setAttributes(windowParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setTitle(R.string.view_point_in_zoom);
        setContentView(R.layout.keep_zoom_level_option_dialog);

        ViewerConfiguration config = ViewerConfiguration.getInstance();

        viewPointInZoomSpinner = (Spinner) findViewById(R.id.spinner_view_point_in_zoom);
        // The stored value is used directly as the position, so it must be a valid index into the
        // layout's entries.
        viewPointInZoomSpinner.setSelection(config.get(ViewerOptions.VIEW_POINT_IN_ZOOM));

        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewerConfiguration config = ViewerConfiguration.getInstance();
                // Only the index is saved, so reordering the entries changes what existing stored
                // values mean.
                config.put(ViewerOptions.VIEW_POINT_IN_ZOOM, viewPointInZoomSpinner.getSelectedItemPosition());

                // Called after the configuration is written, so the listener sees the new index.
                if (onOkListener != null) {
                    onOkListener.onOk();
                }
                KeepZoomLevelOptionDialog.this.dismiss();
            }
        });

        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeepZoomLevelOptionDialog.this.dismiss();
            }
        });
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }
}
