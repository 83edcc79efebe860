package com.gallarex.common;

/**
 * A view that shows a progress indicator while its presenter waits for work to finish.
 */
public interface ViewWithProgress {

    void showProgress();

    void hideProgress();
}
