/*
 * Shows the images inside a compressed archive as a list that can be passed through a Parcel. The
 * browser and the file array cannot be written to a Parcel, so they are kept in the static
 * VARIABLES map under two long keys. Only those keys, the archive path and the selected name are
 * parceled. createFromCompressedFiles registers the objects, and createFromParcel looks them up
 * again, reopening the archive and listing root images if they are gone. load builds temporary
 * paths and the start index, getCurrentDrawable extracts the current entry on demand, and cleanUp
 * deletes temporary files and drops both map entries.
 */
package com.melnelor.viewer.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelor.compress.CompressedFile;
import com.melnelor.compress.CompressedFileBrowser;
import com.melnelor.viewer.Message;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.file.FileType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ZipImageViewlist extends ImageFileViewlist {
	/**
	 * Shared by every instance in the process, and starts empty in a new process. Entries stay
	 * until cleanUp removes them under the keys this list wrote.
	 */
	public static HashMap<Long, Object> VARIABLES = new HashMap<Long, Object>(); 
	/** Each list takes the next two keys, so lists made in the same millisecond never share one. */
	private static final AtomicLong KEYS = new AtomicLong(System.currentTimeMillis());
	
    /**
     * Reads the fields in the same order writeToParcel writes them: path, name, browser key, files
     * key.
     */
    public static final Parcelable.Creator<ZipImageViewlist> CREATOR = new Parcelable.Creator<ZipImageViewlist>() {

		@Override
		public ZipImageViewlist[] newArray(int size) {
			return new ZipImageViewlist[size];
		}
		
		@Override
		public ZipImageViewlist createFromParcel(Parcel source) {
			ZipImageViewlist zipImageViewlist = new ZipImageViewlist();

			zipImageViewlist.compressedFilePath = source.readString();
			zipImageViewlist.selectedFileName = source.readString();
			zipImageViewlist.browserKey = source.readLong();
			zipImageViewlist.filesKey = source.readLong();
			
			// Either lookup yields null once cleanUp has removed the entry or the static map is
			// new, and the code below rebuilds what is missing.
			zipImageViewlist.browser = (CompressedFileBrowser) VARIABLES.get(zipImageViewlist.browserKey);
			zipImageViewlist.files = (CompressedFile[]) VARIABLES.get(zipImageViewlist.filesKey);
			
			if(zipImageViewlist.browser == null){
				zipImageViewlist.browser = new CompressedFileBrowser(zipImageViewlist.compressedFilePath);
				zipImageViewlist.browser.open();
			}

			// A rebuilt list holds only the archive root's images, not the folder that was shown.
			// The selected name is read from the configuration, passing the parceled name along.
			if(zipImageViewlist.files == null){
				CompressedFile root = zipImageViewlist.browser.getRoot(); 
				zipImageViewlist.files = root.listFiles(FileType.IMAGE);
				
				ViewerConfiguration config = ViewerConfiguration.getInstance();
				String lastOpenedFileName = config.get(Message.LAST_LOADED_ZIP_FILE, zipImageViewlist.selectedFileName);
				zipImageViewlist.selectedFileName = lastOpenedFileName;
			}
			return zipImageViewlist; 
		}
	};
	    
    private final String TAG = "ZipImageViewlist";

	/**
	 * Makes load build paths and index once; openFolder clears it so the next load rebuilds for
	 * the new folder.
	 */
	private boolean isLoaded = false;

	private CompressedFileBrowser browser = null;
	private CompressedFile[] files = null;
	/**
	 * Keys into VARIABLES; they are parceled in place of the objects they point to.
	 */
	private long browserKey;
	private long filesKey;
    private String selectedFileName = null;
    private String compressedFilePath = null; 


	/**
	 * Instances come only from createFromCompressedFiles or CREATOR, which fill every field load
	 * needs.
	 */
	protected ZipImageViewlist(){
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Any field added here must be read at the same position in createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(compressedFilePath);
		dest.writeString(selectedFileName);
		dest.writeLong(browserKey);
		dest.writeLong(filesKey);
	}

	public static ZipImageViewlist createFromCompressedFiles(CompressedFileBrowser browser, CompressedFile[] files, String zipFilePath, String selectedFileName){
		ZipImageViewlist zipImageViewlist = new ZipImageViewlist();

		// Both keys come from one counter step. A step to 1000 gives browserKey 1000 and
		// filesKey 999.
		zipImageViewlist.browserKey = KEYS.addAndGet(2);
		zipImageViewlist.filesKey = zipImageViewlist.browserKey -1;
		
		zipImageViewlist.selectedFileName = selectedFileName;
		zipImageViewlist.compressedFilePath = zipFilePath;
		
		// The map holds these references until cleanUp, which removes them by the same two keys.
		VARIABLES.put(zipImageViewlist.browserKey, browser);
		VARIABLES.put(zipImageViewlist.filesKey, files);
		
		return zipImageViewlist; 
	}
	
	@Override
	public void load() {
		// The superclass load runs on every call, even when this list is already loaded.
		super.load();

		Log.w(TAG, "load" + selectedFileName);
		
		if(isLoaded){
			return;
		}
		
		this.filePathList = new ArrayList<String>();
		
		int index = -1;
		int selectedFileIndex = -1;
		
		// Each entry gets a temporary path at the same position as in files. The first entry whose
		// full path equals selectedFileName becomes the selected index.
		for(int i = 0 ; i < files.length; i++){
			CompressedFile file = files[i];
			
			String filePath = browser.getTemporaryPath(file);
			
			filePathList.add(filePath);
			
			if(selectedFileIndex == -1){
				if(file.getFullPath().compareTo(selectedFileName) == 0){
					selectedFileIndex = i;
				}
			}			
		}
		
		// With three images and no name match the index is 0, with a match at the third image it
		// is 2, and with no images it is -1.
		if(filePathList.isEmpty()){
			index = -1;
		}else if(selectedFileIndex == -1){
			index = 0;
		}else{
			index = selectedFileIndex;
		}
		
		this.index = index;
		isLoaded = true;
	}
	

	@Override
	public ImageDrawable getCurrentDrawable() {
		// Earlier temporary files are removed before extracting. The path returned replaces the
		// list slot, so the superclass draws from the extracted file; index must already point
		// into files.
		browser.deleteTemporaryFiles();
		String filePath = browser.extractTemporary(files[index]);
		filePathList.set(index, filePath);
		return super.getCurrentDrawable();
	}

	@Override
	public void cleanUp(){ 
		if(browser != null){
			browser.deleteTemporaryFiles();
		}

		// Keys are boxed to Long to match the map's key type.
		VARIABLES.remove(Long.valueOf(browserKey));
		VARIABLES.remove(Long.valueOf(filesKey));
	}

	
	/**
	 * The current folder is the parent of the first image, looked up among the folders listed by
	 * its own parent. With siblings [a, b, c] and current b, i is 1 and a previous folder exists.
	 * A folder at the archive root has no parent and gives false.
	 */
	@Override
	public boolean hasPreviousFolder() {
		CompressedFile file = files[0];
		CompressedFile folder = file.getParent();
		if(folder.getParent() != null){
			CompressedFile[] folders = folder.getParent().listFiles(FileType.DIRECTORY);
			for(int i = 0 ; i < folders.length; i++){
				if(folders[i].equals(folder)){
					if(i - 1 >= 0){
						return true;
					}
					break;
				}
			}
		}
		return false;
	}

	/**
	 * Same lookup as hasPreviousFolder. With siblings [a, b, c] and current c, i + 1 equals 3 and
	 * no next folder exists. It does not check that the sibling holds images, which openFolder
	 * does.
	 */
	@Override
	public boolean hasNextFolder() {
		CompressedFile file = files[0];
		CompressedFile folder = file.getParent();
		if(folder.getParent() != null){
			CompressedFile[] folders = folder.getParent().listFiles(FileType.DIRECTORY);
			for(int i = 0 ; i < folders.length; i++){
				if(folders[i].equals(folder)){
					if(i + 1 < folders.length){
						return true;
					}
					break;
				}
			}
		}
		return false;
	}

	/**
	 * Tries only the adjacent earlier sibling; if that one has no images, false is returned
	 * without looking further.
	 */
	@Override
	public boolean goPreviousFolder() {
		CompressedFile file = files[0];
		CompressedFile folder = file.getParent();
		if(folder.getParent() != null){
			CompressedFile[] folders = folder.getParent().listFiles(FileType.DIRECTORY);
			for(int i = 0 ; i < folders.length; i++){
				if(folders[i].equals(folder)){
					if(i - 1 >= 0){
						return openFolder(folders[i - 1]);
					}
					break;
				}
			}
		}
		return false;
	}

	/**
	 * Tries only the adjacent later sibling, with the same no-image result as goPreviousFolder.
	 */
	@Override
	public boolean goNextFolder() {
		CompressedFile file = files[0];
		CompressedFile folder = file.getParent();
		if(folder.getParent() != null){
			CompressedFile[] folders = folder.getParent().listFiles(FileType.DIRECTORY);
			for(int i = 0 ; i < folders.length; i++){
				if(folders[i].equals(folder)){
					if(i + 1 < folders.length){
						return openFolder(folders[i + 1]);
					}
					break;
				}
			}
		}
		return false;
	}

	/**
	 * Clearing isLoaded makes the next load rebuild the paths and index. selectedFileName is kept,
	 * so the index falls to 0 unless a name matches. A folder without images is not opened, as with
	 * folders on storage.
	 */
	private boolean openFolder(CompressedFile targetFolder) {
		CompressedFile[] images = targetFolder.listFiles(FileType.IMAGE);
		if (images.length == 0) {
			return false;
		}
		files = images;
		// Replacing the entry under the same key makes a later parceled copy restore this folder.
		VARIABLES.put(filesKey, files);
		isLoaded = false;
		renderIndex = renderRightSideFirst ? 1 : 0;
		return true;
	}

	/**
	 * Affects the index only when load next rebuilds, since a loaded list returns early.
	 */
	public void setSelectedFileName(String selectedFileName) {
		this.selectedFileName = selectedFileName;
	}
	
	public String getSelectedFileName() {
		return selectedFileName;
	}
}
