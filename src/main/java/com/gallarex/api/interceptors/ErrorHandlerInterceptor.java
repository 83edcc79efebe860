package com.gallarex.api.interceptors;

import com.gallarex.authentication.event.UserTokenRevokedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A 401 on a request that carried the user's token means the server revoked it: the
 * UserTokenRevokedEvent that follows logs the user out. A 401 without a token (a failed sign-in)
 * is left to the caller. The answer reaches the caller either way.
 */
public class ErrorHandlerInterceptor implements Interceptor {

    public static final int HTTP_UNAUTHORIZED = 401;

    private final EventBus eventBus;

    public ErrorHandlerInterceptor(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final Response response = chain.proceed(request);
        if (response.code() == HTTP_UNAUTHORIZED
                && request.header(HeaderRequestInterceptor.HEADER_AUTHORIZATION) != null) {
            eventBus.post(new UserTokenRevokedEvent(request.url().encodedPath()));
        }
        return response;
    }
}
