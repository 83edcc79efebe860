/*
 * Shows the current community's home pages in a swipeable pager with tabs, plus the banner above
 * them. MainFragmentPresenter owns the state: it is created and injected in onCreate, attached in
 * onViewCreated once the pager is wired, detached in onDestroyView and released in onDestroy, and
 * it answers with showPages, updateCommunity and selectPage. HomePagerAdapter builds one page
 * fragment per HomePage for a single community id and records each live fragment by position, so
 * findPage can reach the feed, discussions or auctions page directly. MainActivity drives the tab
 * through setCommunity, refresh, scrollFeedToTop and the show methods.
 */
package com.gallarex.main.view;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.category.items.view.CategoryItemsFragment;
import com.gallarex.discussion.view.DiscussionsFragment;
import com.gallarex.main.presenter.MainFragmentPresenter;
import com.gallarex.main.presenter.MainFragmentPresenter.HomePage;
import com.gallarex.maxsold.view.MaxsoldSalesFragment;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.Filter;
import com.gallarex.model.PublicStore;
import com.gallarex.redflagdeals.view.DealsFragment;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.FragmentMainBinding;
import com.renlarex.hipyard.feed.FeedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The community home, the main screen's first tab: the banner, then a tab for each page of the
 * current community (feed, categories, discussions, deals, auctions). MainFragmentPresenter picks
 * the pages; the main screen hands over each community it switches to.
 */
public class MainFragment extends Fragment implements MainFragmentView {

