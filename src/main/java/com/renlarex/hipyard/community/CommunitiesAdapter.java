package com.renlarex.hipyard.community;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gallarex.model.Community;
import com.renlarex.hipyard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of communities: name, distance and membership state, with the current community checked.
 * It uses view type 0 only, so a subclass may add rows of its own under other types.
 */
public class CommunitiesAdapter extends BaseAdapter {

    private final List<Community> communities = new ArrayList<>();
    @Nullable
    private final Community currentCommunity;

    public CommunitiesAdapter(@Nullable Community currentCommunity) {
        this.currentCommunity = currentCommunity;
    }

    /** Replaces the rows; null empties the list. */
    public void setCommunities(@Nullable List<Community> list) {
        communities.clear();
        if (list != null) {
            communities.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<Community> getCommunities() {
        return communities;
    }

    @Override
    public int getCount() {
        return communities.size();
    }

    @Override
    public Object getItem(int position) {
        return communities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_list, parent, false);
        Community community = communities.get(position);
        ((TextView) view.findViewById(R.id.item_community_list_title_view)).setText(community.getName());
        ((TextView) view.findViewById(R.id.item_community_list_distance))
                .setText(CommunityFormatter.format(parent.getContext(), community));
        ImageView icon = view.findViewById(R.id.item_community_list_image);
        if (community.equals(currentCommunity)) {
            icon.setImageResource(R.drawable.green_checkmark);
            icon.setImageTintList(null);
        } else {
            CommunityFormatter.applyIcon(parent.getContext(), icon);
        }
        return view;
    }
}
