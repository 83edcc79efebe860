package com.gallarex.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Phone helpers for the phone-number verification step of sign-up: the calling code of the
 * country the device is in, and the digits of what the user typed. It holds no state; the
 * application component gives each presenter a new one.
 */
public class TelephonyUtils {

    /** Calling codes of the countries the app serves and their neighbours, by ISO country. */
    private static final Map<String, String> CALLING_CODES = new HashMap<>();

    static {
        for (String country : new String[]{"CA", "US", "PR", "JM", "BS", "BB", "TT"}) {
            CALLING_CODES.put(country, "1");
        }
        CALLING_CODES.put("GB", "44");
        CALLING_CODES.put("IE", "353");
        CALLING_CODES.put("FR", "33");
        CALLING_CODES.put("DE", "49");
        CALLING_CODES.put("ES", "34");
        CALLING_CODES.put("IT", "39");
        CALLING_CODES.put("NL", "31");
        CALLING_CODES.put("BE", "32");
        CALLING_CODES.put("CH", "41");
        CALLING_CODES.put("PT", "351");
        CALLING_CODES.put("MX", "52");
        CALLING_CODES.put("BR", "55");
        CALLING_CODES.put("AU", "61");
        CALLING_CODES.put("NZ", "64");
        CALLING_CODES.put("IN", "91");
        CALLING_CODES.put("PH", "63");
        CALLING_CODES.put("CN", "86");
        CALLING_CODES.put("JP", "81");
        CALLING_CODES.put("KR", "82");
    }

    @Inject
    public TelephonyUtils() {
    }

    /**
     * The calling code of the SIM's country, else of the network's, else of the device's locale;
     * "1" when none of them is known.
     */
    public String getCountryCallingCode(Context context) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephony.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        String code = country == null ? null : CALLING_CODES.get(country.toUpperCase(Locale.US));
        return code == null ? "1" : code;
    }

    /** The digits of number, without spaces, dashes, brackets or a leading "+". */
    public String digitsOf(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
