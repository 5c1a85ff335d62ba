package com.pb.spectrum.profiling.suggestion.model;

/**
 * One previewed value before and after a suggestion's script ran, and whether the script changed it.
 */
public class BeforeAfterData {
    /**
     * Set by whoever builds the preview; nothing here compares beforeData with afterData, so the
     * flag can disagree with them.
     */
    private String beforeData;

    private String afterData;

    private boolean changed;

    public String getBeforeData() {
        return beforeData;
    }

    public void setBeforeData(String beforeData) {
        this.beforeData = beforeData;
    }

    public String getAfterData() {
        return afterData;
    }

    public void setAfterData(String afterData) {
        this.afterData = afterData;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
