/*
 * Static helpers that build toasts through ToastCompat, from either a string resource id or plain
 * text.
 */
package com.gallarex.util;

import android.content.Context;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

public class VSToast {
    /**
     * Returns the toast without showing it, so callers must call show themselves.
     */
    public static Toast makeToast(Context context, int resId, int duration) {
        return ToastCompat.makeText(context, resId, duration);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return ToastCompat.makeText(context, text, duration);
    }
}
