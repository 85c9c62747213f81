/*
 * Shows a text file as screen-sized pages and saves the reading position and bookmarks between
 * visits. onCreate reads the intent extras and the ViewerConfiguration and sets up the bars. The
 * first time the window gains focus, loadText opens a FileStreamReader and runs a PagingPointTask
 * in the background, which fills pagingText and pageTextCount. The task's completion code then
 * restores the saved page and bookmarks. Taps, swipes, volume keys and the seek bar move between
 * pages, and at either end the user is offered the neighbouring file from a TextViewList.
 * Positions are stored as character counts keyed by filePath, so they still apply after font or
 * orientation changes re-split the text.
 */
package com.melnelor.viewer.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melnelor.commons.ExtendedAsyncTask;
import com.melnelor.commons.ExtendedProgressDialog;
import com.melnelor.commons.ImagePopupDialog;
import com.melnelor.commons.MyAdView;
import com.melnelor.commons.PAGING_TOUCH_AREA;
import com.melnelor.commons.ScreenUtil;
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
import com.melnelor.viewer.file.FileManager;
import com.melnelor.viewer.preferences.BacklightBrightnessSettingDialog;
import com.melnelor.viewer.preferences.EasyUseConfigureDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SyncPagingTextViewActivity extends Activity implements
		View.OnTouchListener {

	private static final String TAG = "SyncPagingTextViewActivity";
	
	private ViewerConfiguration config;
	private NavigationBar navigationBar;
	private MenuBar menuBar;
	private PageSeekBar pageSeekBar;
	private MyAdView myAdView;
	private BatteryInfoReceiver batteryInfoReceiver;
	private TimeChangedReceiver timeChangedReceiver;
	private ToggleButton bookMarkButton;

	private ProgressDialog progressDialog;

	/**
	 * Neighbouring files in the same folder; movePrevious and moveNext ask it for a file name, and
	 * the dialog's OK button moves its cursor.
	 */
	private TextViewList sameDirectoryTextList;
	private String filePath;
	/**
	 * True from onCreate until the first window focus, so loadText runs only once then; later file
	 * switches call loadText directly.
	 */
	private boolean onCreate;

	private TextView textView;
	private TextView pageView;
	private TextView batteryStatusView;
	private TextView timeView;
	private PagingAssistance pagingAssistance;

	/**
	 * Text of each page, where page n is at index n - 1; filled by PagingPointTask.
	 */
	private List<String> pagingText = new ArrayList<String>();
	/**
	 * Running character total at the end of each page, indexed like pagingText; the bookmark
	 * methods read it as cumulative, for example [400, 820, 1230] for three pages.
	 */
	private List<Integer> pageTextCount = new ArrayList<Integer>();
	/**
	 * Bookmarked 1-based page numbers, kept in step with the seek bar's markers by addBookMark and
	 * removeBookMark.
	 */
	private List<Integer> bookMark = new ArrayList<Integer>();
	/**
	 * 1-based once the text has loaded; it stays 0 until then.
	 */
	private int currentPage = 0;
	private int textFieldWidth = 0;
	private int textFieldHeight = 0;

	/**
	 * Set only after the first paging completes; until then onPause, onStop and
	 * onConfigurationChanged skip saving, so stored positions are not overwritten with empty data.
	 */
	private boolean isLoaded = false;
	private boolean isZipFileText = false;
	/**
	 * Minimum horizontal travel in pixels for a swipe to turn a page.
	 */
	private static final float HORIZONTAL_GAP = 100;
	/**
	 * A touch that moves less than this many pixels on both axes counts as a tap.
	 */
	private static final float TOUCH_GAP = 15;
	private PointF pointDown = new PointF();
	private FileStreamReader reader;
	/**
	 * Static, so the lock and flag are shared by every instance of this activity; a second
	 * onConfigurationChanged that arrives while one is running returns at once.
	 */
	private static Object configurationLock = new Object();
	private static boolean isConfigurationChanging = false;

	private boolean isLeftRightButtonSwitch;
	private boolean useVolumnButton;
	private PagingPointTask pagingPointTask = null;
	private PagingPointTask repagingPointTask = null;
	private PAGING_TOUCH_AREA pagingTouchArea;
	private Handler hideMenuHandler = new Handler();
	/**
	 * Hides the navigation bar, menu bar and seek bar together; each manual toggle first removes
	 * any pending run of it from hideMenuHandler.
	 */
	private Runnable hideMenuRunnable = new Runnable() {
		@Override
		public void run() {
			navigationBar.hide();
			menuBar.hide();
			pageSeekBar.hide();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreate = true;

		// The file path and the TextViewList parcel come from the intent; a non-empty zip name
		// marks the text as an entry from a zip file.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		filePath = intent.getExtras().getString(Message.SELECTED_FILE_PATH);
		sameDirectoryTextList = (TextViewList) bundle.getParcelable(Message.VIEWLIST);
		String zipFilePath = intent.getExtras().getString(
				Message.SELECTED_ZIP_FILE_NAME);
		isZipFileText = zipFilePath != null && zipFilePath.length() != 0;

		config = ViewerConfiguration.getInstance();
		isLeftRightButtonSwitch = config.get(ViewerOptions.LEFT_RIGHT_BUTTON_SWITCH);
		useVolumnButton = config.get(ViewerOptions.USE_VOLUMN_BUTTON);
		if (config.get(ViewerOptions.TURN_OFF_TOUCH_BUTTON_BRIGHTNESS)) {
			getWindow().getAttributes().buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
		}
		pagingTouchArea = PAGING_TOUCH_AREA.fromCode(config.get(ViewerOptions.TOUCH_AREA_CONFIG));

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (config.get(ViewerOptions.USE_FULL_SCREEN)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_sync_paging_text_view);
		initNavigationBar();
		initPageSeekBar();
		initMenuBar();
		initProgressDialog();

		pagingAssistance = (PagingAssistance) findViewById(R.id.text_view_paging_assistance);
		pagingAssistance.hide();

		textView = (TextView) findViewById(R.id.sync_text_view_field);
		pageView = (TextView) findViewById(R.id.sync_page_view);
		batteryStatusView = (TextView) findViewById(R.id.battery_view);
		timeView = (TextView) findViewById(R.id.time_view);

		loadTextViewFontConfig();
		loadTextViewFontColorConfig();
		// The font and color settings were just applied, so both change flags are cleared;
		// otherwise onResume would apply them a second time.
		saveFontConfigChanged(false);
		saveFontColorConfigChanged(false);
		textView.setOnTouchListener(this);

		// The battery and time views are updated only in full-screen mode, where the system status
		// bar is hidden; onDestroy unregisters both receivers on the same condition.
		if (config.get(ViewerOptions.USE_FULL_SCREEN)) {
			batteryInfoReceiver = new BatteryInfoReceiver(batteryStatusView, getIntent());
			registerReceiver(batteryInfoReceiver, BatteryInfoReceiver.getIntentFilter());
			timeChangedReceiver = new TimeChangedReceiver(timeView, 3);
			registerReceiver(timeChangedReceiver, TimeChangedReceiver.getIntentFilter());
		}
		
		myAdView = (MyAdView) findViewById(R.id.myAdView1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		hideMenuHandler.removeCallbacks(hideMenuRunnable);
		navigationBar.toggle();
		pageSeekBar.toggle(currentPage - 1);
		pageSeekBar.setText(String.valueOf(currentPage));
		menuBar.toggle();

		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && onCreate) {
			onCreate = false;
			loadText();
		}
		if (hasFocus) {
			loadMenuConfiguration();
		}
	}

	/**
	 * Opens filePath, measures the text area, and starts paging on a background task behind the
	 * progress dialog. A missing path or file, or an IOException, finishes the activity. On
	 * completion it sets the seek bar range, restores the saved page and bookmarks, and shows the
	 * page.
	 */
	private void loadText() {
		if(filePath == null) {
			finish();
			return;
		}
		String fileName = getFileName();
		
		navigationBar.setTitle(fileName);
		try {
			File file = new File(filePath);
			if(file == null || !file.exists()) {
				finish();
				return;
			}
			// The next or previous file replaces the reader of the one before.
			if (reader != null) {
				reader.close();
			}
			reader = new FileStreamReader(file);
		} catch (IOException e) {
			e.printStackTrace();
			// A file that can't be opened closes the viewer too.
			finish();
			return;
		}

		measureView();
		progressDialog.show();
		pagingPointTask = new PagingPointTask(new ExtendedAsyncTask.OnComplete<Boolean>() {
					@Override
					public void postExecute(Boolean result) {
						// For an empty file, the alert's close button finishes the activity.
						if (pagingText == null || pagingText.size() == 0) {
							AlertDialog.Builder alertDlg = new AlertDialog.Builder(SyncPagingTextViewActivity.this);
							alertDlg.setTitle(R.string.alert);
							alertDlg.setMessage(R.string.file_is_empty);
							alertDlg.setPositiveButton(R.string.button_close,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											finish();
										}
									});
							alertDlg.show();
						}
						
						// The seek bar's progress is 0-based, so its maximum is the page count
						// minus one.
						pageSeekBar.setMaxValue(pagingText.size() - 1);
						loadLastReadPage();
						loadBookMark();
						goPage(currentPage);
						bookMarkUpdate();
						isLoaded = true;
						pagingAssistance.show();
						pagingAssistance.scheduleHidePagingAssistance();
						progressDialog.hide();
						ImagePopupDialog.createIfFirstTime(SyncPagingTextViewActivity.this,
								R.drawable.text_view_popup,
								ViewerOptions.FIRST_SHOW_TEXT_VIEW);
					}
				});
		pagingPointTask.execute(new PagingPointTask.PagingPointTaskParam(reader, textFieldWidth, textFieldHeight,
				textView, pagingText, pageTextCount));
	}

	/**
	 * Returns the part after the last separator, for example "/sdcard/books/a.txt" gives "a.txt";
	 * a path without a separator is returned unchanged.
	 */
	private String getFileName() {
		String fileName = filePath;
		if(fileName != null && fileName.lastIndexOf(File.separator) > -1) {
			fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
		}
		return fileName;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving is skipped until a non-empty text has loaded.
		if (isLoaded && pagingText != null && pagingText.size() > 0) {
			saveRecentlyFile();
			saveLastReadPage();
			saveBookMark();
		}
		((AudioManager)getSystemService(AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_RING, false);
		ScreenUtil.releaseKeepScreenOn(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (isLoaded && pagingText != null && pagingText.size() > 0) {
			saveRecentlyFile();
			saveLastReadPage();
			saveBookMark();
		}
		// For a zip entry, the viewed entry's file name is stored under the zip's name, keyed with
		// the "_LAST_VIEW_FILE" suffix.
		if (isZipFileText) {
			Intent intent = getIntent();
			String zipFileName = intent.getExtras().getString(
					Message.SELECTED_ZIP_FILE_NAME);
			config.put(zipFileName + "_LAST_VIEW_FILE", getFileName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(menuBar != null) {
			menuBar.cleanUp();
		}
		
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		// Closing the reader and cancelling both paging tasks keeps any completion code from
		// running after the activity is gone.
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			reader = null;
		}
		
		if(pagingPointTask != null) {
			pagingPointTask.cancel(true);
			pagingPointTask = null;
		}
		
		if(repagingPointTask != null) {
			repagingPointTask.cancel(true);
			repagingPointTask = null;
		}
		
		if (myAdView != null) {
			myAdView.destroy();
			myAdView = null;
		}

		// Both receivers are registered together in onCreate, so checking one covers both.
		if (batteryInfoReceiver != null) {
			unregisterReceiver(batteryInfoReceiver);
			unregisterReceiver(timeChangedReceiver);
			batteryInfoReceiver = null;
			timeChangedReceiver = null;
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();

		// A font change re-splits the text and re-maps bookmarks to the new pages, while a
		// color-only change just restyles the views; each flag is cleared once it has been
		// handled.
		boolean fontChanged = config.get(ViewerOptions.FONT_CONFIG_CHANGED);
		boolean colorChanged = config.get(ViewerOptions.FONT_COLOR_CONFIG_CHANGED);
		if (fontChanged) {
			loadTextViewFontConfig();
			saveFontConfigChanged(!fontChanged);
			goPageByChangedFontConfig();
			loadBookMark();
			bookMarkUpdate();
		} else if (colorChanged) {
			loadTextViewFontColorConfig();
			saveFontColorConfigChanged(!colorChanged);
		}

		if(config.get(ViewerOptions.USE_VOLUMN_BUTTON)) {
			((AudioManager)getSystemService(AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_RING, true);
		}
		
		if(config.get(ViewerOptions.KEEP_SCREEN_ON)) {
			ScreenUtil.keepScreenOn(this);
		}
	}
	
	/**
	 * The left button leaves the viewer. The right button toggles an orientation lock whose state
	 * lives in the listener; it starts unlocked.
	 */
	private void initNavigationBar() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.hide();
		navigationBar.addLeftButton(R.string.navibar_browse,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		final Activity activity = this;
		navigationBar.addRightButton(R.string.navibar_fix_orientation,
				new View.OnClickListener() {
					private boolean orientationLock = false;
					@Override
					public void onClick(View v) {
						if (!orientationLock) {
							DisplayUtils.lockOrientation(activity);
						} else {
							DisplayUtils.unlockOrientation(activity);
						}
						orientationLock = !orientationLock;
						navigationBar.setRightButton(orientationLock);
					}
				});
	}

	/**
	 * The seek bar is 0-based while pages are 1-based: progress 4 shows "5", and releasing the
	 * thumb there opens page 5.
	 */
	private void initPageSeekBar() {
		pageSeekBar = (PageSeekBar) findViewById(R.id.text_view_page_seek_bar);
		pageSeekBar.hide();
		pageSeekBar.setPrefix(getString(R.string.seekbar_page_move) + " ");
		pageSeekBar.setListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				goPage(seekBar.getProgress() +1);
				bookMarkUpdate();
				pageSeekBar.hideText();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				pageSeekBar.showText();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				pageSeekBar.setText(String.valueOf(progress + 1));
			}
		});
	}
	
	private void initMenuBar() {
		menuBar = (MenuBar) findViewById(R.id.menuBar);
		menuBar.hide();
		menuBar.addButton(R.string.menubar_font, R.drawable.tab_font_normal,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openFontConfiguration();
					}
				});
		menuBar.addButton(R.string.menubar_color, R.drawable.tab_color_normal,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openFontColorConfiguration();
					}
				});
		menuBar.addButton(R.string.menubar_light, R.drawable.tab_light_normal,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openBackLightBrightness();
					}
				});
		bookMarkButton = menuBar.addToggleButton(getString(R.string.menubar_bookmark), 
				getString(R.string.menubar_bookmark), R.drawable.tab_bookmark_normal, 
				false, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						toggleBookMark(currentPage);
					}
				});
		menuBar.addButton(R.string.menubar_easy_use, R.drawable.tab_easy_normal,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openEasyUseConfiguration();
					}
				});
	}

	/**
	 * Pressing back while the dialog is showing finishes the activity, which also cancels any
	 * paging task through onDestroy.
	 */
	private void initProgressDialog() {
		Log.d(TAG, "initProgressDialog");
		progressDialog = new ExtendedProgressDialog(this,
				new ExtendedProgressDialog.OnBackPressed() {
					@Override
					public void backPressed() {
						finish();
					}
				});
		progressDialog.setMessage(getString(R.string.progress_open_file));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Gives the reading position as a character count: the counts of every earlier page plus half
	 * of the current page, as counted by TrashTextRemover.countNonSpaceChar. For example, with
	 * pages of 300 and 400 and the reader on page 2, the result is 300 + 200 = 500. It returns -1
	 * when there are no pages, and callers treat that as nothing to save.
	 */
	private int getCurrentReadTextCount() {
		if (pagingText.size() == 0) {
			return -1;
		}

		int count = 0;
		for (int i = 0; i < currentPage - 1; i++) {
			count += TrashTextRemover.countNonSpaceChar(pagingText.get(i));
		}
		return count + TrashTextRemover.countNonSpaceChar(pagingText
				.get(currentPage - 1)) / 2;
	}

	/**
	 * The reverse of getCurrentReadTextCount: it returns the first page whose running count is
	 * greater than the given count, or the last page if no page's is. With pages of 300 each, a
	 * count of 450 gives page 2. With no pages it returns 0.
	 */
	private int getPage(int pageTextCount) {
		int page = 1;

		int textCount = 0;
		for (int i = 0; i < pagingText.size(); i++) {
			page = i + 1;
			textCount += TrashTextRemover.countNonSpaceChar(pagingText.get(i));
			if (textCount > pageTextCount) {
				break;
			}
		}

		return page > pagingText.size() ? page - 1 : page;
	}

	private void loadTextViewFontConfig() {
		ViewerConfiguration config = ViewerConfiguration.getInstance();
        String typefaceString = config.get(ViewerOptions.TYPE_FACE);
        int textSize = config.get(ViewerOptions.TEXT_SIZE);
        int lineSpaceMult = config.get(ViewerOptions.LINE_SPACE);
        Typeface typeface = FontUtils.getFont(typefaceString, this);
        textView.setTypeface(typeface);
        textView.setTextSize(textSize);
        // Extra line spacing is 1.7 times the text size, and the multiplier is the stored
        // percentage, so a LINE_SPACE of 150 gives 1.5.
        textView.setLineSpacing(textSize * 1.7f, lineSpaceMult / 100.0f);
	}

	private void loadTextViewFontColorConfig() {
        ViewerConfiguration config = ViewerConfiguration.getInstance();
        int textColor = config.get(ViewerOptions.TEXT_FONT_COLOR);
        int backgroundColor = config.get(ViewerOptions.TEXT_BACK_GROUND_COLOR);

        int foregroundR = ColorUtils.getRed(textColor);
        int foregroundG = ColorUtils.getGreen(textColor);
        int foregroundB = ColorUtils.getBlue(textColor);
        textView.setTextColor(Color.rgb(foregroundR, foregroundG, foregroundB));

        int backgroundR = ColorUtils.getRed(backgroundColor);
        int backgroundG = ColorUtils.getGreen(backgroundColor);
        int backgroundB = ColorUtils.getBlue(backgroundColor);
        textView.setBackgroundColor(Color.rgb(backgroundR, backgroundG, backgroundB));
        
        // The page, battery and time views get a shade 60 steps away from the background in each
        // channel, clamped to 0 to 255. A light background (250, 240, 230), averaging 240, becomes
        // (190, 180, 170); a dark one (20, 20, 40), averaging 26, becomes (80, 80, 100).
        if (((backgroundR + backgroundG + backgroundB) / 3) > 60) {
        	backgroundR = (backgroundR - 60 >=0)? backgroundR - 60: 0;
        	backgroundG = (backgroundG - 60 >=0)? backgroundG - 60: 0;
        	backgroundB = (backgroundB - 60 >=0)? backgroundB - 60: 0;
        } else {
        	backgroundR = (backgroundR + 60 <= 255)? backgroundR + 60: 255;
        	backgroundG = (backgroundG + 60 <= 255)? backgroundG + 60: 255;
        	backgroundB = (backgroundB + 60 <= 255)? backgroundB + 60: 255;
        }
        pageView.setBackgroundColor(Color.rgb(backgroundR, backgroundG, backgroundB));
        pageView.setTextColor(Color.rgb(foregroundR, foregroundG, foregroundB));
        batteryStatusView.setBackgroundColor(Color.rgb(backgroundR, backgroundG, backgroundB));
        batteryStatusView.setTextColor(Color.rgb(foregroundR, foregroundG, foregroundB));
        timeView.setBackgroundColor(Color.rgb(backgroundR, backgroundG, backgroundB));
        timeView.setTextColor(Color.rgb(foregroundR, foregroundG, foregroundB));
        pagingAssistance.setColor(backgroundColor);
	}

	private void setPageView() {
		pageView.setText(currentPage + "/" + pagingText.size());
	}

	private void saveFontConfigChanged(boolean changed) {
        config.put(ViewerOptions.FONT_CONFIG_CHANGED, changed);
	}

	private void saveFontColorConfigChanged(boolean changed) {
        config.put(ViewerOptions.FONT_COLOR_CONFIG_CHANGED, changed);
	}

	/**
	 * Stores a character count rather than a page number, so after a font change the same spot can
	 * be found again on the new pages.
	 */
	private void saveLastReadPage() {
		int pageTextCount = getCurrentReadTextCount();
		if (pageTextCount >= 0) {
			config.put(filePath + "_LAST_VIEW_PAGE", pageTextCount);
		}
	}

	private void loadLastReadPage() {
		// The default of 1 leads to the first page of any non-empty text.
		int pageTextCount = config.get(filePath + "_LAST_VIEW_PAGE", 1);
		currentPage = getPage(pageTextCount);
	}

	private void loadMenuConfiguration() {
		// The window's current brightness is the fallback when no brightness has been stored. The
		// key-handling flags are re-read here because the settings dialogs may have changed them
		// while the window lacked focus.
		float brightness = getWindow().getAttributes().screenBrightness;
		brightness = config.get(ViewerOptions.SCREEN_BRIGHTNESS, brightness);
		DisplayUtils.setBrightness(this, brightness,
				config.get(ViewerOptions.USE_DEVICE_BRIGHTNESS));
		isLeftRightButtonSwitch = config.get(ViewerOptions.LEFT_RIGHT_BUTTON_SWITCH);
		useVolumnButton = config.get(ViewerOptions.USE_VOLUMN_BUTTON);
	}

	private void toggleBookMark(final int page) {
		boolean bookMarked = isPageBookMarked(page);
		if (bookMarked) {
			removeBookMark(page);
		} else {
			addBookMark(page);
		}
	}

	/**
	 * Also adds a marker on the seek bar whose click jumps to that page and moves the thumb to it.
	 */
	private void addBookMark(final int page) {
		bookMark.add(page);
		pageSeekBar.addBookMark(page, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goPage(page);
				pageSeekBar.setProgress(page - 1);
				bookMarkUpdate();
			}
		});
	}

	private void removeBookMark(int page) {
		// Integer.valueOf makes List.remove delete the value itself, not the element at that
		// index.
		bookMark.remove(Integer.valueOf(page));
		pageSeekBar.removeBookMark(page);
	}

	private boolean isPageBookMarked(int page) {
		return bookMark.contains(Integer.valueOf(page));
	}

	private void bookMarkUpdate() {
		if (bookMarkButton != null) {
			if (isPageBookMarked(currentPage)) {
				bookMarkButton.setChecked(true);
			} else {
				bookMarkButton.setChecked(false);
			}
		}
	}

	private void saveRecentlyFile() {
		if (!isZipFileText) {
			FileManager.saveRecentlyFile(filePath);
		}
	}

	/**
	 * Turns each stored count back into a page: the first page whose cumulative count in
	 * pageTextCount is greater than the count. With counts [400, 820, 1230], the stored
	 * "200,1025," gives pages 1 and 3. Empty pieces, such as those from an empty stored value, are
	 * skipped by the length check. A page that is already present is not added twice.
	 */
	private void loadBookMark() {
		bookMark.clear();
		if (pageSeekBar != null) {
			pageSeekBar.clearBookMark();
		}
		String[] bookMarkCountStrings = config.get(
				filePath + Message.BOOKMARK, "").split(",");

		for (int i = 0; i < bookMarkCountStrings.length; i++) {
			for (int j = 0; j < pageTextCount.size()
					&& bookMarkCountStrings[i].length() != 0; j++) {
				int bookMarkCount = Integer
						.valueOf(bookMarkCountStrings[i]);
				if (pageTextCount.get(j) > bookMarkCount
						&& !bookMark.contains(j + 1)) {
					addBookMark(j + 1);
					break;
				}
			}
		}
	}

	/**
	 * Sorts the bookmarks, then stores for each one the character count at the middle of its page
	 * as a comma-separated list. With pageTextCount [400, 820, 1230], bookmarks 1 and 3 are stored
	 * as "200,1025,", because 820 + (1230 - 820) / 2 = 1025.
	 */
	private void saveBookMark() {
		StringBuffer sb = new StringBuffer();
		Collections.sort(bookMark);
		for (int i = 0; i < bookMark.size(); i++) {
			int page = bookMark.get(i);
			if (page == 1) {
				int currentPageTextHalf = pageTextCount.get(page - 1) / 2;
				sb.append(currentPageTextHalf);
			} else {
				int prevPageTextCount = pageTextCount.get(page - 2);
				int currentPageTextHalf = (pageTextCount.get(page - 1) - prevPageTextCount) / 2;
				sb.append(prevPageTextCount + currentPageTextHalf);
			}
			sb.append(",");
		}
		config.put(filePath + Message.BOOKMARK,
				sb.toString());
	}

	/**
	 * Clamps the page into 1..pagingText.size() before showing it, so the seek bar and bookmark
	 * markers can pass any value.
	 */
	public void goPage(int page) {
		if (page < 1) {
			page = 1;
		} else if (page > pagingText.size()) {
			page = pagingText.size();
		}
		setText(page);
		currentPage = page;
		setPageView();
	}

	public void goPageByChangedFontConfig() {
		// The position is captured before re-paging, so the same text stays in view after the
		// pages are rebuilt with the new font or size. With no pages loaded, this method does
		// nothing.
		final int readTextCount = getCurrentReadTextCount();
		if (readTextCount >= 0) {
			progressDialog.show();
			
			// Cancels any earlier re-paging still running, so only the latest one's completion
			// code updates the page.
			if (repagingPointTask != null) {
				repagingPointTask.cancel(true);
				repagingPointTask = null;
			}
			repagingPointTask = new PagingPointTask(new ExtendedAsyncTask.OnComplete<Boolean>() {
				@Override
				public void postExecute(Boolean result) {
					progressDialog.hide();
					pageSeekBar.setMaxValue(pagingText.size() - 1);
					currentPage = getPage(readTextCount);
					goPage(currentPage);
					loadBookMark();
					bookMarkUpdate();
					pageSeekBar.setProgress(currentPage - 1);
					pageSeekBar.setText(String.valueOf(currentPage));
				}
			});
			// Reuses the open reader and hands the same lists to the task; its completion code
			// then recomputes the page, the seek bar range and the bookmarks from them.
			repagingPointTask.execute(new PagingPointTask.PagingPointTaskParam(reader, textFieldWidth, textFieldHeight,
					textView, pagingText, pageTextCount));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is consumed only when volume-key paging is on; otherwise the keys behave as
		// usual.
		if (useVolumnButton) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				movePrevious();
				bookMarkUpdate();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				moveNext();
				bookMarkUpdate();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The swap setting reverses which side of the screen goes back and which goes forward.
	 */
	public void pageLeftClick() {
		if (isLeftRightButtonSwitch) {
			moveNext();
		} else {
			movePrevious();
		}
	}

	public void pageRightClick() {
		if (isLeftRightButtonSwitch) {
			movePrevious();
		} else {
			moveNext();
		}
	}

	public void movePrevious() {
		// At the first page, the user is offered the previous file in the folder instead; nothing
		// happens if there is none.
		if (currentPage == 1) {
			String prevFileName = sameDirectoryTextList.getBeforeFile();
			if (prevFileName != null) {
				createFileOpenDialog(R.string.prev, prevFileName);
			}
		} else {
			currentPage--;
			setText(currentPage);
			setPageView();
		}
	}

	public void moveNext() {
		// At or past the last page, the user is offered the next file in the folder instead.
		if (pagingText.size() <= currentPage) {
			String nextFileName = sameDirectoryTextList.getNextFile();
			if (nextFileName != null) {
				createFileOpenDialog(R.string.next, nextFileName);
			}
		} else {
			currentPage++;
			setText(currentPage);
			setPageView();
		}
	}

	/**
	 * The message shows only the file name after the last separator, with the prefix string naming
	 * the direction; the OK button then opens that file in place of the current one.
	 */
	public void createFileOpenDialog(final int prefix, final String moveFilePath) {
		String moveFileName = moveFilePath;
		if (moveFileName.lastIndexOf(File.separator) > -1) {
			moveFileName = moveFileName.substring(moveFileName
					.lastIndexOf(File.separator) + 1);
		}

		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle(R.string.alert);

		alertDlg.setMessage(getString(prefix) + " "
				+ getString(R.string.file_is_exists) + "\n" + "\"" + moveFileName
				+ "\"" + "\n" + getString(R.string.are_you_sure_to_open_file)
				+ "?");
		alertDlg.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// onPause() runs while filePath still names the current file, because
						// every saved key is built from filePath. Calling it after the assignment
						// would store this file's position under the next file's name. The go
						// methods move the list's cursor and, inside a zip, extract the entry.
						onPause();
						filePath = prefix == R.string.next ? sameDirectoryTextList.goNextFile()
								: sameDirectoryTextList.goBeforeFile();
						loadText();
					}
				});
		alertDlg.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// do nothing
					}
				});
		alertDlg.show();
	}

	public void setText(int page) {
		// An empty or null page list shows a blank page, so setText can be called before loading
		// finishes.
		if(pagingText != null && pagingText.size() >0) {
			textView.setText(pagingText.get(page - 1));
		} else {
			textView.setText("");
		}
	}

	public void measureView() {
		// The text area is the measured size minus padding; PagingPointTask receives these values
		// for splitting the text into pages.
		textFieldWidth = textView.getMeasuredWidth()
				- (textView.getPaddingLeft() + textView.getPaddingRight());
		textFieldHeight = textView.getMeasuredHeight()
				- (textView.getPaddingTop() + textView.getPaddingBottom());

		Paint paint = textView.getPaint();
		paint.setTextSize(textView.getTextSize());
	}

	private void openFontConfiguration() {
		Intent intent = new Intent();
		// The current page's text goes along, presumably for the settings screen to show it; when
		// this activity resumes, onResume applies any changes flagged in the configuration.
		intent.putExtra(Message.TEXT, textView.getText());
		intent.setClassName(this, "com.melnelor.viewer.preferences.FontConfigurationActivity");
		startActivity(intent);
	}

	private void openFontColorConfiguration() {
		Intent intent = new Intent();
		intent.putExtra(Message.TEXT, textView.getText());
		intent.setClassName(this, "com.melnelor.viewer.preferences.FontColorConfigurationActivity");
		startActivity(intent);
	}
	
	private void openBackLightBrightness() {
		BacklightBrightnessSettingDialog dialog
				= new BacklightBrightnessSettingDialog(this);
		dialog.setOnOkListener(new BacklightBrightnessSettingDialog.OnOkListener() {
			
			@Override
			public void onOk() {
				// Re-applies the keep-screen-on and button backlight settings from the
				// configuration, which the dialog may have just changed.
				if (!config.get(ViewerOptions.KEEP_SCREEN_ON)) {
					ScreenUtil.releaseKeepScreenOn(SyncPagingTextViewActivity.this);
				} 
				if (config.get(ViewerOptions.KEEP_SCREEN_ON)) {
					ScreenUtil.keepScreenOn(SyncPagingTextViewActivity.this);
				}
				if (config.get(ViewerOptions.TURN_OFF_TOUCH_BUTTON_BRIGHTNESS)) {
					getWindow().getAttributes().buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
					Log.w("backlight","off");
				} else {
					// BRIGHTNESS_OVERRIDE_NONE lets the button backlight follow the system default
					// instead of forcing it off.
					getWindow().getAttributes().buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
					Log.w("backlight","on");
				}
			}
		});
		dialog.show();
	}
	
	private void openEasyUseConfiguration() {
		EasyUseConfigureDialog dialog = new EasyUseConfigureDialog(this);
		dialog.setOnOkListener(new EasyUseConfigureDialog.OnOkListener() {
			@Override
			public void onOk() {
				// Sets the ring-stream mute to match the volume-key option, as onResume does.
				if(config.get(ViewerOptions.USE_VOLUMN_BUTTON)) {
					((AudioManager)getSystemService(AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_RING, true);
				} else {
					((AudioManager)getSystemService(AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_RING, false);
				}
			}
		});
		dialog.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// In TOP_BOTTOM mode, tap areas are measured on the vertical axis; swipes always use
		// horizontal movement.
		if (v == textView) {
			float point = event.getX();
			int area = textFieldWidth;
			if(pagingTouchArea == PAGING_TOUCH_AREA.TOP_BOTTOM) {
				point = event.getY();
				area = textFieldHeight;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pagingAssistance.scheduleShowPagingAssistance();
				pointDown.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				pagingAssistance.hidePagingAssistance();
				PointF pointUp = new PointF(event.getX(), event.getY());

				int xDiff = (int) Math.abs(pointUp.x - pointDown.x);
				int yDiff = (int) Math.abs(pointUp.y - pointDown.y);

				// For a tap, the first quarter of the area turns one way and the last quarter the
				// other; the middle toggles the bars. With a width of 800, x < 200 is a left tap,
				// x > 600 is a right tap, and 200 to 600 opens the menus.
				if (xDiff < TOUCH_GAP && yDiff < TOUCH_GAP) {
					if (point < area * 0.25) {
						pageLeftClick();
						pageSeekBar.setProgress(currentPage - 1);
						bookMarkUpdate();
					} else if (point > area * 0.75) {
						pageRightClick();
						pageSeekBar.setProgress(currentPage - 1);
						bookMarkUpdate();
					} else {					
						hideMenuHandler.removeCallbacks(hideMenuRunnable);
						navigationBar.toggle();
						pageSeekBar.toggle(currentPage - 1);
						if (pageSeekBar.getVisibility() == View.VISIBLE) {
							pageSeekBar.rePositionBookMark();
						}
						menuBar.toggle();
					}
				} else {
					// A swipe to the right counts as a left tap. A movement of 15 to 100 pixels
					// across does nothing.
					if (xDiff > HORIZONTAL_GAP) {
						if (pointUp.x > pointDown.x) {
							pageLeftClick();
							pageSeekBar.setProgress(currentPage - 1);
							bookMarkUpdate();
						} else {
							pageRightClick();
							pageSeekBar.setProgress(currentPage - 1);
							bookMarkUpdate();
						}
					}
				}
				break;
			default:
				break;
			}
		}
		// Returning true consumes every touch, which the view needs in order to receive the
		// matching ACTION_UP.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");

		super.onConfigurationChanged(newConfig);

		synchronized (configurationLock) {
			if (isConfigurationChanging) {
				return;
			} else {
				isConfigurationChanging = true;
			}
		}
		saveLastReadPage();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// After the rotation, the new height equals the old width. So the margins around the text
		// area are taken from the old size and kept in the new one. Example: a 720x1280 screen
		// with a 680x1100 text area rotates to metrics of 1280x720; margins of 40 and 180 give a
		// new area of 1240x540.
		int screenWidth = displaymetrics.heightPixels;
		int screenHeight = displaymetrics.widthPixels;

		int widthDiff = screenWidth - textFieldWidth;
		int heightDiff = screenHeight - textFieldHeight;

		textFieldWidth = screenHeight - widthDiff;
		textFieldHeight = screenWidth - heightDiff;
		// Before the text has loaded there are no bookmarks in hand, and the stored ones stay.
		if (isLoaded) {
			saveBookMark();
		}
		// The page list is rebuilt for the new size through the same path as a font change, with
		// the saved position restored.
		goPageByChangedFontConfig();
		synchronized (configurationLock) {
			isConfigurationChanging = false;
		}
	}
}
