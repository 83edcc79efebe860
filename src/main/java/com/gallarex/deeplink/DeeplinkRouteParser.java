package com.gallarex.deeplink;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Reads ids out of the app's links. Links come as {@code gallarex://app/...} or as web links to
 * the same paths, for example:
 * <ul>
 * <li>{@code /communities/<communityId>/feed} (also {@code /categories}, {@code /discussions})</li>
 * <li>{@code /communities/<communityId>/items/<itemId>}</li>
 * <li>{@code /store/<storeSlug>}</li>
 * <li>{@code /users/<userId>}</li>
 * </ul>
 * Each id is the path segment that follows its keyword; a path without the keyword falls back to
 * the position the short forms use.
 */
public final class DeeplinkRouteParser {

    private DeeplinkRouteParser() {
    }

    /**
     * The community id: the segment after "communities" (or "community", "c"); otherwise the
     * second segment of a {@code /<section>/<communityId>/...} path.
     */
    @Nullable
    public static String getCommunityId(Uri uri) {
        String id = segmentAfter(uri, "communities", "community", "c");
        if (id != null) {
            return id;
        }
        List<String> segments = segments(uri);
        return segments.size() >= 2 ? segments.get(1) : null;
    }

    /** The item id: the segment after "items" (or "item", "i"); otherwise the last segment. */
    @Nullable
    public static String getItemId(Uri uri) {
        String id = segmentAfter(uri, "items", "item", "i");
        if (id != null) {
            return id;
        }
        List<String> segments = segments(uri);
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    /** The public store's slug: the segment after "store" (or "stores", "public_stores"). */
    @Nullable
    public static String getStoreId(Uri uri) {
        return segmentAfter(uri, "store", "stores", "public_stores");
    }

    /** The user id: the segment after "users" (or "user", "u", "members"); else the last one. */
    @Nullable
    public static String parseUserId(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        String id = segmentAfter(uri, "users", "user", "u", "members");
        if (id != null) {
            return id;
        }
        List<String> segments = segments(uri);
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    private static List<String> segments(Uri uri) {
        return uri.getPathSegments();
    }

    @Nullable
    private static String segmentAfter(Uri uri, String... keywords) {
        List<String> segments = segments(uri);
        for (int i = 0; i < segments.size() - 1; i++) {
            for (String keyword : keywords) {
                if (keyword.equalsIgnoreCase(segments.get(i))) {
                    String value = segments.get(i + 1);
                    return value.isEmpty() ? null : value;
                }
            }
        }
        return null;
    }
}
