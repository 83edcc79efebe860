/*
 * Declares an abstract class whose body declares nothing at all.
 */
package com.gallarex.model;

public abstract class ModelSupport {
}
