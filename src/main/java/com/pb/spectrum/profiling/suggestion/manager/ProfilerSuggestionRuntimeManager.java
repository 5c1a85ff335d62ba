package com.pb.spectrum.profiling.suggestion.manager;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Recommendation;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Suggestion;
import com.pb.spectrum.profiling.common.ProfilingException;

import java.util.Map;

/**
 * Allow remote access to profiler suggestion operations on the runtime node
 */
@RemoteManager(beanName = "PROF.ProfilerSuggestionRuntimeManager",
    nodeType = NodeFilter.Runtime,
    destinationType = MessageType.PointToPoint,
    async = false)
public interface ProfilerSuggestionRuntimeManager {

    /**
     * Checks runs {@link com.pb.spectrum.productsdk.profiling.suggestion.ProfilingSuggestion} and populates {@link Suggestion}
     * if any suggestion is found corresponding to the Column.
     *
     * @param profileRunId Profile Run Id
     * @param modelName Model Name
     * @param tableName Table Name
     * @param column {@link Field} object representing column to which {@link Suggestion} has to be populated
     *
     * @throws ProfilingException Thrown if any Error occurs during populating {@link Suggestion}
     */
    void populateColumnSuggestion(long profileRunId, String modelName, String tableName, Field column) throws ProfilingException, NoSuchFieldException, IllegalAccessException;

    /**
     * Gets {@link Recommendation} for {@link Suggestion}
     *
     * @param columnName name of the column the {@link Recommendation}'s script works on
     * @param suggestion {@link Suggestion} object for which {@link Recommendation} is needed
     * @param options    options chosen for the {@link Suggestion}
     * @return {@link Recommendation} instance
     */
    Recommendation getRecommendation(String columnName, Suggestion suggestion, Map<String, Object> options);
}
