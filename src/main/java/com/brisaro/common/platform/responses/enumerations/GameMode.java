/*
 * Two game modes, NORMAL and TOURNAMENT, that Gson matches by constant name.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum GameMode {
    NORMAL,
    TOURNAMENT
}
