/*
 * Walks the folder tree on a background thread, counting plain files and summing their lengths. It
 * then reports either the totals or a failure to callback on the main thread.
 */
package tasks;

import android.os.AsyncTask;

import app.callback.ValuesListener;
import app.images.SavedImages;

import logging.AppLog;

import java.io.File;
import java.util.ArrayDeque;

/**
 * Counts the saved image files under a folder and their total size in bytes.
 */
public class CountImagesTask extends AsyncTask<Void, Void, SavedImages.Stats> {
    public final File dir;
    public ValuesListener callback;

    public CountImagesTask(File dir) {
        this.dir = dir;
    }

    @Override
    protected SavedImages.Stats doInBackground(Void... params) {
        int count = 0;
        long size = 0;
        try {
            // The walk is breadth-first with a queue: subfolders are queued as they are found and
            // listed later, so a deep tree never grows the call stack.
            ArrayDeque<File> dirs = new ArrayDeque<>();
            dirs.add(dir);
            while (!dirs.isEmpty()) {
                // A missing folder lists nothing.
                File[] files = dirs.poll().listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    if (file.isDirectory()) {
                        dirs.add(file);
                    } else {
                        // For example, a dir holding a.png of 100 bytes and sub/b.png of 50 bytes
                        // gives count 2 and size 150.
                        count++;
                        size += file.length();
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
            // A null result makes onPostExecute report failure instead of partial totals.
            return null;
        }
        return new SavedImages.Stats(count, size);
    }

    @Override
    protected void onPostExecute(SavedImages.Stats stats) {
        if (stats != null) {
            callback.onValuesReady(true, stats);
        } else {
            callback.onValuesReady(false);
        }
    }
}
