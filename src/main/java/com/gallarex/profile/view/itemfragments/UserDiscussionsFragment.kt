/*
 * Profile tab that lists a user's discussions in a vertical list with dividers between rows. It
 * fills the hooks of UserProfileItemFragment with its empty-state icon and text, a
 * UserDiscussionsAdapter that reports back to this fragment through Callbacks, a
 * UserDiscussionsPresenter built from userId, and the list layout.
 */
package com.gallarex.profile.view.itemfragments

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlarex.hipyard.R
import com.gallarex.model.Item
import com.gallarex.profile.presenter.UserDiscussionsPresenter
import com.gallarex.profile.presenter.UserItemsPresenter
import com.gallarex.profile.view.UserDiscussionsAdapter
import com.gallarex.profile.view.UserItemsBaseAdapter
import com.gallarex.profile.view.UserProfileItemFragment

class UserDiscussionsFragment : UserProfileItemFragment(), UserItemsBaseAdapter.Callbacks {

    companion object {
        fun newInstance(userId: String): UserDiscussionsFragment {
            val fragment = UserDiscussionsFragment()
            val args = Bundle()
            // The user id travels in the arguments Bundle under the "ArgUserId" key, the same key
            // every factory in this package uses, so it survives fragment re-creation.
            args.putString("ArgUserId", userId)
            fragment.arguments = args

            return fragment
        }
    }

    override fun getEmptyIconRes(): Int {
        return R.drawable.ic_profile_no_discussion
    }

    override fun getEmptyText(): String {
        return getString(R.string.profile_no_discussion)
    }

    override fun setLoadingState(visible: Boolean) {

    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return UserDiscussionsAdapter(this)
    }

    /**
     * Returns a new empty list on each call instead of reading from the adapter.
     */
    override fun getDisplayedItems(): ArrayList<Item> {
        return arrayListOf()
    }

    override fun createPresenter(): UserItemsPresenter {
        return UserDiscussionsPresenter(userId)
    }

    override fun configureRecyclerView(recyclerView: RecyclerView, context: Context) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
    }
}
