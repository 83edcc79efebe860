/*
 * Shows a dialog naming a community and passes the user's agree or cancel choice through a
 * WillingToTravelPresenter. The presenter is built in onCreate with the community id and then
 * injected. It is attached to this fragment in onCreateView and detached in onDestroyView, so it
 * holds the fragment only while a view exists. Button clicks go to the presenter, and
 * closeWithAnswer reports the answer to a Listener and dismisses.
 */
package com.gallarex.item.post.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.gallarex.item.post.presenter.WillingToTravelPresenter;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * Asks the user to agree to travel to meet buyers in a community they don't live in, before their
 * item is sold there. The answer goes to the host (or parent fragment) as a Listener.
 */
public class WillingToTravelDialogFragment extends DialogFragment {

    public static final String TAG = "WillingToTravelDialogFragment";
    private static final String ARG_COMMUNITY_ID = "communityId";
    private static final String ARG_COMMUNITY_NAME = "communityName";

    /** Told whether the user agreed to travel to the community. */
    public interface Listener {
        void onWillingToTravelAnswered(String communityId, boolean agreed);
    }

    /**
     * Made anew in each onCreate from the arguments, including after recreation.
     */
    private WillingToTravelPresenter presenter;
    private Unbinder unbinder;

    public static WillingToTravelDialogFragment newInstance(String communityId, String communityName) {
        WillingToTravelDialogFragment fragment = new WillingToTravelDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COMMUNITY_ID, communityId);
        args.putString(ARG_COMMUNITY_NAME, communityName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new WillingToTravelPresenter(requireArguments().getString(ARG_COMMUNITY_ID));
        // Injection must follow construction, since the presenter is the object being filled in.
        HipYardApplication.getInstance().getApplicationComponent().injectWillingToTravelPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_willing_to_travel, container, false);
        // Binding wires the @OnClick methods below to the buttons inside root.
        unbinder = ButterKnife.bind(this, root);
        TextView message = root.findViewById(R.id.willing_to_travel_message);
        message.setText(getString(R.string.willing_to_travel_message,
                requireArguments().getString(ARG_COMMUNITY_NAME)));
        // The presenter gets this fragment and the saved state only once the view exists.
        presenter.attachView(savedInstanceState, this);
        return root;
    }

    @OnClick(R.id.willing_to_travel_agree_btn)
    void onAgreeClicked() {
        presenter.onAgreeClicked();
    }

    @OnClick(R.id.willing_to_travel_cancel_btn)
    void onCancelClicked() {
        presenter.onCancelClicked();
    }

    /** Tells the listener and closes. */
    public void closeWithAnswer(String communityId, boolean agreed) {
        // A parent fragment that implements Listener wins over the activity. With neither, the
        // answer is dropped but the dialog still closes.
        Listener listener = getParentFragment() instanceof Listener ? (Listener) getParentFragment()
                : getActivity() instanceof Listener ? (Listener) getActivity() : null;
        if (listener != null) {
            listener.onWillingToTravelAnswered(communityId, agreed);
        }
        // Unlike dismiss, this does not throw when called after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Detached before unbinding, the reverse of the order used in onCreateView.
        presenter.detachView();
        // The check covers an onCreateView that stopped before binding, and nulling keeps a later
        // call from unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
