// Stand-in for the platform's SDK: the statistic a suggestion was made from.
package com.pb.spectrum.productsdk.profiling.suggestion.metadata;

public class SuggestionStatInfo {
    private String statId;
    private String attributeUsed;

    public SuggestionStatInfo(String statId, String attributeUsed) {
        this.statId = statId;
        this.attributeUsed = attributeUsed;
    }

    public String getStatId() {
        return statId;
    }

    public String getAttributeUsed() {
        return attributeUsed;
    }
}
