package com.pb.spectrum.profiling.suggestion.manager;

import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.productsdk.profiling.suggestion.ProfilingSuggestion;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Recommendation;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Suggestion;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.SuggestionStatInfo;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.common.deployable.DeployedSuggestionMetadata;
import com.pb.spectrum.profiling.common.deployable.SuggestionsDeploymentManager;
import com.pb.spectrum.profiling.common.factory.StatisticImplementationFactory;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsPersistenceManager;
import com.pb.spectrum.profiling.persistence.ProfileRuntimeToTableEntity;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.stats.StatisticsManager;
import com.pb.spectrum.profiling.stats.StatsInfo;
import com.pb.spectrum.profiling.stats.StatsInfoWithProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Runtime-side implementation of the remote suggestion manager. All collaborators are injected
 * through setters and must be set before any method runs, since none is checked for null.
 */
public class ProfilerSuggestionRuntimeManagerImpl implements ProfilerSuggestionRuntimeManager {

    /**
     * {@link SuggestionsDeploymentManager}
     */
    private SuggestionsDeploymentManager suggestionsDeploymentManager;

    /**
     * {@link ProfilerRuntimePersistenceManager}
     */
    private ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager;

    /**
     * {@link StatisticsManager}
     */
    private StatisticsManager statisticsManager;

    /**
     * {@link ColumnStatisticsPersistenceManager}
     */
    private ColumnStatisticsPersistenceManager columnStatisticsPersistenceManager;

    /**
     * {@link ProfilerSuggestionManager}
     */
    private ProfilerSuggestionManager profilerSuggestionManager;

    @Override
    public void populateColumnSuggestion(long profileRunId, String modelName, String tableName, Field column) throws ProfilingException,
            NoSuchFieldException, IllegalAccessException {
        // With no deployed suggestions, whether the map is null or empty, the method returns
        // without fetching stats or persisting anything.
        Map<String, DeployedSuggestionMetadata> deployedSuggestionInfo = suggestionsDeploymentManager.getDeployedSuggestionsInfo();
        if (deployedSuggestionInfo != null && deployedSuggestionInfo.size() > 0) {
            // Stat ids are fetched once per column and shared by every deployed suggestion checked
            // below, rather than once per suggestion.
            List<String> statIdsForColumn = getStatIdsForColumn(profileRunId, modelName, tableName, column);
            for (Map.Entry<String, DeployedSuggestionMetadata> deployedSuggestionMetadata : deployedSuggestionInfo.entrySet()) {
                // A suggestion runs only if the column's type is listed in its supported field
                // types. Other suggestions are skipped silently, so a column may get no
                // suggestions at all.
                if (Arrays.asList(deployedSuggestionMetadata.getValue().getProfilingSuggestionMetadata().supportedFieldTypes()).contains(column.getType()))
                    populateSuggestion(profileRunId, modelName, tableName, column.getName(), statIdsForColumn, deployedSuggestionMetadata.getValue());
            }
        }
    }

    @Override
    public Recommendation getRecommendation(String columnName, Suggestion suggestion, Map<String, Object> options) {
        // The suggestion's getSuggestedBy value must match a key in the deployed suggestions map.
        // If that suggestion is no longer deployed, get returns null and the chained call fails.
        ProfilingSuggestion profilingSuggestion = suggestionsDeploymentManager.getDeployedSuggestionsInfo().get(
                suggestion.getSuggestedBy()).getProfilingSuggestionFactory().newInstance();
        return profilingSuggestion.remedy(columnName, suggestion, options);
    }

    /**
     * Gets list of Stats defined for the column
     *
     * @param profileRunId Profile Run Id
     * @param modelName    Name of a model
     * @param tableName    name of a table
     * @param column       a column
     * @return list of Stat Ids for that column
     * @throws ProfilingException
     */
    private List<String> getStatIdsForColumn(long profileRunId, String modelName, String tableName, Field column) throws ProfilingException {
        StatsInfoWithProperties statsInfoWithProperties = statisticsManager.fetchStatsInfoListForColumn(profileRunId, modelName, tableName, column.getName());
        // Only the ids are kept; containsAll in populateSuggestion compares against these strings.
        return statsInfoWithProperties.getStatsInfoList().stream().map(StatsInfo::getId).collect(Collectors.toList());
    }

