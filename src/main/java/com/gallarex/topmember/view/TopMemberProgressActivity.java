package com.gallarex.topmember.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.R;

/**
 * The signed-in member's progress towards the top-member badge. It hosts
 * {@link TopMemberProgressFragment}, which also opens the program rules in the same container.
 */
public class TopMemberProgressActivity extends BaseActivity {

    public static Intent createProgressIntent(Context context) {
        return new Intent(context, TopMemberProgressActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_top_member_progress);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_top_member_fragment, TopMemberProgressFragment.newInstance())
                    .commit();
        }
    }
}
