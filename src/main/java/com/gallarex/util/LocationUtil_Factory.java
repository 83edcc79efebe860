/*
 * Dagger provider for LocationUtil, which needs no dependencies; get, create and newInstance all
 * end in a plain constructor call and cache nothing.
 */
package com.gallarex.util;

import dagger.internal.Provider;

/**
 * Each get() builds a new LocationUtil.
 */
public final class LocationUtil_Factory implements Provider<LocationUtil> {
  public LocationUtil_Factory() {
  }

  @Override
  public LocationUtil get() {
    return newInstance();
  }

  public static LocationUtil_Factory create() {
    return new LocationUtil_Factory();
  }

  public static LocationUtil newInstance() {
    return new LocationUtil();
  }
}
