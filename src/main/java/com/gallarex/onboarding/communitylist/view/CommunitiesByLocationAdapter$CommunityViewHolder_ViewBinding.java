/*
 * Assigns a community row holder's title, distance and icon views from the item layout, and
 * releases them on unbind. The type-checked lookups fail as soon as a view is missing or of the
 * wrong class, rather than on first use.
 */
package com.gallarex.onboarding.communitylist.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class CommunitiesByLocationAdapter$CommunityViewHolder_ViewBinding implements Unbinder
{
    private CommunitiesByLocationAdapter.CommunityViewHolder target;

    public CommunitiesByLocationAdapter$CommunityViewHolder_ViewBinding(CommunitiesByLocationAdapter.CommunityViewHolder target, View source)
    {
        this.target = target;

        target.titleTextView = Utils
            .findRequiredViewAsType(source, R.id.item_community_list_title_view, "field 'titleTextView'", TextView.class);
        target.distanceView = Utils
            .findRequiredViewAsType(source, R.id.item_community_list_distance, "field 'distanceView'", TextView.class);
        target.iconView = Utils.findRequiredViewAsType(source, R.id.item_community_list_image, "field 'iconView'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        CommunitiesByLocationAdapter.CommunityViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields so that any later unbind throws instead of
        // clearing the same fields twice.
        this.target = null;

        target.titleTextView = null;
        target.distanceView = null;
        target.iconView = null;
    }
}
