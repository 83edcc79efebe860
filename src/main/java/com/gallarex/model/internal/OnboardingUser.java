package com.gallarex.model.internal;

/**
 * What onboarding has gathered so far for the member being signed up or set up: where they are,
 * the community they picked, and whether they came through sign-up.
 */
public class OnboardingUser {

    public double latitude;
    public double longitude;
    public String communityId;
    public boolean isSignup;
}
