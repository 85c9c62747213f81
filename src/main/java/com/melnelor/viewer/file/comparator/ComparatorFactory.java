/*
 * Maps a FileSortOption to one of the four file comparators. The option is either passed in
 * directly or read from the saved sort setting. Each call builds a new comparator instance.
 */
package com.melnelor.viewer.file.comparator;

import com.melnelor.viewer.FileSortOption;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

import java.io.File;
import java.util.Comparator;

public class ComparatorFactory {

    public static Comparator<File> fileComparator() {
        // The stored setting must be the exact name of a FileSortOption constant, or valueOf
        // throws IllegalArgumentException.
        return fileComparator(FileSortOption.valueOf(ViewerConfiguration.getInstance()
                .get(ViewerOptions.FILE_LIST_SORT_OPTION)));
    }

    public static Comparator<File> fileComparator(FileSortOption fileSortOption) {
        Comparator<File> comparator;

        if (fileSortOption.equals(FileSortOption.NAME)) {
            comparator = new FileNameComparator();
        }
        else if (fileSortOption.equals(FileSortOption.TYPE)) {
            comparator = new FileTypeComparator();
        }
        else if (fileSortOption.equals(FileSortOption.LENGTH)) {
            comparator = new FileLengthComparator();
        }
        else if (fileSortOption.equals(FileSortOption.LAST_MODIFIED)) {
            comparator = new FileLastModifiedComparator();
        }
        else {
            // Reached only for an option that none of the four branches above matches.
            throw new RuntimeException ("Can't find comparator of file!!");
        }

        return comparator;
    }
}
