/*
 * Hosts the two following lists in a ViewPager with tabs: position 0 is the categories fragment
 * and position 1 the members fragment. When checkSignIn returns false, onCreate stops right after
 * super, before any content is set. The pager adapter gives each page a fixed tag from TAGS, and
 * the tab titles come from the same position test as the fragments.
 */
package com.gallarex.member.following.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.view.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.TaggedFragmentStatePagerAdapter;

/**
 * What the signed-in user follows, opened from the Me tab: the categories in one tab and the
 * members in the other.
 */
public class FollowingActivity extends BaseActivity {

    /**
     * One tag per page, and its length is the page count, so a new page needs a tag here and a
     * branch in getItem and getPageTitle.
     */
    private static final String[] TAGS = {"categories", "members"};

    public static Intent createIntent(Context context) {
        return new Intent(context, FollowingActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_following);
        setTitle(R.string.following_title);
        ViewPager pager = findViewById(R.id.following_viewpager);
        TabLayout tabs = findViewById(R.id.following_tabs);
        pager.setAdapter(new TaggedFragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TAGS.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields the members list; a new fragment is made each
                // time the adapter asks for one.
                return position == 0 ? new FollowedCategoriesFragment() : new FollowedMembersFragment();
            }

            @Override
            public String getTag(int position) {
                return TAGS[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.following_tab_categories : R.string.following_tab_members);
            }
        });
        // Tabs take their titles from getPageTitle and follow the pager's position.
        tabs.setupWithViewPager(pager);
    }
}
