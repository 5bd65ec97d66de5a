package app.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page start and finish notifications matching WebViewClient's page callbacks.
 */
public interface WebViewListener {
    void onPageStarted2(WebView view, String url, Bitmap favicon);
    void onPageFinished2(WebView webView, String url);
}
