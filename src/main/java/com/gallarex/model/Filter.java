/*
 * Fixed set of filter values; indexOf returns a value's position in values(), equal to its
 * ordinal, or -1 for null.
 */
package com.gallarex.model;

public enum Filter {
    ALL, AVAILABLE, PENDING, SOLD, LOOKING_FOR, FOUND, FREE, FOR_SALE;

    public static int indexOf(final Filter filter) {
        int returnVal = -1;
        for (int i = 0; i < Filter.values().length; i++) {
            if (filter == Filter.values()[i]) {
                returnVal = i;
            }
        }
        return returnVal;
    }
}
