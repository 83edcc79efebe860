package com.gallarex.reviewreminder.view;

import com.gallarex.arch.BaseView;

/** The review reminder as ReviewReminderPresenter drives it. */
public interface ReviewReminderView extends BaseView {
    void openStoreListing(String marketUri, String webUrl);

    void close();
}
