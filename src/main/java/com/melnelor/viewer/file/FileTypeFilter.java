package com.melnelor.viewer.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

public class FileTypeFilter implements FilenameFilter, FileFilter {

    FileType type;

    public FileTypeFilter(FileType type) {
        this.type = type;
    }

    public boolean accept(File dir, String filename) {
        // Classified inside dir, so a folder there counts as a directory.
        return FileType.getFileType(new File(dir, filename)) == type;
    }

    public boolean accept(File file) {
        return FileType.getFileType(file) == type;
    }

}
