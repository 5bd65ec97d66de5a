/*
 * Hosts a web view that loads the asset page named by the content path argument, with JavaScript
 * on only when AppConfig allows it. newInstance stores the path in the arguments and onCreateView
 * reads it back, so the fragment must be created through newInstance. The inner client forwards
 * page start and finish to the activity when it is a WebViewListener. It also lets an activity
 * that is an UrlOverrideListener decide whether a link loads.
 */
package web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.callback.UrlOverrideListener;
import app.callback.WebViewListener;
import app.helpers.AssetUtils;
import config.AppConfig;

/**
 * Shows one asset HTML page in a web view. Link clicks go to the host activity's
 * shouldOverrideUrl, and page events to the host when it is a WebViewListener.
 */
public class WebContentFragment extends Fragment {

    static final String EXTRA_CONTENT_PATH = "_content_path";

    public WebView webView;

    public static WebContentFragment newInstance(String contentPath) {
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT_PATH, contentPath);
        WebContentFragment fragment = new WebContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh web view is made each time the view is created, and the field points at the
        // latest one.
        webView = new WebView(getContext());

        if (AppConfig.isJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        webView.setWebViewClient(new ContentWebViewClient());
        webView.loadUrl(AssetUtils.toAssetUrl(getArguments().getString(EXTRA_CONTENT_PATH)));
        return webView;
    }

    public class ContentWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (getActivity() instanceof WebViewListener) {
                ((WebViewListener) getActivity()).onPageLoadStarted(view, url, favicon);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load the link itself. That happens when the
            // activity is not a listener or declines the link.
            return getActivity() instanceof UrlOverrideListener
                    && ((UrlOverrideListener) getActivity()).shouldOverrideUrl(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (getActivity() instanceof WebViewListener) {
                ((WebViewListener) getActivity()).onPageLoadFinished(view, url);
            }
        }
    }
}
