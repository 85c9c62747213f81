package com.melnelor.viewer.file;

import com.dropbox.client2.DropboxAPI;
import com.melnelor.commons.FileInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists local directories in the order given by the held comparator, and answers path and type
 * questions for both local files and Dropbox entries.
 */
public class FileBrowser {
	
	/**
	 * Path of the synthetic parent row; the activities compare a row's path against this to tell
	 * it apart from real files.
	 */
	public static final String PARENT_PATH_STRING = "..";


	/**
	 * Null is accepted: Arrays.sort with a null comparator falls back to File's natural ordering.
	 */
	private Comparator<File> fileComparator = null;
	
	public FileBrowser(Comparator<File> comparator) {
		this.fileComparator = comparator;
	}

	public Comparator<File> getFileComparator() {
		return fileComparator;
	}

	public void setFileComparator(Comparator<File> fileComparator) {
		this.fileComparator = fileComparator;
	}

	/**
	 *
	 * <p>
	 * Returns a sorted FileInfo List of the files in a directory. If you want
	 * to get file by name, you can use this methods.
	 * </p>
	 * 
	 * @param folderPath
	 *            absolute folder path.
	 * 
	 * @return a sorted file list of the folder.
	 */
	public List<FileInfo> getSortedFiles(String folderPath) {
		File f = new File(folderPath);
		return getSortedFiles(f, null);
	}

	/**
	 * <p>
	 * Returns a sorted FileInfo List of the files in a directory but using
	 * filter. If you want to get file by name, you can use this methods.
	 * </p>
	 * 
	 * @param folderPath
	 *            absolute folder path.
	 * @param fileFilter
	 *            to use specify a folder to return only the files that accept
	 *            for the filter.
	 * 
	 * @return a sorted file list of the folder.
	 */
	public List<FileInfo> getSortedFiles(String folderPath, FileFilter fileFilter) {
		File f = new File(folderPath);
		return getSortedFiles(f, fileFilter);
	}
	
	
	/**
	 * Returns null when the path is not a directory or listFiles fails, and callers read null as
	 * "cannot enter". Entries whose type is UNKNOWN are dropped after sorting, so the list can be
	 * shorter than the listing.
	 */
	private List<FileInfo> getSortedFiles(File fileFolder, FileFilter fileFilter) {
		List<FileInfo> fileInfoList = null;
		
		if (fileFolder.isDirectory()) {
			File[] sortedFiles = null;
			if (fileFilter != null) {
				sortedFiles = fileFolder.listFiles(fileFilter);
			} else {
				sortedFiles = fileFolder.listFiles();
			}
			if (sortedFiles != null) {
				// Sorting happens before the UNKNOWN filter, so the kept entries stay in
				// comparator order.
				Arrays.sort(sortedFiles, fileComparator);
			} else {
				return fileInfoList;
			}
			
			fileInfoList = new ArrayList<FileInfo> (sortedFiles.length);
			for (File file : sortedFiles) {
				FileInfo fileInfo = new FileInfo(file);
				if (fileInfo.getFileType().compareTo(FileType.UNKNOWN) != 0) {
					fileInfoList.add(fileInfo);
				}
			}
		}
		
		return fileInfoList;
	}
	
	


	/**
	 * @deprecated getSortedFiles(String) was suggested instead of this.
	 * <p>
	 * Returns a sorted string array of the files in a directory. The strings in
	 * the array are absolute file paths.
	 * </p>
	 * 
	 * @param folderPath
	 *            absolute folder path.
	 * 
	 * @return a sorted file list of the folder.
	 */
	@Deprecated
	public String[] getSortedFilePaths(String folderPath) {
		File f = new File(folderPath);
		return getSortedFilePaths(f, null);
	}
	
