/*
 * Shows the download settings screen as a list of three rows: download images, allow cellular
 * downloads, and remove images. The list is rebuilt on every resume from stored preferences.
 * Tapping the download row first makes sure the images directory exists and can be written, asking
 * for external-storage write permission when needed. onStorageReady then shows a progress dialog
 * and runs PrepareDownloadTask, whose callback calls confirmDownload. confirmDownload reads the
 * shared DownloadDataStore singleton to report completion, an active DownloadService or low space,
 * or to ask for confirmation. Dialog answers come back through onDataReady by request code, and
 * permission answers through onRequestPermissionsResult under code 2001.
 */
package com.belbeza.lucid.mobile.app.views.settings.downloads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.belbeza.lucid.mobile.app.service.DownloadService;
import com.belbeza.lucid.mobile.app.views.settings.adapter.SettingsAdapter;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import core.AppContext;
import base.BaseActivity;
import app.callback.DataListener;
import app.callback.EntityListener;
import callback.ResultCallback;
import common.ServiceHelper;
import settings.SettingsStore;
import data.DownloadDataStore;
import dialogs.ConfirmDialog;
import dialogs.MessageDialog;
import dialogs.ProgressDialog;
import app.helpers.ViewHelper;
import model.SettingsItem;
import app.settings.downloads.DeleteImagesCallback;
import app.settings.downloads.DeleteImagesErrorCallback;
import app.settings.downloads.StoragePermissionClickListener;
import logging.AppLog;
import download.DownloadItem;
import resources.ResourceStrings;
import tasks.CountImagesTask;
import tasks.DeleteImagesTask;
import tasks.PrepareDownloadTask;
import text.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both listener interfaces are served here: onViewClicked handles row and switch taps, and
 * onDataReady handles dialog answers keyed by request code.
 */
