package com.gallarex.profile.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.gallarex.ads.view.BannerAdViewHolder
import com.gallarex.common.ItemGridViewHolder
import com.gallarex.model.Item
import com.renlarex.hipyard.R
import com.renlarex.hipyard.item.ItemFormatter

/**
 * The grid of the items a user posted, with whatever banner ads the stash holds. The poster is the
 * profile's user, so the rows leave the poster out and show the price or the item's state.
 */
class UserPostedItemsAdapter(private val callbacks: UserItemsBaseAdapter.Callbacks) : UserItemsBaseAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_ITEM) {
            ItemGridViewHolder(inflater.inflate(R.layout.grid_item, parent, false), getItemAdStash(), callbacks)
        } else {
            BannerAdViewHolder(inflater.inflate(R.layout.banner_ad_adapter, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        callbacks.onItemBound(position)
        val entry = getItemAdStash().getItemOrAd(position)
        if (holder is ItemGridViewHolder && entry is Item) {
            holder.bind(entry, false, ItemFormatter.formatDetails(entry, false), false, null)
        } else if (holder is BannerAdViewHolder) {
            holder.bind(entry as? AdManagerAdView)
        }
    }
}
