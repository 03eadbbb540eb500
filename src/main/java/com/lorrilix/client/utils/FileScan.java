/*
 * Walks a directory on the AsyncTask worker thread and hands the files it finds to the UI thread
 * in batches of maps holding each file's path and name. With type 0 it lists only the direct
 * children of the given directory, with no filter. Any other type recurses through subdirectories
 * and keeps files whose names end with one of that type's extensions. The worker and the UI thread
 * share fileList under the task's own lock: the worker appends and onProgressUpdate copies and
 * empties it. Both listeners are called on every progress update, so both must be set before
 * execute.
 */
package com.lorrilix.client.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 根据具体类型扫描相应的文件
 * 
 */
public class FileScan extends AsyncTask<File, Boolean, Void> {

    private static final String[] ALL = new String[] {};

    private static final String[] IMAGE = new String[] { ".jpg", ".jpeg", ".png", ".bmp", ".gif" };

    private static final String[] VIDEO = new String[] { ".mp4", ".avi", ".mov", ".flv", ".rmvb", ".rm", ".wmv", ".f4v", ".3gp", ".mkv", ".mpeg", ".mpg" };

    private static final String[] MUSIC = new String[] { ".mp3", ".wav", ".midi", ".flac", ".aac" };

    private static final String[] DOCUMENT = new String[] { ".doc", ".ppt", ".xls", ".docx", ".pptx", ".xlsx", ".txt", ".pdf" };

    private static final String[] COMPRESS = new String[] { ".rar", ".zip", ".7z", ".iso" };

    /**
     * Indexed by the constructor's type: 1 images, 2 video, 3 music, 4 documents, 5 archives.
     * Index 0 is empty because type 0 never filters. Matching is a case-sensitive suffix test, so
     * "a.png" passes type 1 but "a.PNG" does not.
     */
    public static final String[][] EXTENSION = new String[][] { ALL, IMAGE, VIDEO, MUSIC, DOCUMENT, COMPRESS };

    private int type;

    /**
     * Entries not yet handed to the update listener. Each map has the keys "path" (absolute path)
     * and "name".
     */
    private ArrayList<HashMap<String, String>> fileList;

    private UpdateListener updateListener;
    private CompleteListener completeListener;

    public FileScan(int type) {
        this.type = type;
        this.fileList = new ArrayList<HashMap<String, String>>();
    }

    @Override
    protected Void doInBackground(File... params) {
        // Type 0 lists a single level, including hidden entries and directories, and does not
        // recurse. A null from listFiles (not a directory or unreadable) just leaves the list
        // empty.
        if (type == 0) {
            File[] files = params[0].listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String filePath = files[i].getAbsolutePath();
                    String fileName = files[i].getName();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("path", filePath);
                    map.put("name", fileName);
                    fileList.add(map);
                }
            }
        }
        else {
            getFileList(params[0]);
        }
        // The final publish with true delivers whatever is left, possibly an empty batch, and then
        // calls complete. AsyncTask handles progress updates in order, so complete comes after
        // every earlier batch.
        publishProgress(true);
        return null;
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        super.onProgressUpdate(values);
        ArrayList<HashMap<String, String>> batch;
        // Copies and clears under the same lock the worker uses to append, so no entry is lost or
        // delivered twice while scanning goes on.
        synchronized (this) {
            batch = new ArrayList<HashMap<String, String>>(this.fileList);
            fileList.clear();
        }
        updateListener.update(batch);
        if (values[0]) {
            completeListener.complete();
        }
    }

    private void getFileList(File file) {
        String path2 = file.getPath();
        // Any path containing "/." has a hidden component, so a hidden directory prunes its whole
        // subtree. The starting file is tested too.
        if (path2.indexOf("/.") != -1 || file.getName().equals("Android")) {
            // 跳过隐藏路径和 Android 目录
        }
        else if (file.isDirectory()) {
            // The filter keeps every subdirectory, so recursion can go deeper, but only matching
            // files. A null listing ends this branch.
            File[] files = file.listFiles(new MyFilter());
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    getFileList(files[i]);
                }
            }
        }
        else {
            // Only the starting file can reach this point without passing MyFilter, so a
            // non-directory start file is added whatever its extension.
            String filePath = file.getAbsolutePath();
            String fileName = file.getName();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("path", filePath);
            map.put("name", fileName);
            synchronized (this) {
                this.fileList.add(map);
                // A batch is published when the list reaches exactly ten. The UI thread drains it
                // later, so more files can be appended first, and no other publish fires until it
                // is cleared. A batch may therefore hold more than ten.
                if (fileList.size() == 10) {
                    publishProgress(false);
                }
            }
        }
    }

    private class MyFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory()) {
                return true;
            }
            else {
                String fileName = pathname.getName();
                for (int i = 0; i < EXTENSION[type].length; i++) {
                    if (fileName.endsWith(EXTENSION[type][i])) {
                        return true;
                    }
                }
                return false;
            }
        }

    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public interface UpdateListener {
        void update(ArrayList<HashMap<String, String>> fileList);
    }

    public interface CompleteListener {
        void complete();
    }
}
