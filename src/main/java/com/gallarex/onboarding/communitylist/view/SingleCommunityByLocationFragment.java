/*
 * Shows one community found for the member's place and lets the member join it or ask for the full
 * list. Display and joining go through an OnboardingCommunityResultPresenter that is created in
 * onCreate and injected from the application component. It is attached once the views are bound,
 * asked to show the community, and detached in onDestroyView. As the presenter's view, the
 * fragment toggles a progress indicator, shows errors in a snackbar and fills the two text views.
 * On success it asks the host activity, through its Callbacks, to move on to prioritized
 * categories.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarex.model.Community;
import com.gallarex.onboarding.communitylist.presenter.OnboardingCommunityResultPresenter;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ButterKnifeFragment;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * The community picked for the new member, the nearest one within reach: join it, or see every
 * community found instead.
 */
public class SingleCommunityByLocationFragment extends ButterKnifeFragment implements OnboardingCommunityResultView {

    /**
     * Keys for the serialized community and the place name, set together by newInstance.
     */
    private static final String ARG_COMMUNITY = "community";
    private static final String ARG_LOCATION = "location";

    @BindView(R.id.container)
    ViewGroup containerView;
    @BindView(R.id.fragment_communities_single_city)
    TextView cityView;
    @BindView(R.id.fragment_communities_single_title)
    TextView communityView;

    private CommunitiesByLocationFragment.Callbacks callbacks;
    private OnboardingCommunityResultPresenter presenter;
    /**
     * Looked up by id in onViewBound rather than bound, and used by setProgressVisible; both stay
     * null until the view is bound.
     */
    private View progress;
    private View joinButton;

    public static SingleCommunityByLocationFragment newInstance(Community community, String locationName) {
        SingleCommunityByLocationFragment fragment = new SingleCommunityByLocationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMMUNITY, community);
        args.putString(ARG_LOCATION, locationName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof CommunitiesByLocationFragment.Callbacks)) {
            throw new ClassCastException("Hosting activity must implement Callbacks interface");
        }
        callbacks = (CommunitiesByLocationFragment.Callbacks) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so it lives through view recreation but not past the
        // fragment itself.
        presenter = new OnboardingCommunityResultPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectOnboardingCommunityResultPresenter(presenter);
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_communities_single, container, false);
    }

    @Override
    public void onViewBound(View root, @Nullable Bundle savedInstanceState) {
        super.onViewBound(root, savedInstanceState);
        progress = root.findViewById(R.id.fragment_communities_single_progress);
        joinButton = root.findViewById(R.id.fragment_communities_single_join);
        // Must run before showCommunity, because the presenter reports its results through the
        // attached view.
        presenter.attachView(savedInstanceState, this);
        presenter.showCommunity(getCommunity(), requireArguments().getString(ARG_LOCATION));
    }

    private Community getCommunity() {
        // Deserialized from the arguments on each call, so display and join both use the community
        // passed to newInstance.
        return (Community) requireArguments().getSerializable(ARG_COMMUNITY);
    }

    @Override
    public void onDestroyView() {
        // Detached before the views are torn down, so results that arrive later do not reach
        // destroyed views.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @OnClick(R.id.fragment_communities_single_join)
    void onClickJoin() {
        presenter.joinCommunity(getCommunity(), "community_single");
    }

    @OnClick(R.id.fragment_communities_single_show_more)
    void onClickShowMore() {
        // Leaves this single result and hands the flow back to the host, which shows the list of
        // communities.
        callbacks.skipCommunitySelection();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Disabling join while progress shows keeps a second tap from starting another join.
        joinButton.setEnabled(!visible);
    }

    @Override
    public void showErrorMessage(int messageResourceId) {
        BaseActivity.showErrorSnackbar(containerView, getString(messageResourceId), 0);
    }

    @Override
    public void showCommunityResult(String cityName, String cityMessage) {
        cityView.setText(cityName);
        // The second string goes into the title view beneath the city name.
        communityView.setText(cityMessage);
    }

    @Override
    public void showSuccess() {
        // A success can arrive after onDetach has cleared the callbacks; in that case nothing
        // happens.
        if (callbacks != null) {
            callbacks.navigateToPrioritizedCategories();
        }
    }
}
