/*
 * Shows the signed-in user's friends who are members in a pull-to-refresh list, above a card that
 * invites others to join. The activity only binds views and forwards actions. MyFriendsPresenter
 * loads the friends and the share content and calls back through MyFriendsView to set the spinner,
 * the list, the card and errors. A swipe reloads the list, the share button asks the presenter to
 * share, and tapping a person opens their profile.
 */
package com.gallarex.myfriends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gallarex.model.User;
import com.gallarex.model.response.FriendsShareContent;
import com.gallarex.profile.view.PeopleAdapter;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

import java.util.List;

/**
 * The signed-in user's friends, opened from the Me tab: those who are members, each opening their
 * profile, over an invitation to share with the others.
 */
public class MyFriendsActivity extends BaseActivity implements MyFriendsView, PeopleAdapter.Callbacks {

    private MyFriendsPresenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyView;
    private TextView shareTitle;
    private TextView shareBody;
    private Button shareButton;
    private PeopleAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, MyFriendsActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the sign-in check fails, setup stops here before any view, adapter or presenter
        // exists, so none of the callbacks below may run on this instance.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_my_friends);
        setTitle(R.string.friends_title);
        swipeRefreshLayout = findViewById(R.id.friends_swipe);
        emptyView = findViewById(R.id.friends_empty);
        shareTitle = findViewById(R.id.friends_share_title);
        shareBody = findViewById(R.id.friends_share_body);
        shareButton = findViewById(R.id.friends_share_button);
        RecyclerView list = findViewById(R.id.friends_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PeopleAdapter(this);
        list.setAdapter(adapter);

        // The presenter is built, injected and registered before attachView, because attachView
        // starts requests at once and needs its injected fields set.
        presenter = new MyFriendsPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectMyFriendsPresenter(presenter);
        getPresenterRegistry().register(presenter);
        swipeRefreshLayout.setOnRefreshListener(presenter::loadFriends);
        shareButton.setOnClickListener(v -> presenter.shareInvitation());
        // Attached last: attachView calls setLoading straight away through loadFriends, which
        // needs the swipe layout found above.
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void setLoading(boolean loading) {
        swipeRefreshLayout.setRefreshing(loading);
    }

    @Override
    public void showFriends(@NonNull List<User> friends) {
        adapter.setPeople(friends);
        // An empty list shows the empty text. The presenter turns a missing friends list into an
        // empty one, so this covers that case too.
        emptyView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showShareContent(@NonNull FriendsShareContent content) {
        // Each null part keeps the layout's own text, so a partial answer replaces only what it
        // gives.
        if (content.getTitle() != null) {
            shareTitle.setText(content.getTitle());
        }
        if (content.getBody() != null) {
            shareBody.setText(content.getBody());
        }
        if (content.getButtonText() != null) {
            shareButton.setText(content.getButtonText());
        }
    }

    @Override
    public void share(@NonNull String title, @NonNull String text) {
        // A plain-text send chooser with the title as both subject and chooser heading. The text
        // already ends with the link the presenter appended.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, title));
    }

    @Override
    public void showError(int messageRes) {
        // The snackbar is anchored on the refresh layout, which exists whenever the views were
        // bound.
        BaseActivity.showErrorSnackbar(swipeRefreshLayout, getString(messageRes), Snackbar.LENGTH_LONG);
    }

    @Override
    public void onPersonClicked(@NonNull User user) {
        startActivity(UserProfileActivity.createIntent(this, user.getId()));
    }

    @Override
    public boolean onPersonLongClicked(@NonNull User user) {
        return false;
    }
}
