/*
 * Overlays a previous and a next paging image and fades them in or out after a delay. At init the
 * configured touch area picks the pair: left and right for LEFT_RIGHT, top and bottom otherwise,
 * with the other pair hidden. Each delayed fade is posted to a Handler, and reposting first
 * cancels the pending runnable of the same kind. isShownImage records the last fade direction so
 * that an immediate hide can skip a needless fade-out.
 */
package com.melnelor.viewer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnelor.commons.PAGING_TOUCH_AREA;
import com.melnelor.utils.ColorUtils;

public class PagingAssistance extends RelativeLayout {
	/**
	 * Built with the no-argument constructor, so its runnables run on the looper of the thread
	 * that created this view.
	 */
	Handler handler = new Handler();
	
	private ImageView prevImage;
	private ImageView nextImage;
	
	private Runnable hideButtonsRunnable = new Runnable(){
		@Override
		public void run() {
			fadeImages(false);
		}
	};
	
	private Runnable showButtonsRunnable = new Runnable(){
		@Override
		public void run() {
			fadeImages(true);
		}
	};
	
	/**
	 * Records the direction of the last fade, not the view's visibility.
	 */
	boolean isShownImage = false;
	
	public PagingAssistance(Context context) {
        super(context);
        init();
    }

    public PagingAssistance(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.paging_assistance, this, true);

        // The pair is chosen once here; a later change to the touch-area setting applies only when
        // selectPagingImage runs again.
        selectPagingImage();
	}
	
    public void selectPagingImage()
    {
    	ViewerConfiguration configuration = ViewerConfiguration.getInstance();
    	// The setting is stored as an integer code and turned into an area by fromCode.
    	PAGING_TOUCH_AREA touchArea = PAGING_TOUCH_AREA.fromCode(configuration.get(ViewerOptions.TOUCH_AREA_CONFIG));
    	
    	if(touchArea ==  PAGING_TOUCH_AREA.LEFT_RIGHT)
    	{
        	prevImage = (ImageView)findViewById(R.id.paging_btn_left);
    		nextImage = (ImageView)findViewById(R.id.paging_btn_right);
        	findViewById(R.id.paging_btn_top).setVisibility(View.GONE);
        	findViewById(R.id.paging_btn_bottom).setVisibility(View.GONE);
    	}
    	else
    	{
    		prevImage = (ImageView)findViewById(R.id.paging_btn_top);
    		nextImage = (ImageView)findViewById(R.id.paging_btn_bottom);
        	findViewById(R.id.paging_btn_left).setVisibility(View.GONE);
        	findViewById(R.id.paging_btn_right).setVisibility(View.GONE);    		
    	}
    }
		
	public void show() {
		setVisibility(VISIBLE);
	}
	
	public void hide() {
		setVisibility(GONE);
	}
	
	public void scheduleHidePagingAssistance() {
		// Removing the pending hide first keeps at most one queued, so calls at 0 ms and 600 ms
		// fade out at about 1600 ms.
		handler.removeCallbacks(hideButtonsRunnable);
		handler.postDelayed(hideButtonsRunnable, 1000);
	}
	
	public void scheduleShowPagingAssistance() {
		handler.removeCallbacks(showButtonsRunnable);
		handler.postDelayed(showButtonsRunnable, 1000);
	}
	
	public void hidePagingAssistance() {
		// Cancels a pending fade-in but leaves a pending fade-out queued; fades out now only if
		// the last fade was a fade-in.
		handler.removeCallbacks(showButtonsRunnable);
		if(isShownImage) {
			fadeImages(false);
		}
	}
	
	private void fadeImages(boolean showImages) {
		// One Animation object is started on both images so they fade together.
		Animation animation = AnimationUtils.loadAnimation(getContext(), (showImages ? R.anim.fade_in : R.anim.fade_out));
		prevImage.startAnimation(animation);
		nextImage.startAnimation(animation);
		isShownImage = showImages;
	}

	public void setColor(int color) {
		// White background when ColorUtils reports red, green and blue each below 50, otherwise
		// black.
		if(ColorUtils.getRed(color) < 50 && ColorUtils.getGreen(color) < 50 && ColorUtils.getBlue(color) < 50) {
			prevImage.setBackgroundColor(Color.WHITE);
			nextImage.setBackgroundColor(Color.WHITE);
		} else {
			prevImage.setBackgroundColor(Color.BLACK);
			nextImage.setBackgroundColor(Color.BLACK);
		}
		// Alpha 30 out of 255 keeps the background faint; it is set on each image's background
		// drawable after the colour.
		prevImage.getBackground().setAlpha(30);
		nextImage.getBackground().setAlpha(30);
	}
}
