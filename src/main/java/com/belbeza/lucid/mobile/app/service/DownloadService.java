/*
 * Downloads a list of image files in a foreground service and reports progress in a notification.
 * onHandleIntent copies the pending items from DownloadDataStore and resets the counters.
 * checkConnectivity then starts one producer thread and ten consumer threads that share a bounded
 * queue, and onHandleIntent polls isFinished every 200 ms. The producer hands out items from
 * downloadList in order, then from retryList. Consumers fetch each item over HTTP, write it to
 * disk and report through the synchronized onDownloadSuccess and onDownloadFailed. Connectivity
 * broadcasts and the cellular preference pause or resume the producer, and a cancel broadcast ends
 * the run.
 */
package com.belbeza.lucid.mobile.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.DateUtils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import settings.SettingsStore;
import common.SystemServices;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Action;
import androidx.core.app.NotificationCompat.Builder;

import core.AppContext;

import data.DownloadDataStore;

import download.DownloadItem;

import logging.AppLog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.helpers.UrlUtils;
import app.helpers.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DownloadService extends IntentService {
    /**
     * Copy of the items for the current run; its size is the total that isFinished and the
     * progress bar compare against.
     */
    public List<DownloadItem> downloadList;
    /**
     * Failed items waiting for another attempt; nextDownload takes from it only after every item
     * of downloadList has been handed out.
     */
    public List<DownloadItem> retryList;

    public ExecutorService producerExecutor;
    public ExecutorService consumerExecutor;

    public long startTime;
    public long bytesDownloaded;
    public long totalSize;
    /**
     * Position in downloadList of the next item the producer hands out; it only grows during a
     * run.
     */
    public int nextIndex;
    public int successCount;
    public int failureCount;
    /**
     * Value of successCount + failureCount at the last posted progress, so calls without new
     * progress post nothing.
     */
    public int lastProgress;

    public boolean started;
    public boolean paused;
    /**
     * Set by the cancel broadcast; it makes isFinished true at once, so the producer sends the
     * poison pill and the wait loop in onHandleIntent ends.
     */
    public boolean cancelled;

    public String packageName;

    public BroadcastReceiver cancelReceiver;
    public ConnectivityReceiver connectivityReceiver;
    public PreferenceListener preferenceListener;

    public BlockingQueue<DownloadItem> pendingQueue;
    /**
     * Sentinel compared by identity in ConsumerTask; it is never downloaded.
     */
    public static final DownloadItem POISON_PILL =
            new DownloadItem("", -1);

    public final OkHttpClient httpClient;

    /**
     * One client serves the requests of all ten consumer threads.
     */
    public DownloadService() {
        super("LucidDownloadService");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);

        httpClient = builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each registration is guarded by a null check, so each receiver and listener is
        // registered once per service instance.
        if (connectivityReceiver == null) {
            // start ConnectivityReceiver
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            registerReceiver(connectivityReceiver, filter);
        }

        if (cancelReceiver == null) {
            // start cancel receiver...
            cancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only sets the flag; files already downloading finish, but the producer stops
                    // handing out items.
                    if (intent != null && intent.getAction()
                            .equals("lucidmobile.service.download.action.CANCEL")) {
                        AppLog.info("cancelling downloads...");
                        DownloadService.this.cancelled = true;
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("lucidmobile.service.download.action.CANCEL");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            registerReceiver(cancelReceiver, filter);
        }

        if (preferenceListener == null) {
            // start PreferenceListener...
            preferenceListener = new PreferenceListener();

            SettingsStore settings = SettingsStore.getInstance();
            AppLog.debug("registerListener, key: %s listener: %s",
                    "download_using_cellular", preferenceListener);

            // Locks the settings object while reading and updating its listener map; onDestroy
            // takes the same lock to remove the listener.
            synchronized (settings) {
                List<SettingsStore.OnChangeListener> list =
                        settings.listeners.get("download_using_cellular");
                if (list == null) {
                    list = new ArrayList<>();
                    settings.listeners.put("download_using_cellular", list);
                }
                list.add(preferenceListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        AppLog.debug("onDestroy...");

        super.onDestroy();

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }

        if (cancelReceiver != null) {
            unregisterReceiver(cancelReceiver);
        }

        if (preferenceListener != null) {
            SettingsStore settings = SettingsStore.getInstance();
            AppLog.debug("unregisterListener, listener: %s", preferenceListener);

            synchronized (settings) {
                // Removes the listener from the list of every key, not only the cellular key it
                // was added under.
                for (String key : settings.listeners.keySet()) {
                    List<SettingsStore.OnChangeListener> list = settings.listeners.get(key);
                    if (list != null && list.contains(preferenceListener)) {
                        list.remove(preferenceListener);
                    }
                }
            }
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null && intent.getAction()
                .equals("lucidmobile.service.download.action.DOWNLOAD")) {

            // Returns before startForeground, so no notification is shown when there is nothing to
            // fetch.
            if (!DownloadDataStore.getInstance().hasDownloads()) {
                AppLog.warn("download data not found...");
                return;
            }

            packageName = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = getChannelId();

                NotificationManager manager = getSystemService(NotificationManager.class);

                // Deleting an existing channel and recreating it applies the silent, lights-off
                // and vibration-off settings even if the channel already existed with other ones.
                if (manager.getNotificationChannel(channelId) != null) {
                    manager.deleteNotificationChannel(channelId);
                }

                NotificationChannel channel = new NotificationChannel(channelId,
                        "BaseImage Downloads",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("BaseImage download progress");
                channel.setSound(null, null);
                channel.enableLights(false);
                channel.enableVibration(false);

                manager.createNotificationChannel(channel);
            }

            // set up this service as a foreground service
            Builder builder = new Builder(AppContext.getContext(), getChannelId());
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.ic_file_download_white_24dp);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setCategory("service");

            // Uses notification id 1, the same id postProgressNotification passes to notify, so
            // progress updates replace this notification.
            startForeground(1, builder.build());

            AppLog.debug("download...");

            // A new list, so the clear of the store in the finally block does not empty the
            // running list.
            downloadList = new ArrayList<>(DownloadDataStore.getInstance().downloads);
            // Consumers add failed items while the producer takes them, so the list is synchronized.
            retryList = Collections.synchronizedList(new ArrayList<DownloadItem>());
            // Total byte count from the store, used only for the time estimate.
            totalSize = DownloadDataStore.getInstance().totalSize;

            try {
                // Counters are reset before checkConnectivity starts the workers; with no suitable
                // network the run waits until a connectivity or preference change calls
                // checkConnectivity again.
                resetState();

                checkConnectivity();

                // Blocks this worker thread until every item has succeeded or run out of retries,
                // or the run is cancelled; the executors do the downloading.
                while (!isFinished()) {
                    Thread.sleep(200L);
                }

                onFinished();
            } catch (InterruptedException e) {
                AppLog.error(e);
            } finally {
                // Runs even after an interruption, so a later DOWNLOAD intent returns early unless
                // new downloads are stored.
                DownloadDataStore.getInstance().clear();
            }
        }
    }

    /**
     * The single producer: while not paused it hands out one item per loop, and it sleeps 200 ms
     * when paused or when nextDownload has nothing, such as while the last items are still
     * downloading and may yet fail into retryList.
     */
    public class ProducerTask implements Runnable {
        public final BlockingQueue<DownloadItem> queue;

        public ProducerTask(int index, BlockingQueue<DownloadItem> queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    if (isFinished()) {
                        // One pill is enough for every consumer, because each consumer that takes
                        // it puts it back before exiting.
                        queue.put(POISON_PILL);
                        return;
                    }

                    if (!paused) {
                        final DownloadItem item = nextDownload(DownloadService.this);

                        if (item != null) {
                            AppLog.debug("producing: %s", item.id);

                            // Blocks while the 10-slot queue is full, which keeps the producer at
                            // most 10 items ahead of the consumers.
                            queue.put(item);
                            continue;
                        }
                    }

                    Thread.sleep(200L);
                }
            } catch (InterruptedException e) {
                AppLog.error(e);
            }
        }
    }

    /**
     * Takes items from the shared queue and downloads each on its own thread until it sees
     * POISON_PILL.
     */
    public class ConsumerTask implements Runnable {
        public final BlockingQueue<DownloadItem> queue;
        public final int index;

        public ConsumerTask(int index, BlockingQueue<DownloadItem> queue) {
            this.index = index;
            this.queue = queue;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    final DownloadItem item = queue.take();

                    if (item == POISON_PILL) {
                        // push back so other threads can see it..
                        queue.add(POISON_PILL);

                        AppLog.debug("consumer[%d] terminating...", index);
                        return;
                    }

                    AppLog.debug("consumer[%d] next: %s", index, item.id);

                    // downloadFile reports errors through onDownloadFailed instead of throwing, so
                    // the loop goes on after a failed item.
                    downloadFile(DownloadService.this, item);
                }
            } catch (InterruptedException e) {
                AppLog.error(e);
            }
        }
    }

    /**
     * Hands out fresh items by nextIndex first, then the head of retryList with its retryCount
     * raised, and returns null when both are used up. ProducerTask is its only caller, so
     * nextIndex is advanced from one thread.
     */
    public static DownloadItem nextDownload(DownloadService service) {
        DownloadItem result = null;

        if (service.nextIndex < service.getTotal()) {
            int index = service.nextIndex++;

            if (index >= 0 && index < service.downloadList.size()) {
                result = service.downloadList.get(index);
            }

            AppLog.debug("next: %s", result.id);
        } else if (service.retryList.size() > 0) {
            // processing retries only..
            result = service.retryList.remove(0);

            // With a retryCount that starts at 0, onDownloadFailed re-queues an item while the
            // count is below 3, so an item gets up to three retries before it counts as a failure.
            result.retryCount++;
            AppLog.debug("retry: %s", result.id);
        }

        return result;
    }

    /**
     * Synchronized because connectivity broadcasts, preference changes and onHandleIntent all call
     * it. It decides whether a usable network is up, then starts the workers on the first
     * connection, resumes them later, or pauses them when there is no network.
     */
    public final synchronized void checkConnectivity() {
        AppLog.debug("checkConnectivity...");

        boolean isConnected = false;

        NetworkInfo activeNetwork = SystemServices.getInstance()
                .connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            // active network is connected..
            isConnected = true;
        }

        boolean downloadUsingCellular = SettingsStore.getInstance().getPreferences().getBoolean(
                "download_using_cellular", false);

        // When cellular downloads are off, only Wi-Fi counts: this result overrides the
        // active-network check, so a connected mobile network alone gives false.
        if (!downloadUsingCellular) {
            // not cellular, check wifi...
            NetworkInfo wifi = SystemServices.getInstance()
                    .connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (wifi != null && wifi.isConnected()) {
                // wifi connections is connected..
                isConnected = true;
            } else {
                // wifi not connected..
                isConnected = false;
            }
        }

        if (isConnected) {
            // we are connected..
            if (!started) {
                // we aren't started, start..
                AppLog.debug("startDownloads...");

                try {
                    paused = false;
                    started = true;

                    startTime = System.currentTimeMillis();

                    // Capacity 10, the same as the number of consumer threads.
                    pendingQueue = new ArrayBlockingQueue<>(10);

                    // start producer
                    producerExecutor = Executors.newSingleThreadExecutor(new PriorityThreadFactory());
                    producerExecutor.submit(new ProducerTask(0, pendingQueue));

                    // start consumers
                    consumerExecutor = Executors.newFixedThreadPool(10,
                            new PriorityThreadFactory());

                    // Ten consumers share the one queue, so at most ten files download at the same
                    // time.
                    for (int i = 0; i < 10; i++) {
                        consumerExecutor.submit(new ConsumerTask(i, pendingQueue));
                    }
                } finally {
                    postProgressNotification();
                }
            } else {
                // we are started, resume
                paused = true;

                AppLog.debug("resumeDownloads...");

                try {
                    // Clearing paused lets the producer hand out items again on its next loop.
                    paused = false;
                } finally {
                    postProgressNotification();
                }
            }
        } else if (!isFinished()) {
            // we are not connected, and only
            // pause downloads if we are not finished..
            AppLog.debug("pauseDownloads...");

            try {
                // Pausing only stops the producer; items already queued or downloading still go
                // ahead.
                paused = true;
            } finally {
                postProgressNotification();
            }
        }
    }

    /**
     * Registered in onCreate; each connectivity change broadcast runs checkConnectivity again.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.debug("onReceive: %s", intent);

            if (intent != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                checkConnectivity();
            }
        }
    }

    /**
     * Re-checks connectivity only for the cellular preference, so turning it on can start or
     * resume a run that was waiting for Wi-Fi.
     */
    public class PreferenceListener
            implements SettingsStore.OnChangeListener {

        @Override
        public void onPreferenceChanged(String key) {
            AppLog.debug("onPreferenceChanged: %s", key);

            if ("download_using_cellular".equals(key)) {
                checkConnectivity();
            }
        }
    }

    /**
     * Runs on a consumer thread: fetches the path UrlUtils builds for the item id and saves a 2xx
     * body in an images folder under the item id. Any other status or an IOException becomes a
     * failure that may be retried.
     */
    public static void downloadFile(DownloadService service, DownloadItem item) {
        AppLog.debug("downloadFile: %s", item.id);

        Request.Builder builder = new Request.Builder();
        builder.url(UrlUtils.remotePath(item.id));

        Request request = builder.build();

        try {
            Response response = service.httpClient.newCall(request).execute();
            int code = response.code();

            if (code >= 200 && code < 300) {
                // A boolean resource picks external or internal storage for the images folder.
                final boolean saveExternal = service.getResources()
                        .getBoolean(R.bool.download_external_storage);

                final File file = saveExternal ?
                        ViewHelper.getExternalDownloadFile(AppContext.getContext(),
                                "images") :
                        ViewHelper.getDownloadFile(AppContext.getContext(),
                                "images");

                // saveImage returns the number of bytes written, which onDownloadSuccess adds to
                // bytesDownloaded for the time estimate; a write error is rethrown and ends up in
                // the catch below.
                int result = service.saveImage(new File(file, item.id),
                        response.body().bytes());

                service.onDownloadSuccess(item, result);
            } else {
                // failure
                AppLog.error("Failure: %s, code: %d", response.request().url(), code);
                response.close();

                service.onDownloadFailed(item);
            }
        } catch (IOException ioe) {
            AppLog.error(ioe, "Exception: %s", ioe.getMessage());

            service.onDownloadFailed(item);
        }
    }

    /**
     * Synchronized on the service, like onDownloadSuccess and checkConnectivity, so updates from
     * the ten consumers to the counters and retryList do not interleave.
     */
    public synchronized void onDownloadFailed(DownloadItem item) {
        AppLog.warn("onDownloadFailed: %s", item.id);

        try {
            if (item.retryCount < 3) {
                // A re-queued item is not counted yet, so isFinished stays false until it succeeds
                // or reaches the retry limit.
                retryList.add(item);
            } else {
                failureCount++;
            }
        } finally {
            postProgressNotification();
        }
    }

    public synchronized void onDownloadSuccess(DownloadItem item, int size) {
        AppLog.debug("onDownloadSuccess: %s, bytes: %d", item.id, size);

        try {
            successCount++;

            bytesDownloaded += size;
        } finally {
            postProgressNotification();
        }
    }

    /**
     * Posts notification id 1 for the current state: finished, paused with a cancel button, or
     * downloading with a percentage and a time estimate.
     */
    public final void postProgressNotification() {
        AppLog.verbose("postProgressNotification...");

        int total = getTotal();
        int downloadCount = successCount + failureCount;

        AppLog.debug("progress, total: %d, downloads: %d, failures: %d",
                total, successCount, failureCount);

        Builder builder = new Builder(AppContext.getContext(), getChannelId());
        builder.setSmallIcon(R.drawable.ic_file_download_white_24dp);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setCategory("progress");

        // don't show progress bar if we are done..
        if (isFinished()) {
            // A maximum and progress of zero remove the progress bar.
            builder.setProgress(0, 0, false);
        } else {
            builder.setProgress(total, downloadCount, false);
        }

        if (isFinished()) {
            // Cancellation also lands here, because isFinished is true once cancelled is set.
            final int titleId = cancelled ? R.string.status_downloads_cancelled :
                    R.string.status_downloads_complete;

            builder.setContentTitle(getString(titleId));
            builder.setContentText(getString(R.string.downloads_notification_download_result,
                    successCount, failureCount));
        } else if (paused) {
            // we are paused..
            PendingIntent pi = PendingIntent.getBroadcast(this,
                    2001,
                    new Intent("lucidmobile.service.download.action.CANCEL"), 0);

            builder.setContentTitle(getString(R.string.status_downloads_paused));
            builder.setContentText(getString(R.string.downloads_notification_waiting_for_network));

            String title = getString(R.string.button_cancel);

            builder.mActions.add(new Action(
                    R.drawable.ic_stop_white_24dp,
                    title, pi));
        } else {
            // Returns without notify when no item has finished since the last post, for example
            // after a failure that was re-queued for retry.
            if (lastProgress == downloadCount) {
                // we are not paused, and progress hasn't changed..
                return;
            }

            lastProgress = downloadCount;

            String timeRemaining = "";

            // For example, 3 of 12 items done gives 0.25 × 100 = 25 percent.
            int percent = (int) ((downloadCount / (float) total) * 100f);

            // Before any success there is no rate, and the time text stays empty.
            if (successCount > 0) {
                long now = System.currentTimeMillis();
                long elapsed = now - startTime;

                // Projects the total run time from the rate so far: 10 000 ms for 1 000 000 of 5
                // 000 000 bytes gives 50 000 ms in all, so 40 000 ms remain and the text shows 40
                // seconds.
                float ratio = (float) elapsed / bytesDownloaded * totalSize;

                long remaining = (long) ratio - elapsed;

                Resources resources = getResources();

                if (remaining < DateUtils.MINUTE_IN_MILLIS) {
                    // < 1 minute, show seconds...
                    int seconds = (int) remaining / (int) DateUtils.SECOND_IN_MILLIS;
                    timeRemaining = resources.getQuantityString(R.plurals.seconds_left,
                            seconds, seconds);
                } else if (remaining < DateUtils.HOUR_IN_MILLIS) {
                    // < 1 hour, show minutes...
                    int minutes = (int) remaining / (int) DateUtils.MINUTE_IN_MILLIS;
                    timeRemaining = resources.getQuantityString(R.plurals.minutes_left,
                            minutes, minutes);
                } else if (remaining < DateUtils.DAY_IN_MILLIS) {
                    // < 1 day, show hours...
                    int hours = (int) remaining / (int) DateUtils.HOUR_IN_MILLIS;
                    timeRemaining = resources.getQuantityString(R.plurals.hours_left,
                            hours, hours);
                } else {
                    // >= 1 day, show days...
                    int days = (int) (remaining / DateUtils.DAY_IN_MILLIS);
                    timeRemaining = resources.getQuantityString(R.plurals.days_left,
                            days, days);
                }
            }

            builder.setContentTitle(getString(R.string.status_downloading));

            builder.setContentText(getString(R.string.downloads_notification_time_remaining,
                    timeRemaining, percent));
        }

        NotificationManager manager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(1, builder.build());
    }

    /**
     * Zero until a run sets downloadList, and zero again after onFinished clears it.
     */
    public final int getTotal() {
        return downloadList != null ? downloadList.size() : 0;
    }

    /**
     * For example, a package name a.b gives a.b.channel_downloads; without the extra, the fixed
     * lucidmobile prefix is used.
     */
    public final String getChannelId() {
        return (packageName != null)
                ? packageName + ".channel_downloads"
                : "lucidmobile.service.notifications" + ".channel_downloads";
    }

    /**
     * Gives the producer and consumer threads the highest thread priority.
     */
    public class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setPriority(Thread.MAX_PRIORITY);

            return thread;
        }
    }

    /**
     * True when cancelled, or when every item has either succeeded or run out of retries; with no
     * items it is true at once.
     */
    public final boolean isFinished() {
        return cancelled || (successCount + failureCount) >= getTotal();
    }

    /**
     * Clearing downloadList makes getTotal 0, so isFinished stays true and the final notification
     * shows the complete or cancelled text. shutdown lets the tasks end on their own, and the
     * consumers exit through the poison pill.
     */
    public void onFinished() {
        AppLog.debug("onFinished...");

        try {
            downloadList.clear();
            retryList.clear();

            if (producerExecutor != null) {
                producerExecutor.shutdown();
            }

            if (consumerExecutor != null) {
                consumerExecutor.shutdown();
            }
        } finally {
            postProgressNotification();
        }
    }

    /**
     * Runs once per intent; lastProgress -1 differs from the first count of 0, so the first
     * downloading notification is posted.
     */
    public final void resetState() {
        nextIndex = 0;
        successCount = 0;
        failureCount = 0;
        startTime = -1L;
        bytesDownloaded = 0L;
        lastProgress = -1;

        started = false;
        paused = false;
        cancelled = false;
    }

    /**
     * Creates missing parent folders, writes the whole array and returns its length. A write error
     * is logged and rethrown, and the stream is closed in every case, with errors on close
     * ignored.
     */
    public final int saveImage(File file, byte[] data) throws IOException {
        FileOutputStream stream = null;

        try {
            try {
                File path = file.getParentFile();

                if (!path.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    path.mkdirs();
                }

                stream = new FileOutputStream(file);

                stream.write(data);

                return data.length;
            } catch (IOException e) {
                AppLog.error(e, "Error writing image: %s", e.getMessage());

                throw e;
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
