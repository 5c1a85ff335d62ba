// Stand-in for the platform: previewed rows, each a map of column to value.
package com.pb.spectrum.profiling.common.results;

import java.util.List;
import java.util.Map;

public class PreviewResults {
    private final List<Map<String, Object>> results;

    public PreviewResults(List<Map<String, Object>> results) {
        this.results = results;
    }

    public List<Map<String, Object>> getResults() {
        return results;
    }
}
