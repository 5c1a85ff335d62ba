/*
 * Carries out the suggestion operations by joining three collaborators: the statistics manager
 * finds column statistics and preview rows, the suggestion persistence manager loads and updates
 * stored suggestions, and the suggestion runtime manager turns a suggestion plus an options map
 * into a Recommendation holding a Groovy script. Selecting a suggestion writes the chosen values
 * into its Option, stores that Option as JSON and sets selected to true. Table-level
 * recommendations later rebuild an options map from that stored state and generate each script
 * again. Previews run the script once per sample value, in a new GroovyShell whose data map holds
 * that value under the column name. Table and column lists come from the run's stored source
 * configuration.
 */
package com.pb.spectrum.profiling.suggestion.manager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Option;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.OptionDetail;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Recommendation;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Suggestion;
import com.pb.spectrum.profiling.api.SourceConfig;
import com.pb.spectrum.profiling.api.Table;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.common.deployable.suggestion.util.SuggestionUtil;
import com.pb.spectrum.profiling.common.results.PreviewResults;
import com.pb.spectrum.profiling.config.entities.ProfileEntity;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;
import com.pb.spectrum.profiling.persistence.ProfileRuntimeEntity;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.stats.StatisticsManager;
import com.pb.spectrum.profiling.suggestion.model.BeforeAfterData;
import com.pb.spectrum.profiling.suggestion.model.GroovyGenerated;
import com.pb.spectrum.profiling.suggestion.model.PreviewSuggestion;
import com.pb.spectrum.profiling.suggestion.model.TableRecommendations;
import com.pb.spectrum.profiling.suggestion.persistence.ProfilerSuggestionPersistenceManager;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Suggestion Manager class contains the operation to be performed to practically use the Suggestion functionality.
 */
public class ProfilerSuggestionManagerImpl implements ProfilerSuggestionManager {

    /**
     * Options-map key for a RadioButton's free-text value; populateOption writes it and
     * updateSuggestion reads it back.
     */
    private static final String VALUE = "value";
    private static final String DESCRIPTION = "Use this groovy script in the Transformer Stage";
    /**
     * Header placed above each generated script; the arguments are table name, column name and
     * suggestion title, in that order.
     */
    private static final String COMMENT_FORMAT = "/**\n * Table: %s\n * Column: %s\n * Suggestion: %s\n */\n";
    /**
     * Arguments are column, regex, column. Snippets are joined with "else ", which forms an if /
     * else-if chain, so only the block of the first matching pattern runs.
     */
    private static final String TEMPLATE = "if(data['%s'] != null && Pattern.compile('%s').matcher(data['%s']).matches()){ \n   // write code here \n } \n\n";

    /**
     * Collaborators injected through the setters at the end of the class; every public operation
     * depends on them.
     */
    private ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager;
    private StatisticsManager statisticsManager;
    private ProfilerSuggestionPersistenceManager profilerSuggestionPersistenceManager;
    private ProfilerSuggestionRuntimeManager profilerSuggestionRuntimeManager;

    @Override
    public List<Suggestion> getSuggestionByStatId(long profileRunId, String modelName, String tableName, String columnName, String statsId) throws ProfilingException {

        ColumnStatisticsEntity columnStatisticsEntity = statisticsManager.fetchColumnStatisticsEntity(profileRunId, modelName, tableName, columnName, statsId);
        List<Suggestion> suggestionsForColumnStatistic = profilerSuggestionPersistenceManager.getSuggestionsForColumnStatistic(columnStatisticsEntity);
        // Sorts the returned list in place by the attribute of the first stat info entry, so each
        // suggestion needs at least one such entry, otherwise get(0) throws.
        suggestionsForColumnStatistic.sort(Comparator.comparing(suggestion -> suggestion.getSuggestionStatInfo().get(0).getAttributeUsed()));
        return suggestionsForColumnStatistic;
    }

    @Override
    public PreviewSuggestion fetchPreview(long profileRunId, String modelName, String tableName, String columnName, String statId, String suggestionId, String value, String valueType, int from, int to, Map<String, Object> options) throws ProfilingException {

        PreviewResults columnPreview = statisticsManager.getColumnPreview(profileRunId, modelName, tableName, columnName, statId, value, valueType, from, to, null);

        // A null preview gives an empty PreviewSuggestion rather than an error.
        if (columnPreview != null) {
            // updateOption is false here, so previewing never changes the stored option state or
            // the selected flag.
            Recommendation recommendation = getRecommendation(columnName, suggestionId, options, false);
            // Keeps only this column's value from each row; a row without the column gives null,
            // which populatePreviewSuggestion treats as a null input.
            List<Object> beforeData = columnPreview.getResults()
                    .stream()
                    .map(result -> result.get(columnName))
                    .collect(Collectors.toList());

            return populatePreviewSuggestion(columnName, recommendation.getScript(), beforeData);
        }

        return new PreviewSuggestion(columnName, new ArrayList<>());
    }

