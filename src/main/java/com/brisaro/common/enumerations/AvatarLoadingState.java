/*
 * Loading states of an avatar, declared as not started, started, finished.
 */
package com.brisaro.common.enumerations;

public enum AvatarLoadingState {
    NOT_STARTED,
    STARTED,
    FINISHED
}
