package util.collect;

import java.util.Arrays;
import java.util.List;

public abstract class ArrayAsListUtil {

    /**
     * A fixed-size list backed by the array.
     */
    public static List listOf(Object[] items) {
        return Arrays.asList(items);
    }
}
