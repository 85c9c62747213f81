/*
 * Lists the text entries of one folder inside an archive and walks through them, extracting each
 * entry on demand through a CompressedFileBrowser. The browser and the entry array are not written
 * to the Parcel. They are kept in a static map under two keys, and only those keys travel.
 * createFromParcel takes them back from the map, or reopens the archive and finds the folder again
 * from the extracted path. The go methods delete earlier temporary files before extracting the
 * next entry.
 */
package com.melnelor.viewer.text;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelor.compress.CompressedFile;
import com.melnelor.compress.CompressedFileBrowser;
import com.melnelor.viewer.file.FileType;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ZipTextViewList implements TextViewList {

	/**
	 * Values are a CompressedFileBrowser or a CompressedFile[], cast back by createFromParcel
	 * according to which key was used.
	 */
	private static HashMap<Long, Object> VARIABLES = new HashMap<Long, Object>();
	/** Each list takes the next two keys, so lists made in the same millisecond never share one. */
	private static final AtomicLong KEYS = new AtomicLong(System.currentTimeMillis());
	private String compressedFilePath;
	private String currentFileString;
	private CompressedFileBrowser browser;
	private int currentIndex;
	private CompressedFile[] files;
	//key
	private long browserKey;
	/**
	 * Always browserKey - 1: if KEYS holds T, a new list takes browserKey T + 2 and filesKey T +
	 * 1, and the next list takes T + 4 and T + 3.
	 */
	private long filesKey;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(compressedFilePath);
		dest.writeString(currentFileString);
		dest.writeInt(currentIndex);
		dest.writeLong(browserKey);
		dest.writeLong(filesKey);
	}
	
	/**
	 * The returned object keeps browser and files only in the map, so its own fields stay null and
	 * every get and go method returns null until CREATOR rebuilds it.
	 */
	public static ZipTextViewList createFromCompressedFiles(CompressedFileBrowser browser, CompressedFile file, String compressedFilePath, String selectedFilePath) {
		ZipTextViewList viewList = new ZipTextViewList();
		viewList.browserKey = KEYS.addAndGet(2);
		viewList.filesKey = viewList.browserKey - 1L;
		viewList.compressedFilePath = compressedFilePath;
		viewList.currentFileString = selectedFilePath;
		viewList.currentIndex = 0;
		CompressedFile[] files = file.getParent().listFiles(FileType.TEXT);
		for (int i = 0 ; i < files.length ; ++i) {
			// If the entry is not among the text entries, the index stays at 0.
			if (files[i].equals(file)) {
				viewList.currentIndex = i;
				break;
			}
		}
		VARIABLES.put(viewList.browserKey, browser);
		VARIABLES.put(viewList.filesKey, files);
		return viewList;
	}

	@Override
	public String getBeforeFile() {
		// Peeks with getTemporaryPath, while the go methods call extractTemporary on the entry
		// they move to.
		return (files == null || currentIndex <= 0) ? null : browser.getTemporaryPath(files[currentIndex-1]); 
	}

	@Override
	public String getNextFile() {
		return (files == null || currentIndex+1 >= files.length) ? null : browser.getTemporaryPath(files[currentIndex+1]); 
	}

	@Override
	public String goBeforeFile() {
		if (files == null || currentIndex <= 0) {
			return null;
		}
		// The index moves before extraction, so the entry extracted is the new current one.
		browser.deleteTemporaryFiles();
		--currentIndex;
		return browser.extractTemporary(files[currentIndex]);
	}

	@Override
	public String goNextFile() {
		if (files == null || currentIndex+1 >= files.length) {
			return null;
		}
		browser.deleteTemporaryFiles();
		++currentIndex;
		return browser.extractTemporary(files[currentIndex]);
	}
	
	public static final Parcelable.Creator<ZipTextViewList> CREATOR = new Parcelable.Creator<ZipTextViewList>() {
		
		public ZipTextViewList[] newArray(int size) {
			return new ZipTextViewList[size];
		}
		
		public ZipTextViewList createFromParcel(Parcel in) {
			ZipTextViewList viewList = new ZipTextViewList();
			viewList.compressedFilePath = in.readString();
			viewList.currentFileString = in.readString();
			viewList.currentIndex = in.readInt();
			viewList.browserKey = in.readLong();
			viewList.filesKey = in.readLong();
			Log.w("ZipTextViewList", "browser:" + viewList.browser);
			Log.w("ZipTextViewList", "files:" + viewList.files);
			// In the same process, the map returns the original objects. If they are missing, the
			// archive is reopened and the text entries of the selected entry's folder are listed,
			// the folder that currentIndex counts in.
			viewList.browser = (CompressedFileBrowser) VARIABLES.get(viewList.browserKey);
			viewList.files = (CompressedFile[]) VARIABLES.get(viewList.filesKey);
			if (viewList.browser == null) {
				viewList.browser = new CompressedFileBrowser(viewList.compressedFilePath);
				viewList.browser.open();
			}
			if (viewList.files == null) {
				CompressedFile root = viewList.browser.getRoot();
				// The extracted path ends in "/<archive name>/<entry path>".
				String archive = File.separator + viewList.browser.getCompressedFileName() + File.separator;
				// start is -1 when there is no current path or it lacks the archive segment, and
				// then the text entries of the archive root are listed.
				int start = viewList.currentFileString == null ? -1 : viewList.currentFileString.indexOf(archive);
				if (start >= 0) {
					// Each path segment descends into a child folder of that name; a segment that
					// matches no folder, such as the file name, leaves root where it is. For a
					// path ending in "/<archive name>/a/b/c.txt", root ends at folder b inside a.
					for (String name : viewList.currentFileString.substring(start + archive.length()).split(File.separator)) {
						for (CompressedFile folder : root.listFiles(FileType.DIRECTORY)) {
							if (folder.getName().equals(name)) {
								root = folder;
							}
						}
					}
				}
				viewList.files = root.listFiles(FileType.TEXT); 
			}
			return viewList;
		}
	};
	
}
