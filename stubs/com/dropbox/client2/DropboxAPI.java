/*
 * Stand-in for the Dropbox v1 Android SDK, which no registry serves, and for the Dropbox server,
 * which can't be had here. It serves a local folder as the Dropbox: the folder named by the system
 * property "dropbox.root" (default: the folder "Dropbox" in the user's home). Paths are
 * Dropbox-style, "/" being that folder and "/a/b.txt" a file below it.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<SESS extends Session> {

    public static final String ROOT_PROPERTY = "dropbox.root";

    private final SESS session;

    public DropboxAPI(SESS session) {
        this.session = session;
    }

    public SESS getSession() {
        return session;
    }

    /**
     * Describes the file or folder at path; for a folder with list true, contents holds its
     * children by name, at most fileLimit of them when fileLimit is above 0.
     */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
            throws DropboxException {
        // hash and rev are ignored in this stub. The real v1 call uses hash to report a folder
        // that has not changed and rev to describe an earlier version.
        File file = localFile(path);
        Entry entry = entryOf(file, path);
        if (entry.isDir && list) {
            entry.contents = new ArrayList<Entry>();
            File[] children = file.listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    // When the limit is reached the stub just stops listing. The real v1 API
                    // instead rejects a folder listing that holds more files than fileLimit.
                    if (fileLimit > 0 && entry.contents.size() >= fileLimit) {
                        break;
                    }
                    entry.contents.add(entryOf(child, childPath(entry.path, child.getName())));
                }
            }
        }
        return entry;
    }

    /**
     * Copies the bytes of the file at path to os. The listener is not told of progress here.
     */
    public DropboxFileInfo getFile(String path, String rev, OutputStream os, Object listener)
            throws DropboxException {
        File file = localFile(path);
        if (file.isDirectory()) {
            throw new DropboxException("Not a file: " + path);
        }
        try (InputStream is = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return new DropboxFileInfo(entryOf(file, path));
    }

    private static File localFile(String path) throws DropboxException {
        File root = new File(System.getProperty(ROOT_PROPERTY,
                new File(System.getProperty("user.home"), "Dropbox").getPath()));
        File file = new File(root, path == null ? "" : path);
        if (!file.exists()) {
            throw new DropboxException("No such path: " + path);
        }
        return file;
    }

    private static String childPath(String parent, String name) {
        return parent.endsWith("/") ? parent + name : parent + "/" + name;
    }

    private static Entry entryOf(File file, String path) {
        Entry entry = new Entry();
        entry.isDir = file.isDirectory();
        entry.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        // Revisions here come from the file's modification time, whereas the real service assigns
        // its own revision strings.
        entry.rev = Long.toHexString(file.lastModified());
        return entry;
    }

    public static class Entry {
        public boolean isDir;
        public String path;
        public List<Entry> contents;
        public String rev;

        /** The last part of path: "b.txt" for "/a/b.txt". */
        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public static class DropboxFileInfo {
        private final Entry metadata;

        DropboxFileInfo(Entry metadata) {
            this.metadata = metadata;
        }

        public Entry getMetadata() {
            return metadata;
        }
    }
}
