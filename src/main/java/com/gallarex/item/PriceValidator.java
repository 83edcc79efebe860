package com.gallarex.item;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class PriceValidator {
    private final boolean allowEmpty;

    /**
     * @param allowEmpty Whether empty inputs should be deemed valid.
     */
    public PriceValidator(final boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    /**
     * Checks that the input is a price of up to seven digits with an optional two-digit decimal part.
     */
    public boolean isValid(final String source) {
        // The pattern alone accepts "" and ".50", so the first check is what rejects empty input
        // when allowEmpty is false. "1234567.89" passes; "12345678" and "1.5" fail.
        return (this.allowEmpty || !TextUtils.isEmpty(source))
                && Pattern.matches("^[0-9]{0,7}(\\.\\d\\d)?$", source);
    }
}
