/*
 * Shows the user's progress toward the top-member badge in one of three states: a loading spinner,
 * a content panel or a retry panel. onCreateView inflates the layout in the loading state, then
 * creates, injects and attaches a TopMemberProgressPresenter, which starts the network load. The
 * presenter calls back through the TopMemberProgressView methods to fill the panel, set the badge
 * line or show the retry panel. onClick handles retry, the program-rules link and the intro link.
 * The rules open as a web page that replaces the activity_top_member_fragment container's contents
 * on the back stack. onDestroyView detaches the presenter.
 */
package com.gallarex.topmember.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.badge.TopMemberIntroAlertDialogFragment;
import com.renlarex.hipyard.common.fragment.GeneralWebviewFragment;
import com.gallarex.model.response.TopMemberResponse;
import com.gallarex.topmember.TopMemberProgressPresenter;
import com.gallarex.view.BaseActivity;

public class TopMemberProgressFragment extends Fragment implements TopMemberProgressView, View.OnClickListener {
    /**
     * Created and injected in onCreateView rather than supplied from outside, so a new presenter
     * is made each time the view is recreated.
     */
    private TopMemberProgressPresenter presenter;

    /**
     * Assigned in onCreateView before the presenter is attached, so callbacks that follow
     * attachView find them set.
     */
    private LinearLayout contentLayout;
    private LinearLayout retryLayout;
    private ProgressBar loadingProgress;

    public static TopMemberProgressFragment newInstance() {
        return new TopMemberProgressFragment();
    }

    private void bindLabelStyles() {
        // Highlight the bold parts of the labels
        setBoldSpan((TextView) contentLayout.findViewById(R.id.your_progress_text),
                getString(R.string.top_member_progress_title),
                getString(R.string.top_member_progress_title_bold_part));

        setBoldSpan((TextView) contentLayout.findViewById(R.id.top_member_progress_good_standing_label),
                getString(R.string.top_member_progress_good_standing),
                getString(R.string.top_member_progress_good_standing_bold_part));

        setBoldSpan((TextView) contentLayout.findViewById(R.id.top_member_progress_total_praises_label),
                getString(R.string.top_member_progress_total_praises),
                getString(R.string.top_member_progress_total_praises_bold_part));

        setBoldSpan((TextView) contentLayout.findViewById(R.id.top_member_progress_praises_label),
                getString(R.string.top_member_progress_praises),
                getString(R.string.top_member_progress_praises_bold_part));

        setBoldSpan((TextView) contentLayout.findViewById(R.id.top_member_progress_transactions_label),
                getString(R.string.top_member_progress_transactions),
                getString(R.string.top_member_progress_transactions_bold_part));

        setBoldSpan((TextView) contentLayout.findViewById(R.id.top_member_progress_inactive_weeks_label),
                getString(R.string.top_member_progress_inactive_weeks),
                getString(R.string.top_member_progress_inactive_weeks_bold_part));
    }

    /**
     * Bolds only the first occurrence of boldPart. For string "Your progress" and boldPart
     * "progress", indexOf gives 5 and the span covers 5 to 13. boldPart must occur in string,
     * since indexOf would return -1 and setSpan throws on a negative start.
     */
    private void setBoldSpan(TextView view, String string, String boldPart) {
        SpannableStringBuilder builder = new SpannableStringBuilder(string);

        int startIndex = string.indexOf(boldPart);

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted at either edge.
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                startIndex,
                startIndex + boldPart.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(builder);
    }

