/*
 * Supplies an OkHttpClient to Dagger by delegating to
 * ApplicationModule.provideRedFlagDealsOkHttpClient. The two providers are stored at construction
 * and read only when get() runs, so each call pulls a current BuildContext and Context and passes
 * both to the module method; nothing in this class caches the client.
 */
package com.gallarex.application;

import android.content.Context;

import com.gallarex.config.BuildContext;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class ApplicationModule_ProvideRedFlagDealsOkHttpClientFactory implements Provider<OkHttpClient> {
  private final javax.inject.Provider<BuildContext> buildContextProvider;

  private final javax.inject.Provider<Context> contextProvider;

  public ApplicationModule_ProvideRedFlagDealsOkHttpClientFactory(
      javax.inject.Provider<BuildContext> buildContextProvider, javax.inject.Provider<Context> contextProvider) {
    this.buildContextProvider = buildContextProvider;
    this.contextProvider = contextProvider;
  }

  public static ApplicationModule_ProvideRedFlagDealsOkHttpClientFactory create(
      javax.inject.Provider<BuildContext> buildContextProvider, javax.inject.Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideRedFlagDealsOkHttpClientFactory(buildContextProvider, contextProvider);
  }

  public static OkHttpClient provideRedFlagDealsOkHttpClient(BuildContext buildContext, Context context) {
    // Throws NullPointerException if the module method returns null, so callers never receive a
    // null client.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideRedFlagDealsOkHttpClient(buildContext, context));
  }

  @Override
  public OkHttpClient get() {
    return provideRedFlagDealsOkHttpClient(buildContextProvider.get(), contextProvider.get());
  }
}
