/*
 * Returns a boolean deciding whether a WebView's navigation to a URL is overridden.
 */
package app.callback;

import android.webkit.WebView;

public interface UrlOverrideListener {
    boolean shouldOverrideUrl(WebView view, String url);
}
