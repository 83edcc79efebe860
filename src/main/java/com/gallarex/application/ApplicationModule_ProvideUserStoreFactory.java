/*
 * A Dagger factory for UserStore. Unlike the Retrofit factory, it also keeps the ApplicationModule
 * instance, because provideUserStore is an instance method. Each get resolves the preferences
 * helper, the database and the event bus from their providers, then calls the module. The module
 * re-initializes the static UserStore with those three and returns its instance, so every get runs
 * initialize again. A null result is turned into an exception instead of being returned.
 */
package com.gallarex.application;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.arch.AppDatabase;
import com.gallarex.util.SharedPrefsUtil;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ApplicationModule_ProvideUserStoreFactory implements Provider<UserStore> {
  /**
   * Must be the same module the rest of the graph uses, since provideUserStore is called on it
   * rather than statically.
   */
  private final ApplicationModule module;
  private final javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider;
  private final javax.inject.Provider<AppDatabase> appDatabaseProvider;
  private final javax.inject.Provider<EventBus> eventBusProvider;

  public ApplicationModule_ProvideUserStoreFactory(
      ApplicationModule module,
      javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider,
      javax.inject.Provider<AppDatabase> appDatabaseProvider,
      javax.inject.Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.sharedPrefsUtilProvider = sharedPrefsUtilProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public UserStore get() {
    // Arguments resolve left to right: preferences helper, then database, then event bus.
    // Resolving the database provider first may open or build the Room database.
    return proxyProvideUserStore(
        module, sharedPrefsUtilProvider.get(), appDatabaseProvider.get(), eventBusProvider.get());
  }

  public static ApplicationModule_ProvideUserStoreFactory create(
      ApplicationModule module,
      javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider,
      javax.inject.Provider<AppDatabase> appDatabaseProvider,
      javax.inject.Provider<EventBus> eventBusProvider) {
    return new ApplicationModule_ProvideUserStoreFactory(
        module, sharedPrefsUtilProvider, appDatabaseProvider, eventBusProvider);
  }

  public static UserStore proxyProvideUserStore(
      ApplicationModule instance,
      SharedPrefsUtil sharedPrefsUtil,
      AppDatabase appDatabase,
      EventBus eventBus) {
    // The module call both initializes and returns the static UserStore; checkNotNullFromProvides
    // throws a NullPointerException if getInstance comes back null.
    return Preconditions.checkNotNullFromProvides(instance.provideUserStore(sharedPrefsUtil, appDatabase, eventBus));
  }
}
