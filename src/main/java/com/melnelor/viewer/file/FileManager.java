/*
 * Static helpers that rename and delete files on disk and maintain the recently-opened history.
 * The history is stored in ViewerConfiguration under RECENTLY_FILES as one ';'-separated string,
 * newest first. saveRecentlyFile puts a path at the front, renameRecentlyFile and
 * deleteRecentlyFile rewrite matching entries, and deleteRecentlyFiles restores the option's
 * default. Each rewrite splits the string, rebuilds it in a StringBuffer from at most 99 of the
 * old entries and writes it back, so a save leaves at most 100 paths.
 */
package com.melnelor.viewer.file;

import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

import java.io.File;

public abstract class FileManager {

    /**
     * Renames fileDir+fileName to fileDir+newFileName and returns File.renameTo's result. fileDir
     * is joined without a separator, so it must end with one. The new name is trimmed, falls back
     * to the old name when blank, and gets the old extension appended when it lacks it: old
     * 'a.txt' with input ' b ' gives 'b.txt', and input 'b.txt' stays 'b.txt'.
     */
    public static boolean rename(String fileDir, String fileName, String newFileName) {

        newFileName = newFileName.trim();
        // The extension runs from the last '.', dot included; a fileName with no dot makes
        // lastIndexOf return -1 and substring throw.
        final String extension = fileName.substring(fileName.lastIndexOf("."));
        if (newFileName.length() == 0)
            newFileName = fileName;
        if (!newFileName.endsWith(extension))
            newFileName += extension;

        File from = new File(fileDir + fileName);
        File to = new File(fileDir + newFileName);

        boolean succeed = from.renameTo(to);
        return succeed;
    }

    public static boolean delete(String filePath) {

        File file = new File(filePath);
        return file.delete();
    }

    /**
     * Save history of recently open
     */
    public static void saveRecentlyFile(String filePath) {
        final ViewerConfiguration config = ViewerConfiguration.getInstance();

        final FileType fileType = FileType.getFileType(filePath);

        // split drops trailing empty strings, so the trailing ';' each rebuild leaves adds no
        // extra entry; an empty stored value yields one empty piece, which is skipped below.
        String[] recentlyFiles = config.get(ViewerOptions.RECENTLY_FILES).split(";");

        StringBuffer sb = new StringBuffer();
        // keep at most 99 of the existing entries
        int extra_recent_index = 0;
        for (; extra_recent_index < recentlyFiles.length && extra_recent_index < 99; extra_recent_index++) {
            if (recentlyFiles[extra_recent_index].length() == 0)
                continue;
            // Text and zip paths drop only an exact duplicate of the new path, so reopening a file
            // moves it to the front; entries of other types are all kept.
            if (fileType.equals(FileType.TEXT) || fileType.equals(FileType.ZIP)) {
                if (filePath.equals(recentlyFiles[extra_recent_index]))
                    continue;
            } else if (fileType.equals(FileType.IMAGE)) {
                // Images are tracked one per folder: any stored entry in the same directory as the
                // new image is dropped, and so is an entry without '/'. Example: history
                // '/a/x.jpg;/b/y.txt' and new '/a/z.png' gives '/a/z.png;/b/y.txt;'.
                if (recentlyFiles[extra_recent_index].lastIndexOf("/") < 0)
                    continue;
                final String recentlyDir = recentlyFiles[extra_recent_index].substring(0, recentlyFiles[extra_recent_index].lastIndexOf("/"));
                // filePath must contain '/' here, or substring(0, -1) throws.
                final String dir = filePath.substring(0, filePath.lastIndexOf("/"));
                if (recentlyDir.compareTo(dir) == 0) {
                    continue;
                }
            }
            sb.append(recentlyFiles[extra_recent_index]);
            // Inside the loop the index is always below the length, so every kept entry gets a
            // trailing ';'.
            if (extra_recent_index != recentlyFiles.length) {
                sb.append(";");
            }
        }
        config.put(ViewerOptions.RECENTLY_FILES, filePath + ";" + sb.toString());
    }

    /**
     * Rename an entry in the history of recently opened files
     */
    public static void renameRecentlyFile(String oldFilePath, String newFilePath) {
        final ViewerConfiguration config = ViewerConfiguration.getInstance();

        // Repeats rename's extension fixup and blank-name fallback, without the trim, so the
        // stored path matches the name rename gave the file when both receive the same raw new
        // name.
        final String extension = oldFilePath.substring(oldFilePath.lastIndexOf("."));
        if (newFilePath.length() == 0)
            newFilePath = oldFilePath;
        if (!newFilePath.endsWith(extension))
            newFilePath += extension;

        final String[] recentlyFiles = config.get(ViewerOptions.RECENTLY_FILES).split(";");
        final StringBuffer sb = new StringBuffer();
        // keep at most 99 of the existing entries
        int extra_recent_index = 0;
        for (; extra_recent_index < recentlyFiles.length && extra_recent_index < 99; extra_recent_index++) {
            // Every entry equal to the old path is replaced where it stands, so its position in
            // the history is kept.
            if (oldFilePath.equals(recentlyFiles[extra_recent_index])) {
                sb.append(newFilePath);
            } else {
                sb.append(recentlyFiles[extra_recent_index]);
            }
            if (extra_recent_index != recentlyFiles.length) {
                sb.append(";");
            }
        }
        config.put(ViewerOptions.RECENTLY_FILES, sb.toString());

        final FileType fileType = FileType.getFileType(newFilePath);
        // Text files also carry per-path settings keyed '<path>_LAST_VIEW_PAGE' (default 1) and
        // '<path>_INDEX' (default ''), which are copied to the new path so they follow the rename.
        if (fileType == FileType.TEXT) {
            final int currentPage = config.get(oldFilePath + "_LAST_VIEW_PAGE", 1);
            config.put(newFilePath + "_LAST_VIEW_PAGE", currentPage);

            String indexString = config.get(oldFilePath + "_INDEX", "");
            config.put(newFilePath + "_INDEX", indexString);
        }
    }

    public static void deleteRecentlyFile(String currentFile) {
        final ViewerConfiguration config = ViewerConfiguration.getInstance();

        String[] recentlyFiles = config.get(ViewerOptions.RECENTLY_FILES).split(";");
        StringBuffer sb = new StringBuffer();
        // keep at most 99 of the existing entries
        int extra_recent_index = 0;
        for (; extra_recent_index < recentlyFiles.length && extra_recent_index < 99; ++extra_recent_index) {
            // Drops every entry equal to currentFile and keeps the rest in their order.
            if (!currentFile.equals(recentlyFiles[extra_recent_index])) {
                sb.append(recentlyFiles[extra_recent_index]);
                if (extra_recent_index != recentlyFiles.length)
                    sb.append(";");
            }
        }
        config.put(ViewerOptions.RECENTLY_FILES, sb.toString());
    }

    public static void deleteRecentlyFiles() {
        final ViewerConfiguration config = ViewerConfiguration.getInstance();
        config.put(ViewerOptions.RECENTLY_FILES, ViewerOptions.RECENTLY_FILES.getDefValue());
    }

}
