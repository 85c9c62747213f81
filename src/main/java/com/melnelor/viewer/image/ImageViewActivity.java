/*
 * Shows one image at a time from an image list passed in the launching intent, which is either
 * loose files or zip entries. It supports tap, swipe and volume-key paging, pinch zoom, drag
 * panning and per-folder bookmarks. onCreate reads the extras and settings, builds the bars and
 * dialogs, then posts loadViewlist so that it runs after layout. Once ViewlistLoadTask completes,
 * showCurrentImage swaps in the current bitmap and fits the shared `matrix` to the view. onTouch
 * then changes that matrix through postScaleWithinZoomLevel and postTranslateWithinImage.
 * showCurrentImage relies on viewWidth and viewHeight, so updateScreenSizeAndCalculateMoveBoundary
 * must run before it.
 */
package com.melnelor.viewer.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher.ViewFactory;

import com.melnelor.commons.ExtendedAsyncTask;
import com.melnelor.commons.ExtendedProgressDialog;
import com.melnelor.commons.ImagePopupDialog;
import com.melnelor.commons.MyAdView;
import com.melnelor.commons.PAGING_TOUCH_AREA;
import com.melnelor.commons.ScreenUtil;
import com.melnelor.commons.VIEW_POINT_IN_ZOOM;
import com.melnelor.utils.BitmapUtils;
import com.melnelor.utils.DisplayUtils;
import com.melnelor.utils.MatrixUtils;
import com.melnelor.utils.PointUtils;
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
import com.melnelor.viewer.preferences.ImageRenderConfigureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ViewFactory so the ImageSwitcher builds its child views through makeView, and
 * OnTouchListener so all gestures on the switcher arrive in onTouch.
 */
public class ImageViewActivity extends Activity implements ViewFactory, OnTouchListener {

	private final static String TAG = "ImageViewActivity";

	/**
	 * Minimum horizontal travel between down and up for a non-drag release to count as a swipe
	 * that pages.
	 */
	private static final float HORIZONTAL_GAP = 100;
	/**
	 * Movement below this on both axes counts as a tap on release, and drag moves below it are
	 * ignored so a small jitter does not pan the image.
	 */
	private static final float TOUCH_GAP = 15;
	/**
	 * Minimum distance between two fingers to start or continue a pinch. It also keeps the divisor
	 * oldDist away from zero.
	 */
	private static final float TWO_FINGER_GAP = 10;

	/**
	 * These are floors for the per-image limits. showCurrentImage takes max(constant, fit scale):
	 * a fit scale of 0.5 gives limits 3 and 1, while a fit scale of 4 gives 4 and 4.
	 */
	private static final float MAX_ZOOM_IN = 3f;
	private static final float MAX_ZOOM_OUT = 1f;
	private static final int DOUBLE_CLICK_MILLISECONDS = 200;

	/**
	 * NONE is idle. DRAG is set on touch-down only when the image is not at its fitted matrix.
	 * ZOOM lasts while two fingers pinch. ZOOM_RELEASE follows the first finger lifting, so the
	 * last ACTION_UP is swallowed instead of being read as a tap or swipe.
	 */
	private static final int MOTION_MODE_NONE = 0;
	private static final int MOTION_MODE_DRAG = 1;
	private static final int MOTION_MODE_ZOOM = 2;
	private static final int MOTION_MODE_ZOOM_RELEASE = 3;

	/**
	 * viewWidth equals the screen width and viewHeight is the screen height minus the status bar.
	 * imageWidth and imageHeight are the current image's size after pixelToDip.
	 */
	private int screenWidth;
	private int screenHeight;
	private int statusBarHeight;
	private int imageWidth;
	private int imageHeight;
	private int viewWidth;
	private int viewHeight;

	/**
	 * Tap-paging margins are 30% of each screen edge. For a 1080-wide screen, a tap left of 324
	 * pages left and a tap right of 756 pages right.
	 */
	private int moveLeftBoundary;
	private int moveRightBoundary;
	private int moveTopBoundary;
	private int moveBottomBoundary;
	private String imagePath;
	private float density;

	HashMap<Long, Object> VARIABLES;
	private ImageSwitcher imageSwitcher;

	private ImageViewlist viewlist;

	private PAGING_TOUCH_AREA pagingTouchArea;
	private PagingAssistance pagingAssistance;

	private MenuBar menuBar;
	private NavigationBar navigationBar;
	private PageSeekBar pageSeekBar;

	private MyAdView myAdView;

	private ProgressDialog progressDialog;
	private boolean isLeftRightButtonSwitch;
	private boolean useVolumnButton;
	private boolean isZipFileImage;

	/**
	 * Limits that postScaleWithinZoomLevel clamps the matrix scale into, recomputed for each
	 * image.
	 */
	private float maxZoomInLevel;
	private float maxZoomOutLevel;

	/**
	 * initMatrix is the fitted matrix, used to reset on double tap and to decide whether a touch
	 * starts a drag. matrix is the live one applied to the view. savedMatrix is a snapshot taken
	 * at gesture start, so each move applies the total offset from the start instead of piling up
	 * per-event deltas.
	 */
	private Matrix initMatrix = new Matrix();
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	/**
	 * pointDown is where the first finger went down. pointMid is the pinch centre captured on the
	 * second finger's down.
	 */
	private PointF pointDown = new PointF();
	private PointF pointMid = new PointF();

