/*
 * A title bar with one left and one right button whose pressed looks are drawn by hand. initialize
 * inflates the navigation_bar layout and wires touch listeners that swap background drawables on
 * press and call the stored click listener on release. It hides both buttons until addLeftButton
 * or addRightButton gives them a title and a listener. The left button's type picks its drawable
 * pair and padding, and setRightButton can hold the right button in a selected state. show, hide
 * and toggle fade the whole bar, with isVisible recording the intended state.
 */
package com.melnelor.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 네비게이션 모양의 커스텀 UI
 *
 */
public class NavigationBar extends RelativeLayout {
	private static final int ANIMATION_DURATION = 250; // 표시/숨김 에니메이션 지속시간
	private static final int NAVIGATION_BUTTON_PADDING_LEFT = 10;

	public static enum BUTTON_TYPE {
		NAVIGATION,
		GENERAL
	}
	
	private Animation showAnimation;   // 표시 에니메이션
	private Animation hideAnimation;   // 숨김 에니메이션
	
	private TextView titleTextView;
	private Button leftButton;
	
	/**
	 * Decides both the left drawables and the left padding; NAVIGATION unless setLeftButtonType
	 * says otherwise.
	 */
	private BUTTON_TYPE leftButtonType;
	private String leftButtonTitle;
	private int leftButtonImageResources;                   // 버튼 이미지 리소스
	private int leftButtonImagePressResources;              // 버튼 선택 이미지 리소스
	private View.OnClickListener leftOnClickListener; // 버튼 클릭처리 리스너
	
	private Button rightButton;
	private String rightButtonTitle;
	/**
	 * When true, the right button keeps its selected background after release.
	 */
	private boolean rightButtonOnOff;
	private View.OnClickListener rightOnClickListener; // 버튼 클릭처리 리스너
	
	private String title;
	private boolean isVisible; // 현재 표시여부
	
