package com.gallarex.arch;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Base class for presenters that drive one view. The screen attaches itself with
 * {@link #attachView(Bundle, Object)} once it is ready, detaches with {@link #detachView()} when
 * its views go away, and calls {@link #onDestroy()} when the presenter itself is done with.
 * Detaching drops the view and disposes every subscription added with addDisposable, so no
 * callback reaches a view that is gone; work that must outlive the view is not added.
 *
 * @param <V> the view this presenter drives
 */
public abstract class BasePresenter<V> extends Presenter {

    /**
     * True once the presenter holds its state: set by a constructor that receives all it needs,
     * or by the first attach. Saved state is only restored into a presenter that isn't
     * initialized yet, so it never overwrites what the presenter already holds.
     */
    protected boolean initialized;

    /** True while the presenter holds only ids and has its content still to fetch. */
    protected boolean needsLoading;

    private V view;

    /**
     * Keeps the view and, on the first attach, restores what {@link #onSaveInstanceState(Bundle)}
     * saved. Subclasses that override this call super first.
     */
    public void attachView(@Nullable Bundle savedInstanceState, V view) {
        this.view = view;
        if (!initialized && savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        initialized = true;
    }

    /** Drops the view and disposes the subscriptions added so far. */
    public void detachView() {
        view = null;
        super.destroy();
    }

    /** The presenter is done with: detaches the view. Subclasses that override this call super. */
    public void onDestroy() {
        detachView();
    }

    /**
     * A BasePresenter is destroyed through {@link #onDestroy()}, so what its subclasses do there
     * runs when it is destroyed as a plain Presenter (by a PresenterRegistry, say).
     */
    @Override
    public void destroy() {
        onDestroy();
    }

    /** Saves the presenter's state into the screen's outgoing state. */
    public void onSaveInstanceState(Bundle outState) {
        saveState(outState);
    }

    /** The attached view, or null while none is attached. */
    public V getView() {
        return view;
    }

    /**
     * The attached view, for code that only runs while one is attached.
     *
     * @throws IllegalStateException when no view is attached
     */
    protected V view() {
        if (view == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " has no view attached");
        }
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
