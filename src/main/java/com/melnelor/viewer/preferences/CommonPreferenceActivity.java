/*
 * Shows the viewer's settings screen from a preference resource and copies each user change into
 * the shared ViewerConfiguration singleton. onCreate looks up each preference by key and routes
 * its clicks to onPreferenceClick, which branches on the key. Checkboxes write their new state at
 * once, the two lists get a change listener that writes the picked value, and the other entries
 * open activities, dialogs or a mail chooser. onResume pulls current values back from
 * ViewerConfiguration, so edits made elsewhere appear when the screen returns. The back key needs
 * two presses within two seconds to close the screen.
 */
package com.melnelor.viewer.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import com.melnelor.commons.ImagePopupDialog;
import com.melnelor.viewer.Message;
import com.melnelor.viewer.NavigationBar;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

import java.util.Locale;

public class CommonPreferenceActivity extends PreferenceActivity
	implements Preference.OnPreferenceClickListener {
	
	/**
	 * Keys must match those declared in the preferences resource; findPreference looks preferences
	 * up by them and onPreferenceClick compares against them.
	 */
	private static final String TEXT_FONT_CONFIGURATION = "text_font_configuration";
	private static final String TEXT_COLOR_CONFIGURATION = "text_color_configuration";
	private static final String TEXT_SMART_WHITE_SPACE_REMOVER = "text_smart_white_space_remover";
	private static final String IMAGE_RENDER_CONFIGURATION = "image_render_configuration";

	private static final String KEEP_LAST_ZOOM_LEVEL_CONFIGURATION = "keep_last_zoom_level_configuration";
	private static final String USE_FULL_SCREEN = "use_full_screen";
	private static final String TOUCH_AREA_CONFIG = "touch_area_config";
	private static final String LEFTRIGHT_BUTTON_SWITCH = "leftright_button_switch";
	private static final String USE_VOLUMN_BUTTON = "use_volumn_button";
	private static final String KEEP_SCREEN_ON = "keep_screen_on";
	private static final String TURN_OFF_TOUCH_BUTTON_BRIGHTNESS = "turn_off_touch_button_brightness";
	private static final String FILE_LIST_SORT_OPTION = "file_list_sort_option";

	/**
	 * Help entries get a click listener only for a Korean locale; see onCreate.
	 */
	private static final String HELP_CONFIGURATION_APP = "help_configuration_app";
	private static final String HELP_REPORT = "help_report";
	private static final String HELP_TEXT_VIEWER_USAGE = "help_text_viewer_usage";
	private static final String HELP_IMAGE_VIEWER_USAGE = "help_image_viewer_usage";
	
	private NavigationBar navigationBar;
	private ListPreference touchAreaConfig;
	private CheckBoxPreference indentation;
	private CheckBoxPreference useFullScreen;
	private CheckBoxPreference leftRightSwitch;
	private CheckBoxPreference volumn;
	private CheckBoxPreference keepScreen;
	private CheckBoxPreference turnOffTouchButtonBrightness;
	private CheckBoxPreference keepLastZoomLevel;
	private ListPreference fileListSortOption;

	/**
	 * Set by the first back press and cleared by exitCancellerRunnable; while it is true, the next
	 * back press closes the screen.
	 */
	private boolean exitFlag=false;
	
	/**
	 * Created during construction on the UI thread, so the delayed runnable also runs on that
	 * thread and touches exitFlag there.
	 */
	private Handler exitCancellerHandler = new Handler();
	
	private Runnable exitCancellerRunnable = new Runnable(){
		public void run() {
			exitFlag=false;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content view is set, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Preferences must be added before the findPreference calls below, which find only keys
		// present in this resource.
		addPreferencesFromResource(R.layout.preferences);
		setContentView(R.layout.activity_common_preference);
		
        navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
        navigationBar.setTitle(this.getString(R.string.preferences));
		
		Preference font = findPreference(TEXT_FONT_CONFIGURATION);
		font.setOnPreferenceClickListener(this);
		
		Preference color = findPreference(TEXT_COLOR_CONFIGURATION);
		color.setOnPreferenceClickListener(this);
		
		// Checkbox and list preferences are kept in fields so that onResume can reset them from
		// the configuration.
		indentation = (CheckBoxPreference)findPreference(TEXT_SMART_WHITE_SPACE_REMOVER);
		indentation.setOnPreferenceClickListener(this);
		
		Preference imageRender = findPreference(IMAGE_RENDER_CONFIGURATION);
		imageRender.setOnPreferenceClickListener(this);
		
		keepLastZoomLevel = (CheckBoxPreference)findPreference(KEEP_LAST_ZOOM_LEVEL_CONFIGURATION);
		keepLastZoomLevel.setOnPreferenceClickListener(this);
		
		useFullScreen = (CheckBoxPreference)findPreference(USE_FULL_SCREEN);
		useFullScreen.setOnPreferenceClickListener(this);
		
		touchAreaConfig = (ListPreference)findPreference(TOUCH_AREA_CONFIG);
		touchAreaConfig.setOnPreferenceClickListener(this);
		
		leftRightSwitch = (CheckBoxPreference)findPreference(LEFTRIGHT_BUTTON_SWITCH);
		leftRightSwitch.setOnPreferenceClickListener(this);
		
		volumn = (CheckBoxPreference)findPreference(USE_VOLUMN_BUTTON);
		volumn.setOnPreferenceClickListener(this);
		
		keepScreen = (CheckBoxPreference)findPreference(KEEP_SCREEN_ON);
		keepScreen.setOnPreferenceClickListener(this);
		
		turnOffTouchButtonBrightness = (CheckBoxPreference)findPreference(TURN_OFF_TOUCH_BUTTON_BRIGHTNESS);
		turnOffTouchButtonBrightness.setOnPreferenceClickListener(this);
		
		fileListSortOption = (ListPreference)findPreference(FILE_LIST_SORT_OPTION);
		fileListSortOption.setOnPreferenceClickListener(this);
		
		// Matches either the exact Korea locale or any locale whose language is "ko". For other
		// locales the four help entries get no click listener, so tapping them runs none of the
		// branches in onPreferenceClick.
		Locale systemLocale = getResources().getConfiguration().locale;
		String language = systemLocale.getLanguage();
		if(Locale.KOREA.equals(systemLocale) || language.equals("ko")){
			Preference license = findPreference(HELP_CONFIGURATION_APP);
			license.setOnPreferenceClickListener(this);

			Preference sendEmail = findPreference(HELP_REPORT);
			sendEmail.setOnPreferenceClickListener(this);
			
			Preference textViewUsage = findPreference(HELP_TEXT_VIEWER_USAGE);
			textViewUsage.setOnPreferenceClickListener(this);

			Preference imageViewUsage = findPreference(HELP_IMAGE_VIEWER_USAGE);
			imageViewUsage.setOnPreferenceClickListener(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// ViewerConfiguration is the source of truth: the checkbox and list states kept by the
		// preference framework are overwritten with its values each time the screen becomes
		// visible.
		ViewerConfiguration config = ViewerConfiguration.getInstance();		
		// The touch area option is held as an integer, but ListPreference values are strings, so
		// it is converted here and parsed back in onPreferenceClick.
		touchAreaConfig.setValue(String.valueOf(config.get(ViewerOptions.TOUCH_AREA_CONFIG)));
		indentation.setChecked(config.get(ViewerOptions.USE_SMART_WHITE_SPACE_REMOVER));
		leftRightSwitch.setChecked(config.get(ViewerOptions.LEFT_RIGHT_BUTTON_SWITCH));
		volumn.setChecked(config.get(ViewerOptions.USE_VOLUMN_BUTTON));
		keepScreen.setChecked(config.get(ViewerOptions.KEEP_SCREEN_ON));
		turnOffTouchButtonBrightness.setChecked(config.get(ViewerOptions.TURN_OFF_TOUCH_BUTTON_BRIGHTNESS));
		fileListSortOption.setValue(config.get(ViewerOptions.FILE_LIST_SORT_OPTION));
	}

	/**
	 * Returning false keeps the activity from showing an options menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
		
	/**
	 * Preference.performClick runs the preference's own onClick before this listener, so a
	 * checkbox's isChecked already gives the toggled state and a list has already opened its
	 * choice dialog. Returning false does not consume the click, so the framework's default click
	 * handling still runs afterwards.
	 */
	public boolean onPreferenceClick(Preference preference) {
		
		// Both text entries pass the sample string so the started screen has text to preview its
		// styles on.
		if (preference.getKey().equals(TEXT_FONT_CONFIGURATION)){
			Intent intent=new Intent();
			intent.putExtra(Message.TEXT, this.getString(R.string.sample_text));
			intent.setClassName(this,
					"com.melnelor.viewer.preferences.FontConfigurationActivity");
			startActivity(intent);		
		} else if (preference.getKey().equals(TEXT_COLOR_CONFIGURATION)){
			Intent intent=new Intent();
			intent.putExtra(Message.TEXT, this.getString(R.string.sample_text));
			intent.setClassName(this,
					"com.melnelor.viewer.preferences.FontColorConfigurationActivity");
			startActivity(intent);		
		} else if (preference.getKey().equals(TEXT_SMART_WHITE_SPACE_REMOVER)){
			boolean checked = ((CheckBoxPreference)preference).isChecked();
			ViewerConfiguration config = ViewerConfiguration.getInstance();
			config.put(ViewerOptions.USE_SMART_WHITE_SPACE_REMOVER, checked);
		} else if (preference.getKey().equals(IMAGE_RENDER_CONFIGURATION)){
			ImageRenderConfigureDialog dialog = new ImageRenderConfigureDialog(this);
			dialog.show();
		} else if (preference.getKey().equals(KEEP_LAST_ZOOM_LEVEL_CONFIGURATION)){
			boolean checked = ((CheckBoxPreference)preference).isChecked();
			ViewerConfiguration config = ViewerConfiguration.getInstance();
			config.put(ViewerOptions.KEEP_LAST_ZOOM_LEVEL, checked);
			// Turning the option on also opens a dialog to choose its details; turning it off only
			// stores false.
			if(checked){
				KeepZoomLevelOptionDialog dialog = new KeepZoomLevelOptionDialog(this);
				dialog.show();
			}
		} else if (preference.getKey().equals(USE_FULL_SCREEN)){
			boolean checked = ((CheckBoxPreference)preference).isChecked();
			ViewerConfiguration config = ViewerConfiguration.getInstance();
			config.put(ViewerOptions.USE_FULL_SCREEN, checked);
		} else if (preference.getKey().equals(TOUCH_AREA_CONFIG)){
			// The click arrives before the user picks a value, so a change listener is installed
			// now to store the pick. Returning true lets the list keep the new value too, and
			// repeated clicks just replace the listener. Integer.valueOf throws for a non-numeric
			// entry value.
			Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener(){

				public boolean onPreferenceChange(Preference preference, Object newValue) {
					ViewerConfiguration config = ViewerConfiguration.getInstance();
					config.put(ViewerOptions.TOUCH_AREA_CONFIG, Integer.valueOf(newValue.toString()));
					return true;
				}
				
			};
			preference.setOnPreferenceChangeListener(listener);
		} else if (preference.getKey().equals(LEFTRIGHT_BUTTON_SWITCH)){
			boolean checked = ((CheckBoxPreference)preference).isChecked();
			ViewerConfiguration config = ViewerConfiguration.getInstance();
			config.put(ViewerOptions.LEFT_RIGHT_BUTTON_SWITCH, checked);
		} else if (preference.getKey().equals(USE_VOLUMN_BUTTON)){
			boolean checked = ((CheckBoxPreference)preference).isChecked();
			ViewerConfiguration config = ViewerConfiguration.getInstance();
			config.put(ViewerOptions.USE_VOLUMN_BUTTON, checked);
		} else if (preference.getKey().equals(KEEP_SCREEN_ON)){
			boolean checked = ((CheckBoxPreference)preference).isChecked();
			ViewerConfiguration config = ViewerConfiguration.getInstance();
			config.put(ViewerOptions.KEEP_SCREEN_ON, checked);
		} else if (preference.getKey().equals(TURN_OFF_TOUCH_BUTTON_BRIGHTNESS)){
			boolean checked = ((CheckBoxPreference)preference).isChecked();
			ViewerConfiguration config = ViewerConfiguration.getInstance();
			config.put(ViewerOptions.TURN_OFF_TOUCH_BUTTON_BRIGHTNESS, checked);
		} else if (preference.getKey().equals(FILE_LIST_SORT_OPTION)){
			// Same pattern as the touch area list, but the sort option is stored as its string
			// value unchanged.
			Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener(){
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					ViewerConfiguration config = ViewerConfiguration.getInstance();
					config.put(ViewerOptions.FILE_LIST_SORT_OPTION, newValue.toString());
					return true;
				}
			};
			preference.setOnPreferenceChangeListener(listener);
		} else if (preference.getKey().equals(HELP_CONFIGURATION_APP)){
			Intent intent=new Intent();
			intent.putExtra(Message.HELP_URL, "file:///android_asset/htmls/viewer_help.html");
			intent.putExtra(Message.NAVIGATION_BAR_TITLE, this.getString(R.string.help_configuration_app));
			intent.setClassName(this,
					"com.melnelor.viewer.preferences.HelpActivity");
			startActivity(intent);
		} else if (preference.getKey().equals(HELP_REPORT)){
			// Sends through ACTION_SEND with the RFC 822 type so that mail apps handle it;
			// EXTRA_EMAIL takes an array of recipients, here holding one address.
			final Intent mail = new Intent(Intent.ACTION_SEND);
			mail.setType("message/rfc822");
			final String []emails = new String[1];
			emails[0] = "feedback@viewer.example";
			mail.putExtra(Intent.EXTRA_EMAIL, emails);
			startActivity(mail);
		} else if (preference.getKey().equals(HELP_TEXT_VIEWER_USAGE)){
			// Shows the usage picture for the text viewer in a popup; the next branch does the
			// same for the image viewer with its own drawable.
			ImagePopupDialog.create(this, R.drawable.text_view_popup);
		} else if (preference.getKey().equals(HELP_IMAGE_VIEWER_USAGE)){
			ImagePopupDialog.create(this, R.drawable.image_view_popup);
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Stays true on a first back press, so the event is consumed and the screen stays open.
		boolean result=true;
		if (keyCode==KeyEvent.KEYCODE_BACK){
			
			if(!exitFlag){
				Toast.makeText(this,
						R.string.exit_when_push_back_button_more, 
						Toast.LENGTH_SHORT).show();
				
				exitFlag=true;
				// Clears exitFlag after 2000 ms, so a press that comes later than that starts over
				// with a new toast.
				exitCancellerHandler.postDelayed(exitCancellerRunnable, 2000);
			}
			else{
				// A second press inside the window finishes the activity and still passes the key
				// to the superclass.
				finish();
				result=super.onKeyDown(keyCode, event);
			}
		} else{
			result=super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
}
