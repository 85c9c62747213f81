/*
 * Finds .ttf font files under /mnt/ and lets the user pick one as the viewer's typeface. onCreate
 * builds the title bar and the list, prepares the progress dialog and then starts searchStorage.
 * searchStorage's background task walks the storage tree and passes each match to the UI thread,
 * where it is added to the adapter. Tapping an entry writes its path into the shared configuration
 * and closes the screen. onDestroy dismisses the dialog and cancels a search that is still
 * running.
 */
package com.melnelor.viewer.preferences;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.melnelor.commons.ExtendedProgressDialog;
import com.melnelor.commons.FileInfo;
import com.melnelor.viewer.NavigationBar;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerOptions;
import com.melnelor.viewer.file.FileBrowserAdaptor;
import com.melnelor.viewer.file.FileListActivity;

import java.io.File;

public class TypefaceSearchActivity extends FileListActivity {
	
	private static final String TAG = "TypefaceSearchActivity";	
	private ListView mListView;
	
	
	private NavigationBar navigationBar;
	private AsyncTask<File, String, Void> asyncSearchTask;
	private ProgressDialog progressDialog;	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_typeface_search);
        
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_activity_typeface_search);
        // The left bar button closes the screen without changing the configuration.
        navigationBar.addLeftButton(R.string.prev, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        
        
        mListView = getListView();
        // Returning false leaves every touch to the list's own scrolling and click handling.
        mListView.setOnTouchListener(new View.OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
        registerForContextMenu(mListView);
        // The dialog must exist before searchStorage runs, because the task's onPreExecute shows
        // it.
        initProgressDialog();
        searchStorage();
    }
    
    private void searchStorage() {
    	// Results from an earlier search are dropped before a new walk begins.
    	fileInfoList.clear();
		asyncSearchTask = new AsyncTask<File, String, Void>() {
			
			@Override
			protected void onPreExecute() {
				progressDialog.show();
			}
			
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				adapter.add(new FileInfo(new File(values[0])));
			}
			
			@Override
			protected Void doInBackground(File... storages) {
				searchRecursive(storages[0]);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// After onDestroy the dialog is null, so a search that finishes then neither hides
				// it nor shows the toast.
				if (progressDialog != null) {
					progressDialog.hide();	
					Toast.makeText(getApplicationContext(), getString(R.string.search_done), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();				
				Toast.makeText(getApplicationContext(), R.string.stopped_search, Toast.LENGTH_SHORT).show();

			}
			
		    private void searchRecursive(File file) {
		    	// Cancellation is checked on entry to each directory, so a cancel takes effect at
		    	// the next folder the walk enters.
		    	if (file != null && !isCancelled()) {
				    File[] deviceFiles = file.listFiles();
				    // listFiles gives null for a folder it cannot list, and such folders are
				    // skipped.
				    if (deviceFiles != null) {
					    for (File currentFile : deviceFiles) {
					        if (!currentFile.isDirectory()) {
					            String currentFileName = currentFile.getName();
					            String absolutePath = currentFile.getAbsolutePath();
					            // The match ignores case, so "Font.TTF" and "font.ttf" both count;
					            // other extensions such as .otf are not picked up.
					            if (currentFileName.toLowerCase().endsWith(".ttf")) {
					            	String[] info = {absolutePath,currentFileName};
					            	Log.w("found", absolutePath);
					                publishProgress(info);
					            }
					        }
					        else
					        {
					            searchRecursive(currentFile);
					        }
					    }
				    }
		    	}
		    	
		    }
		};
        // adapter and fileInfoList are inherited; the adapter is bound before execute so the first
        // published match has a list to land in.
        adapter = new FileBrowserAdaptor(this, fileInfoList);
        setListAdapter(adapter);
		// The walk starts at /mnt/ only, and no other root is searched.
		asyncSearchTask.execute(new File[]{
				new File("/mnt/")
		});
		
	}
    
    protected void refreshList(){
    }
	
    protected void browseTo(String path){
    }
    private void initProgressDialog() {
		Log.d(TAG,"initProgressDialog");
		// Pressing back while searching closes the whole screen, not just the dialog.
		progressDialog = new ExtendedProgressDialog(this, new ExtendedProgressDialog.OnBackPressed() {
			@Override
			public void backPressed() {
				finish();
			}
		});
		progressDialog.setMessage(getString(R.string.searching_user_font));
		progressDialog.setCancelable(true);
		// Back can still cancel the dialog, but a touch outside it cannot.
		progressDialog.setCanceledOnTouchOutside(false);
	}
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	// The clicked position indexes fileInfoList, the list the adapter was built on.
    	String selectedFileString = fileInfoList.get(position).getFilePath();
    	// Stores the chosen path under TYPE_FACE and sets FONT_CONFIG_CHANGED to true before
    	// closing.
    	config.put(ViewerOptions.TYPE_FACE, selectedFileString);
    	config.put(ViewerOptions.FONT_CONFIG_CHANGED, true);
    	finish();
    }
    

    /**
	 * Activity lifecycle 
	 * @see android.app.Activity#onDestroy()
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Stops the walk over storage, and with it the updates to this activity's adapter.
		if (asyncSearchTask != null) {
			// cancel(true) also interrupts the worker thread, and onCancelled then reports the
			// stop with a short toast.
			asyncSearchTask.cancel(true);
		}
	}    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_typeface_search, menu);
		return true;
	}
}
