/*
 * Immutable snapshot of a file's name, absolute path, length and FileType, taken once in the
 * constructor. It also provides a synthetic ".." entry for moving up to the parent and a coarse
 * size label. toString returns only the name, so anything that renders the object as text shows
 * just that.
 */
package com.melnelor.commons;

import com.melnelor.viewer.file.FileType;

import java.io.File;

public class FileInfo {

    private String fileName;
    private String filePath;
    private long fileSize;
    private FileType fileType;

    /**
     * Private so that only parent() can build an entry without a backing File.
     */
    private FileInfo(){}

    /**
     * Values are read once here; later changes to the file on disk are not reflected.
     */
    public FileInfo(File file){
        setFileName(file.getName());
        setFilePath(file.getAbsolutePath());
        setFileSize(file.length());
        setFileType(FileType.getFileType(file));
    }

    public String getFileName() {
        return fileName;
    }

    private void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    private void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    private void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Uses binary units with integer division, so the value truncates: 1536 gives "1K" and
     * 5,000,000 gives "4M" (5000000/1048576 ≈ 4.77). Sizes of 1099511627776 bytes and above give
     * "LARGE".
     */
    public String getHumanReadableFileSize() {
        return (fileSize < 1024)           ? fileSize             + "B"
                : (fileSize < 1048576)         ? fileSize/1024        + "K"
                : (fileSize < 1073741824)      ? fileSize/1048576     + "M"
                : (fileSize < 1099511627776L)  ? fileSize/1073741824  + "G"
                : "LARGE";
    }

    public FileType getFileType() {
        return fileType;
    }

    private void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * The path is the literal "..", not an absolute path, and the size is 0, so callers must
     * recognise this entry by its name or path.
     */
    public static FileInfo parent() {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName("..");
        fileInfo.setFilePath("..");
        fileInfo.setFileSize(0);
        fileInfo.setFileType(FileType.DIRECTORY);
        return fileInfo;
    }

    @Override
    public String toString() {
        return fileName;
    }
}
