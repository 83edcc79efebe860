/*
 * Profile tab that shows the items a user watches in a grid. Unlike the posted and discussion
 * tabs, it forwards loading state to its UserWatchedAdapter and reports the adapter's own items
 * from getDisplayedItems. Both calls therefore depend on createAdapter returning a
 * UserWatchedAdapter. It also adds top padding to the list once the view exists and sizes grid
 * cells by the adapter's view types.
 */
package com.gallarex.profile.view.itemfragments

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlarex.hipyard.R
import com.gallarex.model.Item
import com.gallarex.profile.presenter.UserItemsPresenter
import com.gallarex.profile.presenter.UserWatchedPresenter
import com.gallarex.profile.view.UserItemsBaseAdapter
import com.gallarex.profile.view.UserProfileItemFragment
import com.gallarex.profile.view.UserWatchedAdapter

class UserWatchedFragment : UserProfileItemFragment(), UserItemsBaseAdapter.Callbacks {

    companion object {
        fun newInstance(userId: String): UserWatchedFragment {
            val fragment = UserWatchedFragment()
            val args = Bundle()
            args.putString("ArgUserId", userId)
            fragment.arguments = args

            return fragment
        }
    }

    override fun getEmptyIconRes(): Int {
        return R.drawable.ic_profile_no_items_watched
    }

    override fun getEmptyText(): String {
        return getString(R.string.profile_no_watching)
    }

    override fun setLoadingState(visible: Boolean) {
        (adapter as UserWatchedAdapter).setLoading(visible)
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return UserWatchedAdapter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getDimension returns pixels as a float that toInt truncates, so 10.5 becomes 10;
        // setPadding replaces all four sides, so only the top keeps any space.
        val topMargin = resources.getDimension(R.dimen.global_margin_small_medium)
        recyclerView.setPadding(0, topMargin.toInt(), 0, 0)
    }

    override fun getDisplayedItems(): ArrayList<Item> {
        return (adapter as UserWatchedAdapter).getItems()
    }

    override fun createPresenter(): UserItemsPresenter {
        return UserWatchedPresenter(userId)
    }

    override fun configureRecyclerView(recyclerView: RecyclerView, context: Context) {
        // Read from the given context each time this runs rather than cached.
        val columnCount = context.resources.getInteger(R.integer.grid_num_columns_portrait)
        val gridManager = GridLayoutManager(activity, columnCount)
        // With 3 columns, type 11 covers 1 column, type 12 covers 2 and any other type covers all
        // 3.
        gridManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = adapter.getItemViewType(position)
                // Grid items take one column, type 12 takes two, the rest the full width
                return when (type) {
                    11 -> 1
                    12 -> 2
                    else -> columnCount
                }
            }
        })
        recyclerView.layoutManager = gridManager
    }
}
