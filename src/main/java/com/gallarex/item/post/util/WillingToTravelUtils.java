package com.gallarex.item.post.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the communities, other than their own, where the user agreed to travel to meet
 * buyers, so items can be sold there.
 */
public class WillingToTravelUtils {

    static final String KEY_WILLING_TO_TRAVEL = "willing_to_travel_communities";

    private final SharedPreferences preferences;

    public WillingToTravelUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isWillingToTravelCommunity(String communityId) {
        return !TextUtils.isEmpty(communityId) && getCommunities().contains(communityId);
    }

    /** The user agreed to travel to the community. */
    public void addWillingToTravelCommunity(String communityId) {
        Set<String> communities = getCommunities();
        communities.add(communityId);
        preferences.edit().putStringSet(KEY_WILLING_TO_TRAVEL, communities).apply();
    }

    /** The user no longer sells in the community. */
    public void removeWillingToTravelCommunity(String communityId) {
        Set<String> communities = getCommunities();
        communities.remove(communityId);
        preferences.edit().putStringSet(KEY_WILLING_TO_TRAVEL, communities).apply();
    }

    private Set<String> getCommunities() {
        // A copy: the set SharedPreferences hands out must not be changed.
        return new HashSet<>(preferences.getStringSet(KEY_WILLING_TO_TRAVEL, new HashSet<>()));
    }
}
