/*
 * Finds UpgradeSubscriptionActivity's price, tax, disclaimer, fine print, subscribe button and
 * progress bar views by id. It also routes clicks on the disclaimer, subscribe button, terms and
 * learn-more views to the activity's handler methods. The constructor fills the activity's fields
 * and keeps its own references to the four clickable views. unbind later uses those references to
 * remove the listeners, then nulls both sets of fields. After unbind, target is null, so a second
 * call throws.
 */
package com.gallarex.subscriptions;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class UpgradeSubscriptionActivity_ViewBinding implements Unbinder {
    private UpgradeSubscriptionActivity target;

    /**
     * Kept only so unbind can detach the click listeners; the terms and learn-more views have no
     * field on the activity, so these are their only references.
     */
    private View viewDisclaimer;
    private View viewLearnMore;
    private View viewSubscribeButton;
    private View viewTerms;

    public UpgradeSubscriptionActivity_ViewBinding(UpgradeSubscriptionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UpgradeSubscriptionActivity_ViewBinding(final UpgradeSubscriptionActivity target, View source) {
        this.target = target;

        target.subscriptionPrice = Utils.findRequiredViewAsType(source, R.id.my_subscription_price, "field 'subscriptionPrice'", TextView.class);
        target.subscriptionTax = Utils.findRequiredViewAsType(source, R.id.my_subscription_tax, "field 'subscriptionTax'", TextView.class);
        View view;
        // findRequiredView throws if the id is missing; castView checks the type separately
        // because the same view is needed both as a field and as a click source.
        view = Utils.findRequiredView(source, R.id.my_subscription_disclaimer, "field 'subscriptionDisclaimer' and method 'onDisclaimerClick'");
        target.subscriptionDisclaimer = Utils.castView(view, R.id.my_subscription_disclaimer, "field 'subscriptionDisclaimer'", TextView.class);
        viewDisclaimer = view;
        // The anonymous listener captures the final target parameter, not the field, so it keeps
        // calling this activity even after unbind nulls this.target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDisclaimerClick();
            }
        });
        target.subscriptionFinePrint = Utils.findRequiredViewAsType(source, R.id.fine_print, "field 'subscriptionFinePrint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.subscribe_button, "field 'subscriptionButton' and method 'onSubscribeButtonClick'");
        target.subscriptionButton = Utils.castView(view, R.id.subscribe_button, "field 'subscriptionButton'", Button.class);
        viewSubscribeButton = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubscribeButtonClick();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.view_loading_progress, "field 'progressBar'", ProgressBar.class);
        // Terms and learn-more views are bound for clicks only, so the error text names just the
        // method.
        view = Utils.findRequiredView(source, R.id.terms_and_conditions, "method 'onTermsClick'");
        viewTerms = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTermsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.learn_more, "method 'onLearnMoreClick'");
        viewLearnMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLearnMoreClick();
            }
        });
    }

    @Override
    public void unbind() {
        UpgradeSubscriptionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subscriptionPrice = null;
        target.subscriptionTax = null;
        target.subscriptionDisclaimer = null;
        target.subscriptionFinePrint = null;
        target.subscriptionButton = null;
        target.progressBar = null;

        // Listeners are removed here because each still references the activity through the
        // captured target.
        viewDisclaimer.setOnClickListener(null);
        viewDisclaimer = null;
        viewSubscribeButton.setOnClickListener(null);
        viewSubscribeButton = null;
        viewTerms.setOnClickListener(null);
        viewTerms = null;
        viewLearnMore.setOnClickListener(null);
        viewLearnMore = null;
    }
}
