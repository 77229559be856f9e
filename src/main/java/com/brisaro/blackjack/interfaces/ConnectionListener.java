package com.brisaro.blackjack.interfaces;

/**
 * An interface for classes that care about connection / disconnection events.
 */
public interface ConnectionListener {

    /**
     * Called when connected to the server.
     */
    void onConnect();

    /**
     * Called when connecting to the server.
     */
    void onConnecting();

    /**
     * Called when disconnected from the server.
     *
     * @param clean Is the connection clean
     */
    void onDisconnect(final boolean clean);

    /**
     * Called when the socket has drop down during a game.
     */
    void onSocketDown();

    /**
     * Called when a message is received.
     *
     * @param msg The received message.
     */
    void onMessageReceived(final String msg);

    /**
     * Called when the connection is being re-established.
     */
    void onReconnecting();

}
