/*
 * Holds a header and a list of before/after rows, both fixed at construction, since the class has
 * getters but no setters.
 */
package com.pb.spectrum.profiling.suggestion.model;

import java.util.List;

public class PreviewSuggestion {

    private String header;
    /**
     * Stored as passed in, so later changes the caller makes to that list show through the getter.
     */
    private List<BeforeAfterData> beforeAfterData;

    public PreviewSuggestion(String header, List<BeforeAfterData> beforeAfterData) {
        this.header = header;
        this.beforeAfterData = beforeAfterData;
    }

    public String getHeader() {
        return header;
    }

    public List<BeforeAfterData> getBeforeAfterData() {
        return beforeAfterData;
    }


}
