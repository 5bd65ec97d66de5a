package web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.helpers.ImageGalleryHelper;

/**
 * The "gallery" object of content pages: gallery.open(type, id) opens the images of a feature
 * (1), state (2) or entity (3).
 */
public class GalleryInterface {

    public final Context context;

    public GalleryInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void open(int type, int id) {
        ImageGalleryHelper.openImageGallery(context, (byte) type, id);
    }
}
