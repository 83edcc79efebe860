/*
 * Login screen that collects an email and password, passes them to a LoginCredentialsPresenter,
 * and carries out the calls that presenter makes back through the view interfaces. onCreate must
 * bind the views before anything uses the bound fields, and then create, inject, register and
 * attach the presenter in that order. User actions go to the presenter or open other screens: the
 * login button, the keyboard action on the password field, Facebook, forgot password, sign up and
 * help. The outcome goes back to the caller through setResult before finish, and onDestroy
 * releases the presenter.
 */
package com.gallarex.authentication.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.renlarex.hipyard.settings.HelpActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.gallarex.authentication.AuthenticationErrorReporter;
import com.gallarex.authentication.presenter.AuthenticationActivityPresenter;
import com.gallarex.authentication.passwordreset.view.PasswordResetActivity;
import com.gallarex.authentication.presenter.LoginCredentialsPresenter;
import com.gallarex.authentication.util.AuthenticationError;
import com.gallarex.authentication.util.AuthenticationErrorDialog;
import com.gallarex.onboarding.view.EmailSignupActivity;
import com.gallarex.settings.view.WhyFacebookDialogFragment;
import com.gallarex.util.BrowserRoutingUtil;
import com.gallarex.util.StatusBarUtil;
import com.gallarex.view.BaseActivity;

import timber.log.Timber;

public class LoginCredentialsActivity extends BaseActivity implements LoginCredentialsView, AuthenticationErrorDialog.Callbacks {
    /**
     * Extra holding a string resource id for the heading; 0 means keep the heading from the
     * layout.
     */
    private static final String EXTRA_TITLE_TEXT = "com.gallarex.EXTRA_TITLE_TEXT";
    private static final String TAG_PROGRESS_DIALOG = "tagProgressDialog";

    private LoginCredentialsPresenter presenter;
    @BindView(R.id.authentication_title_text) TextView titleText;
    @BindView(R.id.authentication_edit_text_email) TextInputEditText emailEditText;
    @BindView(R.id.authentication_edit_text_password) TextInputEditText passwordEditText;

    /**
     * The email is trimmed so spaces around a typed or pasted address reach neither the presenter
     * nor the password reset screen; the password is passed exactly as typed.
     */
    private String getEmail() {
        return emailEditText.getText().toString().trim();
    }

    private String getPassword() {
        return passwordEditText.getText().toString();
    }

    /**
     * Passes 0 as the title, which applyTitleFromIntent treats as no custom heading.
     */
    public static Intent createIntent(Context context) {
        return createIntentWithTitle(context, 0);
    }

    public static Intent createIntentWithTitle(Context context, @StringRes int title) {
        Intent intent = new Intent(context, LoginCredentialsActivity.class);
        intent.putExtra(EXTRA_TITLE_TEXT, title);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_login_credentials);
        // Binding has to come before setupPasswordField and applyTitleFromIntent, which read the
        // bound fields and would find null otherwise.
        ButterKnife.bind(this);
        StatusBarUtil.setupStatusBar(this);
        setupActionBar();
        setupPasswordField();
        applyTitleFromIntent();

        // Dependencies are injected before register and attach, so the presenter is complete when
        // it first receives the view and any saved state.
        presenter = new LoginCredentialsPresenter();
        getActivityComponent().injectLoginCredentialsPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.attach(savedInstanceState, this);


