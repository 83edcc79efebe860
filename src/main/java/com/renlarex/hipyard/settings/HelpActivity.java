package com.renlarex.hipyard.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.SingleFragmentActivity;

/** The help center, in the app; open to members who aren't signed in too. */
public class HelpActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context) {
        return createFragmentIntent(context, HelpFragment.class).setClass(context, HelpActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_title);
    }
}
