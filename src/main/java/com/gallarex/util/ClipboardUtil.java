package com.gallarex.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Puts text on the system clipboard.
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    /** Copies text as plain text; null copies nothing. Returns whether it was copied. */
    public static boolean copyText(Context context, @Nullable CharSequence text) {
        if (text == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
