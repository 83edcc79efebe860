/*
 * Abstract marker type with no members, carrying no data itself.
 */
package com.gallarex.model.response;

public abstract class ReservedResponseMarker {
}
