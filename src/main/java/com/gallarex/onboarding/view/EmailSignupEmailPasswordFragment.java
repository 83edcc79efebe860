/*
 * Collects the email, its repeat and a password, and hands the raw text to a presenter on Next.
 * The presenter answers through the view methods here: field errors, progress text, enabling,
 * refilling, messages. When it calls showNextScreen, the trimmed email and the password go to the
 * host through Callbacks. The host must implement Callbacks, which onAttach checks. The presenter
 * is created and injected in onCreate, attached in onViewCreated and detached in onDestroyView.
 */
package com.gallarex.onboarding.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gallarex.onboarding.presenter.EmailSignupEmailPasswordPresenter;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ButterKnifeFragment;
import com.gallarex.view.ViewHelper;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * Step one of email sign-up: email, the email again, and a password. The host hears the accepted
 * email and password, a switch to Facebook, or that the user left the first step.
 */
public class EmailSignupEmailPasswordFragment extends ButterKnifeFragment implements EmailSignupEmailPasswordView {

    /**
     * Implemented by the hosting activity, which owns the sign-up flow between steps.
     */
    public interface Callbacks {
        void submitEmailPassword(String email, String password);

        void openFacebookSignup();

        void closeScreen();
    }

    @BindView(R.id.email_password_container)
    View container;
    @BindView(R.id.email_password_email_layout)
    TextInputLayout emailLayout;
    @BindView(R.id.email_password_email)
    TextInputEditText email;
    @BindView(R.id.email_confirmation_layout)
    TextInputLayout emailConfirmationLayout;
    @BindView(R.id.email_confirmation_text)
    TextInputEditText emailConfirmation;
    @BindView(R.id.email_password_password_layout)
    TextInputLayout passwordLayout;
    @BindView(R.id.email_password_password)
    TextInputEditText password;
    @BindView(R.id.email_password_next_btn)
    Button nextBtn;

    private Callbacks callbacks;
    private EmailSignupEmailPasswordPresenter presenter;

    public static EmailSignupEmailPasswordFragment newInstance() {
        return new EmailSignupEmailPasswordFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Failing here, at attach, surfaces a host without Callbacks at once rather than on the
        // first tap.
        if (!(context instanceof Callbacks)) {
            throw new ClassCastException("Hosting activity must implement Callbacks interface");
        }
        callbacks = (Callbacks) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the home/up tap to reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        // One presenter per fragment instance; it must be injected before onViewCreated attaches
        // it.
        presenter = new EmailSignupEmailPasswordPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectEmailSignupEmailPasswordPresenter(presenter);
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_email_signup_email_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached once the view exists, so the presenter's first calls can reach the bound
        // fields.
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void onDestroyView() {
        // Detached before the view is torn down, so the presenter stops calling into views that
        // are going away.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the host isn't held after detach; showNextScreen checks for null because the
        // presenter may answer after this.
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            callbacks.closeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.email_password_next_btn)
    void onNextButtonClicked() {
        // The text goes untrimmed; checking it is left to the presenter.
        presenter.onNextClicked(ViewHelper.textOf(email), ViewHelper.textOf(emailConfirmation), ViewHelper.textOf(password));
    }

    @OnClick(R.id.email_password_signup_facebook)
    void onSignupWithFacebookClicked() {
        callbacks.openFacebookSignup();
    }

    @Override
    public void setEmailFieldsEnabled(boolean enabled) {
        email.setEnabled(enabled);
        emailConfirmation.setEnabled(enabled);
        password.setEnabled(enabled);
        nextBtn.setEnabled(enabled);
    }

    @Override
    public void showProgress(boolean show) {
        // Progress shows only as the button's label; enabling is handled separately by
        // setEmailFieldsEnabled.
        nextBtn.setText(show ? R.string.signup_checking : R.string.signup_next);
    }

    @Override
    public void showEmailError(Integer errorRes) {
        // A null resource clears the error instead of showing text.
        emailLayout.setError(errorRes == null ? null : getString(errorRes));
    }

    @Override
    public void showConfirmationError(Integer errorRes) {
        emailConfirmationLayout.setError(errorRes == null ? null : getString(errorRes));
    }

    @Override
    public void showPasswordError(Integer errorRes) {
        passwordLayout.setError(errorRes == null ? null : getString(errorRes));
    }

    @Override
    public void showMessage(int messageResId) {
        BaseActivity.showSnackbar(container, getString(messageResId), 0);
    }

    @Override
    public void clearErrors() {
        emailLayout.setError(null);
        emailConfirmationLayout.setError(null);
        passwordLayout.setError(null);
    }

    @Override
    public void showNextScreen() {
        if (callbacks != null) {
            callbacks.submitEmailPassword(ViewHelper.textOf(email).trim(), ViewHelper.textOf(password));
        }
    }

    @Override
    public void showEmailPasswordFilled(String emailText, String passwordText) {
        email.setText(emailText);
        // The confirmation gets the same text, so refilled fields always match each other.
        emailConfirmation.setText(emailText);
        password.setText(passwordText);
    }
}
