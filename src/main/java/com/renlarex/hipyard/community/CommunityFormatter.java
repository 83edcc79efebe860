package com.renlarex.hipyard.community;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.renlarex.hipyard.R;

/**
 * How a community is shown in lists and on the map: its distance and the state of the user's
 * membership in one line, and the community icon.
 */
public final class CommunityFormatter {

    private CommunityFormatter() {
    }

    /**
     * "3 KM", "3 KM · Pending approval", or just the membership state when the distance is
     * unknown (no unit); empty when there is neither.
     */
    public static String format(Context context, Community community) {
        StringBuilder text = new StringBuilder();
        if (community.getDistanceUnit() != null) {
            text.append(context.getString(R.string.fragment_communities_list_distance,
                    Math.round(community.getDistance()), community.getDistanceUnit().toUpperCase()));
        }
        Membership membership = community.getMembership();
        int status = membership == null || membership.getStatus() == null ? 0 : statusText(membership.getStatus());
        if (status != 0) {
            text.append(text.length() > 0 ? " · " : "").append(context.getString(status));
        }
        return text.toString();
    }

    /** The community icon, in the accent colour. */
    public static void applyIcon(Context context, ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_community);
        imageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.sky_blue)));
    }

    private static int statusText(Membership.Status status) {
        switch (status) {
            case PENDING:
                return R.string.communities_list_status_pending;
            case DENIED:
                return R.string.communities_list_status_denied;
            case REVOKED:
                return R.string.communities_list_status_revoked;
            default:
                return 0;
        }
    }
}
