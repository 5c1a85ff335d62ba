// Stand-in for the platform's profiling engine. It profiles CSV files (first line the column names, values split at
// each comma, every column a string field, the file's base name the table) as one run of a data source, computing per
// column only the statistics that the deployed suggestions require, then ends the run on each registered manager.
package com.pb.spectrum.profiling.runtime.job;

import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.profiling.api.SourceConfig;
import com.pb.spectrum.profiling.api.Table;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.common.deployable.SuggestionsDeploymentManager;
import com.pb.spectrum.profiling.config.entities.ProfileEntity;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;
import com.pb.spectrum.profiling.persistence.ProfileRuntimeEntity;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class ProfilerExecutionManager {
    private final List<ProfilingTaskCompletionManager> completionManagers = new CopyOnWriteArrayList<>();
    private final ProfilerRuntimePersistenceManager runs;
    private final SuggestionsDeploymentManager suggestions;

    public ProfilerExecutionManager(ProfilerRuntimePersistenceManager runs, SuggestionsDeploymentManager suggestions) {
        this.runs = runs;
        this.suggestions = suggestions;
    }

    public void registerCompletionManager(ProfilingTaskCompletionManager completionManager) {
        completionManagers.add(completionManager);
    }

    /**
     * Profiles the files and ends the run with "Success".
     *
     * @return the run's id
     */
    public long profile(String model, List<Path> csvFiles) throws Exception {
        long run = store(model, csvFiles);
        complete(new ProfileStatus("Success", run));
        return run;
    }

    /**
     * Profiles the files into a new run with suggestions on, without ending it.
     *
     * @return the run's id
     */
    public long store(String model, List<Path> csvFiles) throws Exception {
        List<Table> tables = new ArrayList<>();
        long run = runs.saveRun(new ProfileRuntimeEntity(new ProfileEntity(true, new SourceConfig(model, tables))));
        for (Path file : csvFiles) {
            List<String> lines = Files.readAllLines(file);
            String[] names = lines.get(0).split(",", -1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split(",", -1);
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], i < values.length ? values[i] : null);
                }
                rows.add(row);
            }
            List<Field> columns = new ArrayList<>();
            Map<String, Map<String, ColumnStatisticsEntity>> statistics = new LinkedHashMap<>();
            for (String name : names) {
                columns.add(new Field(name, "string"));
                statistics.put(name, statistics(name, rows));
            }
            String table = file.getFileName().toString().replaceFirst("\\.[^.]*$", "");
            runs.saveTable(run, model, table, rows, statistics);
            tables.add(new Table(table, columns));
        }
        return run;
    }

    /**
     * Ends the run on each registered completion manager.
     */
    public void complete(ProfileStatus status) throws ProfilingException {
        for (ProfilingTaskCompletionManager completionManager : completionManagers) {
            completionManager.onComplete(status);
        }
    }

    /**
     * Each required statistic class names its id in STAT_ID and what it counts in COUNTS, a Predicate of a value.
     */
    @SuppressWarnings("unchecked")
    private Map<String, ColumnStatisticsEntity> statistics(String column, List<Map<String, Object>> rows) throws ReflectiveOperationException {
        Map<String, ColumnStatisticsEntity> statistics = new LinkedHashMap<>();
        for (var deployed : suggestions.getDeployedSuggestionsInfo().values()) {
            for (Class<?> type : deployed.getProfilingSuggestionMetadata().requiredStatisticClass()) {
                Predicate<String> counts = (Predicate<String>) type.getField("COUNTS").get(null);
                long count = rows.stream().map(row -> (String) row.get(column)).filter(v -> v != null && counts.test(v)).count();
                statistics.put((String) type.getField("STAT_ID").get(null), new ColumnStatisticsEntity(count));
            }
        }
        return statistics;
    }
}
