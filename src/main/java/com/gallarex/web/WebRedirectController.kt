/*
 * Loads a URL into a WebView that stays hidden until the page first has content to show, then
 * reports that through a callback. loadUrlWhenVisible is the entry point: setupWebView installs
 * the touch listener, scrollbars, client and settings before loadUrl, so the client sees this
 * navigation. Both onPageCommitVisible and onPageFinished call the callback, so it can run more
 * than once per load.
 */
package com.gallarex.web

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gallarex.util.UIUtils

object WebRedirectController {

    private fun setupWebView(view: WebView, onPageVisible: () -> Unit) {

        // Returning false from hideKeyboardOnTouch leaves the event unconsumed, so the WebView
        // still scrolls and handles taps.
        view.setOnTouchListener({ webview, event -> hideKeyboardOnTouch(webview, event)})
        view.isHorizontalScrollBarEnabled = true
        view.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        view.isScrollbarFadingEnabled = false
        view.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                // Undoes the INVISIBLE set during setup once the first frame of the new page is
                // ready.
                view?.visibility = View.VISIBLE
                onPageVisible()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This path calls the callback without touching visibility.
                onPageVisible()
            }
        }
        // The view stays hidden until onPageCommitVisible reveals it.
        view.visibility = View.INVISIBLE

        view.settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            setSupportZoom(true)
        }
    }

    private fun hideKeyboardOnTouch(v: View, event: MotionEvent) : Boolean {
        // ACTION_MASK drops the pointer-index bits, so multi-touch variants still match the plain
        // actions.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> if (!v.hasFocus()) UIUtils.hideKeyboard(v)
        }
        return false
    }

    fun loadUrlWhenVisible(webView: WebView, url: String, onPageVisible: () -> Unit) {
        setupWebView(webView, onPageVisible)
        webView.loadUrl(url)
    }
}
