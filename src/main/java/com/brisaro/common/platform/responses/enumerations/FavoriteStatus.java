/*
 * Four favorite states, including MYSELF and NOT_COMPUTED, read by constant name.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum FavoriteStatus {
    NO_FAVORITE,
    FAVORITE,
    MYSELF,
    NOT_COMPUTED
}
