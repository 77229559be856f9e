/*
 * Pipeline handler that turns idle and timeout conditions into connection actions. A read idle
 * becomes an exception passed down the pipeline, and a write idle calls the engine's onIdleWriter.
 * A WriteTimeoutException is replaced by a plain Throwable before it is passed on.
 */
package com.brisaro.blackjack.connection;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Log;

import eu.weldaria.games.R;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.WriteTimeoutException;

public class HeartBeatsHandler extends ChannelDuplexHandler {

    final TcpEngine tcpEngine;

    public HeartBeatsHandler(TcpEngine tcpEngine) {
        this.tcpEngine = tcpEngine;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        if (cause instanceof WriteTimeoutException) {
            Log.debug(NettyConnection.TAG, "Write Socket time out");
            // Only the message text is kept; the original exception is not passed on.
            ctx.fireExceptionCaught(new Throwable("Write Socket time out"));
        } else {
            Log.d(NettyConnection.TAG, "exceptionCaught: ", cause);
            super.exceptionCaught(ctx, cause);
        }
    }


    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;

            if (event.state() == IdleState.READER_IDLE) {
                // Silence on reads is treated like a failure, so later handlers can close the
                // channel.
                ctx.fireExceptionCaught(new Throwable("Read Socket time out"));
            } else if (event.state() == IdleState.WRITER_IDLE) {

                if (CommonApplication.getInstance().getBooleanPref(R.string.debug_heartbeats, false)) {
                    Log.debug(NettyConnection.TAG,"WRITER_IDLE");
                }

                tcpEngine.onIdleWriter();
            }
        }
    }

}