    @Override
    public Recommendation getRecommendation(String columnName, String suggestionId, Map<String, Object> options, boolean updateOption) throws ProfilingException {

        // When updateOption is true the options are saved and the suggestion is marked selected
        // before the script is generated; generation itself always uses the options passed in.
        Suggestion suggestion = profilerSuggestionPersistenceManager.getSuggestion(suggestionId);
        if (updateOption) {
            updateSuggestion(suggestion, options);
        }
        return profilerSuggestionRuntimeManager.getRecommendation(columnName, suggestion, options);
    }

    @Override
    public void deSelectSuggestion(String suggestionId) {
        // Only the flag changes; the stored option JSON keeps the last saved choices.
        profilerSuggestionPersistenceManager.update(suggestionId, "selected", false);
    }


    @Override
    public void selectSuggestion(String suggestionId, Map<String, Object> options) throws ProfilingException {

        Suggestion suggestion = profilerSuggestionPersistenceManager.getSuggestion(suggestionId);
        // Same persistence path as getRecommendation with updateOption true, but no script is
        // generated.
        updateSuggestion(suggestion, options);
    }

    @Override
    public Map<String, Map<String, List<Suggestion>>> getAvailableSuggestions(long profileRunId, String modelName) throws ProfilingException {

        // Outer key is the table name, inner key the column name.
        Map<String, Map<String, List<Suggestion>>> modelLevelSuggestion = new HashMap<>();
        // Expects a stored runtime entity for the run id; the result is not checked for null
        // before use.
        ProfileRuntimeEntity profileRuntimeEntity = profilerRuntimePersistenceManager.getProfileRuntimeEntity(profileRunId);
        ProfileEntity profileEntity = profileRuntimeEntity.getProfileConfiguration();
        SourceConfig sourceConfig = profileEntity.getSourceConfig();
        for (Table table : sourceConfig.getTables()) {
            Map<String, List<Suggestion>> tableLevelSuggestion = getTableLevelSuggestion(profileRunId, modelName, table);

            // Tables whose every column list is empty are left out, so the map can be empty but is
            // never null.
            if (containsAtLeastOneSuggestion(tableLevelSuggestion)) {
                modelLevelSuggestion.put(table.getName(), tableLevelSuggestion);
            }
        }
        return modelLevelSuggestion;
    }

    @Override
    public Suggestion persistSuggestion(Suggestion suggestion) {
        return profilerSuggestionPersistenceManager.persistSuggestion(suggestion);
    }

    @Override
    public void addSuggestionColumnStatisticRelationship(Suggestion suggestion, ColumnStatisticsEntity columnStatisticsEntity) {
        profilerSuggestionPersistenceManager.addSuggestionColumnStatisticRelationship(suggestion, columnStatisticsEntity);
    }

    @Override
    public TableRecommendations getSelectedRecommendationOnTableLevel(long profileRunId, String modelName, String tableName) throws ProfilingException {

        List<GroovyGenerated> groovyGeneratedList = new ArrayList<>();
        // Columns come from the stored configuration by table name only; modelName is used just
        // for the statistics lookups.
        List<Field> columns = getColumnsForTable(profileRunId, tableName);
        for (Field column : columns) {
            List<ColumnStatisticsEntity> availableStatisticsList = statisticsManager.fetchAvailableStatisticsForColumn(profileRunId, modelName, tableName, column.getName());
            for (ColumnStatisticsEntity columnStatisticsEntity : availableStatisticsList) {

                List<Suggestion> selectedSuggestions = profilerSuggestionPersistenceManager.getSuggestionsForColumnStatistic(columnStatisticsEntity)
                        .stream()
                        .filter(Suggestion::isSelected)
                        .collect(Collectors.toList());

                for (Suggestion selectedSuggestion : selectedSuggestions) {
                    GroovyGenerated groovyGenerated = new GroovyGenerated();
                    // Rebuilds the options from the suggestion's saved Option so that the script
                    // matches what was stored at selection time.
                    Map<String, Object> options = populateOption(selectedSuggestion);
                    groovyGenerated.setComment(String.format(COMMENT_FORMAT, tableName, column.getName(), selectedSuggestion.getTittle()));
                    // Passing false keeps script generation from rewriting the suggestion it
                    // reads.
                    groovyGenerated.setScript(getRecommendation(column.getName(), selectedSuggestion.getSuggestionId(), options, false).getScript());
                    groovyGeneratedList.add(groovyGenerated);
                }
            }
        }
        if (groovyGeneratedList.size() > 0) {
            TableRecommendations tableRecommendations = new TableRecommendations();
            tableRecommendations.setGeneratedGroovy(groovyGeneratedList);
            tableRecommendations.setDescription(DESCRIPTION);
            return tableRecommendations;
        }

        // Returns null, not an empty object, when no suggestion on the table is selected, as the
        // interface documents.
        return null;
    }

