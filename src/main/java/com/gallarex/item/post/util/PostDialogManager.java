package com.gallarex.item.post.util;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the post outcome dialogs (success and failure) on screen, by tag, so a screen shows
 * each at most once and a failure replaces a success rather than stacking on it.
 */
public final class PostDialogManager {

    private static final PostDialogManager INSTANCE = new PostDialogManager();

    private final Map<String, DialogFragment> dialogs = new HashMap<>();

    private PostDialogManager() {
    }

    public static PostDialogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putDialog(String tag, DialogFragment dialog) {
        dialogs.put(tag, dialog);
    }

    /** The dialog kept under tag, or null. */
    public synchronized DialogFragment getDialog(String tag) {
        return dialogs.get(tag);
    }

    /** Whether the dialog kept under tag is still on screen. */
    public synchronized boolean isDialogShown(String tag) {
        DialogFragment dialog = dialogs.get(tag);
        if (dialog == null) {
            return false;
        }
        if (dialog.isRemoving() || dialog.isDetached() || (dialog.isAdded() && dialog.getDialog() == null)) {
            dialogs.remove(tag);
            return false;
        }
        return true;
    }

    /** Forgets the dialog under tag once it closed. */
    public synchronized void removeDialog(String tag) {
        dialogs.remove(tag);
    }
}
