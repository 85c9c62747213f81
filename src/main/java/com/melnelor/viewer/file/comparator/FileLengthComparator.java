/*
 * Orders files by length, smallest first, unless either file is a directory. Then files of
 * different types sort by ascending type code, and files with equal codes, such as two
 * directories, sort by name.
 */
package com.melnelor.viewer.file.comparator;

import com.melnelor.viewer.file.FileType;

import java.io.File;
import java.util.Comparator;

public class FileLengthComparator implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        // Stays 1 when no branch below sets it, which places f1 after f2.
        int result = 1;
        FileType file1Type = FileType.getFileType(f1);
        FileType file2Type = FileType.getFileType(f2);

        if (file1Type.compareTo(FileType.DIRECTORY) == 0 || file2Type.compareTo(FileType.DIRECTORY) == 0) {
            int file1TypeCode = file1Type.getCode();
            int file2TypeCode = file2Type.getCode();

            if (file1TypeCode == file2TypeCode) {
                // Lengths are not compared here, so directories among themselves sort by name.
                result = f1.getName().compareTo(f2.getName());
            }
            else if (file1TypeCode <= file2TypeCode) {
                result = file1TypeCode < file2TypeCode ? -1 : 0;
            }
        }
        else {
            long file1Length = f1.length();
            long file2Length = f2.length();

            if (file1Length <= file2Length) {
                result = file1Length < file2Length ? -1 : 0;
            }
        }

        return result;
    }
}