    @Override
    public boolean profileContainSuggestions(long profileRunId, String modelName) throws ProfilingException {
        // getAvailableSuggestions already drops tables with no suggestions, so the first non-empty
        // column list found ends the search with true; an empty map gives false.
        boolean containsSuggestion = false;
        Map<String, Map<String, List<Suggestion>>> availableSuggestions = getAvailableSuggestions(profileRunId, modelName);
        for (Map.Entry<String, Map<String, List<Suggestion>>> suggestions : availableSuggestions.entrySet()) {
            Map<String, List<Suggestion>> columnSuggestions = suggestions.getValue();
            for (Map.Entry<String, List<Suggestion>> columnSuggestion : columnSuggestions.entrySet()) {
                if (columnSuggestion.getValue().size() > 0) {
                    containsSuggestion = true;
                    break;
                }
            }
            if (containsSuggestion) {
                return containsSuggestion;
            }
        }
        return containsSuggestion;
    }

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
    @Override
    public Response getTextPatternRegexScript(long profileRunId, String modelName, String tableName, String columnName, List<String> selectedRegex) {

        // For column "zip" and regexes r1 and r2 the script is the import line, an if block for
        // r1, then "else " and an if block for r2. Each regex passes through
        // SuggestionUtil.getFormattedValue before it goes into the single-quoted Groovy string. An
        // empty list yields only the import line.
        final String regexScript = selectedRegex.stream().map(regex -> String.format(TEMPLATE, columnName, SuggestionUtil.getFormattedValue(regex), columnName))
                .collect(Collectors.joining("else ", "import java.util.regex.Pattern; \n\n", ""));

        // For model M, table T and column C the file name is "M-T-C.groovy".
        String fileName = String.format("%s-%s-%s.%s", modelName, tableName, columnName, "groovy");
        // The content-disposition attachment header tells the client to save the body as a file
        // rather than show it.
        return Response.ok(regexScript, MediaType.TEXT_PLAIN).header("content-disposition", "attachment; filename=" + fileName).build();
    }

    /**
     * Tables are matched by exact name; if several share the name their columns are joined, and if
     * none match the list is empty.
     */
    private List<Field> getColumnsForTable(long profileRunId, String tableName) {
        ProfileRuntimeEntity profileRuntimeEntity = profilerRuntimePersistenceManager.getProfileRuntimeEntity(profileRunId);
        ProfileEntity profileEntity = profileRuntimeEntity.getProfileConfiguration();
        SourceConfig sourceConfig = profileEntity.getSourceConfig();
        return sourceConfig.getTables()
                .stream()
                .filter(table -> tableName.equals(table.getName()))
                .flatMap(table -> table.getColumns().stream())
                .collect(Collectors.toList());
    }

