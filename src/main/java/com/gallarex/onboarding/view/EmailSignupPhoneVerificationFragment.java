/*
 * Drives the two halves of phone verification from one layout, with the presenter choosing which
 * half shows through setNumberEditEnabled. The presenter is built from the country code and number
 * in the arguments, and it pushes them back through showCountryCode and showPhoneNumber. Next
 * always sends all three fields, and the presenter decides which of them apply. When the presenter
 * shows the number to verify, the host is asked to send a code. showNextScreen hands the host the
 * trimmed code. The host must implement Callbacks, and the presenter's attach and detach follow
 * the fragment's view.
 */
package com.gallarex.onboarding.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gallarex.model.PhoneNumber;
import com.gallarex.onboarding.presenter.EmailSignupPhoneVerificationPresenter;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ButterKnifeFragment;
import com.gallarex.view.ViewHelper;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * Step three of email sign-up: the mobile number, then the code texted to it. One layout holds
 * both groups; only one shows at a time.
 */
public class EmailSignupPhoneVerificationFragment extends ButterKnifeFragment implements EmailSignupPhoneVerificationView {

    /**
     * Argument keys for the values that refill the number fields.
     */
    private static final String ARG_COUNTRY_CODE = "country_code";
    private static final String ARG_PHONE_NUMBER = "phone_number";

    /**
     * Implemented by the hosting activity, which sends the code request and checks the code.
     */
    public interface Callbacks {
        void requestVerificationCode(PhoneNumber phoneNumber);

        void submitVerificationCode(String code);

        void openFacebookSignup();

        void onNavigateBack();
    }

    @BindView(R.id.phone_verification_container)
    View container;
    @BindView(R.id.phone_verification_number_container)
    View phoneNumberContainer;
    @BindView(R.id.phone_verification_country_code_layout)
    TextInputLayout countryCodeLayout;
    @BindView(R.id.phone_verification_country_code)
    TextInputEditText countryCode;
    @BindView(R.id.phone_verification_number_layout)
    TextInputLayout phoneNumberLayout;
    @BindView(R.id.phone_verification_number)
    TextInputEditText phoneNumber;
    @BindView(R.id.phone_verification_number_error)
    TextView phoneNumberError;
    @BindView(R.id.phone_verification_enter_code_container)
    View verificationCodeContainer;
    @BindView(R.id.phone_verification_enter_code_layout)
    TextInputLayout verificationCodeLayout;
    @BindView(R.id.phone_verification_enter_code)
    TextInputEditText verificationCode;
    @BindView(R.id.phone_verification_enter_code_description_number)
    TextView verificationCodePhoneNumber;
    @BindView(R.id.phone_verification_next_btn)
    Button nextBtn;
    @BindView(R.id.phone_verification_warning)
    TextView verificationWarning;

    private Callbacks callbacks;
    private EmailSignupPhoneVerificationPresenter presenter;

    /** countryCode and phoneNumber fill the fields when the member comes back to this step. */
    public static EmailSignupPhoneVerificationFragment newInstance(String countryCode, String phoneNumber) {
        EmailSignupPhoneVerificationFragment fragment = new EmailSignupPhoneVerificationFragment();
        Bundle args = new Bundle();
        // Either value may be null; the presenter then receives null for it.
        args.putString(ARG_COUNTRY_CODE, countryCode);
        args.putString(ARG_PHONE_NUMBER, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof Callbacks)) {
            throw new ClassCastException("Hosting activity must implement Callbacks interface");
        }
        callbacks = (Callbacks) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // Without arguments both values reach the presenter as null.
        presenter = new EmailSignupPhoneVerificationPresenter(
                args == null ? null : args.getString(ARG_COUNTRY_CODE),
                args == null ? null : args.getString(ARG_PHONE_NUMBER));
        HipYardApplication.getInstance().getApplicationComponent().injectEmailSignupPhoneVerificationPresenter(presenter);
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_email_signup_phone_verification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back goes to the host rather than closing the fragment, so the host decides the
            // previous step.
            callbacks.onNavigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.phone_verification_next_btn)
    void onNextButtonClicked() {
        // All three fields are read whichever group is visible; the presenter decides which
        // matter.
        presenter.onNextClicked(ViewHelper.textOf(countryCode), ViewHelper.textOf(phoneNumber), ViewHelper.textOf(verificationCode));
    }

    @OnClick(R.id.phone_verification_signup_facebook)
    void onSignupWithFacebookClicked() {
        callbacks.openFacebookSignup();
    }

    @OnClick(R.id.phone_verification_enter_code_edit_number)
    void onEditNumberClicked() {
        // Going back to the number group and resending are both decided by the presenter.
        presenter.onEditNumberClicked();
    }

    @OnClick(R.id.phone_verification_enter_code_resend_code)
    void onResendCodeClicked() {
        presenter.onResendCodeClicked();
    }

    @Override
    public void setFieldsEnabled(boolean enabled) {
        // Covers the number group only; the code field and the Next button have their own setters.
        countryCode.setEnabled(enabled);
        phoneNumber.setEnabled(enabled);
    }

    @Override
    public void showProgress(boolean show) {
        // Progress shows only as the Next button's label.
        nextBtn.setText(show ? R.string.signup_checking : R.string.signup_next);
    }

    @Override
    public void showPhoneNumberError(Integer errorRes) {
        phoneNumberLayout.setError(errorRes == null ? null : getString(errorRes));
    }

    @Override
    public void showCodeError(Integer errorRes) {
        verificationCodeLayout.setError(errorRes == null ? null : getString(errorRes));
    }

    @Override
    public void showMessage(int messageResId) {
        BaseActivity.showSnackbar(container, getString(messageResId), 0);
    }

    @Override
    public void showNextScreen() {
        if (callbacks != null) {
            // The code is trimmed, so " 1234 " reaches the host as "1234".
            callbacks.submitVerificationCode(ViewHelper.textOf(verificationCode).trim());
        }
    }

    @Override
    public void showVerificationPhoneNumber(PhoneNumber number) {
        // Showing the number and asking the host to send a code happen together, so each call of
        // this method requests a code. The text shown is whatever PhoneNumber.toString returns.
        verificationCodePhoneNumber.setText(number.toString());
        if (callbacks != null) {
            callbacks.requestVerificationCode(number);
        }
    }

    @Override
    public void showCountryCode(String code) {
        countryCode.setText(code);
    }

    @Override
    public void showPhoneNumber(String number) {
        phoneNumber.setText(number);
    }

    /** True shows the number group, false the code group. */
    @Override
    public void setNumberEditEnabled(boolean enabled) {
        // Exactly one group is visible: true shows the number group and hides the code group,
        // false the reverse.
        phoneNumberContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        verificationCodeContainer.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public void clearErrors() {
        countryCodeLayout.setError(null);
        phoneNumberLayout.setError(null);
        verificationCodeLayout.setError(null);
        // The phone-taken message lives in its own TextView, not on a layout, so it is hidden
        // rather than cleared.
        phoneNumberError.setVisibility(View.GONE);
    }

    @Override
    public void showVerificationError(String number) {
        // The number is placed into the message through a format argument.
        phoneNumberError.setText(getString(R.string.signup_error_phone_taken, number));
        phoneNumberError.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCodeFieldsEnabled(boolean enabled) {
        verificationCode.setEnabled(enabled);
    }

    @Override
    public void setVerificationEnabled(boolean enabled) {
        nextBtn.setEnabled(enabled);
    }

    @Override
    public void showWarning(int warningRes) {
        // Only the text changes here; the warning's visibility is left as it is.
        verificationWarning.setText(warningRes);
    }
}
