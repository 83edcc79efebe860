/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.renlarex.hipyard.settings;

public abstract class SettingsBase {
}