    /**
     * Gets {@link ProfilingSuggestion} instances registered to profiler, checks whether those {@link ProfilingSuggestion}
     * instances are valid for the given ColumnName and its stats Id and if valid then populates {@link Suggestion}s for column
     *
     * @param profileRunId              Profile Run Id
     * @param modelName                 Model Name
     * @param tableName                 Table Name
     * @param columnName                Column Name
     * @param statsIdsForColumn         List of Stats Ids present for the Column
     * @param deployedSuggestionMetadata {@link ProfilingSuggestion} for which it has to be checked whether it is valid for the
     *                                  given column
     * @throws ProfilingException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    private void populateSuggestion(long profileRunId, String modelName, String tableName, String columnName, List<String> statsIdsForColumn, DeployedSuggestionMetadata deployedSuggestionMetadata)
            throws ProfilingException, NoSuchFieldException, IllegalAccessException {
        // A new instance is created on each call, so no state is shared between columns or runs.
        ProfilingSuggestion profilingSuggestion = deployedSuggestionMetadata.getProfilingSuggestionFactory().newInstance();
        List<String> statisticIds = new ArrayList<>();
        Class[] requiredStatisticClass = deployedSuggestionMetadata.getProfilingSuggestionMetadata().requiredStatisticClass();
        Map<Class, Object> statisticsByClass = new HashMap<>();
        for (Class type : requiredStatisticClass) {
            // Each required statistic class must declare a static field named STAT_ID holding a
            // String. If it is missing, NoSuchFieldException propagates; a non-String value raises
            // ClassCastException. The null target works only because the field is static.
            statisticIds.add((String) type.getDeclaredField("STAT_ID").get(null));
        }
        // All required stats must already exist for this column. If even one is missing, this
        // suggestion is skipped without any error. With no required classes, the check passes
        // trivially and suggest gets an empty map.
        if (statsIdsForColumn.containsAll(statisticIds)) {
            Map<String, Object> stats = new HashMap<>();
            for (String statsID : statisticIds) {
                stats.put(statsID, statisticsManager.fetchColumnLevelStatistics(profileRunId, modelName, tableName, columnName, statsID));
            }

            for (Class type : requiredStatisticClass) {
                // The map is keyed by the required class itself, so the suggestion looks up each
                // statistic by its class rather than by its stat id.
                statisticsByClass.put(type, StatisticImplementationFactory.getSDKStatisticImpl(type, stats));
            }
            List<Suggestion> suggestions = profilingSuggestion.suggest(statisticsByClass);
            // A null or empty result means nothing is persisted and the table runtime entity is
            // never fetched.
            if (null != suggestions && !suggestions.isEmpty()) {
                ProfileRuntimeToTableEntity profilerRuntimeTableEntity = profilerRuntimePersistenceManager.getProfilerRuntimeTableEntity(profileRunId, modelName, tableName);
                for (Suggestion suggestion : suggestions) {
                    // Relationships are built on the returned entity, not the input suggestion, so
                    // they point at the saved record. Each persist and relate call is a separate
                    // transaction; a later failure does not undo earlier saves.
                    Suggestion suggestionEntity = profilerSuggestionManager.persistSuggestion(suggestion);
                    List<SuggestionStatInfo> suggestionStatInfoList = suggestionEntity.getSuggestionStatInfo();
                    for (SuggestionStatInfo suggestionStatInfo : suggestionStatInfoList) {
                        ColumnStatisticsEntity columnStatisticsEntity = columnStatisticsPersistenceManager
                                .fetchStatistics(profilerRuntimeTableEntity.getProfileTableRuntimeId(), columnName, suggestionStatInfo.getStatId());
                        profilerSuggestionManager.addSuggestionColumnStatisticRelationship(suggestionEntity, columnStatisticsEntity);
                    }
                }
            }
        }
    }

    /**
     * Setter method for {@link #suggestionsDeploymentManager}
     *
     * @param suggestionsDeploymentManager {@link SuggestionsDeploymentManager}
     */
    public void setSuggestionsDeploymentManager(SuggestionsDeploymentManager suggestionsDeploymentManager) {
        this.suggestionsDeploymentManager = suggestionsDeploymentManager;
    }

    /**
     * Setter method for {@link #statisticsManager}
     *
     * @param statisticsManager {@link StatisticsManager}
     */
    public void setStatisticsManager(StatisticsManager statisticsManager) {
        this.statisticsManager = statisticsManager;
    }

    /**
     * Setter method for {@link #profilerRuntimePersistenceManager}
     *
     * @param profilerRuntimePersistenceManager {@link ProfilerRuntimePersistenceManager}
     */
    public void setProfilerRuntimePersistenceManager(ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager) {
        this.profilerRuntimePersistenceManager = profilerRuntimePersistenceManager;
    }

    /**
     * Setter method for {@link #columnStatisticsPersistenceManager}
     *
     * @param columnStatisticsPersistenceManager {@link ColumnStatisticsPersistenceManager}
     */
    public void setColumnStatisticsPersistenceManager(ColumnStatisticsPersistenceManager columnStatisticsPersistenceManager) {
        this.columnStatisticsPersistenceManager = columnStatisticsPersistenceManager;
    }

    /**
     * Setter method for {@link #profilerSuggestionManager}
     *
     * @param profilerSuggestionManager {@link ProfilerSuggestionManager}
     */
    public void setProfilerSuggestionManager(ProfilerSuggestionManager profilerSuggestionManager) {
        this.profilerSuggestionManager = profilerSuggestionManager;
    }
}
