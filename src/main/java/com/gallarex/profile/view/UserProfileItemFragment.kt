/*
 * Base fragment for a paged list of one user's items that hands all user actions and paging to a
 * UserItemsPresenter and draws whatever that presenter reports back. In onViewCreated the user id
 * is read back, then the presenter is created, injected, registered and attached, and only then
 * are the adapter and Paginate set up, so paging callbacks reach an attached presenter. Through
 * the UserItemsView methods the presenter shows ads, switches between the list and an empty view,
 * updates watched items and shows messages. Fetch requests and post-button clicks go to the host
 * only when it implements UserItemCallbacks. Subclasses supply the adapter, list configuration,
 * empty text and icon.
 */
package com.gallarex.profile.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.item.manager.ItemMetaStatus.ItemAction
import com.google.android.material.snackbar.Snackbar
import com.paginate.Paginate
import com.gallarex.ads.AdRequester
import com.gallarex.model.Item
import com.gallarex.model.ItemAdStash
import com.gallarex.model.internal.CategorizedItemsFilter
import com.gallarex.profile.policy.UserProfileBaseFetchingPolicy
import com.gallarex.profile.presenter.UserItemsPresenter
import com.gallarex.profile.view.itemfragments.UserItemCallbacks
import com.gallarex.util.setVisible
import com.gallarex.view.BaseActivity

import java.util.Locale

