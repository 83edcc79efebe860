package com.gallarex.model;

/**
 * A phone number as sign-up takes it: the country calling code (digits only, "1" for North
 * America) and the national number.
 */
public class PhoneNumber {

    private final String countryCode;
    private final String number;

    public PhoneNumber(String countryCode, String number) {
        this.countryCode = countryCode;
        this.number = number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getNumber() {
        return number;
    }

    /** As a person writes it: "+1 5551234567". */
    @Override
    public String toString() {
        return "+" + countryCode + " " + number;
    }
}
