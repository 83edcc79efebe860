package com.gallarex.authentication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.renlarex.hipyard.R;

import timber.log.Timber;

/**
 * Lets the user send a sign-in failure to support: an email to the support address, with the
 * error and the device in the body, opened in the user's mail app.
 */
public final class AuthenticationErrorReporter {

    private AuthenticationErrorReporter() {
    }

    public static void report(Context context, String errorMessage) {
        final String body = context.getString(R.string.authentication_error_report_body,
                errorMessage, Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.config_support_email)})
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.authentication_error_report_subject))
                .putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.authentication_error_report))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No app to send the sign-in report with");
        }
    }
}