    /**
     * Non-null only between onCreateView and onDestroyView; selectPage checks it because the
     * presenter can call in outside that window.
     */
    private FragmentMainBinding binding;
    /**
     * Outlives view recreation: one presenter per fragment instance, attached again to each new
     * view.
     */
    private MainFragmentPresenter presenter;
    private HomePagerAdapter pagerAdapter;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, which reads the banner view model from the presenter.
        presenter = new MainFragmentPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectMainFragmentPresenter(presenter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentMainBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager keeps the page fragments nested in this fragment, so they are
        // saved and restored with it.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        binding.homePager.setAdapter(pagerAdapter);
        binding.homeTabs.setupWithViewPager(binding.homePager);
        // Swipes reach the presenter and the auctions page through this listener; showPages calls
        // onHomePageSelected itself for page 0.
        binding.homePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onHomePageSelected(position);
            }
        });
        // Tied to the view lifecycle, so no banner update arrives after binding is cleared.
        presenter.getBannerViewModel().getBanners().observe(getViewLifecycleOwner(),
                banners -> binding.bannerView.setBanners(banners));

        // The main screen may have its community before this tab exists.
        if (getActivity() instanceof MainActivity && presenter.getCommunity() == null) {
            Community community = ((MainActivity) getActivity()).getDisplayedCommunity();
            if (community != null) {
                presenter.setCommunity(community);
            }
        }
        // The community is seeded before attaching only when the presenter has none, so one passed
        // earlier through setCommunity is kept.
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void onDestroyView() {
        // Detached before the binding and adapter are cleared, so presenter calls stop before the
        // view state goes away.
        presenter.detachView();
        binding.homePager.clearOnPageChangeListeners();
        binding = null;
        pagerAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter is released only here, not in onDestroyView, because it spans several
        // views.
        presenter.onDestroy();
        super.onDestroy();
    }

    // ---- Called by MainActivity -------------------------------------------------------------

    public void setCommunity(Community community) {
        // Can be called before the view exists; the presenter keeps the community until
        // attachView.
        presenter.setCommunity(community);
    }

    public void scrollFeedToTop() {
        // Null when the page list has no feed or the pager has not instantiated its fragment.
        FeedFragment feed = findPage(HomePage.FEED, FeedFragment.class);
        if (feed != null) {
            presenter.showFeed();
            feed.scrollToTop();
        }
    }

    public void showCategories() {
        presenter.showCategories();
    }

    public void showDiscussions() {
        presenter.showDiscussions();
    }

    /** Hands a public store opened from a link to the feed; false when there is no feed. */
    public boolean showPublicStore(PublicStore publicStore) {
        FeedFragment feed = findPage(HomePage.FEED, FeedFragment.class);
        // A feed fragment recorded by the adapter but not attached yet is treated as absent, so
        // the caller can fall back.
        if (feed == null || !feed.isAdded()) {
            return false;
        }
        presenter.showFeed();
        feed.onPublicStoreClicked(publicStore);
        return true;
    }

    /** Reloads the pages that list content. */
    public void refresh() {
        // The banners reload along with the feed and discussions; other pages are not refreshed.
        presenter.getBannerViewModel().reload();
        FeedFragment feed = findPage(HomePage.FEED, FeedFragment.class);
        if (feed != null) {
            feed.onRefresh();
        }
        DiscussionsFragment discussions = findPage(HomePage.DISCUSSIONS, DiscussionsFragment.class);
        if (discussions != null) {
            discussions.refresh();
        }
    }

    // ---- MainFragmentView -------------------------------------------------------------------

    @Override
    public void showPages(List<HomePage> pages, Community community) {
        // No adapter means the view is gone; the presenter can show the pages again on the next
        // attach.
        if (pagerAdapter == null) {
            return;
        }
        // A first call (communityId still null) or the same id reuses the adapter. Example: "a" to
        // "b" gets a fresh adapter, "a" to "a" keeps it and setPages rebuilds the pages.
        if (pagerAdapter.communityId != null && !pagerAdapter.communityId.equals(community.getId())) {
            // A fresh adapter, so the new community's pages don't restore the old pages' saved state.
            binding.homePager.setAdapter(pagerAdapter = new HomePagerAdapter(getChildFragmentManager()));
        }
        pagerAdapter.setPages(pages, community.getId());
        binding.homePager.setCurrentItem(0, false);
        // setCurrentItem does not report a selection when the pager is already on item 0, so the
        // selection is dispatched here directly.
        onHomePageSelected(0);
    }

    @Override
    public void updateCommunity(Community community) {
        // Updates the live feed and auctions pages in place instead of rebuilding the pager.
        FeedFragment feed = findPage(HomePage.FEED, FeedFragment.class);
        if (feed != null) {
            feed.onCommunityChanged(community);
        }
        MaxsoldSalesFragment auctions = findPage(HomePage.AUCTIONS, MaxsoldSalesFragment.class);
        if (auctions != null) {
            auctions.setCommunity(community);
        }
    }

    @Override
    public void selectPage(int index) {
        // Out-of-range indexes are ignored; pagerAdapter is non-null whenever binding is.
        if (binding != null && index >= 0 && index < pagerAdapter.getCount()) {
            binding.homePager.setCurrentItem(index, false);
        }
    }

    private void onHomePageSelected(int position) {
        presenter.onPageSelected(position);
        // Auctions load and report only while their page is the one shown.
        MaxsoldSalesFragment auctions = findPage(HomePage.AUCTIONS, MaxsoldSalesFragment.class);
        if (auctions != null) {
            // Example with pages FEED, CATEGORIES, AUCTIONS: position 2 resumes loading, positions
            // 0 and 1 pause it.
            if (pagerAdapter.indexOf(HomePage.AUCTIONS) == position) {
                auctions.resumeLoading();
            } else {
                auctions.pauseLoading();
            }
        }
    }

    @Nullable
    private <T extends Fragment> T findPage(HomePage page, Class<T> type) {
        if (pagerAdapter == null) {
            return null;
        }
        // indexOf gives -1 for a page not in the list, and getFragment turns that into null.
        Fragment fragment = pagerAdapter.getFragment(pagerAdapter.indexOf(page));
        // Returns null rather than failing when the slot holds a different page type.
        return type.isInstance(fragment) ? type.cast(fragment) : null;
    }

    /**
     * One fragment per page of the current community. A new community replaces every page, so
     * no page keeps showing the previous one.
     */
    static class HomePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The list order sets both the pager positions and the tab order.
         */
        private final List<HomePage> pages = new ArrayList<>();
        /**
         * Only fragments the pager has instantiated are here, keyed by position; pages scrolled
         * out of its range are removed in destroyItem.
         */
        private final SparseArray<Fragment> fragments = new SparseArray<>();
        /**
         * Null until the first setPages; each page fragment is created for this id.
         */
        private String communityId;

        HomePagerAdapter(FragmentManager fragmentManager) {
            // Only the page on screen is resumed; the others are held at started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        void setPages(List<HomePage> newPages, String communityId) {
            pages.clear();
            pages.addAll(newPages);
            this.communityId = communityId;
            // Combined with POSITION_NONE in getItemPosition, this destroys and recreates every
            // page.
            notifyDataSetChanged();
        }

        int indexOf(HomePage page) {
            return pages.indexOf(page);
        }

        @Nullable
        Fragment getFragment(int position) {
            // Guards the -1 that indexOf returns for a page not in the list.
            return position < 0 ? null : fragments.get(position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Any page not listed below, FEED included, gets a feed fragment.
            switch (pages.get(position)) {
                case CATEGORIES:
                    // The "All" header category: every item of the community.
                    Category all = new Category(Category.ROOT_CATEGORY_ID);
                    all.setName(HipYardApplication.getInstance().getString(R.string.categories_fixed_all));
                    all.setIsAllHeaderCategory(true);
                    return CategoryItemsFragment.newInstanceForCategory(all, Filter.ALL, null, null, communityId);
                case DISCUSSIONS:
                    return DiscussionsFragment.newInstance(communityId);
                case DEALS:
                    return DealsFragment.newInstance(communityId);
                case AUCTIONS:
                    return MaxsoldSalesFragment.Companion.newInstance(communityId);
                case FEED:
                default:
                    return FeedFragment.newInstance(communityId);
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The super call may return a fragment restored from saved state rather than one from
            // getItem, so the map records whatever it returns.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removed before the super call, so findPage never returns a fragment that is being
            // destroyed.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /** Every page is rebuilt when the pages change. */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each HomePage supplies its own tab title resource.
            return HipYardApplication.getInstance().getString(pages.get(position).titleRes);
        }
    }
}
