/*
 * Badge detail screen for the ambassador badge: it supplies the ambassador title and icon, and its
 * action opens the current community's ambassadors page in whatever app handles ACTION_VIEW.
 */
package com.renlarex.hipyard.badge;

import android.content.Intent;
import android.net.Uri;

import com.renlarex.hipyard.R;
import com.gallarex.model.Community;

public class AmbassadorBadgeDetailFragment extends BaseBadgeDetailFragment {
    @Override
    protected int getTitleResId() {
        return R.string.ambassador_badge_detail_title;
    }

    @Override
    protected int getSubtitleResId() {
        return -1;
    }

    @Override
    protected int getDescriptionResId() {
        return -1;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.badge_ambassador;
    }

    /**
     * Does nothing when the community has no ambassadors URL. Otherwise the URL string is parsed
     * into a Uri as given, without further checks.
     */
    @Override
    protected void onActionClick() {
        Community community = getCommunity();
        if (community.getAmbassadorsURL() != null) {
            String urlString = community.getAmbassadorsURL();
            if (urlString != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlString));
                startActivity(intent);
            }
        }
    }

}
