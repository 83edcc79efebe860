package com.gallarex.api.interceptors;

import com.gallarex.api.event.RequestTimeoutEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets one call ask for its own timeouts: a request with a CONNECT_TIMEOUT or READ_TIMEOUT header
 * (in milliseconds, as RestService's @Headers give them) runs with those instead of the client's.
 * A request that times out posts a RequestTimeoutEvent, and the error still reaches the caller.
 */
public class TimeoutHandlerInterceptor implements Interceptor {

    public static final String HEADER_CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    public static final String HEADER_READ_TIMEOUT = "READ_TIMEOUT";

    private final EventBus eventBus;

    public TimeoutHandlerInterceptor(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        Chain timedChain = chain;
        final int connectTimeout = readMillis(request.header(HEADER_CONNECT_TIMEOUT));
        if (connectTimeout > 0) {
            timedChain = timedChain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        final int readTimeout = readMillis(request.header(HEADER_READ_TIMEOUT));
        if (readTimeout > 0) {
            timedChain = timedChain.withReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        try {
            return timedChain.proceed(request);
        } catch (InterruptedIOException e) {
            // SocketTimeoutException and OkHttp's call timeout are both InterruptedIOExceptions.
            eventBus.post(new RequestTimeoutEvent(request.url().encodedPath()));
            throw e;
        }
    }

    static int readMillis(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
