// Stand-in for the platform's SDK: the option a user sets on a suggestion.
package com.pb.spectrum.productsdk.profiling.suggestion.metadata;

import java.util.List;

public class Option {
    public enum OptionType {
        RadioButton, DropDown, TextBox, CheckBox
    }

    private String optionName;
    private OptionType optionType;
    private List<OptionDetail> optionDetails;

    public Option() {
    }

    public Option(String optionName, OptionType optionType, List<OptionDetail> optionDetails) {
        this.optionName = optionName;
        this.optionType = optionType;
        this.optionDetails = optionDetails;
    }

    public String getOptionName() {
        return optionName;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    public List<OptionDetail> getOptionDetails() {
        return optionDetails;
    }
}
