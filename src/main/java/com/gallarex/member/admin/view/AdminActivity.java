/*
 * Holds the membership admin pages for the one community whose id arrives in the intent. A
 * ViewPager makes one MembersFragment per MemberAdminSection in enum order, titles each tab from
 * the enum, and on a first start opens the section the intent names. Each keystroke in the menu's
 * search box is posted on the application event bus as AdminActivityQueryStringChangedEvent. Every
 * members page listens there, so all tabs filter together. A second menu item opens the
 * community's settings.
 */
package com.gallarex.member.admin.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.community.view.CommunitySettingsActivity;
import com.gallarex.model.Membership;
import com.gallarex.view.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * A community's membership admin: a tab per membership status, a member search that narrows every
 * tab, and the way to the community's settings.
 */
public class AdminActivity extends BaseActivity {

    /**
     * The section travels by its enum name and is turned back with valueOf, so renaming a constant
     * breaks intents built with the old name.
     */
    private static final String EXTRA_COMMUNITY_ID = "com.gallarex.member.admin.COMMUNITY_ID";
    private static final String EXTRA_SECTION = "com.gallarex.member.admin.SECTION";

    /** The tabs, in order, each listing the memberships in one status. */
    public enum MemberAdminSection {
        /**
         * Declaration order is tab order: the pager maps a position to values()[position] and a
         * starting section to its ordinal, so reordering the constants reorders the tabs.
         */
        PENDING(Membership.Status.PENDING, R.string.admin_section_pending),
        ACTIVE(Membership.Status.ACTIVE, R.string.admin_section_members),
        DENIED(Membership.Status.DENIED, R.string.admin_section_denied),
        REVOKED(Membership.Status.REVOKED, R.string.admin_section_revoked);

        final Membership.Status status;
        @StringRes
        final int title;

        MemberAdminSection(Membership.Status status, @StringRes int title) {
            this.status = status;
            this.title = title;
        }
    }

    /** The member search changed; an empty query lists everyone again. */
    public static class AdminActivityQueryStringChangedEvent {
        private final String query;

        public AdminActivityQueryStringChangedEvent(String query) {
            this.query = query;
        }

        public String getQuery() {
            return query;
        }
    }

    private String communityId;

    public static Intent createSectionIntent(Context context, String communityId, MemberAdminSection section) {
        return new Intent(context, AdminActivity.class)
                .putExtra(EXTRA_COMMUNITY_ID, communityId)
                .putExtra(EXTRA_SECTION, section.name());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in member nothing below runs: the screen gets no layout or pager, and
        // communityId stays null.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_admin);
        setTitle(R.string.admin_title);
        // Kept in a field because the page factory and the settings menu item both read it later.
        communityId = getIntent().getStringExtra(EXTRA_COMMUNITY_ID);
        ViewPager pager = findViewById(R.id.admin_pager);
        // With this behaviour only the page on screen reaches resumed. MembersFragment relies on
        // that to show a failure snackbar on the visible tab alone.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when no fragment exists yet for the
                // position, so each page is built once from the section at the same index.
                return MembersFragment.newInstance(communityId, MemberAdminSection.values()[position]);
            }

            @Override
            public int getCount() {
                return MemberAdminSection.values().length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(MemberAdminSection.values()[position].title);
            }
        });
        ((TabLayout) findViewById(R.id.admin_tabs)).setupWithViewPager(pager);
        // After a re-creation the pager keeps the page it was on, rather than jumping back to the
        // intent's section.
        if (savedInstanceState == null) {
            String section = getIntent().getStringExtra(EXTRA_SECTION);
            // Example: a SECTION of "DENIED" gives ordinal 2, the third tab. With no extra the
            // first tab, PENDING, opens. A name that isn't a constant makes valueOf throw.
            pager.setCurrentItem(section != null ? MemberAdminSection.valueOf(section).ordinal() : 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(this);
        searchView.setQueryHint(getString(R.string.admin_search_members));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is left to the SearchView's default handling, because each change has
                // already filtered the lists.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Every change posts an event, including clearing the box to an empty string,
                // which the pages turn back into no filter.
                HipYardApplication.getInstance().getApplicationComponent().getEventBus()
                        .post(new AdminActivityQueryStringChangedEvent(query));
                return true;
            }
        });
        // With COLLAPSE_ACTION_VIEW the item stays a search icon until tapped, then expands into
        // the SearchView.
        menu.add(R.string.admin_search_members)
                .setIcon(R.drawable.ic_actionbar_search)
                .setActionView(searchView)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.add(R.string.admin_community_settings).setOnMenuItemClickListener(item -> {
            // Opens the settings for the same community id the pages list.
            startActivity(CommunitySettingsActivity.createIntent(this, communityId));
            return true;
        });
        return true;
    }
}
