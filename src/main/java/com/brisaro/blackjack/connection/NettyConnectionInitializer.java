package com.brisaro.blackjack.connection;

import com.brisaro.common.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.concurrent.TimeUnit;

/**
 * Initializes the channel pipeline for the TCP connection.
 */
public class NettyConnectionInitializer extends ChannelInitializer<SocketChannel> {
    final TcpConnectionConfiguration configuration;
    /**
     * Each initChannel call builds new handler instances from these fields; only the fields are
     * shared between channels.
     */
    final String msgToOpen;
    private final TcpEngine tcpEngine;

    public NettyConnectionInitializer(String msgToOpen, TcpConnectionConfiguration configuration, TcpEngine tcpEngine) {
        this.msgToOpen = msgToOpen;
        this.configuration = configuration;
        this.tcpEngine = tcpEngine;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Netty removes a ChannelInitializer from the pipeline after initChannel, so this only
        // sees exceptions raised before that.
        super.exceptionCaught(ctx, cause);
        Log.debug("NettyIo", "exceptionCaught: " + cause);
    }

    /**
     * Initializes the pipeline for the created socket channel.
     */
    @Override
    public void initChannel(SocketChannel ch) throws Exception {
        // Order matters: inbound bytes are cut at line ends (frames over 8192 bytes fail) before
        // becoming Strings. IdleStateHandler reports reader idle after socketTimeout ms and writer
        // idle after heartBeatRate ms, with all-idle off. It sits ahead of the two custom handlers
        // so they receive its events.
        ChannelPipeline pipeline = ch.pipeline();

        // Adds a frame decoder to the pipeline which splits incoming data into frames based on a line delimiter and a maximum frame length.
        pipeline.addLast(new DelimiterBasedFrameDecoder(8192, Delimiters.lineDelimiter()));

        // Adds a string decoder to the pipeline which decodes incoming data into strings.
        pipeline.addLast(new StringDecoder());

        // Adds a string encoder to the pipeline which encodes outgoing strings into ByteBuf.
        pipeline.addLast(new StringEncoder());

        // Adds a WriteTimeoutHandler to the pipeline which closes the channel if a write operation does not complete within a specified timeout.
        pipeline.addLast("writeTimeoutHandler", new WriteTimeoutHandler(configuration.socketTimeout, TimeUnit.MILLISECONDS));

        // Adds an IdleStateHandler to the pipeline which triggers an IdleStateEvent if the channel is idle for a specified period of time.
        pipeline.addLast("idleStateHandler", new IdleStateHandler(configuration.socketTimeout, configuration.heartBeatRate, 0, TimeUnit.MILLISECONDS));

        // Adds a HeartBeatsHandler to the pipeline which handles heartbeats.
        pipeline.addLast("myHandler", new HeartBeatsHandler(tcpEngine));

        // Adds a ConnectionHandler to the pipeline which handles the connection.
        pipeline.addLast(new ConnectionHandler(msgToOpen, tcpEngine, configuration.sleepAtReconnection));
    }
}
