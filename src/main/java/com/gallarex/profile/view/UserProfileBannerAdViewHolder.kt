/*
 * Builds a medium-rectangle ad view once per holder, starts loading it with the supplied request,
 * and makes that ad the only child of the holder's root view.
 */
package com.gallarex.profile.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlarex.hipyard.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

class UserProfileBannerAdViewHolder(adRequest: AdManagerAdRequest, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    init {
        val adView = AdManagerAdView(itemView.context).apply {
            setAdSizes(AdSize.MEDIUM_RECTANGLE)
            adUnitId = itemView.context.getString(R.string.banner_ad_unit_userprofile_rect)
            adListener = object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    // On a failed load, the ad view itself is hidden, not itemView.
                    visibility = View.GONE
                }
            }
            this.loadAd(adRequest)
        }
        (itemView as ViewGroup).apply {
            // The cast throws unless itemView is a ViewGroup; clearing it first leaves the ad as
            // its only child.
            removeAllViews()
            addView(adView)
        }
    }
}
