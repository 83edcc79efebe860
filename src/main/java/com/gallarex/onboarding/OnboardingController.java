/*
 * Decides where onboarding starts for a signed-in user and reports the choice through exactly one
 * listener callback, or through none for the anonymous user. Pending setup steps come from shared
 * preferences, and community data comes from the user store. With no step pending and no
 * community, it reports an avatar Uri, preferring a queued one. Otherwise it selects a community,
 * falling back to an incomplete-profile or a no-community outcome.
 */
package com.gallarex.onboarding;

import android.net.Uri;

import com.renlarex.hipyard.member.MembershipValidator;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.model.Community;
import com.gallarex.model.User;
import com.gallarex.util.SharedPrefsUtil;

/**
 * Logic for determining which task the user should do next in onboarding. Instructs the view.
 */
public class OnboardingController {
    private final UserStore userStore;
    private OnboardingControllerListener listener;
    private final SharedPrefsUtil sharedPrefs;

    public OnboardingController(OnboardingControllerListener listener,
                                UserStore userStore,
                                SharedPrefsUtil prefs) {
        this.listener = listener;
        this.userStore = userStore;
        this.sharedPrefs = prefs;
    }

    /**
     * A missing completion record counts as an incomplete location.
     */
    private boolean isLocationComplete(User.ProfileCompletion completion) {
        return completion != null && completion.location;
    }

    public void resolveStartDestination(User user, Community selectedCommunity) {
        // The anonymous user gets no callback at all, so the listener must not wait for one.
        if (user.equals(User.anonymousUser())) {
            return;
        }

        final boolean needName = sharedPrefs.needsName();
        final boolean needPhoto = sharedPrefs.needsPhoto();
        final boolean needPreferences = sharedPrefs.needsPreferences();
        final boolean hasCommunity = userStore.hasCommunity();

        // Example: with name, photo and preferences all done and no community in the store, the
        // avatar path runs. Any pending step, or an existing community, leads to community
        // selection instead.
        if (!needName && !hasCommunity && !needPhoto && !needPreferences) {
            final String queuedAvatarUriString = sharedPrefs.getQueuedAvatarUri();

            if (queuedAvatarUriString != null) {
                final Uri avatarUri = Uri.parse(queuedAvatarUriString);
                listener.onAvatarUri(avatarUri);

                // We have already processed the avatar, so clear it
                sharedPrefs.setQueuedAvatarUri(null);
            } else {
                // A member without a picture has no stored address: the listener gets null.
                final String storedAvatarUrlString = user.avatarBaseUrl;
                listener.onAvatarUri(storedAvatarUrlString != null ? Uri.parse(storedAvatarUrlString) : null);
            }
        }
        else {
            // The passed-in community is kept only if the user belongs to it. Otherwise the
            // store's first valid community is tried.
            if (selectedCommunity != null && MembershipValidator.isMember(user, selectedCommunity)) {
                listener.onCommunitySelected(selectedCommunity);
            } else {
                final Community validCommunity = userStore.getFirstValidCommunity();
                if (validCommunity != null) {
                    listener.onCommunitySelected(validCommunity);
                } else if (userStore.getUser().getCommunityCount() != 0 && this.isLocationComplete(user.profileCompletion)) {
                    listener.onProfileIncomplete();
                } else {
                    listener.onNoCommunity();
                }
            }
        }
    }

    public interface OnboardingControllerListener {
        void onNoCommunity();

        void onProfileIncomplete();

        void onCommunitySelected(Community community);

        void onAvatarUri(Uri uri);
    }

}
