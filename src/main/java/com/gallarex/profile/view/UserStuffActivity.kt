/*
 * Shows one user's items in a tabbed pager: posted items, discussions and, for the signed-in
 * user's own profile, watched items. onCreate builds a UserStuffPresenter for the user id taken
 * from the intent and asks it to load the user. The presenter then calls back into the view
 * methods here, which set up the tabs, open single-choice dialogs, start other screens or push a
 * filter into tab fragments found by their tag. The filter popup menu is built lazily on first
 * use. The visibility of its watched-only entries is mirrored in flags, so a page change that
 * happens before the menu exists still takes effect once it is built.
 */
package com.gallarex.profile.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.common.TaggedFragmentStatePagerAdapter
import com.renlarex.hipyard.item.ItemActivity
import com.renlarex.hipyard.views.LoadingViewSwitcher
import com.google.android.material.tabs.TabLayout
import com.gallarex.category.view.CategoriesSelectionActivity
import com.gallarex.item.post.view.PostItemsActivity
import com.gallarex.main.view.MainActivity
import com.gallarex.model.Category
import com.gallarex.model.Filter
import com.gallarex.model.Item
import com.gallarex.model.User
import com.gallarex.model.internal.CategorizedItemsFilter
import com.gallarex.profile.policy.UserProfileBaseFetchingPolicy
import com.gallarex.profile.presenter.UserStuffPresenter
import com.gallarex.profile.view.itemfragments.UserDiscussionsFragment
import com.gallarex.profile.view.itemfragments.UserItemCallbacks
import com.gallarex.profile.view.itemfragments.UserPostedItemsFragment
import com.gallarex.profile.view.itemfragments.UserWatchedFragment
import com.gallarex.util.setVisible
import com.gallarex.util.StatusBarUtil
import com.gallarex.view.BaseActivity

/**
 * Serves as the presenter's view, as the callback target of the item fragments and as the pager's
 * page listener. It is registered as the page listener in setupTabs and unregistered in onDestroy.
 */
