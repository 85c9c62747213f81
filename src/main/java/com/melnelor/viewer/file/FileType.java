/*
 * Classifies files as directory, text, image, zip, font or unknown, each with a numeric code that
 * FileTypeStringComparator uses as a sort key. Each getFileType overload checks for a directory
 * first. Otherwise it lower-cases the name and hands it to getTypeFromExtension, which looks only
 * at the suffix.
 */
package com.melnelor.viewer.file;

import android.annotation.SuppressLint;

import com.dropbox.client2.DropboxAPI;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public enum FileType {

    DIRECTORY(0),
    TEXT(1),
    IMAGE(2),
    ZIP(3),
    TTF(4),
    UNKNOWN(99),
    ;

    private final int code;

    @SuppressLint("UseSparseArrays")
    private static Map<Integer, FileType> codeMap = new HashMap<Integer, FileType>(FileType.values().length);

    static {
        // Enum constants are constructed before this static block runs, so values() is complete
        // here; the assert checks that codes are unique, and only when assertions are enabled.
        for (FileType each : FileType.values()) {
            assert !codeMap.containsKey(each.code);
            codeMap.put(each.code, each);
        }
    }

    FileType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static FileType getFileType(File file) {
        final FileType type;
        if (file.isDirectory()) {
            type = DIRECTORY;
        } else {
            final String fileName = file.getName();
            final String lowerFileName = fileName.toLowerCase();
            type = getTypeFromExtension(lowerFileName);
        }
        return type;
    }

    /**
     * Matches the whole lower-cased path rather than just the name; since only the suffix counts,
     * this gives the same type. The directory check reads the file system.
     */
    public static FileType getFileType(String fileName) {
        final File file = new File(fileName);

        final FileType type;
        if (file.isDirectory()) {
            type = DIRECTORY;
        } else {
            final String lowerFileName = fileName.toLowerCase();
            type = getTypeFromExtension(lowerFileName);
        }
        return type;
    }

    public static FileType getFileType(DropboxAPI.Entry entry) {
        final FileType type;
        if (entry.isDir) {
            type = DIRECTORY;
        } else {
            final String fileName = entry.fileName();
            final String lowerFileName = fileName.toLowerCase();
            type = getTypeFromExtension(lowerFileName);
        }
        return type;
    }

    /**
     * Expects lower-case input, so '.JPG' gives UNKNOWN. Any string ending in the extension works,
     * including a full path.
     */
    public static FileType getTypeFromExtension(String lowerFileExtension) {
        final FileType type;
        if (lowerFileExtension.endsWith(".txt")) {
            type = TEXT;
        } else if (lowerFileExtension.endsWith(".jpg")
                || lowerFileExtension.endsWith(".jpeg")
                || lowerFileExtension.endsWith(".gif")
                || lowerFileExtension.endsWith(".bmp")
                || lowerFileExtension.endsWith(".png")) {
            type = IMAGE;
        } else if (lowerFileExtension.endsWith(".zip")) {
            type = ZIP;
        } else if (lowerFileExtension.endsWith(".ttf")) {
            type = TTF;
        } else {
            type = UNKNOWN;
        }

        return type;
    }
}
