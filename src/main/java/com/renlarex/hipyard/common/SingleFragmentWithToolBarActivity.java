package com.renlarex.hipyard.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renlarex.hipyard.R;

/**
 * Hosts one fragment that brings its own toolbar: the fragment fills the screen and makes its
 * toolbar the action bar itself (setSupportActionBar), as a full-screen composer does. Otherwise
 * as {@link SingleFragmentActivity}.
 */
public class SingleFragmentWithToolBarActivity extends SingleFragmentActivity {

    public static Intent createFragmentIntent(Context context, Class<? extends Fragment> fragmentClass) {
        return createFragmentIntent(context, fragmentClass, null);
    }

    public static Intent createFragmentIntent(Context context, Class<? extends Fragment> fragmentClass,
                                              @Nullable Bundle args) {
        return createFragmentIntent(context, SingleFragmentWithToolBarActivity.class, fragmentClass, args);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_single_fragment_with_toolbar;
    }
}
