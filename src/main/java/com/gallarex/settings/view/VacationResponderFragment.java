/*
 * A Fragment view that creates its own presenter in onCreate and has the application component
 * inject it. It attaches the presenter and asks for the vacation once the view exists, and
 * detaches it before the views unbind. The presenter answers through showSettings or
 * showVacationDetails, setLoading, and the error view or snackbars. Input goes the other way: the
 * switches report toggles, and the seek bar relabels days live while dragging but sends the count
 * only when the touch ends. Listeners are removed while code sets switch states, so redrawing
 * never echoes back as a user change.
 */
package com.gallarex.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gallarex.image.GlideApp;
import com.gallarex.model.User;
import com.gallarex.settings.presenter.VacationResponderPresenter;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.views.GallaRexTextView;

/**
 * Vacation mode: on or off, how many days it lasts (with the day it ends), and whether buyers who
 * write meanwhile get an automatic reply, shown as a preview message.
 */
public class VacationResponderFragment extends Fragment implements VacationResponderView {

    /**
     * Bound in onCreateView and valid only until unbind in onDestroyView.
     */
    @BindView(R.id.vacation_mode_settings_container) View settingsContainer;
    @BindView(R.id.vacation_mode_error_view) View errorView;
    @BindView(R.id.vacation_mode_switch) SwitchCompat vacationSwitch;
    @BindView(R.id.vacation_responder_switch) SwitchCompat responderSwitch;
    @BindView(R.id.vacation_responder_panel_duration) LinearLayout panelDuration;
    @BindView(R.id.vacation_responder_seekbar) SeekBar seekbar;
    @BindView(R.id.vacation_responder_duration) TextView viewDuration;
    @BindView(R.id.vacation_responder_days) TextView viewVacationDays;
    @BindView(R.id.vacation_responder_expires) TextView viewVacationExpiration;
    @BindView(R.id.vacation_responder_message_header) TextView viewMessageHeader;
    @BindView(R.id.vacation_responder_panel_message) LinearLayout panelMessage;
    @BindView(R.id.message_list_item_picture) ImageView messageUserPicture;
    @BindView(R.id.message_list_item_body) GallaRexTextView messageText;
    @BindView(R.id.message_list_item_image) View messageImage;
    @BindView(R.id.message_list_item_timestamp) TextView messageTimestamp;

    private Unbinder unbinder;
    /**
     * Made once per fragment instance, so it outlives view recreation; the switch listeners below
     * call it.
     */
    private VacationResponderPresenter presenter;

    /**
     * Kept as fields so showSettings can remove and restore the same listener instances.
     */
    private final CompoundButton.OnCheckedChangeListener vacationListener =
            (button, checked) -> presenter.onVacationToggled(checked);
    private final CompoundButton.OnCheckedChangeListener responderListener =
            (button, checked) -> presenter.setAutoResponderEnabled(checked);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VacationResponderPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectVacationResponderPresenter(presenter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vacation_responder, container, false);
        unbinder = ButterKnife.bind(this, root);
        // The preview message is text only, so its image slot stays hidden.
        messageImage.setVisibility(View.GONE);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress set by code is skipped here because showSettings writes the day label
                // itself.
                if (fromUser) {
                    showDays(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Only the final value is sent: a drag from 3 to 10 days makes one presenter call
                // with 10, not one per step.
                presenter.setDays(bar.getProgress());
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attach comes before loadVacation so the presenter has a view to report to.
        presenter.attachView(savedInstanceState, this);
        presenter.loadVacation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes an AppCompatActivity host; setting the title on each resume restores it
        // whenever this fragment shows again.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_section_vacation_mode);
        }
        presenter.onViewResumed();
    }

    @Override
    public void onDestroyView() {
        // Detach comes first so results that arrive during teardown do not reach views that are
        // about to be unbound.
        presenter.detachView();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showSettings(boolean isVacationModeEnabled, boolean isAutoReplyEnabled, int durationDays, String durationText) {
        settingsContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // Without clearing the listener, setChecked would call onVacationToggled as if the user
        // had tapped.
        vacationSwitch.setOnCheckedChangeListener(null);
        vacationSwitch.setChecked(isVacationModeEnabled);
        vacationSwitch.setOnCheckedChangeListener(vacationListener);
        responderSwitch.setOnCheckedChangeListener(null);
        responderSwitch.setChecked(isAutoReplyEnabled);
        // The reply switch stays shown but can only be toggled while vacation mode is on.
        responderSwitch.setEnabled(isVacationModeEnabled);
        responderSwitch.setOnCheckedChangeListener(responderListener);
        panelDuration.setVisibility(isVacationModeEnabled ? View.VISIBLE : View.GONE);
        // Progress set here has fromUser false, so the seek listener does not relabel; the next
        // line does.
        seekbar.setProgress(durationDays);
        showDays(durationDays);
        viewVacationExpiration.setText(getString(R.string.settings_vacation_responder_expires, durationText));
        viewMessageHeader.setVisibility(isAutoReplyEnabled ? View.VISIBLE : View.GONE);
        panelMessage.setVisibility(isAutoReplyEnabled ? View.VISIBLE : View.GONE);
    }

    private void showDays(int days) {
        // days picks the plural form and fills the number, so 1 gives the singular text and 5 the
        // plural one.
        viewVacationDays.setText(getResources().getQuantityString(R.plurals.settings_vacation_responder_days, days, days));
    }

    @Override
    public void showVacationDetails(boolean isVacationModeEnabled, boolean isAutoReplyEnabled, int durationDays,
                                    String durationText, String autoResponseText, User user) {
        showSettings(isVacationModeEnabled, isAutoReplyEnabled, durationDays, durationText);
        messageText.setText(autoResponseText);
        messageTimestamp.setText(R.string.settings_vacation_responder_message_time);
        // With no user the avatar keeps whatever image it already had.
        if (user != null) {
            GlideApp.with(this)
                    .load(user.getAvatarUri(getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size_small)))
                    .circleCrop()
                    .into(messageUserPicture);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the vacation switch and seek bar are locked; the reply switch keeps the state
        // showSettings gave it.
        vacationSwitch.setEnabled(!loading);
        seekbar.setEnabled(!loading);
    }

    @Override
    public void showUpdateError(int messageRes) {
        BaseActivity.showErrorSnackbar(getView(), getString(messageRes), Snackbar.LENGTH_LONG);
    }

    @Override
    public void showErrorView() {
        // All settings are hidden so no stale values stay on screen, and showSettings makes them
        // visible again.
        settingsContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVacationOnUntil(String endDate) {
        BaseActivity.showSnackbar(getView(), getString(R.string.settings_vacation_mode_on_until, endDate), Snackbar.LENGTH_LONG);
    }
}
