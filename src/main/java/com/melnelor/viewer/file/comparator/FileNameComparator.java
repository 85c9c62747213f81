/*
 * Orders files by name with String.compareTo. The one exception is when either file is a directory
 * and the two type codes differ; then the lower type code sorts first.
 */
package com.melnelor.viewer.file.comparator;

import com.melnelor.viewer.file.FileType;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        int result;
        FileType file1Type = FileType.getFileType(f1);
        FileType file2Type = FileType.getFileType(f2);

        if (file1Type.compareTo(FileType.DIRECTORY) == 0 || file2Type.compareTo(FileType.DIRECTORY) == 0) {
            int file1TypeCode = file1Type.getCode();
            int file2TypeCode = file2Type.getCode();

            if (file1TypeCode == file2TypeCode) {
                // The same type, including two directories, falls back to name order. Names
                // compare by character code, so uppercase letters sort before lowercase ones.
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
        }
        else {
            result = f1.getName().compareTo(f2.getName());
        }

        return result;
    }
}
