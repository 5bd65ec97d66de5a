/*
 * Empties the folder through AppHelpers.cleanDirectory on a background thread and reports true or
 * false to callback on the main thread.
 */
package tasks;

import android.os.AsyncTask;

import app.callback.ValuesListener;
import app.helpers.AppHelpers;

import logging.AppLog;

import java.io.File;

/**
 * Deletes every saved image file under a folder, keeping the folder.
 */
public class DeleteImagesTask extends AsyncTask<Void, Void, Boolean> {
    public final File dir;
    public ValuesListener callback;

    public DeleteImagesTask(File dir) {
        this.dir = dir;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            AppHelpers.cleanDirectory(dir);
            return Boolean.TRUE;
        } catch (Exception e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // callback must be set before the task runs; it receives the Boolean from doInBackground.
        callback.onValuesReady(result);
    }
}
