/*
 * Builds the signup request that sends a new user's account fields together with the phone number
 * and its verification code.
 */
package com.gallarex.model.request;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.internal.EmailSignupUser;

public class VerifyPhoneAndCreateUserRequest {

    public static class User {

        @SerializedName("email")
        public String email;

        @SerializedName("password")
        public String password;

        @SerializedName("first_name")
        public String firstName;

        @SerializedName("last_name")
        public String lastName;

        @SerializedName("face_detected")
        public boolean faceDetected;

    }

    @SerializedName("user")
    public User user;

    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("phone_verification_code")
    public String verificationCode;


    /**
     * Copies account fields into the nested user object and phone fields to the top level, giving
     * {"user":{email, password, first_name, last_name, face_detected}, country_code, phone_number,
     * phone_verification_code}; a null argument throws.
     */
    public static VerifyPhoneAndCreateUserRequest fromEmailSignupUser(EmailSignupUser emailSignupUser) {
        VerifyPhoneAndCreateUserRequest request = new VerifyPhoneAndCreateUserRequest();

        User user = new User();
        user.email = emailSignupUser.email;
        user.password = emailSignupUser.password;
        user.firstName = emailSignupUser.firstName;
        user.lastName = emailSignupUser.lastName;

        user.faceDetected = emailSignupUser.faceDetected;

        request.user = user;

        request.countryCode = emailSignupUser.countryCode;
        request.phoneNumber = emailSignupUser.phoneNumber;
        request.verificationCode = emailSignupUser.verificationCode;

        return request;
    }

}
