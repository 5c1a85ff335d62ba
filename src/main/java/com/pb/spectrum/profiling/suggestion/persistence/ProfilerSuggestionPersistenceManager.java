package com.pb.spectrum.profiling.suggestion.persistence;

import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Suggestion;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;

import java.util.List;

/**
 * Interface to expose service offered by profiler to perform data management for {@link Suggestion}
 */
public interface ProfilerSuggestionPersistenceManager {
    /**
     * Saves {@link Suggestion} to database
     *
     * @param suggestion {@link Suggestion} to saved
     * @return {@link Suggestion} saved to database
     */
    Suggestion persistSuggestion(Suggestion suggestion);

    /**
     * Updates {@link Suggestion} attrubute for given {@link Suggestion}
     *
     * @param suggestionId String UUid
     * @param attrubuteName name of attribute that has to be modified
     * @param value value to which attribute has to be modified
     */
    void update(String suggestionId, String attrubuteName, Object value);


    /**
     * Creates a relationship between {@link ColumnStatisticsEntity} and {@link Suggestion}
     *
     * @param suggestion             {@link Suggestion} to which {@link ColumnStatisticsEntity} is associated
     * @param columnStatisticsEntity {@link ColumnStatisticsEntity} to which {@link Suggestion} is associated
     */
    void addSuggestionColumnStatisticRelationship(Suggestion suggestion, ColumnStatisticsEntity columnStatisticsEntity);

    /**
     * Fetches the relationships of a {@link ColumnStatisticsEntity} and returns list of {@link Suggestion}
     * that are associated to {@link ColumnStatisticsEntity}
     *
     * @param columnStatisticsEntity {@link ColumnStatisticsEntity} for which fetches {@link Suggestion}s
     * @return list {@link Suggestion} that are associated to {@link ColumnStatisticsEntity}
     */
    List<Suggestion> getSuggestionsForColumnStatistic(ColumnStatisticsEntity columnStatisticsEntity);


    /**
     * Fetches {@link Suggestion} for a given UUID
     *
     * @param suggestionId UUID of a {@link Suggestion}
     * @return {@link Suggestion} for given UUID
     */
    Suggestion getSuggestion(String suggestionId);
}
