// Stand-in for the platform: reads a column's statistic of a table run from the stored runs.
package com.pb.spectrum.profiling.core.stats.persistence.column;

import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;

public class ColumnStatisticsPersistenceManager {
    private final ProfilerRuntimePersistenceManager runs;

    public ColumnStatisticsPersistenceManager(ProfilerRuntimePersistenceManager runs) {
        this.runs = runs;
    }

    public ColumnStatisticsEntity fetchStatistics(long profileTableRuntimeId, String column, String statId) {
        return runs.getProfilerRuntimeTableEntity(profileTableRuntimeId).statistics.get(column).get(statId);
    }
}
