/*
 * Opens a zip file from a path, builds a CompressedFile tree of its entries and extracts single
 * entries into a temporary folder named after the archive. Call the constructor, then open(),
 * which detects the entry-name charset, reads every entry into the tree and creates the storage.
 * After that, getRoot() and extractTemporary() can be used, and close() deletes the extracted
 * files and closes the zip. zipFile, the tree, the list of extracted relative paths and the
 * storage are shared across these calls.
 */
package com.melnelor.compress;

import android.util.Log;

import com.melnelor.commons.StorageStrategy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.mozilla.universalchardet.UniversalDetector;

public class CompressedFileBrowser {
	private static final String TAG		= "CompressFileBrowser";
	
	private ZipFile zipFile;
	private CompressedFile root;
	private String compressedFilePath;
	private String compressedFileName;
	private String charsetName;
	/**
	 * Relative paths of successfully extracted entries, which deleteTemporaryFiles() removes.
	 */
	private ArrayList<String> temporaryFiles;
	private StorageStrategy storage;
	
	public CompressedFileBrowser(String compressFilePath) {
		// Keeps only the last path segment, for example "/sdcard/books/a.zip" gives "a.zip", which
		// also names the temporary folder.
		this.compressedFilePath = compressFilePath;
		this.compressedFileName = this.compressedFilePath;
		int index = this.compressedFileName.lastIndexOf(File.separator);
		if (index > -1)
			this.compressedFileName = this.compressedFileName.substring(index+1);
		// Created here, so getRoot() is non-null even before or without open().
		this.root = new CompressedFile();
	}
	
	public void open() {
		// Runs first because ZipFile decodes entry names with this charset.
		charsetName = detectEncoding(this.compressedFilePath);
		
		try {
			this.zipFile = new ZipFile(this.compressedFilePath, charsetName);
			Enumeration<ZipArchiveEntry> en = this.zipFile.getEntries();
			while (en.hasMoreElements()) {
				insertEntry(this.root, en.nextElement());
			}
		} catch (IOException e) {
			// Only logged, so the tree stays empty or partial and zipFile may remain null.
			Log.d(TAG, "open", e);
		}
		
		// Set even when opening fails; extractTemporary() and deleteTemporaryFiles() depend on it,
		// so open() must come first.
		this.storage = StorageStrategy.Factory.create();
	}

	public String getCompressedFileName() {
		return this.compressedFileName;
	}
	
	/**
	 * Walks or creates one node per path segment, for example "a/b/c.txt" on an empty root adds
	 * "a" ("/a"), then "b" ("/a/b"), then the entry node. Returns true only when the last segment
	 * was new, so a later "a/b/" entry finds existing nodes and adds nothing.
	 */
	private static boolean insertEntry(CompressedFile root, ZipArchiveEntry entry) {
		boolean result = false;
		
		String fullName = entry.getName();
		if (fullName.endsWith(File.separator)) {
			fullName = fullName.substring(0, fullName.length() - 1);
		}
		
		String[] piece = fullName.split(File.separator);	// path1/path2/file1 ==> { path1, path2, file1 }
		
		String fullPath = "";
		CompressedFile x = root;
		for (int i=0; i<piece.length; i++) {
			boolean checked = false;
			// Folder nodes get a leading "/" path, while entry nodes keep the raw entry name.
			fullPath += "/" + piece[i];
		
			for (CompressedFile file: x.getChildren()) {
				// The first child whose name matches exactly, case-sensitively, is reused.
				if (file.getName().compareTo(piece[i]) == 0) {	// find path
					x = file;
					checked = true;
					break;
				}
			}
			
			if (! checked) {	// not found (create new path entry)
				if (i + 1 == piece.length) {		// last,
					CompressedFile e = new CompressedFile(x, entry);
					x.addChild(e);
					x = e;
					result = true;
				} else {
					CompressedFile e = new CompressedFile(x, fullPath, piece[i]);
					x.addChild(e);
					x = e;
				}
			}
		}
		
		return result;
	}
    
