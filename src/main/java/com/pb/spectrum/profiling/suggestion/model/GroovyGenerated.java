/*
 * Mutable holder pairing a script string with a comment string; both fields stay null until their
 * setters are called.
 */
package com.pb.spectrum.profiling.suggestion.model;

public class GroovyGenerated {
    private String comment;

    private String script;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
