/*
 * Abstract base for file list screens: it loads the shared configuration and the sort option,
 * builds a FileBrowser with the factory comparator, and offers a rename or delete context menu for
 * entries that are not directories. Subclasses supply refreshList and browseTo. The base calls
 * refreshList on resume when the stored sort option differs from the one it saw last, and calls
 * browseTo on the containing directory after a rename or delete is confirmed. Both menu handlers
 * index fileInfoList by the clicked position, so subclasses must keep that list in the same order
 * as the list view.
 */
package com.melnelor.viewer.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.melnelor.commons.FileInfo;
import com.melnelor.utils.DialogUtils;
import com.melnelor.viewer.FileSortOption;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;
import com.melnelor.viewer.file.comparator.ComparatorFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class FileListActivity extends ListActivity {

	protected ViewerConfiguration config;
	/**
	 * The sort option seen at creation or at the last refresh; onResume compares it with the
	 * stored value.
	 */
	protected FileSortOption sortOption;
	
	protected FileBrowserAdaptor adapter;
	protected List<FileInfo> fileInfoList;
	protected FileBrowser browser;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		config = ViewerConfiguration.getInstance();
		// valueOf throws if the stored string names no FileSortOption constant.
		sortOption = FileSortOption.valueOf(config.get(ViewerOptions.FILE_LIST_SORT_OPTION));
		
		fileInfoList = new ArrayList<FileInfo>();
		browser = new FileBrowser(ComparatorFactory.fileComparator());
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// When the sort option was changed, refresh the list.
		FileSortOption newSortOption = FileSortOption.valueOf(config.get(ViewerOptions.FILE_LIST_SORT_OPTION));
		// On the first resume after onCreate the two options match, so no extra refresh runs.
		if (newSortOption.compareTo(sortOption) != 0) {
			refreshList();
			sortOption = newSortOption;
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		String selectedFileString = fileInfoList.get(info.position).getFilePath();
		
		// The ".." parent entry gets no menu, and neither does a directory, so only files can be
		// renamed or deleted here.
		if (!selectedFileString.equals(FileBrowser.PARENT_PATH_STRING)) {
			FileType type = FileType.getFileType(selectedFileString);
			if (type != FileType.DIRECTORY)
			{
				menu.setHeaderTitle(fileInfoList.get(info.position).getFileName());
				// Item ids 0 and 1 are the values onContextItemSelected checks to choose rename or
				// delete.
				menu.add(0, 0, 0, getString(R.string.context_menu_file_rename));
				menu.add(0, 1, 1, getString(R.string.context_menu_file_delete));
			}
		}
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuItemIndex = item.getItemId();

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		final String filePath = fileInfoList.get(info.position).getFilePath();
		// For "/sdcard/docs/a.txt" with name "a.txt", fileDir below is "/sdcard/docs/", keeping
		// the trailing separator so fileDir plus a name forms a full path again.
		final String fileName = fileInfoList.get(info.position).getFileName();
		// Strip only the trailing file name so a directory containing the same text stays intact.
		final String fileDir = filePath.endsWith(fileName)
				? filePath.substring(0, filePath.length() - fileName.length())
				: filePath.replace(fileName, "");
		
		if (menuItemIndex == 0) {
			// Rename selected file.
			AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MainTabTheme));
			alert.setTitle(getString(R.string.dialog_title_file_rename));
			alert.setMessage(getString(R.string.input_new_name));

			final EditText input = new EditText(this);
			input.setText(fileName);
			alert.setView(input);
			
			final Activity activity = this;
			alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Surrounding spaces are trimmed, so " b.txt " becomes "b.txt".
					String newFileName = input.getText().toString().trim();
					boolean succeed = FileManager.rename(fileDir, fileName, newFileName);
					if (!succeed) {
						DialogUtils.showAlertMessage(activity,
									getString(R.string.error), 
									getString(R.string.cannot_changed_file_name) + " " 
												+ getString(R.string.check_if_other_programs_open_files_or_checked_no_write_options));
					} else {
						// On success the recent file record moves to the new path; an empty new
						// name passes "" instead of the bare directory.
						FileManager.renameRecentlyFile(fileDir+fileName, newFileName.length() == 0 ? "" : fileDir+newFileName);
					}
					// The directory is listed again whether the rename succeeded or not.
					browseTo(fileDir);
				}
			});
			alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
		} else if (menuItemIndex == 1) {
			// Delete selected file.
			AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MainTabTheme));
			alert.setTitle(getString(R.string.dialog_title_file_delete));
			alert.setMessage(getString(R.string.confirm_delete_deleted_files_never_recovered));
			
			final Activity activity = this;
			alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The path comes from the entry chosen when the menu opened, captured in the
					// final filePath.
					boolean succeed = FileManager.delete(filePath);
					if (!succeed) {
						DialogUtils.showAlertMessage(activity,
									getString(R.string.error), 
									getString(R.string.cannot_changed_file_name) + " " 
												+ getString(R.string.check_if_other_programs_open_files_or_checked_no_write_options));
					} else {
						FileManager.deleteRecentlyFile(filePath);
					}
					// The directory is listed again after either outcome, so the deleted entry
					// leaves the list.
					browseTo(fileDir);
				}
			});
			alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
		}
		
		// Returns true for every item, so no other handler gets the selection.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown for these screens.
		return false;
	}

	protected abstract void refreshList();

	protected abstract void browseTo(String targetPath);

}
