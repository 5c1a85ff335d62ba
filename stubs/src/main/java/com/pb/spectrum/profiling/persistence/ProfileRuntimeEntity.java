// Stand-in for the platform: one profile run.
package com.pb.spectrum.profiling.persistence;

import com.pb.spectrum.profiling.config.entities.ProfileEntity;

public class ProfileRuntimeEntity {
    private final ProfileEntity profileConfiguration;

    public ProfileRuntimeEntity(ProfileEntity profileConfiguration) {
        this.profileConfiguration = profileConfiguration;
    }

    public ProfileEntity getProfileConfiguration() {
        return profileConfiguration;
    }
}
