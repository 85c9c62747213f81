/*
 * Dialog that lets the user sort the file list by name, length, last modified or type, holding the
 * choice in sortOption until OK is pressed. On open, the stored option string from
 * ViewerConfiguration is parsed and its radio button checked, and each radio change updates
 * sortOption. OK writes the option's code back and calls the listener only if the choice differs
 * from what is stored; Cancel discards it.
 */
package com.melnelor.viewer.preferences;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.melnelor.viewer.FileSortOption;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

public class FileListSortOptionDialog extends Dialog {

	private OnOkListener onOkListener=null;

	private RadioGroup sortOptionRadioGroup;
	private Button okButton, cancelButton;
	
	private FileSortOption sortOption;
	
	public FileListSortOptionDialog(Context context) {
		super(context);
       
        setTitle(R.string.dialog_title_sort_option);
		setContentView(R.layout.file_list_sort_option_dialog);
		
		final ViewerConfiguration config = ViewerConfiguration.getInstance();
		
		sortOption = FileSortOption.valueOf(config.get(ViewerOptions.FILE_LIST_SORT_OPTION));
		
		sortOptionRadioGroup = (RadioGroup)findViewById(R.id.sort_option_radio_group);
		// Registered before the initial check below, so that check also runs this listener and
		// sets sortOption to the value it already holds.
		sortOptionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.sort_option_radio_0){
					sortOption = FileSortOption.NAME;
				}else if(checkedId==R.id.sort_option_radio_1){
					sortOption = FileSortOption.LENGTH;
				}else if(checkedId==R.id.sort_option_radio_2){
					sortOption = FileSortOption.LAST_MODIFIED;
				}else if(checkedId==R.id.sort_option_radio_3){
					sortOption = FileSortOption.TYPE;
				}				
			}			
		});
		
		// compareTo returning 0 means the same enum constant; an option that matches none of the
		// four leaves every radio unchecked.
		if(sortOption.compareTo(FileSortOption.NAME)==0){
			sortOptionRadioGroup.check(R.id.sort_option_radio_0);
		}else if(sortOption.compareTo(FileSortOption.LENGTH)==0){
			sortOptionRadioGroup.check(R.id.sort_option_radio_1);
		}else if(sortOption.compareTo(FileSortOption.LAST_MODIFIED)==0){
			sortOptionRadioGroup.check(R.id.sort_option_radio_2);
		}else if(sortOption.compareTo(FileSortOption.TYPE)==0){
			sortOptionRadioGroup.check(R.id.sort_option_radio_3);
		}
		
		okButton = (Button)findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Rereads the stored option at click time rather than using the one loaded on
				// open, so the comparison reflects any change made in the meantime.
				FileSortOption oldSortOption = FileSortOption.valueOf(config.get(ViewerOptions.FILE_LIST_SORT_OPTION));
				if(sortOption.compareTo(oldSortOption)!=0){
					// Stores getCode(), the string the constructor reads back through
					// FileSortOption.valueOf.
					config.put(ViewerOptions.FILE_LIST_SORT_OPTION, sortOption.getCode());
					
					if(onOkListener!=null)
						onOkListener.onOk();
				}
				dismiss();
			}
		});
		
		cancelButton = (Button)findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnOkListener(final OnOkListener onOkListener) {
		this.onOkListener = onOkListener;
	}

	public interface OnOkListener{
		void onOk();
	}

}
