/*
 * Mutable bean grouping a description with a list of GroovyGenerated entries, each a script with
 * its comment.
 */
package com.pb.spectrum.profiling.suggestion.model;

import java.util.List;

public class TableRecommendations {
    private String description;
    /**
     * Null until setGeneratedGroovy is called; the getter returns the stored list itself rather
     * than a copy.
     */
    private List<GroovyGenerated> generatedGroovy;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<GroovyGenerated> getGeneratedGroovy() {
        return generatedGroovy;
    }

    public void setGeneratedGroovy(List<GroovyGenerated> generatedGroovy) {
        this.generatedGroovy = generatedGroovy;
    }
}
