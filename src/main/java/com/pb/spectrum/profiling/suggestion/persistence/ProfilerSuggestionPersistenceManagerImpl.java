/*
 * Stores, updates and looks up Suggestion entities through an EntityManager, and links them to
 * column statistics through a RelationshipManager under one relationship name. Both managers are
 * injected by setters, and initialize registers the Suggestion type with the entity manager. Every
 * public operation runs in a transaction that rolls back on any Exception.
 */
package com.pb.spectrum.profiling.suggestion.persistence;

import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.RelationshipManager;
import com.pb.spectrum.api.persistence.Update;
import com.pb.spectrum.api.persistence.query.StatementBuilder;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Suggestion;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class ProfilerSuggestionPersistenceManagerImpl implements ProfilerSuggestionPersistenceManager {
    /**
     * Both relate and findRelated use this name, so suggestions are found for a statistic only
     * when they were linked under the same name.
     */
    private static final String RELATIONSHIP_NAME = "SUGGESTION";
    private EntityManager entityManager;
    private RelationshipManager relationshipManager;

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public void setRelationshipManager(RelationshipManager relationshipManager) {
        this.relationshipManager = relationshipManager;
    }

    public void initialize() {
        entityManager.registerEntity(Suggestion.class);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Suggestion persistSuggestion(Suggestion suggestion) {
        // Returns the object the entity manager gives back, cast to Suggestion, not the argument
        // itself.
        return (Suggestion) entityManager.persist(suggestion);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update(String suggestionId, String attrubuteName, Object value) {
        StatementBuilder builder = entityManager.createStatementBuilder();
        // Sets only the attribute named by the caller, on the rows whose suggestionId equals the
        // given id.
        Update updateStatement = builder.update(Suggestion.class).set(attrubuteName, value).where(StatementBuilder.eq("suggestionId", suggestionId));
        entityManager.update(updateStatement);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void addSuggestionColumnStatisticRelationship(Suggestion suggestion, ColumnStatisticsEntity columnStatisticsEntity) {
        // The statistic is the source and the suggestion the target, the same direction
        // getSuggestionsForColumnStatistic reads back.
        relationshipManager.relate(columnStatisticsEntity, RELATIONSHIP_NAME, suggestion);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public List<Suggestion> getSuggestionsForColumnStatistic(ColumnStatisticsEntity columnStatisticsEntity) {
        // Follows the links from the statistic and returns every Suggestion related under
        // RELATIONSHIP_NAME as a list.
        return relationshipManager.findRelated(columnStatisticsEntity, RELATIONSHIP_NAME, Suggestion.class).asList();
    }


    /**
     * {@inheritDoc}
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Suggestion getSuggestion(String suggestionId) {
        // Looks the entity up by the given id and casts the result to Suggestion.
        return (Suggestion) entityManager.find(Suggestion.class, suggestionId);
    }
}
