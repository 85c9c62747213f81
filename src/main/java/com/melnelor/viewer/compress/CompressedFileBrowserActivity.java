/*
 * Opens the compressed file named by the intent extra, loads it on a background task behind a
 * progress dialog, then lists one folder at a time. fileNameList and fileList are parallel lists
 * whose first slot is always the ".." parent entry, and the adapter is built over both. Row clicks
 * go by type: folders are browsed, text and images open a viewer, and nested archives are
 * extracted to a temporary file and browsed in turn. Once loading ends, the user is offered to
 * reopen the last viewed file stored for this archive.
 */
package com.melnelor.viewer.compress;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.melnelor.commons.ExtendedAsyncTask;
import com.melnelor.commons.ExtendedProgressDialog;
import com.melnelor.commons.MyAdView;
import com.melnelor.compress.CompressedFile;
import com.melnelor.compress.CompressedFileBrowser;
import com.melnelor.viewer.Message;
import com.melnelor.viewer.NavigationBar;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerIntentExecutor;
import com.melnelor.viewer.file.FileType;

import java.util.ArrayList;

public class CompressedFileBrowserActivity extends ListActivity implements ExtendedAsyncTask.OnComplete<Boolean>{
	private static final String TAG = CompressedFileBrowserActivity.class.getSimpleName();
	private static final String PARENT_PATH_STRING = "..";
	private ProgressDialog progressDialog;
	private NavigationBar navigationBar;
    private CompressedFileBrowser browser;
    private String compressedFilePath;
    private MyAdView myAdView;
    
