/*
 * Adapter for a user's watched items that builds either grid item holders or banner ad holders
 * from the item-and-ad stash returned by getItemAdStash. Binding reads the entry at each position
 * from that same stash and casts it to match the holder type. addItem and removeItem change the
 * stash and then refresh the whole list.
 */
package com.gallarex.profile.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlarex.hipyard.R
import com.renlarex.hipyard.item.ItemFormatter
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.gallarex.ads.view.BannerAdViewHolder
import com.gallarex.common.ItemGridViewHolder
import com.gallarex.model.Item
import com.gallarex.util.UserBadgeUtil

class UserWatchedAdapter(private val callbacks: UserItemsBaseAdapter.Callbacks) : UserItemsBaseAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View type 11 is a regular grid item; anything else is a banner ad
        return if (viewType == 11) {
            val adView = inflater.inflate(R.layout.grid_item, parent, false)
            // The grid holder receives the stash along with the callbacks.
            val adStash = getItemAdStash()
            ItemGridViewHolder(adView, adStash, callbacks)
        } else {
            val adView = inflater.inflate(R.layout.banner_ad_adapter, parent, false)
            BannerAdViewHolder(adView)
        }
    }

    fun addItem(item: Item, index: Int) {
        getItemAdStash().addItemAtIndex(item, index)
        notifyDataSetChanged()
    }

    fun removeItem(item: Item, index: Int) {
        // An index outside 0 until count falls back to deleting by the item's identifier; for
        // example, index 7 when count is 5, or index -1.
        if (index >= 0 && index < getItemAdStash().count) {
            getItemAdStash().deleteItemAtIndex(item, index)
        } else {
            getItemAdStash().deleteItem(item.identifier)
        }
        // notifyDataSetChanged rebinds all rows rather than a single changed range.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reported for every bound position, ads included, before the holder is filled.
        callbacks.onItemBound(position)
        if (holder is ItemGridViewHolder) {
            val item = getItemAdStash().getItemOrAd(position) as Item
            holder.setItem(item)
            val itemState = ItemFormatter.getPriceOrDiscussion(item)
            holder.bind(
                item, false, itemState, true,
                UserBadgeUtil.formatUserName(item.user)
            )
        } else {
            holder as BannerAdViewHolder
            // The as? cast passes null to bind when the entry is not an AdManagerAdView.
            holder.bind(getItemAdStash().getItemOrAd(position) as? AdManagerAdView)
        }
    }
}
