/*
 * Lists the communities found near a place and joins the one the member taps. newInstance puts the
 * response, the location name and the header flag into the arguments. onViewBound fills the city
 * text and the adapter from them, then attaches the presenter. A tap goes to
 * OnboardingCommunityResultPresenter.joinCommunity. The presenter answers through a progress
 * dialog, an error snackbar or showSuccess, which asks the host activity to move on. The host must
 * implement Callbacks, and onAttach throws if it does not.
 */
package com.gallarex.onboarding.communitylist.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarex.model.Community;
import com.gallarex.model.response.CommunityNearByResponse;
import com.gallarex.onboarding.communitylist.presenter.OnboardingCommunityResultPresenter;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ButterKnifeFragment;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;

/**
 * The communities near the place searched, for the new member to pick and join one. With
 * showTitleHeader the list is the member's choice to see more; without, none was near enough to
 * be picked for them and the list shows the best results.
 */
public class CommunitiesByLocationFragment extends ButterKnifeFragment implements OnboardingCommunityResultView,
        CommunitiesByLocationAdapter.CommunitiesAdapterCallback {

    private static final String ARG_RESPONSE = "response";
    private static final String ARG_LOCATION = "location";
    private static final String ARG_SHOW_TITLE_HEADER = "show_title_header";
    /**
     * Tag of the progress dialog in the child fragment manager, used to find it again to avoid a
     * second dialog and to dismiss it.
     */
    private static final String TAG_PROGRESS = "joinProgress";

    /** What the community-search screens ask of the activity that shows them. */
    public interface Callbacks {
        void openLocationPicker();

        void navigateToPrioritizedCategories();

        void submitSubscriptionEmail(String email);

        /** Shows every community found instead of the one picked. */
        void skipCommunitySelection();
    }

    @BindView(R.id.community_list_container)
    ViewGroup containerView;
    @BindView(R.id.communities_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.community_selection_city_name)
    TextView cityView;
    @BindView(R.id.community_selection_manual_button)
    TextView manualButton;

    private Callbacks callbacks;
    private OnboardingCommunityResultPresenter presenter;

    public static CommunitiesByLocationFragment newInstance(CommunityNearByResponse response, String locationName,
                                                            boolean showTitleHeader) {
        CommunitiesByLocationFragment fragment = new CommunitiesByLocationFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RESPONSE, response);
        args.putString(ARG_LOCATION, locationName);
        args.putBoolean(ARG_SHOW_TITLE_HEADER, showTitleHeader);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof Callbacks)) {
            // A host without Callbacks fails at attach time rather than on the first button tap.
            throw new ClassCastException("Hosting activity must implement Callbacks interface");
        }
        callbacks = (Callbacks) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate but attached only once views exist (onViewBound) and detached in
        // onDestroyView, so it outlives a recreated view.
        presenter = new OnboardingCommunityResultPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectOnboardingCommunityResultPresenter(presenter);
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_communities_by_location, container, false);
    }

    @Override
    public void onViewBound(View root, @Nullable Bundle savedInstanceState) {
        super.onViewBound(root, savedInstanceState);
        final Bundle args = requireArguments();
        final CommunityNearByResponse response = args.getParcelable(ARG_RESPONSE);
        cityView.setText(args.getString(ARG_LOCATION));
        CommunitiesByLocationAdapter adapter = new CommunitiesByLocationAdapter(this);
        // With no response in the arguments the list stays empty.
        if (response != null) {
            // The header flag travels with the list into the adapter.
            adapter.setCommunities(response.getCommunities(), args.getBoolean(ARG_SHOW_TITLE_HEADER));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // Attached after the views and adapter are set up, since the presenter's callbacks write
        // to them.
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onCommunityClick(Community community) {
        presenter.joinCommunity(community, "communities_list");
    }

    @OnClick(R.id.community_selection_manual_button)
    void onClickManualLocation() {
        // callbacks is set between onAttach and onDetach, and the button can only be tapped while
        // the view exists.
        callbacks.openLocationPicker();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        Fragment shown = getChildFragmentManager().findFragmentByTag(TAG_PROGRESS);
        // Showing only when none is found prevents stacked dialogs. dismissAllowingStateLoss lets
        // the dialog close even after the state has been saved.
        if (visible && shown == null) {
            HipyardProgressDialogFragment.newInstance(R.string.joining_community)
                    .show(getChildFragmentManager(), TAG_PROGRESS);
        } else if (!visible && shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
        }
    }

    @Override
    public void showErrorMessage(int messageResourceId) {
        // The snackbar hangs on the list container.
        BaseActivity.showErrorSnackbar(containerView, getString(messageResourceId), 0);
    }

    @Override
    public void showCommunityResult(String cityName, String cityMessage) {
        // Only the city name is shown; the second argument is ignored.
        cityView.setText(cityName);
    }

    @Override
    public void showSuccess() {
        // callbacks is null after onDetach, so a join that finishes after the fragment has left
        // does not navigate.
        if (callbacks != null) {
            callbacks.navigateToPrioritizedCategories();
        }
    }
}
