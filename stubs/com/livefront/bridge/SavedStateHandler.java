// Stand-in for Livefront Bridge (com.livefront:bridge), which no registry here serves: the
// app-supplied handler that writes a target's state to a Bundle and reads it back.
package com.livefront.bridge;

import android.os.Bundle;

public interface SavedStateHandler {

    void restoreInstanceState(Object target, Bundle state);

    void saveInstanceState(Object target, Bundle state);
}
