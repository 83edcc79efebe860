/*
 * Supplies ItemBumpManager to the dependency graph from two providers, one for the event bus and
 * one for the event tracker.
 */
package com.renlarex.hipyard.item.manager;

import com.gallarex.analytics.EventTracker;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Provider;

/**
 * Each get() asks both providers again and builds a new ItemBumpManager; the component wraps
 * this factory to keep one.
 */
public final class ItemBumpManager_Factory implements Provider<ItemBumpManager> {
  private final javax.inject.Provider<EventBus> eventBusProvider;

  private final javax.inject.Provider<EventTracker> eventTrackerProvider;

  public ItemBumpManager_Factory(javax.inject.Provider<EventBus> eventBusProvider,
      javax.inject.Provider<EventTracker> eventTrackerProvider) {
    this.eventBusProvider = eventBusProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public ItemBumpManager get() {
    // Both providers are read at this call, not at construction, so each manager gets whatever
    // they return now.
    return newInstance(eventBusProvider.get(), eventTrackerProvider.get());
  }

  /**
   * Static entry point that builds the factory from the two providers.
   */
  public static ItemBumpManager_Factory create(javax.inject.Provider<EventBus> eventBusProvider,
      javax.inject.Provider<EventTracker> eventTrackerProvider) {
    return new ItemBumpManager_Factory(eventBusProvider, eventTrackerProvider);
  }

  /**
   * Builds a manager directly from ready values, without going through the providers.
   */
  public static ItemBumpManager newInstance(EventBus eventBus, EventTracker eventTracker) {
    return new ItemBumpManager(eventBus, eventTracker);
  }
}
