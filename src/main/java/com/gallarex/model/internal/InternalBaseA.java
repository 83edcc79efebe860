package com.gallarex.model.internal;

/**
 * Empty abstract type with no members; it cannot be instantiated directly.
 */
public abstract class InternalBaseA {
}