class UserStuffActivity : BaseActivity(), UserStuffView, UserItemCallbacks,
        ViewPager.OnPageChangeListener {

    /**
     * Assigned only after the sign-in check passes, so any use before then throws; onDestroy
     * checks isInitialized for that reason.
     */
    private lateinit var presenter: UserStuffPresenter
    private var clearAllWatchingMenuItem: MenuItem? = null
    /**
     * These three flags hold the wanted visibility of the watched-only popup entries, because the
     * popup items are null until createFilterMenu runs.
     */
    private var clearAllWatchingVisible: Boolean = false
    private var sellerFilterVisible: Boolean = false
    private var priceSortVisible: Boolean = false
    private var filterBySellerMenuItem: MenuItem? = null
    private var priceSortMenuItem: MenuItem? = null
    private var clearFilterMenuItem: MenuItem? = null
    private var filterMenuItem: MenuItem? = null
    /**
     * Created once and then reused, so the hasCommunities and isOwnProfile values from the first
     * setButtonsEnabled call fix which entries the popup ever has.
     */
    private var filterPopupMenu: PopupMenu? = null
    /**
     * Row preselected in the seller dialog, which is the last one picked; clearFilter resets it to
     * 0.
     */
    private var selectedSellerIndex = 0
    /**
     * Row preselected in the price sort dialog, where -1 leaves no row checked; clearFilter resets
     * it to -1.
     */
    private var sortSelection = -1

    @BindView(R.id.user_stuff_layout) lateinit var layout: ViewGroup
    @BindView(R.id.user_stuff_toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.user_stuff_loading_container) lateinit var loadingViewSwitcher: LoadingViewSwitcher
    @BindView(R.id.user_stuff_viewpager) lateinit var viewPager: ViewPager
    @BindView(R.id.user_stuff_tabs) lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning before setContentView leaves the bound views and the presenter unset, which
        // onDestroy has to tolerate.
        if (!checkSignIn()) {
            return
        }

        setContentView(R.layout.activity_user_stuff)
        ButterKnife.bind(this)
        StatusBarUtil.setupStatusBar(this)

        // Both values are asserted non-null, so starting this screen without the user id extra
        // that createIntent puts in throws a NullPointerException.
        val extras = intent.extras!!
        val userId = extras.getString(EXTRA_USER_ID)!!
        presenter = UserStuffPresenter(userId)
        // Dependencies are injected into the presenter before it is attached and asked to load the
        // user.
        HipYardApplication.getInstance().applicationComponent.injectUserStuffPresenter(presenter)
        presenter.attachView(savedInstanceState, this)
        presenter.loadUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A signed-out user leaves before the presenter and the views are set up.
        if (::presenter.isInitialized) {
            presenter.detachView()
            viewPager.removeOnPageChangeListener(this)
        }
    }

    /**
     * Called once the user is known: the toolbar is set up first, then the pager and its tabs.
     */
    override fun showUserStuff(user: User, isCurrentUser: Boolean) {
        updateToolbarTitle(user, isCurrentUser)
        setupTabs(user.id, isCurrentUser)
    }

    private fun setupTabs(userId: String, isCurrentUser: Boolean) {
        viewPager.adapter = TabsAdapter(supportFragmentManager, userId, isCurrentUser)
        // With a limit of 2 and at most three pages, every page stays alive, so the tag lookups in
        // the find*Fragment methods can reach tabs that are not on screen.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(this)
    }

    private fun updateToolbarTitle(user: User, isCurrentUser: Boolean) {
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(true)
            it.elevation = 0f
            // Own profile gets a fixed title; another user's profile gets a title formatted with
            // that user's full name.
            it.title = if (isCurrentUser) {
                getString(R.string.my_profile_my_stuff)
            } else {
                getString(R.string.profile_user_stuff, user.fullName)
            }
        }
    }

    /**
     * TABS[2] is the tag of the watched page. The result is null on another user's profile, which
     * has only two pages, or when the fragment is not a UserProfileItemFragment.
     */
    private fun findWatchedFragment(): UserProfileItemFragment? {
        return supportFragmentManager.findFragmentByTag(TABS[2]) as? UserProfileItemFragment
    }

    private fun findPostedItemsFragment(): UserProfileItemFragment? {
        return supportFragmentManager.findFragmentByTag(TABS[0]) as? UserProfileItemFragment
    }

    private fun findDiscussionsFragment(): UserProfileItemFragment? {
        return supportFragmentManager.findFragmentByTag(TABS[1]) as? UserProfileItemFragment
    }

    /**
     * Lists the given seller names with selectedSellerIndex checked. A pick sends that name to the
     * presenter and remembers its row for the next time the dialog opens.
     */
    override fun showCategories(sellers: ArrayList<String>) {
        AlertDialog.Builder(this, R.style.SortDialog)
                .setTitle(R.string.dialog_seller_filter_title)
                .setSingleChoiceItems(sellers.toTypedArray(), selectedSellerIndex) { dialog, which ->
                    presenter.selectUserFilter(sellers[which])
                    selectedSellerIndex = which
                    dialog.dismiss()
                }
                .setCancelable(true)
                .create().show()
    }

    /**
     * Opens ItemActivity at the tapped position in the item stash. The last argument is 4 for a
     * watched item and 1 for any other item.
     */
    override fun onItemsFilterChanged(policy: UserProfileBaseFetchingPolicy,
                                      itemStashKey: String, position: Int, isWatchedItem: Boolean) {
        val intent = ItemActivity.createIntentForStash(this, itemStashKey, position, policy,
                -3, false, if (isWatchedItem) 4 else 1)
        startActivityForResult(intent, REQUEST_CODE_ITEM)
    }

    /**
     * Shows progress in the posted and discussion fragments only; the watched fragment is left as
     * it is.
     */
    override fun hideTabLayout() {
        val postedItemsFragment = findPostedItemsFragment()
        postedItemsFragment?.showProgress()
        val discussionFragment = findDiscussionsFragment()
        discussionFragment?.showProgress()
    }

    /**
     * The chosen row is used as an index into Filter.values(), so the order of
     * R.array.item_status_filter has to match the declaration order of Filter.
     */
    override fun selectTab(position: Int) {
        AlertDialog.Builder(this)
                .setTitle(R.string.profile_status_filter_dialog_title)
                .setSingleChoiceItems(R.array.item_status_filter, position) { dialog, which ->
                    presenter.setItemStatusFilter(Filter.values()[which])
                    dialog.dismiss()
                }.show()
    }

    /**
     * Starts PostItemsActivity; an OK result under REQUEST_CODE_MAIN replaces this screen with the
     * main screen.
     */
    override fun onItemsRefresh() {
        startActivityForResult(PostItemsActivity.createIntent(this, null), REQUEST_CODE_MAIN)
    }

    override fun showError(resId: Int) {
        BaseActivity.showSnackbar(layout, getString(resId), 0)
    }

    /**
     * Asks for confirmation. Yes clears all watching, but only when the watched fragment exists
     * and is a UserWatchedFragment; No just closes the dialog.
     */
    override fun showStuffEmptyState() {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.profile_menu_clear_all_watching_dialog_body))
                .setPositiveButton(getString(R.string.button_yes)) { dialog, _ ->
                    dialog.dismiss()
                    val watchedFragment = findWatchedFragment()
                    if (watchedFragment is UserWatchedFragment) {
                        watchedFragment.clearAllWatching()
                    }
                }
                .setNegativeButton(getString(R.string.button_no)) { dialog, _ -> dialog.dismiss() }
                .create().show()
    }

    /**
     * Starts category selection for the given community id. An OK result under
     * REQUEST_CODE_SELECT_CATEGORY is passed to presenter.setCategoryFilter.
     */
    override fun setTitle(communityId: String) {
        startActivityForResult(CategoriesSelectionActivity.createIntent(this, true, true,
                communityId, 2, true), REQUEST_CODE_SELECT_CATEGORY)
    }

    override fun setLoadingVisible(loading: Boolean) {
        // The content layout is hidden while loading and shown again when loading ends, opposite
        // to the loading switcher.
        layout.setVisible(!loading)
        loadingViewSwitcher.setLoading(loading)
    }

    override fun setButtonsEnabled(hasCommunities: Boolean, isOwnProfile: Boolean) {
        // On later calls the cached popup is shown and both arguments are ignored.
        val popupMenu = this.filterPopupMenu ?: createFilterMenu(hasCommunities, isOwnProfile)
        popupMenu.show()
    }

    private fun createFilterMenu(hasCommunities: Boolean, isOwnProfile: Boolean): PopupMenu {
        val menuItem = findViewById<View>(R.id.menu_user_profile_filter)
        // The popup is anchored to the view of the filter action in the toolbar.
        val popupMenu = PopupMenu(this, menuItem)

        // Added hidden; setTabsEnabled(true) reveals it. The entries after it use the current menu
        // size as their order, so they appear in the order they are added.
        clearFilterMenuItem = popupMenu.menu.add(0, MENU_CLEAR_FILTER, 0, getString(R.string.profile_menu_clear_filter))
        clearFilterMenuItem?.isVisible = false
        popupMenu.menu.add(0, MENU_STATUS_FILTER, popupMenu.menu.size(), getString(R.string.profile_menu_status_filter))
        if (hasCommunities) {
            popupMenu.menu.add(0, MENU_COMMUNITY_FILTER,  popupMenu.menu.size(), getString(R.string.profile_menu_community_filter))
        }
        popupMenu.menu.add(0, MENU_CATEGORY_FILTER, popupMenu.menu.size(), getString(R.string.profile_menu_category_filter))
        // The watched-only entries exist only on the user's own profile. Their first visibility
        // comes from the flags that onPageSelected keeps up to date.
        if (isOwnProfile) {
            clearAllWatchingMenuItem = popupMenu.menu.add(0, MENU_CLEAR_ALL_WATCHING, popupMenu.menu.size(), getString(R.string.profile_menu_clear_all_watching))
            clearAllWatchingMenuItem?.isVisible = clearAllWatchingVisible
            filterBySellerMenuItem = popupMenu.menu.add(0, MENU_FILTER_BY_SELLER, popupMenu.menu.size(), getString(R.string.profile_menu_filter_by_seller))
            filterBySellerMenuItem?.isVisible = sellerFilterVisible
            priceSortMenuItem = popupMenu.menu.add(0, MENU_PRICE_SORT, popupMenu.menu.size(), getString(R.string.profile_menu_price_sort))
            priceSortMenuItem?.isVisible = priceSortVisible
        }

        popupMenu.setOnMenuItemClickListener { item -> onFilterMenuItemClick(item) }
        this.filterPopupMenu = popupMenu
        return popupMenu
    }

    override fun updateTabs(memberships: List<MembershipSelectModel>, communityNames: List<CharSequence>, position: Int) {
        // The dialog rows are shifted by one from the presenter's positions. For example, position
        // 0 checks row 1, and picking row 0 sends -1 to selectCommunity.
        AlertDialog.Builder(this)
                .setTitle(R.string.profile_community_filter_dialog_title)
                .setSingleChoiceItems(communityNames.toTypedArray(), position + 1) { dialog, which ->
                    presenter.selectCommunity(which - 1)
                    dialog.dismiss()
                }.show()
    }

    override fun showFilter(itemsFilter: CategorizedItemsFilter) {
        // Reaches the posted and watched fragments; the discussion fragment is left unfiltered
        // here.
        findPostedItemsFragment()?.applyFilter(itemsFilter)
        findWatchedFragment()?.applyFilter(itemsFilter)
    }

    /**
     * Takes a page position. Only page 2 (watched) shows the seller filter, price sort and
     * clear-all entries; for example, moving to page 1 hides all three.
     */
    private fun updateFilterVisibility(loadedItemsTabId: Int) {
        showSellerFilterMenuItem(loadedItemsTabId == 2)
        showPriceSortMenuItem(loadedItemsTabId == 2)
        showClearAllMenuItem(loadedItemsTabId == 2)
    }

    private fun showPriceSortMenuItem(isVisible: Boolean) {
        // Both the menu item and its flag are written, so a popup built later starts with the same
        // state.
        priceSortMenuItem?.isVisible = isVisible
        priceSortVisible = isVisible
    }

    private fun showSellerFilterMenuItem(isVisible: Boolean) {
        filterBySellerMenuItem?.isVisible = isVisible
        sellerFilterVisible = isVisible
    }

    private fun showClearAllMenuItem(isVisible: Boolean) {
        clearAllWatchingMenuItem?.isVisible = isVisible
        clearAllWatchingVisible = isVisible
    }

    override fun selectFilter(itemsFilter: CategorizedItemsFilter, sortId: Int) {
        // Unlike showFilter, this pushes the filter into all three fragments that currently exist.
        findPostedItemsFragment()?.applyFilter(itemsFilter)
        findDiscussionsFragment()?.applyFilter(itemsFilter)
        findWatchedFragment()?.applyFilter(itemsFilter)
    }

    override fun setTabsEnabled(enabled: Boolean) {
        // true tints the filter icon blue and shows the clear-filter entry; false removes the tint
        // and hides the entry. Before the options menu exists, filterMenuItem is null and the icon
        // is left alone.
        if (enabled) {
            filterMenuItem?.icon?.let {
                it.setColorFilter(resources.getColor(R.color.blue_primary), PorterDuff.Mode.SRC_ATOP)
            }
            clearFilterMenuItem?.isVisible = true
        } else {
            filterMenuItem?.icon?.setColorFilter(null)
            clearFilterMenuItem?.isVisible = false
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Page changes are the only thing here that drives the watched-only popup entries.
        updateFilterVisibility(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun getSelectedCategories(): ArrayList<User> {
        // The sellers of the watched items, each once; empty when the watched tab is absent.
        val items = findWatchedFragment()?.getDisplayedItems()?.filterIsInstance<Item>() ?: emptyList()
        // mapNotNull drops items that have no user, and distinctBy keeps the first user seen for
        // each id, in display order.
        return ArrayList(items.mapNotNull { it.user }.distinctBy { it.id })
    }

    override fun applyFilter(itemsFilter: CategorizedItemsFilter) {
        // Filters only the posted items tab.
        findPostedItemsFragment()?.applyFilter(itemsFilter)
    }

    override fun setFilter(itemsFilter: CategorizedItemsFilter) {
        // Filters only the watched tab.
        findWatchedFragment()?.applyFilter(itemsFilter)
    }

    override fun clearFilter() {
        // Resets only the preselected rows of the seller and sort dialogs; no fragment's filter is
        // touched here.
        this.sortSelection = -1
        this.selectedSellerIndex = 0
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.actionbar_user_stuff_activity, menu)
        filterMenuItem = menu.findItem(R.id.menu_user_profile_filter)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        // Re-read on every prepare so the reference follows the current menu after it is
        // invalidated.
        filterMenuItem = menu.findItem(R.id.menu_user_profile_filter)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menu_user_profile_filter -> {
                // The filter action does not open the popup itself; it hands control to the
                // presenter.
                presenter.updateButtons()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * REQUEST_CODE_ITEM has no branch here and falls through to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_SELECT_CATEGORY -> {
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result is asserted to carry a selected category.
                    val category = CategoriesSelectionActivity.getSelectedCategory(data)!!
                    presenter.setCategoryFilter(category)
                }
            }
            REQUEST_CODE_MAIN -> if (resultCode == Activity.RESULT_OK) {
                launchIntentAndFinish(MainActivity.createIntent(this))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun launchIntentAndFinish(intent: Intent) {
        // finish after startActivity removes this screen from the back stack.
        startActivity(intent)
        finish()
    }

    /**
     * Three pages for the current user and two otherwise. Each page gets its tag from TABS so the
     * find*Fragment lookups can locate it.
     */
    private inner class TabsAdapter(fm: FragmentManager, private val userId: String, private val isCurrentUser: Boolean)
        : TaggedFragmentStatePagerAdapter(fm, false) {

        override fun getCount(): Int {
            return if (isCurrentUser) 3 else 2
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> getString(R.string.profile_tab_items)
                1 -> getString(R.string.profile_tab_discussion)
                else -> getString(R.string.profile_tab_watching)
            }
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> UserPostedItemsFragment.newInstance(userId)
                1 -> UserDiscussionsFragment.newInstance(userId)
                else -> UserWatchedFragment.newInstance(userId)
            }
        }

        override fun getTag(position: Int): String {
            // These tags must stay equal to the ones used by the find*Fragment lookups.
            return TABS[position]
        }
    }

    private fun onFilterMenuItemClick(item: MenuItem): Boolean {
        // Returns false for any other id, so the popup treats that click as unhandled.
        when (item.itemId) {
            MENU_STATUS_FILTER -> {
                presenter.showItemStatusFilter()
                return true
            }
            MENU_COMMUNITY_FILTER -> {
                presenter.populateCommunityFilter()
                return true
            }
            MENU_CATEGORY_FILTER -> {
                presenter.openCommunity()
                return true
            }
            MENU_CLEAR_FILTER -> {
                presenter.resetFilter()
                return true
            }
            MENU_CLEAR_ALL_WATCHING -> {
                // The clear-all-watching entry goes to the presenter's refreshContent.
                presenter.refreshContent()
                return true
            }
            MENU_FILTER_BY_SELLER -> {
                presenter.populateUserNames()
                return true
            }
            MENU_PRICE_SORT -> {
                showPriceSortDialog()
                return true
            }
            else -> return false
        }
    }

    private fun showPriceSortDialog() {
        // Row 0 (highest to lowest) sorts descending and row 1 sorts ascending. The row is
        // remembered and preselected the next time the dialog opens.
        AlertDialog.Builder(this, R.style.SortDialog)
                .setTitle(R.string.dialog_sort_price_title)
                .setSingleChoiceItems(
                        arrayOf(getString(R.string.dialog_sort_highest_to_lowest), getString(R.string.dialog_sort_lowest_to_highest)),
                        sortSelection) { dialog, which ->
                    when (which) {
                        0 -> applyPriceSort(false)
                        1 -> applyPriceSort(true)
                    }
                    sortSelection = which
                    dialog.dismiss()
                }
                .setCancelable(true).create().show()
    }

    private fun applyPriceSort(ascending: Boolean) {
        // Sorting happens in the watched fragment only, and nothing happens when that tab is
        // absent.
        findWatchedFragment()?.sortByPrice(ascending)
    }

    companion object {
        private const val EXTRA_USER_ID = "extraUserId"
        /**
         * Request codes tell the results apart in onActivityResult.
         */
        private const val REQUEST_CODE_ITEM = 217
        private const val REQUEST_CODE_SELECT_CATEGORY = 218
        private const val REQUEST_CODE_MAIN = 696

        // Item ids of the filter popup menu
        private const val MENU_STATUS_FILTER = 0
        private const val MENU_COMMUNITY_FILTER = 1
        private const val MENU_CATEGORY_FILTER = 2
        private const val MENU_CLEAR_FILTER = 3
        private const val MENU_CLEAR_ALL_WATCHING = 4
        private const val MENU_FILTER_BY_SELLER = 5
        private const val MENU_PRICE_SORT = 6

        /**
         * The order matches the pager positions 0, 1 and 2 used by TabsAdapter.
         */
        private val TABS = arrayOf("items", "discussions", "watched")

        fun getTABS() : Array<String> {
            // Returns the same array, so a caller that writes into it changes the tags used for
            // every lookup.
            return TABS
        }

        /**
         * JvmStatic lets Java callers call this as a static method. It builds the only intent form
         * that onCreate accepts, carrying the user id.
         */
        @JvmStatic
        fun createIntent(context: Context, userId: String): Intent {
            val intent = Intent(context, UserStuffActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, userId)
            return intent
        }
    }
}
