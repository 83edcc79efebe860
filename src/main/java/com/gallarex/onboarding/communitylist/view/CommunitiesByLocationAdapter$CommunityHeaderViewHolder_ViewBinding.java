/*
 * Fills the header row holder's title, image and subtitle fields from its inflated layout, and
 * clears them again on unbind. Each lookup throws if the layout lacks that id, and the error names
 * the field.
 */
package com.gallarex.onboarding.communitylist.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class CommunitiesByLocationAdapter$CommunityHeaderViewHolder_ViewBinding implements Unbinder
{
    private CommunitiesByLocationAdapter.CommunityHeaderViewHolder target;

    public CommunitiesByLocationAdapter$CommunityHeaderViewHolder_ViewBinding(CommunitiesByLocationAdapter.CommunityHeaderViewHolder target,
        View source)
    {
        this.target = target;

        target.titleTextView = Utils
            .findRequiredViewAsType(source, R.id.item_community_list_title_view, "field 'titleTextView'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.item_community_list_image, "field 'imageView'", ImageView.class);
        target.subtitleTextView = Utils
            .findRequiredViewAsType(source, R.id.item_community_list_subtitle_view, "field 'subtitleTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        // A local copy is taken because the field is nulled before the holder's view fields are
        // cleared. A second unbind then finds null and throws.
        CommunitiesByLocationAdapter.CommunityHeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.imageView = null;
        target.subtitleTextView = null;
    }
}
