// Stand-in for the platform's SDK: one choice of an option.
package com.pb.spectrum.productsdk.profiling.suggestion.metadata;

public class OptionDetail {
    private String key;
    private String value;
    private boolean selected;

    public OptionDetail() {
    }

    public OptionDetail(String key, String value, boolean selected) {
        this.key = key;
        this.value = value;
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
