package com.gallarex.authentication.view;

import com.gallarex.arch.BaseView;
import com.gallarex.authentication.util.AuthenticationError;

/**
 * Calls the sign-in choice screen's presenter makes on it.
 */
public interface AuthenticationView extends BaseView {

    void showProgress(boolean show);

    void showAuthenticationFailure(AuthenticationError error);

    /** A member who already belongs to the app: the main screen. */
    void openMainScreen();

    /** A member new to the app: onboarding, starting with finding a community. */
    void openCommunitySelection();
}
