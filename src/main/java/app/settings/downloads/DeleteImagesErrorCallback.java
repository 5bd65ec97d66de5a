/*
 * Logs the outcome of deleting saved images. Only a failure shows the unexpected-error dialog, and
 * success adds nothing further here.
 */
package app.settings.downloads;

import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.callback.ValuesListener;

import logging.AppLog;

public class DeleteImagesErrorCallback implements ValuesListener {
    public final DownloadsActivity activity;

    @Override
    public void onValuesReady(boolean success, Object... values) {
        AppLog.debug("onDeleteSavedImages: %b", Boolean.valueOf(success));
        if (!success) {
            activity.showMessageDialog(activity.getString(R.string.settings_remove_images_name), activity.getString(R.string.settings_remove_images_error_unexpected_message));
        }
    }

    public DeleteImagesErrorCallback(DownloadsActivity activity) {
        this.activity = activity;
    }
}
