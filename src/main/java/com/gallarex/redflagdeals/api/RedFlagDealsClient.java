package com.gallarex.redflagdeals.api;

import android.content.Context;

import com.gallarex.application.ApplicationModule;
import com.gallarex.config.BuildContext;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the client of the deals service: its own address from the build's settings, its own
 * credentials and the decryption of its answers (ApplicationModule's deals HTTP client). It shares
 * nothing with the app's own server client.
 */
public final class RedFlagDealsClient {

    private RedFlagDealsClient() {
    }

    public static RedFlagDealsService create(BuildContext buildContext, Context context) {
        return new Retrofit.Builder()
                .baseUrl(buildContext.getDealsBaseUrl())
                .client(ApplicationModule.provideRedFlagDealsOkHttpClient(buildContext, context))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RedFlagDealsService.class);
    }
}
