/*
 * Rebuilds each outgoing request with fixed headers (JSON accept, language, platform, app version,
 * SDK level), then adds the device id and user token when they are present, and passes the result
 * down the chain. The app version is read once, at construction. The device id, token and default
 * locale are read again for every request, so a sign-in, sign-out or language change shows in the
 * next call. ErrorHandlerInterceptor checks for the Authorization header set here to tell a
 * revoked token from a failed sign-in.
 */
package com.gallarex.api.interceptors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.util.UniqueDeviceIdProvider;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers the server needs to every request: the signed-in user's token, the device id,
 * the app's version and platform, and the language.
 */
public class HeaderRequestInterceptor implements Interceptor {

    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String HEADER_DEVICE_ID = "X-Device-Id";
    public static final String HEADER_APP_VERSION = "X-App-Version";
    public static final String HEADER_PLATFORM = "X-Platform";
    public static final String HEADER_OS_VERSION = "X-OS-Version";
    public static final String PLATFORM = "android";
    /** Prefix of the Authorization value; the user's API token follows it. */
    public static final String TOKEN_PREFIX = "Token token=";

    private final UniqueDeviceIdProvider uniqueDeviceIdProvider;
    private final UserStore userStore;
    private final String appVersion;

    public HeaderRequestInterceptor(Context context, UniqueDeviceIdProvider uniqueDeviceIdProvider,
                                    UserStore userStore) {
        this.uniqueDeviceIdProvider = uniqueDeviceIdProvider;
        this.userStore = userStore;
        // Read once and kept, so the package lookup does not run for each request.
        this.appVersion = readAppVersion(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value of the same name already on the request, so these five
        // override a call's own values.
        final Request.Builder builder = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("Accept-Language", Locale.getDefault().toLanguageTag())
                .header(HEADER_PLATFORM, PLATFORM)
                .header(HEADER_APP_VERSION, appVersion)
                .header(HEADER_OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));

        final String deviceId = uniqueDeviceIdProvider.getUniqueDeviceId();
        // An empty or null id leaves the header off instead of sending a blank value.
        if (!TextUtils.isEmpty(deviceId)) {
            builder.header(HEADER_DEVICE_ID, deviceId);
        }
        // Signed-out requests go without a token; the server answers them as a guest.
        final String token = userStore != null ? userStore.getApiToken() : null;
        if (!TextUtils.isEmpty(token)) {
            // Example: the token abc is sent as "Authorization: Token token=abc".
            builder.header(HEADER_AUTHORIZATION, TOKEN_PREFIX + token);
        }
        return chain.proceed(builder.build());
    }

    private static String readAppVersion(Context context) {
        try {
            final PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Falls back to "0" when versionName is null or the lookup throws, so the app version
            // header always gets a value.
            return info.versionName != null ? info.versionName : "0";
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "0";
        }
    }
}
