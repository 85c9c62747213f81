/*
 * Draws each row of a folder listing from two parallel lists, taking the name from one and the
 * icon from the matching CompressedFile in the other. The row count follows the name list, so both
 * lists must keep the same length.
 */
package com.melnelor.viewer.compress;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelor.compress.CompressedFile;
import com.melnelor.viewer.R;
import com.melnelor.viewer.file.FileType;

import java.util.List;

public class CompressedFileBrowserAdaptor extends ArrayAdapter<String>{
	private Context context;
	private List<String> fileNameList;
	private List<CompressedFile> fileList;

	public CompressedFileBrowserAdaptor(Context context, List<String> fileNameList, List<CompressedFile> fileList) {
		super(context, R.layout.file_browser_row, fileNameList);
		this.context = context;
		this.fileNameList = fileNameList;
		this.fileList = fileList;
	}
	  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView; 
		ViewWrapper wrapper = null; 
		// Recycled rows reuse the wrapper kept in their tag.
		if (convertView == null) { 
			Activity activity = (Activity) this.context;
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.file_browser_row, null);
			wrapper = new ViewWrapper(row); 
			row.setTag(wrapper); 
		} else { 
			wrapper = (ViewWrapper) row.getTag(); 
		} 
		
		// set filename
		wrapper.getLabel().setText(this.fileNameList.get(position));
		
		// set icon
		CompressedFile file = this.fileList.get(position);
		FileType type;
		// A null file stands for the parent slot when the folder has no parent, so it gets the
		// folder icon.
		if(file == null){
			type = FileType.DIRECTORY;
		}else{
			type = file.getFileType();
		}
		
		if(FileType.DIRECTORY == type){
			wrapper.getLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder, 0, 0, 0);
		}else if(FileType.TEXT == type){
			wrapper.getLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_txt, 0, 0, 0);
		}else if(FileType.IMAGE == type){
			wrapper.getLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_img, 0, 0, 0);
		}else if(FileType.ZIP == type){
			wrapper.getLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_zip, 0, 0, 0);
		}
		
		return(row); 
	}
	
	/**
	 * Looks up the label once and caches it.
	 */
	class ViewWrapper { 
		View base; 
		TextView label = null; 
		
		ViewWrapper(View base) { 
			this.base = base; 
		} 
	
		TextView getLabel() { 
			if (label == null) { 
				label = (TextView) base.findViewById(R.id.file_browser_row_text); 
			} 
			return(label); 
		} 
	}  

}
