// Stand-in for the platform: one table of one profile run, with its rows and each column's statistics by id.
package com.pb.spectrum.profiling.persistence;

import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;

import java.util.List;
import java.util.Map;

public class ProfileRuntimeToTableEntity {
    private final long profileTableRuntimeId;
    public final long run;
    public final String model;
    public final String table;
    public final List<Map<String, Object>> rows;
    public final Map<String, Map<String, ColumnStatisticsEntity>> statistics;

    public ProfileRuntimeToTableEntity(long profileTableRuntimeId, long run, String model, String table,
                                       List<Map<String, Object>> rows, Map<String, Map<String, ColumnStatisticsEntity>> statistics) {
        this.profileTableRuntimeId = profileTableRuntimeId;
        this.run = run;
        this.model = model;
        this.table = table;
        this.rows = rows;
        this.statistics = statistics;
    }

    public long getProfileTableRuntimeId() {
        return profileTableRuntimeId;
    }
}
