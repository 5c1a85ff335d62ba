// Stand-in for the platform's SDK: a suggestion made for a column's statistics.
package com.pb.spectrum.productsdk.profiling.suggestion.metadata;

import java.util.List;

public class Suggestion {
    private String suggestionId;
    private String suggestedBy;
    private String tittle;
    private boolean selected;
    private Option option;
    private List<SuggestionStatInfo> suggestionStatInfo;

    public Suggestion(String suggestedBy, String tittle, Option option, List<SuggestionStatInfo> suggestionStatInfo) {
        this.suggestedBy = suggestedBy;
        this.tittle = tittle;
        this.option = option;
        this.suggestionStatInfo = suggestionStatInfo;
    }

    public String getSuggestionId() {
        return suggestionId;
    }

    public String getSuggestedBy() {
        return suggestedBy;
    }

    public String getTittle() {
        return tittle;
    }

    public boolean isSelected() {
        return selected;
    }

    public Option getOption() {
        return option;
    }

    public List<SuggestionStatInfo> getSuggestionStatInfo() {
        return suggestionStatInfo;
    }
}
