/*
 * Lists what the community result screen must show: progress, an error by resource id, a city
 * result, and success.
 */
package com.gallarex.onboarding.communitylist.view;

import com.gallarex.arch.BaseView;

public interface OnboardingCommunityResultView extends BaseView
{
    void setProgressVisible(boolean visible);

    void showErrorMessage(int messageResourceId);

    void showCommunityResult(String cityName, String cityMessage);

    void showSuccess();
}
