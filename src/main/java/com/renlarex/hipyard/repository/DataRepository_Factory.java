package com.renlarex.hipyard.repository;

import dagger.internal.Provider;

/**
 * DataRepository takes no arguments, so every get() simply builds a new one; the component wraps
 * this factory to keep a single instance.
 */
public final class DataRepository_Factory implements Provider<DataRepository> {

  private static final DataRepository_Factory INSTANCE = new DataRepository_Factory();

  @Override
  public DataRepository get() {
    return newInstance();
  }

  public static DataRepository_Factory create() {
    return INSTANCE;
  }

  public static DataRepository newInstance() {
    return new DataRepository();
  }
}
