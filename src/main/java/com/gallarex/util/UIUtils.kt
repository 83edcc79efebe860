package com.gallarex.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import androidx.core.text.HtmlCompat
import com.gallarex.view.ViewHelper

/**
 * View helpers for Kotlin screens.
 */
object UIUtils {

    /** Hides the soft keyboard shown for view's window. */
    @JvmStatic
    fun hideKeyboard(view: View?) {
        ViewHelper.hideKeyboard(view)
    }

    /**
     * [text], which may hold HTML, as styled text whose links (the HTML's own and any web address
     * written out) call [onLinkClicked] with their address instead of opening by themselves. The
     * text view showing it needs LinkMovementMethod for the links to take taps.
     */
    @JvmStatic
    fun linkify(text: String?, onLinkClicked: (String) -> Unit): CharSequence {
        if (text.isNullOrEmpty()) {
            return ""
        }
        val spanned = SpannableStringBuilder(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
        // Keeps the HTML's links: addLinks drops the URLSpans it finds unless told to add to them.
        val htmlLinks = spanned.getSpans(0, spanned.length, URLSpan::class.java)
                .map { Triple(it, spanned.getSpanStart(it), spanned.getSpanEnd(it)) }
        Linkify.addLinks(spanned, Linkify.WEB_URLS)
        for ((span, start, end) in htmlLinks) {
            if (spanned.getSpanStart(span) < 0) {
                spanned.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        for (span in spanned.getSpans(0, spanned.length, URLSpan::class.java)) {
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            val url = span.url
            spanned.removeSpan(span)
            spanned.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onLinkClicked(url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spanned
    }
}
