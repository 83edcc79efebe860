/*
 * Declares an abstract class whose body is empty, so it adds no members.
 */
package com.gallarex.model;

public abstract class ModelAdapter {
}
