package app.settings.downloads;

import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.callback.ValuesListener;

import logging.AppLog;

/**
 * Reports only a failed delete. Success shows nothing here.
 */
public class DeleteImagesErrorCallback implements ValuesListener {
    public final DownloadsActivity activity;

    @Override
    public void onValuesReady(boolean valueOf, Object... values) {
        DownloadsActivity activity2 = this.activity;
        AppLog.debug("onDeleteSavedImages: %b", Boolean.valueOf(valueOf));
        if (!valueOf) {
            activity2.showMessageDialog(activity2.getString(R.string.settings_remove_images_name), activity2.getString(R.string.settings_remove_images_error_unexpected_message));
        }
    }

    public DeleteImagesErrorCallback(DownloadsActivity activity) {
        this.activity = activity;
    }
}
