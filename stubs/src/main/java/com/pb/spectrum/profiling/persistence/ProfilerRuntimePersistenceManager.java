// Stand-in for the platform: keeps the profile runs and their tables in memory.
package com.pb.spectrum.profiling.persistence;

import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProfilerRuntimePersistenceManager {
    private final Map<Long, ProfileRuntimeEntity> runs = new ConcurrentHashMap<>();
    private final List<ProfileRuntimeToTableEntity> tables = new CopyOnWriteArrayList<>();

    /**
     * @return the new run's id, counted from 1
     */
    public synchronized long saveRun(ProfileRuntimeEntity entity) {
        long run = runs.size() + 1;
        runs.put(run, entity);
        return run;
    }

    public synchronized void saveTable(long run, String model, String table, List<Map<String, Object>> rows,
                                       Map<String, Map<String, ColumnStatisticsEntity>> statistics) {
        tables.add(new ProfileRuntimeToTableEntity(tables.size() + 1, run, model, table, rows, statistics));
    }

    public ProfileRuntimeEntity getProfileRuntimeEntity(long run) {
        return runs.get(run);
    }

    public ProfileRuntimeToTableEntity getProfilerRuntimeTableEntity(long run, String model, String table) {
        return tables.stream().filter(t -> t.run == run && t.model.equals(model) && t.table.equals(table))
                .findFirst().orElse(null);
    }

    public ProfileRuntimeToTableEntity getProfilerRuntimeTableEntity(long profileTableRuntimeId) {
        return tables.stream().filter(t -> t.getProfileTableRuntimeId() == profileTableRuntimeId)
                .findFirst().orElse(null);
    }
}
