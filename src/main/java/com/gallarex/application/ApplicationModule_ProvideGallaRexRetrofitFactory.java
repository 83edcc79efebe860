/*
 * A Dagger factory for the app's Retrofit: it holds providers for the OkHttp client, the build
 * context and Gson, and it resolves all three each time get is called. get forwards them to the
 * static provideRetrofit in ApplicationModule, which builds a new Retrofit on each call because
 * nothing here caches it. A null result from the builder is rejected rather than passed on.
 */
package com.gallarex.application;

import com.google.gson.Gson;
import com.gallarex.config.BuildContext;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApplicationModule_ProvideGallaRexRetrofitFactory implements Provider<Retrofit> {
  private final javax.inject.Provider<OkHttpClient> okHttpClientProvider;

  private final javax.inject.Provider<BuildContext> buildContextProvider;

  private final javax.inject.Provider<Gson> gsonProvider;

  public ApplicationModule_ProvideGallaRexRetrofitFactory(
      javax.inject.Provider<OkHttpClient> okHttpClientProvider,
      javax.inject.Provider<BuildContext> buildContextProvider,
      javax.inject.Provider<Gson> gsonProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.buildContextProvider = buildContextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    return proxyProvideRetrofit(
        okHttpClientProvider.get(), buildContextProvider.get(), gsonProvider.get());
  }

  public static ApplicationModule_ProvideGallaRexRetrofitFactory create(
      javax.inject.Provider<OkHttpClient> okHttpClientProvider,
      javax.inject.Provider<BuildContext> buildContextProvider,
      javax.inject.Provider<Gson> gsonProvider) {
    return new ApplicationModule_ProvideGallaRexRetrofitFactory(
        okHttpClientProvider, buildContextProvider, gsonProvider);
  }

  /** Proxies {@link ApplicationModule#provideRetrofit(OkHttpClient, BuildContext, Gson)}. */
  public static Retrofit proxyProvideRetrofit(
      OkHttpClient okHttpClient, BuildContext buildContext, Gson gson) {
    // checkNotNullFromProvides throws a NullPointerException if the builder returns null, so
    // callers of this method never receive null.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideRetrofit(okHttpClient, buildContext, gson));
  }
}
