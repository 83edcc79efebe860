/*
 * Shows a URL, passed in as an intent extra, in a WebView under an action bar with an up button.
 * createIntent stores the URL under ARG_URL. onStart loads it through WebRedirectController, and
 * the page-visible callback sets pageVisible so that later starts skip the reload. onPause and
 * onResume pass the lifecycle on to the WebView.
 */
package com.gallarex.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import butterknife.BindView
import butterknife.ButterKnife
import com.renlarex.hipyard.R
import com.gallarex.view.BaseActivity

class WebUrlActivity : BaseActivity() {
    /**
     * This is a plain field and is not saved to the Bundle, so a recreated activity starts at
     * false and loads the page again.
     */
    private var pageVisible = false

    private fun setupActionBar() {
        getSupportActionBar()?.setDisplayShowTitleEnabled(true);
        getSupportActionBar()?.setTitle(R.string.app_name);
        getSupportActionBar()?.setHomeButtonEnabled(true);
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_url)

        setupActionBar()
        // Binding must follow setContentView so that R.id.webview exists, and must come before
        // onStart, which uses webview.
        ButterKnife.bind(this)
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView's own processing while the activity is not in the foreground.
        webview.onPause()
    }

    override fun onResume() {
        super.onResume()
        webview.onResume()
    }

    private fun markPageVisible(activity: WebUrlActivity) {
        activity.pageVisible = true
    }

    @BindView(R.id.webview)
    lateinit var webview: WebView

    override fun onStart() {
        super.onStart()

        if (!pageVisible) {
            // If the extra is missing, an empty string is passed on instead of null.
            val url = intent.getStringExtra(ARG_URL) ?: ""
            // Once a page has become visible, stopping and restarting the activity does not
            // trigger another load.
            WebRedirectController.loadUrlWhenVisible(webview, url) { markPageVisible(this) }
        }
    }

    companion object {
        const val ARG_URL = "ARG_URL"
        fun createIntent(context: Context, url: String): Intent {
            return Intent(context, WebUrlActivity::class.java).apply {
                putExtra(ARG_URL, url)
            }
        }
    }
}