        // The clickable range runs from 31 to 49 with the end exclusive: "By continuing you agree
        // to our " is 31 characters, and "Terms and Policies" adds 18, so the final period is not
        // part of the link. Any change to the sentence means recomputing both offsets.
        Spannable spans = new SpannableString("By continuing you agree to our Terms and Policies.");
        spans.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openTermsPage();
            }
        }, 31, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView description = findViewById(R.id.terms);
        description.setText(spans);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setClickable(true);
        description.setLinksClickable(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login_credentials, menu);
        MenuItem item = menu.findItem(R.id.menu_help);
        // A menu item with its own action view does not send taps to onOptionsItemSelected, so
        // this listener routes them there by hand.
        item.getActionView().setOnClickListener(v -> onHelpMenuClicked(item, v));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy, while the activity is still intact.
        presenter.destroy();
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @OnClick
    void onFacebookLogin() {
        presenter.loginWithFacebook();
    }

    @SuppressWarnings("unused")
    @OnClick
    public void onForgotLoginCredentials() {
        // The current trimmed email, which may be empty, goes to the reset screen.
        startActivity(PasswordResetActivity.newIntent(this, getEmail()));
    }

    @SuppressWarnings("unused")
    @OnClick
    void onLogin() {
        // This is the same call the password field's keyboard action makes; the presenter reports
        // problems back through setEmailError and setPasswordError.
        presenter.login(getEmail(), getPassword());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation ends the screen as cancelled, so the caller can tell it apart from
                // a completed login.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            case R.id.menu_help:
                startActivity(HelpActivity.newIntent(this));
                return true;
            default:
                // Returning false leaves items not listed here to other handlers.
                return false;
        }
    }

    @SuppressWarnings("unused")
    @OnClick
    void onSignupWithEmailClicked() {
        startActivity(EmailSignupActivity.newIntent(this));
    }

    @SuppressWarnings("unused")
    @OnClick
    void onWhyFacebookClicked() {
        new WhyFacebookDialogFragment.Builder()
                .build()
                .show(getSupportFragmentManager(), WhyFacebookDialogFragment.class.getSimpleName());
    }

    @Override
    public void hideProgressDialog() {
        // The fragment is removed only if one with the tag exists, so the call does nothing when
        // no dialog is shown; commitAllowingStateLoss lets it run even after the activity's state
        // has been saved.
        if (getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG) != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG)).commitAllowingStateLoss();
        }
    }

    @Override
    public void setPasswordError(String error) {
        passwordEditText.setError(error);
    }

    @Override
    public void setEmailError(String error) {
        emailEditText.setError(error);
    }

    @Override
    public void fillEmail(String email) {
        emailEditText.setText(email);
        // Focus moves to the password field, since the email is already filled.
        passwordEditText.requestFocus();
    }

    @Override
    public void finishWithResult(boolean newMember) {
        // RESULT_NEW_MEMBER lets the caller tell a new member apart from RESULT_OK.
        setResult(newMember ? AuthenticationActivityPresenter.RESULT_NEW_MEMBER : RESULT_OK);
        finish();
    }

    @Override
    public void showProgressDialog() {
        // The tag must match the one hideProgressDialog looks up, or the dialog could not be
        // removed.
        HipyardProgressDialogFragment.newInstance(R.string.logging_in)
                .show(getSupportFragmentManager(), TAG_PROGRESS_DIALOG);
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void reportError(String errorMessage) {
        AuthenticationErrorReporter.report(this, errorMessage);
    }

    @Override
    public void triggerFacebookLogin() {
        // Runs the same Facebook login path as the button, without a click.
        onFacebookLogin();
    }

    @Override
    public void triggerForgotLoginCredentials() {
        onForgotLoginCredentials();
    }

    @Override
    public void showAuthenticationFailure(AuthenticationError error) {
        // The error is logged before the dialog opens, and this activity is passed in as the
        // dialog's callbacks.
        Timber.e("Facebook authentication failed: %s", error.getMessage());
        AuthenticationErrorDialog.showDialog(getSupportFragmentManager(), error, LoginCredentialsActivity.this);
    }

    private void openTermsPage() {
        // The terms URL resource is formatted with the endpoint string as its argument.
        BrowserRoutingUtil.openUrl(getString(R.string.config_terms_url, getString(R.string.endpoint)), this);
    }

    private void onHelpMenuClicked(MenuItem item, View view) {
        onOptionsItemSelected(item);
    }

    private void setupActionBar() {
        requireActionBar().setDisplayShowHomeEnabled(false);
        requireActionBar().setDisplayHomeAsUpEnabled(true);
        requireActionBar().setDisplayShowTitleEnabled(true);
        requireActionBar().setTitle(R.string.authentication_login_action);
    }

    private void setupPasswordField() {
        // Every editor action starts a login, whatever its actionId or key event, and returning
        // true marks the action as consumed.
        passwordEditText.setOnEditorActionListener((v, actionId, event) -> onPasswordEditorAction(v, actionId, event));
        // Password input types can otherwise render in a monospace face, so the default typeface
        // is set back.
        passwordEditText.setTypeface(Typeface.DEFAULT);
    }

    private void applyTitleFromIntent() {
        // A missing extra reads as 0, the same value createIntent stores, and 0 skips setText.
        int titleResId = getIntent().getIntExtra(EXTRA_TITLE_TEXT, 0);
        if (titleResId != 0) {
            titleText.setText(titleResId);
        }
    }

    private boolean onPasswordEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        presenter.login(getEmail(), getPassword());
        return true;
    }

}
