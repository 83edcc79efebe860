package com.gallarex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renlarex.hipyard.R;

/**
 * Opens web links outside the app, in whatever app the system picks for them (the browser for a
 * web page, the mail app for a mailto: link, ...).
 */
public final class BrowserRoutingUtil {

    private BrowserRoutingUtil() {
    }

    /**
     * Opens url. An address without a scheme is taken as https. With no app to open it, the user is
     * told so; an empty url does nothing.
     */
    public static void openUrl(@Nullable String url, @Nullable Context context) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url.trim());
        if (uri.getScheme() == null) {
            uri = Uri.parse("https://" + url.trim());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.error_no_browser, Toast.LENGTH_SHORT).show();
        }
    }
}
