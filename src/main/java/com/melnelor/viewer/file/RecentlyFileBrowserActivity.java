/*
 * Shows the recently-opened history stored under RECENTLY_FILES as a list, rebuilt from the
 * configuration on create, on each window focus gain and after every change. Entries whose file is
 * gone or whose type is unknown are hidden but stay stored. Clicking an item opens its viewer and
 * moves it to the front of the history, or removes it if the file has vanished. The context menu
 * renames the file or removes its entry, and the navigation bar button clears the whole history
 * after confirmation. Back must be pressed twice within two seconds to exit.
 */
package com.melnelor.viewer.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnelor.commons.FileInfo;
import com.melnelor.commons.MyAdView;
import com.melnelor.utils.DialogUtils;
import com.melnelor.viewer.NavigationBar;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerIntentExecutor;
import com.melnelor.viewer.ViewerOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentlyFileBrowserActivity extends FileListActivity {
    private TextView emptyText;
    private ListView listView;
    private MyAdView myAdView;
    private NavigationBar navigationBar;
    /**
     * Set by the first back press and cleared by exitCancellerRunnable two seconds later.
     */
    private boolean exitFlag = false;
    private Handler exitCancellerHandler = new Handler();
    private Runnable exitCancellerRunnable = new Runnable() {
        @Override
        public void run() {
            exitFlag = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recently_file_browser);
        initNavigationBar();
        listView = getListView();
        registerForContextMenu(listView);
        emptyText = (TextView) findViewById(R.id.empty_text);
        listRecentlyFile();
        myAdView = (MyAdView) findViewById(R.id.myAdView1);
    }

    private void initNavigationBar() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_activity_recently_file);

        final RecentlyFileBrowserActivity activity = this;
        navigationBar.addLeftButton(R.string.navibar_recently_list_clear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MainTabTheme));

                alert.setTitle(getString(R.string.dialog_title_recently_list_clear));
                alert.setMessage(getString(R.string.dialog_message_recently_list_clear));

                alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        FileManager.deleteRecentlyFiles();
                        // Reloads after clearing so the empty text replaces the list.
                        listRecentlyFile();
                    }
                });

                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                alert.show();
            }
        });
        navigationBar.setLeftButtonType(NavigationBar.BUTTON_TYPE.GENERAL);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reloading on focus gain picks up history changes made while another screen, such as a
        // viewer, was in front.
        if (hasFocus) {
            listRecentlyFile();
        }
    }

    private void listRecentlyFile() {
        final ViewerConfiguration config = ViewerConfiguration.getInstance();
        String[] recentlyFiles = config.get(ViewerOptions.RECENTLY_FILES).split(";");
        final List<File> files = new ArrayList<File>();
        for (int i = 0; i < recentlyFiles.length; i++) {
            // Empty pieces left by the split are skipped.
            if (recentlyFiles[i] == null || recentlyFiles[i].length() <= 0)
                continue;
            files.add(new File(recentlyFiles[i]));
        }

        // With no stored paths, the empty text is shown instead of the list.
        if (files.size() > 0)
            listRecentlyFile(files);
        else
            showEmptyText();
    }

    private void showEmptyText() {
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void listRecentlyFile(List<File> files) {
        // The list is made visible before filtering, so if every stored file is filtered out the
        // list shows empty rather than the empty text.
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        fileInfoList.clear();

        for (File currentFile : files) {
            if (currentFile == null)
                break;

            // Missing files and UNKNOWN types are skipped; directories and .ttf files still pass.
            if (currentFile.exists()) {
                final String fileName = currentFile.getAbsolutePath();
                FileType fileType = FileType.getFileType(fileName);
                if (FileType.UNKNOWN != fileType) {
                    fileInfoList.add(new FileInfo(currentFile));
                }
            }
        }
        adapter = new FileBrowserAdaptor(this, fileInfoList);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        final String selectedFileString = fileInfoList.get(position).getFilePath();
        final File file = new File(selectedFileString);
        // A file deleted since the list was built triggers an alert, removal of its history entry
        // and a reload.
        if (file != null && file.exists()) {
            final FileType type = FileType.getFileType(selectedFileString);
            if (FileType.TEXT == type) {
                ViewerIntentExecutor.showText(this, selectedFileString);
            } else if (FileType.IMAGE == type) {
                ViewerIntentExecutor.showImages(this, selectedFileString);
            } else if (FileType.ZIP == type) {
                ViewerIntentExecutor.browseZip(this, selectedFileString);
            }
            FileManager.saveRecentlyFile(selectedFileString);
        } else {
            DialogUtils.showAlertMessage(this, getString(R.string.error), R.string.dialog_file_does_not_exists);
            FileManager.deleteRecentlyFile(selectedFileString);
            listRecentlyFile();
        }
    }

    @Override
    protected void refreshList() {
        listRecentlyFile();
    }

    @Override
    protected void browseTo(String filePath) {
        listRecentlyFile();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int menuItemIndex = item.getItemId();
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final String filePath = fileInfoList.get(info.position).getFilePath();
        final String fileName = fileInfoList.get(info.position).getFileName();
        // Cutting the name's length off the end of the path leaves the directory:
        // '/mnt/sdcard/a.txt' with name 'a.txt' gives '/mnt/sdcard/', trailing slash included, as
        // rename needs for joining.
        final String fileDir = filePath.substring(0, filePath.length() - fileName.length());

        // Item id 0 renames the file on disk; id 1 removes only its history entry and leaves the
        // file.
        if (menuItemIndex == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MainTabTheme));

            alert.setTitle(getString(R.string.dialog_title_file_rename));
            alert.setMessage(getString(R.string.input_new_name));

            final EditText input = new EditText(this);
            input.setText(fileName);
            alert.setView(input);

            final Activity activity = this;
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String newFileName = input.getText().toString().trim();
                    boolean succeed = FileManager.rename(fileDir, fileName, newFileName);

                    if (!succeed) {
                        DialogUtils.showAlertMessage(activity, getString(R.string.error),
                                getString(R.string.cannot_changed_file_name)
                                        + " "
                                        + getString(R.string.check_if_other_programs_open_files_or_checked_no_write_options));
                    } else {
                        // History is rewritten only after a successful rename; renameRecentlyFile
                        // repeats rename's extension fixup on the raw new name so the stored path
                        // matches the renamed file.
                        FileManager.renameRecentlyFile(fileDir + fileName, fileDir + newFileName);
                    }
                    // Here browseTo ignores its argument and reloads the history list.
                    browseTo(fileDir);
                }
            });

            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            alert.show();
        } else if (menuItemIndex == 1) {
            FileManager.deleteRecentlyFile(filePath);
            browseTo(fileDir);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press shows a hint, sets the flag, schedules its reset after 2000 ms
            // and consumes the key.
            if (!exitFlag) {
                Toast.makeText(this, R.string.exit_when_push_back_button_more, Toast.LENGTH_SHORT).show();
                exitFlag = true;
                exitCancellerHandler.postDelayed(exitCancellerRunnable, 2000);
                return true;
            } else {
                // A second press within that window finishes the activity and still passes the key
                // to super.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed and released before the activity itself is torn down.
        if (myAdView != null) {
            myAdView.destroy();
            myAdView = null;
        }
        super.onDestroy();
    }
}
