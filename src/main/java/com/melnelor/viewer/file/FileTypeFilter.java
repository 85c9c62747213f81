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
        // Only the filename is classified; dir is not consulted.
        return FileType.getFileType(filename) == type;
    }

    public boolean accept(File file) {
        return FileType.getFileType(file) == type;
    }

}