    private void setupActionBar() {
        // The host activity must be a BaseActivity, or this cast fails; with no action bar, the
        // method does nothing.
        ActionBar actionBar = ((BaseActivity) requireActivity()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setIcon(R.drawable.empty);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.top_member_title);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void showError() {
        retryLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);

        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProgress(TopMemberResponse response) {
        // Checkmarks are only ever set, never cleared, so an unmet criterion keeps whatever image
        // the layout defines. The five tests match those in
        // TopMemberProgressPresenter.showBadgeStatus.
        if (response.goodStanding) {
            ((ImageView) contentLayout.findViewById(R.id.top_member_progress_good_standing_checkbox))
                    .setImageResource(R.drawable.green_checkmark);
        }

        if (response.topMemberCriteria.topMemberTotalPraises.isAtGoal()) {
            ((ImageView) contentLayout.findViewById(R.id.top_member_progress_total_praises_checkbox))
                    .setImageResource(R.drawable.green_checkmark);
        }

        if (response.topMemberCriteria.topMemberCurrentPraises.isAtGoal()) {
            ((ImageView) contentLayout.findViewById(R.id.top_member_progress_praises_checkbox))
                    .setImageResource(R.drawable.green_checkmark);
        }

        if (response.topMemberCriteria.topMemberCurrentTransactions.isAtGoal()) {
            ((ImageView) contentLayout.findViewById(R.id.top_member_progress_transactions_checkbox))
                    .setImageResource(R.drawable.green_checkmark);
        }

        if (response.topMemberCriteria.topMemberCurrentInactiveWeeks.current == 0) {
            ((ImageView) contentLayout.findViewById(R.id.top_member_progress_inactive_weeks_checkbox))
                    .setImageResource(R.drawable.green_checkmark);
        }

        TextView totalPraisesText = contentLayout.findViewById(R.id.top_member_progress_total_praises_text);
        TopMemberResponse.TopMemberCriteriaDetail totalPraises = response.topMemberCriteria.topMemberTotalPraises;
        // Shown as current over goal, so current 3 and goal 10 gives "3/10".
        totalPraisesText.setText(totalPraises.current + "/" + totalPraises.goal);

        TextView praisesText = contentLayout.findViewById(R.id.top_member_progress_praises_text);
        TopMemberResponse.TopMemberCriteriaDetail praises = response.topMemberCriteria.topMemberCurrentPraises;
        praisesText.setText(praises.current + "/" + praises.goal);

        TextView transactionsText = contentLayout.findViewById(R.id.top_member_progress_transactions_text);
        TopMemberResponse.TopMemberCriteriaDetail transactions = response.topMemberCriteria.topMemberCurrentTransactions;
        transactionsText.setText(transactions.current + "/" + transactions.goal);

        TextView inactiveWeeksText = contentLayout.findViewById(R.id.top_member_progress_inactive_weeks_text);
        // Inactive weeks show only the current count with no goal, matching the criterion being
        // met only at zero.
        inactiveWeeksText.setText(String.valueOf(response.topMemberCriteria.topMemberCurrentInactiveWeeks.current));

        // Content is revealed only after every field is filled; both other states are hidden.
        retryLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);

        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTopMemberStatus(boolean isTopMember, String month) {

        // The month is formatted into the chosen string resource; only the top-member case also
        // switches the badge image to the active one.
        TextView statusTextView = contentLayout.findViewById(R.id.is_top_member);

        if (isTopMember) {
            statusTextView.setText(getString(R.string.top_member_is_top_member, month));
            ((ImageView) contentLayout.findViewById(R.id.top_member_badge))
                    .setImageResource(R.drawable.ic_progress_badge_active);
        } else {
            statusTextView.setText(getString(R.string.top_member_next_month, month));
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; this fragment is the listener for the retry panel, the
        // terms link and the intro link, all registered in onCreateView.
        switch (v.getId()) {
            case R.id.top_member_retry_content:
                // The spinner shows and the retry panel hides before reloading; the content panel
                // stays hidden until showProgress or showError answers.
                loadingProgress.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                presenter.loadProgress();
                break;

            case R.id.terms_conditions:
                // Only open the program rules when no webview fragment is shown yet.
                if (getFragmentManager().findFragmentByTag("general_webview") == null) {
                    presenter.openProgramRules();
                }
                break;

            case R.id.what_is_top_member:
                TopMemberIntroAlertDialogFragment.newInstance(false).show(getFragmentManager(), TopMemberIntroAlertDialogFragment.TAG);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, where the fragment is attached, so requireActivity succeeds.
        setupActionBar();

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so the fragment manager, not the inflater, adds the view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_top_member_progress, container, false);

        contentLayout = view.findViewById(R.id.top_member_progress_content);
        // Starts in the loading state: spinner visible, content and retry hidden.
        contentLayout.setVisibility(View.GONE);

        loadingProgress = view.findViewById(R.id.top_member_loading_progress);
        loadingProgress.setVisibility(View.VISIBLE);

        retryLayout = view.findViewById(R.id.top_member_retry_content);
        retryLayout.setOnClickListener(this);

        contentLayout.findViewById(R.id.terms_conditions).setOnClickListener(this);
        contentLayout.findViewById(R.id.what_is_top_member).setOnClickListener(this);
        TextView failedText = retryLayout.findViewById(R.id.failure_message_and_type);
        // The retry panel's message is set once here; showError only toggles visibility.
        failedText.setText(getResources().getString(R.string.top_member_fetching_fail));
        retryLayout.setVisibility(View.GONE);

        presenter = new TopMemberProgressPresenter();
        // Injection must finish before attachView, which loads progress using the injected api and
        // user store.
        HipYardApplication.getInstance().getApplicationComponent().injectTopMemberProgressPresenter(presenter);

        presenter.attachView(savedInstanceState, this);
        bindLabelStyles();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the attachView call in onCreateView for the presenter created there.
        presenter.detachView();
    }

    @Override
    public void openWebview(String url) {
        GeneralWebviewFragment webviewFragment = GeneralWebviewFragment.newInstance(url);
        // The "general_webview" tag is what onClick checks to avoid opening the rules twice;
        // addToBackStack lets Back return to the progress screen.
        getFragmentManager().beginTransaction().replace(R.id.activity_top_member_fragment, webviewFragment, "general_webview")
                .addToBackStack("webview")
                .commit();
    }
}
