/*
 * Receives page-load start, with URL and favicon, and page-load finish from a WebView.
 */
package app.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewListener {
    void onPageLoadStarted(WebView view, String url, Bitmap favicon);
    void onPageLoadFinished(WebView webView, String url);
}
