// Stand-in for the platform: names a statistic computed for a column.
package com.pb.spectrum.profiling.stats;

public class StatsInfo {
    private final String id;

    public StatsInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
