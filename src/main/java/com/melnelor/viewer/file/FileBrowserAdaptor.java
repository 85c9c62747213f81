/*
 * Renders FileInfo rows for the browser list, each with an icon chosen by file type and a size
 * label that stays empty for directories. Rows are recycled: a ViewWrapper stored as the row's tag
 * caches its two TextViews after the first lookup. The adapter keeps the list it was given and
 * reads each row's data from it by position.
 */
package com.melnelor.viewer.file;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelor.commons.FileInfo;
import com.melnelor.viewer.R;

import java.util.List;

public class FileBrowserAdaptor extends ArrayAdapter<FileInfo> {

	private List<FileInfo> fileInfoList;
	private Context context;

	/**
	 * Looks up each TextView once, on first use, and keeps it for later binds of the same row.
	 */
	class ViewWrapper {
		TextView textLabel = null;
		TextView sizeLabel = null;
		View base;

		ViewWrapper(View base) {
			this.base = base;
		}

		TextView getTextLabel() {
			if (textLabel == null) {
				textLabel = (TextView) base.findViewById(R.id.file_browser_row_text);
			}
			return textLabel;
		}

		TextView getSizeLabel() {
			if (sizeLabel == null) {
				sizeLabel = (TextView) base.findViewById(R.id.file_browser_row_size);
			}
			return sizeLabel;
		}
	}

	public FileBrowserAdaptor(Context context, List<FileInfo> fileInfoList) {
		super(context, R.layout.file_browser_row, fileInfoList);
		this.fileInfoList = fileInfoList;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewWrapper wrapper;

		// A new row is inflated and tagged only when there is no view to recycle; a recycled row
		// must carry the ViewWrapper tag set here.
		if (convertView == null) {
			// The context passed to the constructor must be an Activity, or this cast throws.
			row = ((Activity) context).getLayoutInflater().inflate(R.layout.file_browser_row, null);
			wrapper = new ViewWrapper(row);
			row.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper) row.getTag();
		}

		wrapper.getTextLabel().setText(fileInfoList.get(position).getFileName());

		FileType type = fileInfoList.get(position).getFileType();
		if (FileType.DIRECTORY == type) {
			wrapper.getTextLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder, 0, 0, 0);
			// The size is cleared here because a recycled row may still show a file's size.
			wrapper.getSizeLabel().setText("");
		} 
		else if (FileType.TEXT == type) {
			wrapper.getTextLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_txt, 0, 0, 0);
			wrapper.getSizeLabel().setText(fileInfoList.get(position).getHumanReadableFileSize());
		} 
		else if (FileType.IMAGE == type) {
			wrapper.getTextLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_img, 0, 0, 0);
			wrapper.getSizeLabel().setText(fileInfoList.get(position).getHumanReadableFileSize());
		}
		else if (FileType.ZIP == type) {
			wrapper.getTextLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_zip, 0, 0, 0);
			wrapper.getSizeLabel().setText(fileInfoList.get(position).getHumanReadableFileSize());
		}
		else if (FileType.TTF == type) {
			wrapper.getTextLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ttf, 0, 0, 0);
			wrapper.getSizeLabel().setText(fileInfoList.get(position).getHumanReadableFileSize());
		}

		return row;
	}
	
	@Override
	public void add(FileInfo fileInfo) {
		// Appends to the list given to the constructor and notifies the list view, which then
		// rebinds its rows.
		fileInfoList.add(fileInfo);
		notifyDataSetChanged();
	}



}
