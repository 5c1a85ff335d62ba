/*
 * Listens for finished profiling runs and, for each run that ended with status "Success" and whose
 * stored profile configuration asks for suggestions, works out suggestions for every column of
 * every configured table. onComplete looks up the run's runtime entity by run id and reads its
 * saved configuration. It walks that configuration's tables and their columns in list order. Each
 * column goes to the suggestion runtime manager together with the run id, the data source name and
 * the table name. initialize registers this object with the execution manager, so that setter must
 * be called before initialize.
 */
package com.pb.spectrum.profiling.suggestion;

import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.profiling.api.SourceConfig;
import com.pb.spectrum.profiling.api.Table;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.config.entities.ProfileEntity;
import com.pb.spectrum.profiling.persistence.ProfileRuntimeEntity;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.runtime.job.ProfileStatus;
import com.pb.spectrum.profiling.runtime.job.ProfilerExecutionManager;
import com.pb.spectrum.profiling.runtime.job.ProfilingTaskCompletionManager;
import com.pb.spectrum.profiling.suggestion.manager.ProfilerSuggestionRuntimeManager;

import java.util.List;

/**
 * Profiling specific suggestion callback on completion of Profiling.
 * This will compute and store the suggestions after completion of profiling job for a given Profiling request.
 */
public class ProfilingSuggestionImpl implements ProfilingTaskCompletionManager {

    /**
     * Injected through the setters below; none is checked for null, so each must be set before
     * initialize or onComplete runs.
     */
    private ProfilerExecutionManager profilerExecutionManager;
    private ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager;
    private ProfilerSuggestionRuntimeManager profilerSuggestionRuntimeManager;


    public void setProfilerSuggestionRuntimeManager(ProfilerSuggestionRuntimeManager profilerSuggestionRuntimeManager) {
        this.profilerSuggestionRuntimeManager = profilerSuggestionRuntimeManager;
    }

    public void initialize() {
        // Uses the execution manager field directly, so calling this before
        // setProfilerExecutionManager throws a NullPointerException.
        profilerExecutionManager.registerCompletionManager(this);
    }

    @Override
    public void onComplete(ProfileStatus profileStatus) throws ProfilingException {
        // Case-sensitive exact match, so any other status value, including a differently cased
        // "success", produces no suggestions.
        if (profileStatus.getStatus().equals("Success")) {
            ProfileRuntimeEntity profileRuntimeEntity = profilerRuntimePersistenceManager.getProfileRuntimeEntity(profileStatus.getProfileRunId());
            // A run id with no stored runtime entity is skipped without an error.
            if (profileRuntimeEntity != null) {
                try {
                    ProfileEntity profileEntity = profileRuntimeEntity.getProfileConfiguration();
                    if (profileEntity.isRunSuggestion()) {
                        SourceConfig sourceConfig = profileEntity.getSourceConfig();
                        // The source config's data source name is what the suggestion manager
                        // receives as the model name.
                        populateModelSuggestion(sourceConfig.getTables(), profileStatus.getProfileRunId(), sourceConfig.getDataSource());
                    }
                } catch (IllegalAccessException | NoSuchFieldException e) {
                    // Reflection failures raised while populating are wrapped so that callers only
                    // see ProfilingException.
                    throw new ProfilingException(e);
                }
            }
        }
    }

    /**
     * An exception on any column ends the loop, so the columns and tables after it get no
     * suggestions in this run.
     */
    private void populateModelSuggestion(List<Table> tables, long profileRunId, String modelName) throws ProfilingException, NoSuchFieldException, IllegalAccessException {
        for (Table table : tables) {
            populateTableSuggestion(profileRunId, modelName, table.getName(), table.getColumns());
        }
    }

    private void populateTableSuggestion(long profileRunId, String modelName, String tableName, List<Field> columns) throws ProfilingException, NoSuchFieldException, IllegalAccessException {
        for (Field field : columns) {
            profilerSuggestionRuntimeManager.populateColumnSuggestion(profileRunId, modelName, tableName, field);
        }
    }

    public void setProfilerExecutionManager(ProfilerExecutionManager profilerExecutionManager) {
        this.profilerExecutionManager = profilerExecutionManager;
    }

    public void setProfilerRuntimePersistenceManager(ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager) {
        this.profilerRuntimePersistenceManager = profilerRuntimePersistenceManager;
    }
}
