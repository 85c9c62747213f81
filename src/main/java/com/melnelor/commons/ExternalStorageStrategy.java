/*
 * Implements StorageStrategy on the app's external files directory: every operation resolves the
 * given name under getExternalFilesDir(null). The two static checks read the mount state, and
 * StorageStrategy.Factory uses isWritable to choose this class over internal storage.
 */
package com.melnelor.commons;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 外部ストレージアクセス
 *
 */
public class ExternalStorageStrategy implements StorageStrategy {

    private Context context;

    /**
     * Package-private, so code outside this package has to obtain instances through
     * StorageStrategy.Factory.
     */
    ExternalStorageStrategy (Context context) {
        this.context = context;
    }

    @Override
    public OutputStream openOutputStream(String fileName) throws FileNotFoundException {
        File file = new File(context.getExternalFilesDir(null), fileName);
        // Opening truncates any existing file. The stream is buffered, so bytes reach the file
        // only after flush or close.
        return new BufferedOutputStream(new FileOutputStream(file));
    }

    @Override
    public String getAbsoluteFilePath(String fileName) {
        File file = new File(context.getExternalFilesDir(null), fileName);
        return file.getAbsolutePath();
    }

    @Override
    public boolean deleteFile(String fileName) {
        File file = new File(context.getExternalFilesDir(null), fileName);
        // A missing file gives false without any delete attempt, which matches the interface
        // contract.
        return file.exists() ? file.delete() : false;
    }

    @Override
    public boolean mkdirs(String dir) {
        File file = new File(context.getExternalFilesDir(null), dir);
        // An existing directory counts as success; if a plain file has that name, mkdirs runs and
        // returns false.
        return file.exists() && file.isDirectory() ? true : file.mkdirs();
    }

    /**
     * 外部ストレージは読み取り専用でマウントされているか
     * @return true; 読み取り専用でマウントされている、false:それ以外
     */
    public static boolean isReadable() {
        // Returns true only for the read-only mount state, so a writable mount yields false here.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * 外部ストレージは書き込み可能か
     * @return true; 外部ストレージは利用可能、false:利用不可
     */
    public static boolean isWritable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