	private static String detectEncoding(String compressFilePath) {
    	String detectedCharset = null;
    	
    	// Reads local headers in order and feeds each raw name to the detector until it decides or
    	// entries run out; without a verdict the platform default is used, and after an
    	// IOException null is returned.
    	try (ZipArchiveInputStream zis = new ZipArchiveInputStream(new BufferedInputStream(
							        		new FileInputStream(compressFilePath)))) {
	        UniversalDetector d = new UniversalDetector(null);

	        while(!d.isDone()) {
		    	ZipArchiveEntry z = zis.getNextZipEntry();
		    	if (z == null)
		    		break;
		
		    	byte[] b = z.getRawName();
		    	d.handleData(b, 0, b.length);    	
	        }

	        d.dataEnd();

	        detectedCharset = d.getDetectedCharset();
	        if (detectedCharset == null) {
	        	detectedCharset = Charset.defaultCharset().name();
	        }
		} catch (IOException e) {
			Log.d(TAG, "detectEncoding", e);
		}

		return detectedCharset;
	}
	
	public CompressedFile getRoot() {
		return this.root;
	}

	public void close() {
		try {
			this.deleteTemporaryFiles();
			if (this.zipFile != null) {
				this.zipFile.close();
				this.zipFile = null;
			}
		} catch (IOException e) {
			Log.d(TAG, "close", e);
		}
	}
	
	public String getTemporaryPath(CompressedFile file) {
		// Example: "a.zip" + "/" + "dir/x.txt" gives "a.zip/dir/x.txt".
		return this.compressedFileName + File.separator + file.getFullPath();
	}
	
	public String extractTemporary(CompressedFile file) {
		if (this.temporaryFiles == null) {
			this.temporaryFiles = new ArrayList<String>();
		}

		String temporaryFullPath = null;
		
		String temporaryRelativePath = this.getTemporaryPath(file);
	    ZipArchiveEntry entry = file.getEntry();
	    
	    // Compares canonical paths, so a name with ".." segments that resolves outside the
	    // archive's folder is refused and null is returned.
	    if (!this.isWithinTemporaryDir(temporaryRelativePath)) {
	    	Log.d(TAG, "extractTemporary: entry outside of temporary directory: " + file.getFullPath());
	    	return null;
	    }
	    
	    // Creates the parent folder, for example "a.zip/dir", before the file is written.
	    String temporaryRelativeDir = temporaryRelativePath.substring(0, temporaryRelativePath.lastIndexOf(File.separator));
	    this.storage.mkdirs(temporaryRelativeDir);
	    
	    if (this.zipFile == null) {		// open() failed
	    	return null;
	    }
	    
	    try (InputStream is = this.zipFile.getInputStream(entry);
		    OutputStream os = this.storage.openOutputStream(temporaryRelativePath)) {
		    
	    	byte[] buf = new byte[1024];
	    	// Copies in 1024-byte chunks until read() returns -1 or 0.
	    	while (true) {
	    		int len = is.read(buf);
		    	
	    		if (len <= 0)
	    			break;
		    	
	    		os.write(buf, 0, len);
	    	}
	    
	    	// Recorded only after the copy finishes, so a failed copy is never listed.
	    	this.temporaryFiles.add(temporaryRelativePath);
	    
	    	temporaryFullPath = this.storage.getAbsoluteFilePath(temporaryRelativePath);
		} catch (ZipException e) {
			Log.d(TAG, "extractTemporary", e);
		} catch (IOException e) {
			Log.d(TAG, "extractTemporary", e);
		}
		
		// Null when the archive did not open, the path check fails or the copy throws.
		return temporaryFullPath;
	}
	
	private boolean isWithinTemporaryDir(String relativePath) {
		try {
			String base = new File(this.storage.getAbsoluteFilePath(this.compressedFileName)).getCanonicalPath();
			String target = new File(this.storage.getAbsoluteFilePath(relativePath)).getCanonicalPath();
			// Appending the separator means the target must lie strictly below the base, so the
			// base itself does not qualify.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			Log.d(TAG, "isWithinTemporaryDir", e);
			return false;
		}
	}
	
	public void deleteTemporaryFiles() {
		if (this.temporaryFiles != null) {
			for (String fileName : this.temporaryFiles) {
				this.storage.deleteFile(fileName);
			}
			// Clearing the list makes a repeated call do nothing.
			this.temporaryFiles.clear();
		}
	}
}
