// Stand-in for Livefront Bridge (com.livefront:bridge), which no registry here serves: the
// app-supplied handler that writes a target's state to a Bundle and reads it back.
// a(target, state) restores the target from state; b(target, state) saves the target into state.
package com.livefront.bridge;

import android.os.Bundle;

public interface SavedStateHandler {

    void a(Object target, Bundle state);

    void b(Object target, Bundle state);
}
