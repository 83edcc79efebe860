/*
 * Loads the URL passed to newInstance, read back from the fragment's arguments, in a web view with
 * JavaScript and DOM storage enabled.
 */
package com.renlarex.hipyard.common.fragment;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one page, given by URL, in a web view with JavaScript on.
 */
public class GeneralWebviewFragment extends WebViewFragment {

    private static final String ARG_URL = "argUrl";

    public static GeneralWebviewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        GeneralWebviewFragment fragment = new GeneralWebviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getUrl() {
        // Null when the fragment was made without arguments.
        return getArguments() != null ? getArguments().getString(ARG_URL) : null;
    }

    @Override
    public void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links load inside this web view rather than in another app.
        webView.setWebViewClient(new WebViewClient());
    }
}
