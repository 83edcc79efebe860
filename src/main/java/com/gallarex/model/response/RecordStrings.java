package com.gallarex.model.response;

/**
 * The string form of a record, as java.lang.Record writes it: {@code Name[a=1, b=2]}.
 */
final class RecordStrings {

    private RecordStrings() {
    }

    /**
     * @param names the component names, separated by ';', in the order of values
     */
    static String toStringOf(Object[] values, Class<?> recordClass, String names) {
        String[] split = names.isEmpty() ? new String[0] : names.split(";");
        StringBuilder sb = new StringBuilder(recordClass.getSimpleName()).append('[');
        for (int i = 0; i < split.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(split[i]).append('=').append(values[i]);
        }
        return sb.append(']').toString();
    }
}
