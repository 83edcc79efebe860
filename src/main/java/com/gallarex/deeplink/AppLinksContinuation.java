package com.gallarex.deeplink;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import bolts.AppLink;
import bolts.Continuation;
import bolts.Task;

import timber.log.Timber;

/**
 * Finishes resolving a web link that opened the app: when the page names an App Link target for
 * this app (its {@code al:android:url}), that in-app link is opened, so a web address to a
 * community, item or store lands on the same screen as its {@code gallarex://} link. A link with
 * no target for this app, or one that failed to resolve, leaves the screen as it is.
 */
public class AppLinksContinuation implements Continuation<AppLink, Void> {

    private final Activity activity;
    private final Uri sourceUri;

    public AppLinksContinuation(Activity activity, Uri sourceUri) {
        this.activity = activity;
        this.sourceUri = sourceUri;
    }

    @Override
    public Void then(Task<AppLink> task) {
        if (task.isFaulted() || task.isCancelled()) {
            Timber.d(task.getError(), "App link could not be resolved: %s", sourceUri);
            return null;
        }
        AppLink appLink = task.getResult();
        Uri target = findTargetUrl(appLink);
        if (target == null || target.equals(sourceUri)) {
            return null;
        }
        activity.runOnUiThread(() -> open(target));
        return null;
    }

    /** The URL of the first target that names this app's package, or null. */
    private Uri findTargetUrl(AppLink appLink) {
        if (appLink == null || appLink.getTargets() == null) {
            return null;
        }
        String packageName = activity.getPackageName();
        for (AppLink.Target target : appLink.getTargets()) {
            if (target.getUrl() != null && packageName.equals(target.getPackageName())) {
                return target.getUrl();
            }
        }
        return null;
    }

    private void open(Uri target) {
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, target);
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.d(e, "No screen for app link target %s", target);
        }
    }
}
