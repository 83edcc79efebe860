/*
 * Shows the public store settings and passes each action to a presenter that holds the state and
 * talks to the server. The presenter is created and injected in onCreate, bound in onViewCreated
 * (which also logs a viewed event) and detached in onDestroyView. It drives the screen back
 * through the view methods: loading or content, the store's state, errors, locking the controls
 * while a change is pending, and opening the preview page or the share screen. Both switches are
 * only set through helpers that mute their listeners, so only the member's own taps reach the
 * presenter.
 */
package com.gallarex.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.gallarex.model.PublicStore;
import com.gallarex.settings.presenter.PublicStoreSettingsPresenter;
import com.gallarex.sharing.ShareLinks;
import com.gallarex.sharing.SharingActivity;
import com.gallarex.view.BaseActivity;
import com.gallarex.web.WebUrlActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * The member's public store: a web page listing their items. It can be turned on or off, show
 * the member's photo or not, be previewed and be shared.
 */
public class PublicStoreSettingsFragment extends Fragment implements PublicStoreSettingsView {

    private PublicStoreSettingsPresenter presenter;
    private View progress;
    private View content;
    private SwitchCompat enabledSwitch;
    private SwitchCompat avatarSwitch;
    private TextView urlText;
    private View previewButton;
    private View shareButton;

    /**
     * Kept in fields so the very same listener can be detached and reattached around programmatic
     * changes. Each lambda reads presenter when it fires, and presenter is set in onCreate before
     * any switch exists.
     */
    private final CompoundButton.OnCheckedChangeListener enabledListener =
            (button, checked) -> presenter.setEnabled(checked);
    private final CompoundButton.OnCheckedChangeListener avatarListener =
            (button, checked) -> presenter.setShowAvatar(checked);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PublicStoreSettingsPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectPublicStoreSettingsPresenter(presenter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_public_store_settings, container, false);
        progress = root.findViewById(R.id.public_store_progress);
        content = root.findViewById(R.id.public_store_content);
        enabledSwitch = root.findViewById(R.id.public_store_enabled_switch);
        avatarSwitch = root.findViewById(R.id.public_store_avatar_switch);
        urlText = root.findViewById(R.id.public_store_url);
        previewButton = root.findViewById(R.id.public_store_preview);
        shareButton = root.findViewById(R.id.public_store_share);
        previewButton.setOnClickListener(v -> presenter.showPreview());
        shareButton.setOnClickListener(v -> presenter.shareStore());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The event is logged only after the view is bound.
        presenter.bindView(savedInstanceState, this);
        presenter.logEvent("store_settings_viewed");
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_public_store_title);
        }
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Exactly one of progress and content is visible at any time.
        content.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showStore(PublicStore store) {
        // The muted setters keep the server's state from being sent back to the presenter as a
        // change.
        setStoreEnabledChecked(store.enabled);
        setShowAvatarChecked(store.showAvatar);
        // The avatar switch only works while the store is on. The link and share button are hidden
        // while it is off, but preview stays available.
        avatarSwitch.setEnabled(store.enabled);
        urlText.setText(store.publicUrl);
        urlText.setVisibility(store.enabled ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(store.enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message) {
        BaseActivity.showErrorSnackbar(getView(), message, Snackbar.LENGTH_LONG);
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        enabledSwitch.setEnabled(enabled);
        // Example: setControlsEnabled(true) while the store is off still leaves the avatar switch
        // disabled, which matches showStore.
        avatarSwitch.setEnabled(enabled && enabledSwitch.isChecked());
        previewButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);
    }

    @Override
    public void showPreview(String previewUrl) {
        startActivity(WebUrlActivity.Companion.createIntent(requireContext(), previewUrl));
    }

    @Override
    public void showShareOptions(ShareLinks shareLinks) {
        // Opens the sharing screen with a title, the presenter's links and a fixed source tag.
        startActivity(SharingActivity.createIntent(requireContext(), getString(R.string.settings_public_store_share),
                null, true, "store_settings_page", shareLinks));
    }

    @Override
    public void showStoreEnabledNotice() {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.settings_public_store_enabled_title)
                .setMessage(R.string.settings_public_store_enabled_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void setShowAvatarChecked(boolean checked) {
        // The order matters: detach the listener, set the state, then reattach the listener, so
        // setChecked fires nothing.
        avatarSwitch.setOnCheckedChangeListener(null);
        avatarSwitch.setChecked(checked);
        avatarSwitch.setOnCheckedChangeListener(avatarListener);
    }

    @Override
    public void setStoreEnabledChecked(boolean checked) {
        enabledSwitch.setOnCheckedChangeListener(null);
        enabledSwitch.setChecked(checked);
        enabledSwitch.setOnCheckedChangeListener(enabledListener);
    }
}
