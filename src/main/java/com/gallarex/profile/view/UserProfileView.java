package com.gallarex.profile.view;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.gallarex.model.User;
import com.gallarex.model.response.UserResponse;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

/**
 * View contract of the profile screen: the user, loading and errors, the options menu, the banner
 * ad, and leaving for another screen.
 */
public interface UserProfileView {

    void showUserProfile(@NonNull User user, @NonNull UserResponse.MetaData metadata);

    /** Shows the loading indicator in place of the content while loading is true. */
    void setLoading2(boolean loading);

    void showErrorMessage(@StringRes int errorMessageId);

    /** The menu's items depend on the user, so it is built again. */
    void invalidateOptionsMenu();

    void openFacebookProfile(@NonNull Uri facebookProfileUri);

    void loadAd(@NonNull AdManagerAdRequest adRequest);

    /** Opens intent in place of this profile. */
    void startActivityAndFinish(@NonNull Intent intent);
}
