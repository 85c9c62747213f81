/*
 * Provides a seek bar for moving through pages, with an optional caption and clickable bookmark
 * icons laid over its track, and fades the whole bar in and out. show, hide and toggle drive the
 * fade and an isVisible flag. The view leaves the layout only when the fade-out ends. Bookmarks
 * sit in a SparseArray keyed by page and are placed by margins computed from the measured width
 * and the bar's maximum. They are re-placed on each show and each measure pass, and setMaxValue
 * must have set a non-zero maximum before any icon gets a position.
 */
package com.melnelor.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class PageSeekBar extends RelativeLayout {
	private static final String TAG = PageSeekBar.class.getSimpleName(); 
	/**
	 * Length in milliseconds of both the fade-in and the fade-out.
	 */
	private static final int ANIMATION_DURATION = 250;
	
	private Context context;
	private TextView positionText;
	private SeekBar seekBar;
	
	/**
	 * Holds the requested state, set at the start of show or hide rather than when the fade ends,
	 * so a toggle during a fade-out shows the bar again.
	 */
	private boolean isVisible;
	/**
	 * One icon per page key; putting an existing page replaces its map entry.
	 */
	private SparseArray<ImageView> bookMarkImage;

    private Animation showAnimation;
    private Animation hideAnimation;
    
    private String prefix;
    private String postfix;
    
    public PageSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PageSeekBar(Context context) {
        super(context);
		this.context = context;
		init();
	}

	public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below resolve against it.
        inflater.inflate(R.layout.page_seek_bar, this, true);
        
        bookMarkImage = new SparseArray<ImageView>();
        
        positionText = (TextView)findViewById(R.id.position_text);
        positionText.setVisibility(GONE);
        
        seekBar = (SeekBar)findViewById(R.id.page_seek_bar);
        // This listener ignores every event; setListener replaces it with the caller's listener.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			});
        
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(ANIMATION_DURATION);
        
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(ANIMATION_DURATION);
        // Only the fade-out changes visibility, on its end, so the bar stays drawn while it fades.
        hideAnimation.setAnimationListener(
                new Animation.AnimationListener() {
					
					public void onAnimationStart(Animation animation) {
					}
					
					public void onAnimationRepeat(Animation animation) {
					}
					
					public void onAnimationEnd(Animation animation) {
						PageSeekBar.this.setVisibility(GONE);
					}
				});
	}

	public void show(int position) {
		seekBar.setProgress(position);
		
		// Bookmarks are re-placed before the bar becomes visible, so they match the current
		// measured size.
		rePositionBookMark();
		isVisible = true;
        
		// A GONE view is not drawn, so visibility must be VISIBLE before the fade-in starts or the
		// fade would not be seen.
		setVisibility(VISIBLE);
        startAnimation(showAnimation);
	}

	public void hide() {
		// The flag clears at once, so isVisible() reports false while the bar is still fading out.
		isVisible = false;
		startAnimation(hideAnimation);
	}
	
	public void toggle(int position) {
		if(isVisible) {
			hide();
		} else {
			show(position);
		}
	}

	
	public boolean isVisible() {
		return isVisible;
	}
	
	public void setMaxValue(int maxValue) {
		seekBar.setMax(maxValue);
	}
	
	public void setListener(SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}
	
	public void setProgress(int position) {
		seekBar.setProgress(position);
	}
	
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}
	
	public void setText(String text) {
		// A null prefix or postfix becomes empty; with prefix "p. " and no postfix, setText("5")
		// shows "p. 5".
		positionText.setText((prefix == null ? "" : prefix) + text + (postfix == null ? "" : postfix));
	}
	
	public void showText() {
		positionText.setVisibility(VISIBLE);
	}
	
	public void hideText() {
		positionText.setVisibility(GONE);
	}
	
	public void addBookMark(int page, View.OnClickListener listener) {
		// The icon is pinned to the top-left corner, and only the margins set by positionBookMark
		// move it along the track.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_TOP);
        
        ImageView imageView = new ImageView(context);
        addView(imageView, params);
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.bookmark);
        
        positionBookMark(imageView, page);
		imageView.setOnClickListener(listener);
        
        bookMarkImage.put(page, imageView);
	}
	
	/**
	 * Top margin is half the measured height plus 12; left margin is 12 + progress - 13, where
	 * progress scales page - 1 over the maximum across the width minus 27. With width 327, height
	 * 60, max 100 and page 51: 0.5 * 300 = 150, so left is 149 and top is 42. Pages count from 1,
	 * so page 1 gets a left margin of -1.
	 */
	public void positionBookMark(ImageView imageView, int page) {
		// Skipped while the maximum is 0 to avoid dividing by it; the icon then keeps its earlier
		// margins.
		if(seekBar.getMax() != 0) { 
	        // Before the first measure pass the measured sizes are 0; onMeasure calls this again
	        // once they are known.
	        int height = (getMeasuredHeight() / 2) + 12;
	        int width = 12;
	        
	        int progress = (int)(( 1.0 * (page - 1) / seekBar.getMax()) * (getMeasuredWidth() - 27));
	        width += progress - 13;
	        
	        RelativeLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
	        layoutParams.setMargins(width, height, 0, 0);
	        imageView.setLayoutParams(layoutParams);
		}
	}
	
	public void rePositionBookMark() {
        // Walks the pages in ascending key order and only changes margins, leaving the map as it
        // is.
        for(int i = 0; i < bookMarkImage.size(); i++) {
            int page = bookMarkImage.keyAt(i);
			ImageView imageView = bookMarkImage.get(page);
            positionBookMark(imageView, page);  
        }
	}
	
	public void removeBookMark(int page) {
		// An unknown page skips removeView, and removing an absent key from the SparseArray does
		// nothing.
		ImageView imageView = bookMarkImage.get(page);
		if(imageView != null) {
			removeView(imageView);
		}
		bookMarkImage.remove(page);
	}
	
	public void clearBookMark() {
        // removeBookMark drops each entry, so the loop runs from the end and no key shifts
        // before it is reached.
        for(int i = bookMarkImage.size() - 1; i >= 0; i--) {
            int page = bookMarkImage.keyAt(i);
			removeBookMark(page);
        }
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super.onMeasure so the measured width and height used for the margins are
		// current.
		rePositionBookMark();
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event){
		// Consumes every touch that reaches this layout, so it never passes through to views
		// beneath the bar.
		return true;
	}

}
