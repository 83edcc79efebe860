package com.renlarex.hipyard.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.gallarex.community.CommunitiesViewModel;
import com.gallarex.main.view.MainActivity;
import com.gallarex.model.Community;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.communityselection.location.CommunitiesLocationFragment;

/**
 * Choosing the community to use: the community finder (map or list). Picking a community the
 * user belongs to, or joining one that lets them in at once, opens the main screen on it. A user
 * with no community can log out from here.
 */
public class CommunitiesActivity extends BaseActivity implements CommunitiesFragment.Callbacks {

    private static final String EXTRA_CAN_GO_BACK = "com.renlarex.hipyard.community.CAN_GO_BACK";

    private CommunitiesViewModel viewModel;

    /** canGoBack: whether Up is offered, for a caller that stays under this screen. */
    public static Intent createIntent(Context context, boolean canGoBack) {
        return new Intent(context, CommunitiesActivity.class).putExtra(EXTRA_CAN_GO_BACK, canGoBack);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_single_fragment);
        setTitle(R.string.communities_title);
        viewModel = new ViewModelProvider(this).get(CommunitiesViewModel.class);
        viewModel.init(getIntent().getBooleanExtra(EXTRA_CAN_GO_BACK, false));
        viewModel.getCanGoBack().observe(this, canGoBack -> {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(canGoBack);
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_fragment, CommunitiesLocationFragment.createFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.communities_log_out).setOnMenuItemClickListener(item -> {
            viewModel.logout();
            // Signed out now: the gate sends the user to the entry screen.
            checkSignIn();
            return true;
        });
        return true;
    }

    @Override
    public void onCommunitySelected(Community community) {
        startActivity(MainActivity.createCommunityIntent(this, community.getId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /** Handled as a tap on it: an active membership opens it, a pending one is explained. */
    @Override
    public void onCommunityJoined(Community community) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_fragment);
        if (fragment instanceof CommunitiesFragment) {
            ((CommunitiesFragment) fragment).selectCommunity(community);
        }
    }
}
