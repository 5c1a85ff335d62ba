// Stand-in for the platform's SDK: a suggestion plug-in.
package com.pb.spectrum.productsdk.profiling.suggestion;

import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Recommendation;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Suggestion;

import java.util.List;
import java.util.Map;

public interface ProfilingSuggestion {
    /**
     * @param statistics each required statistic, keyed by its class
     * @return the suggestions for the column, or none
     */
    List<Suggestion> suggest(Map<Class, Object> statistics);

    /**
     * @return the Groovy script that applies the suggestion to the column with the given options
     */
    Recommendation remedy(String columnName, Suggestion suggestion, Map<String, Object> options);
}
