/*
 * Hosts two pages in a ViewPager2, one per list index, each backed by a ListPage that owns an
 * adapter and outlives its views. The fragment is the presenter's view: showConversations and
 * showEmptyState go by list index to the matching ListPage, which changes its views only while a
 * page binding is attached. The archived list loads once the views exist, and the active list
 * reloads on every onResume. Scrolling near the end of a list asks the presenter for more. A long
 * press opens a one-item dialog that archives or unarchives through the presenter.
 */
package com.gallarex.conversation.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.gallarex.conversation.presenter.ConversationsPresenter;
import com.gallarex.model.Conversation;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.conversation.MessagesActivity;
import com.renlarex.hipyard.databinding.ConversationsFragmentBinding;
import com.renlarex.hipyard.databinding.ConversationsListViewBinding;
import com.renlarex.hipyard.member.UserStore;

import java.util.List;

/**
 * The Messages tab: tabs for active and archived conversations over a pager, one list per page.
 * The views are those of the view-binding classes; recyclerView, emptyStateContainer and
 * noConversationLabel (the fields ConversationsFragment_ViewBinding names) follow the page on
 * screen.
 */
public class ConversationsFragment extends Fragment implements ConversationsView {

    RecyclerView recyclerView;
    View emptyStateContainer;
    TextView noConversationLabel;

    private ConversationsPresenter presenter;
    private ConversationsFragmentBinding binding;
    /**
     * This array is indexed by list, like the presenter's arrays. The pages are made in onCreate,
     * before any view exists, so results that arrive before the pager binds a page are kept in its
     * adapter.
     */
    private final ListPage[] pages = new ListPage[2];

