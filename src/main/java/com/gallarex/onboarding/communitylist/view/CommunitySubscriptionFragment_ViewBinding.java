/*
 * Binds the subscription fragment's city label, manual-location button and email field, and wires
 * the manual and submit buttons to the fragment's handlers. The manual button is both a field and
 * a click source. The submit button only takes clicks and is never stored on the fragment. Both
 * button views are kept here so unbind can detach their listeners after it clears the fragment
 * fields. A second unbind throws.
 */
package com.gallarex.onboarding.communitylist.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.google.android.material.textfield.TextInputEditText;

public final class CommunitySubscriptionFragment_ViewBinding implements Unbinder
{
    private CommunitySubscriptionFragment target;

    private View manualButtonView;

    private View submitButtonView;

    public CommunitySubscriptionFragment_ViewBinding(final CommunitySubscriptionFragment target, View source)
    {
        this.target = target;

        View view;
        target.cityView = Utils.findRequiredViewAsType(source, R.id.community_selection_city_name, "field 'cityView'", TextView.class);
        // The description names both the field and the method, so a missing button reports both in
        // the exception.
        view = Utils.findRequiredView(source, R.id.community_selection_manual_button, "field 'manualButton' and method 'onClickManualLocation'");
        target.manualButton = Utils.castView(view, R.id.community_selection_manual_button, "field 'manualButton'", TextView.class);
        manualButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickManualLocation();
            }
        });
        target.emailField = Utils.findRequiredViewAsType(source, R.id.fragment_communities_near_by_subscription_email_field, "field 'emailField'", TextInputEditText.class);
        // The submit button is looked up only for its click handler. The fragment has no field for
        // it, and the view is kept solely for unbind.
        view = Utils.findRequiredView(source, R.id.fragment_communities_near_by_subscription_submit_button, "method 'onClickSubmit'");
        submitButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickSubmit();
            }
        });
    }

    @Override
    public void unbind()
    {
        CommunitySubscriptionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled first so a repeated unbind fails immediately.
        this.target = null;

        target.cityView = null;
        target.manualButton = null;
        target.emailField = null;

        // Both listeners capture the fragment itself, so they must be removed to stop clicks
        // reaching it after its views are released.
        manualButtonView.setOnClickListener(null);
        manualButtonView = null;
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
    }
}
