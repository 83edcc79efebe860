package com.gallarex.arch;

/**
 * Marker for the view side of a {@link BasePresenter}: the interface a screen implements so its
 * presenter can drive it.
 */
public interface BaseView {
}
