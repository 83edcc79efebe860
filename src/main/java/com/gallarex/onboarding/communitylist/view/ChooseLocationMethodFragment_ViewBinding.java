/*
 * Connects the two buttons of the location-method chooser to the fragment's click handlers and
 * later disconnects them. The constructor looks up the automatic and manual location buttons in
 * the inflated layout and gives each a debouncing click listener that calls the matching fragment
 * method. It keeps both button views so that unbind can detach their listeners. After unbind the
 * binding is spent, and a second call throws.
 */
package com.gallarex.onboarding.communitylist.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class ChooseLocationMethodFragment_ViewBinding implements Unbinder
{
    private ChooseLocationMethodFragment target;

    private View autoLocationButtonView;

    private View manualLocationButtonView;

    /**
     * The target parameter is final because the anonymous listeners capture it, so a click still
     * reaches the fragment even after the target field is cleared. Without unbind removing the
     * listeners, the fragment would stay reachable through them.
     */
    public ChooseLocationMethodFragment_ViewBinding(final ChooseLocationMethodFragment target, View source)
    {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.choose_location_button_auto, "method 'onClickChooseAutoLocation'");
        autoLocationButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickChooseAutoLocation();
            }
        });
        view = Utils.findRequiredView(source, R.id.choose_location_button_manual, "method 'onClickChooseManualLocation'");
        manualLocationButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickChooseManualLocation();
            }
        });
    }

    @Override
    public void unbind()
    {
        // Nulling the target first makes a repeated unbind fail fast instead of touching views
        // that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        autoLocationButtonView.setOnClickListener(null);
        autoLocationButtonView = null;
        manualLocationButtonView.setOnClickListener(null);
        manualLocationButtonView = null;
    }
}
