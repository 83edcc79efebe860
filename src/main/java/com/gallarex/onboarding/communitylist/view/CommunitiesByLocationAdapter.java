/*
 * Shows a list of communities under a single header row in a RecyclerView. The header always takes
 * adapter position 0, and community i appears at position i + 1. getItemViewType tells the two
 * kinds of row apart, and onCreateViewHolder builds the matching holder. Only item rows are bound
 * to data, and tapping one passes its community to the callback supplied at construction.
 * setCommunities replaces the list and picks between two header variants.
 */
package com.gallarex.onboarding.communitylist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.community.CommunityFormatter;
import com.gallarex.model.Community;

import java.util.ArrayList;
import java.util.List;

public class CommunitiesByLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private CommunitiesAdapterCallback selectionCallback;
    private boolean showTitleHeader;

    /**
     * Owned by the adapter and refilled in place by setCommunities, so the caller's list is never
     * kept.
     */
    private List<Community> communities;

    public CommunitiesByLocationAdapter(CommunitiesAdapterCallback selectionCallback)
    {
        super();
        this.selectionCallback = selectionCallback;
        this.communities = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        // The int received here is the view type RecyclerView got from getItemViewType, not a row
        // position. Any value other than HEADER falls through to an item holder.
        switch (position) {
        case ViewTypes.HEADER:
            return new CommunityHeaderViewHolder(viewGroup, showTitleHeader);

        case ViewTypes.ITEM:
        default:
            return new CommunityViewHolder(viewGroup);
        }
    }

    /**
     * The header flag is read only when the header holder is constructed. Both the list and the
     * flag take effect the next time rows are created or bound.
     */
    public void setCommunities(List<Community> communities, boolean showTitleHeader)
    {
        this.showTitleHeader = showTitleHeader;
        this.communities.clear();
        this.communities.addAll(communities);
    }

    @Override
    public int getItemCount()
    {
        // The extra row is the header, so an empty list still yields one row. With 3 communities
        // the count is 4.
        return communities.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0) {
            return ViewTypes.HEADER;
        }
        else {
            return ViewTypes.ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // Header rows need no binding, because their content was fixed in the holder's
        // constructor.
        switch (viewHolder.getItemViewType()) {
        case ViewTypes.HEADER:
            break;

        case ViewTypes.ITEM:
            CommunityViewHolder communityViewHolder = (CommunityViewHolder) viewHolder;
            communityViewHolder.bind(getCommunity(position));
            break;
        }
    }

    /**
     * Undoes the header offset. Position 2 reads communities.get(1), and position 0, the header,
     * must never reach here.
     */
    private Community getCommunity(int position)
    {
        return communities.get(position - 1);
    }

    public interface CommunitiesAdapterCallback
    {
        void onCommunityClick(Community community);
    }

    class CommunityViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.item_community_list_title_view)
        TextView titleTextView;
        @BindView(R.id.item_community_list_distance)
        TextView distanceView;
        @BindView(R.id.item_community_list_image)
        ImageView iconView;

        CommunityViewHolder(ViewGroup container)
        {
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.item_community_list, container, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view)
        {
            // The community is looked up from the holder's current adapter position at click time,
            // not captured during bind.
            selectionCallback.onCommunityClick(getCommunity(getAdapterPosition()));
        }

        void bind(Community community)
        {
            Context context = itemView.getContext();
            titleTextView.setText(community.getName());
            // A unit marks a community with a distance. A distance of 2.6 with unit "km" is
            // formatted with 3 and "KM", and the icon is cleared. Without a unit, the distance
            // text is blanked and the formatter's icon is shown instead.
            if (community.getDistanceUnit() != null) {
                distanceView.setText(context.getResources().getString(
                    R.string.fragment_communities_list_distance,
                    Math.round(community.getDistance()),
                    community.getDistanceUnit().toUpperCase()));
                iconView.setImageDrawable(null);
            }
            else {
                distanceView.setText("");
                CommunityFormatter.applyIcon(context, iconView);
            }
        }
    }

    class CommunityHeaderViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.item_community_list_title_view)
        TextView titleTextView;
        @BindView(R.id.item_community_list_image)
        ImageView imageView;
        @BindView(R.id.item_community_list_subtitle_view)
        TextView subtitleTextView;

        CommunityHeaderViewHolder(ViewGroup container, boolean showTitleHeader)
        {
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.item_community_list_header, container, false));
            ButterKnife.bind(this, itemView);
            // The header is never recycled, so the variant chosen in this constructor stays
            // attached to this holder.
            setIsRecyclable(false);
            if (showTitleHeader) {
                titleTextView.setText(R.string.fragment_communities_title);
                imageView.setVisibility(View.VISIBLE);
                subtitleTextView.setVisibility(View.GONE);
            }
            else {
                titleTextView.setText(R.string.fragment_communities_title_bestresults);
                imageView.setVisibility(View.GONE);
                subtitleTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The two constants only have to differ from each other. Their values carry no meaning, and
     * private access still works from the enclosing adapter.
     */
    public static class ViewTypes
    {
        private static final int HEADER = 90;
        private static final int ITEM = 91;

        private ViewTypes()
        {
            /* No-op */
        }
    }
}
