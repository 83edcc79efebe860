package com.gallarex.ads.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarex.hipyard.R;
import com.google.android.gms.ads.admanager.AdManagerAdView;

/**
 * A list row that shows a banner ad view (inflated from banner_ad_adapter). The ad view is loaded
 * elsewhere; the row only hosts it, and hides itself when there is none.
 */
public class BannerAdViewHolder extends RecyclerView.ViewHolder {

    private final FrameLayout container;

    public BannerAdViewHolder(View itemView) {
        super(itemView);
        View found = itemView.findViewById(R.id.banner_ad_container);
        container = found instanceof FrameLayout ? (FrameLayout) found : null;
    }

    /** Shows adView in the row; null empties and hides it. */
    public void bind(@Nullable AdManagerAdView adView) {
        ViewGroup host = container != null ? container : (ViewGroup) itemView;
        host.removeAllViews();
        if (adView == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        host.addView(adView);
        itemView.setVisibility(View.VISIBLE);
    }
}