	/**
	 * @deprecated getSortedFiles(String, FileFilter) was suggested instead of this.
	 * <p>
	 * Returns a sorted string array of the files in a directory but using
	 * filter. The strings in the array are absolute file paths.
	 * </p>
	 * 
	 * @param folderPath
	 *            absolute folder path.
	 * @param fileFilter
	 *            to use specify a folder to return only the files that accept
	 *            for the filter.
	 * 
	 * @return a sorted file list of the folder.
	 */
	@Deprecated
	public String[] getSortedFilePaths(String folderPath, FileFilter fileFilter) {
		File f = new File(folderPath);
		return getSortedFilePaths(f, fileFilter);
	}
	
	/**
	 * Same null rules as the FileInfo variant, but nothing is dropped: every accepted entry yields
	 * one absolute path.
	 */
	private String[] getSortedFilePaths(File fileFolder, FileFilter fileFilter) {
		String[] filesSortedByName = null;
		
		if (fileFolder.isDirectory()) {
			File[] sortedFiles = null;
			if (fileFilter != null) {
				sortedFiles = fileFolder.listFiles(fileFilter);
			} else {
				sortedFiles = fileFolder.listFiles();
			}
			if (sortedFiles != null) {
				Arrays.sort(sortedFiles, fileComparator);
			} else {
				return filesSortedByName;
			}
			filesSortedByName = new String[sortedFiles.length];
			
			for (int i = 0; i < filesSortedByName.length; i++) {
				filesSortedByName[i] = sortedFiles[i].getAbsolutePath();
			}
		}
		
		return filesSortedByName;
	}
	
	
	/**
	 * Returns a string that is absolute path of the target file specified.
	 * 
	 * @param currentFolder
	 * @return the path of the previous folder of the file you are browsing.
	 * Returns null if previous folder path can't get.
	 */
	public String getPreviousFolder(File currentFolder) {
		// Finds the sibling directory just before this one in comparator order. Returns null if
		// there is no parent or it can't be listed, the folder is first, or its absolute path does
		// not match any listed path exactly.
		String previousFolder = null;
		File parentFolder = currentFolder.getParentFile();
		String currentFolderPath = currentFolder.getAbsolutePath();

		if (parentFolder != null) {
			String[] sortedFileList = getSortedFilePaths(parentFolder, new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (pathname.isDirectory()) {
						return true;
					} else {
						return false;
					}
				}
			});
			
