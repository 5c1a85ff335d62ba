// Stand-in for the platform: a failure in profiling.
package com.pb.spectrum.profiling.common;

public class ProfilingException extends Exception {
    public ProfilingException(Throwable cause) {
        super(cause);
    }
}
