/*
 * Shows a RecyclerView list that mixes discussion items and banner ads, both held in one
 * ItemAdStash. getItemViewType checks whether the stash entry at a position is an AdManagerAdView
 * to pick the ad or item type. onCreateViewHolder and onBindViewHolder then build and fill the
 * matching holder. The stash is the shared state: each public mutator changes it first and then
 * sends the RecyclerView notification that matches the change. Row taps, like toggles and every
 * bound position are reported to the callback given to the constructor.
 */
package com.gallarex.discussion.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.databinding.DiscussionItemViewBinding
import com.renlarex.hipyard.views.AnimatedToggleButton
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.gallarex.ads.view.BannerAdViewHolder
import com.gallarex.image.GlideApp
import com.gallarex.model.Item
import com.gallarex.model.ItemAdStash
import com.gallarex.model.User
import com.gallarex.util.DateUtil
import com.gallarex.util.DeviceUtil
import com.gallarex.util.UserBadgeUtil
import com.gallarex.view.ViewHelper
import org.ocpsoft.prettytime.PrettyTime

/**
 * Adapter for discussion list
 */
class DiscussionAdapter constructor(private val context: Context,
                                        private val callback: DiscussionAdapterCallback) : RecyclerView.Adapter<ViewHolder>() {


    /**
     * onCreateViewHolder treats any view type other than AD_TYPE as an item row.
     */
    companion object {
        // View type for banner ads
        private const val AD_TYPE = 42

        // View type for discussion items
        private const val ITEM_TYPE = 43
    }

    /**
     * Starts as an empty stash in init and is swapped out wholesale by setStash.
     */
    private var stash: ItemAdStash

    /** Set by DiscussionAdapter_MembersInjector. */
    @JvmField
    var prettyTime: PrettyTime? = null

    /**
     * Inserts the formatted update date into the item_last_updated_format string resource.
     */
    private fun formatUpdatedAt(item: Item): String {
        return context.resources.getString(R.string.item_last_updated_format, DateUtil.formatDate(item.updatedAt))
    }

    /**
     * Returns -1 for a null item, otherwise the item's position as reported by the stash.
     */
    private fun indexOfItem(item: Item?): Int {
        return if (item == null) {
            -1
        } else stash.indexOf(item)
    }

    /**
     * Resolves the id to an item first, so an unknown id goes through the null branch of
     * indexOfItem.
     */
    private fun indexOfItemById(itemId: String): Int {
        return indexOfItem(stash.getItemById(itemId))
    }

    /**
     * The stash is created before injection runs, and prettyTime stays null until the injector
     * sets it.
     */
    init {
        stash = ItemAdStash()
        HipYardApplication.getInstance().applicationComponent.injectDiscussionAdapter(this)
    }

    /**
     * Views are recycled, so each optional view is set to visible or gone on every bind rather
     * than only when shown.
     */
    private fun bindItem(holder: DiscussionViewHolder, item: Item) {
        holder.userNameView.text = UserBadgeUtil.formatUserName(item.user)

        // An unpublished item whose reason is PENDING gets a fixed pending label in place of its
        // update date.
        if (!item.isPublished && item.unpublishedReason == Item.UnpublishedReason.PENDING) {
            holder.dateView!!.setText(R.string.item_post_date_pending_approval)
        } else {
            holder.dateView!!.text = formatUpdatedAt(item)
        }

        if (!TextUtils.isEmpty(item.title)) {
            holder.titleView!!.text = item.title
            holder.titleView!!.visibility = View.VISIBLE
        } else {
            holder.titleView!!.visibility = View.GONE
        }

        holder.locationView!!.text = item.user.location

        holder.descriptionView!!.setText(item.description)

        if (item.meta.mActions.mLike) {
            holder.likeIconView!!.visibility = View.VISIBLE
            holder.likeIconView!!.setDrawable(ContextCompat.getDrawable(context, R.drawable.item_like))
            holder.likeIconView!!.setChecked(item.meta.mStates.mLiked)

            // Zero or negative counts show no badge, 1 to 99 show the number, and 100 or more
            // shows the item_like_badge_max string.
            val likeCount = if (item.likesCount <= 0) {
                ""
            } else if (item.likesCount > 99) {
                context.getString(R.string.item_like_badge_max)
            } else {
                item.likesCount.toString()
            }
            holder.likeIconView!!.setText(likeCount)
        } else {

            holder.likeIconView!!.visibility = View.GONE
        }

        if (item.meta.mActions.mComment) {
            holder.commentIconView!!.visibility = View.VISIBLE
            // A zero comment count leaves the badge text empty.
            val commentsCount = if (item.commentsCount > 0) item.commentsCount.toString() else ""
            holder.commentIconView!!.setText(commentsCount)
        } else {
            holder.commentIconView!!.visibility = View.GONE
        }

        // The avatar URL is requested at the dimension's pixel size, so the image matches the view
        // size before the circular crop.
        val avatarSize = holder.itemView.context.resources.getDimensionPixelSize(R.dimen.image_user_avatar_size)
        GlideApp.with(holder.avatarView.context)
                .load(item.user.getAvatarUrl(avatarSize))
                .circleCrop()
                .into(holder.avatarView)

        // The avatar and the user name both report the same user click.
        holder.avatarView.setOnClickListener { callback.onUserClicked(item.user, item) }
        holder.userNameView.setOnClickListener { callback.onUserClicked(item.user, item) }

        // The action codes -2 for the comment icon and -3 for the whole row are passed through
        // as-is for the callback to interpret.
        holder.commentIconView!!.setOnClickListener { callback.onItemAction(item, -2) }
        // Passes the button's checked state as read when the click runs.
        holder.likeIconView!!.setOnClickListener { callback.onLikeToggled(item, holder.likeIconView!!.isChecked) }

        holder.itemView.setOnClickListener { callback.onItemAction(item, -3) }
    }

    /**
     * Here i is the value returned by getItemViewType, not a position.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return if (i == AD_TYPE) {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.banner_ad_adapter, viewGroup, false)
            BannerAdViewHolder(view)
        } else {
            DiscussionViewHolder.create(viewGroup)
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        // Reported for every bound position, ad or item, before any binding happens.
        callback.onPositionBound(i)
        val obj = stash.getItemOrAd(i)
        when (viewHolder.itemViewType) {
            // The safe cast passes null to the ad holder if the entry is not an AdManagerAdView.
            AD_TYPE -> {
                (viewHolder as BannerAdViewHolder).bind(obj as? AdManagerAdView)
            }
            ITEM_TYPE -> {
                val dh = viewHolder as DiscussionViewHolder
                val item = obj as Item
                bindItem(dh, item)
            }
        }
    }

    override fun getItemCount(): Int {
        return stash.count
    }

    /**
     * The type is decided at runtime from the class of the stash entry at that position.
     */
    override fun getItemViewType(i: Int): Int {
        return if (stash.getItemOrAd(i) is AdManagerAdView) AD_TYPE else ITEM_TYPE
    }

    /**
     * Updates the stash first, then notifies the position that indexOf returns for the item.
     */
    fun updateItem(item: Item) {
        stash.updateItem(item)
        notifyItemChanged(indexOfItem(item))
    }

    /**
     * The new item takes position 0, so only that single insertion is notified.
     */
    fun prependItem(item: Item) {
        stash.addItemFront(item)
        notifyItemInserted(0)
    }

    /**
     * A replaced stash can differ in every position, so the whole list is rebound.
     */
    fun setStash(stash: ItemAdStash) {
        this.stash = stash
        notifyDataSetChanged()
    }

    /**
     * The removed position is never computed, so a full refresh is used instead of a single
     * removal notice.
     */
    fun removeItem(itemId: String) {
        stash.deleteItem(itemId)
        notifyDataSetChanged()
    }

    fun clear() {
        stash.clear()
        notifyDataSetChanged()
    }

    /**
     * Changes the stored item in place; an unknown id returns without any change or notification.
     */
    fun updateLikeState(itemId: String, liked: Boolean, likeCount: Int) {
        val item = stash.getItemById(itemId) ?: return
        item.likesCount = likeCount
        item.meta.mStates.mLiked = liked
        notifyItemChanged(indexOfItemById(itemId))
    }

    /**
     * The private constructor makes create the only way to build a holder, and all views are
     * cached from the binding once.
     */
    class DiscussionViewHolder private constructor(binding: DiscussionItemViewBinding) : ViewHolder(binding.root) {

        val avatarView: ImageView
        val userNameView: TextView
        val commentIconView: AnimatedToggleButton
        val likeIconView: AnimatedToggleButton
        val descriptionView: TextView
        val locationView: TextView
        val titleView: TextView
        val dateView: TextView

        init {

            avatarView = binding.discussionItemUserAvatar
            userNameView = binding.discussionItemUserNameLink
            commentIconView = binding.discussionItemCommentIconWithCount
            likeIconView = binding.discussionItemLikeIcon
            descriptionView = binding.discussionItemDescription
            locationView = binding.discussionItemUserLocation
            titleView = binding.discussionItemTitle
            dateView = binding.discussionItemDateSubmitted

            // Pixel size is truncated to whole pixels before use
            val iconTouchArea = DeviceUtil.dpToPx(12f).toInt().toFloat()
            // Both toggle buttons get the same whole-pixel touch-area value.
            ViewHelper.setTouchArea(commentIconView, iconTouchArea)
            ViewHelper.setTouchArea(likeIconView, iconTouchArea)
        }

        companion object {

            fun create(parent: ViewGroup): DiscussionViewHolder {
                // The layout is inflated without attaching it, because RecyclerView adds the row
                // itself.
                val binding = DiscussionItemViewBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)
                return DiscussionViewHolder(binding)
            }
        }
    }

    /**
     * Implemented by the host that owns this adapter; every user interaction on a row goes through
     * it.
     */
    interface DiscussionAdapterCallback {
        fun onPositionBound(position: Int)
        fun onUserClicked(user: User, item: Item)
        fun onLikeToggled(item: Item, like: Boolean)
        fun onItemAction(item: Item, action: Int)
    }
}
