// Stand-in for the platform: helpers for suggestion scripts.
package com.pb.spectrum.profiling.common.deployable.suggestion.util;

public final class SuggestionUtil {
    private SuggestionUtil() {
    }

    /**
     * @return the value escaped for a Groovy single-quoted string, so the string holds the value as written
     */
    public static String getFormattedValue(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
