// Stand-in for Icepick (frankiesardo:icepick), which no registry here serves. Icepick saves and
// restores a class's @State fields through a helper its annotation processor generates; a class
// with no generated helper is left as it is, and no annotation processor runs here, so both calls
// do nothing, as the library does for such a class.
package icepick;

import android.os.Bundle;

public final class Icepick {

    private Icepick() {
    }

    public static void saveInstanceState(Object target, Bundle state) {
    }

    public static void restoreInstanceState(Object target, Bundle state) {
    }
}
