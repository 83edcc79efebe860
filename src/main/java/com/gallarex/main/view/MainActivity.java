/*
 * Hosts the signed-in member's main screen and acts as the view for MainActivityPresenter.
 * onCreate builds the presenter from the intent's community id and data URI, and from then on the
 * presenter calls the MainActivityView methods here to set the title, badges, menu flags, ad,
 * dialogs and page. The four pages sit in a pager that moves only through the bottom bar handler
 * and the show methods. The home page's MainFragment is found by searching the fragment manager
 * and receives the community, sub-page, refresh and store requests. Later intents reach
 * onNewIntent and are routed by their data URI or community extra, while the feed and the
 * community picker report back through their callback interfaces.
 */
package com.gallarex.main.view;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.snackbar.Snackbar;
import com.gallarex.community.view.CommunityPickerDialogFragment;
import com.gallarex.conversation.view.ConversationsFragment;
import com.gallarex.discussion.view.PostDiscussionActivity;
import com.gallarex.help.view.CoachTip;
import com.gallarex.item.post.view.PostItemsActivity;
import com.gallarex.main.presenter.MainActivityPresenter;
import com.gallarex.member.changeavatar.service.AvatarPostingService;
import com.gallarex.member.me.view.MeFragment;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.PublicStore;
import com.gallarex.navigation.view.BottomBarView;
import com.gallarex.notification.inapp.view.NotificationsFragment;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.search.manager.RecentSearchAdapter;
import com.gallarex.search.view.SearchActivity;
import com.gallarex.settings.view.SettingsActivity;
import com.gallarex.subscriptions.UpgradeSubscriptionActivity;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.SearchViewHelper;
import com.gallarex.view.ViewHelper;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.community.CommunitiesActivity;
import com.renlarex.hipyard.feed.FeedFragment;
import com.renlarex.hipyard.item.api.PostItemData;
import com.renlarex.hipyard.views.NoUserInteractionViewPager;

import java.util.List;

/**
 * The main screen: a toolbar with the current community (tap the arrow to switch), the content of
 * the tab picked in the bottom bar (the community home, notifications, messages, me) and a sticky
 * ad. MainActivityPresenter decides what shows; links ({@code gallarex://app/...}) and the
 * intents of the factories below choose where it opens.
 */
