/*
 * Fills the shared DownloadDataStore with the images still to fetch. It clears the store and
 * gathers entity, feature and state images from the database. It skips any image whose file
 * already exists under dir or that was queued already, and stops once limit items are queued. The
 * store's total size and completion flag come from the queued items, and callback gets the store's
 * download list on the main thread.
 */
package tasks;

import android.os.AsyncTask;

import app.helpers.UrlUtils;

import callback.ResultCallback;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.Image;

import core.AppContext;
import data.DownloadDataStore;
import download.DownloadItem;
import logging.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Queues for download each image of the key that is not saved under the folder yet, at most
 * limit of them (-1 for all).
 */
public class PrepareDownloadTask extends AsyncTask<Void, Void, Boolean> {
    public final File dir;
    public final int limit;
    public ResultCallback<DownloadItem> callback;

    public PrepareDownloadTask(File dir, int limit) {
        this.dir = dir;
        this.limit = limit;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        DownloadDataStore store = DownloadDataStore.getInstance();
        // The store is cleared first so that items and totals from an earlier run do not carry
        // over.
        store.clear();
        try {
            DatabaseHelper db = AppContext.getInstance().getDatabaseHelper();
            List<Image> images = new ArrayList<>();
            images.addAll(db.getEntityImageDao().queryForAll());
            images.addAll(db.getFeatureImageDao().queryForAll());
            images.addAll(db.getStateImageDao().queryForAll());
            // One file may serve several entities, features or states.
            HashSet<String> queued = new HashSet<>();
            for (Image image : images) {
                // A limit of -1 means no cap. For example, with limit 2 the loop breaks once two
                // items are queued, before it looks at the third image.
                if (limit != -1 && store.downloads.size() >= limit) {
                    break;
                }
                String id = UrlUtils.imageUrl(image.getFilename());
                if (new File(dir, id).exists() || !queued.add(id)) {
                    continue;
                }
                store.downloads.add(new DownloadItem(id, image.getSize()));
                store.totalSize += image.getSize();
            }
            // An empty queue means nothing needs downloading, so the store is marked complete at
            // once.
            store.downloadsComplete = store.downloads.isEmpty();
            return Boolean.TRUE;
        } catch (Exception e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onResult(DownloadDataStore.getInstance().downloads);
    }
}
