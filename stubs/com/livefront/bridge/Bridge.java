// Stand-in for Livefront Bridge (com.livefront:bridge), which no registry here serves. A small
// working replacement: a target's saved state is kept in memory, under a key that goes into the
// outgoing Bundle in its place; saving and restoring are handed to the SavedStateHandler given to
// initialize; clear forgets a target.
package com.livefront.bridge;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class Bridge {

    private static final String KEY_UUID = "com.livefront.bridge.UUID";

    private static SavedStateHandler handler;
    private static final Map<String, Bundle> savedStates = new HashMap<>();
    private static final Map<Object, String> keysByTarget = new WeakHashMap<>();

    private Bridge() {
    }

    public static synchronized void initialize(Context context, SavedStateHandler savedStateHandler) {
        handler = savedStateHandler;
    }

    /** Restores target from the state kept under the key in state, if any. */
    public static void restoreInstanceState(Object target, Bundle state) {
        if (state == null) {
            return;
        }
        String key = state.getString(KEY_UUID);
        if (key == null) {
            return;
        }
        SavedStateHandler savedStateHandler;
        Bundle targetState;
        synchronized (Bridge.class) {
            savedStateHandler = requireHandler();
            keysByTarget.put(target, key);
            targetState = savedStates.get(key);
        }
        if (targetState != null) {
            savedStateHandler.restoreInstanceState(target, targetState);
        }
    }

    /** Saves target's state in memory and puts its key in state. */
    public static void saveInstanceState(Object target, Bundle state) {
        SavedStateHandler savedStateHandler;
        String key;
        synchronized (Bridge.class) {
            savedStateHandler = requireHandler();
            key = keysByTarget.get(target);
            if (key == null) {
                key = UUID.randomUUID().toString();
                keysByTarget.put(target, key);
            }
        }
        Bundle targetState = new Bundle();
        savedStateHandler.saveInstanceState(target, targetState);
        synchronized (Bridge.class) {
            savedStates.put(key, targetState);
        }
        state.putString(KEY_UUID, key);
    }

    /** Forgets target and the state kept for it. */
    public static synchronized void clear(Object target) {
        String key = keysByTarget.remove(target);
        if (key != null) {
            savedStates.remove(key);
        }
    }

    private static SavedStateHandler requireHandler() {
        if (handler == null) {
            throw new IllegalStateException("Bridge.initialize has not been called.");
        }
        return handler;
    }
}
