/*
 * Gives an activity a handle on its navigation bar and forwards titles and buttons to it. It looks
 * the bar up by id at construction, so the activity's content view must already be set. Showing
 * and hiding switch visibility directly, without the bar's fade animations.
 */
package com.melnelor.viewer;

import android.app.Activity;
import android.view.View;

/**
 * 메인 화면의 NavigationBar 관리 담당
 *
 */
public class NavigationManager {
	private Activity activity;
	private NavigationBar navigationBar;
	private boolean isNavigationBarVisible;
	
	public NavigationManager(Activity activity) {
		this.activity = activity;
		this.navigationBar = (NavigationBar)this.activity.findViewById(R.id.navigationBar);
		// Assumed true without reading the bar's visibility, so if the bar starts hidden the first
		// toggle calls hideNavigationBar.
		this.isNavigationBarVisible = true;
	}
	
	public void setTitle(String title) {
		navigationBar.setTitle(title);
	}
	
	public void setTitle(int resId) {
		navigationBar.setTitle(activity.getResources().getString(resId));
	}
	
	public void hideNavigationBar() {
		isNavigationBarVisible = false;
		navigationBar.setVisibility(View.GONE);
	}
	
	public void showNavigationBar() {
		isNavigationBarVisible = true;
		navigationBar.setVisibility(View.VISIBLE);
	}
	
	public void toggleNavigationBar() {
		if (isNavigationBarVisible) { hideNavigationBar(); } else { showNavigationBar(); }
	}

	public void setNavigationBarLeftButton(int id, View.OnClickListener listener) {
		// addLeftButton also makes the button visible and replaces any earlier listener.
		navigationBar.addLeftButton(activity.getResources().getString(id), listener);
	}
	
    public void setNavigationBarLeftButton(String text, View.OnClickListener listener) {    	
        navigationBar.addLeftButton(text, listener);
    }	
    
    public void showLeftButton() {
        navigationBar.showLeftButton();
    }
    
    public void hideLeftButton() {
        navigationBar.hideLeftButton();
    }
    	
	public void setNavigationBarRightButton(int id, View.OnClickListener listener) {
		navigationBar.addRightButton(activity.getResources().getString(id), listener);
	}
	
    public void setNavigationBarRightButton(String text, View.OnClickListener listener) {    	
        navigationBar.addRightButton(text, listener);
    }	
}
