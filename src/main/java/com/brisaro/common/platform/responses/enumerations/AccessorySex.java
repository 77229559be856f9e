/*
 * Two constants, MALE and FEMALE, that Gson reads by name from JSON.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum AccessorySex {
    MALE,
    FEMALE
}
