// Stand-in for the platform: a profile's configuration.
package com.pb.spectrum.profiling.config.entities;

import com.pb.spectrum.profiling.api.SourceConfig;

public class ProfileEntity {
    private final boolean runSuggestion;
    private final SourceConfig sourceConfig;

    public ProfileEntity(boolean runSuggestion, SourceConfig sourceConfig) {
        this.runSuggestion = runSuggestion;
        this.sourceConfig = sourceConfig;
    }

    public boolean isRunSuggestion() {
        return runSuggestion;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }
}
