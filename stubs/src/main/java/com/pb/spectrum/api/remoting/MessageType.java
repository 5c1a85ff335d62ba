// Stand-in for the platform: how calls reach a remote manager.
package com.pb.spectrum.api.remoting;

public enum MessageType {
    PointToPoint
}
