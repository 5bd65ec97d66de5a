/*
 * Runs the downloads screen and its download service end to end against a Python HTTP server that
 * each test starts on a free port. The server's log lines are collected as the record of its
 * requests. Before each test, the app singletons are reset, every connection is routed to that
 * server as an HTTP proxy, and free storage is faked. After each test, the service is destroyed,
 * the proxy selector is restored and the server is stopped. Tests open the screen, tap its rows
 * and answer its dialogs, then start the service from the intent the screen sent and poll the main
 * looper until the service stops itself, checking notifications, saved files and the server's
 * request count.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.service.DownloadService;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.helpers.ViewHelper;
import common.SystemServices;
import core.AppContext;
import data.DownloadDataStore;
import settings.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Downloads from the stand-in server (stubs/download_server.py, started here on a free port): download with the
 * count, cancel, waiting for the cellular switch, a file the server lacks, remove; the free space check.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * The Python server process; its merged stdout and stderr are read first for the ready line,
     * then by the reader thread.
     */
    private Process server;
    /**
     * Each line the server logs after it is ready, one per request; synchronized because the
     * reader thread appends while the test thread counts, and iteration must hold the list's lock.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The selector in place before the test, put back in stopServer so the routing to the local
     * server does not outlast the test.
     */
    private ProxySelector systemProxies;
    private DownloadsActivity activity;
    /**
     * Set by download() or by a test that starts the service itself; stopServer destroys it only
     * when set, since tests that never start a download leave it null.
     */
    private ServiceController<DownloadService> service;

    @Before
    public void startServer() throws Exception {
        // kept for the process's life on a device; here each test has its own application
        SettingsStore.instance = null;
        SystemServices.instance = null;
        // Empties the download store so no record from an earlier test carries over.
        DownloadDataStore.getInstance().clear();

        int port;
        // Binding port 0 lets the system pick an unused port; the socket is closed at once so the
        // server can bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // -u keeps Python's output unbuffered, so each request line reaches the reader as soon as
        // it is logged.
        server = new ProcessBuilder("python3", "-u", "stubs/download_server.py", String.valueOf(port))
                .redirectErrorStream(true).start();
        BufferedReader log = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the first line arrives, so the test goes on only once the server reports it
        // is serving.
        assertTrue(log.readLine().startsWith("serving"));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = log.readLine()) != null; ) {
                    requests.add(line);
                }
            } catch (IOException e) {
                // the server ended
            }
        });
        // A daemon thread does not keep the JVM alive; its loop ends when the server is destroyed
        // and its output closes.
        reader.setDaemon(true);
        reader.start();

        // the app asks remote_path_prefix (localhost:8080); this machine's proxy setting leads it to the stand-in
        systemProxies = ProxySelector.getDefault();
        final Proxy standIn = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        // Every URI, whatever its host, goes through the local server as an HTTP proxy, so the
        // app's request for its configured host reaches it; a proxy request carries the full URL
        // in its request line, which the first test checks.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(standIn);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // the device's free storage: 2 GB
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);

        TestSupport.startKey("fruit_flies");
    }

    @After
    public void stopServer() throws Exception {
        if (service != null) {
            service.destroy();
        }
        ProxySelector.setDefault(systemProxies);
        // The service is destroyed before the server, and waitFor holds the next test back until
        // the process has exited.
        server.destroy();
        server.waitFor();
    }

    /** Opens the downloads screen as the intro's download link and the settings' downloads row do. */
    private void openDownloads() {
        activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        TestSupport.frame();
    }

    /**
     * Makes Wi-Fi the connected, active network; tests that skip this have no active network, and
     * their download waits.
     */
    private void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /**
     * Reads the dialog of the fragment with this tag on the downloads screen; it throws if no such
     * fragment is shown.
     */
    private MaterialDialog dialog(String tag) {
        return (MaterialDialog) ((DialogFragment) TestSupport.fragment(activity, tag)).getDialog();
    }

    private String message(String tag) {
        return dialog(tag).getContentView().getText().toString();
    }

    /**
     * Sets what ActivityManager reports as running services; the screen reads this to decide
     * whether a download is in progress, as the remove test shows.
     */
    private void listRunning(List<ActivityManager.RunningServiceInfo> services) {
        Shadows.shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    /** Confirms the download and runs the service the screen starts, listed as running as the system would. */
    private void download() {
        TestSupport.tap(activity.mRecyclerView, "Download images");
        // The two images total 1167 bytes (584 + 583), shown as 0.00 MB; 2^19 free blocks of 4096
        // bytes are 2^31 bytes, which is 2048.00 MB.
        assertEquals("2 images will be downloaded.\n\nDownload size: 0.00 MB\nAvailable space: 2048.00 MB",
                message("confirm_dialog"));
        TestSupport.answer(activity, "confirm_dialog", true);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("lucidmobile.service.download.action.DOWNLOAD", started.getAction());
        // Robolectric does not run a started service by itself, so the service is built from the
        // same intent and given start id 1.
        service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // Listed as running so that later taps on the screen see a download in progress, which the
        // cancel test relies on.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        listRunning(Collections.singletonList(running));
    }

    /** Runs the main looper until the service has stopped itself; then it is no longer listed as running. */
    private void awaitEnd() throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 s; each round idles the main looper so work posted
        // there runs, and the sleep gives other threads time.
        for (int i = 0; i < 600 && !Shadows.shadowOf(service.get()).isStoppedBySelf(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
        // Cleared so the screen no longer sees a running download, as on a device once the service
        // has stopped.
        listRunning(Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    /** Waits until the service shows the notification titled so, and returns it. */
    private Notification awaitNotification(String title) throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 600; i++) {
            // The service's notification has id 1 and is replaced as the state changes, so the
            // loop waits for the wanted title rather than for any notification.
            Notification shown = Shadows.shadowOf(manager).getNotification(1);
            // String.valueOf turns a missing title into the text null, which never equals a real
            // title.
            if (shown != null && title.equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return shown;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        throw new AssertionError("no notification: " + title);
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private File saved(String file) {
        // Where the service saves images: the external download folder for images, then the key's
        // folder, then images, then the file.
        return new File(ViewHelper.getExternalDownloadFile(AppContext.getContext(), "images"), "fruit_flies/images/" + file);
    }

    /** How many times the server was asked for the file, once the server has logged the expected number. */
    private int requestsFor(String file, int expected) throws InterruptedException {
        // Counts the GET lines naming the file, recounting from zero each round; it polls up to 50
        // times, 100 ms apart after the first round, and stops once the count reaches expected, so
        // lines logged late are still counted.
        int count = 0;
        for (int i = 0; i < 50 && count < expected; i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            count = 0;
            synchronized (requests) {
                for (String line : requests) {
                    count += line.contains("GET ") && line.contains("/images/" + file) ? 1 : 0;
                }
            }
        }
        return count;
    }

    @Test
    public void downloadsTheKeysImagesThenShowsTheCount() throws Exception {
        onWifi();
        openDownloads();
        download();
        awaitEnd();

        assertEquals("2 downloaded, 0 failed", text(awaitNotification("Downloads complete")));
        // The byte sizes of the two images the server sends; together they make 1167, the figure
        // the free space test works from.
        assertEquals(584, saved("sample1.png").length());
        assertEquals(583, saved("sample2.png").length());
        // One request means the first try succeeded and nothing was retried.
        assertEquals(1, requestsFor("sample1.png", 1));
        // asked at remote_path_prefix + the key's path + the image's id
        assertTrue(requests.toString().contains("GET http://localhost:8080/fruit_flies/fruit_flies/images/sample1.png "));

        // all saved: a second download has nothing to do
        TestSupport.tap(activity.mRecyclerView, "Download images");
        assertTrue(message("_error_dialog").startsWith("All images have been downloaded."));
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        // no Wi-Fi and the cellular switch off: the download waits
        openDownloads();
        download();
        // With no active network and mobile data off, the service pauses instead of failing.
        awaitNotification("Downloads paused");

        // the download row of a running download offers to stop it
        TestSupport.tap(activity.mRecyclerView, "Download images");
        assertEquals("Stop downloading images?\n\nImages already downloaded are kept.", message("confirm_dialog"));
        TestSupport.answer(activity, "confirm_dialog", true);
        awaitEnd();

        // Cancelled before any image was fetched, so both counts are zero and nothing was saved.
        assertEquals("0 downloaded, 0 failed", text(awaitNotification("Downloads cancelled")));
        assertFalse(saved("sample1.png").exists());
    }

    @Test
    public void withoutWifiADownloadWaitsUntilTheCellularSwitchIsOn() throws Exception {
        openDownloads();
        download();

        Notification paused = awaitNotification("Downloads paused");
        assertEquals("Waiting for a network connection", text(paused));
        // Progress counts images: a maximum of 2 for the two to fetch, with 0 done while paused.
        assertEquals(2, paused.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(0, paused.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("Cancel", paused.actions[0].title.toString());
        // Half a second in which no request should reach the server while the download waits.
        Thread.sleep(500);
        assertEquals(0, requestsFor("sample1.png", 0));

        // Turning on the mobile data switch lets the paused download go on to the end.
        TestSupport.tap(activity.mRecyclerView, "Use mobile data");
        awaitEnd();
        assertEquals("2 downloaded, 0 failed", text(awaitNotification("Downloads complete")));
        assertTrue(saved("sample2.png").exists());
    }

    @Test
    public void aFileTheServerLacksIsTriedThreeTimesMoreThenCountedAsFailed() throws Exception {
        // Adds a third image row for which the server has no file, so the confirmation counts 3
        // and one download must fail.
        AppContext.getInstance().getDatabaseHelper().getEntityImageDao().executeRaw(
                "INSERT INTO entity_images (_id, entity_id, filename, size) VALUES (99, 2, 'missing.png', 100)");
        onWifi();
        openDownloads();
        TestSupport.tap(activity.mRecyclerView, "Download images");
        assertTrue(message("confirm_dialog").startsWith("3 images will be downloaded."));
        TestSupport.answer(activity, "confirm_dialog", true);
        // Built from the intent the screen started, as in download(), but not listed as running;
        // nothing here taps the screen until the service ends.
        service = Robolectric.buildService(DownloadService.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        awaitEnd();

        assertEquals("2 downloaded, 1 failed", text(awaitNotification("Downloads complete")));
        // Four requests are the first try plus three retries, after which the image counts as
        // failed and no file is left.
        assertEquals(4, requestsFor("missing.png", 4));
        assertFalse(saved("missing.png").exists());
    }

    @Test
    public void removeDeletesTheImagesAndReportsTheirCountAndSize() throws Exception {
        File images = ViewHelper.getExternalDownloadFile(AppContext.getContext(), "images");
        // Saved images faked with setLength: 1048576 + 524288 bytes = 1572864 bytes, which the
        // dialog reports as 1.50 MB.
        for (String file : new String[]{"a.png", "b.png"}) {
            saved(file).getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(saved(file), "rw")) {
                out.setLength(file.equals("a.png") ? 1048576 : 524288);
            }
        }
        openDownloads();

        // not while a download runs
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Listing the service as running makes the remove row refuse while a download is in
        // progress.
        running.service = new android.content.ComponentName(activity, DownloadService.class);
        listRunning(Collections.singletonList(running));
        TestSupport.tap(activity.mRecyclerView, "Remove images");
        assertEquals("Images are being downloaded. Try again when the download has finished.", message("_message_dialog"));
        TestSupport.answer(activity, "_message_dialog", true);
        listRunning(Collections.<ActivityManager.RunningServiceInfo>emptyList());

        TestSupport.tap(activity.mRecyclerView, "Remove images");
        assertEquals("Delete 2 images (1.50 MB)?\n\nThey can be downloaded again later.", message("confirm_dialog"));
        TestSupport.answer(activity, "confirm_dialog", true);
        assertFalse(saved("a.png").exists());
        assertFalse(saved("b.png").exists());
        // Only the files are deleted; the images folder itself stays.
        assertTrue(images.isDirectory());

        TestSupport.tap(activity.mRecyclerView, "Remove images");
        // With nothing left, removal reports that there is nothing to delete instead of asking.
        assertEquals("No downloaded images were found.", message("_message_dialog"));
    }

    @Test
    public void theFreeSpaceMustHoldTheDownloadWithATenthToSpare() {
        // One block in all and none free gives 0 bytes available, so the 1167 bytes do not fit and
        // the dialog reports the shortfall.
        ShadowStatFs.registerStats("/", 1, 0, 0);
        onWifi();
        openDownloads();
        TestSupport.tap(activity.mRecyclerView, "Download images");
        assertEquals("There is not enough free space for the images.\n\nDownload size: 0.00 MB\nAvailable space: 0.00 MB",
                message("confirm_dialog"));

        // 1167 bytes fit in one 4 KB block with more than a tenth to spare: retry measures again
        ShadowStatFs.registerStats("/", 1, 1, 1);
        // 1167 bytes plus a tenth is about 1284 bytes, under the 4096 now free, so the re-check
        // leads to the normal confirmation.
        TestSupport.answer(activity, "confirm_dialog", true);
        assertTrue(message("confirm_dialog").startsWith("2 images will be downloaded."));
    }
}
