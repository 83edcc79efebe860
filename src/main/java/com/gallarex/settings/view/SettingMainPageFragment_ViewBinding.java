/*
 * Binds the views of a settings screen's layout to fields of a SettingMainPageFragment and routes
 * their taps and switch toggles to that fragment's handler methods, using ButterKnife. The
 * constructor does every lookup at once from the inflated root view, fills the fragment's view
 * fields and attaches one listener per interactive view. It also keeps its own reference to each
 * view that got a listener, so unbind can later detach those listeners and null out the fragment's
 * fields. The expected order is construct once after the layout is inflated, then call unbind once
 * when the views are torn down.
 */
package com.gallarex.settings.view;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

/**
 * Each instance serves one fragment and one view hierarchy; a new binding is needed if the
 * fragment inflates its layout again.
 */
public final class SettingMainPageFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as already
     * released, and unbind uses that to reject a second call.
     */
    private SettingMainPageFragment target;

    /**
     * This field and the other View fields below are kept only so unbind can remove the listeners
     * the constructor attached; none of them is read anywhere else.
     */
    private View notificationSoundView;

    private View notificationChannelSettingsView;

    private View profileImageView;

    private View profileImageEditView;

    private View nameChangeContainerView;

    private View showPopularItemsSwitchView;

    private View emailNotificationView;

    private View pushNotificationView;

    private View clearCacheView;

    private View acknowledgementView;

    private View shareWithFriendsView;

    private View changeLocationView;

    private View editAboutMeView;

    private View editItemView;

    private View manageCategoriesView;

    private View prioritizeCategoriesView;

    private View changeEmailView;

    private View changePasswordView;

    private View manageCommunitiesView;

    private View publicStoreView;

    private View vacationView;

    private View termsAndPoliciesView;

    private View logoutView;

    private View deleteProfileView;

    private View becomeBetaTesterView;

    private View chooseThemeView;

    /**
     * Every lookup is required: if an ID is absent from source, or a view is not of the requested
     * class, ButterKnife's Utils throws an IllegalStateException naming the field or method from
     * the description string, so a layout change surfaces on the first bind rather than as a later
     * null.
     */
    public SettingMainPageFragment_ViewBinding(final SettingMainPageFragment target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener, so the same lookup can be
        // cast into the field, stored for unbind and given its listener.
        View view;
        // Field-only lookups take no listener, so they need no entry among this class's stored
        // views.
        target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.settings_scroll_view, "field 'mainScrollView'", ScrollView.class);
        target.versionText = Utils.findRequiredViewAsType(source, R.id.settings_version_value, "field 'versionText'", TextView.class);
        target.aboutMeText = Utils.findRequiredViewAsType(source, R.id.settings_about_me_text, "field 'aboutMeText'", TextView.class);
        target.locationText = Utils.findRequiredViewAsType(source, R.id.settings_location_text, "field 'locationText'", TextView.class);
        // The description string is only used in the exception message when the lookup or cast
        // fails; it does not affect which view is found.
        view = Utils.findRequiredView(source, R.id.settings_notification_sounds, "field 'notificationSoundOption' and method 'onNotificationSoundEnabled'");
        target.notificationSoundOption = Utils.castView(view, R.id.settings_notification_sounds, "field 'notificationSoundOption'", CheckedTextView.class);
        notificationSoundView = view;
        // The listener is an anonymous class that captures target, so the view holds a reference
        // to the fragment until unbind clears the listener. The debouncing listener ignores a
        // click that arrives while an earlier debounced click is still being handled, so a fast
        // double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNotificationSoundEnabled();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_channel_settings, "field 'notificationChannelSettings' and method 'onNotificationChannelSettingsClicked'");
        target.notificationChannelSettings = Utils.castView(view, R.id.settings_channel_settings, "field 'notificationChannelSettings'", TextView.class);
        notificationChannelSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNotificationChannelSettingsClicked();
            }
        });
        // The profile image and its edit button below are separate views, but both call
        // onProfileImageSelected, so tapping either starts the same action.
        view = Utils.findRequiredView(source, R.id.settings_profile_image, "field 'profileImage' and method 'onProfileImageSelected'");
        target.profileImage = Utils.castView(view, R.id.settings_profile_image, "field 'profileImage'", ImageView.class);
        profileImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProfileImageSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_profile_image_edit, "field 'profileImageEdit' and method 'onProfileImageSelected'");
        target.profileImageEdit = Utils.castView(view, R.id.settings_profile_image_edit, "field 'profileImageEdit'", ImageButton.class);
        profileImageEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProfileImageSelected();
            }
        });
        target.profileImageSpinner = Utils.findRequiredViewAsType(source, R.id.settings_profile_image_spinner, "field 'profileImageSpinner'", ProgressBar.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.settings_name_text, "field 'userName'", TextView.class);
        // This container is stored as a plain View with no cast, so any view class in the layout
        // satisfies it.
        view = Utils.findRequiredView(source, R.id.settings_change_name_panel, "field 'nameChangeContainer' and method 'onMyNameSelected'");
        target.nameChangeContainer = view;
        nameChangeContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyNameSelected();
            }
        });
        // These three IDs are generic rather than settings-specific; the lookup returns the first
        // matching view in source's hierarchy, so adding another view with one of these IDs
        // earlier in the layout would change which one is bound here.
        target.vacationResponderSectionTitle = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'vacationResponderSectionTitle'", TextView.class);
        target.vacationResponderSectionLabel = Utils.findRequiredViewAsType(source, R.id.setting_label, "field 'vacationResponderSectionLabel'", TextView.class);
        target.vacationText = Utils.findRequiredViewAsType(source, R.id.setting_value, "field 'vacationText'", TextView.class);
        target.copyRightTextView = Utils.findRequiredViewAsType(source, R.id.settings_copyright, "field 'copyRightTextView'", TextView.class);
        target.nightModeDescription = Utils.findRequiredViewAsType(source, R.id.night_mode_description_label, "field 'nightModeDescription'", TextView.class);
        // Bound as a plain View, so only its presence is checked, not its class.
        target.nightModeWrapper = Utils.findRequiredView(source, R.id.section_night_mode, "field 'nightModeWrapper'");
        // Cast to SwitchCompat for the field; the listener only needs it as a CompoundButton.
        view = Utils.findRequiredView(source, R.id.settings_show_popular_items_switch, "field 'showPopularItemsSwitch' and method 'onShowPopularItemsChanged'");
        target.showPopularItemsSwitch = Utils.castView(view, R.id.settings_show_popular_items_switch, "field 'showPopularItemsSwitch'", SwitchCompat.class);
        showPopularItemsSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onShowPopularItemsChanged(button, checked);
            }
        });
        // From here on, views are bound only for their click handler; the fragment gets no field
        // for them, so this class's stored reference is the only one.
        view = Utils.findRequiredView(source, R.id.settings_email_notif_drawer, "method 'onEmailNotificationSelected'");
        emailNotificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmailNotificationSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_push_drawer, "method 'onPushNotificationSettingSelected'");
        pushNotificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPushNotificationSettingSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_clear_cache, "method 'onClearCacheSelected'");
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearCacheSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_acknowledgement, "method 'onAcknowledgementSelected'");
        acknowledgementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAcknowledgementSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_share_with_friends, "method 'onShareSelected'");
        shareWithFriendsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_select_location_panel, "method 'onChangeLocationSelected'");
        changeLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeLocationSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_edit_about_me_panel, "method 'onEditAboutMeSelected'");
        editAboutMeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditAboutMeSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_edit_item, "method 'onItemSellingSelected'");
        editItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemSellingSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_edit_category_panel, "method 'onManageCategoriesSelected'");
        manageCategoriesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onManageCategoriesSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_prioritized_category, "method 'onPrioritizeCategoriesSelected'");
        prioritizeCategoriesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrioritizeCategoriesSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_change_email, "method 'onChangeEmailSelected'");
        changeEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeEmailSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_change_password, "method 'onChangePasswordSelected'");
        changePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangePasswordSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_manage_community, "method 'onManageCommunitiesSelected'");
        manageCommunitiesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onManageCommunitiesSelected();
            }
        });
        // The same settings_public_store view is looked up again at the end of the constructor for
        // the publicStoreViews list, so it carries both this click listener and list membership.
        view = Utils.findRequiredView(source, R.id.settings_public_store, "method 'onPublicStoreSelected'");
        publicStoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPublicStoreSelected();
            }
        });
        // Another generic ID: the first view with settings_item in the hierarchy receives the
        // vacation handler.
        view = Utils.findRequiredView(source, R.id.settings_item, "method 'onVacationSelected'");
        vacationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVacationSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_terms_and_policies, "method 'onTermsAndPoliciesSelected'");
        termsAndPoliciesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTermsAndPoliciesSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_logout, "method 'onLogoutSelected'");
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoutSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_delete_profile, "method 'onDeleteProfileSelected'");
        deleteProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteProfileSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_beta_tester_label, "method 'onBecomeBetaTesterSelected'");
        becomeBetaTesterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBecomeBetaTesterSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.choose_theme_item, "method 'onChooseThemeSelected'");
        chooseThemeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChooseThemeSelected();
            }
        });
        // Groups the public store row and its separator into one list, presumably so the fragment
        // can treat them as a unit. Both lookups are required and so never null; the list
        // therefore always holds two views, in this order, and the null filtering never removes
        // anything.
        target.publicStoreViews = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.settings_public_store, "field 'publicStoreViews'"), Utils.findRequiredView(source, R.id.separator_public_store, "field 'publicStoreViews'"));
    }

    /**
     * Releases the fragment's view references and detaches every listener set in the constructor.
     * It must be called at most once; calling it again throws, because target is already null.
     */
    @Override
    public void unbind() {
        // The field is copied into a local first so it can be cleared before the rest of the work,
        // which still needs the fragment.
        SettingMainPageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a second call fails fast at the check above
        // instead of clearing again.
        this.target = null;

        // Nulling the fragment's fields stops it from holding the old view hierarchy once the
        // views are destroyed while the fragment instance lives on.
        target.mainScrollView = null;
        target.versionText = null;
        target.aboutMeText = null;
        target.locationText = null;
        target.notificationSoundOption = null;
        target.notificationChannelSettings = null;
        target.profileImage = null;
        target.profileImageEdit = null;
        target.profileImageSpinner = null;
        target.userName = null;
        target.nameChangeContainer = null;
        target.vacationResponderSectionTitle = null;
        target.vacationResponderSectionLabel = null;
        target.vacationText = null;
        target.copyRightTextView = null;
        target.nightModeDescription = null;
        target.nightModeWrapper = null;
        target.showPopularItemsSwitch = null;
        target.publicStoreViews = null;

        // Each listener is removed before the stored view is dropped, because the listener
        // captured the fragment; leaving it attached would keep the fragment reachable from the
        // view. The calls assume the constructor finished, since each stored view is dereferenced
        // without a null check.
        notificationSoundView.setOnClickListener(null);
        notificationSoundView = null;
        notificationChannelSettingsView.setOnClickListener(null);
        notificationChannelSettingsView = null;
        profileImageView.setOnClickListener(null);
        profileImageView = null;
        profileImageEditView.setOnClickListener(null);
        profileImageEditView = null;
        nameChangeContainerView.setOnClickListener(null);
        nameChangeContainerView = null;
        ((CompoundButton) showPopularItemsSwitchView).setOnCheckedChangeListener(null);
        showPopularItemsSwitchView = null;
        emailNotificationView.setOnClickListener(null);
        emailNotificationView = null;
        pushNotificationView.setOnClickListener(null);
        pushNotificationView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        acknowledgementView.setOnClickListener(null);
        acknowledgementView = null;
        shareWithFriendsView.setOnClickListener(null);
        shareWithFriendsView = null;
        changeLocationView.setOnClickListener(null);
        changeLocationView = null;
        editAboutMeView.setOnClickListener(null);
        editAboutMeView = null;
        editItemView.setOnClickListener(null);
        editItemView = null;
        manageCategoriesView.setOnClickListener(null);
        manageCategoriesView = null;
        prioritizeCategoriesView.setOnClickListener(null);
        prioritizeCategoriesView = null;
        changeEmailView.setOnClickListener(null);
        changeEmailView = null;
        changePasswordView.setOnClickListener(null);
        changePasswordView = null;
        manageCommunitiesView.setOnClickListener(null);
        manageCommunitiesView = null;
        // The public store view loses its listener here, but the fragment already dropped its list
        // containing it above, so nothing on this side still points to it.
        publicStoreView.setOnClickListener(null);
        publicStoreView = null;
        vacationView.setOnClickListener(null);
        vacationView = null;
        termsAndPoliciesView.setOnClickListener(null);
        termsAndPoliciesView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        deleteProfileView.setOnClickListener(null);
        deleteProfileView = null;
        becomeBetaTesterView.setOnClickListener(null);
        becomeBetaTesterView = null;
        // This is the last listener to release; the fragment's own fields were already cleared, so
        // after this line neither side references the other.
        chooseThemeView.setOnClickListener(null);
        chooseThemeView = null;
    }
}