	private int motionMode = MOTION_MODE_NONE;
	/**
	 * oldDist is the finger distance at pinch start. lastZoomScale is the last pinch ratio
	 * relative to that start, not an absolute scale. It is -1 when unset and is reapplied to new
	 * images when KEEP_LAST_ZOOM_LEVEL is on.
	 */
	private float oldDist = 0f;
	private float lastZoomScale = -1f;

	/**
	 * These flags stop the end-of-list toast from repeating on every press. Moving the other way
	 * successfully clears the opposite flag.
	 */
	private boolean toastLastFileViewed = false;
	private boolean toastFirstFileViewed = false;
	private ViewlistLoadTask loadTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A non-empty zip file name marks the list as coming from a zip, which makes onStop record
		// the last viewed entry.
		imagePath = bundle.getString(Message.IMAGEPATH);
		String zipFilePath = intent.getExtras().getString(Message.SELECTED_ZIP_FILE_NAME);
		isZipFileImage = zipFilePath != null && zipFilePath.length() != 0;

		viewlist = (ImageViewlist) bundle.getParcelable(Message.VIEWLIST);
		ViewerConfiguration config = ViewerConfiguration.getInstance();
		isLeftRightButtonSwitch = config.get(ViewerOptions.LEFT_RIGHT_BUTTON_SWITCH);
		useVolumnButton = config.get(ViewerOptions.USE_VOLUMN_BUTTON);
		pagingTouchArea = PAGING_TOUCH_AREA.fromCode(config.get(ViewerOptions.TOUCH_AREA_CONFIG));

		// The no-title feature must be requested before setContentView adds content, as Android
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		boolean useFullScreen = config.get(ViewerOptions.USE_FULL_SCREEN);
		if (useFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.activity_imageview);

		// The progress dialog, bars and seek bar are built here, before loadViewlist runs, because
		// loadViewlist and its completion use all of them.
		initializeNavigationBar();
		initializeMenuBar();
		initializeProgressDialog();
		initializePageSeekBar();
		pagingAssistance = (PagingAssistance) this.findViewById(R.id.text_view_paging_assistance);
		pagingAssistance.hide();

