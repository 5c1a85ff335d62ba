// Stand-in for the platform: reads the statistics and rows of the stored profile runs.
package com.pb.spectrum.profiling.stats;

import com.pb.spectrum.profiling.common.results.PreviewResults;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;
import com.pb.spectrum.profiling.persistence.ProfileRuntimeToTableEntity;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StatisticsManager {
    private final ProfilerRuntimePersistenceManager runs;

    public StatisticsManager(ProfilerRuntimePersistenceManager runs) {
        this.runs = runs;
    }

    public StatsInfoWithProperties fetchStatsInfoListForColumn(long run, String model, String table, String column) {
        return new StatsInfoWithProperties(statistics(run, model, table, column).keySet().stream()
                .map(StatsInfo::new).collect(Collectors.toList()));
    }

    public Object fetchColumnLevelStatistics(long run, String model, String table, String column, String statId) {
        return fetchColumnStatisticsEntity(run, model, table, column, statId).value;
    }

    public ColumnStatisticsEntity fetchColumnStatisticsEntity(long run, String model, String table, String column, String statId) {
        return statistics(run, model, table, column).get(statId);
    }

    public List<ColumnStatisticsEntity> fetchAvailableStatisticsForColumn(long run, String model, String table, String column) {
        return new ArrayList<>(statistics(run, model, table, column).values());
    }

    /**
     * @return rows from to to (1-based, inclusive) of the table, only those whose column equals value when one is
     * given; null for a table that the run did not profile
     */
    public PreviewResults getColumnPreview(long run, String model, String table, String column, String statId,
                                           String value, String valueType, int from, int to, Object sortBy) {
        ProfileRuntimeToTableEntity entity = runs.getProfilerRuntimeTableEntity(run, model, table);
        if (entity == null) {
            return null;
        }
        return new PreviewResults(entity.rows.stream()
                .filter(row -> value == null || value.equals(row.get(column)))
                .skip(from - 1).limit(to - from + 1)
                .collect(Collectors.toList()));
    }

    private Map<String, ColumnStatisticsEntity> statistics(long run, String model, String table, String column) {
        ProfileRuntimeToTableEntity entity = runs.getProfilerRuntimeTableEntity(run, model, table);
        return entity == null ? Map.of() : entity.statistics.getOrDefault(column, Map.of());
    }
}
