/*
 * A DialogFragment whose layout comes from a resource, with ButterKnife binding the OK button's
 * click to dismiss. The binding is released in onDestroyView after the base call.
 */
package com.gallarex.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlarex.hipyard.R;

/**
 * Explains why the app offers Facebook sign-in (a real name and face make neighbours trust each
 * other), with one button that closes it.
 */
public class WhyFacebookDialogFragment extends DialogFragment {

    /**
     * Set in onCreateView and released in onDestroyView, so those two calls must stay paired.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_why_facebook, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.dialog_why_facebook_ok_button)
    void onOkButtonClicked() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public static class Builder {

        /**
         * Takes no options and only creates a fresh fragment, which callers show like any
         * DialogFragment.
         */
        public WhyFacebookDialogFragment build() {
            return new WhyFacebookDialogFragment();
        }
    }
}
