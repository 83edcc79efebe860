/*
 * Empty abstract base with no members; it cannot be instantiated directly.
 */
package com.gallarex.model.request;

public abstract class RequestPayload {
}
