/*
 * Shows the image entries of a zip file through CompressManager. load walks the entries in order,
 * keeping paired lists of paths and entries, and getCurrentDrawable extracts the current entry
 * before the superclass draws it. Only the archive path is parceled, so a restored list rereads
 * the archive on its first load.
 */
package com.melnelor.viewer.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelor.viewer.CompressManager;
import com.melnelor.viewer.file.FileType;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

@Deprecated
public class ZipSyncImageViewlist extends ImageFileViewlist {

    public static final Parcelable.Creator<ZipSyncImageViewlist> CREATOR = new Parcelable.Creator<ZipSyncImageViewlist>() {

		@Override
		public ZipSyncImageViewlist[] newArray(int size) {
			return new ZipSyncImageViewlist[size];
		}
		
		@Override
		public ZipSyncImageViewlist createFromParcel(Parcel source) {
			ZipSyncImageViewlist zipImageViewlist = new ZipSyncImageViewlist();
			// A restored list starts unloaded, so its first load reopens the archive and rebuilds
			// both lists.
			zipImageViewlist.isLoaded = false;
			zipImageViewlist.zipFilePath = source.readString();
			return zipImageViewlist; 
		}
	};
	    
    private final String TAG = "ZIPIMAGEVIEWLIST";

	private CompressManager compressManager;

	private boolean isLoaded;

	/**
	 * Paired with filePathList by index; getCurrentDrawable extracts the entry at the current
	 * index.
	 */
	private ArrayList<ZipArchiveEntry> zipEntryList;
    private String zipFilePath; 
	
	protected ZipSyncImageViewlist(){
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(zipFilePath);
	}

	public static ZipSyncImageViewlist createFromZipFile(String zipFilePath){
		ZipSyncImageViewlist zipImageViewlist = new ZipSyncImageViewlist();
		zipImageViewlist.isLoaded = false;
		zipImageViewlist.zipFilePath = zipFilePath;
		return zipImageViewlist; 
	}
	
	
	@Override
	public void load() {
		super.load();

		if(isLoaded){
			return;
		}
		
		filePathList = new ArrayList<String>();
		zipEntryList = new ArrayList<ZipArchiveEntry>();
		
		// Stays -1 when the archive holds no images.
		index = -1;
		
		try{
			compressManager = new CompressManager(zipFilePath);
			
			String filePath = null;
			
			// getNextEntry returning null ends the walk.
			while(true){
				ZipArchiveEntry zipArchiveEntry = compressManager.getNextEntry(FileType.IMAGE);
				if(zipArchiveEntry == null){
					break;
				}
				
				// Only the target path is computed here; the entry is extracted later in
				// getCurrentDrawable.
				filePath = compressManager.extractedFilePath(compressManager.normalizeFileName(zipArchiveEntry.getName()));
				filePathList.add(filePath);
				zipEntryList.add(zipArchiveEntry);
			}
			
			if(!filePathList.isEmpty()) {
				index = 0;
			}
			
			// Set only after a full walk, so after an IOException isLoaded stays false and the
			// next load tries again.
			isLoaded = true;
		}catch(IOException e){
			Log.d(TAG, "load", e);
			// Releases the archive opened before the failure.
			cleanUp();
		}
	}
	

	@Override
	public ImageDrawable getCurrentDrawable() {
		// With no entries or a negative index, null is returned without calling the superclass.
		if(!zipEntryList.isEmpty() && index >= 0){
			try{
				// The extracted path replaces the slot so the superclass reads the extracted file.
				filePathList.set(index, compressManager.extractFile(zipEntryList.get(index)));
			}catch(IOException e){
				Log.d(TAG, "getCurrentDrawable", e);
				return null;
			}
		}else{
			return null;
		}
		return super.getCurrentDrawable();
	}
	
	@Override
	public void cleanUp(){ 
		if(compressManager != null){
			try {
				compressManager.cleanUp();
			} catch (IOException e) {
				Log.d(TAG, e.toString());
			}
			// Cleared so a repeated cleanUp does nothing, and the next load reopens the archive.
			compressManager = null;
			isLoaded = false;
		}
	}

}
