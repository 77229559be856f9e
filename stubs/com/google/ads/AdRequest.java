// Stand-in for the old AdMob SDK's ad request (an ad service, not rebuilt).
package com.google.ads;

public class AdRequest {

    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }
}
