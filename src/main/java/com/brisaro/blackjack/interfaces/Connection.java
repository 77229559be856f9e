package com.brisaro.blackjack.interfaces;

/**
 * A connection interface used as the sole contract between the data provider and the implementor.
 */
public interface Connection {

    /**
     * Start establishing a connection.
     */
    void connect();

    /**
     * Disconnect.
     */
    void disconnect();

    /**
     * Send a message to the server.
     *
     * @param msg The message to send.
     */
    void send(final String msg);

}
