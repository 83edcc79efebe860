/*
 * Shows the review reminder and forwards both buttons to a ReviewReminderPresenter that it creates
 * and injects itself; the presenter answers through openStoreListing and close. Injection happens
 * before attachView and before the click listeners exist, so no tap reaches a presenter with unset
 * fields, and onDestroy lets the presenter tear down before the activity does.
 */
package com.gallarex.reviewreminder.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.reviewreminder.ReviewReminderPresenter;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/** A small window asking the member to review the app in the store, or not now. */
public class ReviewReminderActivity extends AppCompatActivity implements ReviewReminderView {

    private ReviewReminderPresenter presenter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ReviewReminderActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_reminder);
        // A fresh presenter on each creation, including after a configuration change recreates the
        // activity.
        presenter = new ReviewReminderPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectReviewReminderPresenter(presenter);
        presenter.attachView(savedInstanceState, this);
        findViewById(R.id.review_reminder_rate).setOnClickListener(v -> presenter.onRateClicked());
        findViewById(R.id.review_reminder_not_now).setOnClickListener(v -> presenter.onNotNowClicked());
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void openStoreListing(String marketUri, String webUrl) {
        try {
            // The market URI opens the store app; if no activity can handle it, the web listing
            // URL is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    @Override
    public void close() {
        finish();
    }
}