		density = DisplayUtils.getScreenDensity(this);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);
		imageSwitcher.setFactory(this);
		imageSwitcher.setOnTouchListener(this);
		// The switcher's own drawing cache is off, like each child's in makeView.
		imageSwitcher.setDrawingCacheEnabled(false);

		// Load once the switcher is laid out so the screen size is known.
		imageSwitcher.post(new Runnable() {
			public void run() {
				loadViewlist();
			}
		});
		// Kept so onDestroy can destroy the ad view.
		myAdView = (MyAdView) this.findViewById(R.id.myAdView1);
	}

	/**
	 * Runs after layout and again after a folder change. Each run starts a new ViewlistLoadTask
	 * and replaces the loadTask field.
	 */
	private void loadViewlist() {
		// Read first because updateScreenSizeAndCalculateMoveBoundary subtracts it from the screen
		// height.
		statusBarHeight = DisplayUtils.getStatusBarHeight(this);
		updateScreenSizeAndCalculateMoveBoundary();
		progressDialog.show();
		loadTask = new ViewlistLoadTask(new ExtendedAsyncTask.OnComplete<Boolean>() {

			public void postExecute(Boolean result) {
				// The seek bar works in zero-based indexes, so a list of 10 images has a maximum
				// of 9. The shown text adds 1 back.
				pageSeekBar.setMaxValue(viewlist.getSize() - 1);
				progressDialog.hide();
				// Bookmarks load after the image is shown. loadBookMark keys them by the folder of
				// the current entry path. The button is updated afterwards so it reflects the
				// loaded list.
				showCurrentImage();
				loadBookMark();
				bookmarkButtonUpdate();
				pagingAssistance.show();
				pagingAssistance.scheduleHidePagingAssistance();
				// Shows the help popup only the first time, as tracked by the
				// FIRST_SHOW_IMAGE_VIEW option.
				ImagePopupDialog.createIfFirstTime(ImageViewActivity.this, R.drawable.image_view_popup,
						ViewerOptions.FIRST_SHOW_IMAGE_VIEW);
			}
		});
		loadTask.execute(viewlist);
	}

	/**
	 * Reapplies brightness and the paging-key options each time the window regains focus, for
	 * example after a settings dialog closes.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			loadMenuConfiguration();
		}
	}

	/**
	 * While volume-key paging is on, the ring stream is muted for as long as the activity is
	 * resumed. onPause unmutes it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ViewerConfiguration config = ViewerConfiguration.getInstance();
		if (config.get(ViewerOptions.USE_VOLUMN_BUTTON)) {
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setStreamMute(AudioManager.STREAM_RING, true);
		}
		if (config.get(ViewerOptions.KEEP_SCREEN_ON)) {
			ScreenUtil.keepScreenOn(this);
		}
	}

	/**
	 * Unmutes regardless of the option, so the mute set in onResume or in the easy-use dialog
	 * never outlasts the foreground period.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamMute(AudioManager.STREAM_RING, false);
		VARIABLES = ZipImageViewlist.VARIABLES;

		ViewerConfiguration config = ViewerConfiguration.getInstance();
		if (config.get(ViewerOptions.KEEP_SCREEN_ON)) {
			ScreenUtil.releaseKeepScreenOn(this);
		}
	}

	/**
	 * The displayed bitmap is recycled here, and onRestart reloads it through showCurrentImage.
	 * Bookmarks are saved. For a zip, the current entry title is stored under the zip name plus
	 * "_LAST_VIEW_FILE".
	 */
	protected void onStop() {
		super.onStop();

		if (previousBitmapDrawable != null) {
			previousBitmapDrawable.getBitmap().recycle();
			previousBitmapDrawable = null;
		}
		VARIABLES = ZipImageViewlist.VARIABLES;
		saveBookMark();
		if (isZipFileImage) {
			ImageDrawable imageDrawable = viewlist.getCurrentDrawable();
			Intent intent = getIntent();
			String zipFileName = intent.getExtras().getString(Message.SELECTED_ZIP_FILE_NAME);
			ViewerConfiguration config = ViewerConfiguration.getInstance();
			config.put(zipFileName + "_LAST_VIEW_FILE", imageDrawable.getTitle());
		}

	}

	/**
	 * Redisplays the current image, because onStop recycled its bitmap.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		showCurrentImage();
	}

	/**
	 * Releases the dialog, bitmap, list, menu, load task and ad view. Each field is null-checked
	 * and then nulled.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (previousBitmapDrawable != null) {
			previousBitmapDrawable.getBitmap().recycle();
			previousBitmapDrawable = null;
		}

		if (viewlist != null) {
			viewlist.cleanUp();
			viewlist = null;
		}

		if (menuBar != null) {
			menuBar.cleanUp();
			menuBar = null;
		}

		if (loadTask != null) {
			// Cancels with interruption so a still-running load does not go on after the activity
			// is gone.
			loadTask.cancel(true);
			loadTask = null;
		}

		if (myAdView != null) {
			myAdView.destroy();
			myAdView = null;
		}
	}

	/**
	 * Serves as the menu-key handler. It toggles the three bars and returns false, so no system
	 * options menu opens. A pending auto-hide is removed first so it cannot undo the toggle.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		hideMenuHandler.removeCallbacks(hideMenuRunnable);
		navigationBar.toggle();
		menuBar.toggle();
		pageSeekBar.toggle(viewlist.getIndex());
		return false;
	}

	/**
	 * Recomputes the view size after rotation and redisplays the image so it is refitted to the
	 * new bounds. Bookmarks are saved and reloaded to rebuild the seek-bar markers.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateScreenSizeAndCalculateMoveBoundary();
		// Unsaved bookmarks are kept. Before the images have loaded there are none to keep.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			saveBookMark();
		}
		loadBookMark();
		bookmarkButtonUpdate();
		showCurrentImage();
	}

	/**
	 * Redisplays viewlist's current entry. It replaces the bitmap, rebuilds the fitted matrix and
	 * zoom limits, optionally reapplies the last zoom, records the file as recent and syncs the
	 * seek bar.
	 */
	private void showCurrentImage() {
		if (menuBar.isVisible()) {
			bookmarkButtonUpdate();
		}
		// When the current entry cannot be loaded, only a toast is shown and the previous image
		// and matrix stay.
		if (!viewlist.checkCurrentDrawable()) {
			Toast.makeText(ImageViewActivity.this, R.string.image_does_not_exists, Toast.LENGTH_SHORT).show();
		} else {
			progressDialog.show();
			// The switcher is cleared before the old bitmap is recycled, so a recycled bitmap is
			// never drawn.
			imageSwitcher.setImageDrawable(null);
			if (previousBitmapDrawable != null) {
				previousBitmapDrawable.getBitmap().recycle();
				previousBitmapDrawable = null;
			}
			ImageDrawable imageDrawable = viewlist.getCurrentDrawable();
			navigationBar.setTitle(imageDrawable.getTitle());
			previousBitmapDrawable = imageDrawable.getBitmapDrawable();
			imageSwitcher.setImageDrawable(previousBitmapDrawable);

			imageWidth = DisplayUtils.pixelToDip(density, imageDrawable.getWidth());
			imageHeight = DisplayUtils.pixelToDip(density, imageDrawable.getHeight());
			// Fits the whole image centred, keeping its aspect ratio. A 400x300 image in a
			// 1080x1800 view gets scale 2.7, becoming 1080x810 with a y offset of 495.
			matrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight), new RectF(0, 0, viewWidth, viewHeight),
					Matrix.ScaleToFit.CENTER);
			initMatrix.set(matrix);

			// Each limit is never below the fit scale, and maxZoomInLevel is never below
			// maxZoomOutLevel.
			maxZoomInLevel = Math.max(MAX_ZOOM_IN, MatrixUtils.getScaleX(initMatrix));
			maxZoomOutLevel = Math.max(MAX_ZOOM_OUT, MatrixUtils.getScaleX(initMatrix));

			ViewerConfiguration config = ViewerConfiguration.getInstance();
			if (config.get(ViewerOptions.KEEP_LAST_ZOOM_LEVEL) && lastZoomScale > 0) {
				// The last pinch ratio is applied around the view centre, without a zoom toast.
				postScaleWithinZoomLevel(matrix, lastZoomScale, viewWidth / 2, viewHeight / 2);
				VIEW_POINT_IN_ZOOM viewPointInZoom = VIEW_POINT_IN_ZOOM.fromCode(config
						.get(ViewerOptions.VIEW_POINT_IN_ZOOM));
				// An offset of at least the view size in each direction makes
				// postTranslateWithinImage clamp the zoomed image to its top-left corner. The
				// negative x gives the top-right corner instead.
				if (viewPointInZoom == VIEW_POINT_IN_ZOOM.LEFT_TOP) {
					postTranslateWithinImage(matrix, viewWidth, viewHeight);
				} else if (viewPointInZoom == VIEW_POINT_IN_ZOOM.RIGHT_TOP) {
					postTranslateWithinImage(matrix, -viewWidth, viewHeight);
				}
			}
			scaleCurrentImage(matrix);
			progressDialog.hide();
			saveRecentlyFile(imageDrawable.getEntryName());
			if (pageSeekBar.isVisible()) {
				// The slider only moves while it is visible.
				pageSeekBar.setProgress(viewlist.getIndex());
			}
		}
	}

	/**
	 * Every change to matrix must be passed here to reach the switcher's current ImageView.
	 */
	private void scaleCurrentImage(Matrix matrix) {
		((ImageView) imageSwitcher.getCurrentView()).setImageMatrix(matrix);
	}

	/**
	 * Recomputes the view size, the decode size cap for the list and the tap-paging margins.
	 * Callers rerun it on rotation.
	 */
	private void updateScreenSizeAndCalculateMoveBoundary() {
		Display display = getWindowManager().getDefaultDisplay();

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		viewWidth = screenWidth;
		viewHeight = screenHeight - statusBarHeight;
		// Decoded bitmaps are capped at twice the view in each dimension, which leaves room to
		// zoom.
		viewlist.setMaxBitmapSize(new BitmapUtils.Size(viewWidth * 2, viewHeight * 2));

		moveLeftBoundary = (int) (screenWidth * 0.3);
		moveRightBoundary = screenWidth - (int) (screenWidth * 0.3);
		moveTopBoundary = (int) (screenHeight * 0.3);
		moveBottomBoundary = screenHeight - (int) (screenHeight * 0.3);
	}

	/**
	 * Brightness falls back to the window's current value when none is stored.
	 */
	private void loadMenuConfiguration() {
		ViewerConfiguration config = ViewerConfiguration.getInstance();

		float brightness = getWindow().getAttributes().screenBrightness;
		brightness = config.get(ViewerOptions.SCREEN_BRIGHTNESS, brightness);
		DisplayUtils.setBrightness(this, brightness, config.get(ViewerOptions.USE_DEVICE_BRIGHTNESS));

		isLeftRightButtonSwitch = config.get(ViewerOptions.LEFT_RIGHT_BUTTON_SWITCH);
		useVolumnButton = config.get(ViewerOptions.USE_VOLUMN_BUTTON);
	}

	private void initializeMenuBar() {
		menuBar = (MenuBar) this.findViewById(R.id.menuBar);
		menuBar.hide();

		menuBar.addButton(R.string.menubar_render_half, R.drawable.tab_half_normal, new OnClickListener() {
			public void onClick(View v) {
				openImageRenderConfigure();
			}
		});

		menuBar.addButton(R.string.menubar_light, R.drawable.tab_light_normal, new OnClickListener() {
			public void onClick(View v) {
				openBackLightBrightness();
			}
		});
		// The toggle button is kept in a field so bookmarkButtonUpdate can sync it with the
		// current page.
		bookmarkButton = menuBar.addToggleButton(getString(R.string.menubar_bookmark),
				getString(R.string.menubar_bookmark), R.drawable.tab_bookmark_normal, false, new OnClickListener() {
					public void onClick(View view) {
						toggleBookMark(viewlist.getIndex());
					}
				});

		menuBar.addButton(R.string.menubar_easy_use, R.drawable.tab_easy_normal, new OnClickListener() {
			public void onClick(View view) {
				openEasyUseConfigure();
			}
		});
	}

	/**
	 * The left button closes the viewer. The right button flips an orientation lock whose state
	 * lives in its listener instance.
	 */
	private void initializeNavigationBar() {
		navigationBar = (NavigationBar) this.findViewById(R.id.navigationBar);

		navigationBar.addLeftButton(R.string.navibar_browse, new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		final Activity activity = this;
		navigationBar.addRightButton(R.string.navibar_fix_orientation, new OnClickListener() {
			private boolean orientationLock = false;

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
		navigationBar.hide();
	}

	private void initializeProgressDialog() {
		// A back press while loading finishes the activity. Touching outside does not cancel the
		// dialog.
		progressDialog = new ExtendedProgressDialog(this, new ExtendedProgressDialog.OnBackPressed() {
			@Override
			public void backPressed() {
				ImageViewActivity.this.finish();
			}
		});
		progressDialog.setMessage(getString(R.string.progress_open_file));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * While the slider is dragged, it shows the 1-based page. On release it jumps the list to that
	 * index and redisplays.
	 */
	private void initializePageSeekBar() {
		pageSeekBar = (PageSeekBar) this.findViewById(R.id.text_view_page_seek_bar);
		pageSeekBar.hide();
		pageSeekBar.setPrefix(getString(R.string.seekbar_image_move) + " ");
		pageSeekBar.setListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				pageSeekBar.hideText();
				viewlist.moveToIndex(seekBar.getProgress());
				showCurrentImage();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				pageSeekBar.showText();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				pageSeekBar.setText(String.valueOf(progress + 1));
			}
		});
	}

	/**
	 * After OK, the list reloads its render settings and the current image is redisplayed with
	 * them.
	 */
	private void openImageRenderConfigure() {
		ImageRenderConfigureDialog dialog = new ImageRenderConfigureDialog(this);
		dialog.setOnOkListener(new ImageRenderConfigureDialog.OnOkListener() {
			public void onOk() {
				viewlist.reloadConfiguration();
				showCurrentImage();
			}
		});
		dialog.show();
	}

	/**
	 * After OK, the keep-screen-on and touch-button backlight options are reapplied. The backlight
	 * setting is written to the window's attributes object.
	 */
	private void openBackLightBrightness() {
		BacklightBrightnessSettingDialog dialog = new BacklightBrightnessSettingDialog(this);
		dialog.setOnOkListener(new BacklightBrightnessSettingDialog.OnOkListener() {

			public void onOk() {
				ViewerConfiguration config = ViewerConfiguration.getInstance();
				if (!config.get(ViewerOptions.KEEP_SCREEN_ON)) {
					ScreenUtil.releaseKeepScreenOn(ImageViewActivity.this);
				}
				if (config.get(ViewerOptions.KEEP_SCREEN_ON)) {
					ScreenUtil.keepScreenOn(ImageViewActivity.this);
				}
				if (config.get(ViewerOptions.TURN_OFF_TOUCH_BUTTON_BRIGHTNESS)) {
					getWindow().getAttributes().buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
					Log.w("backlight", "off");
				} else {
					getWindow().getAttributes().buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
					Log.w("backlight", "on");
				}
			}
		});
		dialog.show();
	}

	/**
	 * After OK, the ring mute follows the volume-key option. When keep-last-zoom is off, the
	 * stored pinch ratio is cleared so the next image opens fitted.
	 */
	private void openEasyUseConfigure() {
		EasyUseConfigureDialog dialog = new EasyUseConfigureDialog(this);

		dialog.setOnOkListener(new EasyUseConfigureDialog.OnOkListener() {
			public void onOk() {
				ViewerConfiguration config = ViewerConfiguration.getInstance();
				if (config.get(ViewerOptions.USE_VOLUMN_BUTTON)) {
					AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					mAudioManager.setStreamMute(AudioManager.STREAM_RING, true);
				} else {
					AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					mAudioManager.setStreamMute(AudioManager.STREAM_RING, false);
				}
				if (!config.get(ViewerOptions.KEEP_LAST_ZOOM_LEVEL)) {
					lastZoomScale = -1;
				}
			}
		});
		dialog.show();
	}

	/**
	 * MATRIX scale type lets the image matrix alone decide where the image is placed. Each child
	 * starts with the current matrix.
	 */
	public View makeView() {
		ImageView view = new ImageView(this);
		view.setDrawingCacheEnabled(false);
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setImageMatrix(matrix);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.BLACK);

		return view;
	}

	/**
	 * clickCount counts taps inside the double-click window. performClickRunnable is the
	 * single-tap action, which toggles the three bars and runs only if no second tap comes within
	 * 200 ms.
	 */
	private int clickCount = 0;
	private Handler clickHandler = new Handler();
	private Runnable performClickRunnable = new Runnable() {

		public void run() {
			clickCount = 0;
			hideMenuHandler.removeCallbacks(hideMenuRunnable);
			pageSeekBar.toggle(viewlist.getIndex());
			navigationBar.toggle();
			menuBar.toggle();
		}

	};

	// A second tap within the delay counts as a double click, otherwise the menus are toggled.
	private void scheduleClick() {
		// For example, a tap at 0 ms posts the toggle for 200 ms. A second tap at 150 ms removes
		// it, reaches a count of 2 and runs performDoubleClick instead.
		clickHandler.removeCallbacks(performClickRunnable);
		clickCount++;
		if (clickCount >= 2) {
			clickCount = 0;
			performDoubleClick();
		} else {
			clickHandler.postDelayed(performClickRunnable, DOUBLE_CLICK_MILLISECONDS);
		}
	}

	/**
	 * Returns to the fitted view and forgets the last pinch ratio, so later images also open
	 * fitted.
	 */
	private void performDoubleClick() {
		lastZoomScale = -1f;
		matrix.set(initMatrix);
		scaleCurrentImage(matrix);
	}

	/**
	 * Handles every gesture on the switcher. It returns true when an event is consumed and false
	 * otherwise.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			pagingAssistance.scheduleShowPagingAssistance();
			// The snapshot is taken on every touch-down. Drag mode starts only when the image is
			// zoomed or moved away from its fit, so a fitted image's horizontal motion is left to
			// swipe paging.
			savedMatrix.set(matrix);
			pointDown.set(event.getX(), event.getY());
			if (!matrix.equals(initMatrix)) {
				motionMode = MOTION_MODE_DRAG;
			}
			return true;

		case MotionEvent.ACTION_UP:
			pagingAssistance.hidePagingAssistance();
			// This is the last finger of a pinch lifting, so it must not be treated as a tap or
			// swipe.
			if (motionMode == MOTION_MODE_ZOOM_RELEASE) {
				motionMode = MOTION_MODE_NONE;
				return true;
			}
			PointF pointUp = new PointF(event.getX(), event.getY());
			int xDiff = (int) Math.abs(pointUp.x - pointDown.x);
			int yDiff = (int) Math.abs(pointUp.y - pointDown.y);
			if (xDiff < TOUCH_GAP && yDiff < TOUCH_GAP) {
				// With LEFT_RIGHT, the left and right margins page. With any other area setting,
				// the top margin acts as left and the bottom margin as right.
				if (pagingTouchArea.compareTo(PAGING_TOUCH_AREA.LEFT_RIGHT) == 0) {
					if (pointUp.x < moveLeftBoundary) {
						moveLeft();
					} else if (pointUp.x > moveRightBoundary) {
						moveRight();
					} else {
						scheduleClick();
					}
				} else {
					if (pointUp.y < moveTopBoundary) {
						moveLeft();
					} else if (pointUp.y > moveBottomBoundary) {
						moveRight();
					} else {
						scheduleClick();
					}
				}
				motionMode = MOTION_MODE_NONE;
				return true;
			} else {
				// The end of a drag pans only. It never pages.
				if (motionMode == MOTION_MODE_DRAG) {
					motionMode = MOTION_MODE_NONE;
					return true;
				}
				// A rightward swipe goes to the next image and a leftward swipe to the previous
				// one. This path calls the list directly, with no folder dialog and a toast each
				// time.
				if (xDiff > HORIZONTAL_GAP) {
					if (pointUp.x > pointDown.x) {
						if (viewlist.moveNext()) {
							showCurrentImage();
						} else {
							Toast.makeText(getBaseContext(), R.string.this_is_last_file, Toast.LENGTH_SHORT).show();
						}
					} else {
						if (viewlist.movePrevious()) {
							showCurrentImage();
						} else {
							Toast.makeText(getBaseContext(), R.string.this_is_first_file, Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// The pinch starts only if the fingers are far enough apart. Otherwise the event is
			// not consumed.
			oldDist = PointUtils.distanceTwoPoint(event);
			if (oldDist > TWO_FINGER_GAP) {
				savedMatrix.set(matrix);
				PointUtils.setMidPoint(event, pointMid);
				motionMode = MOTION_MODE_ZOOM;
				return true;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			pagingAssistance.hidePagingAssistance();
			if (motionMode == MOTION_MODE_ZOOM) {
				motionMode = MOTION_MODE_ZOOM_RELEASE;
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (motionMode == MOTION_MODE_DRAG) {
				// Movement is measured from the touch-down point and applied to the saved
				// snapshot, so the image follows the finger by its total offset, clamped to the
				// view.
				xDiff = (int) Math.abs(event.getX() - pointDown.x);
				yDiff = (int) Math.abs(event.getY() - pointDown.y);
				if (xDiff < TOUCH_GAP && yDiff < TOUCH_GAP) {
					break;
				}

				matrix.set(savedMatrix);
				postTranslateWithinImage(matrix, event.getX() - pointDown.x, event.getY() - pointDown.y);
				scaleCurrentImage(matrix);
				return true;
			}

			if (motionMode == MOTION_MODE_ZOOM) {
				float newDist = PointUtils.distanceTwoPoint(event);
				if (newDist > TWO_FINGER_GAP) {
					matrix.set(savedMatrix);
					// For example, fingers 200 apart at start and 300 now give a scale of 1.5,
					// applied to the snapshot around the pinch midpoint.
					float scale = newDist / oldDist;
					lastZoomScale = scale;
					postScaleWithinZoomLevel(matrix, scale, pointMid);
					scaleCurrentImage(matrix);
					return true;
				}
			}
			break;
		}
		return false;
	}

	/**
	 * When volume-key paging is on, volume up pages back and volume down pages forward. Other
	 * keys, and all keys when the option is off, go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (useVolumnButton) {
			keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				movePrevious();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				moveNext();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With the switch option on, the left and right directions are swapped.
	 */
	private void moveLeft() {
		if (!isLeftRightButtonSwitch) {
			movePrevious();
		} else {
			moveNext();
		}
	}

	private void moveRight() {
		if (!isLeftRightButtonSwitch) {
			moveNext();
		} else {
			movePrevious();
		}
	}

	/**
	 * File lists record the entry as recent. Zip lists store the part after the last "/", so
	 * "dir/a.jpg" becomes "a.jpg", and a name with no "/" stays whole.
	 */
	private void saveRecentlyFile(String entryName) {
		if (viewlist instanceof ImageFileViewlist) {
			FileManager.saveRecentlyFile(entryName);
		}
		if (viewlist instanceof ZipImageViewlist) {
			String fileName = entryName.substring(entryName.lastIndexOf("/") + 1, entryName.length());
			((ZipImageViewlist) viewlist).setSelectedFileName(fileName);
			ViewerConfiguration.getInstance().put(Message.LAST_LOADED_ZIP_FILE, fileName);
		}
	}

	/**
	 * At the end of the list, the next folder is offered if there is one, and cancelling shows the
	 * last-file toast. Without a next folder, the toast shows once until a previous-page move
	 * clears the flag.
	 */
	private void moveNext() {
		if (viewlist.moveNext()) {
			showCurrentImage();
			toastFirstFileViewed = false;
		} else if (viewlist.hasNextFolder()) {
			openMoveFolderDialog(R.string.last_file_open_next_folder, new Runnable() {
				public void run() {
					viewlist.goNextFolder();
				}
			}, new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), R.string.this_is_last_file, Toast.LENGTH_SHORT).show();
					toastLastFileViewed = true;
				}
			});
		} else {
			if (!toastLastFileViewed) {
				Toast.makeText(getBaseContext(), R.string.this_is_last_file, Toast.LENGTH_SHORT).show();
				toastLastFileViewed = true;
			}
		}
	}

	/**
	 * Mirrors moveNext: it offers the previous folder at the start of the list and resets the
	 * last-file toast flag on success.
	 */
	private void movePrevious() {
		if (viewlist.movePrevious()) {
			showCurrentImage();
			toastLastFileViewed = false;
		} else if (viewlist.hasPreviousFolder()) {
			openMoveFolderDialog(R.string.first_file_open_prev_folder, new Runnable() {
				public void run() {
					viewlist.goPreviousFolder();
				}
			}, new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), R.string.this_is_first_file, Toast.LENGTH_SHORT).show();
					toastFirstFileViewed = true;
				}
			});
		} else {
			if (!toastFirstFileViewed) {
				Toast.makeText(getBaseContext(), R.string.this_is_first_file, Toast.LENGTH_SHORT).show();
				toastFirstFileViewed = true;
			}
		}
	}

	/**
	 * The dialog's message comes from the string resource id. OK runs the folder change between
	 * saving bookmarks and reloading, and Cancel runs the caller's cancel action.
	 */
	private void openMoveFolderDialog(int id, final Runnable postExecuteOk, final Runnable postExecuteCancel) {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);

		alertDlg.setTitle(R.string.alert);
		alertDlg.setMessage(id);
		alertDlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Changing folder replaces the list contents, so the list is loaded again behind
				// the progress dialog. The folder's bookmarks are saved before it is left.
				saveBookMark();
				postExecuteOk.run();
				loadViewlist();
			}
		});
		alertDlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				postExecuteCancel.run();
			}
		});
		alertDlg.show();
	}

	private Handler zoomHandler = new Handler();
	/**
	 * Shows the horizontal scale as a percentage, so a scale of 1.5 shows "150%".
	 */
	private Runnable zoomLevelToastRunnable = new Runnable() {

		public void run() {
			Toast.makeText(getBaseContext(),
					(int) (MatrixUtils.getScaleX(matrix) * 100) + "%", Toast.LENGTH_SHORT).show();
		}
	};
	private ToggleButton bookmarkButton;
	/**
	 * The bitmap currently shown. It is recycled on stop, on destroy and before the next image is
	 * shown.
	 */
	private BitmapDrawable previousBitmapDrawable = null;

	/**
	 * Debounces the zoom toast. Each call pushes it back 500 ms, so a pinch shows one toast after
	 * movement stops.
	 */
	public void scheduleZoomToast() {
		zoomHandler.removeCallbacks(zoomLevelToastRunnable);
		zoomHandler.postDelayed(zoomLevelToastRunnable, 500);
	}

	/**
	 * Used by pinch zoom. Besides scaling, it schedules the zoom toast.
	 */
	private void postScaleWithinZoomLevel(Matrix matrix, float scale, final PointF midPoint) {
		postScaleWithinZoomLevel(matrix, scale, midPoint.x, midPoint.y);
		scheduleZoomToast();
	}

	/**
	 * Scales around (x, y) and then corrects back into the limits around the same point. With a
	 * limit of 3 and a scale of 3.6, it posts 3/3.6 ≈ 0.833 to land at 3. Since maxZoomInLevel is
	 * at least maxZoomOutLevel, at most one correction applies.
	 */
	private void postScaleWithinZoomLevel(Matrix matrix, float scale, float x, float y) {
		matrix.postScale(scale, scale, x, y);

		float ratio = MatrixUtils.getScaleX(matrix);
		if (ratio > this.maxZoomInLevel) {
			float newScale = maxZoomInLevel / MatrixUtils.getScaleX(matrix);
			matrix.postScale(newScale, newScale, x, y);
		}
		if (ratio < this.maxZoomOutLevel) {
			float newScale = maxZoomOutLevel / MatrixUtils.getScaleX(matrix);
			matrix.postScale(newScale, newScale, x, y);
		}
	}

	// Translates the matrix while keeping the scaled image clamped to the view bounds.
	private void postTranslateWithinImage(Matrix matrix, float dx, float dy) {
		float[] lastValues = new float[9];
		matrix.getValues(lastValues);
		float lastScaledWidth = imageWidth * lastValues[Matrix.MSCALE_X];
		float lastScaledHeight = imageHeight * lastValues[Matrix.MSCALE_Y];

		// An axis whose scaled size fits in the view gets no shift, so a narrow image never slides
		// sideways.
		float shiftX = lastScaledWidth <= viewWidth ? 0 : dx;
		float shiftY = lastScaledHeight <= viewHeight ? 0 : dy;
		// The copy is used only to measure where the shifted image would land. The original is
		// moved once at the end.
		Matrix newMatrix = new Matrix(matrix);
		newMatrix.postTranslate(shiftX, shiftY);

		float[] newValues = new float[9];
		newMatrix.getValues(newValues);

		float scaledWidth = imageWidth * newValues[Matrix.MSCALE_X];
		float scaledHeight = imageHeight * newValues[Matrix.MSCALE_Y];
		float translatedX = newValues[Matrix.MTRANS_X];
		float translatedY = newValues[Matrix.MTRANS_Y];

		float top = translatedY;
		float left = translatedX;
		float right = translatedX + scaledWidth;
		float bottom = translatedY + scaledHeight;

		// If the image fits, it is kept inside the view. If it is larger, the view must stay
		// covered, so the offset stays between viewHeight - scaledHeight and 0. For example, 3000
		// tall in 1800 allows -1200 to 0.
		if (viewHeight >= scaledHeight) {
			if (top < 0) {
				translatedY = 0;
			}
			if (bottom > viewHeight) {
				translatedY = viewHeight - scaledHeight;
			}
		} else {
			// bottom > scaledHeight holds exactly when the offset is positive, which would leave a
			// gap at the top.
			if (bottom > scaledHeight) {
				translatedY = 0;
			}
			if (top < viewHeight - scaledHeight) {
				translatedY = viewHeight - scaledHeight;
			}
		}

		if (viewWidth >= scaledWidth) {
			if (left < 0) {
				translatedX = 0;
			}
			if (right > viewWidth) {
				translatedX = viewWidth - scaledWidth;
			}
		} else {
			if (right > scaledWidth) {
				translatedX = 0;
			}
			if (left < viewWidth - scaledWidth) {
				translatedX = viewWidth - scaledWidth;
			}
		}

		float[] values = new float[9];
		matrix.getValues(values);
		// Posts the difference between the clamped and current offsets, so shift and clamp are
		// applied in one translation.
		matrix.postTranslate(translatedX - values[Matrix.MTRANS_X], translatedY - values[Matrix.MTRANS_Y]);
	}

	/**
	 * Zero-based page indexes for the current folder. Seek-bar markers use the same page plus 1.
	 */
	private List<Integer> bookmark = new ArrayList<Integer>();

	private void toggleBookMark(int page) {
		boolean bookMarked = isPageBookMarked(page);
		if (bookMarked) {
			removeBookMark(page);
		} else {
			addBookMark(page);
		}
	}

	/**
	 * The marker's click handler jumps to the page, redisplays, and syncs the slider and toggle
	 * button.
	 */
	private void addBookMark(final int page) {
		bookmark.add(page);
		pageSeekBar.addBookMark(page + 1, new OnClickListener() {
			public void onClick(View v) {
				viewlist.moveToIndex(page);
				showCurrentImage();
				pageSeekBar.setProgress(page);
				bookmarkButtonUpdate();
			}
		});
	}

	private void removeBookMark(int page) {
		// The cast selects remove(Object), so the value is removed and not the element at that
		// index.
		bookmark.remove((Integer) page);
		pageSeekBar.removeBookMark(page + 1);
	}

	private boolean isPageBookMarked(int page) {
		return bookmark.contains(page);
	}

	private void bookmarkButtonUpdate() {
		if (bookmarkButton != null) {
			if (isPageBookMarked(viewlist.getIndex())) {
				bookmarkButton.setChecked(true);
			} else {
				bookmarkButton.setChecked(false);
			}
		}
	}

	/**
	 * Rebuilds the list and the markers from the stored string for the current entry's folder.
	 * Empty pieces and duplicates are skipped. Integer.valueOf throws on a piece that is not a
	 * number.
	 */
	private void loadBookMark() {
		bookmark.clear();
		if (pageSeekBar != null) {
			pageSeekBar.clearBookMark();
		}

		ViewerConfiguration config = ViewerConfiguration.getInstance();
		File file = new File(viewlist.getCurrentEntryPath());
		String folderPath = file.getParent();

		String[] bookMarkStrings = config.get(folderPath + Message.BOOKMARK, "").split(",");
		if (bookMarkStrings == null || bookMarkStrings.length == 0) {
			return;
		}
		for (int i = 0; i < bookMarkStrings.length; i++) {
			if (bookMarkStrings[i].length() != 0) {
				int bookmarkPage = Integer.valueOf(bookMarkStrings[i]);
				if (!bookmark.contains(bookmarkPage)) {
					addBookMark(bookmarkPage);
				}
			}
		}
	}

	/**
	 * Sorts the list in place and writes it with a trailing comma, so [9, 2, 5] becomes "2,5,9,".
	 * It writes even when the list is empty, which clears the stored value for the folder.
	 */
	private void saveBookMark() {
		StringBuffer sb = new StringBuffer();
		Collections.sort(bookmark);
		for (int i = 0; i < bookmark.size(); i++) {
			int page = bookmark.get(i);
			sb.append(page);
			sb.append(",");
		}

		File file = new File(viewlist.getCurrentEntryPath());
		String folderPath = file.getParent();

		ViewerConfiguration config = ViewerConfiguration.getInstance();
		config.put(folderPath + Message.BOOKMARK, sb.toString());
	}

	private Handler hideMenuHandler = new Handler();
	/**
	 * Hides all three bars, with null checks. Every toggle removes this callback first so a
	 * pending hide cannot undo it.
	 */
	private Runnable hideMenuRunnable = new Runnable() {

		public void run() {
			if (navigationBar != null) {
				navigationBar.hide();
			}
			if (menuBar != null) {
				menuBar.hide();
			}
			if (pageSeekBar != null) {
				pageSeekBar.hide();
			}
		}
	};
}
