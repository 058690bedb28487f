// Stand-in for the ad service, which is not rebuilt here: a request that asks for nothing.
package com.google.ads;

public class AdRequest {
    /**
     * No constants here; the SDK's ErrorCode lists causes such as NO_FILL.
     */
    public enum ErrorCode {
    }
}
