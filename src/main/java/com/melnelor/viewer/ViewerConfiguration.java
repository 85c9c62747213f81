/*
 * Gives process-wide typed access to one private SharedPreferences file, built lazily on first
 * getInstance. Typed get and put choose the storage call from the class of the option's default
 * value. Raw-key overloads cover int and String. Every put commits synchronously before returning.
 */
package com.melnelor.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.melnelor.commons.Pineapple4Application;

public class ViewerConfiguration {
	private static final String PREFERENCE_NAME = "preference";
	
	/**
	 * volatile lets threads on the lock-free fast path see the fully built instance.
	 */
	private static volatile ViewerConfiguration instance = null;
	private SharedPreferences preferences;
	
	public static ViewerConfiguration getInstance() {
		if(instance != null) {
			return instance;
		}
		
		// The second null check inside the lock means only one instance is built when two threads
		// race past the first check.
		synchronized (PREFERENCE_NAME) {
			if (instance == null) {
				SharedPreferences preferences = Pineapple4Application.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
				ViewerConfiguration configuration = new ViewerConfiguration();
				configuration.preferences = preferences;
				instance = configuration;	// published only once it is ready
			}
		}
		
		return instance;
	}
	
	public <T> T get(ViewerOptions<T> option) {
		return get(option, option.getDefValue());
	}
	
	public <T> T get(ViewerOptions<T> option, T defValue) {
		// Value types other than Boolean, Integer, Float and String fall through to null.
		if (option.getValueType() == Boolean.class) {
			return (T)(Boolean)preferences.getBoolean(option.getKey(), (Boolean)defValue);
		}
		if (option.getValueType() == Integer.class) {
			return (T)(Integer)preferences.getInt(option.getKey(), (Integer)defValue);
		}
		if (option.getValueType() == Float.class) {
			return (T)(Float)preferences.getFloat(option.getKey(), (Float)defValue);
		}
		if (option.getValueType() == String.class) {
			// String.valueOf turns a null result into the text "null".
			return (T)String.valueOf(preferences.getString(option.getKey(), (String)defValue));
		}
		return null;
	}
	
	public int get(String optionKey, int defValue) {
		// Reading a key stored as another type makes SharedPreferences throw ClassCastException.
		return preferences.getInt(optionKey, defValue);
	}

	public String get(String optionKey, String defValue) {
		return preferences.getString(optionKey, defValue);
	}
	
	public <T> void put(ViewerOptions<T> option, T value) {
		Editor editor = preferences.edit();
		// An unsupported value type writes nothing, but commit still runs.
		if (option.getValueType() == Boolean.class) {
			editor.putBoolean(option.getKey(), (Boolean)value);
		} else if (option.getValueType() == Integer.class) {
			editor.putInt(option.getKey(), (Integer)value);
		} else if (option.getValueType() == Float.class) {
			editor.putFloat(option.getKey(), (Float)value);
		} else if (option.getValueType() == String.class) {
			editor.putString(option.getKey(), (String)value);
		}
		editor.commit();
	}
	
	public void put(String optionKey, int value) {
		Editor editor = preferences.edit();
		editor.putInt(optionKey, value);
		editor.commit();
	}

	public void put(String optionKey, String value) {
		Editor editor = preferences.edit();
		editor.putString(optionKey, value);
		editor.commit();
	}

}
