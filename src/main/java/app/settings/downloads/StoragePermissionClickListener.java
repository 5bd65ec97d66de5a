/*
 * Asks the system, on a click, for write access to external storage on behalf of the downloads
 * activity. The answer reaches that activity's permission result callback with request code 2001.
 */
package app.settings.downloads;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;

import androidx.core.app.ActivityCompat;

public class StoragePermissionClickListener implements View.OnClickListener {
    public final DownloadsActivity activity;

    @Override
    public void onClick(View view) {
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2001);
    }

    public StoragePermissionClickListener(DownloadsActivity activity) {
        this.activity = activity;
    }
}
