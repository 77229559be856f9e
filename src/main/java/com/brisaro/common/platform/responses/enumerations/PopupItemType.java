/*
 * Two popup reward kinds: chips and diamonds, or a free spin.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum PopupItemType {
    CHIPS_DIAMONDS,
    FREE_SPIN
}
