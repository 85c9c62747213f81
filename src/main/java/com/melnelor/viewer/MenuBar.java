/*
 * A fading bar of equal-width buttons built from the menu_bar layout. Buttons are inflated from
 * their own layouts and appended to the inner menu_bar_layout container. Toggle buttons keep their
 * background in step with their checked state and with presses. show, hide and toggle fade the bar
 * with alpha animations, while isVisible records the intended state.
 */
package com.melnelor.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.melnelor.commons.MyAdView;

public class MenuBar extends LinearLayout {
	private boolean isVisible; // 현재 표시여부
	private static final int ANIMATION_DURATION = 250;  // 표시/숨김 에니메이션 지속시간
	private Animation showAnimation;  // 표시 에니메이션
	private Animation hideAnimation;  // 숨김 에니메이션
	private MyAdView myAdView;
		
	public MenuBar(Context context) {
		super(context);
		
		initialize();		
	}

	public MenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize();
	}	
	
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menu_bar, this, true);	
		
		// Starts from the visibility set in XML, so a bar declared gone is shown by the first
		// toggle.
		isVisible = (getVisibility() != View.GONE);
		
		// 에니메이션 생성
		showAnimation = new AlphaAnimation(0.0f,1.0f);
		showAnimation.setDuration(ANIMATION_DURATION);
		
		hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideAnimation.setDuration(ANIMATION_DURATION);
		
		// Hiding only fades the view out; it becomes GONE when the fade ends, so it keeps its
		// space during the animation.
		hideAnimation.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}			
			public void onAnimationEnd(Animation animation) {				
				setVisibility(View.GONE);
			}
		});
		
		myAdView = (MyAdView) findViewById(R.id.myAdView1);
	}
	
	public void hide() {
		// isVisible turns false before the view is actually gone, so isVisible() reports the
		// intended state, not the one on screen.
		isVisible = false;
		startAnimation(hideAnimation);
	}
	
	public void show() {
		isVisible = true;
		// Visibility must be restored first, or a bar left GONE by an earlier hide would animate
		// unseen.
		setVisibility(View.VISIBLE);
		startAnimation(showAnimation);
	}
	
	public void toggle() {
		if (isVisible) { hide(); } else { show(); }
	}
	
	public boolean isVisible() {
		return isVisible;
	}
	
	public void addButton(int title, int imageSource, OnClickListener listener) {		
		// Inflated without a parent, so the layout parameters set below are the only ones the
		// button gets.
		Button button = (Button)LayoutInflater.from(this.getContext()).inflate(R.layout.menu_bar_button, null);
		
		button.setText(title);
		button.setSingleLine();
		button.setCompoundDrawablesWithIntrinsicBounds(0, imageSource, 0, 0);
		button.setOnClickListener(listener);
		
        // Zero width with weight 1 makes all added buttons share the bar's width equally; the
        // margins are in pixels.
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(5, 1, 5, 0);
        button.setLayoutParams(layoutParams);
		
		LinearLayout layout = (LinearLayout)this.findViewById(R.id.menu_bar_layout);
		layout.addView(button);
	}
	
	public ToggleButton addToggleButton(String textOn, String textOff, int imageSource, boolean checked, OnClickListener listener) {
		ToggleButton button = (ToggleButton)LayoutInflater.from(this.getContext()).inflate(R.layout.menu_bar_toggle_button, null);
		
		button.setTextOn(textOn);
		button.setTextOff(textOff);
		button.setSingleLine();
		button.setCompoundDrawablesWithIntrinsicBounds(0, imageSource, 0, 0);

		button.setOnClickListener(listener);
		// Checked is set before the change listener is attached, so the initial background is
		// chosen explicitly just below.
		button.setChecked(checked);
		
		if (checked) {
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_button_selected));
		} else {
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_button_bg));
		}

        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(5, 1, 5, 0);
        button.setLayoutParams(layoutParams);
		
		LinearLayout layout = (LinearLayout)this.findViewById(R.id.menu_bar_layout);
		layout.addView(button);

		// 체크인식 관련 이벤트리스너 설정
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {					
					buttonView.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_button_selected));
				} else {
					buttonView.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_button_bg));
				}
			}
		});
		// Shows the selected background as soon as a finger goes down; returning false leaves the
		// event to the button, so clicking and checking still happen.
		button.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:							
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_button_selected));
					break;
				}
				return false;
			}
		});
		
		return button;
	}
	
	public void cleanUp() {
		
	}
}
