/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package com.gallarex.model;

public abstract class BaseModel {
}
