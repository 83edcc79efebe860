package com.gallarex.onboarding.communitylist.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.OnClick;

import com.gallarex.view.ButterKnifeFragment;
import com.renlarex.hipyard.R;

/**
 * Lets the new member say how to find where they are: from the device's location, or by entering
 * it. Shown inside the location search splash, which hears the choice.
 */
public class ChooseLocationMethodFragment extends ButterKnifeFragment {

    public interface Callbacks {
        /** The device's location is to be used. */
        void onLocationMethodDismissed();

        /** The member enters the location by hand. */
        void onSearchFinishedCallback();
    }

    private Callbacks callbacks;

    public static ChooseLocationMethodFragment newInstance(Callbacks callbacks) {
        ChooseLocationMethodFragment fragment = new ChooseLocationMethodFragment();
        fragment.callbacks = callbacks;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the fragment gets its callbacks from the fragment holding it.
        Fragment parent = getParentFragment();
        if (callbacks == null && parent instanceof Callbacks) {
            callbacks = (Callbacks) parent;
        }
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_choose_location_method, container, false);
    }

    @OnClick(R.id.choose_location_button_auto)
    void onClickChooseAutoLocation() {
        if (callbacks != null) {
            callbacks.onLocationMethodDismissed();
        }
    }

    @OnClick(R.id.choose_location_button_manual)
    void onClickChooseManualLocation() {
        if (callbacks != null) {
            callbacks.onSearchFinishedCallback();
        }
    }
}
