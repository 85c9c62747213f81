/*
 * Full-screen activity that shows one image resource with a close button. The resource id arrives
 * as an intent extra under Message.POPUP_IMAGE_RESOURCE_ID, and both static launchers put it
 * there. createIfFirstTime launches only while a Boolean viewer option is true and then stores
 * false, so the popup appears once per option; create launches every time and leaves the option
 * untouched.
 */
package com.melnelor.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.melnelor.viewer.Message;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

public class ImagePopupDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // window full screen property
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.image_popup);


        // The window attributes are widened to fill the screen after the content is set;
        // getAttributes returns WindowManager.LayoutParams, so the cast back below holds.
        ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) params);

        // call event parameters
        final Intent intent = getIntent();
        // If the activity is started with no extras, getExtras() returns null and this line
        // throws. Both launchers always add the extra.
        int resourceId = intent.getExtras().getInt(Message.POPUP_IMAGE_RESOURCE_ID);

        // ----- set dynamic settings -----
        ImageView image = (ImageView)findViewById(R.id.popup_image);
        image.setImageResource(resourceId);

        // set button action
        Button closeButton = (Button)findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closing simply finishes this activity and returns to the one that launched it.
                finish();
            }
        });
    }

    public static void createIfFirstTime(Context context, int resourceId, ViewerOptions<Boolean> viewerOption) {
        ViewerConfiguration config = ViewerConfiguration.getInstance();
        // A true value means the popup has not yet been shown for this option.
        if (config.get(viewerOption)) {
            Intent popupIntent = new Intent(context, ImagePopupDialog.class);
            popupIntent.putExtra(Message.POPUP_IMAGE_RESOURCE_ID, resourceId);
            context.startActivity(popupIntent);

            // The option is cleared only after startActivity returns, so if the launch throws, the
            // option stays true.
            config.put(viewerOption, false);
        }
    }

    public static void create(Context context, int resourceId) {
        Intent popupIntent = new Intent(context, ImagePopupDialog.class);
        popupIntent.putExtra(Message.POPUP_IMAGE_RESOURCE_ID, resourceId);
        context.startActivity(popupIntent);
    }
}
