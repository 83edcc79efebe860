/*
 * Hosts the password-reset form. It finds its views and wires both the submit button and the
 * keyboard's send or done action to the same submit path. It then creates, injects, registers and
 * attaches a PasswordResetPresenter seeded from the EXTRA_EMAIL intent extra. The presenter then
 * drives the screen through the PasswordResetView methods: prefilling, the field error, progress,
 * the sent confirmation and snackbar errors. A new presenter is built in each onCreate.
 */
package com.gallarex.authentication.passwordreset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gallarex.authentication.passwordreset.presenter.PasswordResetPresenter;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * Asks for the account's email and has the server send it a link to choose a new password.
 */
public class PasswordResetActivity extends BaseActivity implements PasswordResetView {

    /**
     * Key shared by newIntent and onCreate; without the extra the initial address is null, and the
     * presenter then prefills nothing.
     */
    private static final String EXTRA_EMAIL = "com.gallarex.EXTRA_EMAIL";

    private PasswordResetPresenter presenter;
    private TextInputLayout emailLayout;
    private TextInputEditText emailField;
    private Button submitButton;
    private View progress;
    private TextView sentMessage;

    public static Intent newIntent(Context context, String email) {
        return new Intent(context, PasswordResetActivity.class).putExtra(EXTRA_EMAIL, email);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        emailLayout = findViewById(R.id.password_reset_email_layout);
        emailField = findViewById(R.id.password_reset_email);
        submitButton = findViewById(R.id.password_reset_submit);
        progress = findViewById(R.id.password_reset_progress);
        sentMessage = findViewById(R.id.password_reset_sent_message);

        // The button and the keyboard action both go through submit, so they read the field the
        // same way.
        submitButton.setOnClickListener(v -> submit());
        // Send and done submit like the button, and returning true consumes the action; any other
        // action returns false and gets the default handling.
        emailField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        });

        // Injection has to come before any submit, because onSubmitClicked calls the api field
        // that this step sets.
        presenter = new PasswordResetPresenter(getIntent().getStringExtra(EXTRA_EMAIL));
        HipYardApplication.getInstance().getApplicationComponent().injectPasswordResetPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    private void submit() {
        // A null Editable is passed as null, which the presenter treats as an empty address.
        presenter.onSubmitClicked(emailField.getText() == null ? null : emailField.getText().toString());
    }

    @Override
    public void showEmail(String email) {
        emailField.setText(email);
        // Puts the cursor after the prefilled address.
        emailField.setSelection(email.length());
    }

    @Override
    public void setEmailError(Integer errorRes) {
        // Null clears the layout's error; otherwise the resource id is resolved to its text.
        emailLayout.setError(errorRes == null ? null : getString(errorRes));
    }

    @Override
    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        // The submit button stays disabled for as long as the progress view is shown.
        submitButton.setEnabled(!show);
    }

    @Override
    public void showResetSent(String email) {
        // The sent address is formatted into the confirmation string.
        sentMessage.setText(getString(R.string.password_reset_sent, email));
        sentMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        // The snackbar is anchored on the window's content view.
        BaseActivity.showErrorSnackbar(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
    }

    @Override
    public void showErrorRes(int messageRes) {
        showError(getString(messageRes));
    }
}
