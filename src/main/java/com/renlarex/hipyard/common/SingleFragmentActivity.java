package com.renlarex.hipyard.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.R;

/**
 * Hosts one fragment, named by class in the intent, under a toolbar that serves as the action bar.
 * The intent's other extras become the fragment's arguments, so a caller may put extras on the
 * intent that {@link #createFragmentIntent} returns. A result the fragment sets on this activity
 * goes back to whoever started it.
 */
public class SingleFragmentActivity extends BaseActivity {

    static final String EXTRA_FRAGMENT_CLASS = "com.renlarex.hipyard.common.EXTRA_FRAGMENT_CLASS";
    static final String TAG_FRAGMENT = "single_fragment";

    public static Intent createFragmentIntent(Context context, Class<? extends Fragment> fragmentClass) {
        return createFragmentIntent(context, fragmentClass, null);
    }

    /** As {@link #createFragmentIntent(Context, Class)}, with args as the fragment's arguments. */
    public static Intent createFragmentIntent(Context context, Class<? extends Fragment> fragmentClass,
                                              @Nullable Bundle args) {
        return createFragmentIntent(context, SingleFragmentActivity.class, fragmentClass, args);
    }

    static Intent createFragmentIntent(Context context, Class<? extends SingleFragmentActivity> hostClass,
                                       Class<? extends Fragment> fragmentClass, @Nullable Bundle args) {
        Intent intent = new Intent(context, hostClass);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // After a recreation the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_fragment, fragment, TAG_FRAGMENT)
                    .commit();
        }
    }

    /** The layout: it holds a container with id activity_fragment. */
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.activity_single_fragment;
    }

    /** The hosted fragment, once it has been added. */
    @Nullable
    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
    }

    /** The fragment the intent names, with the intent's other extras as arguments; null if none is named. */
    @Nullable
    private Fragment createFragment() {
        Intent intent = getIntent();
        String className = intent.getStringExtra(EXTRA_FRAGMENT_CLASS);
        if (className == null) {
            return null;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), className);
        fragment.setArguments(getFragmentArguments(intent));
        return fragment;
    }

    @NonNull
    private static Bundle getFragmentArguments(Intent intent) {
        Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        args.remove(EXTRA_FRAGMENT_CLASS);
        return args;
    }
}
