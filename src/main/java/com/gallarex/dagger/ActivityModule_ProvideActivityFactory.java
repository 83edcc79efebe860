package com.gallarex.dagger;

import android.app.Activity;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The activity binding is not scoped and costs nothing to provide, so DaggerActivityComponent
 * takes the value straight from create; get does the same for a kept factory.
 */
public final class ActivityModule_ProvideActivityFactory implements Provider<Activity> {
  private final ActivityModule module;

  public ActivityModule_ProvideActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return create(module);
  }

  /** Returns the module's activity; throws NullPointerException when the module holds none. */
  public static Activity create(ActivityModule module) {
    return Preconditions.checkNotNull(module.provideActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