public class MainActivity extends BaseActivity implements MainActivityView, FeedFragment.Callbacks,
        CommunityPickerDialogFragment.Callbacks, BottomBarView.OnTabSelectedListener {

    /**
     * onCreate reads this extra to seed the presenter, and onNewIntent reads it to reopen the home
     * tab on that community.
     */
    static final String EXTRA_COMMUNITY_ID = "communityId";
    /** The community home's sub-page to open: 1 categories, 2 discussions; -1 the feed. */
    static final String EXTRA_TAB_ID = "tabId";
    /**
     * Bundle key for the bottom bar's selected tab, written in onSaveInstanceState and read back
     * in onCreate.
     */
    private static final String STATE_TAB = "selectedTab";

    /** Positions in content_pager; the bottom bar's post button has no page. */
    static final int PAGE_HOME = 0;
    static final int PAGE_NOTIFICATIONS = 1;
    static final int PAGE_MESSAGES = 2;
    static final int PAGE_ME = 3;
    /**
     * Serves as the adapter's page count and as the base for the offscreen limit set in onCreate.
     */
    private static final int PAGE_COUNT = 4;

    Toolbar toolbar;
    ImageView toolbarArrow;
    BottomBarView bottomBar;
    NoUserInteractionViewPager contentPager;
    CoachTip coachTipCommunityPicker;
    CoachTip coachTipMePage;
    FrameLayout adContainerView;

    /**
     * onCreate fills this with the BillingClient that HipYardApplication holds.
     */
    BillingClient billingClient;

    /**
     * Stays null when onCreate stops at the sign-in check, which is why onNewIntent and
     * onCreateOptionsMenu test it.
     */
    private MainActivityPresenter presenter;
    private Unbinder unbinder;
    /**
     * The last community the presenter displayed; it is null after a removal or a revoked
     * membership until the next displayCommunity.
     */
    private Community community;
    /**
     * Starts false, so settings stays hidden in the menu until setToolbarActionsVisible(true) is
     * called.
     */
    private boolean toolbarActionsVisible;
    /**
     * Starts true, so search and clear-recent-searches show until the presenter turns the switcher
     * off.
     */
    private boolean communitySwitcherVisible = true;
    @Nullable
    private SearchView searchView;
    @Nullable
    private AdManagerAdView adView;

    /** Opens the main screen on the member's current community. */
    public static Intent createIntent(Context context) {
        // Carries no extras or data, so onCreate builds the presenter with a null community id and
        // a null URI.
        return new Intent(context, MainActivity.class);
    }

    /** Opens the main screen on the home of communityId. */
    public static Intent createCommunityIntent(Context context, String communityId) {
        Intent intent = createIntent(context);
        // onNewIntent treats this extra as a community switch only when the intent carries no data
        // URI.
        intent.putExtra(EXTRA_COMMUNITY_ID, communityId);
        return intent;
    }

    /** Opens the main screen on the notifications tab. */
    public static Intent createNotificationsIntent(Context context) {
        Intent intent = createIntent(context);
        // The presenter gets this URI as intent data: in onCreate for a new screen, or through
        // onNewUri for a screen already open.
        intent.setData(Uri.parse("gallarex://app/notifications"));
        return intent;
    }

    /**
     * The main screen as the bottom of a back stack (for screens opened from a notification):
     * an existing main screen is brought back rather than opened twice.
     */
    public static Intent createMainIntent(Context context) {
        Intent intent = createIntent(context);
        intent.setAction(Intent.ACTION_MAIN);
        // With CLEAR_TOP and SINGLE_TOP, a running MainActivity has the screens above it closed
        // and receives this intent in onNewIntent. The intent has no data and no community extra,
        // so onNewIntent only stores it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the sign-in check fails, nothing else is set up, leaving the presenter, the pager
        // and the bars unset.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        MainActivity_MembersInjector.injectBillingClient(this, HipYardApplication.getInstance().getBillingClient());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        contentPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Keeping 4 - 1 = 3 pages offscreen means every page stays alive. The home MainFragment
        // therefore exists even while another tab shows, so findMainFragment can reach it.
        contentPager.setOffscreenPageLimit(PAGE_COUNT - 1);
        bottomBar.setOnTabSelectedListener(this);

        coachTipCommunityPicker.setText(getString(R.string.coach_tip_community_picker));
        // The tip buttons call the presenter through lambdas that read the field at click time, so
        // assigning presenter a few lines later is fine.
        coachTipCommunityPicker.setButtonOnClickListener(v -> presenter.showFeedTab());
        coachTipMePage.setText(getString(R.string.coach_tip_me_page));
        coachTipMePage.setButtonOnClickListener(v -> presenter.hideFeedTab());

        Intent intent = getIntent();
        presenter = new MainActivityPresenter(intent.getStringExtra(EXTRA_COMMUNITY_ID), intent.getData());
        // Injection and registration come before onViewAttached, so the presenter is ready when it
        // first runs. The tab extra defaults to -1, the feed.
        getActivityComponent().injectMainActivityPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.onViewAttached(savedInstanceState, intent.getIntExtra(EXTRA_TAB_ID, -1), this);

        // A recreated screen restores its tab and skips the onboarding hints; only a fresh start
        // asks for them.
        if (savedInstanceState != null) {
            restoreTab(savedInstanceState.getInt(STATE_TAB, BottomBarView.TAB_HOME));
        } else {
            presenter.showOnboardingHints();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // From now on, getIntent returns this newest intent.
        setIntent(intent);
        if (presenter == null) {
            return;
        }
        // A data URI wins over a community extra, and an intent with neither, such as
        // createMainIntent's, changes nothing.
        if (intent.getData() != null) {
            presenter.onNewUri(intent.getData());
        } else if (intent.hasExtra(EXTRA_COMMUNITY_ID)) {
            // The pager and the bar both move to home before the community page opens. The tab
            // extra defaults to -1, as in onCreate.
            onTabSelected(BottomBarView.TAB_HOME);
            bottomBar.selectTab(BottomBarView.TAB_HOME);
            presenter.openCommunityPage(intent.getStringExtra(EXTRA_COMMUNITY_ID), 0,
                    intent.getIntExtra(EXTRA_TAB_ID, -1));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // bottomBar is unset when onCreate stopped at the sign-in check.
        if (bottomBar != null) {
            outState.putInt(STATE_TAB, bottomBar.getSelectedTab());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy. The
        // reference is then dropped so a later onResume cannot resume a destroyed banner.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Unbinding undoes ButterKnife.bind from onCreate; unbinder is null when onCreate returned
        // early.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    // ---- Toolbar ----------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // getActionView can return null, and then the menu shows with no search handling.
        searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.main_search_hint));
            // The helper's callback and the submit listener both end in onSearch, which ignores
            // blank input.
            new SearchViewHelper(this).attach(searchView, query -> {
                onSearch(query);
                return true;
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    onSearch(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to the SearchView's default handling.
                    return false;
                }
            });
            // Asks for suggestions now that the SearchView exists; showRecentSearches drops them
            // while searchView is null.
            if (presenter != null) {
                presenter.updateRecentSearches();
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Search and its clear item follow the community-switcher flag, and settings follows the
        // toolbar-actions flag. Both setters call invalidateOptionsMenu, so this runs again
        // whenever a flag changes.
        menu.findItem(R.id.action_search).setVisible(communitySwitcherVisible);
        menu.findItem(R.id.action_clear_recent_searches).setVisible(communitySwitcherVisible);
        menu.findItem(R.id.action_settings).setVisible(toolbarActionsVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_clear_recent_searches) {
            presenter.clearRecentSearches();
            // Asking for an update right after clearing reloads the suggestions.
            presenter.updateRecentSearches();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onSearch(String query) {
        // Null, empty and all-space queries are ignored. Otherwise the trimmed text is used, so "
        // lamp " is reported and searched as "lamp".
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return;
        }
        presenter.onSearchSubmitted(query.trim());
        if (searchView != null) {
            searchView.clearFocus();
        }
        // The platform's search intent: SearchActivity reads the query from SearchManager.QUERY.
        Intent intent = new Intent(this, SearchActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query.trim());
        startActivity(intent);
    }

    /** The arrow beside the community's name opens the community switcher. */
    void onToolbarClicked() {
        // Tapping the arrow while the first coach tip shows does what the tip's own button does,
        // and the picker still opens.
        if (coachTipCommunityPicker.getVisibility() == View.VISIBLE) {
            presenter.showFeedTab();
        }
        // The tag check stops a second tap from stacking another picker on top of one already
        // open.
        if (getSupportFragmentManager().findFragmentByTag(CommunityPickerDialogFragment.TAG) == null) {
            CommunityPickerDialogFragment.newInstance(this)
                    .show(getSupportFragmentManager(), CommunityPickerDialogFragment.TAG);
        }
    }

    // ---- Bottom bar -------------------------------------------------------------------------

    @Override
    public void onTabSelected(int tab) {
        switch (tab) {
            case BottomBarView.TAB_HOME:
                // Only the home tab moves the pager here. For the other tabs, the pager moves only
                // through showNotifications, showMessages or showProfile.
                contentPager.setCurrentItem(PAGE_HOME, false);
                presenter.showSelectedCommunityTab();
                break;
            case BottomBarView.TAB_NOTIFICATIONS:
                presenter.showNotificationsTab();
                break;
            case BottomBarView.TAB_POST:
                // The post button has no page, so the pager stays put and the presenter receives
                // TAB_POST.
                presenter.showCommunityMenu(BottomBarView.TAB_POST);
                break;
            case BottomBarView.TAB_MESSAGES:
                presenter.showMessagesTab();
                break;
            case BottomBarView.TAB_ME:
                // Opening Me while the second coach tip shows does what that tip's button does.
                if (coachTipMePage.getVisibility() == View.VISIBLE) {
                    presenter.hideFeedTab();
                }
                presenter.showProfileTab();
                break;
            default:
                break;
        }
        // The menu is rebuilt after every tab change so onPrepareOptionsMenu picks up any flags
        // set meanwhile.
        invalidateOptionsMenu();
    }

    @Override
    public void onTabReselected(int tab) {
        if (tab == BottomBarView.TAB_HOME) {
            // Tapping home again passes PAGE_HOME, which is 0, to the presenter's onPageSelected.
            presenter.onPageSelected(PAGE_HOME);
        }
    }

    private void restoreTab(int tab) {
        // Home is the pager's starting page and needs no restore. Post is skipped because
        // selecting it would call showCommunityMenu again.
        if (tab != BottomBarView.TAB_HOME && tab != BottomBarView.TAB_POST) {
            bottomBar.selectTab(tab);
            onTabSelected(tab);
        }
    }

    private void showPage(int page, int tab) {
        // Passing false jumps to the page without the scroll animation, and the bar is set to
        // match.
        contentPager.setCurrentItem(page, false);
        bottomBar.selectTab(tab);
    }

    @Nullable
    private MainFragment findMainFragment() {
        // Returns the first MainFragment the fragment manager holds, or null before the pager
        // creates it; every caller skips its fragment work on null.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                return (MainFragment) fragment;
            }
        }
        return null;
    }

    /** The current community, for the home tab when it is created after the community is known. */
    @Nullable
    Community getDisplayedCommunity() {
        return community;
    }

    // ---- MainActivityView -------------------------------------------------------------------

    @Override
    public void displayCommunity(Community community) {
        // The community is kept even when the home page does not exist yet, so
        // getDisplayedCommunity can hand it to that page later.
        this.community = community;
        MainFragment mainFragment = findMainFragment();
        if (mainFragment != null) {
            mainFragment.setCommunity(community);
        }
    }

    @Override
    public void onCommunityRemoved() {
        community = null;
        // Clearing first means the next displayCommunity starts from no community.
        presenter.reloadCurrentCommunity();
    }

    @Override
    public void onMembershipRevoked(String communityId) {
        // The revoked community's id is reopened with the same 0 and -1 arguments that
        // onCommunitySelected uses.
        Toast.makeText(this, R.string.main_membership_revoked, Toast.LENGTH_LONG).show();
        community = null;
        presenter.openCommunityPage(communityId, 0, -1);
    }

    /**
     * Onboarding hands over the member's avatar when there is no community to show: a picture
     * still on the device is uploaded, then the member picks a community.
     */
    @Override
    public void openUri(Uri uri) {
        // Only content and file URIs are uploaded, and any other URI is skipped. In every case the
        // member is then sent to pick a community.
        if (uri != null && (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                || ContentResolver.SCHEME_FILE.equals(uri.getScheme()))) {
            AvatarPostingService.start(this, uri.toString(), true);
        }
        showNoCommunity();
    }

    @Override
    public void refreshContent() {
        // refresh and scrollFeedToTop reach only the home page, and they do nothing before that
        // page is created.
        MainFragment mainFragment = findMainFragment();
        if (mainFragment != null) {
            mainFragment.refresh();
        }
    }

    @Override
    public void scrollFeedToTop() {
        MainFragment mainFragment = findMainFragment();
        if (mainFragment != null) {
            mainFragment.scrollFeedToTop();
        }
    }

    @Override
    public void setBadgeCount(int page, int count) {
        bottomBar.setBadgeCount(page, count);
    }

    @Override
    public void setCommunitySwitcherVisible(boolean visible) {
        communitySwitcherVisible = visible;
        // The arrow is disabled here but its visibility is left as setToolbarTitle set it; the
        // menu is rebuilt to hide or show search.
        toolbarArrow.setEnabled(visible);
        invalidateOptionsMenu();
    }

    @Override
    public void setToolbarActionsVisible(boolean visible) {
        toolbarActionsVisible = visible;
        invalidateOptionsMenu();
    }

    @Override
    public void setToolbarTitle(String title, boolean showArrow) {
        showTitle(title);
        // GONE rather than INVISIBLE, so the arrow takes no space beside the title.
        toolbarArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTitle(String title) {
        // With no support action bar, the title goes on the toolbar view directly.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        } else {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void showAd(AdManagerAdRequest request) {
        // A null request or a finishing screen loads nothing and keeps any banner already shown.
        if (request == null || isFinishing()) {
            return;
        }
        if (adView != null) {
            // The earlier banner is destroyed before the new one replaces it in the container.
            adView.destroy();
        }
        final AdManagerAdView banner = new AdManagerAdView(this);
        banner.setAdUnitId(getString(R.string.banner_ad_unit_main_sticky));
        // The size comes from ViewHelper.getAdSize for this container.
        banner.setAdSizes(ViewHelper.getAdSize(this, adContainerView));
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load hides the whole container so no empty strip is left, and the next
                // showAd makes it visible again.
                adContainerView.setVisibility(View.GONE);
            }
        });
        // The banner is stored before loading so the lifecycle callbacks reach it even while its
        // request is in flight.
        adView = banner;
        adContainerView.removeAllViews();
        adContainerView.addView(banner);
        adContainerView.setVisibility(View.VISIBLE);
        banner.loadAd(request);
    }

    @Override
    public void showCategories() {
        // The page and tab switch happen even when the home fragment is not found; only the
        // sub-page choice is then lost.
        showPage(PAGE_HOME, BottomBarView.TAB_HOME);
        MainFragment mainFragment = findMainFragment();
        if (mainFragment != null) {
            mainFragment.showCategories();
        }
    }

    @Override
    public void showDiscussions() {
        showPage(PAGE_HOME, BottomBarView.TAB_HOME);
        MainFragment mainFragment = findMainFragment();
        if (mainFragment != null) {
            mainFragment.showDiscussions();
        }
    }

    @Override
    public void showMessages() {
        showPage(PAGE_MESSAGES, BottomBarView.TAB_MESSAGES);
    }

    @Override
    public void showNotifications() {
        showPage(PAGE_NOTIFICATIONS, BottomBarView.TAB_NOTIFICATIONS);
    }

    @Override
    public void showProfile() {
        showPage(PAGE_ME, BottomBarView.TAB_ME);
    }

    @Override
    public void showCommunityError() {
        // LENGTH_INDEFINITE keeps the error up until a retry, which reloads the current community,
        // or a dismissal.
        Snackbar.make(contentPager, R.string.main_community_error, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.global_retry, v -> presenter.reloadCurrentCommunity())
                .show();
    }

    @Override
    public void showNoCommunity() {
        startActivity(CommunitiesActivity.createIntent(this, false));
        // Finishing means back from the communities screen does not return here.
        finish();
    }

    @Override
    public void showDarkThemeAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_dark_theme_title)
                .setMessage(R.string.main_dark_theme_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showFirstCoachTip(boolean show, int delayMs) {
        coachTipCommunityPicker.setVisible(show, delayMs);
    }

    @Override
    public void showSecondCoachTip(boolean show, int delayMs) {
        coachTipMePage.setVisible(show, delayMs);
    }

    @Override
    public void showPaymentRequired(PostItemData postItemData) {
        startActivity(UpgradeSubscriptionActivity.createIntentWithItem(this, postItemData));
    }

    @Override
    public void showPendingDialog(String communityName, String message) {
        presenter.trackPendingPopupView();
        new AlertDialog.Builder(this)
                .setTitle(communityName)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showPendingMembershipDialog(Community community, Membership membership, String firstName) {
        // Only the community's name is used, with the app name when community is null; membership
        // and firstName are ignored.
        presenter.showPendingPopup(community != null ? community.getName() : getString(R.string.app_name));
    }

    @Override
    public void showPostItemError(Integer httpCode) {
        // A non-null status adds the code to the message, so 500 gives the coded text, while null
        // gives the general one.
        String message = httpCode != null
                ? getString(R.string.main_post_item_error_code, httpCode)
                : getString(R.string.main_post_item_error);
        showErrorSnackbar(contentPager, message, Snackbar.LENGTH_LONG);
    }

    /** The post button: post an item, or start a discussion, in community. */
    @Override
    public void showPostMenu(Community community) {
        // Falls back to the screen's current community. Both may be null, and a discussion then
        // starts with a null id.
        final Community target = community != null ? community : this.community;
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_post_menu_title)
                .setItems(R.array.main_post_menu_options, (dialog, which) -> {
                    // Option 0 posts an item, and any other index starts a discussion.
                    if (which == 0) {
                        startActivity(PostItemsActivity.createIntent(this, target));
                    } else {
                        startActivity(PostDiscussionActivity.createIntent(this,
                                target != null ? target.getId() : null, null));
                    }
                })
                .setNegativeButton(R.string.global_cancel, null)
                .show();
    }

    /** A store opened from a link: the feed checks the member may see it, else its owner shows. */
    @Override
    public void showPublicStore(PublicStore publicStore) {
        MainFragment mainFragment = findMainFragment();
        // The owner's profile opens when there is no home fragment or when the fragment returns
        // false for this store.
        if (mainFragment == null || !mainFragment.showPublicStore(publicStore)) {
            startActivity(UserProfileActivity.createIntent(this, publicStore.userId));
        }
    }

    @Override
    public void showRecentSearches(List recentSearches) {
        // Suggestions are dropped when there is no SearchView yet or when its adapter is not a
        // RecentSearchAdapter.
        if (searchView != null && searchView.getSuggestionsAdapter() instanceof RecentSearchAdapter) {
            ((RecentSearchAdapter) searchView.getSuggestionsAdapter()).setRecentSearches(recentSearches);
        }
    }

    @Override
    public void showToast(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    // ---- FeedFragment.Callbacks -------------------------------------------------------------

    /** An item finished posting from the feed: the tabs that list the member's things reload. */
    @Override
    public void onPostingFinished() {
        presenter.refreshContent();
    }

    /** The feed asks to show communityId again (after its membership changed, say). */
    @Override
    public void onCommunitySelected(String id) {
        presenter.openCommunityPage(id, 0, -1);
    }

    // ---- CommunityPickerDialogFragment.Callbacks --------------------------------------------

    @Override
    public void onNameSelected(String message) {
        showMessage(message);
    }

    /**
     * A membership changed from the picker; a request that waits for an admin gets the pending
     * popup. The switch itself arrives as a SwitchCommunityEvent.
     */
    @Override
    public void onMembershipUpdated(Membership membership, String communityId, String communityName) {
        // A null membership, or any status other than PENDING, shows nothing.
        if (membership != null && membership.getStatus() == Membership.Status.PENDING) {
            presenter.showPendingPopup(communityName);
        }
    }

    @Override
    public void onCommunityDismissed(String message) {
        showMessage(message);
    }

    @Override
    public void onInfoRequested(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Info text shows as an error snackbar, while names and dismissals use showMessage's
            // plain one; empty text shows nothing in either case.
            showErrorSnackbar(contentPager, message, Snackbar.LENGTH_LONG);
        }
    }

    private void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            showSnackbar(contentPager, message, Snackbar.LENGTH_LONG);
        }
    }

    /** The four pages behind the bottom bar; each is created once and kept. */
    private static class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fragmentManager) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page, so the
            // offscreen pages kept alive stay at most started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Positions outside the four pages fall through to the home page, though getCount
            // keeps the pager from asking for them.
            switch (position) {
                case PAGE_NOTIFICATIONS:
                    return NotificationsFragment.newInstance();
                case PAGE_MESSAGES:
                    return ConversationsFragment.newInstance();
                case PAGE_ME:
                    return new MeFragment();
                case PAGE_HOME:
                default:
                    return MainFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
