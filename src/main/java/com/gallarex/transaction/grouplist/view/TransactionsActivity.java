/*
 * A screen with two tabs, current and past, each backed by a fragment in a ViewPager. Setup stops
 * at once when checkSignIn returns false. Otherwise the layout is set, views are bound, the action
 * bar is configured, and the pager adapter is attached before the tabs are linked to it. Up
 * navigation behaves like back.
 */
package com.gallarex.transaction.grouplist.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.TaggedFragmentStatePagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.gallarex.transaction.receiptlist.view.TransactionReceiptsFragment;
import com.gallarex.util.StatusBarUtil;
import com.gallarex.view.BaseActivity;

public class TransactionsActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, TransactionsActivity.class);
    }

    @BindView(R.id.tabs)
    TabLayout tabs;

    @BindView(R.id.pager)
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView, so binding, the action bar calls and the pager
        // setup never run for this instance.
        if (!checkSignIn()) {
            return;
        }

        setContentView(R.layout.activity_transactions);

        // Binding must follow setContentView, because the tabs and pager exist only after the
        // layout is set.
        ButterKnife.bind(this);

        StatusBarUtil.setupStatusBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setTitle(R.string.transactions_title);
        getSupportActionBar().setElevation(0f);

        pager.setAdapter(new TransactionsPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds one tab per adapter page and takes the tab labels from
        // getPageTitle.
        tabs.setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * getCount, getPageTitle, getItem and getTag must agree on positions: 0 is the current groups
     * and 1 is the past receipts.
     */
    private class TransactionsPagerAdapter extends TaggedFragmentStatePagerAdapter {

        TransactionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Page count
        @Override
        public int getCount() {
            // Fixed at two, matching the two cases in each switch below.
            return 2;
        }

        // Page title
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.transactions_tab_current);
                case 1:
                    return getString(R.string.transactions_tab_past);
                default:
                    // Positions other than 0 and 1 get null. getCount() never yields such a position.
                    return null;
            }
        }

        // Page fragment
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // A fresh fragment is created every time the adapter asks for a position.
                    return new TransactionsFragment();
                case 1:
                    return new TransactionReceiptsFragment();
                default:
                    // Positions other than 0 and 1 get null, the same as in getPageTitle.
                    return null;
            }
        }

        @Override
        public String getTag(int position) {
            // Gives each position a fixed string tag: "current" for 0 and "past" for 1.
            switch (position) {
                case 0:
                    return "current";
                case 1:
                    return "past";
                default:
                    return null;
            }
        }
    }
}