    public static ConversationsFragment newInstance() {
        return new ConversationsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ConversationsPresenter();
        // The presenter lives as long as the fragment, while its view attachment follows the
        // fragment's view.
        HipYardApplication.getInstance().getApplicationComponent().injectConversationsPresenter(presenter);
        for (int list = 0; list < pages.length; list++) {
            pages[list] = new ListPage(list);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = ConversationsFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager's adapter only binds ListPages that already exist from onCreate.
        binding.conversationsViewpager.setAdapter(new PagesAdapter());
        new TabLayoutMediator(binding.conversationsTabs, binding.conversationsViewpager,
                (tab, position) -> tab.setText(position == ConversationsPresenter.LIST_ARCHIVED
                        ? R.string.conversations_tab_archived : R.string.conversations_tab_active))
                .attach();
        binding.conversationsViewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showPageViews(position);
            }
        });
        // The view is attached only after the pager is set up. The active list is not loaded here
        // because onResume, which follows, loads it.
        presenter.attachView(savedInstanceState, this);
        presenter.loadConversations(ConversationsPresenter.LIST_ARCHIVED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a conversation: its unread mark and last message have changed.
        presenter.loadConversations(ConversationsPresenter.LIST_ACTIVE);
    }

    @Override
    public void onDestroyView() {
        // Detaching first unregisters the presenter from the event bus. The page bindings are then
        // dropped, so updateEmptyState and showPageViews see null, while the adapters and their
        // rows stay for the next view.
        presenter.detachView();
        for (ListPage page : pages) {
            page.binding = null;
        }
        recyclerView = null;
        emptyStateContainer = null;
        noConversationLabel = null;
        binding = null;
        super.onDestroyView();
    }

    private void showPageViews(int list) {
        final ListPage page = pages[list];
        // If the pager hasn't bound this page yet, the previous fields stay in place.
        // ListPage.bind calls this again once the page binds.
        if (page.binding != null) {
            recyclerView = page.binding.conversationList;
            emptyStateContainer = page.binding.conversationEmptyContainer;
            noConversationLabel = page.binding.fragmentConversationsEmptyLabel;
        }
    }

    @Override
    public void showConversations(int list, List<Conversation> conversations, boolean firstPage) {
        final ListPage page = pages[list];
        if (firstPage) {
            // A first page replaces the rows and later pages append. Either way the list is shown
            // instead of the empty state, even when an appended page is empty.
            page.adapter.setConversations(conversations);
        } else {
            page.adapter.addConversations(conversations);
        }
        page.empty = false;
        page.updateEmptyState();
    }

    @Override
    public void showEmptyState(int list) {
        final ListPage page = pages[list];
        page.adapter.clear();
        page.empty = true;
        page.updateEmptyState();
    }

    @Override
    public void showLoadError(int list) {
        // When results arrive while the fragment is detached, getContext is null and the toast is
        // skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.conversations_load_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openConversation(int conversationId) {
        // requireContext throws if the fragment is no longer attached.
        startActivity(MessagesActivity.createConversationIntent(requireContext(), conversationId, false));
    }

    @Override
    public void showStatusChangeError() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.conversations_status_change_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog offers one action chosen by the list: unarchive on the archived list, archive on
     * the active one. The which index is ignored because there is only one item.
     */
    private void onConversationLongClick(final int list, final Conversation conversation) {
        final boolean archived = list == ConversationsPresenter.LIST_ARCHIVED;
        new AlertDialog.Builder(requireContext())
                .setItems(new CharSequence[]{getString(archived
                        ? R.string.conversations_unarchive : R.string.conversations_archive)}, (dialog, which) -> {
                    if (archived) {
                        presenter.unarchive(conversation);
                    } else {
                        presenter.archive(conversation);
                    }
                })
                .show();
    }

    /**
     * One list of the pager: its adapter lives as long as the fragment, its views as long as the
     * page is bound.
     */
    private class ListPage implements ConversationsAdapter.Callbacks {
        final int list;
        final ConversationsAdapter adapter;
        /**
         * This is null until the pager binds this page, and null again after onDestroyView.
         */
        ConversationsListViewBinding binding;
        /**
         * showEmptyState sets this and showConversations clears it, so a page bound later still
         * shows the right state.
         */
        boolean empty;

        ListPage(int list) {
            this.list = list;
            // The user is read once, when the page is made, and the adapter keeps it for every
            // row.
            this.adapter = new ConversationsAdapter(this, UserStore.getInstance().getUser());
        }

        void bind(ConversationsListViewBinding pageBinding) {
            binding = pageBinding;
            binding.conversationList.setLayoutManager(new LinearLayoutManager(requireContext()));
            binding.conversationList.setAdapter(adapter);
            binding.fragmentConversationsEmptyLabel.setText(list == ConversationsPresenter.LIST_ARCHIVED
                    ? R.string.conversations_empty_archived : R.string.conversations_empty_active);
            // Listeners are cleared first because the pager may bind the same holder again, which
            // would otherwise stack a second load trigger.
            binding.conversationList.clearOnScrollListeners();
            binding.conversationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    final LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                    // More is requested when the last visible row is within five of the end. With
                    // 40 rows, reaching position 35 calls loadMore, which the presenter ignores
                    // while loading or when no pages remain.
                    if (manager != null && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 5) {
                        presenter.loadMore(list);
                    }
                }
            });
            updateEmptyState();
            // The page on screen may be bound after onPageSelected fired, so the shared view
            // fields are also set here when this is the current page.
            if (ConversationsFragment.this.binding != null
                    && ConversationsFragment.this.binding.conversationsViewpager.getCurrentItem() == list) {
                showPageViews(list);
            }
        }

        void updateEmptyState() {
            if (binding == null) {
                return;
            }
            binding.conversationEmptyContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
            binding.conversationList.setVisibility(empty ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onConversationClick(Conversation conversation) {
            presenter.openConversation(conversation);
        }

        @Override
        public void onConversationLongClick(Conversation conversation) {
            ConversationsFragment.this.onConversationLongClick(list, conversation);
        }
    }

    private class PagesAdapter extends RecyclerView.Adapter<PageHolder> {
        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PageHolder(ConversationsListViewBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            // Positions map directly to list indexes, so position 1 is the archived list.
            pages[position].bind(holder.pageBinding);
        }

        @Override
        public int getItemCount() {
            return pages.length;
        }
    }

    private static class PageHolder extends RecyclerView.ViewHolder {
        final ConversationsListViewBinding pageBinding;

        PageHolder(ConversationsListViewBinding pageBinding) {
            super(pageBinding.getRoot());
            this.pageBinding = pageBinding;
        }
    }
}
