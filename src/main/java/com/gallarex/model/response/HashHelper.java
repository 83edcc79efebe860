package com.gallarex.model.response;

import java.util.Objects;

/***
 * Class that helps to compute a hash code from multiple objects
 */
public abstract class HashHelper {

    /**
     * Computes a hash code from four objects
     *
     * @return the hashcode computed from the objects
     */
    public static int combineHash(Object first, Object second, Object third, Object fourth) {
        // The usual multiply-by-31 fold over four values; null arguments hash as 0, so any
        // argument may be null.
        return ((Objects.hashCode(first) * 31 + Objects.hashCode(second)) * 31 + Objects.hashCode(third)) * 31
                + Objects.hashCode(fourth);
    }
}
