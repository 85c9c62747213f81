/*
 * Orders files by name so that numbered images sort numerically. The shorter name is left-padded
 * with '0' characters to the other's length, then both are compared as plain strings. The padding
 * is built from a table of zero runs: the tens digit of the length gap selects an entry whose
 * zeros are each expanded into ten, and the units digit adds the remainder.
 */
package com.melnelor.commons;

import java.io.File;
import java.util.Comparator;

/**
 *
 * 画像ファイルファイルの表示順序を決めるComparatorクラス。
 * 数字の位が同じ数のファイル名とする為、長さの足りない部分を0で埋めて比較する。
 *
 */
public class ImageNameComparator implements Comparator<File> {

    /**
     * Entries 0 to 20 hold exactly that many zeros; entry 10 serves as the ten-zero block used for
     * expansion.
     */
    public String[] zeroStringArray = {
            "",
            "0","00","000","0000","00000","000000","0000000","00000000","000000000","0000000000",
            "00000000000","000000000000","0000000000000","00000000000000","000000000000000",
            "0000000000000000","00000000000000000","000000000000000000","0000000000000000000",
            "00000000000000000000",
            "0000000000000000000000000000000",
            "00000000000000000000000000000000",
            "000000000000000000000000000000000",
            "0000000000000000000000000000000000",
            "00000000000000000000000000000000000",
            "000000000000000000000000000000000000"
    };

    @Override
    public int compare(File f1, File f2) {
        String file1Name = f1.getName();
        String file2Name = f2.getName();
        // Whole names, extensions included, are padded. For example, "b.jpg" against "a1.jpg"
        // compares "0b.jpg" with "a1.jpg", and because '0' precedes letters, the shorter name
        // sorts first here.
        int diffLength = file1Name.length() - file2Name.length();
        int diffCount = Math.abs(diffLength);
        if (diffLength > 0) {
            // With a length gap of 1, "2.jpg" against "10.jpg" becomes "02.jpg" against "10.jpg",
            // so 2 sorts first. Each zero of the tens entry stands for ten.
            file2Name = zeroStringArray[diffCount/10].replace("0", zeroStringArray[10])+zeroStringArray[diffCount%10]+file2Name;
        } else if (diffLength < 0) {
            // Mirror of the branch above, applied when the first name is the shorter one.
            file1Name = zeroStringArray[diffCount/10].replace("0", zeroStringArray[10])+zeroStringArray[diffCount%10]+file1Name;
        }
        // The strings are now the same length, and the comparison is case-sensitive.
        return file1Name.compareTo(file2Name);
    }
}
