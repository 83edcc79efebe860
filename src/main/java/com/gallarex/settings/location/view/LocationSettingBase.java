/*
 * Empty abstract base class with no members to inherit.
 */
package com.gallarex.settings.location.view;

public abstract class LocationSettingBase {}
