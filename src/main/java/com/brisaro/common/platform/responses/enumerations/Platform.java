/*
 * Single constant, ANDROID; Gson leaves null for any other name.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum Platform {
    ANDROID
}
