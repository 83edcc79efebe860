package com.gallarex.api.interceptors;

import com.renlarex.hipyard.member.event.UnreadCountsUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The server reports the member's unread counts in headers of its answers. When an answer
 * carries either count, the counts are posted so the tab badges follow them.
 */
public class UserNotificationsResponseInterceptor implements Interceptor {

    public static final String HEADER_UNREAD_MESSAGES = "X-Unread-Messages";
    public static final String HEADER_UNREAD_NOTIFICATIONS = "X-Unread-Notifications";
    /** A count the answer did not carry. */
    public static final int NO_COUNT = -1;

    private final EventBus eventBus;

    public UserNotificationsResponseInterceptor(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());
        final int messages = readCount(response.header(HEADER_UNREAD_MESSAGES));
        final int notifications = readCount(response.header(HEADER_UNREAD_NOTIFICATIONS));
        if (messages != NO_COUNT || notifications != NO_COUNT) {
            eventBus.post(new UnreadCountsUpdatedEvent(messages, notifications));
        }
        return response;
    }

    static int readCount(String value) {
        if (value == null) {
            return NO_COUNT;
        }
        try {
            final int count = Integer.parseInt(value.trim());
            return count < 0 ? NO_COUNT : count;
        } catch (NumberFormatException e) {
            return NO_COUNT;
        }
    }
}
