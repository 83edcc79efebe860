/*
 * Declares an empty abstract class with no state or behaviour of its own.
 */
package com.gallarex.model;

public abstract class ModelBuilder {
}
