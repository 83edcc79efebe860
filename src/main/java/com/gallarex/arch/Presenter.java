/*
 * Gives presenters saved-state handling and a set of subscriptions that are disposed together.
 * restoreState and saveState use Bridge when useBridge is set and Icepick otherwise, and destroy
 * disposes every added Disposable.
 */
package com.gallarex.arch;

import android.os.Bundle;

import com.livefront.bridge.Bridge;

import icepick.Icepick;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base class for all presenters.
 */
public abstract class Presenter {

    /**
     * Each save or restore reads this flag at call time, so a subclass should set it before the
     * first call and keep it fixed.
     */
    protected boolean useBridge = false;
    private CompositeDisposable disposables;

    public void restoreState(Bundle state) {
        if (useBridge) {
            Bridge.restoreInstanceState(this, state);
        } else {
            Icepick.restoreInstanceState(this, state);
        }
    }

    public void saveState(Bundle state) {

        if (useBridge) {
            Bridge.saveInstanceState(this, state);
        } else {
            Icepick.saveInstanceState(this, state);
        }
    }

    /**
     * Call when this object should be dereferenced/cleared.
     */
    public void destroy() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        if (useBridge) {
            // Only Bridge gets this clear call for the object.
            Bridge.clear(this);
        }
    }

    protected final Disposable addDisposable(Disposable disposable) {
        // The set is created on first use and again after destroy, because a disposed
        // CompositeDisposable would dispose anything added to it at once.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);

        return disposable;
    }
}
