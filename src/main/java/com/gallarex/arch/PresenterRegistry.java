package com.gallarex.arch;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenters that live as long as an activity: the activity destroys each one registered here
 * when it is destroyed itself, so a screen that only detaches its presenter doesn't leak it.
 */
public class PresenterRegistry {

    private final List<Presenter> presenters = new ArrayList<>();

    /** Keeps presenter until {@link #destroyAll()}; registering it twice keeps it once. */
    public <P extends Presenter> P register(P presenter) {
        if (!presenters.contains(presenter)) {
            presenters.add(presenter);
        }
        return presenter;
    }

    /** Destroys every registered presenter, in the order they were registered, and forgets them. */
    public void destroyAll() {
        List<Presenter> toDestroy = new ArrayList<>(presenters);
        presenters.clear();
        for (Presenter presenter : toDestroy) {
            presenter.destroy();
        }
    }
}
