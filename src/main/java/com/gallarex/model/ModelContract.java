/*
 * Declares an abstract class with an empty body and no members.
 */
package com.gallarex.model;

public abstract class ModelContract {
}
