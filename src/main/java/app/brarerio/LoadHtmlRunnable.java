/*
 * Shows the computed HTML in the fragment's WebView after hiding the progress bar. It touches
 * views, so it must run on the main thread.
 */
package app.brarerio;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.why_discarded.BrareRioFragment;

import app.helpers.AssetUtils;

public class LoadHtmlRunnable implements Runnable {

    public final BrareRioFragment fragment;
    public final String html;

    public LoadHtmlRunnable(BrareRioFragment fragment, String html) {
        super();
        this.fragment = fragment;
        this.html = html;
    }

    @Override
    public void run() {
        this.fragment.progressBar.setVisibility(View.GONE);
        // Relative links in the HTML resolve against the resources folder in the assets.
        String baseUrl = AssetUtils.toAssetUrl("resources/");
        this.fragment.webView.loadDataWithBaseURL(baseUrl, this.html, "text/html", "utf-8", null);
    }
}
