/*
 * Builds the launcher as a TabActivity. Each addTab call inflates a custom indicator with an icon
 * and a title, then hosts one activity as that tab's content. The order of the calls in onCreate
 * fixes the tab indexes, so tab 0 is the file browser and tab 2 is Dropbox, which the tests select
 * by index. The first tab added is the one shown at start.
 */
package com.melnelor.viewer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melnelor.viewer.cloud.DropBoxActivity;
import com.melnelor.viewer.file.FileBrowserActivity;
import com.melnelor.viewer.file.RecentlyFileBrowserActivity;
import com.melnelor.viewer.preferences.CommonPreferenceActivity;

/**
 * The launcher: a tab for the file browser, the recent files, Dropbox and the settings.
 */
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		addTab(R.string.tag_file_browser, R.drawable.tab_search, FileBrowserActivity.class);
		addTab(R.string.tag_recently_file, R.drawable.tab_recently_file, RecentlyFileBrowserActivity.class);
		addTab(R.string.tag_dropbox, R.drawable.tab_cloud, DropBoxActivity.class);
		addTab(R.string.tag_configuration, R.drawable.tab_configuration, CommonPreferenceActivity.class);
	}

	/**
	 * The tag is the localized title string, so getCurrentTabTag returns that text and not a
	 * resource id.
	 */
	private void addTab(int tagId, int iconId, Class<?> activity) {
		// The indicator is inflated against the tab widget for its layout params but is not
		// attached, because TabHost adds it itself.
		View indicator = getLayoutInflater().inflate(R.layout.tab_indicator, getTabWidget(), false);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(iconId);
		((TextView) indicator.findViewById(R.id.title)).setText(tagId);

		// The Recent tab is created anew each time it is shown, so it lists the current history.
		int flags = activity == RecentlyFileBrowserActivity.class ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0;
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(getString(tagId)).setIndicator(indicator)
				.setContent(new Intent(this, activity).addFlags(flags)));
	}
}
