/*
 * A two-state switch, OFF or ON, matched by constant name from JSON.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum OnOrOffStatus {
    OFF,
    ON
}
