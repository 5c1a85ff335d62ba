// Stand-in for the platform: one deployed suggestion plug-in class, its declared metadata and a factory for it.
package com.pb.spectrum.profiling.common.deployable;

import com.pb.spectrum.productsdk.profiling.suggestion.ProfilingSuggestion;
import com.pb.spectrum.productsdk.profiling.suggestion.ProfilingSuggestionMetadata;

public class DeployedSuggestionMetadata {
    private final Class<? extends ProfilingSuggestion> type;

    public interface ProfilingSuggestionFactory {
        ProfilingSuggestion newInstance();
    }

    public DeployedSuggestionMetadata(Class<? extends ProfilingSuggestion> type) {
        this.type = type;
    }

    public ProfilingSuggestionMetadata getProfilingSuggestionMetadata() {
        return type.getAnnotation(ProfilingSuggestionMetadata.class);
    }

    public ProfilingSuggestionFactory getProfilingSuggestionFactory() {
        return () -> {
            try {
                return type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
    }
}
