/*
 * Static setters that write each dependency directly into a SettingsActivity field that it can
 * reach from this package, one field per method. Each call overwrites the field and does no null
 * check.
 */
package com.gallarex.settings.view;

import com.gallarex.api.GallaRexApi;
import com.gallarex.authentication.util.LogoutHelper;
import com.gallarex.config.BuildContext;

/**
 * Assigns SettingsActivity's own injected fields; BaseActivity_MembersInjector sets the base
 * class's.
 */
public abstract class SettingsActivity_MembersInjector {

    /**
     * Must run after the activity is constructed and before it reads logoutHelper, since this only
     * assigns the value it is given.
     */
    public static void injectLogoutHelper(SettingsActivity instance, LogoutHelper logoutHelper) {
        instance.logoutHelper = logoutHelper;
    }

    public static void injectBuildContext(SettingsActivity instance, BuildContext buildContext) {
        instance.buildContext = buildContext;
    }

    public static void injectApi(SettingsActivity instance, GallaRexApi api) {
        instance.api = api;
    }
}