    private CompressedFileLoadTask loadTask;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_compressed_file_browser);
        this.navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
        
        // Pressing back while loading cancels the load task and closes the activity.
        this.progressDialog = new ExtendedProgressDialog(this, new ExtendedProgressDialog.OnBackPressed() {
			@Override
			public void backPressed() {
				if(loadTask != null){
					loadTask.cancel(true);
				}
				finish();
			}
		});
        this.progressDialog.setMessage(getString(R.string.progress_loading));
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        
        registerForContextMenu(getListView());
        
        Intent intent = getIntent();
        this.compressedFilePath = intent.getExtras().getString(Message.SELECTED_FILE_PATH);
        
        // Both lists must exist before the task starts, because postExecute fills them through
        // browseTo.
        this.fileNameList = new ArrayList<String>();
        this.fileList = new ArrayList<CompressedFile>();
        
        this.progressDialog.show();
        
        this.browser = new CompressedFileBrowser(this.compressedFilePath);
        this.navigationBar.setTitle(this.browser.getCompressedFileName());
        	
        // The activity is passed as the completion callback; postExecute is its handler.
        this.loadTask = new CompressedFileLoadTask(this);
        this.loadTask.execute(new CompressedFileBrowser[]{this.browser});
        
        this.myAdView = (MyAdView) findViewById(R.id.myAdView1);
    }
    
    @Override
    protected void onDestroy() {
    	// Each resource is released and nulled so a repeated teardown does nothing.
    	if(this.progressDialog != null){
    		this.progressDialog.dismiss();
    		this.progressDialog = null;
    	}
    	
    	if(this.browser != null){
    		this.browser.close();
    		this.browser = null;
    	}
    	
    	if(this.myAdView != null){
    		this.myAdView.destroy();
    		this.myAdView = null;
    	}
    	super.onDestroy();
    }


    @Override
	public void postExecute(Boolean result) {
    	if(this.progressDialog != null){
    		this.progressDialog.hide();
    	}
        // The listing starts at the archive root.
        browseTo(this.browser.getRoot());
        
        checkLastReadFile();
        
	}
    
    private void checkLastReadFile(){
		String zipFileName = this.browser.getCompressedFileName();
		
        ViewerConfiguration config = ViewerConfiguration.getInstance();
       
        // The stored key is the archive name plus "_LAST_VIEW_FILE".
        String lastAccessFileName = config.get(zipFileName + "_LAST_VIEW_FILE", null);
        int lastAccessFileIndex = -1;
        if(lastAccessFileName != null){
        	// The match is case-insensitive and only covers the current (root) listing. For
        	// example, a stored "b.txt" against ["..", "a.jpg", "b.txt"] gives index 2.
        	for(int i = 0; i < fileNameList.size(); i++){
        		if(lastAccessFileName.equalsIgnoreCase(fileNameList.get(i))){
        			lastAccessFileIndex = i;
        			break;
        		}
        	}
        }
        
        // The size check guards against the parallel lists differing in length.
        if(lastAccessFileIndex > -1 && lastAccessFileIndex < this.fileList.size()){
        	final int index = lastAccessFileIndex;
        	AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        	alertDlg.setTitle(R.string.dialog_title_found_last_use_file);
        	
        	String message = getString(R.string.dialog_found_last_open_file) + "\n"
        			+ lastAccessFileName + "\n"
        			+ getString(R.string.dialog_would_open_this_file);
        	
        	alertDlg.setMessage(message);
        	alertDlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					loadLastReadFile(index);
				}
			});
        	
        	alertDlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
        	alertDlg.show();
        }
    }
    
    /**
     * Only text and image entries open; any other type does nothing.
     */
    private void loadLastReadFile(int index){
    	CompressedFile selectedFile = this.fileList.get(index);
    	if(selectedFile.getFileType() == FileType.TEXT){
			ViewerIntentExecutor.showTextInZip(this, this.browser, this.compressedFilePath, selectedFile);
		}else if(selectedFile.getFileType() == FileType.IMAGE){
			ViewerIntentExecutor.showImagesInZip(this,
					this.compressedFilePath,
					selectedFile.getFullPath(),
					this.browser,
					selectedFile.getParent().listFiles(FileType.IMAGE));
		}
    }
    
    private CompressedFile currentFolder;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> fileNameList;
    private ArrayList<CompressedFile> fileList;
    
    /**
     * A null folder closes the activity, so a move up that yields no parent ends browsing.
     */
    private void browseTo(CompressedFile folder) {
    	if(folder == null){
    		this.finish();
    	}else{
    		this.currentFolder = folder;
    		
	    	CompressedFile files[] = folder.listFiles();
	        // A null listing returns early and leaves the previous lists and adapter in place.
	        if(files == null){
	        	return;
	        }
	
	        FileType fileType;
	        this.fileNameList.clear();
	        this.fileList.clear();
	
	        // Add parent directory to list
	        this.fileNameList.add(PARENT_PATH_STRING);
	        // The parent slot holds folder.getParent(), which may be null; the adapter draws that
	        // case as a folder.
	        this.fileList.add(folder.getParent());
	
	        for (CompressedFile currentFile : files) {
	            fileType = currentFile.getFileType();
	            // Entries of unknown type are left out, so row positions count only the shown
	            // entries.
	            if (FileType.UNKNOWN != fileType) {
	            	this.fileNameList.add(currentFile.getName());
	            	this.fileList.add(currentFile);
	            }
	        }
	
	        // A new adapter is built on each visit over the same two list objects.
	        this.adapter = new CompressedFileBrowserAdaptor(this, this.fileNameList, this.fileList);
	        this.setListAdapter(this.adapter);
    	}
    }

    
    private void upOneLevel() {
    	browseTo(this.currentFolder.getParent());
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	// The parent row is recognised by its name rather than by its position.
    	if(this.fileNameList.get(position).equals(PARENT_PATH_STRING)) {
    		upOneLevel();
    	}else{
    		CompressedFile selectedFile = this.fileList.get(position);
    		
    		FileType selectedType = selectedFile.getFileType();
    		if(FileType.DIRECTORY == selectedType){
    			browseTo(selectedFile);
    		}else if(FileType.TEXT == selectedType){
    			ViewerIntentExecutor.showTextInZip(this, this.browser, this.compressedFilePath, selectedFile);
    		}else if(FileType.IMAGE == selectedType){
    			// The sibling images in the same folder are passed so the viewer can move between
    			// them.
    			ViewerIntentExecutor.showImagesInZip(this,
    					this.compressedFilePath,
    					selectedFile.getFullPath(),
    					this.browser,
    					selectedFile.getParent().listFiles(FileType.IMAGE));
    		}else if(FileType.ZIP == selectedType){
    			// A null path means the extraction failed, and the user gets a short error message
    			// instead.
    			String tempFile = this.browser.extractTemporary(selectedFile);
    			if(tempFile == null){
    				Toast.makeText(this, R.string.error_while_extract_file, Toast.LENGTH_SHORT).show();
    			}else{
    				ViewerIntentExecutor.browseZip(this, tempFile);
    			}
    		}
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Only logs around the default handling.
    	Log.d(TAG, "onConfigurationChanged 1");
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged 2");
    }
}
