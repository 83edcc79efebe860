/*
 * Hosts the settings main page and every sub-page in one fragment container, and answers the
 * callbacks that the main page and the location fragments make. Sub-pages replace the container
 * and join the back stack, so Back returns to the main page. Saving a location instead pops the
 * whole stack. Other entries open separate activities or intents. Logging out and deleting the
 * profile both end on the landing screen in a fresh task. Background work such as cache clearing
 * and profile deletion is held in one disposable container that is cleared in onDestroy.
 */
package com.gallarex.settings.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.gallarex.api.GallaRexApi;
import com.gallarex.authentication.passwordreset.view.PasswordResetActivity;
import com.gallarex.authentication.util.LogoutHelper;
import com.gallarex.community.manage.view.ManageCommunitiesFragment;
import com.gallarex.config.BuildContext;
import com.gallarex.member.aboutme.view.EditAboutMeFragment;
import com.gallarex.member.changename.view.ChangeNameFragment;
import com.gallarex.model.User;
import com.gallarex.model.response.LocationResolution;
import com.gallarex.onboarding.view.LandingActivity;
import com.gallarex.onboarding.view.PrioritizedCategoriesActivity;
import com.gallarex.settings.location.presenter.LocationSelectionPresenter;
import com.gallarex.settings.location.view.LocationSettingMainFragment;
import com.gallarex.settings.location.view.LocationSettingManualEntryFragment;
import com.gallarex.view.BaseActivity;
import com.gallarex.web.WebUrlActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.settings.EmailNotificationSettingFragment;
import com.renlarex.hipyard.settings.PushNotificationSettingFragment;

import java.io.File;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The settings: the main page, and each setting's own page on top of it (Back returns to the main
 * page). Logging out or deleting the profile leaves for the landing screen.
 */
