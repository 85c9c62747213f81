/*
 * Opens the text file whose path arrives in the launching Intent and shows it in a scrolling
 * TextView. onCreate reads that path and a TextViewList of neighbouring files from the extras and
 * builds the progress dialog. loadText then opens a FileStreamReader and hands it, the TextView
 * and pageTextCount to ScrollPointTask, hiding the dialog when the task completes. The remaining
 * helpers work on pagingText, a list of page strings addressed by 1-based page number. They
 * convert between a page and a count of non-space characters, which is stored under the file path
 * in ViewerConfiguration, and they apply the font and colour options to the TextView.
 */
package com.melnelor.viewer.text;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.melnelor.commons.ExtendedAsyncTask;
import com.melnelor.commons.ExtendedProgressDialog;
import com.melnelor.utils.ColorUtils;
import com.melnelor.utils.DisplayUtils;
import com.melnelor.utils.FontUtils;
import com.melnelor.viewer.MenuBar;
import com.melnelor.viewer.Message;
import com.melnelor.viewer.NavigationBar;
import com.melnelor.viewer.PageSeekBar;
import com.melnelor.viewer.PagingAssistance;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScrollTextViewActivity extends Activity {

    private static final String TAG = "ScrollTextViewActivity";
    /**
     * Page strings; page number p reads index p - 1, so page numbers start at 1.
     */
    private List<String> pagingText = new ArrayList<String>();
    /**
     * 1-based; getCurrentReadTextCount reads pagingText.get(currentPage - 1), so when it runs this
     * must be at least 1 and at most the page count.
     */
    private int currentPage;
    private List<Integer> pageTextCount = new ArrayList<Integer>();
    private List<Integer> bookMark = new ArrayList<Integer>();
    private MenuBar menuBar;
    private String filePath;
    private FileStreamReader reader; // 현재 read 중인 파일의 stream reader
    private PageSeekBar pageSeekBar;
    private PagingAssistance pagingAssistance;
    private NavigationBar navigationBar;
    private ProgressDialog progressDialog;
    private ViewerConfiguration config;
    private TextView textView;
    private char[] text;
	private TextViewList sameDirectoryTextList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_text_view);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        filePath = intent.getExtras().getString(Message.SELECTED_FILE_PATH);
        // Held as the TextViewList interface; TextFileViewList and ZipTextViewList both implement
        // it, and their Parcelable CREATORs rebuild the object from the extra.
        sameDirectoryTextList = (TextViewList)extras.getParcelable(Message.VIEWLIST);
        textView = (TextView)findViewById(R.id.scroll_text_view);
        // Must come before loadText, which calls progressDialog.show() and would throw on a null
        // dialog.
        initProgressDialog();
        loadText();
    }

    private void loadText() {
        String fileName = this.filePath;
        // Keeps only the part after the last separator, e.g. "/sdcard/books/a.txt" gives "a.txt";
        // a path with no separator is kept whole.
        if (fileName.lastIndexOf(File.separator) > -1) {
            fileName = fileName.substring(fileName
                    .lastIndexOf(File.separator) + 1);
        }
        try {
            this.reader = new FileStreamReader(new File(this.filePath));
        } catch (IOException e) {
            e.printStackTrace();
            // A file that can't be opened closes the screen, as in the paged viewer.
            finish();
            return;
        }

        // The task reads the whole text off the main thread and shows it. The callback only hides
        // the progress dialog and ignores the Boolean result.
        this.progressDialog.show();
        new ScrollPointTask(new ExtendedAsyncTask.OnComplete<Boolean>() {

            @Override
            public void postExecute(final Boolean result) {
            	
                progressDialog.hide();
            }
        }).execute(new ScrollPointTask.ScrollPointTaskParam(this.reader, this.textView, this.pageTextCount));

    }

    @Override
    public void onPause() {
        super.onPause();
        this.saveLastPosition();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.saveLastPosition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_scroll_text_view, menu);
        return true;
    }

    private void initNavigationBar() {
        this.navigationBar = (NavigationBar) this.findViewById(R.id.navigationBar);
        this.navigationBar.hide();
        this.navigationBar.addLeftButton(R.string.navibar_browse, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ScrollTextViewActivity.this.finish();
            }

        });
        ScrollTextViewActivity activity = this;
        this.navigationBar.addRightButton(R.string.navibar_fix_orientation,
                new View.OnClickListener() {
            // The state lives on the listener itself and starts unlocked, so the first click locks
            // the orientation and the second unlocks it.
            private boolean orientationLock = false;

            @Override
            public void onClick(final View v) {
                if (!this.orientationLock) {
                    DisplayUtils.lockOrientation(activity);
                } else {
                    DisplayUtils.unlockOrientation(activity);
                }
                this.orientationLock = !this.orientationLock;
                // Runs after the toggle, so the button is given the new lock state.
                ScrollTextViewActivity.this.navigationBar.setRightButton(this.orientationLock);
            }
        });
    }

    private void saveLastPosition() {
    }


    private void initProgressDialog() {
        Log.d(TAG, "initProgressDialog");
        // Pressing back while the file is loading closes the whole screen, not just the dialog.
        this.progressDialog = new ExtendedProgressDialog(this, new ExtendedProgressDialog.OnBackPressed() {
            @Override
            public void backPressed() {
                ScrollTextViewActivity.this.finish();
            }
        });
        this.progressDialog.setMessage(this.getString(R.string.progress_open_file));
        this.progressDialog.setCancelable(true);
        // Back may cancel the dialog, but a touch outside it does not.
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Sums the non-space characters of every page before the current one, then adds half of the
     * current page, so the saved position is the middle of that page. With pages of 100, 80 and 60
     * such characters and currentPage 3, the result is 100 + 80 + 30 = 210, and getPage(210) maps
     * it back to page 3.
     */
    private int getCurrentReadTextCount() {
        int sum = 0;
        for (int i = 0; i < this.currentPage - 1; ++i) {
            sum += TrashTextRemover.countNonSpaceChar(this.pagingText.get(i));
        }
        return sum
                + (TrashTextRemover.countNonSpaceChar(this.pagingText.get(this.currentPage - 1)) / 2);
    }

    /**
     * Returns the first page whose running non-space total exceeds textCount. With totals 100, 180
     * and 240, a count of 150 stops at page 2; a count of 240 or more runs through every page and
     * returns the last one; an empty list returns 1.
     */
    private int getPage(final int textCount) {
        int pageCount = 1;
        int sum = 0;
        for (int i = 0; i < this.pagingText.size(); ++i) {
            sum += TrashTextRemover.countNonSpaceChar(this.pagingText.get(i));
            pageCount = i + 1;
            if (sum > textCount) {
                break;
            }
        }
        if (pageCount > this.pagingText.size()) {
            --pageCount;
        }
        return pageCount;
    }

    private void loadTextViewFontConfig() {
        ViewerConfiguration config = ViewerConfiguration.getInstance();
        String typefaceString = config.get(ViewerOptions.TYPE_FACE);
        int textSize = config.get(ViewerOptions.TEXT_SIZE);
        int lineSpaceMult = config.get(ViewerOptions.LINE_SPACE);
        Typeface typeface = FontUtils.getFont(typefaceString, this);
        this.textView.setTypeface(typeface);
        this.textView.setTextSize(textSize);
        // The extra spacing is 1.7 times the size value, and the multiplier is stored as a
        // percentage, so a LINE_SPACE of 150 gives 1.5.
        this.textView.setLineSpacing(textSize*1.7f, (lineSpaceMult/100f));
    }

    private void loadTextViewFontColorConfig() {
        ViewerConfiguration config = ViewerConfiguration.getInstance();
        int textColor = config.get(ViewerOptions.TEXT_FONT_COLOR);
        int backgroundColor = config.get(ViewerOptions.TEXT_BACK_GROUND_COLOR);
        // Color.rgb rebuilds the value from its three channels with full opacity, so any alpha in
        // the stored option has no effect on the TextView.
        this.textView.setTextColor(Color.rgb(
                ColorUtils.getRed(textColor), 
                ColorUtils.getGreen(textColor)
                , ColorUtils.getBlue(textColor)));
        this.textView.setBackgroundColor(Color.rgb(
                ColorUtils.getRed(backgroundColor), 
                ColorUtils.getGreen(backgroundColor)
                , ColorUtils.getBlue(backgroundColor)));
        // The paging helper receives the stored value as is, not the rebuilt opaque colour.
        this.pagingAssistance.setColor(backgroundColor);
    }

    private void setPageView() {
    }

    private void saveFontConfigChanged(boolean status) {
        this.config.put(ViewerOptions.FONT_CONFIG_CHANGED, status);
    }

    private void saveFontColorConfigChanged(boolean status) {
        this.config.put(ViewerOptions.FONT_COLOR_CONFIG_CHANGED, status);
    }


        /**
         * Stores a character count rather than a page number, so the same spot can be found again
         * after the text is split into pages of a different size.
         */
        private void saveLastReadPage() {
            int textCount = this.getCurrentReadTextCount();
            config.put(this.filePath + "_LAST_VIEW_PAGE", textCount);
        }
        private void loadLastReadPage() {
            // Defaults to 1 when nothing is stored, which getPage turns into page 1 unless the
            // first page has at most one non-space character.
            int textCount = config.get(this.filePath + "_LAST_VIEW_PAGE", 1);
            this.currentPage = getPage(textCount);
        }
        public void goPage(int page) {
            // Clamps out-of-range requests: 0 becomes 1, and 9 with five pages becomes 5. With no
            // pages, the text is cleared and currentPage ends at 1 for a request below 1 and at 0
            // otherwise.
            if (page < 1) {
                page = 1;
            } else if (page > this.pagingText.size()) {
                page = this.pagingText.size();
            }
            setText(page);
            this.currentPage = page;
            this.setPageView();
        }
        public void setText(int page) {
            
            // Only the null and empty cases are guarded; otherwise page must lie within 1 and the
            // page count, which goPage ensures but a direct caller must ensure itself.
            if(this.pagingText != null && this.pagingText.size() > 0) {
                textView.setText(this.pagingText.get(page-1));
            } else {
                textView.setText("");
            }
        }
}
