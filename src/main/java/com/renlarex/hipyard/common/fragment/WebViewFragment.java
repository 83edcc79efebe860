package com.renlarex.hipyard.common.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renlarex.hipyard.R;

/**
 * Shows the page at {@link #getUrl()} in a web view, with a progress bar while it loads. Back goes
 * back in the web view's history first, and leaves the screen once there is none. A subclass sets
 * the web view up in {@link #configureWebView(WebView)}; by default links open in the same view.
 */
public abstract class WebViewFragment extends Fragment {

    private WebView webView;
    private ProgressBar progressBar;

    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
    };

    /** The page to load when the view is first made. */
    public abstract String getUrl();

    /** Sets the web view up before the page loads. */
    public void configureWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.web_view_progress);
        configureWebView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                backCallback.setEnabled(view.canGoBack());
            }
        });
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            String url = getUrl();
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        progressBar = null;
        super.onDestroyView();
    }

    /** The web view, while the fragment has its view. */
    @Nullable
    protected WebView getWebView() {
        return webView;
    }
}