    /**
     * RadioButton and DropDown map the option name to the key of the first selected detail, and a
     * RadioButton also puts a non-empty detail value under "value". TextBox maps the option name
     * to the first detail's value. CheckBox maps the option name to a key-to-value map of its
     * details. Any other type gives an empty map.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> populateOption(Suggestion selectedSuggestion) {

        Map<String, Object> options = new HashMap<>();
        Option.OptionType optionType = selectedSuggestion.getOption().getOptionType();
        if (optionType.equals(Option.OptionType.RadioButton) || optionType.equals(Option.OptionType.DropDown)) {
            String optionName = selectedSuggestion.getOption().getOptionName();
            OptionDetail selectedOption = selectedSuggestion.getOption()
                    .getOptionDetails()
                    .stream()
                    .filter(OptionDetail::isSelected)
                    .collect(Collectors.toList())
                    .get(0);
            options.put(optionName, selectedOption.getKey());

            String selectedOptionValue = selectedOption.getValue();
            if (selectedOptionValue != null && !selectedOptionValue.isEmpty() && optionType.equals(Option.OptionType.RadioButton)) {
                options.put(VALUE, selectedOption.getValue());
            }
        } else if (optionType.equals(Option.OptionType.TextBox)) {
            String optionName = selectedSuggestion.getOption().getOptionName();
            // Expects at least one detail; only the first one's value is used.
            OptionDetail selectedOption = new ArrayList<>(selectedSuggestion.getOption().getOptionDetails()).get(0);
            options.put(optionName, selectedOption.getValue());
        } else if (optionType.equals(Option.OptionType.CheckBox)) {
            Map<String, String> selectedCheckBoxes = new HashMap<>();
            String optionName = selectedSuggestion.getOption().getOptionName();
            List<OptionDetail> optionDetails = new ArrayList<>(selectedSuggestion.getOption().getOptionDetails());
            // Takes the key and value of every detail, whether or not it is marked selected.
            optionDetails.forEach(optionDetail -> selectedCheckBoxes.put(optionDetail.getKey(), optionDetail.getValue()));
            options.put(optionName, selectedCheckBoxes);
        }
        return options;
    }

    /**
     * Each sample is classified by the script's result. A non-null result becomes the after value
     * and counts as a change if it differs from the before value. A null result from an
     * empty-string input becomes a null after value, marked changed. Any other null result,
     * including one from a null input, leaves the value as it was. Examples: "abc" to "ABC" is
     * changed; "" to null is changed; "x" to null keeps "x" and is unchanged.
     */
    private PreviewSuggestion populatePreviewSuggestion(String columnName, String script, List<Object> sampleData) {

        List<BeforeAfterData> beforeAfterDataList = new ArrayList<>();
        for (Object data : sampleData) {
            boolean changed = false;
            BeforeAfterData beforeAfterData = new BeforeAfterData();
            Binding binding = new Binding();
            final String value = data == null ? null : data.toString();
            // The script reads the sample through data['column'], so the map must be keyed by the
            // exact column name.
            binding.setVariable("data", new HashMap<String, String>() {{
                put(columnName, value);
            }});
            // A new shell and binding per sample, so variables set by one evaluation cannot affect
            // the next; the script is parsed again on every row.
            GroovyShell shell = new GroovyShell(binding);
            Object afterValue = shell.evaluate(script);
            beforeAfterData.setBeforeData(value);
            if (null != afterValue) {
                beforeAfterData.setAfterData(afterValue.toString());
                if (!Objects.equals(value, afterValue.toString())) {
                    changed = true;
                }
            } else if (!Objects.equals(value, null) && value.isEmpty()) {
                beforeAfterData.setAfterData(null);
                changed = true;
            } else {
                beforeAfterData.setAfterData(value);
            }
            beforeAfterData.setChanged(changed);

            beforeAfterDataList.add(beforeAfterData);
        }
        return new PreviewSuggestion(columnName, beforeAfterDataList);
    }

