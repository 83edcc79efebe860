/*
 * Shows a user's discussions mixed with banner ads. Each row is read from the item-and-ad stash
 * that the base adapter holds, and the view type picks a discussion row or an ad holder. A
 * discussion row writes every field on each bind, clearing any that are missing, so a recycled row
 * keeps nothing from its last item. Taps and long presses go to the shared list callbacks.
 */
package com.gallarex.profile.view

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.gallarex.ads.view.BannerAdViewHolder
import com.gallarex.image.GlideApp
import com.gallarex.model.Item
import com.gallarex.util.UserBadgeUtil
import com.renlarex.hipyard.R
import com.renlarex.hipyard.databinding.DiscussionItemViewBinding

/**
 * The discussions a user started, one row each: title, text, when it was last updated and who
 * started it. A tap opens the discussion, a long press offers its actions.
 */
class UserDiscussionsAdapter(private val callbacks: UserItemsBaseAdapter.Callbacks) : UserItemsBaseAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than an item becomes an ad holder.
        return if (viewType == VIEW_TYPE_ITEM) {
            DiscussionViewHolder(DiscussionItemViewBinding.inflate(inflater, parent, false))
        } else {
            BannerAdViewHolder(inflater.inflate(R.layout.banner_ad_adapter, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The callback is told of every bound position, ads included, before the entry is read.
        callbacks.onItemBound(position)
        val entry = getItemAdStash().getItemOrAd(position)
        if (holder is DiscussionViewHolder && entry is Item) {
            holder.bind(entry)
        } else if (holder is BannerAdViewHolder) {
            // The safe cast passes null when the entry is not an ad view.
            holder.bind(entry as? AdManagerAdView)
        }
    }

    private inner class DiscussionViewHolder(private val binding: DiscussionItemViewBinding) :
            RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Item) {
            binding.discussionItemTitle.text = item.title
            // A missing or empty title hides the title view, so no blank line remains.
            binding.discussionItemTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.discussionItemDescription.text = item.description
            // Relative time is shown at minute resolution; an update 90 seconds ago reads as 1
            // minute ago. A missing update time sets null, which clears the text a recycled row
            // held.
            binding.discussionItemDateSubmitted.text = item.updatedAt?.let {
                DateUtils.getRelativeTimeSpanString(it.toEpochMilli(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
            }
            val user = item.user
            // Without a user, the name, location and avatar are all set to null, clearing what the
            // row showed before.
            binding.discussionItemUserNameLink.text = if (user != null) UserBadgeUtil.formatUserName(user) else null
            binding.discussionItemUserLocation.text = user?.location
            val avatarSize = itemView.resources.getDimensionPixelSize(R.dimen.image_user_avatar_size)
            GlideApp.with(binding.discussionItemUserAvatar.context)
                    .load(user?.getAvatarUrl(avatarSize))
                    .circleCrop()
                    .into(binding.discussionItemUserAvatar)
            // Likes and comments are shown on the discussion itself.
            binding.discussionItemLikeIcon.visibility = View.GONE
            binding.discussionItemCommentIconWithCount.visibility = View.GONE

            // Listeners are set again on each bind so that they act on this row's current item.
            itemView.setOnClickListener { callbacks.onItemClicked(item) }
            itemView.setOnLongClickListener { callbacks.onItemLongClicked(item) }
        }
    }
}
