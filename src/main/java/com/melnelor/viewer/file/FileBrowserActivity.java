/*
 * A screen that browses local directories, opening at the last saved directory and writing the
 * current one back on every pause. browseTo asks the shared FileBrowser for a sorted listing, and
 * only when that listing is non-null does it adopt the path as currentPath, set the title, put a
 * parent entry first unless at the root, and install a new adapter. A click goes up, opens a
 * directory, or hands a file to a viewer by its type and records it as recent. Back must be
 * pressed twice within two seconds to finish.
 */
package com.melnelor.viewer.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.melnelor.commons.FileInfo;
import com.melnelor.viewer.NavigationBar;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerIntentExecutor;
import com.melnelor.viewer.ViewerOptions;
import com.melnelor.viewer.file.comparator.ComparatorFactory;
import com.melnelor.viewer.preferences.FileListSortOptionDialog;

import java.util.List;

public class FileBrowserActivity extends FileListActivity {

	private NavigationBar navigationBar;
	private ListView listView;
	
	/**
	 * The directory shown now; browseTo changes it only after a non-null listing, so a failed
	 * browse leaves it on the last listed directory.
	 */
	private String currentPath;
	
	// Exit flag
	private boolean exitFlag = false;
	/**
	 * The first back press sets exitFlag and posts this runnable with a 2000 ms delay; when it
	 * runs, the flag clears and the next press starts over.
	 */
	private Handler exitCancellerHandler =  new Handler();
	private Runnable exitCancellerRunnable = new Runnable() {
		@Override
		public void run() {
			exitFlag = false;
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_browser);
		
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(R.string.title_activity_file_browser);
		
		navigationBar.addRightButton(R.string.navibar_search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(FileBrowserActivity.this, "com.melnelor.viewer.file.FileSearchActivity");
				startActivity(intent);
			}
		});
		
		// Captured because inside the listener "this" is the anonymous listener, while the dialog
		// needs the activity.
		final FileBrowserActivity activity = this;
		navigationBar.addLeftButton(R.string.navibar_sort, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileListSortOptionDialog dialog = new FileListSortOptionDialog(activity);
				dialog.setOnOkListener(new FileListSortOptionDialog.OnOkListener() {
					@Override
					public void onOk() {
						// refreshList reloads the comparator and lists currentPath again, so the
						// new sort order shows at once.
						refreshList();
					}
				});
				dialog.show();
			}
		});
		navigationBar.setLeftButtonType(NavigationBar.BUTTON_TYPE.GENERAL);

		listView = getListView();
		registerForContextMenu(listView);
		
		// Assigned before browseTo, so currentPath holds the loaded path even if that listing
		// returns null.
		currentPath = loadLastPath();
		browseTo(currentPath);
	}

	@Override
	public void onPause() {
		super.onPause();
		saveLastPath();
	}
	
	private String loadLastPath() {
		String lastPath = config.get(ViewerOptions.LAST_DIRECTORY_PATH);
		
		// Confirm existence about the last access file.
		// And return default value if not exist.
		if (!browser.validateDirectoryPath(lastPath)) {
			lastPath = ViewerOptions.LAST_DIRECTORY_PATH.getDefValue();
		}
		
		return lastPath;
	}
	
	private void saveLastPath() {
		config.put(ViewerOptions.LAST_DIRECTORY_PATH, currentPath);
	}
	
	@Override
	protected void refreshList() {
		// The FileBrowser keeps the comparator it was given, so it is fetched again here to pick
		// up a changed sort option.
		browser.setFileComparator(ComparatorFactory.fileComparator());
		browseTo(currentPath);
	}

	@Override
	protected void browseTo(String targetPath) {
		List<FileInfo> dataList = browser.getSortedFiles(targetPath);
		
		// A null listing leaves the title, currentPath and the shown list untouched.
		if (dataList != null) {
			// If allow directory, Should change the current directory.
			currentPath = targetPath;
			navigationBar.setTitle(targetPath);
		} else {
			// If not allow directory, Shouldn't change the current directory
			return;
		}
		
		fileInfoList = dataList;
		// getParentPath is null only at a root such as "/", so the root list has no ".." entry and
		// upOneLevel cannot be reached from it.
		if (!browser.isRootDirectory(currentPath)) {
			fileInfoList.add(0, FileInfo.parent());
		}

		// A new adapter is built on every browse, bound to the same list object kept in
		// fileInfoList.
		adapter = new FileBrowserAdaptor(FileBrowserActivity.this, fileInfoList);
		setListAdapter(adapter);
	}

	private void upOneLevel() {
		String parentPath = browser.getParentPath(currentPath);
		browseTo(parentPath);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Position indexes fileInfoList directly, so it must match the adapter's order, parent
		// entry included.
		String selectedFileString = fileInfoList.get(position).getFilePath();
		if (selectedFileString.equals(FileBrowser.PARENT_PATH_STRING)) {
			upOneLevel();
		} else {
			// Checks the disk for a directory first and falls back to the extension, so a
			// directory whose name has an extension still opens as a directory.
			FileType type = browser.getFileType(selectedFileString);
			if (FileType.DIRECTORY == type) {
				browseTo(selectedFileString);
			} else {
				if (FileType.TEXT == type) {
					ViewerIntentExecutor.showText(this, selectedFileString);
				} else if (FileType.IMAGE == type) {
					ViewerIntentExecutor.showImages(this, selectedFileString);
				} else if (FileType.ZIP == type) {
					ViewerIntentExecutor.browseZip(this, selectedFileString);
				}
				// Save accessed file.
				FileManager.saveRecentlyFile(selectedFileString);
			}
		}
	}
	
	
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		
		switch (keyCode) {
			// Prevent exit when "back" button is pushed
			case KeyEvent.KEYCODE_BACK:
				if (!exitFlag) {
					Toast.makeText(this, R.string.exit_when_push_back_button_more, Toast.LENGTH_SHORT).show();
					exitFlag = true;
					exitCancellerHandler.postDelayed(exitCancellerRunnable, 2000);
					
					retValue = true;
				} else {
					// Destroy file browser activity.
					finish();
				}
				break;
		}
		
		// Keys other than back reach the superclass; on the second back press finish() runs and
		// retValue stays false, so the superclass also gets that event.
		if (!retValue) {
			retValue = super.onKeyDown(keyCode, event);
		}
		
		return retValue;
	}
	
}
