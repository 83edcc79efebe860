/*
 * Carries the fields collected during email signup and moves them between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the fields in exactly
 * the same order, because a Parcel stores values by position rather than by name.
 */
package com.gallarex.model.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class to use for Signup.
 *
 */
public class EmailSignupUser implements Parcelable {
    /**
     * First name.
     */
    public String firstName;

    /**
     * Last name.
     */
    public String lastName;

    /**
     * Email address.
     */
    public String email;

    /**
     * password.
     */
    public String password;

    /** uri of the profile picture
     *
     */
    public String profilePictureUri;

    /**
     * Phone country code.
     */
    public String countryCode;

    /**
     * Phone number.
     */
    public String phoneNumber;

    /**
     * Verification code.
     */
    public String verificationCode;

    /**
     * Whether a face was detected on the profile picture.
     */
    public boolean faceDetected;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(profilePictureUri);
        dest.writeString(countryCode);
        dest.writeString(phoneNumber);
        dest.writeString(verificationCode);
        // The boolean is sent as the string "true" or "false" and read back with
        // Boolean.parseBoolean, so the reading side must also use readString here.
        dest.writeString(Boolean.toString(faceDetected));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<EmailSignupUser> CREATOR = new Creator<EmailSignupUser>() {
        @Override
        public EmailSignupUser createFromParcel(Parcel source) {
            return new EmailSignupUser(source);
        }

        @Override
        public EmailSignupUser[] newArray(int size) {
            return new EmailSignupUser[size];
        }
    };

    public EmailSignupUser() {
    }

    /**
     * Reads in the same order as writeToParcel; a new field must be added at the same position in
     * both methods, or every later field shifts.
     */
    private EmailSignupUser(Parcel source) {
        firstName = source.readString();
        lastName = source.readString();
        email = source.readString();
        password = source.readString();
        profilePictureUri = source.readString();
        countryCode = source.readString();
        phoneNumber = source.readString();
        verificationCode = source.readString();
        faceDetected = Boolean.parseBoolean(source.readString());
    }
}
