package com.gallarex.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A fragment whose views ButterKnife binds: a subclass inflates its layout in
 * {@link #createView(LayoutInflater, ViewGroup)}, gets {@link #onViewBound(View, Bundle)} once
 * its fields are bound, and the bindings are released in onDestroyView.
 */
public abstract class ButterKnifeFragment extends Fragment {

    private Unbinder unbinder;

    /** Inflates the fragment's layout, without attaching it to container. */
    protected abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = createView(inflater, container);
        unbinder = ButterKnife.bind(this, root);
        onViewBound(root, savedInstanceState);
        return root;
    }

    /** Runs right after the views are bound, before onViewCreated. */
    public void onViewBound(View root, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
