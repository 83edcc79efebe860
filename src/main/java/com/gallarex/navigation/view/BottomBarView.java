package com.gallarex.navigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renlarex.hipyard.R;

/**
 * The main screen's bottom bar: home, notifications, post, messages and me. The post button in the
 * middle is an action, not a tab: tapping it reports {@link #TAB_POST} without selecting it.
 * Notifications and messages carry a badge with their unread count.
 */
public class BottomBarView extends LinearLayout {

    public static final int TAB_HOME = 0;
    public static final int TAB_NOTIFICATIONS = 1;
    public static final int TAB_POST = 2;
    public static final int TAB_MESSAGES = 3;
    public static final int TAB_ME = 4;

    /** A badge shows at most this number; more reads as "99+". */
    static final int MAX_BADGE_COUNT = 99;

    public interface OnTabSelectedListener {
        /** The user picked tab (or tapped the post button). */
        void onTabSelected(int tab);

        /** The user tapped the tab that was already selected. */
        void onTabReselected(int tab);
    }

    private static final int[] TAB_IDS = {
            R.id.bottom_bar_home, R.id.bottom_bar_notifications, R.id.bottom_bar_post,
            R.id.bottom_bar_messages, R.id.bottom_bar_me
    };

    private final View[] tabs = new View[TAB_IDS.length];
    private final TextView[] badges = new TextView[TAB_IDS.length];
    private final int[] badgeCounts = new int[TAB_IDS.length];
    private int selectedTab = TAB_HOME;
    private OnTabSelectedListener listener;

    public BottomBarView(Context context) {
        this(context, null);
    }

    public BottomBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.bottom_bar_view, this, true);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            tabs[i] = findViewById(TAB_IDS[i]);
            badges[i] = tabs[i].findViewById(R.id.bottom_bar_item_badge);
            tabs[i].setOnClickListener(v -> onTabClicked(tab));
        }
        updateSelection();
    }

    public void setOnTabSelectedListener(@Nullable OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Marks tab selected without telling the listener, for a screen that changed page itself. The
     * post button can't be selected.
     */
    public void selectTab(int tab) {
        if (tab == TAB_POST || tab < 0 || tab >= tabs.length) {
            return;
        }
        selectedTab = tab;
        updateSelection();
    }

    /**
     * Shows count on the tab's badge; 0 hides it. A negative count is one the update didn't carry
     * (the unread-count events' NO_COUNT): the badge stays as it is.
     */
    public void setBadgeCount(int tab, int count) {
        if (tab < 0 || tab >= badges.length || badges[tab] == null || count < 0) {
            return;
        }
        badgeCounts[tab] = count;
        TextView badge = badges[tab];
        if (count == 0) {
            badge.setVisibility(GONE);
        } else {
            badge.setText(count > MAX_BADGE_COUNT
                    ? getContext().getString(R.string.bottom_bar_badge_max, MAX_BADGE_COUNT)
                    : String.valueOf(count));
            badge.setVisibility(VISIBLE);
        }
    }

    public int getBadgeCount(int tab) {
        return badgeCounts[tab];
    }

    private void onTabClicked(int tab) {
        if (listener == null) {
            if (tab != TAB_POST) {
                selectTab(tab);
            }
            return;
        }
        if (tab == TAB_POST) {
            listener.onTabSelected(tab);
        } else if (tab == selectedTab) {
            listener.onTabReselected(tab);
        } else {
            selectTab(tab);
            listener.onTabSelected(tab);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == selectedTab);
            ImageView icon = tabs[i].findViewById(R.id.bottom_bar_item_icon);
            TextView label = tabs[i].findViewById(R.id.bottom_bar_item_label);
            if (icon != null) {
                icon.setSelected(i == selectedTab);
            }
            if (label != null) {
                label.setSelected(i == selectedTab);
            }
        }
    }
}
