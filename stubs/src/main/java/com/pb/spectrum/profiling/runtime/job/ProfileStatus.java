// Stand-in for the platform: how a profile run ended ("Success" when it succeeded).
package com.pb.spectrum.profiling.runtime.job;

public class ProfileStatus {
    private final String status;
    private final long profileRunId;

    public ProfileStatus(String status, long profileRunId) {
        this.status = status;
        this.profileRunId = profileRunId;
    }

    public String getStatus() {
        return status;
    }

    public long getProfileRunId() {
        return profileRunId;
    }
}
