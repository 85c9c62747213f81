/*
 * Searches storage under /mnt/ for viewable files whose names contain a keyword, and lists them as
 * they are found. The search button doubles as a cancel button: its label tells whether a search
 * is running. searchStorage starts an AsyncTask whose background walk publishes each matching path
 * to the UI thread, where it is added to the list adapter. Results live in the inherited
 * fileInfoList and adapter, which searchStorage resets before each run. Clicking a result stops
 * the search, opens the viewer for its type and records the file in the recent history.
 */
package com.melnelor.viewer.file;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.melnelor.commons.FileInfo;
import com.melnelor.utils.DialogUtils;
import com.melnelor.viewer.NavigationBar;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerIntentExecutor;
import com.melnelor.viewer.file.comparator.ComparatorFactory;

import java.io.File;

public class FileSearchActivity extends FileListActivity {

    private Button searchButton;
    private EditText searchKeywordText;
    private ListView listView;
    private FileBrowser browser;
    /**
     * Null until the first search starts; each new search replaces it.
     */
    private AsyncTask<File, String, Void> asyncSearchTask;
    private NavigationBar navigationBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_file_search);

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_activity_file_search);
        navigationBar.addLeftButton(R.string.prev, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchKeywordText = (EditText) findViewById(R.id.search_keyword);
        hideKeyboard();
        searchButton = (Button) findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Lower-cased here so it can be matched against lower-cased file names, making the
                // search case-insensitive.
                String keyword = searchKeywordText.getText().toString().trim().toLowerCase();
                // Running state is read from the button label, which shows the cancel text only
                // from the start of a search until it finishes or is cancelled.
                boolean running = searchButton.getText().equals(getString(R.string.cancel));
                // An empty keyword is rejected only when starting a search, so the button can
                // still cancel one while the field is cleared.
                if (!running && (keyword == null || keyword.length() == 0)) {
                    String errorTitle = getString(R.string.alert);
                    DialogUtils.showAlertMessage(FileSearchActivity.this, errorTitle, R.string.input_search_keywor);
                    return;
                }
                if (running) {
                    searchButton.setText(R.string.title_activity_file_search);
                    // cancel(true) interrupts the worker and makes isCancelled true, so the walk
                    // stops at the next directory and onCancelled runs instead of onPostExecute.
                    asyncSearchTask.cancel(true);
                } else {
                    searchButton.setText(R.string.cancel);
                    searchStorage(keyword);
                }
            }
        });

        listView = getListView();
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch to the list, so scrolling and clicks still
                // work.
                return false;
            }
        });
        registerForContextMenu(listView);

        browser = new FileBrowser(ComparatorFactory.fileComparator());
    }

    private void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchKeywordText.getWindowToken(), 0);
    }

    private void searchStorage(final String keyword) {

        // Old results are cleared before the new adapter is set over the same list.
        fileInfoList.clear();

        asyncSearchTask = new AsyncTask<File, String, Void>() {

            protected void onPreExecute() {
            }

            // Runs on the UI thread once for each path published by the walk.
            protected void onProgressUpdate(String... item) {
                super.onProgressUpdate(item);
                adapter.add(new FileInfo(new File(item[0])));
            }

            protected Void doInBackground(File... root) {
                searchRecursive(root[0], keyword);
                return null;
            }

            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                searchButton.setText(R.string.title_activity_file_search);
                Toast.makeText(getApplicationContext(), getString(R.string.search_done), Toast.LENGTH_LONG).show();
            }

            protected void onCancelled() {
                super.onCancelled();
                searchButton.setText(R.string.title_activity_file_search);
                Toast.makeText(getApplicationContext(), R.string.stopped_search, Toast.LENGTH_SHORT).show();
            }

            private void searchRecursive(File root, String keyword) {
                // A cancelled search walks no further.
                if (root == null || isCancelled()) {
                    return;
                }
                final File[] files = root.listFiles();
                // listFiles returns null for an unreadable directory or an I/O error; that
                // directory is skipped.
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (!file.isDirectory()) {
                        final String fileName = file.getName();
                        final String absolutePath = file.getAbsolutePath();
                        // Only the suffix of the lower-cased path decides the type, so
                        // '/mnt/sdcard/Report.TXT' counts as text.
                        final FileType type = FileType.getTypeFromExtension(absolutePath.toLowerCase());
                        final String lowerFileName = fileName.toLowerCase();
                        // Matches need the keyword in the name and a text, image or zip type:
                        // keyword 'rep' finds 'Report.TXT' but not 'rep.ttf'.
                        if (lowerFileName.contains(keyword) && (type == FileType.TEXT || type == FileType.IMAGE || type == FileType.ZIP)) {
                            final String[] info = {absolutePath};
                            Log.w("found", absolutePath);
                            publishProgress(info);
                        }
                    } else {
                        // Subdirectories are searched depth first, with one recursion level per
                        // folder level.
                        searchRecursive(file, keyword);
                    }
                }
            }
        };

        adapter = new FileBrowserAdaptor(this, fileInfoList);
        setListAdapter(adapter);
        asyncSearchTask.execute(new File("/mnt/"));
    }

    protected void refreshList() {

    }

    protected void browseTo(String filePath) {

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (asyncSearchTask != null)
            asyncSearchTask.cancel(false);
        // The position indexes the same fileInfoList that backs the adapter.
        final String selectedFileString = fileInfoList.get(position).getFilePath();
        final FileType type = browser.getFileType(selectedFileString);
        if (FileType.TEXT == type) {
            ViewerIntentExecutor.showText(this, selectedFileString);
        } else if (FileType.IMAGE == type) {
            ViewerIntentExecutor.showImages(this, selectedFileString);
        } else if (FileType.ZIP == type) {
            ViewerIntentExecutor.browseZip(this, selectedFileString);
        }
        // Saved after launching the viewer, which moves the file to the front of the history.
        FileManager.saveRecentlyFile(selectedFileString);
    }

}
