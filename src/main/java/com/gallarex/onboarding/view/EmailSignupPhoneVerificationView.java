/*
 * Lists what the phone verification step's screen must offer its controller. This includes
 * separate switches for the number, code and verification controls, plus progress, field errors,
 * messages and warnings. It also covers showing the number and country code, and moving on.
 */
package com.gallarex.onboarding.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.PhoneNumber;

public interface EmailSignupPhoneVerificationView extends BaseView {

    void setFieldsEnabled(boolean enabled);

    void showProgress(boolean show);

    /**
     * The boxed Integer lets callers pass null for the error resource.
     */
    void showPhoneNumberError(Integer errorRes);

    void showCodeError(Integer errorRes);

    void showMessage(int messageResId);

    void showNextScreen();

    void showVerificationPhoneNumber(PhoneNumber phoneNumber);

    void showCountryCode(String code);

    void showPhoneNumber(String number);

    void setNumberEditEnabled(boolean enabled);

    void clearErrors();

    void showVerificationError(String number);

    void setCodeFieldsEnabled(boolean enabled);

    void setVerificationEnabled(boolean enabled);

    void showWarning(int warningRes);
}
