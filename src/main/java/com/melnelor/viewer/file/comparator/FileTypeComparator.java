/*
 * Groups files by type code in ascending order and sorts by name within each group. The group
 * order therefore follows the codes that FileType assigns.
 */
package com.melnelor.viewer.file.comparator;

import com.melnelor.viewer.file.FileType;

import java.io.File;
import java.util.Comparator;

public class FileTypeComparator implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        int result;
        int file1TypeCode = FileType.getFileType(f1).getCode();
        int file2TypeCode = FileType.getFileType(f2).getCode();

        if (file1TypeCode == file2TypeCode) {
            // Equal codes fall back to case-sensitive name order.
            result = f1.getName().compareTo(f2.getName());
        }
        else {
            if (file1TypeCode > file2TypeCode) {
                result = 1;
            }
            else if (file1TypeCode < file2TypeCode) {
                result = -1;
            }
            else {
                result = 0;
            }
        }
        return result;
    }
}
