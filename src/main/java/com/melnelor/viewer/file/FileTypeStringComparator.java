/*
 * Orders path strings by FileType code, so directories come before text, images, zips, fonts and
 * unknown files; paths of equal type compare lexicographically.
 */
package com.melnelor.viewer.file;

import java.util.Comparator;

public class FileTypeStringComparator implements Comparator<String> {

    public int compare(String o1, String o2) {
        final int file1TypeCode = FileType.getFileType(o1).getCode();
        final int file2TypeCode = FileType.getFileType(o2).getCode();
        return file1TypeCode == file2TypeCode ? o1.compareTo(o2)
                : file1TypeCode > file2TypeCode ? 1
                : file1TypeCode < file2TypeCode ? -1
                : 0;
    }

}
