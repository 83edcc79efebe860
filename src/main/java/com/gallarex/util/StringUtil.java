/*
 * Static string checks that hold no state; the private constructor stops instantiation.
 */
package com.gallarex.util;

import android.text.TextUtils;
import android.util.Patterns;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null, empty, or only white space.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isValidEmail(CharSequence email) {
        // TextUtils.isEmpty turns away null and empty input before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
