package com.gallarex.api;

import com.gallarex.model.response.UnprocessableEntityResponse;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * The app's client of its server: each call goes through the RestService made from the Retrofit
 * given to initialize.
 */
public class GallaRexApi {

    private static GallaRexApi instance;
    private static final Gson GSON = new Gson();

    private final EventBus eventBus;
    private final RestService restService;

    private GallaRexApi(EventBus eventBus, Retrofit retrofit) {
        this.eventBus = eventBus;
        this.restService = retrofit.create(RestService.class);
    }

    public static GallaRexApi initialize(EventBus eventBus, Retrofit retrofit) {
        instance = new GallaRexApi(eventBus, retrofit);
        return instance;
    }

    public static GallaRexApi getInstance() {
        return instance;
    }

    /**
     * Reads the body of a 422 answer; null when it can't be read.
     */
    public static UnprocessableEntityResponse parseUnprocessableEntity(ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            return GSON.fromJson(body.charStream(), UnprocessableEntityResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
