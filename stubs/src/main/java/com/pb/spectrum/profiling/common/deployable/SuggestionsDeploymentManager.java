// Stand-in for the platform: the deployed suggestion plug-ins, keyed by the name each writes into suggestedBy.
package com.pb.spectrum.profiling.common.deployable;

import java.util.Map;

public class SuggestionsDeploymentManager {
    private final Map<String, DeployedSuggestionMetadata> deployed;

    public SuggestionsDeploymentManager(Map<String, DeployedSuggestionMetadata> deployed) {
        this.deployed = deployed;
    }

    public Map<String, DeployedSuggestionMetadata> getDeployedSuggestionsInfo() {
        return deployed;
    }
}