    @SuppressWarnings("unchecked")
    private void updateSuggestion(Suggestion suggestion, Map<String, Object> options) throws ProfilingException {

        Option option = suggestion.getOption();
        Option.OptionType optionType = suggestion.getOption().getOptionType();
        List<OptionDetail> optionDetails = option.getOptionDetails();
        if (optionType.equals(Option.OptionType.RadioButton) || optionType.equals(Option.OptionType.DropDown)) {
            boolean optionSelected = false;
            // Looks for the first options entry whose value equals a detail key. On that pass the
            // matching detail is selected and all others are cleared. For options {choice: "B"}
            // and details A, B, C, only B ends selected. An entry with no match clears every
            // detail, so if nothing matches, all details end unselected.
            for (Map.Entry<String, Object> entry : options.entrySet()) {
                for (OptionDetail optionDetail : optionDetails) {
                    if (optionDetail.getKey().equals(entry.getValue())) {
                        optionSelected = true;
                        optionDetail.setSelected(true);
                        // Only a RadioButton detail that already has a value gets the new free
                        // text from "value"; a DropDown detail keeps its value.
                        if (optionDetail.getValue() != null && optionType.equals(Option.OptionType.RadioButton)) {
                            optionDetail.setValue((String) options.get(VALUE));
                        }
                    } else {
                        optionDetail.setSelected(false);
                    }
                }
                if (optionSelected) {
                    break;
                }
            }
        } else if (optionType.equals(Option.OptionType.TextBox)) {
            // Every detail is given each entry's value in turn, so the last entry visited wins;
            // with a single-entry map that is simply its value.
            for (Map.Entry<String, Object> entry : options.entrySet()) {
                for (OptionDetail optionDetail : optionDetails) {
                    optionDetail.setValue((String) entry.getValue());
                }
            }
        } else if (optionType.equals(Option.OptionType.CheckBox)) {
            // Requires the options to hold a key-to-value map under "moveSemanticTypeOptions"; if
            // it is absent, keySet throws a NullPointerException.
            Map<String, String> selectedOptions = (Map<String, String>) options.get("moveSemanticTypeOptions");
            Set<String> selectedKeys = selectedOptions.keySet();
            for (OptionDetail optionDetail : optionDetails) {
                // A detail is selected only when its key is present with a non-empty value, and it
                // takes that value; all other details are cleared.
                if (selectedKeys.contains(optionDetail.getKey()) && !selectedOptions.get(optionDetail.getKey()).isEmpty()) {
                    optionDetail.setSelected(true);
                    optionDetail.setValue(selectedOptions.get(optionDetail.getKey()));
                } else {
                    optionDetail.setSelected(false);
                }
            }
        }

        String optionUpdate = null;
        try {
            // The whole Option, with all details and their selected flags, is stored as one JSON
            // string.
            optionUpdate = new ObjectMapper().writeValueAsString(option);
        } catch (JsonProcessingException e) {
            throw new ProfilingException(e);
        }
        profilerSuggestionPersistenceManager.update(suggestion.getSuggestionId(), "option", optionUpdate);
        // Two separate updates; the option is written first and the selected flag second.
        profilerSuggestionPersistenceManager.update(suggestion.getSuggestionId(), "selected", true);
    }

    private Map<String, List<Suggestion>> getTableLevelSuggestion(long profileRunId, String modelName, Table table) throws ProfilingException {

        Map<String, List<Suggestion>> response = new HashMap<>();
        List<Field> columns = table.getColumns();

        for (Field field : columns) {
            List<Suggestion> suggestionList = new ArrayList<>();
            String columnName = field.getName();
            List<ColumnStatisticsEntity> columnStatisticsEntities = statisticsManager.fetchAvailableStatisticsForColumn(profileRunId, modelName, table.getName(), columnName);
            for (ColumnStatisticsEntity columnStatisticsEntity : columnStatisticsEntities) {
                List<Suggestion> suggestionsOnColumn = profilerSuggestionPersistenceManager.getSuggestionsForColumnStatistic(columnStatisticsEntity);
                // Null and empty lists are both skipped, so the column's list stays non-null.
                if (suggestionsOnColumn != null && suggestionsOnColumn.size() > 0) {
                    suggestionList.addAll(suggestionsOnColumn);
                }
            }
            // Every column gets an entry, even when its list is empty;
            // containsAtLeastOneSuggestion relies on these lists being non-null.
            response.put(columnName, suggestionList);
        }
        return response;
    }

    /**
     * Stops at the first non-empty column list; an empty map or all-empty lists give false.
     */
    private boolean containsAtLeastOneSuggestion(Map<String, List<Suggestion>> tableLevelSuggestion) {
        boolean containsSuggestion = false;
        for (Map.Entry<String, List<Suggestion>> entry : tableLevelSuggestion.entrySet()) {
            if (entry.getValue().size() > 0) {
                containsSuggestion = true;
                break;
            }
        }
        return containsSuggestion;
    }

    /**
     * Setter injection; each of the four collaborators must be set before any public operation
     * runs.
     */
    public void setProfilerRuntimePersistenceManager(ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager) {
        this.profilerRuntimePersistenceManager = profilerRuntimePersistenceManager;
    }

    public void setStatisticsManager(StatisticsManager statisticsManager) {
        this.statisticsManager = statisticsManager;
    }

    public void setProfilerSuggestionPersistenceManager(ProfilerSuggestionPersistenceManager profilerSuggestionPersistenceManager) {
        this.profilerSuggestionPersistenceManager = profilerSuggestionPersistenceManager;
    }

    public void setProfilerSuggestionRuntimeManager(ProfilerSuggestionRuntimeManager profilerSuggestionRuntimeManager) {
        this.profilerSuggestionRuntimeManager = profilerSuggestionRuntimeManager;
    }
}
