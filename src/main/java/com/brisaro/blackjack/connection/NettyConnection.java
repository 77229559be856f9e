/*
 * Netty-backed TcpEngine that opens, keeps alive, retries and closes the game's socket, and
 * reports each step to a ConnectionListener. connect builds the bootstrap with an initializer
 * holding the open message. Handlers built with this engine, such as ConnectionHandler and
 * HeartBeatsHandler, call back into didConnect, onMessageReceived, onIdleWriter, onSocketDown and
 * reConnect. Those callbacks share the retry counters, the heartbeat flag and the first-attempt
 * time, which reset clears. The address, port and message are kept so reConnect can reuse the same
 * bootstrap.
 */
package com.brisaro.blackjack.connection;

import android.os.SystemClock;

import com.brisaro.blackjack.interfaces.ConnectionListener;
import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;
import com.brisaro.blackjack.models.ClientTimestamp;
import com.brisaro.blackjack.models.TimeStamp;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Log;

import eu.weldaria.games.R;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.local.LocalChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

public class NettyConnection implements TcpEngine {

    static final String TAG = "NettyIo";

    private final Bootstrap bootstrap;

    private final TcpConnectionConfiguration configuration;
    private final ConnectionListener connectionListener;
    private String address;
    private int port;
    /**
     * Starts as an unregistered LocalChannel so the isRegistered and isActive checks in
     * sendMessage work before any connection, and early sends are logged and dropped.
     */
    private Channel channel = new LocalChannel();
    private String message;
    /**
     * True once a non-heartbeat message has arrived since the last reset or socket drop;
     * heartbeats are sent only while it is set.
     */
    private boolean serverMessageReseived;
    private TimeStamp firstAtempTimeStamp;
    private int tries;
    private ReconnectPolicy policy;
    /**
     * Counts the 150 ms waits sendMessage makes for a JOIN_TABLE message; it is cleared after a
     * successful send or a reset.
     */
    private int trySend= 0;
    private static final String STREAM_TAG = "NettyIo SOCKET_MESSAGE" ;

    public NettyConnection(TcpConnectionConfiguration configuration,
                           ConnectionListener connectionListener) {

        this.configuration = configuration;
        this.bootstrap = new Bootstrap();
        this.connectionListener = connectionListener;
        this.policy = configuration.reconnectPolicy;
    }

    private void reset() {
        tries = 0;
        trySend = 0;
        serverMessageReseived= false;
        firstAtempTimeStamp = new TimeStamp();
    }

    @Override
    public void connect(String address, int port, String message) {

        Log.debug(TAG, "Establish new connection");
        connectionListener.onConnecting();

        this.address = address;
        this.port = port;
        this.message = message;

        final NioEventLoopGroup workerGroup = new NioEventLoopGroup();


        try {

            bootstrap.group(workerGroup)
                    .channel(NioSocketChannel.class)
                    .handler(new LoggingHandler(LogLevel.TRACE))
                    .remoteAddress(address, port)
                    .handler(new NettyConnectionInitializer(message, configuration, this));

            // sync() blocks the caller until the TCP connect completes. A failure or interruption
            // is reported as an unforced disconnect.
            ChannelFuture f = bootstrap.connect(address, port).sync();
            channel = f.channel();

        } catch (Exception e) {

            didDisconnect(false);
        }
    }

    @Override
    public void didConnect() {
        // Clearing tries here makes the retry budget restart after every successful reconnect.
        reset();
        connectionListener.onConnect();
    }

    @Override
    public void didDisconnect(boolean isForced) {
        // Shutting the group down first makes ConnectionHandler skip its reconnect when the
        // channel unregisters.
        bootstrap.group().shutdownGracefully();
        connectionListener.onDisconnect(isForced);
        try {
            if (channel.pipeline() != null && channel.isRegistered()) {
                channel.pipeline().flush();
            }
            channel.flush();
        } catch (Exception e) {
            CommonApplication.getInstance().logException(e);
        }
        reset();
    }

