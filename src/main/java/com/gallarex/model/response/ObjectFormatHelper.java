package com.gallarex.model.response;

public abstract class ObjectFormatHelper {

    /**
     * Formats values array into the string form using provided format string with names separated
     * by ";", integrating the simple name of {@code objectClazz} in the result string.
     *
     * @param values array of object fields values
     * @param objectClazz object class
     * @param objectFieldsFormatEntries accepts format string with field names separated by ";"
     * @return string representation of object
     */
    public static String format(Object[] values, Class objectClazz, String objectFieldsFormatEntries) {

        // An empty format yields no names and the result "Name[]", instead of the one empty name
        // split would return.
        final String[] fieldNames = objectFieldsFormatEntries.length() == 0 ? new String[]{} : objectFieldsFormatEntries.split(";");

        final StringBuilder formatBuilder = new StringBuilder();
        formatBuilder.append(objectClazz.getSimpleName());
        formatBuilder.append("[");
        // Pairs names with values by index, so values needs at least as many entries as there are
        // names. For example, values {1, "a"} with "id;name" on Region give "Region[id=1,
        // name=a]".
        for (int i = 0; i < fieldNames.length; i++) {
            formatBuilder.append(fieldNames[i]);
            formatBuilder.append("=");
            formatBuilder.append(values[i]);
            if (i != fieldNames.length - 1) {
                formatBuilder.append(", ");
            }
        }
        formatBuilder.append("]");

        return formatBuilder.toString();
    }
}
