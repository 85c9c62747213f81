/*
 * Extracts the files of a zip archive one at a time into app storage and deletes them again on
 * cleanup. The constructor guesses the encoding of entry names from their raw bytes and opens the
 * archive with it. It also takes a single entry iterator that every getNextEntry and
 * getNextFilePath call advances, so each entry comes out once, in the iterator's order. The
 * absolute path of each extracted file is recorded, so cleanUp can close the archive and remove
 * them all.
 */
package com.melnelor.viewer;

import android.util.Log;

import com.melnelor.commons.StorageStrategy;
import com.melnelor.viewer.file.FileManager;
import com.melnelor.viewer.file.FileType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.mozilla.universalchardet.UniversalDetector;

public class CompressManager {
	private static final String TAG = "CM";
	private ZipFile zipFile;
	private String charsetName;
	private String compressFilePath;
	private StorageStrategy storage;
	/**
	 * Shared cursor over the archive's entries, created once in init and never rewound.
	 */
	private Enumeration<ZipArchiveEntry> entries;
	private ZipArchiveEntry entry;
	/**
	 * Absolute paths written by extractFile; cleanUp deletes them and clears the list.
	 */
	private ArrayList<String> extractedFileList;
	
	public CompressManager(String compressFilePath) throws IOException  {
		this.compressFilePath = compressFilePath;
		
		init();
	}
	
	private void init() throws IOException  {		
		charsetName = detectEncoding(compressFilePath);
		zipFile = new ZipFile(compressFilePath, charsetName);
		
		entries = zipFile.getEntries();					 
		storage = StorageStrategy.Factory.create();
		extractedFileList = new ArrayList<String>();		
	}
	
	/**
	 * Streams through the file and feeds the raw name bytes of each entry to the detector until it
	 * is sure or the entries run out. An undecided result falls back to the platform default
	 * charset, while an IOException is logged and yields null.
	 */
	private static String detectEncoding(String compressFilePath) {
		String detectedCharset = null;
		try (ZipArchiveInputStream zis = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(compressFilePath)))) {
			UniversalDetector detector = new UniversalDetector(null);

			while (!detector.isDone()) {
				ZipArchiveEntry entry = zis.getNextZipEntry();
				if (entry == null) break;
				byte[] buf = entry.getRawName();
				detector.handleData(buf, 0, buf.length);
			}
			detector.dataEnd();
			detectedCharset = detector.getDetectedCharset();
			if (detectedCharset == null)
				detectedCharset = Charset.defaultCharset().name();
		} catch (IOException e) {
			Log.d(TAG, "detectEncoding", e);
		}
		return detectedCharset;

	}
	
	public void cleanUp() throws IOException {
		if (zipFile != null) {
			zipFile.close();
			zipFile = null;
		}
		
		for (String extractedfilePath : extractedFileList) {
			FileManager.delete(extractedfilePath);
		}
		extractedFileList.clear();
	}
		
	/**
	 * Flattens the directory structure so every entry lands directly in storage; on Android, where
	 * the separator is "/", "img/01.jpg" becomes "img_01.jpg".
	 */
	public String normalizeFileName(String fileName) {
		return fileName.replaceAll(File.separator, "_");
	}
	
	public String extractedFilePath(String filePath) {
		return storage.getAbsoluteFilePath(filePath);
	}
	
	public String extractFile(ZipArchiveEntry entry) throws FileNotFoundException, IOException {
		byte[] data = new byte[2048];
		String entryName = normalizeFileName(entry.getName());
		String entryFullPath;
		OutputStream os = null;
		InputStream is = null;
		
		try {
			os = storage.openOutputStream(entryName);
			is = zipFile.getInputStream(entry);
		
            int count;
            // Copies in 2048-byte chunks until read returns -1 at the end of the entry.
            while ((count = is.read(data)) >= 0) { os.write(data, 0, count); }		
		} finally {
			if (is != null) is.close();
			if (os != null) os.close();
		}
		  
		entryFullPath = storage.getAbsoluteFilePath(entryName);
		// Recorded only after the copy succeeds, so an extraction that throws is not tracked for
		// deletion.
		extractedFileList.add(entryFullPath);
		
		return entryFullPath;
	}	
		
	public ZipArchiveEntry getNextEntry() throws IOException {
		while (entries.hasMoreElements()) {
			entry = entries.nextElement();
			if (!entry.isDirectory()) return entry;
		}
		
		return null;
	}
		
	/**
	 * Entries of other types are consumed from the shared cursor, and later calls cannot return
	 * them.
	 */
	public ZipArchiveEntry getNextEntry(FileType filter) throws IOException {
		while ((entry = getNextEntry()) != null) {
			if (FileType.getFileType(entry.getName()).equals(filter)) {
				return entry;
			}
		}
		
		return null;
	}	
	
	/**
	 * Returns null once the archive has no more non-directory entries.
	 */
	public String getNextFilePath() throws IOException {			
		return ((entry = getNextEntry()) != null) ? extractFile(entry) : null;		
	}
	
	public String getNextFilePath(FileType filter) throws IOException {
		return ((entry = getNextEntry(filter)) != null) ? extractFile(entry) : null;		
	}
}
