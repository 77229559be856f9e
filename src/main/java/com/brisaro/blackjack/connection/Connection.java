/*
 * An inert TcpEngine whose every method does nothing. CommunicationEngine holds one whenever no
 * network connection exists, so sends, disconnects and open-message updates made then have no
 * effect.
 */
package com.brisaro.blackjack.connection;

public class Connection implements TcpEngine {
    @Override
    public void connect(String host, int port, String openMessage) {

    }

    @Override
    public void reConnect() throws InterruptedException {

    }

    @Override
    public void didConnect() {

    }

    @Override
    public void didDisconnect(boolean isForced) {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void onIdleWriter() {

    }

    @Override
    public void sendMessage(String msg) {

    }

    @Override
    public void onMessageReceived(String msg) {

    }

    @Override
    public void onSocketDown() {

    }

    @Override
    public void updateOpenSocketMessage(String msg) {

    }
}