	public NavigationBar(Context context) {		
		super(context);
		initialize();
	}
	
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}		
	
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.navigation_bar, this, true);
		
		// Only recorded here; the layout's own background holds until the first touch or a call to
		// setLeftButtonType applies a drawable.
		leftButtonImageResources = R.drawable.navigation_bar_before_button;
		leftButtonImagePressResources = R.drawable.navigation_bar_before_button_selected;
		isVisible = (getVisibility() != View.GONE);
		
		titleTextView = (TextView) findViewById(R.id.navigationBarTitle);
		
		leftButton = (Button) findViewById(R.id.navigationBarLeftButton);
		leftButtonType = BUTTON_TYPE.NAVIGATION;
		setLeftButtonPadding();		
		
		// Clicks are raised from ACTION_UP here rather than through setOnClickListener; returning
		// true on ACTION_DOWN claims the gesture, so the matching ACTION_UP reaches this listener.
		leftButton.setOnTouchListener(new OnTouchListener() {			
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean result = false;
								
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					leftButton.setBackgroundResource(leftButtonImagePressResources);
					result = true;
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					leftButton.setBackgroundResource(leftButtonImageResources);

					// Fires on any ACTION_UP this button receives; with a null listener only the
					// background is restored.
					if (leftOnClickListener != null) leftOnClickListener.onClick(view);

					result = true;
				}

				return result;
			}
		});
		
		// INVISIBLE rather than GONE, so the button keeps its place in the layout.
		hideLeftButton();		
		
		rightButtonOnOff = false;
		rightButton = (Button) findViewById(R.id.navigationBarRightButton);
		rightButton.setOnTouchListener(new OnTouchListener() {			
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean result = false;
				
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					rightButton.setBackgroundResource(R.drawable.navigation_bar_button_selected);
					result = true;
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {					
					// The listener runs before the reset, so a listener that calls
					// setRightButton(true) keeps the selected background.
					if (rightOnClickListener != null) rightOnClickListener.onClick(view);		
					if (rightButtonOnOff == false) {
						rightButton.setBackgroundResource(R.drawable.navigation_bar_button);						
					} 
				}
		
				// Only ACTION_DOWN returns true; ACTION_UP leaves result false.
				return result;
			}
		});
		
		hideRightButton();
		
		// 에니메이션 생성
		showAnimation = new AlphaAnimation(0.0f,1.0f);
		showAnimation.setDuration(ANIMATION_DURATION);
		
		hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideAnimation.setDuration(ANIMATION_DURATION);
		
		// The bar becomes GONE only when the fade-out ends, so it keeps its space during the
		// animation.
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
			}

		});
		
	}
	
	private void setLeftButtonPadding() {
		// Navigation-style buttons get 10 pixels of left padding; general ones get none.
		if (leftButtonType == BUTTON_TYPE.NAVIGATION) {				
			leftButton.setPadding(NAVIGATION_BUTTON_PADDING_LEFT, 0, 0, 0);
		} else {
			leftButton.setPadding(0, 0, 0, 0);
		}
	}
	
	public void addLeftButton(int textId, View.OnClickListener listener) {
		addLeftButton(this.getResources().getString(textId), listener);
	}
	
	/**
	 * Applies the new drawable at once and resets the padding; a null type keeps the previous
	 * drawables but drops the navigation padding.
	 */
	public void setLeftButtonType(BUTTON_TYPE type) {
		leftButtonType = type;
		
		if (type == BUTTON_TYPE.NAVIGATION) {
			leftButtonImageResources = R.drawable.navigation_bar_before_button;
			leftButtonImagePressResources = R.drawable.navigation_bar_before_button_selected;
		} else if (type == BUTTON_TYPE.GENERAL) {
			leftButtonImageResources = R.drawable.navigation_bar_button;
			leftButtonImagePressResources = R.drawable.navigation_bar_button_selected;
		}

		leftButton.setBackgroundResource(leftButtonImageResources);
		setLeftButtonPadding();
	}
	
	public void addLeftButton(String title, View.OnClickListener listener) {
		this.leftButtonTitle = title;
		this.leftOnClickListener = listener;
		
		leftButton.setText(leftButtonTitle);
		leftButton.setVisibility(VISIBLE);
	}
	
	public void setLeftButtonText(int textId) {
		setLeftButtonText(this.getResources().getString(textId));
	}
	
	/**
	 * Changes only the label: the stored title and the visibility stay as they are, so a button
	 * that was never added remains hidden.
	 */
	public void setLeftButtonText(String leftButtonTitle) {		
		leftButton.setText(leftButtonTitle);
	}
	
	public void setRightButtonText(int textId) {
		setRightButtonText(this.getResources().getString(textId));
	}	
	
	public void setRightButtonText(String rightButtonTitle) {		
		rightButton.setText(rightButtonTitle);
	}
	
	public void hideLeftButton() {
		leftButton.setVisibility(INVISIBLE);
	}
	
	public void showLeftButton() {
		leftButton.setVisibility(VISIBLE);
	}
	
	public void addRightButton(int textId, View.OnClickListener listener) {
		this.addRightButton(this.getResources().getString(textId), listener);
	}	
	
	public void addRightButton(String title, View.OnClickListener listener) {
		this.rightButtonTitle = title;
		this.rightOnClickListener = listener;
		
		rightButton.setText(rightButtonTitle);
		rightButton.setVisibility(VISIBLE);
	}
	
	/**
	 * Applies the background immediately and decides whether the next release resets it.
	 */
	public void setRightButton(boolean onOff) {
		rightButtonOnOff = onOff;
		if (onOff) rightButton.setBackgroundResource(R.drawable.navigation_bar_button_selected);
		else rightButton.setBackgroundResource(R.drawable.navigation_bar_button);
	}
	
	public void hideRightButton() {
		rightButton.setVisibility(INVISIBLE);
	}
	
	public void setTitle(String title) {
		this.title = title;
		this.titleTextView.setText(this.title);
	}
	
	public void setTitle(int resId) {
		setTitle(this.getResources().getString(resId));
	}
	
	/**
	 * VISIBLE is set before the fade-in, so a bar left GONE by hide becomes visible again.
	 */
	public void show() {
		isVisible = true;
		this.setVisibility(VISIBLE);
		startAnimation(showAnimation);
	}
	
	public void hide() {
		isVisible = false;
		startAnimation(hideAnimation);
	}
	
	public void toggle() {
		if (isVisible) { hide(); } else { show(); }
	}
	
	// 하단 view(관련 view: main view)에 터치 이벤트가 전달되는 것을 막기 위해서
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
