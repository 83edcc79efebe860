package com.gallarex.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.Fragment;

import com.gallarex.arch.PresenterRegistry;
import com.gallarex.authentication.gatekeeper.GatekeeperUtils;
import com.gallarex.authentication.gatekeeper.KillswitchEvent;
import com.gallarex.config.BuildContext;
import com.gallarex.dagger.ActivityComponent;
import com.gallarex.dagger.ActivityModule;
import com.gallarex.dagger.DaggerActivityComponent;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import javax.inject.Inject;

/**
 * Base of the app's activities. It injects the shared objects, offers the sign-in gate
 * {@link #checkSignIn()}, builds the activity component on demand, takes a layout's
 * {@code R.id.toolbar} as the action bar, destroys the presenters registered with it, and shows
 * the killswitch gate when the server switches this version off.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Inject
    UserStore mUserStore;
    @Inject
    GatekeeperUtils mGatekeeperUtils;
    @Inject
    EventBus mEventBus;
    @Inject
    BuildContext mBuildContext;

    /**
     * Whether {@link #checkSignIn()} sends a signed-out user away. Screens a signed-out user may
     * see clear it before they check.
     */
    protected boolean canCheckSignIn = true;

    private final PresenterRegistry presenterRegistry = new PresenterRegistry();
    private ActivityComponent activityComponent;
    private AlertDialog killswitchDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HipYardApplication.getInstance().getApplicationComponent().injectBaseActivity(this);
    }

    /**
     * The sign-in gate. With a signed-in user, or when this screen doesn't check, it returns true.
     * Otherwise it sends the user to the app's entry screen, which leads to signing in, finishes
     * this activity and returns false: the caller then stops setting itself up.
     */
    protected boolean checkSignIn() {
        if (!canCheckSignIn || mUserStore.hasApiToken()) {
            return true;
        }
        Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (start != null) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(start);
        }
        finish();
        return false;
    }

    /** Injects presenters and fragments that need this activity; built on first use. */
    public ActivityComponent getActivityComponent() {
        if (activityComponent == null) {
            activityComponent = DaggerActivityComponent.builder()
                    .setActivityModule(new ActivityModule(this))
                    .setApplicationComponent(HipYardApplication.getInstance().getApplicationComponent())
                    .build();
        }
        return activityComponent;
    }

    /** Presenters registered here are destroyed with this activity. */
    public PresenterRegistry getPresenterRegistry() {
        return presenterRegistry;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    /** A layout with a Toolbar under R.id.toolbar gets it as the action bar, with Up shown. */
    private void setupToolbar() {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /** The action bar of a screen whose layout has a toolbar; it throws where there is none. */
    protected ActionBar requireActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            throw new IllegalStateException("No action bar in " + getClass().getSimpleName());
        }
        return actionBar;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mEventBus != null && !mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGatekeeperUtils != null && mGatekeeperUtils.isKillswitched(getVersionCode())) {
            showKillswitch(mGatekeeperUtils.getKillswitchMessage(), mGatekeeperUtils.getKillswitchUpdateUrl());
        }
    }

    @Override
    protected void onStop() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (killswitchDialog != null) {
            killswitchDialog.dismiss();
            killswitchDialog = null;
        }
        presenterRegistry.destroyAll();
        super.onDestroy();
    }

    /** The server switched this version off: remember it and block the screen until an update. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KillswitchEvent event) {
        mGatekeeperUtils.setKillswitched(getVersionCode(), event.getMessage(), event.getUpdateUrl());
        showKillswitch(event.getMessage(), event.getUpdateUrl());
    }

    private void showKillswitch(@Nullable String message, @Nullable final String updateUrl) {
        if (isFinishing() || (killswitchDialog != null && killswitchDialog.isShowing())) {
            return;
        }
        killswitchDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.killswitch_title)
                .setMessage(TextUtils.isEmpty(message) ? getString(R.string.killswitch_message) : message)
                .setCancelable(false)
                .setPositiveButton(R.string.killswitch_update, (dialog, which) -> openUpdate(updateUrl))
                .show();
    }

    private void openUpdate(@Nullable String updateUrl) {
        Uri uri = TextUtils.isEmpty(updateUrl)
                ? Uri.parse("market://details?id=" + getPackageName())
                : Uri.parse(updateUrl);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        finish();
    }

    private long getVersionCode() {
        try {
            return PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /**
     * Shows text in a snackbar under view; duration is a Snackbar length (LENGTH_SHORT,
     * LENGTH_LONG, ...). Does nothing without a view, as when a fragment's view is gone.
     */
    public static void showSnackbar(@Nullable View view, CharSequence text, int duration) {
        if (view == null) {
            return;
        }
        Snackbar.make(view, text, duration).show();
    }

    /** As {@link #showSnackbar(View, CharSequence, int)}, on the error colour. */
    public static void showErrorSnackbar(@Nullable View view, CharSequence text, int duration) {
        if (view == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(view, text, duration);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.snackbar_error_background));
        snackbar.show();
    }

    /**
     * Shows text for fragment, long or short as toastLength says (Toast.LENGTH_SHORT or
     * LENGTH_LONG): in a snackbar under its view, or in a toast while it has none.
     */
    public static void showMessage(Fragment fragment, CharSequence text, int toastLength) {
        View view = fragment.getView();
        if (view != null) {
            showSnackbar(view, text, toastLength == Toast.LENGTH_LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        } else if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), text, toastLength).show();
        }
    }
}
