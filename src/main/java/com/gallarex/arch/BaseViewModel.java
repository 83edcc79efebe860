package com.gallarex.arch;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base class for view models: the screen calls {@link #onCreate(Bundle)} once it has the model,
 * and every subscription added with {@link #addDisposable(Disposable)} is disposed when the model
 * is cleared.
 */
public abstract class BaseViewModel extends ViewModel {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Called by the owning screen when it is created; savedInstanceState is its saved state. */
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    protected Disposable addDisposable(Disposable disposable) {
        disposables.add(disposable);
        return disposable;
    }

    /**
     * Disposes every subscription added so far (a request still running is dropped); the model
     * can add new ones afterwards.
     */
    protected void clearDisposables() {
        disposables.clear();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
