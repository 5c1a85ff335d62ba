// Stand-in for the platform's SDK: the script that applies a suggestion.
package com.pb.spectrum.productsdk.profiling.suggestion.metadata;

public class Recommendation {
    private String script;

    public Recommendation(String script) {
        this.script = script;
    }

    public String getScript() {
        return script;
    }
}
