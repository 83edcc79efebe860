/*
 * Connects the community list fragment to its container, RecyclerView, city label and
 * manual-location button, and routes taps on that button to the fragment. The button is both a
 * field and a click source, so its view is also held here so unbind can remove its listener.
 * unbind nulls every fragment field and the listener, and it throws if called twice.
 */
package com.gallarex.onboarding.communitylist.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class CommunitiesByLocationFragment_ViewBinding implements Unbinder
{
    private CommunitiesByLocationFragment target;

    private View manualButtonView;

    public CommunitiesByLocationFragment_ViewBinding(final CommunitiesByLocationFragment target, View source)
    {
        this.target = target;

        View view;
        target.containerView = Utils.findRequiredViewAsType(source, R.id.community_list_container, "field 'containerView'", ViewGroup.class);
        target.recyclerView = Utils
            .findRequiredViewAsType(source, R.id.communities_recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.cityView = Utils.findRequiredViewAsType(source, R.id.community_selection_city_name, "field 'cityView'", TextView.class);
        // A single lookup serves both the field and the click handler. The description string
        // names both, so a missing view reports each dependent member.
        view = Utils.findRequiredView(source, R.id.community_selection_manual_button, "field 'manualButton' and method 'onClickManualLocation'");
        // castView only checks that the found view is a TextView before the assignment, and it
        // throws if it is not.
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
    }

    @Override
    public void unbind()
    {
        CommunitiesByLocationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first ensures that a second unbind throws rather than nulling fields
        // again.
        this.target = null;

        target.containerView = null;
        target.recyclerView = null;
        target.cityView = null;
        target.manualButton = null;

        // The listener captured the fragment directly, so it has to be removed here or clicks
        // would keep reaching a fragment whose views are gone.
        manualButtonView.setOnClickListener(null);
        manualButtonView = null;
    }
}
