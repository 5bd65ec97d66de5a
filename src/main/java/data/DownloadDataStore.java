package data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import download.DownloadItem;

/**
 * The downloads prepared for the download service: filled by PrepareDownloadTask, confirmed by
 * the downloads screen, copied and cleared by DownloadService.
 */
public class DownloadDataStore {
    public static DownloadDataStore instance;

    public final List<DownloadItem> downloads = Collections.synchronizedList(new ArrayList<DownloadItem>());
    public long totalSize;
    public boolean downloadsComplete;

    public static synchronized DownloadDataStore getInstance() {
        if (instance == null) {
            instance = new DownloadDataStore();
        }
        return instance;
    }

    public boolean hasDownloads() {
        return !downloads.isEmpty();
    }

    public synchronized void clear() {
        downloads.clear();
        totalSize = 0L;
        downloadsComplete = false;
    }
}
