/*
 * Supplies an EventBus from the module's static provideEventBus; there are no dependencies to
 * resolve first.
 */
package com.gallarex.application;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Has no inputs; each get() calls ApplicationModule.provideEventBus again.
 */
public final class ApplicationModule_ProvideEventBusFactory implements Provider<EventBus> {

  /**
   * Holds no state, so every instance behaves the same.
   */
  public ApplicationModule_ProvideEventBusFactory() {
  }

  @Override
  public EventBus get() {
    return provideEventBus();
  }

  public static ApplicationModule_ProvideEventBusFactory create() {
    return new ApplicationModule_ProvideEventBusFactory();
  }

  /**
   * A null from provideEventBus becomes a NullPointerException here.
   */
  public static EventBus provideEventBus() {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideEventBus());
  }
}
