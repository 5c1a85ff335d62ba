// Stand-in for the platform: the kind of node a remote manager runs on.
package com.pb.spectrum.api.remoting;

public enum NodeFilter {
    Configuration, Runtime
}
