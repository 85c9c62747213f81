/*
 * Browses a Dropbox account through the Dropbox Android SDK: it lists folders, opens files that
 * can be previewed, and downloads the selected entries into a local folder. onCreate sets up the
 * views and builds an AndroidAuthSession from any saved token pair. setLoggedIn then switches the
 * UI and, when linked, calls getDropBoxList, whose background metadata call hands its result to
 * browseTo, which sets currentPath and rebuilds the adapter over the shared entries list. Item
 * clicks go up through upOneLevel, into folders through getDropBoxList, or to previewDropBoxItems,
 * which copies the file into the cache and passes its path to viewFile. Checked entries are queued
 * as batches in downloadTask, and the download task strips currentPath from each remote path to
 * build the local one.
 */
package com.melnelor.viewer.cloud;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;
import com.dropbox.client2.session.TokenPair;
import com.melnelor.utils.DialogUtils;
import com.melnelor.viewer.NavigationBar;
import com.melnelor.viewer.R;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerIntentExecutor;
import com.melnelor.viewer.ViewerOptions;
import com.melnelor.viewer.file.FileBrowser;
import com.melnelor.viewer.file.FileType;
import com.melnelor.viewer.file.comparator.ComparatorFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DropBoxActivity extends ListActivity {

	// /////////////////////////////////////////////////////////////////////////
	// 連携用の変数
	// /////////////////////////////////////////////////////////////////////////
	private final static String DOWNLOAD_PATH	= "/mnt/sdcard/Viewty/";
	/**
	 * Path given to the synthetic entry placed first in every non-root listing; onListItemClick
	 * recognises that row by comparing against this value and moves up a level instead of opening
	 * it.
	 */
	private final static String PARENT_PATH_STRING	= "..";
	/** Drop Box APIキー */
	final static private String APP_KEY = "YOUR_APP_KEY";
	/** Drop Box APIシークレット */
	final static private String APP_SECRET = "YOUR_APP_SECRET";
	/** Drop Box アクセスタイプ */
	final static private AccessType ACCESS_TYPE = AccessType.DROPBOX;
	/** Drop Box APIオブジェクト */
	private DropboxAPI<AndroidAuthSession> api;
	/** フラグ：ログイン中 */
	private boolean loggedIn;

	/** 表示用リスト */
	private ListView list;
	/** 文字表示用のテキスト */
	private TextView infoText;
	/** リストアダプター */
	private DropBoxBrowserAdaptor adapter;

	/** 各種操作用のNavigationBar*/
	private NavigationBar navigationBar;
	/** プログレスダイアログ */
	private ProgressDialog progressDialog;
	/** ダウンロード用バー*/
	private LinearLayout downloadLayout;
	/** 全選択ボタン*/
	private CheckBox selectAllCheckBox;
	/** ダウンロードプログレスバー*/
	private ProgressBar downloadProgressBar;
	/** ダウンロードステータス表示 */
	private TextView downloadStatus;
	/** ダウンロードボタン*/
	private Button downloadButton;
	/** ダウンロードキャンセルボタン*/
	private Button downloadCancelButton;
	/** 編集モードフラグ */
	private boolean editMode = false;
	/** ファイルパスブラウザ */
	private FileBrowser browser = null;
	/** 現在のパス */
	private String currentPath = "/";
	/** エントリバッファ */
	private List<Entry> entries = new ArrayList<Entry>();
	/** ダウンロードタスク（選択されたエントリのリストの待ち行列） */
	private List<List<Entry>> downloadTask = new ArrayList<List<Entry>>();
	/** ダウンロード非同期実行タスク */
	private AsyncTask<Entry, String, Void> asyncDownloadTask;

	/**
	 * Set by the first back press; exitCancellerRunnable clears it 2000 ms later, so only a second
	 * press inside that window finishes the activity.
	 */
	private boolean exitFlag = false;
	private Handler exitCancellerHandler = new Handler();
	private Runnable exitCancellerRunnable = new Runnable() {
		@Override
		public void run() {
			exitFlag = false;
		}
	};

	/**
		 * 作成されたときに呼ばれます.
		 *
		 * @param savedInstanceState
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The order matters: setLoggedIn, reached at the end, touches navigationBar, list,
			// infoText, adapter and progressDialog, and may start a listing, so all of them must
			// exist before the session is built.
			super.onCreate(savedInstanceState);

			// レイアウトロード
			setContentView(R.layout.activity_drop_box);

			// プログレスダイアログ初期化
			initProgressDialog();
			// NavigationBar 初期化
			initNavigationBar();
			// ブラウザ初期化
			browser = new FileBrowser(ComparatorFactory.fileComparator());

			// ダウンロードバー初期化
			downloadLayout = (LinearLayout)this.findViewById(R.id.download_bar);
			// The download bar stays hidden until the left navigation button turns edit mode on.
			downloadLayout.setVisibility(View.GONE);

			// 全選択チェックボタン設定
			selectAllCheckBox = (CheckBox)this.findViewById(R.id.all_check_box);
			selectAllCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The adapter field is read at click time, so this listener follows whichever
					// adapter browseTo most recently installed; invalidateViews redraws the rows
					// so their checkboxes show the new state.
					adapter.setAllChecked(isChecked);
					list.invalidateViews();
				}
			});

			// ダウンロードプログレスバー初期化
			downloadProgressBar = (ProgressBar)this.findViewById(R.id.download_progress_bar);
			downloadProgressBar.setVisibility(View.GONE);

			// ダウンロードステータス初期化
			downloadStatus = (TextView)this.findViewById(R.id.download_status_text);

			// ダウンロードキャンセルボタン
			downloadCancelButton = (Button)this.findViewById(R.id.download_cancel_button);
			downloadCancelButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// ダウンロードのキャンセルを要求
					if(null != asyncDownloadTask) {
						downloadCancelButton.setText(R.string.canceling);
						// cancel(true) marks the task cancelled and interrupts its thread; the
						// background loops check isCancelled between entries, and afterwards
						// onCancelled runs instead of onPostExecute.
						asyncDownloadTask.cancel(true);
					}
				}
			});
			downloadCancelButton.setVisibility(View.GONE);

			// ダウンロードボタン
			downloadButton = (Button)this.findViewById(R.id.download_button);
			downloadButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					List<Entry> checkedEntries = adapter.getCheckedEntries();
					// With nothing checked, only an alert is shown and nothing is queued or
					// started.
					if (checkedEntries.size() == 0) {
						DialogUtils.showAlertMessage(
								DropBoxActivity.this,
								getString(R.string.alert),
								getString(R.string.no_selected_files));
						return;
					}

						// The checked entries become one batch in the queue, and the checkboxes
						// are reset so the next selection forms a separate batch.
						downloadTask.add(checkedEntries);
						selectAllCheckBox.setChecked(false);
						adapter.setAllChecked(false);
						list.invalidateViews();
						// 実行中のタスクがなければ開始（実行中ならキューに積まれたものが処理される）
						if(null == asyncDownloadTask || asyncDownloadTask.getStatus() == Status.FINISHED)
						{
							// The argument is only passed through as varargs; doInBackground
							// ignores it and reads downloadTask, so the batch just queued is
							// downloaded through the queue.
							downloadDropBoxItems(DOWNLOAD_PATH, checkedEntries);
						}
				}
			});

			// リスト初期化
			list = getListView();
			// An empty list until the first listing succeeds, so edit mode works without one.
			adapter = new DropBoxBrowserAdaptor(this, entries, editMode);
			// The same entries list is later cleared and refilled by browseTo, which also replaces
			// this adapter.
			setListAdapter(adapter);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			registerForContextMenu(list);
			infoText = (TextView)this.findViewById(R.id.info_text);

			// セッション開始
			AndroidAuthSession session = buildSession();
			// isLinked is true only when buildSession could restore a stored token pair, in which
			// case the first listing starts right away.
			api = new DropboxAPI<AndroidAuthSession>(session);
			setLoggedIn(api.getSession().isLinked());
		}

		/**
		 * プログレスダイアログ表示初期化
		 */
		private void initProgressDialog() {
			// インジケータ初期化
			progressDialog = new ProgressDialog(this);
			// One dialog is shared by the listing and preview tasks; it cannot be cancelled by the
			// user while a call runs, and hide is used rather than dismiss so it can be shown
			// again until onDestroy dismisses it.
			progressDialog.setMessage(getString(R.string.progress_loading));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.hide();
		}

		/**
		 * ナビゲーションバー初期化
		 */
		private void initNavigationBar() {
			// NavigationBar初期化
			navigationBar = (NavigationBar)this.findViewById(R.id.navigationBar);
			navigationBar.setTitle(R.string.title_activity_dropbox);

			// NavigationBar LeftButton初期化
			navigationBar.addLeftButton(R.string.button_dropbox_edit, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Edit mode toggles the download bar and button label together; the adapter
					// gets the same flag so rows show or hide their checkboxes, and select-all is
					// reset either way.
					if (editMode == false) {
						editMode = true;
						navigationBar.setLeftButtonText(R.string.button_dropbox_cancel);
						downloadLayout.setVisibility(View.VISIBLE);
					}
					else {
						editMode = false;
						navigationBar.setLeftButtonText(R.string.button_dropbox_edit);
						downloadLayout.setVisibility(View.GONE);
					}
					selectAllCheckBox.setChecked(false);
					adapter.setEditMode(editMode);
					list.invalidateViews();
				}
			});
			navigationBar.setLeftButtonType(NavigationBar.BUTTON_TYPE.GENERAL);
			navigationBar.addRightButton(R.string.login, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button logs out when linked; otherwise startAuthentication leaves for
					// the Dropbox sign-in flow, which onResume completes when the activity
					// returns.
					if (loggedIn) {
						logOut();
					}
					else {
						api.getSession().startAuthentication(DropBoxActivity.this);
					}
				}
			});
		}

		/**
		 * リジューム.
		 */
		@Override
		protected void onResume() {
			super.onResume();

			AndroidAuthSession session = api.getSession();

			// Only an unlinked session is checked; authenticationSuccessful reports whether the
			// flow started by the login button succeeded.
			if (!loggedIn) {
				// The next part must be inserted in the onResume() method of
				// the activity from which session.startAuthentication() was called, so
				// that Dropbox authentication completes properly.
				if (session.authenticationSuccessful()) {
					try {
						// Mandatory call to complete the auth
						session.finishAuthentication();

						// Store it locally in our app for later use
						TokenPair tokens = session.getAccessTokenPair();
						// Saving the pair lets getKeys and buildSession restore the linked session
						// on the next start without signing in again.
						storeKeys(tokens.key, tokens.secret);
						setLoggedIn(true);
					} catch (IllegalStateException e) {
						// On failure the UI stays in the logged-out state and the user only sees
						// the toast.
						showToast("Couldn't authenticate with Dropbox:" + e.getLocalizedMessage());
						Log.i("ViewingViewing", "Error authenticating", e);
					}
				}
			}
		}

		/**
		 * 破棄された時に呼ばれます.
		 *
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Returning false means no options menu is shown.
			return false;
		}

		/**
		 * ログインセッション.
		 *
		 * @param loggedIn
		 */
		private void setLoggedIn(boolean loggedIn) {
			this.loggedIn = loggedIn;
			// Logging in reloads currentPath, which logOut does not reset, so a new login reopens
			// the last folder viewed.
			if (loggedIn) {
				navigationBar.showLeftButton();
				navigationBar.setRightButtonText(getString(R.string.logout));
				list.setVisibility(View.VISIBLE);
				infoText.setVisibility(View.GONE);
				getDropBoxList(currentPath);
			} else {
				navigationBar.hideLeftButton();
				navigationBar.setRightButtonText(getString(R.string.login));
				list.setVisibility(View.GONE);
				infoText.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * ログアウト.
		 */
		private void logOut() {
			// Remove credentials from the session
			api.getSession().unlink();

			// Clear our stored keys
			clearKeys();
			// Change UI state to display logged out version
			setLoggedIn(false);
		}

		/**
		 * セッション構築.
		 *
		 * @return 構築したセッション
		 */
		private AndroidAuthSession buildSession() {
			AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
			AndroidAuthSession session;

			// With a stored pair the session is created already linked; without one it is unlinked
			// and needs startAuthentication.
			String[] stored = getKeys();
			if (stored != null) {
				AccessTokenPair accessToken = new AccessTokenPair(stored[0], stored[1]);
				session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE, accessToken);
			} else {
				session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE);
			}
			return session;
		}

		/**
		 * 認証情報取得
		 *
		 * @return 保存済みのキーとシークレット。なければnull
		 */
		private String[] getKeys() {
			ViewerConfiguration config = ViewerConfiguration.getInstance();
			String[] ret = new String[2];
			String key = config.get(ViewerOptions.DROP_BOX_TOKEN_KEY);
			String secret = config.get(ViewerOptions.DROP_BOX_SECRET_KEY);
			// Both values must be non-null and non-empty; clearKeys writes empty strings, which
			// this check treats the same as missing values, so null is returned.
			if (key != null && key.length() > 0 && secret != null && secret.length() > 0) {
				ret[0] = key;
				ret[1] = secret;
			} else {
				ret = null;
			}
			return ret;
		}

		/**
		 * 認証情報保存
		 *
		 * @param key
		 * @param secret
		 */
		private void storeKeys(String key, String secret) {
			ViewerConfiguration config = ViewerConfiguration.getInstance();
			config.put(ViewerOptions.DROP_BOX_TOKEN_KEY, key);
			config.put(ViewerOptions.DROP_BOX_SECRET_KEY, secret);
		}

		/**
		 * 認証情報削除
		 */
		private void clearKeys() {
			ViewerConfiguration config = ViewerConfiguration.getInstance();
			config.put(ViewerOptions.DROP_BOX_TOKEN_KEY, "");
			config.put(ViewerOptions.DROP_BOX_SECRET_KEY, "");
		}

		/**
		 * トーストメッセージ
		 *
		 * @param msg
		 */
		private void showToast(String msg) {
			Toast error = Toast.makeText(this, msg, Toast.LENGTH_LONG);
			error.show();
		}

		/**
		 * DropBoxリスト取得
		 *
		 * @param path
		 */
		private void getDropBoxList(String path) {
			try {
				// Get the metadata for a directory
				AsyncTask<String, Void, Void> at = new AsyncTask<String, Void, Void>()
				{
					private List<Entry> list = null;
					private Entry currentEntry = null;
					private String path = null;

					@Override
					protected void onPreExecute() {
						progressDialog.setMessage(getString(R.string.progress_loading));
						progressDialog.show();
					}

					@Override
					protected Void doInBackground(String... path) {
						// APIクライアント
						try {
							this.path = path[0];
							// Passing true as the list flag asks for the folder's contents along
							// with its own metadata.
							currentEntry = api.metadata(this.path, 0, null, true, null);
							// For a file, list stays null, so browseTo returns at once and the
							// current listing and currentPath stay as they were.
							if(currentEntry.isDir) {
								list = currentEntry.contents;
							}
						} catch (DropboxException e) {
							// Cancelling on a Dropbox error makes onCancelled run instead of
							// onPostExecute, which hides the dialog and shows a toast.
							cancel(true);
							e.printStackTrace();
						}

						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// Runs on the UI thread; the path is kept in a field because the varargs
						// given to doInBackground are not available here.
						browseTo(this.path, this.currentEntry, this.list);
						progressDialog.hide();
					}
					@Override
					protected void onCancelled() {
						progressDialog.hide();
						Toast.makeText(DropBoxActivity.this, R.string.cancel, Toast.LENGTH_SHORT).show();
					}
				};
				at.execute(path);
			} catch (Exception e) {
				// This catch covers only creating and starting the task; errors in the background
				// call are handled inside it.
				Log.e("DbExampleLog", "Something went wrong while getting metadata.");
			}
		}

		/**
		 * DropBoxプレビュー
		 *
		 * @param entry
		 */
		private void previewDropBoxItems(Entry entry) {
			try {
				// キャッシュに一時ファイルとして取得して表示する
				AsyncTask<Entry, Void, Void> at = new AsyncTask<Entry, Void, Void>()
				{
					private File file = null;

					@Override
					protected void onPreExecute() {
						progressDialog.setMessage(getString(R.string.progress_open_file));
						progressDialog.show();
					}

					@Override
					protected Void doInBackground(Entry... entry) {
						DropboxAPI.DropboxFileInfo info = null;
						FileOutputStream outputStream = null;
						try {
							// The copy goes to the app cache directory rather than the download
							// folder.
							File cacheDir = DropBoxActivity.this.getCacheDir();

							String fileName = entry[0].fileName();
							try {
								// The extension becomes the temp-file suffix, so viewFile can
								// still pick a viewer from the cache path. For example,
								// "ab.txt" gives prefix "ab-preview-" (a prefix must have three
								// characters or more) and suffix ".txt", with a generated part
								// in between.
								int separatorIndex = fileName.lastIndexOf(".");
								file = File.createTempFile(fileName.substring(0,separatorIndex) + "-preview-", fileName.substring(separatorIndex), cacheDir);
							} catch (IOException e) {
								e.printStackTrace();
							}
							outputStream = new FileOutputStream(file);
							// getFile streams the remote contents into outputStream, which the
							// finally block closes.
							info = api.getFile(entry[0].path, null, outputStream, null);
							Log.i("DbExampleLog", "The file's rev is: " + info.getMetadata().rev);
							// deleteOnExit removes the temporary copy when the process's virtual
							// machine exits.
							file.deleteOnExit();
						} catch (DropboxException e) {
							Log.e("DbExampleLog", "Something went wrong while downloading.");
							// Nothing to show: onCancelled runs instead of opening the empty copy.
							file.delete();
							cancel(true);
						} catch (FileNotFoundException e) {
							Log.e("DbExampleLog", "File not found.");
						} finally {
							if (outputStream != null) {
								try {
									outputStream.close();
								} catch (IOException e) {
								}
							}
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// The temporary path keeps the original extension, so viewFile can choose
						// the same viewer type the list click chose.
						viewFile(file.getAbsolutePath());
						progressDialog.hide();
					}
					@Override
					protected void onCancelled() {
						progressDialog.hide();
						Toast.makeText(DropBoxActivity.this, R.string.cancel, Toast.LENGTH_SHORT).show();
					}
				};
				at.execute(entry);
			} catch (Exception e) {
				Log.e("DbExampleLog", "Something went wrong while getting metadata.");
			}
		}

		/**
		 * ダウンロード
		 *
		 * @param downloadPath
		 * @param entry
		 */
		private void downloadDropBoxItems(String downloadPath , List<Entry> entry) {
			try {
				asyncDownloadTask = new AsyncTask<Entry, String, Void>()
				{
					private File file = null;
					// Flat list of every entry in the current batch, folders expanded; it is
					// rebuilt for each batch and cleared after it.
					List<Entry> allFiles = new ArrayList<Entry>();

					@Override
					protected void onPreExecute() {
						downloadProgressBar.setVisibility(View.VISIBLE);
						downloadStatus.setText("");
						downloadCancelButton.setVisibility(View.VISIBLE);
						downloadCancelButton.setText(R.string.cancel);
					}
					@Override
					protected void onProgressUpdate(String... values) {
						super.onProgressUpdate(values);
						downloadStatus.setText(values[0]);
					}
					@Override
					protected Void doInBackground(Entry... entries) {
						// ダウンロードタスク数ループ
						for(int taskIndex=0; taskIndex<downloadTask.size(); taskIndex++)
						{
							publishProgress(new String[]{"create download list"});
							// ダウンロードすべてのファイルを一時リストに格納
							for(int allFilesIndex=0; allFilesIndex<downloadTask.get(taskIndex).size(); allFilesIndex++)
							{
								// A cancel during list building empties the list, so the download
								// loop below has nothing to process.
								if(this.isCancelled()) {
									allFiles.clear();
									break;
								}
								allFiles.add(downloadTask.get(taskIndex).get(allFilesIndex));
								if(downloadTask.get(taskIndex).get(allFilesIndex).isDir) {
									// The folder itself is already added, and the recursion
									// appends its contents after it, so a folder is always created
									// before the files inside it are written.
									addRecursiveInnerDirFiles(downloadTask.get(taskIndex).get(allFilesIndex));
								}
							}
							// 最初にディレクトリを作成
							createDirectory(null);

							// ディレクトリを作成し、ファイルをダウンロード
							for(int allFilesIndex=0; allFilesIndex<allFiles.size(); allFilesIndex++)
							{
								if(this.isCancelled()) {
									allFiles.clear();
									break;
								}
								// For example, the fifth of twelve entries in the second of three
								// batches shows "(2/3)\n5/12 download".
								publishProgress(new String[]{
										"(" + (taskIndex+1) + "/" + downloadTask.size() + ")\n" +
										(allFilesIndex+1) + "/" + allFiles.size() + " download"
										});
								if(allFiles.get(allFilesIndex).isDir) {
									createDirectory(allFiles.get(allFilesIndex));
								}
								else {
									downloadFile(allFiles.get(allFilesIndex));
								}
							}
							allFiles.clear();
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						downloadProgressBar.setVisibility(View.GONE);
						downloadCancelButton.setVisibility(View.GONE);
						downloadStatus.setText("");
						// The queue is emptied only after every batch is done, so the next
						// download button click starts from an empty queue.
						downloadTask.clear();
						allFiles.clear();
						Toast.makeText(getApplicationContext(), getString(R.string.download_done), Toast.LENGTH_LONG).show();
					}

					@Override
					protected void onCancelled() {
						super.onCancelled();
						downloadTask.clear();
						allFiles.clear();
						downloadProgressBar.setVisibility(View.GONE);
						downloadCancelButton.setVisibility(View.GONE);
						downloadStatus.setText("");
						Toast.makeText(DropBoxActivity.this, R.string.cancelled_download, Toast.LENGTH_SHORT).show();
					}

					/**
					 * 再帰的に中にあるファイルを追加する
					 *
					 * @param entry
					 */
					protected void addRecursiveInnerDirFiles(Entry entry) {
						List<Entry> entries = null;
						if(entry.isDir) {
							try {
								// If this call fails, entries stays null and the folder adds no
								// children; the folder itself was already added, so it is still
								// created, but empty.
								entries = api.metadata(entry.path, 0, null, true, null).contents;
							} catch (DropboxException e) {
								e.printStackTrace();
							}
							if(entries == null|| entries.isEmpty()) {
								return;
							}
							allFiles.addAll(entries);
							for(int i=0; i<entries.size(); i++)
							{
								if(entries.get(i).isDir) {
									addRecursiveInnerDirFiles(entries.get(i));
								}
							}
							return;
						}
					}

					/**
					 * ディレクトリ作成.
					 *
					 * @param entry
					 */
					protected void createDirectory(Entry entry) {
						String replacePath = "";
						if (entry != null) {
							// Local paths drop the first match of currentPath from the remote
							// path, quoted so path characters are matched literally; at root "/"
							// the entry "/Trip/a.jpg" becomes "Trip/a.jpg" under downloadPath.
							replacePath = entry.path.replaceFirst(Pattern.quote(currentPath), "");
						}
						File path = new File(downloadPath + replacePath);
						if (!path.exists()) {
							// mkdirs also creates any missing parent folders.
							path.mkdirs();
						}
					}

					/**
					 * ファイルダウンロード.
					 * 既に存在するファイルはスキップする。
					 *
					 * @param entry
					 */
					protected void downloadFile(Entry entry) {
						DropboxAPI.DropboxFileInfo info = null;
						FileOutputStream outputStream = null;
						try {
							String replacePath = entry.path.replaceFirst(Pattern.quote(currentPath), "");
							file = new File(downloadPath + replacePath);
							// createNewFile makes an empty local file before streaming; the file
							// field is reused by each call.
							if (!file.exists()) {
								file.createNewFile();
							}
							else {
								return;
							}
							outputStream = new FileOutputStream(file);
							info = api.getFile(entry.path, null, outputStream, null);
							Log.i("DbExampleLog", "The file's rev is: " + info.getMetadata().rev);
						} catch (DropboxException e) {
							Log.e("DbExampleLog", "Something went wrong while downloading.");
							e.printStackTrace();
							// An empty copy would be skipped as existing by the next download.
							file.delete();
						} catch (FileNotFoundException e) {
							Log.e("DbExampleLog", "File not found.");
							e.printStackTrace();
						} catch (IOException e) {
							Log.e("DbExampleLog", "IOException");
							e.printStackTrace();
						} finally {
							if (outputStream != null) {
								try {
									outputStream.close();
								} catch (IOException e) {
								}
							}
						}
					}
				};
				// The list is copied into an array because execute takes Entry varargs.
				Entry[] files = new Entry[entry.size()];
				for(int i=0; i<entry.size(); i++)
				{
					files[i] = entry.get(i);
				}
				asyncDownloadTask.execute(files);
			} catch (Exception e) {
				Log.e("DbExampleLog", "Something went wrong while getting metadata.");
			}
		}

		/**
		 * エントリブラウズ.
		 * 取得したエントリ一覧をリストに表示する。
		 *
		 * @param path
		 * @param parentEntry
		 * @param fileList
		 */
		private void browseTo(String path, Entry parentEntry, List<Entry> fileList) {
			// A null list means the path was a file or could not be listed, so the view is left
			// unchanged.
			if(fileList == null) {
				return ;
			}
			this.currentPath = path;
			this.entries.clear();
			// Every folder except the root gets the ".." row at index 0, which onListItemClick
			// relies on.
			if (!browser.isRootDirectory(path)) {
				DropboxAPI.Entry parentDirEntry = new DropboxAPI.Entry();
				parentDirEntry.isDir = true;
				parentDirEntry.path = PARENT_PATH_STRING;
				entries.add(parentDirEntry);
			}
			for (Entry entry : fileList) {
				FileType fileType = browser.getFileType(entry);
				// Entries whose type FileBrowser reports as UNKNOWN are not listed and cannot be
				// opened or downloaded from this view.
				if (FileType.UNKNOWN != fileType) {
					this.entries.add(entry);
				}
			}

			// ファイルリストの表示更新
			adapter = new DropBoxBrowserAdaptor(this, entries ,editMode);
			setListAdapter(adapter);
			selectAllCheckBox.setChecked(false);
		}

		@Override
		protected void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);
			// position indexes entries directly, because the adapter is built over that same list
			// with the ".." row first.
			if (entries.get(position).path.equals(PARENT_PATH_STRING)) {
				// 上に戻る場合
				upOneLevel();
			} else {
				FileType type = browser.getFileType(entries.get(position));
				if (FileType.DIRECTORY == type) {
					// ディレクトリの場合
					getDropBoxList(entries.get(position).path);
				// プレビュー可能なファイルの場合
				} else if (FileType.TEXT == type || FileType.IMAGE == type || FileType.ZIP == type){
					previewDropBoxItems(entries.get(position));
				}
			}
		}

		private void viewFile (String filePath) {
			// The type is taken from the local path string, and types other than these three are
			// not opened.
			FileType type = browser.getFileType(filePath);
			if (FileType.TEXT == type) {
				ViewerIntentExecutor.showText(this, filePath);
			}
			else if (FileType.IMAGE == type) {
				ViewerIntentExecutor.showImage(this, filePath);
			}
			else if (FileType.ZIP == type) {
				ViewerIntentExecutor.browseZip(this, filePath);
			}
		}

		/**
		 * 上に移動
		 */
		private void upOneLevel() {
			// The parent of currentPath is reloaded through the normal listing path, which also
			// updates currentPath on success.
			String parent = browser.getParentPath(currentPath);
			getDropBoxList(parent);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = true;
			// The first back press shows a toast, sets exitFlag and returns true, consuming the
			// key; a second press within 2000 ms calls finish and then passes the key to super.
			// All other keys go straight to super.
			if((KeyEvent.KEYCODE_BACK == keyCode)) {
				// 一定時間内にもう一度押されたら終了
				if (exitFlag == false) {
					Toast.makeText(this, R.string.exit_when_push_back_button_more, Toast.LENGTH_SHORT).show();
					exitFlag = true;
					exitCancellerHandler.postDelayed(exitCancellerRunnable, 2000);
					return result;
				}
				finish();
			}
			result = super.onKeyDown(keyCode, event);
			return result;
		}
	}
