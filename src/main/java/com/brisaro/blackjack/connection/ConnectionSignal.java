/*
 * Signal quality levels, from HIGH for a good link down to OFF.
 */
package com.brisaro.blackjack.connection;

public enum ConnectionSignal {
    HIGH,
    MEDIUM,
    LOW,
    BAD,
    OFF
}
