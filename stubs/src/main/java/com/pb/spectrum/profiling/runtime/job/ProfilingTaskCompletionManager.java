// Stand-in for the platform: told when a profile run ends.
package com.pb.spectrum.profiling.runtime.job;

import com.pb.spectrum.profiling.common.ProfilingException;

public interface ProfilingTaskCompletionManager {
    void onComplete(ProfileStatus profileStatus) throws ProfilingException;
}
