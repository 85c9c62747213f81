/*
 * Implements StorageStrategy on the app's private internal storage. Names are resolved with
 * getFileStreamPath, and streams come from openFileOutput in MODE_PRIVATE, which overwrites any
 * existing file.
 */
package com.melnelor.commons;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * 内部ストレージアクセス
 *
 */
public class InternalStorageStrategy implements StorageStrategy {

    private Context context;

    InternalStorageStrategy (Context context) {
        this.context = context;
    }

    @Override
    public OutputStream openOutputStream(String fileName) throws FileNotFoundException {
        // openFileOutput and getFileStreamPath take a bare file name; a name containing a path
        // separator makes them throw IllegalArgumentException.
        return new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
    }

    @Override
    public String getAbsoluteFilePath(String fileName) {
        File file = context.getFileStreamPath(fileName);
        return file.getAbsolutePath();
    }

    @Override
    public boolean deleteFile(String fileName) {
        File file = context.getFileStreamPath(fileName);
        // A missing file gives false without a delete attempt.
        return file.exists() ? file.delete() : false;
    }

    @Override
    public boolean mkdirs(String dir) {
        File file = context.getFileStreamPath(dir);
        // An existing directory counts as success; an existing plain file of that name makes
        // mkdirs return false.
        return file.exists() && file.isDirectory() ? true : file.mkdirs();
    }
}
