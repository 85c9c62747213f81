/*
 * Runs on an Android AsyncTask worker thread to collect, from a CompressManager, every entry path
 * of one file type. The paths go into a list the caller supplies. Param bundles the manager, the
 * target list and the type; the task fills the list in place and reports success as its Boolean
 * result.
 */
package com.melnelor.viewer.image;

import android.os.AsyncTask;

import com.melnelor.viewer.CompressManager;
import com.melnelor.viewer.file.FileType;

import java.io.IOException;
import java.util.ArrayList;

public class AsyncExtractTask extends AsyncTask<AsyncExtractTask.Param, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Param... params) {
        Boolean result;

        // With no Param there is nothing to extract, so the result is false.
        if (params.length == 0) {
            result = false;
        }
        else {
            Param job = params[0];
            CompressManager compressManager = job.getCompressManager();
            ArrayList<String> filePathList = job.getFilePathList();
            FileType fileType = job.getFileType();

            try {
                String filePath;
                // Paths are appended to the caller's list in the order the manager returns them,
                // until it returns null.
                while ((filePath = compressManager.getNextFilePath(fileType)) != null) {
                    filePathList.add(filePath);
                }
            }
            catch (IOException e) {
                // Paths added before the failure stay in the list; only the false result signals
                // the error.
                return false;
            }

            result = true;
        }

        return result;
    }

    @Override
    protected void onCancelled () {
        super.onCancelled();
    }

    /**
     * The list is held by reference, so the caller reads the results from its own list after the
     * task finishes.
     */
    public static class Param {
        private CompressManager compressManager;
        private ArrayList<String> filePathList;
        private FileType fileType;

        public FileType getFileType() {
            return fileType;
        }

        public void setFileType(FileType fileType) {
            this.fileType = fileType;
        }

        public Param(CompressManager compressManager, ArrayList<String> filePathList,
                FileType fileType) {
            setCompressManager(compressManager);
            setFilePathList(filePathList);
            setFileType(fileType);
        }

        public CompressManager getCompressManager() {
            return compressManager;
        }

        public void setCompressManager(CompressManager compressManager) {
            this.compressManager = compressManager;
        }

        public ArrayList<String> getFilePathList() {
            return filePathList;
        }

        public void setFilePathList(ArrayList<String> filePathList) {
            this.filePathList = filePathList;
        }
    }
}
