/*
 * Runnable that loads an HTML string into the DifferencesActivity's web view, with the asset URL
 * of the resources folder as base so relative references in the markup resolve there.
 */
package app.ui.listeners;

import android.webkit.WebView;

import app.helpers.AssetUtils;

import com.belbeza.lucid.mobile.app.ui.DifferencesActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

public class HtmlContentLoader implements Runnable {

    public final DifferencesActivity activity;
    public final String html;

    @Override
    public void run() {

        WebView webView = this.activity.findViewById(R.id.web_view);

        String assetUrl = AssetUtils.toAssetUrl("resources/");

        // The null history URL leaves no separate entry for back navigation.
        webView.loadDataWithBaseURL(assetUrl, html, "text/html", "utf-8", null);

    }

    public HtmlContentLoader(DifferencesActivity activity, String html) {

        this.activity = activity;
        this.html = html;

    }

}
