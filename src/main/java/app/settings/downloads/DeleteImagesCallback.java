/*
 * Handles the result of counting saved images before they are deleted. It checks the counted
 * images and then either reports that none exist, refuses while downloads run, or asks the user to
 * confirm. The confirm dialog's arguments carry the count and the size in megabytes.
 */
package app.settings.downloads;

import android.os.Bundle;

import com.belbeza.lucid.mobile.app.service.DownloadService;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.callback.ValuesListener;

import dialogs.ConfirmDialog;

import app.images.SavedImages;

import logging.AppLog;

import common.ServiceHelper;

public class DeleteImagesCallback implements ValuesListener {
    public final DownloadsActivity activity;

    @Override
    public void onValuesReady(boolean success, Object... values) {
        // On failure nothing is shown from this callback.
        if (!success) {
            return;
        }
        // values[0] must hold a SavedImages.Stats or null. A null or a count of zero or less shows
        // the not-found message.
        SavedImages.Stats stats = (SavedImages.Stats) values[0];
        if (stats == null || stats.count <= 0) {
            activity.showMessageDialog(activity.getString(R.string.settings_remove_images_name), this.activity.getString(R.string.settings_remove_images_error_images_not_found));
        } else {
            int count = stats.count;
            // 1048576 is 1024 × 1024 bytes. For example, a size of 3145728 bytes gives 3.00 MB in
            // the dialog.
            float megabytes = stats.size / 1048576.0f;
            AppLog.debug("deleteSavedImages: %d", count);
            // images cannot be removed while downloads are running
            if (ServiceHelper.isServiceRunning(activity, DownloadService.class)) {
                activity.showServiceRunningMessage();
                return;
            }
            // String.format uses the default locale here, so the decimal separator follows the
            // device settings.
            String size = String.format("%.2f MB", Float.valueOf(megabytes));
            Bundle bundle = new Bundle();
            bundle.putString("_title", activity.getString(R.string.settings_remove_images_name));
            bundle.putString("_message",
                    activity.getString(R.string.settings_remove_images_confirm_delete, Integer.valueOf(count), size));
            bundle.putString("_message_2", activity.getString(R.string.settings_remove_images_confirm_delete_2));
            bundle.putString("_positive_text", activity.getString(R.string.button_ok));
            bundle.putString("_negative_text", activity.getString(R.string.button_cancel));
            bundle.putBoolean("_cancelable", true);
            bundle.putInt("_request_code", 1002);
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setArguments(bundle);
            dialog.show(activity.getSupportFragmentManager(), "confirm_dialog");
        }
    }

    public DeleteImagesCallback(DownloadsActivity activity) {
        this.activity = activity;
    }
}
