package com.brisaro.common.util;

/**
 * Connectivity events reported through FlurryTracker.
 */
public enum FlurryEvent {
    CONNECTIVITY1,
    CONNECTIVITY_NO_RECONNECTS,
    CONNECTIVITY_FEW_RECONNECTS,
    CONNECTIVITY_MANY_RECONNECTS
}
