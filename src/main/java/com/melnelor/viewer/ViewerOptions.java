/*
 * Declares typed option keys with defaults for ViewerConfiguration. Each constant pairs a
 * preference key string with a default value. The default's runtime class decides which typed
 * SharedPreferences call stores and reads the option, and the default is returned when nothing is
 * stored. Options are grouped by area, and only the first four are final.
 */
package com.melnelor.viewer;

import android.graphics.Typeface;

/**
 * T is carried only by the default value at runtime, because getValueType reads the default's
 * class rather than a stored type token.
 */
public class ViewerOptions<T> {
    public static final ViewerOptions<Boolean> FIRST_SHOW_TEXT_VIEW = new ViewerOptions<Boolean>("FIRST_SHOW_TEXT_VIEW", true);
    public static final ViewerOptions<Boolean> FIRST_SHOW_IMAGE_VIEW = new ViewerOptions<Boolean>("FIRST_SHOW_IMAGE_VIEW", true);
    public static final ViewerOptions<Boolean> FIRST_SHOW_FILE_BROWSER = new ViewerOptions<Boolean>("FIRST_SHOW_FILE_BROWSER", true);

	public static final ViewerOptions<Boolean> USE_FULL_SCREEN = new ViewerOptions<Boolean>("USE_FULL_SCREEN", false);
	

	public static ViewerOptions<Boolean> TURN_OFF_TOUCH_BUTTON_BRIGHTNESS = new ViewerOptions<Boolean>("TURN_OFF_TOUCH_BUTTON_BRIGHTNESS", false);
	
	// Global configuration
	public static ViewerOptions<Integer> TOUCH_AREA_CONFIG = new ViewerOptions<Integer>("TOUCH_AREA_CONFIG", 0);

	public static ViewerOptions<String> DROP_BOX_TOKEN_KEY = new ViewerOptions<String>("DROP_BOX_TOKEN_KEY", "");
	public static ViewerOptions<String> DROP_BOX_SECRET_KEY = new ViewerOptions<String>("DROP_BOX_SECRET_KEY", "");

	
	// Image Configuration
	public static ViewerOptions<Boolean> USE_SMART_WHITE_SPACE_REMOVER = new ViewerOptions<Boolean>("USE_SMART_WHITE_SPACE_REMOVER", false);
	public static ViewerOptions<Boolean> IMAGE_RENDER_HALF = new ViewerOptions<Boolean>("IMAGE_RENDER_HALF", true);
	public static ViewerOptions<Boolean> IMAGE_RIGHT_SIDE_FIRST = new ViewerOptions<Boolean>("IMAGE_RIGHT_SIDE_FIRST", true);
	public static ViewerOptions<Integer> IMAGE_RENDER_HALF_PADDING = new ViewerOptions<Integer>("IMAGE_RENDER_HALF_PADDING", 0);
	
	// Screen Configuration.
	public static ViewerOptions<Boolean> USE_DEVICE_BRIGHTNESS = new ViewerOptions<Boolean>("USE_DEVICE_BRIGHTNESS", true);
	public static ViewerOptions<Float> SCREEN_BRIGHTNESS = new ViewerOptions<Float>("SCREEN_BRIGHTNESS", -1.0f);

	// Text Configuration
	public static ViewerOptions<String> TYPE_FACE = new ViewerOptions<String>("TYPE_FACE", "NanumMyeongjo");
	/**
	 * The default is the platform's Typeface.NORMAL style constant, stored as an Integer.
	 */
	public static ViewerOptions<Integer> TYPE_FACE_STYLE = new ViewerOptions<Integer>("TYPE_FACE_STYLE", Typeface.NORMAL);
	public static ViewerOptions<Integer> TEXT_SIZE = new ViewerOptions<Integer>("TEXT_SIZE", 18);
	public static ViewerOptions<Integer> LINE_SPACE = new ViewerOptions<Integer>("LINE_SPACE", 35);
	public static ViewerOptions<Integer> TEXT_FONT_COLOR = new ViewerOptions<Integer>("TEXT_FONT_COLOR", 0);
	public static ViewerOptions<Integer> TEXT_BACK_GROUND_COLOR = new ViewerOptions<Integer>("TEXT_BACK_GROUND_COLOR", 193193190);

	public static ViewerOptions<Boolean> FONT_COLOR_CONFIG_CHANGED = new ViewerOptions<Boolean>("FONT_COLOR_CONFIG_CHANGED", false);
	public static ViewerOptions<Boolean> FONT_CONFIG_CHANGED = new ViewerOptions<Boolean>("FONT_CONFIG_CHANGED", false);

	//Last Directory Path
	public static ViewerOptions<String> LAST_DIRECTORY_PATH = new ViewerOptions<String>("LAST_DIRECTORY_PATH", "/mnt/sdcard/");
	public static ViewerOptions<String> RECENTLY_FILES = new ViewerOptions<String>("RECENTLY_FILES", "");
	
	// Image View Configuration
	public static ViewerOptions<Boolean> KEEP_LAST_ZOOM_LEVEL = new ViewerOptions<Boolean>("KEEP_LAST_ZOOM_LEVEL", false);
	public static ViewerOptions<Integer> VIEW_POINT_IN_ZOOM = new ViewerOptions<Integer>("VIEW_POINT_IN_ZOOM", 0);
	public static ViewerOptions<Boolean> LEFT_RIGHT_BUTTON_SWITCH = new ViewerOptions<Boolean>("LEFT_RIGHT_BUTTON_SWITCH", false);
	public static ViewerOptions<Boolean> USE_VOLUMN_BUTTON = new ViewerOptions<Boolean>("USE_VOLUMN_BUTTON", true);
	
	public static ViewerOptions<Boolean> KEEP_SCREEN_ON = new ViewerOptions<Boolean>("KEEP_SCREEN_ON", false);
	
	/**
	 * The default is the code string of FileSortOption.NAME, so the sort option is stored as a
	 * String rather than as the enum.
	 */
	public static ViewerOptions<String> FILE_LIST_SORT_OPTION = new ViewerOptions<String>("FILE_LIST_SORT_OPTION", FileSortOption.NAME.getCode());

	private String key;
	private T defValue;
	/**
	 * The default must not be null, since getValueType calls getClass on it and would throw
	 * NullPointerException. Two options given the same key read and write the same preference
	 * entry.
	 */
	public ViewerOptions(String key, T defValue) {
		this.key = key;
		this.defValue = defValue;
	}

	public String getKey() {
		return key;
	}

	public T getDefValue() {
		return defValue;
	}
	public Class<?> getValueType() {
		// A Boolean default yields Boolean.class, which matches one of the four branches in
		// ViewerConfiguration; a default of any other class makes its get return null and its put
		// write nothing.
		return defValue.getClass();
	}
}
