package com.gallarex.dagger;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the activity an ActivityComponent was built for, to presenters that start screens,
 * ask for permissions or read the activity's resources.
 */
@Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    Activity provideActivity() {
        return activity;
    }
}
