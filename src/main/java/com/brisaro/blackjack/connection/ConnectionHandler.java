/*
 * Netty inbound handler that links channel life-cycle events to a TcpEngine. On activation it
 * sends the open message and reports the connection, each received string is passed to the engine,
 * and an exception closes the channel. When the channel is unregistered it reports the socket as
 * down and schedules a reconnect after a fixed delay, unless the event loop is shutting down. The
 * pending reconnect is kept so the next unregistration can cancel it before scheduling another.
 */
package com.brisaro.blackjack.connection;

import com.brisaro.common.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.ScheduledFuture;

import java.util.concurrent.TimeUnit;

/**
 *
 * protocol message handler
 *
 */

public class ConnectionHandler extends SimpleChannelInboundHandler<String> {

    private final String msgToOpen;
    private final TcpEngine tcpEngine;
    private final long sleepInReconnection;
    private ScheduledFuture<?> scheduledFuture;


    public ConnectionHandler(String msgToOpen, TcpEngine tcpEngine, long sleepInReconnection) {
        this.msgToOpen = msgToOpen;
        this.tcpEngine = tcpEngine;
        this.sleepInReconnection = sleepInReconnection;
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        Log.debug(NettyConnection.TAG, "Chanel Active");
        // The open message goes out before didConnect, so it is written before listeners learn of
        // the connection.
        tcpEngine.sendMessage(msgToOpen);
        tcpEngine.didConnect();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Log.debug(NettyConnection.TAG, "Chanel Inactive");
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        tcpEngine.onMessageReceived(msg);
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
        Log.debug(NettyConnection.TAG, "Chanel Registered");
    }

    @Override
    public void channelUnregistered(final ChannelHandlerContext ctx) throws Exception {

        super.channelUnregistered(ctx);
        // Cancelling without interrupting drops a reconnect that has not started yet, so at most
        // one reconnect per handler is pending.
        Future scheduledFuture = this.scheduledFuture;
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }

        // A shutting-down loop means the engine ended the connection itself through disconnect or
        // didDisconnect, so no reconnect is attempted.
        if (ctx.channel().eventLoop().isShuttingDown()) {
            return;
        }

        tcpEngine.onSocketDown();
        // Runs on the channel's own event loop after sleepInReconnection milliseconds.
        this.scheduledFuture = ctx.channel().eventLoop().schedule(new Runnable() {

            @Override
            public void run() {
                try {
                    Log.debug(NettyConnection.TAG,"Reconnecting");
                    tcpEngine.reConnect();
                } catch (InterruptedException ignored) {
                }
            }
        }, sleepInReconnection, TimeUnit.MILLISECONDS);

        Log.debug(NettyConnection.TAG, "Chanel Unregistered");
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        Log.debug(NettyConnection.TAG, "Exception caught: " + cause.toString());
        Log.debug(NettyConnection.TAG, "Exception caught isActive: " + ctx.channel().isActive());
        Log.debug(NettyConnection.TAG, "Exception caught isOpen: " + ctx.channel().isOpen());
        Log.debug(NettyConnection.TAG, "Exception caught isRegistered: " + ctx.channel().isRegistered());

        // Closing leads to the channel being unregistered, which starts the reconnect path above.
        ctx.close();

    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
    }
}
