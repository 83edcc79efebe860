/*
 * Plain holder pairing an int header type with a Community; the one type value defined here is
 * TYPE_WELCOME, 4.
 */
package com.gallarex.model.internal;

import com.gallarex.model.Community;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FeedHeader {
    public static final int TYPE_WELCOME = 4;

    public int type;
    public Community community;

    /**
     * SOURCE retention means this annotation is discarded at compile time and cannot be seen at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedHeaderType {
    }
}
