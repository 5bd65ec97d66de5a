package download;

/**
 * One image to download: id is its relative path (also its place under the downloads folder),
 * size its byte count (-1 when unknown).
 */
public class DownloadItem {
    public final String id;
    public final int size;
    public int retryCount;

    public DownloadItem(String id, int size) {
        this.id = id;
        this.size = size;
    }
}
