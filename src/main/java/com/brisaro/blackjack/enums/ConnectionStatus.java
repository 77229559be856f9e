/*
 * Connection states. all returns a fresh array in declaration order, so callers may change it
 * without affecting later calls.
 */
package com.brisaro.blackjack.enums;

public enum ConnectionStatus {

    DISCONNECTED,
    INITIALISING,
    RECONNECTING,
    CONNECTED;

    public static ConnectionStatus[] all(){
        return new ConnectionStatus[]{
                DISCONNECTED,
                INITIALISING,
                RECONNECTING,
                CONNECTED
        };
    }
}
