// Stand-in for the platform: one statistic of one column of one table run.
package com.pb.spectrum.profiling.core.stats.persistence.column;

public class ColumnStatisticsEntity {
    public final Object value;

    public ColumnStatisticsEntity(Object value) {
        this.value = value;
    }
}
