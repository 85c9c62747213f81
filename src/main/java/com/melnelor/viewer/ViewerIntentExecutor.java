/*
 * Launches viewer activities by class name. Each launcher gathers the files or archive entries to
 * show, wraps them in a view list and passes that list as an extra. Folder images and texts list
 * the selected file's siblings through a type filter and sort them. A single image becomes a
 * one-element list. Zip images use the browser and entries given by the caller. Zip text first
 * extracts the chosen entry to a temporary file and opens that path.
 */
package com.melnelor.viewer;

import android.app.Activity;
import android.content.Intent;

import com.melnelor.commons.ImageNameComparator;
import com.melnelor.compress.CompressedFile;
import com.melnelor.compress.CompressedFileBrowser;
import com.melnelor.viewer.file.FileType;
import com.melnelor.viewer.file.FileTypeFilter;
import com.melnelor.viewer.file.comparator.FileTypeComparator;
import com.melnelor.viewer.image.ImageFileViewlist;
import com.melnelor.viewer.image.ImageViewlist;
import com.melnelor.viewer.image.ZipImageViewlist;
import com.melnelor.viewer.text.TextFileViewList;
import com.melnelor.viewer.text.TextViewList;
import com.melnelor.viewer.text.ZipTextViewList;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public abstract class ViewerIntentExecutor {
	public static void showImage(Activity activity, String selectedFileString) {
		File[] files = new File[] {new File(selectedFileString)};
		// Everything before the last '/' becomes the image path, so "/sdcard/a/b.jpg" gives
		// "/sdcard/a"; a path without '/' makes lastIndexOf return -1, and substring then throws.
		String imagePath = selectedFileString.substring(0, selectedFileString.lastIndexOf("/"));
		
		showImages(activity, selectedFileString, files, imagePath);
	}
	public static void showImages(Activity activity, String selectedFileString) {
		File selectedFile = new File(selectedFileString);
		File directoryFile = selectedFile.getParentFile();
		
		// listFiles returns null when the directory cannot be listed, and Arrays.sort then throws
		// NullPointerException; getParentFile is null for a name without a parent.
		File[] files = directoryFile.listFiles((FilenameFilter) new FileTypeFilter(FileType.IMAGE));
		Arrays.sort(files, new ImageNameComparator());
		
		String imagePath = directoryFile.getAbsolutePath();
		showImages(activity, selectedFileString, files, imagePath);
	}
	
	public static void showImagesInZip(Activity activity, String compressedFilePath, String selectedFileString, CompressedFileBrowser browser, CompressedFile[] files) {
		ZipImageViewlist imageViewlist = ZipImageViewlist.createFromCompressedFiles(browser, files, compressedFilePath, selectedFileString);
		
		Intent intent = new Intent();
		// The target is named by a string, so renaming that activity class is not caught at
		// compile time.
		intent.setClassName(activity, "com.melnelor.viewer.image.ImageViewActivity");
		// Both IMAGEPATH and SELECTED_ZIP_FILE_NAME carry the archive name here.
		intent.putExtra(Message.IMAGEPATH, browser.getCompressedFileName());
		intent.putExtra(Message.VIEWLIST, imageViewlist);
		intent.putExtra(Message.SELECTED_ZIP_FILE_NAME, browser.getCompressedFileName());

		activity.startActivity(intent);
	}
	
	/**
	 * Shared tail of both folder-image launchers; selectedFileString goes to createFromFileArray
	 * together with the file array.
	 */
	private static void showImages(Activity activity, String selectedFileString, File[] files, String imagePath) {
		ImageViewlist imageViewlist = ImageFileViewlist.createFromFileArray(files, selectedFileString);
		
		Intent intent = new Intent();
		intent.setClassName(activity, "com.melnelor.viewer.image.ImageViewActivity");
		intent.putExtra(Message.IMAGEPATH, imagePath);
		intent.putExtra(Message.VIEWLIST, imageViewlist);
		activity.startActivity(intent);
	}
	
	public static void showTextInZip(Activity activity, CompressedFileBrowser browser, String compressedFilePath, CompressedFile file) {
		// The entry is extracted before the list is built, and that extracted path is what the
		// text activity receives as SELECTED_FILE_PATH.
		String extractFileName = browser.extractTemporary(file);
		
		ZipTextViewList sameDirectoryTextList = ZipTextViewList.createFromCompressedFiles(browser, file, compressedFilePath, extractFileName);

		Intent intent = new Intent();
		intent.setClassName(activity, "com.melnelor.viewer.text.SyncPagingTextViewActivity");
		intent.putExtra(Message.SELECTED_FILE_PATH, extractFileName);
		intent.putExtra(Message.VIEWLIST, sameDirectoryTextList);
		intent.putExtra(Message.SELECTED_ZIP_FILE_NAME, browser.getCompressedFileName());
		activity.startActivity(intent);
	}
	
	public static void showText(Activity activity, String selectedFileString) {
		File selectedFile = new File(selectedFileString);
		File directoryFile = selectedFile.getParentFile();
		
		File[] listFiles = directoryFile.listFiles((FilenameFilter) new FileTypeFilter(FileType.TEXT));
		// Texts are sorted with FileTypeComparator, while images use ImageNameComparator.
		Arrays.sort(listFiles, new FileTypeComparator());
		
		TextViewList sameDirectoryTextList = TextFileViewList.createFromFileArray(selectedFileString, listFiles);
		Intent intent = new Intent();
		intent.setClassName(activity, "com.melnelor.viewer.text.SyncPagingTextViewActivity");
		intent.putExtra(Message.SELECTED_FILE_PATH, selectedFileString);
		intent.putExtra(Message.VIEWLIST, sameDirectoryTextList);
		activity.startActivity(intent);
	}
	
	public static void browseZip(Activity activity, String selectedFileString) {
		Intent intent = new Intent();
		intent.setClassName(activity, "com.melnelor.viewer.compress.CompressedFileBrowserActivity");
		// Only the archive path is passed; listing its entries is left to the target activity.
		intent.putExtra(Message.SELECTED_FILE_PATH, selectedFileString);
		activity.startActivity(intent);
	}
	
}
