package com.gallarex.arch;

import androidx.annotation.Nullable;

/**
 * Wraps a value that LiveData delivers once: an observer that comes back (after a rotation, say)
 * gets null from {@link #getContentIfNotHandled()} for an event that was already handled.
 */
public class Event<T> {

    private final T content;
    private boolean handled;

    public Event(T content) {
        this.content = content;
    }

    /** The content the first time it is asked for, null after that. */
    @Nullable
    public synchronized T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }

    /** The content, whether or not it was handled. */
    public T peekContent() {
        return content;
    }

    public boolean hasBeenHandled() {
        return handled;
    }
}
