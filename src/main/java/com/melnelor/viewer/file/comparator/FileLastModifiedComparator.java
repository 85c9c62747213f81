/*
 * Orders files by modification time, oldest first, unless either file is a directory. When one is,
 * files of different types sort by ascending type code, and equal codes fall back to time. Equal
 * times compare as 0.
 */
package com.melnelor.viewer.file.comparator;

import com.melnelor.viewer.file.FileType;

import java.io.File;
import java.util.Comparator;

public class FileLastModifiedComparator implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        // Starts at 1, so every case not set below places f1 after f2. Example: times 100 and 200
        // give -1, while 200 and 100 keep the 1.
        int result = 1;
        FileType file1Type = FileType.getFileType(f1);
        FileType file2Type = FileType.getFileType(f2);
        long file1LastModified = f1.lastModified();
        long file2LastModified = f2.lastModified();

        if (file1Type.compareTo(FileType.DIRECTORY) == 0 || file2Type.compareTo(FileType.DIRECTORY) == 0) {
            int file1TypeCode = file1Type.getCode();
            int file2TypeCode = file2Type.getCode();

            if (file1TypeCode == file2TypeCode) {
                if (file1LastModified <= file2LastModified) {
                    result = file1LastModified < file2LastModified ? -1 : 0;
                }
            }
            else if (file1TypeCode <= file2TypeCode) {
                result = file1TypeCode < file2TypeCode ? -1 : 0;
            }
        }
        else {
            if (file1LastModified <= file2LastModified) {
                result = file1LastModified < file2LastModified ? -1 : 0;
            }
        }

        return result;
    }
}
