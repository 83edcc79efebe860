/*
 * Binds WebUrlActivity's webview field to the WebView with id webview, searching the window's
 * decor view unless another root view is given. unbind clears the field. The lookup fails with an
 * exception if the view is missing or is not a WebView.
 */
package com.gallarex.web;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class WebUrlActivity_ViewBinding implements Unbinder {

    private WebUrlActivity target;

    public WebUrlActivity_ViewBinding(WebUrlActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebUrlActivity_ViewBinding(WebUrlActivity target, View source) {
        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'",
                                 WebView.class);
    }

    @Override
    public void unbind() {
        WebUrlActivity target = this.target;
        // Clearing target below makes a second unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
    }
}