public class DownloadsActivity extends BaseActivity implements DataListener, EntityListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Bound by ButterKnife in onCreate. mContainer also anchors the permission rationale Snackbar,
     * and the same container id identifies tapped list rows in onViewClicked.
     */
    @BindView(R.id.container) public ViewGroup mContainer;
    @BindView(R.id.toolbar) public Toolbar mToolbar;
    @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;

    public SettingsAdapter settingsAdapter;

    /**
     * Toolbar title, taken from the "_title" intent extra, or the default downloads title when
     * StringUtils.isEmpty reports the extra as empty.
     */
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_downloads);

        // initialise...
        //
        ButterKnife.bind(this, getWindow().getDecorView());

        // initialise data views...
        //
        settingsAdapter = new SettingsAdapter(this);
        settingsAdapter.listener = this;

        // initialise recycler...
        //
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(settingsAdapter);

        // configure toolbar...
        //
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up button is enabled only when a bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // initialise title...
        //
        title = getIntent().getStringExtra("_title");
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.title_downloads);
        }
        setTitle(title);
    }

    /**
     * Runs once the images directory is usable, either from onViewClicked or after write
     * permission is granted. Shows a non-cancelable progress dialog under the tag
     * "progress_dialog" and starts PrepareDownloadTask on the images directory. The callback finds
     * the dialog by that same tag, so the two tags must stay equal.
     */
    public void onStorageReady() {
        // queue downloads...
        //
        AppLog.d("onStorageReady...");

        // show progress dialog...
        //
        String message = getString(R.string.settings_preparing_downloads);
        AppLog.d("showProgressDialog: %s", message);
        Bundle arguments = new Bundle();
        arguments.putString("_title", getString(R.string.dialog_please_wait));
        arguments.putString("_message", message);
        arguments.putBoolean("_cancelable", false);
        ProgressDialog dialog = new ProgressDialog();
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "progress_dialog");

        // start download preparation task...
        //
        PrepareDownloadTask task = new PrepareDownloadTask(getImagesDirectory(), -1);
        // The results list is not read; confirmDownload takes the prepared state from
        // DownloadDataStore instead. dismissAllowingStateLoss avoids an exception if the activity
        // has already saved its state when the task finishes.
        task.callback = new ResultCallback<DownloadItem>() {
            @Override
            public void onResult(List<DownloadItem> results) {
                // close the progress dialog, then ask to confirm...
                Fragment progressDialog = getSupportFragmentManager().findFragmentByTag("progress_dialog");
                if (progressDialog instanceof DialogFragment) {
                    ((DialogFragment) progressDialog).dismissAllowingStateLoss();
                }
                confirmDownload();
            }
        };
        task.execute();
    }

    /**
     * Picks one of four outcomes from DownloadDataStore, checked in order. Completed downloads get
     * a message dialog. Queued downloads with a running DownloadService get an in-progress
     * message. Queued downloads that would fill storage get a retry dialog (1004). Anything else
     * queued gets a confirm dialog (1003). With neither flag set, only a warning is logged.
     */
    public void confirmDownload() {
        // confirm download...
        //
        AppLog.d("confirmDownload...");
        if (DownloadDataStore.getInstance().downloadsComplete) {
            // show dialog...
            //
            String title = getString(R.string.status_downloads_complete);
            String message = getString(R.string.settings_download_images_complete_message);
            String message2 = getString(R.string.settings_download_images_complete_message_2);
            AppLog.d("showErrorDialog:%s, message: %s", title, message);
            Bundle arguments = new Bundle();
            arguments.putString("_title", title);
            arguments.putString("_message", message);
            if (message2 != null) {
                arguments.putString("_message_2", message2);
            }
            arguments.putBoolean("_cancelable", false);
            MessageDialog dialog = new MessageDialog();
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "_error_dialog");
            return;

        } else if (DownloadDataStore.getInstance().hasDownloads()) {
            // downloads already in progress...
            //
            if (ServiceHelper.isServiceRunning(this, DownloadService.class)) {
                String title = getString(R.string.status_downloading);
                String message = getString(R.string.settings_download_images_in_progress_message);
                showMessageDialog(title, message);
                return;
            }

            // confirm download...
            //
            long totalSize = DownloadDataStore.getInstance().totalSize;
            // Same choice of directory as getImagesDirectory, but resolved with this activity as
            // context. StatFs then measures free space on the volume that holds it.
            File downloadFile = isUsingExternalStorage() ? ViewHelper.getExternalDownloadFile(this, "images") : ViewHelper.getDownloadFile(this, "images");
            String downloadPath = downloadFile.getPath();
            StatFs stat = new StatFs(downloadPath);
            // Free bytes divided by 1024 give kilobytes; for example, 250,000 available blocks of
            // 4096 bytes give 1,000,000 KB.
            long availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024L;
            AppLog.d("available space (kb): %d", availableSpace);

            // format sizes...
            //
            float totalSizeKb = totalSize / 1024.0f;
            String totalSizeString = String.format("%.2f MB", totalSizeKb / 1024.0f);
            String availableSpaceString = String.format("%.2f MB", availableSpace / 1024.0f);
            AppLog.d("total size: %s", totalSizeString);
            AppLog.d("available space: %s", availableSpaceString);

            // Keeps a 10% margin: the download is refused when it needs more than 90% of free
            // space. With 10,000 KB free the limit is 9,000 KB, so a 9,437,184-byte download
            // (9,216 KB) takes the insufficient-storage branch.
            if (totalSizeKb > 0.9f * availableSpace) {
                // confirm insufficient storage space...
                //
                String message = getString(R.string.settings_download_images_insufficient_storage_message);
                String message2 = getString(R.string.settings_download_images_download_size, totalSizeString);
                message2 += "\n" + getString(R.string.settings_download_images_available_space, availableSpaceString);
                Bundle arguments = new Bundle();
                arguments.putString("_title", getString(R.string.title_image_download));
                arguments.putString("_message", message);
                arguments.putString("_message_2", message2);
                arguments.putString("_positive_text", getString(R.string.button_retry));
                arguments.putString("_negative_text", getString(R.string.button_cancel));
                arguments.putBoolean("_cancelable", true);
                // Code 1004 comes back in onDataReady, where Retry reruns confirmDownload to
                // measure the space again.
                arguments.putInt("_request_code", 1004);
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setArguments(arguments);
                dialog.show(getSupportFragmentManager(), "confirm_dialog");
                return;
            }

            // confirm download...
            //
            String message = getString(R.string.settings_download_images_confirm_message, DownloadDataStore.getInstance().downloads.size());
            String message2 = getString(R.string.settings_download_images_download_size, totalSizeString);
            message2 += "\n" + getString(R.string.settings_download_images_available_space, availableSpaceString);

            // show dialog...
            //
            Bundle arguments = new Bundle();
            arguments.putString("_title", getString(R.string.title_image_download));
            arguments.putString("_message", message);
            arguments.putString("_message_2", message2);
            arguments.putString("_positive_text", getString(R.string.button_ok));
            arguments.putString("_negative_text", getString(R.string.button_cancel));
            arguments.putBoolean("_cancelable", true);
            // Code 1003 with OK starts DownloadService from onDataReady.
            arguments.putInt("_request_code", 1003);
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "confirm_dialog");

        } else {
            // error - not a valid state
            //
            AppLog.w("downloads not processed?");
        }
    }

    /**
     * Shows the same in-progress message that confirmDownload uses when the service is already
     * running.
     */
    public void showServiceRunningMessage() {
        String title = getString(R.string.status_downloading);
        String message = getString(R.string.settings_download_images_in_progress_message);
        showMessageDialog(title, message);
    }

    /**
     * Offered when the download row is tapped while DownloadService runs. The Stop answer returns
     * as request code 1001, which broadcasts the cancel action.
     */
    public void showCancelDownloadsDialog() {
        // show cancel downloads dialog...
        //
        AppLog.d("onCancelDownloads...");
        Bundle arguments = new Bundle();
        arguments.putString("_title", getString(R.string.status_downloading));
        arguments.putString("_message", getString(R.string.confirm_cancel_downloads));
        arguments.putString("_message_2", getString(R.string.confirm_cancel_downloads_2));
        arguments.putString("_positive_text", getString(R.string.button_stop));
        arguments.putString("_negative_text", getString(R.string.button_cancel));
        arguments.putBoolean("_cancelable", true);
        arguments.putInt("_request_code", 1001);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "confirm_dialog");
    }

    /**
     * Rebuilds all rows on every resume rather than once in onCreate, so the cellular row reflects
     * the stored preference even if it changed while the screen was away. Row order is fixed:
     * download, cellular, remove.
     */
    @Override
    public void onResume() {
        super.onResume();

        // load data...
        //
        List<SettingsItem> settings = new ArrayList<>();
        boolean downloadUsingCellular = SettingsStore.getInstance().getPreferences()
            .getBoolean("download_using_cellular", false);
        settings.add(createSettingItem("download_images"));
        SettingsItem cellularItem = new SettingsItem("download_using_cellular");
        // Unlike the two rows built by createSettingItem with viewType 1, this row uses viewType 3
        // and carries the preference as value 1 or 0.
        cellularItem.viewType = 3;
        cellularItem.value = downloadUsingCellular ? 1 : 0;
        // Resource keys follow the same settings_<key>_name and _hint pattern as
        // createSettingItem.
        String cellularKey = "settings_".concat("download_using_cellular");
        cellularItem.name = ResourceStrings.getString(cellularKey.concat("_name"));
        cellularItem.hint = ResourceStrings.getString(cellularKey.concat("_hint"));
        settings.add(cellularItem);
        settings.add(createSettingItem("remove_images"));

        // initialise data...
        //
        settingsAdapter.items.clear();
        settingsAdapter.items.addAll(settings);
        // notify the adapter's observers of the change...
        //
        settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Read from a boolean resource, so the storage location is fixed by the build's resources
     * rather than chosen at runtime.
     */
    public final boolean isUsingExternalStorage() {
        return getResources().getBoolean(R.bool.download_external_storage);
    }

    /**
     * Used by the prepare, count and delete tasks, so all three work on the same directory.
     * Resolved with the application context from AppContext.
     */
    public final File getImagesDirectory() {
        File dir;
        if (isUsingExternalStorage()) {
            dir = ViewHelper.getExternalDownloadFile(AppContext.getContext(), "images");
        } else {
            dir = ViewHelper.getDownloadFile(AppContext.getContext(), "images");
        }
        return dir;
    }

    /**
     * Returns true to report the up navigation as handled after routing it through the back
     * behaviour.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // handle toolbar back button...
        //
        onBackPressed();
        return true;
    }

    /**
     * Rows are recognised by the container id and dispatched on their key tag, compared without
     * regard to case. The toggle id handles switches directly.
     */
    @Override
    public void onViewClicked(View view) {
        // handle view click...
        //
        AppLog.d("onViewClicked...");

        if (view.getId() == R.id.container) {
            String key = ViewHelper.getTagString(view, R.id.key);
            if (key.equalsIgnoreCase("download_images")) {
                // download images...
                //
                AppLog.d("downloadImages...");
                // While the service runs, a tap on this row means stop rather than start.
                if (ServiceHelper.isServiceRunning(this, DownloadService.class)) {
                    // cancel downloads...
                    //
                    showCancelDownloadsDialog();
                    return;
                }

                // request permission if using external storage...
                //
                if (isUsingExternalStorage()) {
                    // On external storage, an existing path must be a writable directory. If it is
                    // not, or if it is missing and cannot be created, write permission is
                    // requested and the flow resumes in onRequestPermissionsResult under code
                    // 2001.
                    File downloadFile = new File(ViewHelper.getExternalDownloadsDir(this), "images");
                    if (downloadFile.exists()) {
                        if (!downloadFile.isDirectory() || !downloadFile.canWrite()) {
                            // request storage write permission...
                            //
                            AppLog.d("requestStorageWritePermission....");
                            boolean displayMessage = false;
                            int request = 2001;
                            // shouldShowRequestPermissionRationale exists only from API 23, so
                            // earlier versions go straight to the request.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                displayMessage = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                            // When the system says a rationale is due, a persistent Snackbar
                            // explains the need. Its OK action is handled by
                            // StoragePermissionClickListener instead of requesting permission
                            // here.
                            if (displayMessage) {
                                Snackbar snackbar = Snackbar.make(mContainer,
                                    getString(R.string.write_permission_justification), Snackbar.LENGTH_INDEFINITE);
                                String actionText = getString(R.string.button_ok);
                                StoragePermissionClickListener actionListener = new StoragePermissionClickListener(this);
                                snackbar.setAction(actionText, actionListener);
                                snackbar.show();

                            } else {
                                // request permission...
                                //
                                ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    request
                                );
                            }
                            return;
                        }
                    } else if (!downloadFile.mkdirs()) {
                        // request storage write permission...
                        //
                        AppLog.d("requestStorageWritePermission....");
                       // Same permission handling as above, reached when the directory is missing
                       // and mkdirs fails.
                       boolean displayMessage = false;
                        int request = 2001;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            displayMessage = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (displayMessage) {
                            Snackbar snackbar = Snackbar.make(mContainer,
                                getString(R.string.write_permission_justification), Snackbar.LENGTH_INDEFINITE);
                            String actionText = getString(R.string.button_ok);
                            StoragePermissionClickListener actionListener = new StoragePermissionClickListener(this);
                            snackbar.setAction(actionText, actionListener);
                            snackbar.show();

                        } else {
                            // request permission...
                            //
                            ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                request
                            );
                        }
                        return;
                    }
                } else {
                    // Internal storage uses the app-private directory from getDir. A non-directory
                    // at the path, or a failed mkdirs, ends in a storage error dialog.
                    File downloadFile = new File(getDir(Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE), "images");
                    if (downloadFile.exists() && !downloadFile.isDirectory() ||
                        !downloadFile.exists() && !downloadFile.mkdirs()) {
                        // failed to prepare storage...
                        //
                        String title = getString(R.string.storage_error);
                        String message = getString(R.string.unable_to_create_storage_directory);
                        showMessageDialog(title, message);
                        return;
                    }
                }

                // process request...
                //
                onStorageReady();

            } else if (key.equalsIgnoreCase("remove_images")) {
                // remove images...
                //
                AppLog.d("countLocalImages...");
                // Counting comes first and the count goes to DeleteImagesCallback. In this class,
                // deletion itself runs only from onDataReady under code 1002.
                CountImagesTask task = new CountImagesTask(getImagesDirectory());
                task.callback = new DeleteImagesCallback(this);
                task.execute();

            } else if (key.equalsIgnoreCase("download_using_cellular")) {
                // download using cellular...
                //
                boolean value = !SettingsStore.getInstance().getPreferences().getBoolean(key, false);
                SettingsItem item = settingsAdapter.findItemByKey(key);
                item.value = value ? 1 : 0;
                SharedPreferences.Editor editor = SettingsStore.getInstance().getPreferences().edit();
                editor.putBoolean(key, value);
                // commit writes synchronously, so the new value is stored before the row is
                // redrawn.
                editor.commit();
                // The row's position tag lets only that item be redrawn instead of the whole list.
                int index = ViewHelper.getTagInt(view, R.id.position);
                // refresh the changed item...
                //
                settingsAdapter.notifyItemChanged(index);
            }
        } else if (view.getId() == R.id.toggle) {
            // handle toggle...
            //
            String key = ViewHelper.getTagString(view, R.id.key);
            // The switch's own checked state is stored as is, with no inversion.
            boolean isChecked = ((SwitchCompat)view).isChecked();
            SettingsStore.getInstance().putBoolean(key, isChecked);
        }
    }

    /**
     * Each branch acts only on RESULT_OK, so any other response code does nothing.
     */
    @Override
    public void onDataReady(int requestCode, int responseCode, Serializable data) {
        // handle data...
        //
        if (1001 == requestCode) {
            if (Activity.RESULT_OK == responseCode) {
                // cancel downloads...
                //
                AppLog.d("onCancelDownloads...");
                Intent intent = new Intent();
                // Cancelling is sent as a broadcast with this action rather than as a service
                // call.
                intent.setAction("lucidmobile.service.download.action.CANCEL");
                sendBroadcast(intent);
            }
        } else if (1002 == requestCode) {
            if (Activity.RESULT_OK == responseCode) {
                // delete files...
                //
                AppLog.d("onDeleteConfirmed...");
                DeleteImagesTask task = new DeleteImagesTask(getImagesDirectory());
                task.callback = new DeleteImagesErrorCallback(this);
                task.execute();
            }
        } else if (1003 == requestCode) {
            if (Activity.RESULT_OK == responseCode) {
                // confirm downloads...
                //
                AppLog.d("onDownloadConfirmed...");
                // With an empty queue at the moment of confirmation, only a warning is logged and
                // no service starts.
                if (!DownloadDataStore.getInstance().hasDownloads()) {
                    AppLog.w("no downloads queued?");
                    return;
                }

                // start download service...
                //
                Intent intent = new Intent(this, DownloadService.class);
                intent.setAction("lucidmobile.service.download.action.DOWNLOAD");
                intent.putExtra(Intent.EXTRA_PACKAGE_NAME, getApplicationContext().getPackageName());
                // From Android 8.0, startForegroundService is used, which requires the started
                // service to call startForeground shortly after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        } else if (1004 == requestCode) {
            // retry download...
            //
            if (Activity.RESULT_OK == responseCode) {
                confirmDownload();
            }
        }
    }

    /**
     * Only code 2001 is handled locally; super is still called for every code afterwards.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // handle permission response...
        //
        if (requestCode == 2001) {
            // An empty grantResults counts as denied, and any single denial also denies.
            boolean permissionGranted = grantResults.length >= 1;
            for (int result: grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }

            if (permissionGranted) {
                // download files...
                //
                File downloadFile = new File(ViewHelper.getExternalDownloadsDir(this), "images");
                if (downloadFile.exists()) {
                    if (downloadFile.isDirectory()) {
                        // downloads directory exists...
                        //

                    } else {
                        // downloads file exists...
                        //
                    }
                } else {
                    // create the downloads directory...
                    //
                    downloadFile.mkdirs();
                }
                onStorageReady();

            } else {
                // permission denied...
                //
                String title = getString(R.string.permissions_error);
                String message = getString(R.string.write_permission_justification);
                showMessageDialog(title, message);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a plain row (viewType 1) whose name and hint come from resource keys derived from the
     * key; for example, "remove_images" reads settings_remove_images_name and
     * settings_remove_images_hint.
     */
    public final SettingsItem createSettingItem(String key) {
        SettingsItem item = new SettingsItem(key);
        item.viewType = 1;
        String resourceKey = "settings_".concat(key);
        item.name = ResourceStrings.getString(resourceKey.concat("_name"));
        item.hint = ResourceStrings.getString(resourceKey.concat("_hint"));
        return item;
    }
}
