package com.renlarex.hipyard.common;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A pager adapter that, like FragmentStatePagerAdapter, keeps only the pages near the current one
 * as fragments, but adds each page's fragment under the tag {@link #getTag(int)} gives, so the
 * screen finds a page with FragmentManager.findFragmentByTag. Tags must be distinct and stay with
 * their page when pages move.
 * <p>
 * With saveFragmentState, the state of a page's fragment is kept when the page goes off screen and
 * given back to the fragment made for the same tag later, also across a recreation of the screen;
 * without it, a page that comes back starts fresh. Only the current page is resumed; the others
 * are held at STARTED.
 */
public abstract class TaggedFragmentStatePagerAdapter extends PagerAdapter {

    private static final String KEY_STATES = "tagged_states";
    private static final String KEY_FRAGMENT_PREFIX = "tagged_f:";

    private final FragmentManager fragmentManager;
    private final boolean saveFragmentState;

    private FragmentTransaction currentTransaction;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> fragmentTags = new ArrayList<>();
    private final Map<String, Fragment.SavedState> savedStates = new HashMap<>();
    /** Fragments removed in the transaction not yet committed: the manager still finds them by tag. */
    private final Set<Fragment> pendingRemovals = new HashSet<>();
    private Fragment currentPrimaryItem;

    public TaggedFragmentStatePagerAdapter(@NonNull FragmentManager fm) {
        this(fm, true);
    }

    public TaggedFragmentStatePagerAdapter(@NonNull FragmentManager fm, boolean saveFragmentState) {
        this.fragmentManager = fm;
        this.saveFragmentState = saveFragmentState;
    }

    /** A new fragment for the page at position. */
    @NonNull
    public abstract Fragment getItem(int position);

    /** The tag of the page at position, under which its fragment is added. */
    public abstract String getTag(int position);

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (fragments.size() > position) {
            Fragment existing = fragments.get(position);
            if (existing != null) {
                return existing;
            }
        }
        String tag = getTag(position);
        // A fragment the manager restored after a recreation is taken up again.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && (pendingRemovals.contains(fragment) || fragment.isRemoving())) {
            fragment = null;
        }
        if (fragment == null) {
            fragment = getItem(position);
            Fragment.SavedState state = savedStates.remove(tag);
            if (saveFragmentState && state != null) {
                fragment.setInitialSavedState(state);
            }
            ensureTransaction().add(container.getId(), fragment, tag);
        }
        while (fragments.size() <= position) {
            fragments.add(null);
            fragmentTags.add(null);
        }
        fragment.setMenuVisibility(false);
        if (fragment != currentPrimaryItem) {
            ensureTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED);
        }
        fragments.set(position, fragment);
        fragmentTags.set(position, tag);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        int index = fragments.indexOf(fragment);
        String tag = index >= 0 ? fragmentTags.get(index) : fragment.getTag();
        if (saveFragmentState && tag != null && fragment.isAdded()) {
            Fragment.SavedState state = fragmentManager.saveFragmentInstanceState(fragment);
            if (state != null) {
                savedStates.put(tag, state);
            }
        }
        if (index >= 0) {
            fragments.set(index, null);
            fragmentTags.set(index, null);
        }
        ensureTransaction().remove(fragment);
        pendingRemovals.add(fragment);
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                ensureTransaction().setMaxLifecycle(currentPrimaryItem, Lifecycle.State.STARTED);
            }
            fragment.setMenuVisibility(true);
            ensureTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
        pendingRemovals.clear();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * A page whose tag is still at the position it was made for stays; one whose position now
     * holds another tag, or is gone, is made again.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        if (index < 0) {
            return POSITION_NONE;
        }
        String tag = fragmentTags.get(index);
        if (index < getCount() && tag != null && tag.equals(getTag(index))) {
            return POSITION_UNCHANGED;
        }
        fragments.set(index, null);
        fragmentTags.set(index, null);
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        Bundle state = null;
        if (saveFragmentState && !savedStates.isEmpty()) {
            state = new Bundle();
            Bundle states = new Bundle();
            for (Map.Entry<String, Fragment.SavedState> entry : savedStates.entrySet()) {
                states.putParcelable(entry.getKey(), entry.getValue());
            }
            state.putBundle(KEY_STATES, states);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                fragmentManager.putFragment(state, KEY_FRAGMENT_PREFIX + i, fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        if (!(state instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        savedStates.clear();
        fragments.clear();
        fragmentTags.clear();
        Bundle states = bundle.getBundle(KEY_STATES);
        if (states != null) {
            states.setClassLoader(loader);
            for (String tag : states.keySet()) {
                Fragment.SavedState saved = states.getParcelable(tag);
                if (saved != null) {
                    savedStates.put(tag, saved);
                }
            }
        }
        for (String key : bundle.keySet()) {
            if (!key.startsWith(KEY_FRAGMENT_PREFIX)) {
                continue;
            }
            int index = Integer.parseInt(key.substring(KEY_FRAGMENT_PREFIX.length()));
            Fragment fragment = fragmentManager.getFragment(bundle, key);
            if (fragment != null) {
                while (fragments.size() <= index) {
                    fragments.add(null);
                    fragmentTags.add(null);
                }
                fragment.setMenuVisibility(false);
                fragments.set(index, fragment);
                fragmentTags.set(index, fragment.getTag());
            }
        }
    }

    private FragmentTransaction ensureTransaction() {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        return currentTransaction;
    }
}
