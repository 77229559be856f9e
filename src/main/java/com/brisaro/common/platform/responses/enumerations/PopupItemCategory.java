/*
 * Three ordered levels, LOW, MEDIUM and HIGH; ordinal() gives 0, 1 and 2.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum PopupItemCategory {
    LOW,
    MEDIUM,
    HIGH
}
