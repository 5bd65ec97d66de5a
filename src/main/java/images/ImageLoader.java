package images;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.io.File;

import app.helpers.AssetUtils;
import app.helpers.UrlUtils;
import app.helpers.ViewHelper;

/**
 * Loads key images into image views. A relative image path is read from the assets when bundled,
 * else from the downloaded copy, else from the remote server.
 */
public final class ImageLoader {

    public static void load(RequestManager requestManager, ImageView imageView, String path, RequestOptions options) {
        requestManager.load(model(imageView.getContext(), path)).apply(options).into(imageView);
    }

    public static void clear(RequestManager requestManager, ImageView imageView) {
        requestManager.clear(imageView);
    }

    /**
     * The downloads folder is the one DownloadService saves into, under "images".
     */
    static Object model(Context context, String path) {
        if (AssetUtils.isAssetPresent(path)) {
            return AssetUtils.toAssetUrl(path);
        }

        File imagesDir = context.getResources().getBoolean(R.bool.download_external_storage)
                ? ViewHelper.getExternalDownloadFile(context, "images")
                : ViewHelper.getDownloadFile(context, "images");
        File downloaded = new File(imagesDir, path);
        if (downloaded.isFile()) {
            return downloaded;
        }

        return UrlUtils.remotePath(path);
    }
}
