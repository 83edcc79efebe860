/*
 * Puts one object into a one-element array and passes it to ArrayAsListUtil.listOf.
 */
package util.collect;

import java.util.List;

public abstract class SingletonListUtil {

    public static List wrapInList(Object item) {
        return ArrayAsListUtil.listOf(new Object[]{item});
    }
}
