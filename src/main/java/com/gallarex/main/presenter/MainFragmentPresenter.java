package com.gallarex.main.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.gallarex.analytics.EventTracker;
import com.gallarex.arch.BasePresenter;
import com.gallarex.banner.viewmodel.BannerViewModel;
import com.gallarex.main.view.MainFragmentView;
import com.gallarex.model.Community;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The community home (the first tab of the main screen): which pages the current community has
 * (feed, categories, discussions, and where they are offered, deals and auctions), the page to
 * show, and the banner above them. It follows the current community: the first one the store
 * loads, then each one the main screen hands over.
 */
public class MainFragmentPresenter extends BasePresenter<MainFragmentView> {

    /** The pages of the community home, in tab order. */
    public enum HomePage {
        FEED(R.string.home_tab_feed),
        CATEGORIES(R.string.home_tab_categories),
        DISCUSSIONS(R.string.home_tab_discussions),
        DEALS(R.string.home_tab_deals),
        AUCTIONS(R.string.home_tab_auctions);

        @StringRes
        public final int titleRes;

        HomePage(@StringRes int titleRes) {
            this.titleRes = titleRes;
        }
    }

    UserStore userStore;
    EventTracker eventTracker;
    EventBus eventBus;
    BannerViewModel bannerViewModel;

    private Community community;
    private List<HomePage> pages = Collections.emptyList();
    /** A page asked for before the pages were built; shown once they are. */
    @Nullable
    private HomePage pendingPage;

    /**
     * The deals come from a Canadian deals service; auctions are held in Canada and the US.
     * Other communities get the feed, categories and discussions.
     */
    public static List<HomePage> pagesFor(@Nullable Community community) {
        List<HomePage> pages = new ArrayList<>();
        pages.add(HomePage.FEED);
        pages.add(HomePage.CATEGORIES);
        pages.add(HomePage.DISCUSSIONS);
        String country = community != null && community.getLocation() != null
                && community.getLocation().getCountry() != null
                ? community.getLocation().getCountry().trim().toUpperCase(Locale.ROOT) : "";
        if ("CA".equals(country)) {
            pages.add(HomePage.DEALS);
        }
        if ("CA".equals(country) || "US".equals(country)) {
            pages.add(HomePage.AUCTIONS);
        }
        return pages;
    }

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, MainFragmentView view) {
        super.attachView(savedInstanceState, view);
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        bannerViewModel.loadBanners();
        Community current = community != null ? community : userStore.getCurrentCommunity();
        community = null;
        pages = Collections.emptyList();
        if (current != null) {
            setCommunity(current);
        }
    }

    @Override
    public void detachView() {
        eventBus.unregister(this);
        super.detachView();
    }

    @Override
    public void onDestroy() {
        bannerViewModel.release();
        super.onDestroy();
    }

    public BannerViewModel getBannerViewModel() {
        return bannerViewModel;
    }

    @Nullable
    public Community getCommunity() {
        return community;
    }

    public List<HomePage> getPages() {
        return pages;
    }

    /**
     * Shows community: the pages are rebuilt when it is another community or has other pages,
     * otherwise the pages get the updated community.
     */
    public void setCommunity(@Nullable Community community) {
        if (community == null || !isViewAttached()) {
            this.community = community;
            return;
        }
        List<HomePage> newPages = pagesFor(community);
        boolean sameCommunity = this.community != null && this.community.getId() != null
                && this.community.getId().equals(community.getId());
        this.community = community;
        if (sameCommunity && newPages.equals(pages)) {
            getView().updateCommunity(community);
        } else {
            pages = newPages;
            getView().showPages(pages, community);
        }
        if (pendingPage != null) {
            HomePage page = pendingPage;
            pendingPage = null;
            selectPage(page);
        }
    }

    /** The user moved to the page at index. */
    public void onPageSelected(int index) {
        if (index < 0 || index >= pages.size()) {
            return;
        }
        switch (pages.get(index)) {
            case FEED:
                eventTracker.trackFeedView();
                break;
            case CATEGORIES:
                eventTracker.trackViewCategoriesClick();
                break;
            case DISCUSSIONS:
                eventTracker.trackViewDiscussionsClick();
                break;
            case DEALS:
                eventTracker.trackEvent("deals_tab_view");
                break;
            case AUCTIONS:
                eventTracker.trackViewMaxsoldSalesClick();
                break;
        }
    }

    public void showFeed() {
        selectPage(HomePage.FEED);
    }

    public void showCategories() {
        selectPage(HomePage.CATEGORIES);
    }

    public void showDiscussions() {
        selectPage(HomePage.DISCUSSIONS);
    }

    private void selectPage(HomePage page) {
        int index = pages.indexOf(page);
        if (index >= 0 && isViewAttached()) {
            getView().selectPage(index);
        } else {
            pendingPage = page;
        }
    }

    /** The store loaded its community for the first time (after a start or a sign-in). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserStore.CommunityLoadedEvent event) {
        if (community == null) {
            setCommunity(userStore.getCurrentCommunity());
        }
    }
}
