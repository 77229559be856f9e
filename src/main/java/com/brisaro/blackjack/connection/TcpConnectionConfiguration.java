package com.brisaro.blackjack.connection;

/**
 * Holds the TCP connection configuration, readonly
 */

public class TcpConnectionConfiguration {
    /**
     * All times are milliseconds; the fields are package-private and read directly by connection
     * classes such as NettyConnectionInitializer.
     */
    final long heartBeatRate;
    final long socketTimeout;
    /**
     * Passed to every ConnectionHandler the initializer creates.
     */
    final long sleepAtReconnection;
    final ReconnectPolicy reconnectPolicy;

    /**
     *
     * @param heartBeatRate milliseconds without writes until the writer is reported idle
     * @param socketTimeout milliseconds used as the write timeout and the reader idle time
     * @param sleepAtReconnection sleep time at reconnection
     * @param reconnectPolicy The reconnect policy logic
     */
    public TcpConnectionConfiguration(long heartBeatRate, long socketTimeout, long sleepAtReconnection, ReconnectPolicy reconnectPolicy) {
        this.heartBeatRate = heartBeatRate;
        this.socketTimeout = socketTimeout;
        this.sleepAtReconnection = sleepAtReconnection;
        this.reconnectPolicy = reconnectPolicy;
    }
}
