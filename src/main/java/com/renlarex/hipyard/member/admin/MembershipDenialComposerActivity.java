/*
 * Screen where an admin writes the reason for denying or revoking a membership. It receives the
 * membership and target status in its intent (see createIntent) and hands submission to
 * MembershipDenialComposerPresenter. The result comes back as UpdateMembershipSuccessEvent or
 * UpdateMembershipFailureEvent. While a request runs, the form is disabled and a loading view
 * shows. Preset reasons are fetched on each resume and offered through
 * CannedResponseSelectionFragment. The submit menu item is enabled only when there is text and no
 * submission is in progress.
 */
package com.renlarex.hipyard.member.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.views.LoadingViewSwitcher;
import com.gallarex.api.GallaRexApi;
import com.gallarex.member.admin.event.UpdateMembershipFailureEvent;
import com.gallarex.member.admin.event.UpdateMembershipSuccessEvent;
import com.gallarex.member.admin.presenter.MembershipDenialComposerPresenter;
import com.gallarex.member.admin.view.CannedResponseSelectionFragment;
import com.gallarex.member.admin.view.MembershipDenialComposerView;
import com.gallarex.model.Membership;
import com.gallarex.model.PresetStatusReason;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ViewHelper;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class MembershipDenialComposerActivity extends BaseActivity implements CannedResponseSelectionFragment.CannedResponseSelectionListener, MembershipDenialComposerView {
    private EditText reasonInput;
    private Button cannedResponseButton;
    private TextView remainingCharsText;
    private Button clearButton;
    private Membership membership;
    private Membership.Status status;
    /**
     * Stays null until a fetch returns at least one preset reason; the canned response button is
     * shown only after that.
     */
    private List cannedResponses;
    private LoadingViewSwitcher loadingSwitcher;

    /**
     * Cleared while a submission is in flight, so onPrepareOptionsMenu keeps the submit item
     * disabled.
     */
    private boolean submitEnabled;
    private boolean hasText;

    private MembershipDenialComposerPresenter presenter;
    private Disposable presetReasonsDisposable;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.membership_denial_reason_composer);

        cannedResponseButton = (Button) findViewById(R.id.admin_canned_response_button);
        reasonInput = (EditText) findViewById(R.id.admin_membership_denial_text);
        remainingCharsText = (TextView) findViewById(R.id.denial_remaining_chars_text);
        clearButton = (Button) findViewById(R.id.denial_clear_text_button);
        loadingSwitcher = (LoadingViewSwitcher) findViewById(R.id.admin_denial_container);

        final Intent intent = getIntent();
        membership = (Membership) intent.getSerializableExtra("EXTRA_MEMBERSHIP");
        // The status travels as a string extra and is turned back into a Status here.
        status = Membership.Status.fromDisplayName(intent.getStringExtra("EXTRA_NEW_STATUS"));
        submitEnabled = true;

        presenter = new MembershipDenialComposerPresenter(membership);
        // The presenter must be injected before attachView so its dependencies are in place when
        // it starts working with this view.
        HipYardApplication.getInstance().getApplicationComponent().injectMembershipDenialComposerPresenter(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_admin_denial_composer, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of a pending preset-reason result to a destroyed activity.
        if (presetReasonsDisposable != null) {
            presetReasonsDisposable.dispose();
        }
        presenter.detachView();
    }

    @Subscribe
    public void onEvent(final UpdateMembershipSuccessEvent event) {
        // RESULT_OK lets the caller know the status change was applied.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            ViewHelper.hideKeyboard(this);
            finish();
            return true;
        }
        if (itemId == R.id.menu_denial_submit) {
            // Sends the current text with the target status, then locks the form until one of the
            // two events arrives.
            presenter.updateMembershipStatus(reasonInput.getText().toString(), status);
            setFormEnabled(false);
            loadingSwitcher.setLoading(true);

            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem submit = menu.findItem(R.id.menu_denial_submit);
        if (submit != null) {
            // Runs again after each invalidateOptionsMenu call from setFormEnabled or
            // updateHasText.
            submit.setEnabled(hasReasonText() && submitEnabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        configureActionBar();
        setupListeners();
        updateRemainingCharCount();
        postFocusRequest();
        // updateHint hides the canned response button first. fetchPresetReasons, whose result
        // arrives later on the main thread, shows it again only for a non-empty list.
        updateHint();
        fetchPresetReasons();
    }

    @Subscribe
    public void onEvent(final UpdateMembershipFailureEvent event) {
        // Re-enables the form so the admin can edit and retry.
        setFormEnabled(true);
        loadingSwitcher.setLoading(false);
        Toast.makeText(MembershipDenialComposerActivity.this, "Unable to update user membership status.", Toast.LENGTH_SHORT).show();
    }

    private void fetchPresetReasons() {
        // Drops any earlier request, since this runs on every resume.
        if (presetReasonsDisposable != null) {
            presetReasonsDisposable.dispose();
        }
        // The status name is lowercased with Locale.ROOT, e.g. DENIED becomes "denied", so the
        // device locale cannot change the query value.
        GallaRexApi.getInstance().getPresetStatusReasons(membership.getCommunityId(), status.name().toLowerCase(Locale.ROOT))
                .observeOn(AndroidSchedulers.mainThread())
                .cache()
                .subscribe(new SingleObserver<List<PresetStatusReason>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        presetReasonsDisposable = d;
                    }

                    @Override
                    public void onSuccess(final List reasons) {
                        // A null or empty list hides the button but leaves any earlier
                        // cannedResponses in place.
                        if (null != reasons && reasons.size() > 0) {
                            cannedResponses = reasons;
                            cannedResponseButton.setVisibility(View.VISIBLE);
                        } else {
                            cannedResponseButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Timber.e(e, "Failed to fetch preset status reasons.");
                    }
                });
    }

    private void clearReason() {
        // Clearing the text fires the watcher, which updates the character count and the submit
        // item state.
        reasonInput.setText("");
        cannedResponseButton.setText(R.string.admin_denial_canned_response_action);
    }

    @Override
    public void onCannedResponseSelected(final PresetStatusReason reason) {
        if (reason != null) {
            reasonInput.setText(reason.getBody());
            // The button is relabelled with the chosen preset's name; clearReason restores the
            // default label.
            cannedResponseButton.setText(reason.getName());
        }
    }

    private boolean hasReasonText() {
        return reasonInput.getText().length() > 0;
    }

    private void focusReasonInput() {
        if (reasonInput.requestFocus()) {
            ViewHelper.showKeyboard(reasonInput);
        }
    }

    private void onCannedResponseClick(final View v) {
        showCannedResponses();
    }

    private void onClearClick(final View v) {
        clearReason();
    }

    private void postFocusRequest() {
        // Delayed by 200 ms, presumably so the keyboard is requested after the view is ready;
        // focusReasonInput shows it only if focus was granted.
        reasonInput.postDelayed(this::focusReasonInput, 200);
    }

    private void setFormEnabled(final boolean enabled) {
        cannedResponseButton.setEnabled(enabled);
        reasonInput.setEnabled(enabled);
        submitEnabled = enabled;
        // Forces onPrepareOptionsMenu to run again so the submit item reflects the new state.
        invalidateOptionsMenu();
    }

    private void configureActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only DENIED and REVOKED get a title; any other status leaves the current title.
        switch (status) {
            case DENIED:
                getSupportActionBar().setTitle(R.string.admin_denial_title);
                break;
            case REVOKED:
                getSupportActionBar().setTitle(R.string.admin_ban_title);
                break;
        }
    }

    private void setupListeners() {
        // add text change listeners for 'has text' and 'remaining char count'
        reasonInput.addTextChangedListener(new MandatoryFieldsWatcher());
        cannedResponseButton.setOnClickListener(this::onCannedResponseClick);
        clearButton.setOnClickListener(this::onClearClick);
    }

    private void updateHint() {
        cannedResponseButton.setVisibility(View.GONE);

        String actionName = "";
        switch (status) {
            case DENIED:
                actionName = getString(R.string.admin_deny_verb);
                break;
            case REVOKED:
                actionName = getString(R.string.admin_ban_verb);
                break;
        }

        // The hint is set only when the status produced a verb; other statuses keep the layout's
        // hint.
        if (!"".equals(actionName)) {
            reasonInput.setHint(getString(R.string.admin_denial_text_hint, actionName));
        }
    }

    private void showCannedResponses() {
        final CannedResponseSelectionFragment form = CannedResponseSelectionFragment.newInstance(cannedResponses);
        form.setListener(this);
        form.show(getSupportFragmentManager(), "cannedResponseSelection");
    }

    private void updateRemainingCharCount() {
        // Negative when over the limit. With a limit of 300 and 310 characters typed, the result
        // is -10, which picks the exceeded plural with a count of 10.
        final int remainingCount = getResources().getInteger(R.integer.membership_denial_reason_max_length)
                - reasonInput.getText().length();
        final int pluralResId = remainingCount >= 0 ? R.plurals.composer_remaining_characters : R.plurals.composer_exceeded_characters;

        final String remainingText = getResources().getQuantityString(pluralResId, Math.abs(remainingCount), Math.abs(remainingCount));
        remainingCharsText.setText(remainingText);
    }

    private void updateHasText() {
        final boolean hasText = reasonInput.getText().length() > 0;
        // Invalidates the menu only when the text goes from empty to non-empty or back, not on
        // every keystroke.
        if (this.hasText != hasText) {
            this.hasText = hasText;
            invalidateOptionsMenu();
        }
    }

    private class MandatoryFieldsWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            //nothing
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Both updates run on every edit, whether typed, cleared or filled from a canned
            // response.
            updateHasText();
            updateRemainingCharCount();
        }

        @Override
        public void afterTextChanged(final Editable s) {
            //nothing
        }
    }

    public static Intent createIntent(Context context, Membership membership, Membership.Status status) {
        Intent intent = new Intent(context, MembershipDenialComposerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_MEMBERSHIP", membership);
        // Stores the enum's name as a string; onCreate reads it back with getStringExtra.
        bundle.putSerializable("EXTRA_NEW_STATUS", status.name());
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void showStatusUpdateSuccess() {
        Toast.makeText(MembershipDenialComposerActivity.this, R.string.admin_status_update_success, Toast.LENGTH_SHORT).show();
    }
}
