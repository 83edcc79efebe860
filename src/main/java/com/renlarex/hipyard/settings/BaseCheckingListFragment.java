/*
 * Loads notification preferences from the API and shows a checkable row for each notification type
 * whose value the response holds, for one channel picked by a subclass. Subclasses supply the
 * channel, the action bar title and how to pull that channel's map out of the response.
 * onCreateView injects dependencies and shows the spinner, onViewCreated sets up the action bar
 * and starts the load, and a successful load builds the rows and reveals the list. Tapping a row
 * flips it, sends the new value, and flips it back if the request fails. Rows are tied to their
 * notification types through a shared view-to-type map.
 */
package com.renlarex.hipyard.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.model.NotificationType;
import com.gallarex.model.response.PreferencesResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public abstract class BaseCheckingListFragment extends Fragment {

    /**
     * Used both to load and to update preferences; it is only set once onCreateView has run the
     * injection.
     */
    @Inject
    GallaRexApi api;
    @Inject
    EventTracker eventTracker;

    /**
     * Keyed by the row's CheckedTextView instance; filled in addPreferenceView and read in
     * onPreferenceToggled to find which type a tapped row stands for.
     */
    private Map<View, NotificationType> checkedViewTypes = new HashMap<>();
    private ViewGroup contentLayout;
    private View contentScrollView;
    /**
     * Channel map from extractPreferenceMap, keyed by apiFieldName with String values; null until
     * a load succeeds.
     */
    private Map preferenceValues;
    private ProgressBar progressBar;
    /**
     * Holds the preference load so onDestroyView can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_notifications_setting, container, false);
        // Must run before onViewCreated, because loadPreferences uses the injected api.
        HipYardApplication.getInstance().getApplicationComponent().injectBaseCheckingListFragment(this);
        contentLayout = view.findViewById(R.id.settings_notification_content_layout);
        contentScrollView = view.findViewById(R.id.settings_notifcation_content_scrollView);
        progressBar = view.findViewById(R.id.settings_notifcation_progress_bar);
        // Needs progressBar and contentScrollView, so it comes after the findViewById calls.
        showProgress();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar();
        loadPreferences();
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose keeps the container usable, so a recreated view can add a new
        // load; a pending load's callbacks then never reach the old views.
        disposables.clear();
        super.onDestroyView();
    }

    protected abstract NotificationMethod getNotificationMethod();

    protected abstract String getTitle();

    /**
     * A null result leaves the screen with no rows, since getPreferenceValue treats a null map as
     * missing.
     */
    protected abstract Map extractPreferenceMap(PreferencesResponse.NotificationMethods methods);

    private void loadPreferences() {
        // Results are moved to the main thread because both callbacks change views.
        disposables.add(api.getNotificationPreferences()
           .observeOn(AndroidSchedulers.mainThread())
           .subscribeWith(new DisposableSingleObserver<PreferencesResponse.NotificationMethods>() {
               @Override
               public void onSuccess(
                   PreferencesResponse.NotificationMethods notificationMethods) {
                   // The order of the calls below fixes the order of rows on screen; types absent
                   // from the map are skipped.
                   preferenceValues = extractPreferenceMap(notificationMethods);
                   addPreferenceView(R.string.settings_notification_follow_user, NotificationType.FOLLOW_USER);
                   addPreferenceView(R.string.settings_notification_follow_item, NotificationType.FOLLOW_ITEM_UPDATE);
                   addPreferenceView(R.string.settings_notification_mention_in_comment, NotificationType.MENTION);
                   addPreferenceView(R.string.settings_notification_private_message_received, NotificationType.RECIPIENT);
                   addPreferenceView(R.string.settings_notification_follow_category, NotificationType.FOLLOW_CATEGORY);
                   addPreferenceView(R.string.settings_notification_been_praised, NotificationType.RECEIVE_PRAISE);
                   addPreferenceView(R.string.settings_notification_approved_in_community, NotificationType.APPROVAL);
                   addPreferenceView(R.string.settings_notification_member_joined, NotificationType.MEMBERSHIP_REQUEST);
                   addPreferenceView(R.string.settings_notification_interested_event, NotificationType.INTERESTED_EVENT);
                   addPreferenceView(R.string.settings_notification_transaction_status_change,
                                     NotificationType.TRANSACTION_CHANGE);
                   addPreferenceView(R.string.settings_notification_top_member_status_change, NotificationType.TOP_MEMBER);
                   addPreferenceView(R.string.settings_notification_unresponsive_period_items_hide_warning,
                                     NotificationType.UNRESPONSIVE_PERIOD_WARNING);
                   addPreferenceView(R.string.settings_notification_unresponsive_period_items_are_hidden,
                                     NotificationType.UNRESPONSIVE_PERIOD);
                   addPreferenceView(R.string.settings_notification_transaction_receipt, NotificationType.TRANSACTION_RECEIPT);
                   addPreferenceView(R.string.settings_notification_transaction_pending, NotificationType.TRANSACTION_PENDING);
                   addPreferenceView(R.string.settings_notification_upcoming_meetup, NotificationType.UPCOMING_MEETUP);
                   // The list is revealed only after every row has been added.
                   progressBar.setVisibility(View.GONE);
                   contentScrollView.setVisibility(View.VISIBLE);
               }

               @Override
               public void onError(
                   final Throwable e) {
                   Toast.makeText(HipYardApplication.getInstance(), R.string.settings_failed_to_get_setting, Toast.LENGTH_SHORT)
                        .show();
                   getActivity().onBackPressed();
                   progressBar.setVisibility(View.GONE);
                   contentScrollView.setVisibility(View.VISIBLE);
               }
           }));
    }

    private void onPreferenceToggled(final View clickedView) {
        final CheckedTextView checkedTextView = (CheckedTextView) clickedView;
        // Toggling first makes isChecked return the new state, so a checked row becomes unchecked
        // and false is sent.
        checkedTextView.toggle();
        // Blocks further taps while the request runs; doAfterTerminate re-enables the row after
        // either success or error.
        checkedTextView.setEnabled(false);
        final NotificationType type = checkedViewTypes.get(checkedTextView);
        final NotificationMethod method = getNotificationMethod();
        api.updateNotificationPreference(method.methodString, type.apiFieldName, checkedTextView.isChecked())
           .observeOn(AndroidSchedulers.mainThread())
           .doAfterTerminate(() -> checkedTextView.setEnabled(true))
           .subscribe(new DisposableCompletableObserver() {
               @Override
               public void onComplete() {}

               @Override
               public void onError(final Throwable e) {
                   Timber.e(e, "Error updating preferences");
                   Toast.makeText(HipYardApplication.getInstance(), R.string.error_click_to_retry, Toast.LENGTH_SHORT).show();
                   // Restores the state from before the tap, as the server kept the old value.
                   checkedTextView.setChecked(!checkedTextView.isChecked());
               }
           });
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        contentScrollView.setVisibility(View.GONE);
    }

    /**
     * Adds nothing when getPreferenceValue returns null, so only types present in the response get
     * a row.
     */
    private void addPreferenceView(final int stringResId, NotificationType type) {
        Boolean value = getPreferenceValue(type);
        if (value != null) {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            // Inflated without attaching so the row can be added explicitly next.
            View rowView = layoutInflater.inflate(R.layout.item_checkedtextview, contentLayout, false);
            CheckedTextView checkedTextView = rowView.findViewById(R.id.checked_text_view);
            checkedTextView.setText(stringResId);
            checkedTextView.setChecked(value);
            contentLayout.addView(rowView);
            checkedViewTypes.put(checkedTextView, type);
            checkedTextView.setOnClickListener(v -> onPreferenceToggled(v));
        }
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case: "TRUE" gives true, while "1" or
     * "yes" give false. A missing key or channel gives null.
     */
    private Boolean getPreferenceValue(NotificationType type) {
        // A channel the response leaves out has no rows.
        String value = preferenceValues == null ? null : (String) preferenceValues.get(type.apiFieldName);
        return value == null ? null : Boolean.valueOf(value);
    }

    private void setupActionBar() {
        // The host must be an AppCompatActivity with a support action bar, or the cast or the
        // calls fail.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setIcon(com.renlarex.hipyard.R.drawable.empty);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getTitle());
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * methodString is the channel value sent to updateNotificationPreference.
     */
    public enum NotificationMethod {
        EMAIL("email"), MOBILE("mobile");
        final String methodString;

        NotificationMethod(final String method) {
            methodString = method;
        }
    }
}