    @Override
    public void disconnect() {

        reset();
        if (bootstrap.group() != null) {
            bootstrap.group().shutdownGracefully();
        }

        connectionListener.onDisconnect(true);
    }

    @Override
    public void onIdleWriter() {
        if(!serverMessageReseived){
            return;
        }


        sendMessage(new ClientInTableMessage(ClientAction.HEARTBEAT)
                .withTimeStamp(new ClientTimestamp(CommonApplication.getNetworkTime()).serverTimeFormat()).toString());
    }


    @Override
    public void onMessageReceived(String message) {
        // Heartbeats are logged only when the debug_heartbeats preference is on; other messages
        // are always logged with newlines stripped.
        if (!message.contains("action\":\"HEARTBEAT")) {
            Log.debug(STREAM_TAG, "IN  " + message.replace("\n", ""));
        } else if(CommonApplication.getInstance().getBooleanPref(R.string.debug_heartbeats, false)){
            Log.debug(STREAM_TAG, "IN  " + message.replace("\n", ""));
        }

        if(!message.contains("HEARTBEAT")){
            serverMessageReseived = true;
        }
        connectionListener.onMessageReceived(message);
    }

    @Override
    public void onSocketDown() {
        connectionListener.onSocketDown();
        serverMessageReseived= false;
    }

    @Override
    public void reConnect() {

        // The first-attempt time is taken only on the first try after a reset, so the policy sees
        // the total time spent retrying rather than the time since the last try.
        if (tries == 0) {
            firstAtempTimeStamp = new TimeStamp(SystemClock.elapsedRealtime());
        }

        tries++;

        // The policy gets the attempt count (for example, 3 on the third call) and the time since
        // the first attempt. When it refuses, the engine gives up with an unforced disconnect.
        if (policy.doRetry(tries, new TimeStamp(SystemClock.elapsedRealtime()).diff(firstAtempTimeStamp))) {

            connectionListener.onReconnecting();

            if (channel != null) {
                channel.closeFuture();
            }

            // This is not synchronised: the call returns at once, and success arrives later when
            // ConnectionHandler.channelActive calls didConnect.
            channel = bootstrap.connect(address, port).channel();

        } else {
            didDisconnect(false);
        }

    }

    @Override
    public void sendMessage(String msg) {
        // Only a JOIN_TABLE message waits for the channel, with up to 5 sleeps of 150 ms (750 ms
        // in all) that block the caller. Any other message is dropped at once when the channel is
        // not ready. trySend is not cleared when the wait runs out, so a later JOIN_TABLE sent
        // before a reset or successful send does not wait.
        while ((!channel.isRegistered() || !channel.isActive()) && msg.contains("action\":\"JOIN_TABLE") && trySend<5) {
            try {
                Log.debug(TAG, "OUPS OUPS OUPS OUPS OUPS OUPS OUPS OUPS OUPS OUPS OUPS OUPS OUPS OUPS OUPS OUPS OUPS OUPS ! "+trySend);
                Thread.sleep(150);
                trySend++;
            } catch ( InterruptedException e ) {
                Log.d(TAG, "sendMessage: ",e);
            }
        }

        if (channel.isRegistered() && channel.isActive() ) {
            if (!msg.contains("action\":\"HEARTBEAT")) {
                Log.debug(STREAM_TAG, "OUT " + msg.replace("\n", ""));
            } else if(CommonApplication.getInstance().getBooleanPref(R.string.debug_heartbeats, false)){
                Log.debug(STREAM_TAG, "OUT " + msg.replace("\n", ""));
            }

            channel.writeAndFlush(msg);
            trySend=0;
        }else{
            Log.debug(STREAM_TAG, "ERROR -channelRegistered: "+channel.isRegistered() +" -channelActive: "+channel.isActive());
        }
    }

    @Override
    public void updateOpenSocketMessage(String message) {
        this.message = message;
        // The new initializer affects only channels created later, such as by reConnect; the open
        // channel keeps the message it was built with.
        bootstrap.handler(new NettyConnectionInitializer(message, configuration, this));
    }

}
