package com.brisaro.blackjack.connection;

/**
 * Interface for TCP connection management.
 * Handles connection, disconnection, message sending, and various socket events.
 */
public interface TcpEngine {
    /**
     * Connects to the server using hostname, port, and initial message.
     */
    void connect(String hostName, int port, String msgToOpen);

    /**
     * Disconnects from the server.
     */
    void disconnect();

    /**
     * Called when the writer is idle.
     */
    void onIdleWriter();

    /**
     * Called when connection goes down.
     */
    void onSocketDown();

    /**
     * Connection established successfully.
     */
    void didConnect();

    /**
     * Called when message received from server.
     */
    void onMessageReceived(String message);

    /**
     * Updates the open socket message.
     */
    void updateOpenSocketMessage(String msgToOpen);

    /**
     * Attempts to reconnect to the server.
     */
    void reConnect() throws InterruptedException;

    /**
     * Disconnection completed.
     */
    void didDisconnect(boolean isInitiated);

    /**
     * Sends message to server.
     */
    void sendMessage(String message);

}