			for (int i = 0; sortedFileList != null && i < sortedFileList.length; i++) {
				if (sortedFileList[i].compareTo(currentFolderPath) == 0) {
					if ((i - 1) >= 0) {
						previousFolder = sortedFileList[i - 1];
					}
					break;
				}
			}
		}
		return previousFolder;
	}
	
	/**
	 * Returns a string that is absolute path of the target file specified.
	 * 
	 * @param currentFolder
	 * @return the path of the next folder of the file you are browsing.
	 * Returns null if next folder path can't get.
	 */
	public String getNextFolder(File currentFolder) {
		// Mirror of getPreviousFolder; returns null when the folder is last among its sibling
		// directories.
		String nextFolder = null;
		File parentFolder = currentFolder.getParentFile();
		String currentFolderPath = currentFolder.getAbsolutePath();

		if (parentFolder != null) {
			String[] sortedFileList = getSortedFilePaths(parentFolder, new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (pathname.isDirectory()) {
						return true;
					} else {
						return false;
					}
				}
			});
			
			for (int i = 0; sortedFileList != null && i < sortedFileList.length; i++) {
				if (sortedFileList[i].compareTo(currentFolderPath) == 0) {
					if ((i + 1) < sortedFileList.length) {
						nextFolder = sortedFileList[i + 1];
					}
					break;
				}
			}
		}
		return nextFolder;
	}
	
	/**
	 * Returns a string that is absolute path of the parent folder.
	 * 
	 * @param folderPath
	 * @return the path of the parent folder.
	 * Returns null if parent folder path can't get.
	 */
	public String getParentPath(String folderPath) {
		File currentFolder = new File(folderPath);
		return currentFolder.getParent();
	}
	
	/**
	 * Returns a string that is absolute path of the parent folder.
	 * This method never create File object.
	 * 
	 * @param folderPath
	 * @return the path of the parent folder, or "/" for the root path.
	 */
	public String getParentPathNoCreateFile(String folderPath) {
		// Cuts at the last "/": "/sdcard/docs" gives "/sdcard". A path whose only "/" leads, such as
		// "/" or "/sdcard", gives "/"; the path must contain a "/".
		return folderPath.lastIndexOf("/") == 0 ? "/" : folderPath.substring(0, folderPath.lastIndexOf("/"));
	}
	
	/**
	 * Confirm whether the path is root path (upper path).
	 * 
	 * @param folderPath
	 *            root path string.
	 * @return true when root path.
	 */
	public boolean isRootDirectory(String folderPath) {
		// A path counts as root when File.getParent() returns null, as it does for "/".
		return getParentPath(folderPath) == null ? true : false;
	}
	
	/**
	 * Confirm whether the path is root path (upper path).
	 * 
	 * @param entry
	 *            DropboxAPI.Entry for root path.
	 * @return true when root path.
	 */
	public boolean isRootDirectory(DropboxAPI.Entry entry) {
		return "/".equalsIgnoreCase(entry.path);
	}

	
	/**
	 * Determines the absolute path of the directory specified exists.
	 * 
	 * @param folderPath  a String specifying a directory absolute path
	 * @return true if and only if a file with this name exists
	 * otherwise false.
	 */
	public boolean validateDirectoryPath(String folderPath) {
		File dir = new File(folderPath);
		// Relative paths are rejected even if they exist, so a saved path must be absolute to be
		// reused.
		if (dir.isAbsolute() && dir.exists() && dir.isDirectory()) {
			return true; 
		} else {
			return false;
		}
	}
	
	/**
	 * Returns a string that is file or directory name of the target file specified.
	 * 
	 * @param absoluteFilePath
	 * @return the name of directory or file that was extract
	 * from an absoulte path. Returns null if target path is null.
	 */
	public String getFileName(String absoluteFilePath) {
		// With no separator, lastIndexOf gives -1, so the whole string comes back; "/sdcard/a.txt"
		// gives "a.txt".
		return (absoluteFilePath != null) ? absoluteFilePath.substring(absoluteFilePath.lastIndexOf(File.separator) + 1) : null;
	}
	
	/**
	 * Returns the name of directory or file of a Dropbox entry.
	 * 
	 * @param entry
	 * @return the name of directory or file of the entry.
	 * Returns null if the entry is null.
	 */
	public String getFileName(DropboxAPI.Entry entry) {
		return (entry != null) ? entry.fileName() : null;
	}

	/**
	 * Determines a file's type based on its extension.
	 * 
	 * @param absoluteFilePath
	 * @return the kind of file.
	 */
	public FileType getFileType(String absoluteFilePath) {
		FileType type = null;
		
		File f = new File(absoluteFilePath);
		// The disk check comes first, so a directory whose name looks like an extension is still
		// DIRECTORY.
		if (f.isDirectory()) {
			type = FileType.DIRECTORY;
		} else {
			// The whole path is lowercased so extension matching ignores case.
			String fileName = absoluteFilePath.toLowerCase();
			type = FileType.getTypeFromExtension(fileName);
		}

		return type;
	}
	
	/**
	 * Determines a file's type based on its extension.
	 * 
	 * @param entry
	 * @return the kind of file.
	 */
	public FileType getFileType(DropboxAPI.Entry entry) {
		FileType type = null;
		
		if (entry.isDir) {
			type = FileType.DIRECTORY;
		} else {
			String fileName = entry.fileName().toLowerCase();
			type = FileType.getTypeFromExtension(fileName);
		}

		return type;
	}
}