public class SettingsActivity extends BaseActivity implements SettingMainPageFragment.SettingMainPageFragmentCallback,
        LocationSettingMainFragment.LocationEventsListener,
        LocationSettingManualEntryFragment.ManualLocationEntryEventsListener {

    /**
     * Filled in by the injection call in onCreate.
     */
    LogoutHelper logoutHelper;
    BuildContext buildContext;
    GallaRexApi api;

    /**
     * Cleared in onDestroy, so pending cache or deletion results do not reach an activity that is
     * gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LocationSelectionPresenter locationSelectionPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HipYardApplication.getInstance().getApplicationComponent().injectSettingsActivity(this);
        // When the check fails, no layout or fragment is set up.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_single_fragment);
        // Only on first creation. After recreation the fragment manager restores the fragments it
        // had, and adding the main page again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_fragment, SettingMainPageFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Replaces the visible page and records the change on the back stack, so Back brings the
     * previous page back.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_fragment, fragment)
                .addToBackStack(null)
                .commit();
    }

    private User user() {
        return UserStore.getInstance().getUser();
    }

    @Override
    public void onShare() {
        // The shared text holds a store link built from this app's package name.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_share_text,
                        "https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(Intent.createChooser(send, getString(R.string.settings_share_with_friends)));
    }

    @Override
    public void onChangePassword() {
        startActivity(PasswordResetActivity.newIntent(this, user().email));
    }

    /** There is no in-app email change: the member writes to support. */
    @Override
    public void onChangeEmail() {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.config_support_email)))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_change_email_subject));
        // resolveActivity returns null when no app handles mailto, so the support address is shown
        // in a toast instead.
        if (mail.resolveActivity(getPackageManager()) != null) {
            startActivity(mail);
        } else {
            Toast.makeText(this, getString(R.string.settings_change_email_no_app, getString(R.string.config_support_email)),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onEditAboutMe() {
        show(new EditAboutMeFragment());
    }

    @Override
    public void onChangeLocation() {
        show(LocationSettingMainFragment.newInstance());
        setTitle(R.string.settings_location);
    }

    @Override
    public void onMyName() {
        show(new ChangeNameFragment());
    }

    @Override
    public void onLogout() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.settings_logout_confirm)
                .setPositiveButton(R.string.settings_logout, (dialog, which) -> logOutAndLeave())
                .setNegativeButton(R.string.global_cancel, null)
                .show();
    }

    private void logOutAndLeave() {
        // Logs out first. NEW_TASK together with CLEAR_TASK then removes every activity of the
        // task under the landing screen, and finish ends this one.
        logoutHelper.logout();
        startActivity(LandingActivity.createIntent(this, false)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /** Empties the image caches and the app's cache folder. */
    @Override
    public void onClearCache() {
        // The memory cache is cleared here on the main thread. Glide's disk cache has to be
        // cleared off the main thread, so that part and the file deletion run on the io scheduler.
        Glide.get(this).clearMemory();
        // Read on the main thread and captured for the background action.
        final File cacheDir = getCacheDir();
        disposables.add(Completable.fromAction(() -> {
                    Glide.get(HipYardApplication.getInstance()).clearDiskCache();
                    deleteContents(cacheDir);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> Toast.makeText(this, R.string.settings_cache_cleared, Toast.LENGTH_SHORT).show(),
                        e -> Toast.makeText(this, R.string.error_generic_unknown, Toast.LENGTH_SHORT).show()));
    }

    /**
     * Depth first: a folder's contents go before the folder, because File.delete fails on a
     * non-empty directory. The results of delete are ignored, and dir itself is kept. listFiles
     * returns null when dir is not a readable directory.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }

    @Override
    public void onAcknowledgement() {
        // The page address is the build's base URL formatted into a string resource.
        startActivity(WebUrlActivity.Companion.createIntent(this,
                getString(R.string.config_acknowledgements_url, buildContext.getBaseUrl())));
    }

    @Override
    public void onTermsAndPolicies() {
        startActivity(WebUrlActivity.Companion.createIntent(this,
                getString(R.string.config_terms_url, buildContext.getBaseUrl())));
    }

    @Override
    public void onItemSelling() {
        show(new ItemSellingSettingsFragment());
    }

    @Override
    public void onPrioritizeCategories() {
        startActivity(PrioritizedCategoriesActivity.createIntent(this, false));
    }

    @Override
    public void onManageCategories() {
        show(VisibleCategoriesFragment.newInstance());
    }

    @Override
    public void onManageCommunities() {
        show(ManageCommunitiesFragment.Companion.newInstance());
    }

    @Override
    public void onVacation() {
        show(new VacationResponderFragment());
    }

    @Override
    public void onPushNotificationSetting() {
        show(new PushNotificationSettingFragment());
    }

    @Override
    public void onEmailNotification() {
        show(new EmailNotificationSettingFragment());
    }

    @Override
    public void onDeleteProfile() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_delete_profile)
                .setMessage(R.string.settings_delete_profile_confirm)
                .setPositiveButton(R.string.settings_delete_profile_button, (dialog, which) -> deleteProfile())
                .setNegativeButton(R.string.global_cancel, null)
                .show();
    }

    private void deleteProfile() {
        // Only a successful deletion logs out and leaves. A failure shows a snackbar and the
        // member stays on this screen.
        disposables.add(api.deleteProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::logOutAndLeave,
                        e -> showErrorSnackbar(findViewById(R.id.activity_fragment),
                                getString(R.string.error_generic_unknown), Snackbar.LENGTH_LONG)));
    }

    @Override
    public void onPublicStore() {
        show(new PublicStoreSettingsFragment());
    }

    /**
     * null: the member chose to enter the location by hand; otherwise the found location was
     * declined, and the form starts from it.
     */
    @Override
    public void onResolutionConfirmed(LocationResolution resolution) {
        // A null resolution opens an empty manual form. Otherwise the form starts prefilled from
        // the declined resolution.
        show(resolution == null
                ? LocationSettingManualEntryFragment.newInstanceDiscardingLocation(false)
                : LocationSettingManualEntryFragment.newInstanceFromResolution(resolution));
        setTitle(R.string.settings_location);
    }

    @Override
    public void onUserUpdated(User user) {
        // A user update from the location screens follows the same path as a saved location.
        onLocationSaved(user);
    }

    /** The new location is stored with the member, and the main page shows again. */
    @Override
    public void onLocationSaved(User updatedUser) {
        // Created and injected once, on the first save, then reused.
        if (locationSelectionPresenter == null) {
            locationSelectionPresenter = new LocationSelectionPresenter();
            HipYardApplication.getInstance().getApplicationComponent()
                    .injectLocationSelectionPresenter(locationSelectionPresenter);
        }
        locationSelectionPresenter.updateUser(updatedUser);
        // With a null name and INCLUSIVE, every back stack entry is popped. That leaves the main
        // page, which was added without a back stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