abstract class UserProfileItemFragment : Fragment(), UserItemsView, UserItemsBaseAdapter.Callbacks {
    @BindView(R.id.user_items_recyclerview)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.user_items_empty_view)
    lateinit var emptyView: ViewGroup

    @BindView(R.id.user_items_empty_icon)
    lateinit var emptyIcon: ImageView

    @BindView(R.id.user_items_empty_title)
    lateinit var errorTextView: TextView

    @BindView(R.id.user_items_empty_post_btn)
    lateinit var emptyPostButton: Button

    @BindView(R.id.items_progress)
    lateinit var progressBar: ProgressBar

    /**
     * Created in onViewCreated by createPresenter; the forwarding methods below read this lateinit
     * field, so they need that step to have run first.
     */
    lateinit var presenter: UserItemsPresenter
    lateinit var adRequester: AdRequester
    protected lateinit var adapter: RecyclerView.Adapter<*>
    /**
     * Set only when the host context implements UserItemCallbacks, and cleared in onDetach, so
     * every use goes through a safe call.
     */
    private var callbacks: UserItemCallbacks? = null
    private lateinit var unbinder: Unbinder
    protected lateinit var paginate: Paginate
    /**
     * Must be set before onSaveInstanceState runs, because that method writes it under "ArgUserId"
     * for the next onViewCreated.
     */
    protected lateinit var userId: String

    abstract fun getDisplayedItems(): ArrayList<*>?
    abstract fun createPresenter(): UserItemsPresenter
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With a host that does not implement the interface, startFetching and clickPostNow do
        // nothing.
        if (context is UserItemCallbacks) {
            callbacks = context
        }
    }

    abstract fun getEmptyText(): String
    abstract fun getEmptyIconRes(): Int
    abstract fun configureRecyclerView(recyclerView: RecyclerView, context: Context)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user_items, container, false)
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        // The adapter is removed first; then the presenter is detached from this view and the
        // bindings are released, since the bound fields refer to the view being destroyed.
        recyclerView.adapter = null
        super.onDestroyView()
        presenter.detachView()
        unbinder.unbind()
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ArgUserId", userId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state wins over arguments: after a rotation the id written by onSaveInstanceState
        // is used, and a missing key gives an empty string.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("ArgUserId") ?: ""
        }
        if (savedInstanceState == null && arguments != null) {
            userId = requireArguments().getString("ArgUserId") ?: ""
        }
        // The order is create, inject through the activity component, register with the activity,
        // then attach with the saved state; the host must be a BaseActivity or the casts throw.
        presenter = createPresenter()
        (activity as BaseActivity).getActivityComponent().injectUserItemsPresenter(presenter)
        (activity as BaseActivity).getPresenterRegistry().register(presenter)
        presenter.attachView(savedInstanceState, this)
        // The empty view gets the subclass's icon and text before the list is built.
        emptyIcon.setImageResource(getEmptyIconRes())
        errorTextView.text = getEmptyText()
        setupRecyclerView(view.context)
    }

    private fun isActivityUnavailable(): Boolean {
        // True when the fragment is detached or its activity is missing, finishing or destroyed;
        // dialogs and toasts are skipped in that case.
        return !isAdded || activity == null || activity?.isFinishing == true || activity?.isDestroyed == true
    }

    private fun setupRecyclerView(context: Context) {
        adapter = createAdapter()
        recyclerView.adapter = adapter
        configureRecyclerView(recyclerView, context)
        // The presenter serves as Paginate's loading callback, and the next page is requested once
        // scrolling comes within 16 items of the end.
        paginate = Paginate.with(recyclerView, presenter).setLoadingTriggerThreshold(16).build()
    }

    abstract fun createAdapter(): RecyclerView.Adapter<*>
    override fun showAdForCategory(adStash: ItemAdStash, identifier: String, replaceItem: Boolean) {
        (adapter as UserItemsAdapter).setQuery(identifier)
        // With replaceItem set, the empty view is shown in place of the list.
        if (replaceItem) {
            toggleEmptyView(true)
        }
    }

    fun applyFilter(itemsFilter: CategorizedItemsFilter) {
        // The empty view is hidden before the filter is applied, so the list stays visible while
        // the filtered results load.
        toggleEmptyView(false)
        presenter.applyFilter(itemsFilter)
    }

    override fun onItemClicked(item: Item) {
        presenter.onItemClicked(item)
    }

    override fun showSelectedItem(item: Item, availableActions: List<ItemAction>) {
        // With no available actions there would be nothing to pick, so no dialog is opened.
        if (isActivityUnavailable() || availableActions.isEmpty()) {
            return
        }
        // The entries are the actions' toString labels in list order, so the tapped index maps
        // back to the same action; for [BUMP, WATCH], tapping the second entry gives WATCH.
        AlertDialog.Builder(requireActivity()).setItems(availableActions.map { it.toString() }
                .toTypedArray()) { dialog: DialogInterface, which: Int -> handleItemAction(availableActions, item, dialog, which) }.show()
    }

    override fun onItemLongClicked(item: Item): Boolean {
        // The presenter's result decides whether the long click is consumed.
        return presenter.onItemLongClick(item.identifier)
    }

    override fun onLoadMore(page: Int) {
        presenter.loadPage(page)
    }

    override fun bumpItem(itemId: String) {
        presenter.bumpItem(itemId)
    }

    override fun startFetching(policy: UserProfileBaseFetchingPolicy, itemStashKey: String, page: Int, refreshAds: Boolean) {
        // The host activity does the actual fetch from the policy, stash key, page and ad flag;
        // without callbacks the request is dropped.
        callbacks?.onItemsFilterChanged(policy, itemStashKey, page, refreshAds)
    }

    override fun showEmptyState() {
        presenter.showEmptyState()
    }

    override fun insertAdAfterItem(adStash: ItemAdStash, updatedItem: Item) {
        (adapter as UserItemsAdapter).addItem(updatedItem)
    }

    fun refreshItems() {
        presenter.refreshItems()
    }

    /** Stops watching every item of the list, which then shows its empty state. */
    fun clearAllWatching() {
        presenter.clearAllWatching()
    }

    /** Orders the listed items by price, lowest first when ascending. */
    fun sortByPrice(ascending: Boolean) {
        presenter.sortByPrice(ascending)
    }

    override fun onDeleteItem(item: Item) {
        presenter.deleteItem(item.identifier)
    }

    override fun showAd(adStash: ItemAdStash) {
        (adapter as UserItemsAdapter).addAd(adStash)
        // Once an ad is shown the list is not empty, so the list is made visible.
        toggleEmptyView(false)
    }

    override fun updateItem(item: Item, position: Int) {
        // A followed item is reinserted at its position and an unfollowed one is removed; only a
        // UserWatchedAdapter changes, but the undo snackbar appears for every unwatch.
        if (item.isFollowing) {
            if (adapter is UserWatchedAdapter) {
                (adapter as UserWatchedAdapter).addItem(item, position)
            }
        } else {
            if (adapter is UserWatchedAdapter) {
                (adapter as UserWatchedAdapter).removeItem(item, position)
            }
            val snackbar = Snackbar.make(recyclerView, getString(R.string.item_unwatched), Snackbar.LENGTH_LONG)
            // Locale.US keeps the uppercasing of the undo label the same whatever the device
            // locale is.
            snackbar.setAction(getString(R.string.undo).uppercase(Locale.US)) { v: View? -> onUndoUnwatchClick(item, v) }.show()
        }
    }

    private fun onUndoUnwatchClick(item: Item, v: View?) {
        // The choice uses the item's isFollowing at the moment undo is tapped.
        if (item.isFollowing) {
            presenter.undoWatch(item)
        } else {
            presenter.undoUnwatch(item)
        }
    }

    override fun showMessage(errorMessage: String) {
        if (isActivityUnavailable()) {
            return
        }
        // The toast uses the application context, so it does not depend on this fragment's
        // activity.
        Toast.makeText(HipYardApplication.getInstance().applicationContext, errorMessage, Toast.LENGTH_LONG).show()
    }

    override fun setRefreshing(refreshing: Boolean) {
        progressBar.setVisible(refreshing)
    }

    override fun toggleEmptyView(shown: Boolean, errorMessage: Int?) {
        // errorMessage is a string resource id, and null restores the subclass's empty text; the
        // list and the empty view always get opposite visibility.
        if (errorMessage != null) {
            errorTextView.text = getString(errorMessage)
        } else {
            errorTextView.text = getEmptyText()
        }
        emptyView.setVisible(shown)
        recyclerView.setVisible(!shown)
    }

    fun showProgress() {
        // Only swaps the list for the empty view; the progress bar is driven separately by
        // setRefreshing.
        toggleEmptyView(true)
    }

    abstract fun setLoadingState(loading: Boolean)
    override fun showEmptyPostButton() {
        emptyPostButton.setVisible(true)
    }

    override fun clear() {
        (adapter as UserItemsAdapter?)!!.clear()
        // After clearing, Paginate is told more data exists, so scrolling can trigger loading
        // again.
        paginate.setHasMoreDataToLoad(true)
    }

    @OnClick(R.id.user_items_empty_post_btn)
    fun clickPostNow() {
        // The empty view's post button asks the host to refresh.
        callbacks?.onItemsRefresh()
    }

    private fun handleItemAction(availableActions: List<ItemAction>, item: Item, dialog: DialogInterface, which: Int) {
        // which is the tapped row's index into the same list the dialog was built from.
        val action = availableActions[which]
        when (action) {
            ItemAction.BUMP -> {
                presenter.bumpItem(item.identifier)
            }
            ItemAction.WATCH -> {
                presenter.watchItem(item)
            }
            ItemAction.UNWATCH -> {
                presenter.unwatchItem(item)
            }
            ItemAction.LIKE, ItemAction.UNLIKE -> {
            }
        }
    }

    companion object
}
