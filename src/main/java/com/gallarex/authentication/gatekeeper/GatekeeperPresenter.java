package com.gallarex.authentication.gatekeeper;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * Whether the app may be used at all: once the server switched this version off (the
 * killswitch), it stays off until a newer version is installed. The launcher asks before it
 * routes anywhere; BaseActivity then shows the gate that leads to the update.
 */
public class GatekeeperPresenter {

    GatekeeperUtils gatekeeperUtils;

    public boolean isAppBlocked(Context context) {
        return gatekeeperUtils.isKillswitched(getVersionCode(context));
    }

    private static long getVersionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
