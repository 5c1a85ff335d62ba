package com.pb.spectrum.profiling.suggestion.manager;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Recommendation;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Suggestion;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;
import com.pb.spectrum.profiling.suggestion.model.PreviewSuggestion;
import com.pb.spectrum.profiling.suggestion.model.TableRecommendations;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

/**
 * Suggestion Manager interface contains the operation to be performed to practically use the Suggestion functionality.
 */
@RemoteManager(beanName = "PROF.SuggestionManager", nodeType = NodeFilter.Configuration, destinationType = MessageType.PointToPoint, async = false)
public interface ProfilerSuggestionManager {

    /**
     * This will return the list of available suggestion for a column on specific statistics.
     *
     * @param profileRunId - Unique profile run id
     * @param modelName    - Model Name
     * @param tableName    - Table Name
     * @param columnName   - Column Name
     * @param statsId      - Stats Id
     * @return : Returns the list of available suggestion for a column on specific statistics,
     *                    or empty list
     * @throws ProfilingException : Throws the ProfilingException in case of any exception occurred during fetching the suggestions
     */
    List<Suggestion> getSuggestionByStatId(long profileRunId, String modelName, String tableName, String columnName, String statsId) throws ProfilingException;


    /**
     * This will return the preview of suggestion, and it will be mean that suggestion will be applied to a row data and will be shown
     *
     * @param profileRunId       - Unique profile run id
     * @param modelName          - Model Name
     * @param tableName          - Table Name
     * @param columnName         - Column Name
     * @param statId             - Stat Id
     * @param suggestionId       - Suggestion Id
     * @param value              - Value passed to the column preview
     * @param valueType          - Type of the value passed to the column preview
     * @param from               - Start row index
     * @param to                 - End row index
     * @param options            - Options used to change the behaviour of groovy transformation script
     * @throws ProfilingException : Throws the ProfilingException in case of any exception occurred during populate the preview suggestion
     * @return : Returns the PreviewSuggestion object with beforeAfterData list
     */
    PreviewSuggestion fetchPreview(long profileRunId,
                                   String modelName,
                                   String tableName,
                                   String columnName,
                                   String statId,
                                   String suggestionId,
                                   String value,
                                   String valueType,
                                   int from, int to,
                                   Map<String, Object> options) throws ProfilingException;

    /**
     * This will return the Recommendation object that contains the generated groovy based on changes done
     * in options (if provided) and column details along with recommendation description
     *
     * @param columnName   - Column Name
     * @param suggestionId - Suggestion Id
     * @param options      - Options used to change the behaviour of groovy transformation script
     * @param updateOption - Flag to store the given options on the suggestion and select it
     * @return : Returns the Recommendation object that contains the generated groovy based on changes done in options along with recommendation description
     * @throws ProfilingException : Throws the ProfilingException in case of any exception occurred during fetching final groovy based on changes done in options
     */
    Recommendation getRecommendation(String columnName, String suggestionId, Map<String, Object> options, boolean updateOption) throws ProfilingException;


    /**
     * This will De-select the selected suggestion
     *
     * @param suggestionId - Unique suggestion id.
     */
    void deSelectSuggestion(String suggestionId);


    /**
     * This will select as suggestion, that is provided through suggestion id and option for which it will be selected.
     *
     * @param suggestionId - Suggestion Id
     * @param options      - Options used to change the behaviour of groovy transformation script
     * @throws ProfilingException : Throws the ProfilingException in case of any exception occurred during select the suggestions
     */
    void selectSuggestion(String suggestionId, Map<String, Object> options) throws ProfilingException;


    /**
     * This will return the all available suggestion for a model on table level for all columns on different stats level.
     *
     * @param profileRunId - Unique profile run id
     * @param modelName    - Model Name
     * @throws ProfilingException : Throws the ProfilingException in case of any exception occurred during fetching the available Suggestion.
     * @return : Returns the all available suggestion for a model on table level for all columns at different stats level
     */
    Map<String, Map<String, List<Suggestion>>> getAvailableSuggestions(long profileRunId, String modelName) throws ProfilingException;


    /**
     * This will persist the Suggestion object created
     *
     * @param suggestion - Suggestion object
     * @return : Return the persisted suggestion object
     */
    Suggestion persistSuggestion(Suggestion suggestion);


    /**
     * Add the relationship between suggestion and column statistics.
     *
     * @param suggestion              - suggestion
     * @param columnStatisticsEntity  - column statistics entity
     */
    void addSuggestionColumnStatisticRelationship(Suggestion suggestion, ColumnStatisticsEntity columnStatisticsEntity);


    /**
     * This will return the selected recommendation on table level for all columns at all supported stats
     * where user selects one or more suggestions and group them into single record
     * @param profileRunId   - Unique profile run id
     * @param modelName       - Model Name
     * @param tableName     - Table Name
     * @throws ProfilingException : Throws the ProfilingException in case of any exception occurred during fetching the recommendation on table level
     * @return : Specific TableRecommendations object that contains the all selected recommendation on table level,
     *                    or null if no suggestion is selected
     */
    TableRecommendations getSelectedRecommendationOnTableLevel(long profileRunId, String modelName, String tableName) throws ProfilingException;

    /**
     * This will return true in case if any suggestion is present for a given model on the given profile run id.
     * This is used to check if a profile contains any suggestion or not.
     *
     * @param profileRunId - Unique profile run id
     * @param modelName    - Model Name
     * @throws ProfilingException : Throws the ProfilingException in case of any exception occurred during fetching the available Suggestion.
     * @return : Returns true in case if any suggestion is present for a given model on the given profile run id and vice versa
     */
    boolean profileContainSuggestions(long profileRunId, String modelName) throws ProfilingException;

    /**
     * This will return the groovy script file containing a regex check for each selected regex of a column
     *
     * @param profileRunId - Unique id of the profile
     * @param modelName    - Model Name
     * @param tableName    - Table Name
     * @param columnName   - Column Name
     * @param selectedRegex - Selected regex patterns
     * @return Response object containing the generated script file
     */
    Response getTextPatternRegexScript(long profileRunId, String modelName, String tableName, String columnName, List<String> selectedRegex);
}
