/*
 * Profile tab that shows the items a user has posted in a grid whose column count comes from a
 * resource. It supplies the empty-state icon and text, a UserPostedItemsAdapter with this fragment
 * as callbacks, and a UserPostedItemsPresenter for userId. A span lookup asks the adapter for each
 * position's view type to decide how many columns that cell covers. updateItem adds the item to
 * the adapter after the base handling.
 */
package com.gallarex.profile.view.itemfragments

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlarex.hipyard.R
import com.gallarex.model.Item
import com.gallarex.profile.presenter.UserItemsPresenter
import com.gallarex.profile.presenter.UserPostedItemsPresenter
import com.gallarex.profile.view.UserItemsAdapter
import com.gallarex.profile.view.UserItemsBaseAdapter
import com.gallarex.profile.view.UserPostedItemsAdapter
import com.gallarex.profile.view.UserProfileItemFragment

class UserPostedItemsFragment : UserProfileItemFragment(), UserItemsBaseAdapter.Callbacks {
    /**
     * Read from resources on first use and then kept for the life of this fragment instance;
     * resources requires the fragment to be attached, so that first use must come after
     * attachment.
     */
    private val columnCount by lazy { resources.getInteger(R.integer.grid_num_columns_portrait) }

    companion object {
        fun newInstance(userId: String): UserPostedItemsFragment {
            val fragment = UserPostedItemsFragment()
            val args = Bundle()
            args.putString("ArgUserId", userId)
            fragment.arguments = args

            return fragment
        }
    }

    override fun getEmptyIconRes(): Int {
        return R.drawable.ic_profile_no_items
    }

    override fun getEmptyText(): String {
        return getString(R.string.profile_no_items)
    }

    override fun setLoadingState(visible: Boolean) {
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return UserPostedItemsAdapter(this)
    }

    override fun updateItem(item: Item, position: Int) {
        super.updateItem(item, position)
        (adapter as UserItemsAdapter).addItem(item)
    }

    override fun getDisplayedItems(): ArrayList<Item> {
        return arrayListOf()
    }

    override fun createPresenter(): UserItemsPresenter {
        return UserPostedItemsPresenter(userId)
    }

    override fun configureRecyclerView(recyclerView: RecyclerView, context: Context) {
        val gridManager = GridLayoutManager(activity, columnCount)
        // With 2 columns, type 11 spans 1 and every other type spans 2; with 3 columns, types 12
        // and 13 span 2 and the rest span all 3.
        gridManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = adapter.getItemViewType(position)
                // Grid items take one column, types 12 and 13 take two, the rest the full width
                return when (type) {
                    11 -> 1
                    12, 13 -> 2
                    else -> columnCount
                }
            }
        })
        recyclerView.layoutManager = gridManager
    }
}
