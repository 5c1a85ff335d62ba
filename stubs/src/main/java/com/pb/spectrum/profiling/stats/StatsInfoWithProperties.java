// Stand-in for the platform: the statistics computed for a column.
package com.pb.spectrum.profiling.stats;

import java.util.List;

public class StatsInfoWithProperties {
    private final List<StatsInfo> statsInfoList;

    public StatsInfoWithProperties(List<StatsInfo> statsInfoList) {
        this.statsInfoList = statsInfoList;
    }

    public List<StatsInfo> getStatsInfoList() {
        return statsInfoList;
    }
}
