package com.gallarex.model.response;

import java.util.Objects;

/**
 * Hash codes of record components, combined as java.lang.Record combines them.
 */
final class RecordHashes {

    private RecordHashes() {
    }

    static int hashCodeOf(Object... components) {
        int result = 0;
        for (Object component : components) {
            result = 31 * result + Objects.hashCode(component);
        }
        return result;
    }
}
