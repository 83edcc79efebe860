/*
 * Declares an empty abstract class that defines no fields or methods.
 */
package com.gallarex.model;

public abstract class ModelHelper {
}
