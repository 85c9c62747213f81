/*
 * An ArrayAdapter over Dropbox entries that draws each row with a file name, a type icon and, in
 * edit mode, a checkbox. Selection is kept as a list of row positions into the same entries list
 * given to the constructor, so the list must not be reordered while selections exist. Entries
 * whose path is ".." are never selectable, in bulk or singly. getView and the checkbox listener
 * share that position list with the public select, unselect and query methods.
 */
package com.melnelor.viewer.cloud;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI.Entry;
import com.melnelor.viewer.R;
import com.melnelor.viewer.file.FileType;

import java.util.ArrayList;
import java.util.List;

public class DropBoxBrowserAdaptor extends ArrayAdapter<Entry>{
	private Context context;
	private List<Entry> entries;
	private boolean editMode = false;
	/**
	 * Positions in the order they were checked; duplicates are prevented by contains checks before
	 * each add.
	 */
	private List<Integer> checkedPosition;

	public DropBoxBrowserAdaptor(Context context, List<Entry> entities, boolean editMode) {
		super(context, R.layout.file_checkbox_row, entities);
		this.entries = entities;
		this.context = context;
		this.editMode = editMode;
		
		this.checkedPosition = new ArrayList<Integer>();
	}
	
	public void setEditMode(boolean mode){
		this.editMode = mode;
	}
	
	public void setAllChecked(boolean isChecked){
		if(isChecked){
			// Adds in ascending order and skips positions already present, so calling this twice
			// leaves no duplicates.
			for(int i = 0; i < this.entries.size(); i++){
				if(!this.entries.get(i).path.equals("..") && !this.checkedPosition.contains(i)){
					this.checkedPosition.add(i);
				}
			}
		}else{
			this.checkedPosition.clear();
		}
	}
	
	public void setChecked(int position){
		if(!this.checkedPosition.contains(position) 
				&& !this.entries.get(position).path.equals("..")){
			this.checkedPosition.add(position);
		}
	}
	
	public void removeChecked(int position){
		// Looks up the index first because remove(int) removes by index, not by value;
		// remove(position) would drop the wrong element.
		int posIndex = this.checkedPosition.indexOf(position);
		
		if(posIndex >= 0){
			this.checkedPosition.remove(posIndex);
		}
	}
	
	public boolean isChecked(int position){
		return this.checkedPosition.contains(position);
	}
	
	/**
	 * The result follows check order, not list order: checking rows 3 then 1 returns entries 3, 1.
	 */
	public List<Entry> getCheckedEntries(){
		List<Entry> checkedEntries = new ArrayList<Entry>();
		for(int i = 0; i < this.checkedPosition.size(); i++){
			checkedEntries.add(this.entries.get(this.checkedPosition.get(i)));
		}
		
		return checkedEntries;
	}
	  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView; 
		ViewWrapper wrapper = null; 
		// Rows are recycled; the wrapper stored in the tag avoids repeated view lookups on reuse.
		if (convertView == null) { 
			Activity activity = (Activity) context;
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.file_checkbox_row, null);
			wrapper = new ViewWrapper(row); 
			row.setTag(wrapper); 
		} else { 
			wrapper = (ViewWrapper) row.getTag(); 
		} 
		
		// set filename
		wrapper.getLabel().setText(this.entries.get(position).fileName());
		final int pos = position;
		
		CheckBox checkBox = wrapper.getCheckBox();
		if(this.editMode && !this.entries.get(position).path.equals("..")){
			checkBox.setVisibility(View.VISIBLE);
			// A recycled row may still show a previous row's tick, so the state is reset before
			// applying this position's selection.
			checkBox.setChecked(false);
			if(this.isChecked(position)){
				checkBox.setChecked(true);
			}
			// The listener is reattached on every bind so it captures this row's position rather
			// than a recycled row's position.
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox)v;
					if(checkBox.isChecked()){
						setChecked(pos);
					}
					else{
						removeChecked(pos);
					}
				}
			});
		}else{
			checkBox.setVisibility(View.GONE);
		}
		
		// set icon
		FileType type = FileType.getFileType(this.entries.get(position));
		if(FileType.DIRECTORY == type){
			// The parent entry's label is forced to ".." after the file name was set above.
			if("..".equals(this.entries.get(position).path)){
				wrapper.getLabel().setText("..");
			}
			wrapper.getLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder, 0, 0, 0);
		}else if(FileType.TEXT == type){
			wrapper.getLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_txt, 0, 0, 0);
		}else if(FileType.IMAGE == type){
			wrapper.getLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_img, 0, 0, 0);
		}else if(FileType.ZIP == type){
			wrapper.getLabel().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_zip, 0, 0, 0);
		}else{
			// Clears any icon left on a recycled row by an earlier entry.
			wrapper.getLabel().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		return(row); 
	}
	
	/**
	 * Caches the row's label and checkbox, each looked up once on first use.
	 */
	class ViewWrapper { 
		View base; 
		TextView label = null; 
		CheckBox checkBox = null;
		
		ViewWrapper(View base) { 
			this.base = base; 
		} 
	
		TextView getLabel() { 
			if (label == null) { 
				label = (TextView) base.findViewById(R.id.file_browser_row_text); 
			} 
			return(label); 
		} 
		
		CheckBox getCheckBox(){
			if(this.checkBox == null){
				this.checkBox = (CheckBox) base.findViewById(R.id.check_box);
			}
			return this.checkBox;
		}
	}  

}
