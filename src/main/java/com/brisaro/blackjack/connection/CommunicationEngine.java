/*
 * Bridges the game's event chain and the network layer. Events from the chain pick an action on
 * the current TcpEngine, which is an inert Connection while offline and a NettyConnection once a
 * table is joined. The engine reports back through the ConnectionListener callbacks, and each
 * callback becomes a GameEvent that the dispatcher hands to listeners added through register. As
 * the root of the chain it reports no parent, and every received server message also refreshes a
 * signal level sent to listeners.
 */
package com.brisaro.blackjack.connection;

import android.app.Activity;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.GameEventDispatcher;
import com.brisaro.blackjack.events.ingame.ConnectedEvent;
import com.brisaro.blackjack.events.ingame.ConnectingEvent;
import com.brisaro.blackjack.events.ingame.DisconnectEvent;
import com.brisaro.blackjack.events.ingame.ReconnectingEvent;
import com.brisaro.blackjack.events.ingame.ServerMessageEvent;
import com.brisaro.blackjack.events.ingame.SignalChangedEvent;
import com.brisaro.blackjack.events.ingame.UpdateOpenSocketMsgEvent;
import com.brisaro.blackjack.events.protocol.JoinTableEvent;
import com.brisaro.blackjack.events.protocol.ProtocolEvent;
import com.brisaro.blackjack.interfaces.ConnectionListener;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameEventSource;
import com.brisaro.blackjack.messages.client.BaseClientMessage;
import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.models.ServerTimestamp;
import com.brisaro.blackjack.models.TimeStamp;
import com.brisaro.common.util.Log;
import com.google.gson.Gson;

public class CommunicationEngine implements ConnectionListener, GameEventChainElement, GameEventSource {

    private final String TAG = "CMEngine";


    private TcpEngine tcpEngine;

    private final GameEventDispatcher gameEventDispatcher;

    /**
     * Keeps state across messages and is reset whenever the socket goes down or the connection
     * ends.
     */
    private final SignalMeasurement signalMeasurement = new SignalMeasurement();

    private Gson gson = new Gson();

    public CommunicationEngine(Activity activity) {

        this.gameEventDispatcher = new GameEventDispatcher(activity);
        this.setParentElement(null);

        this.tcpEngine = new Connection();
    }

    public void connect(String ipaddress, int port, BaseClientMessage openMessage) {

        Log.debug(TAG, "Connect");

        // The old engine is shut down before the field is replaced. A NettyConnection answers
        // disconnect with onDisconnect(true), which sets tcpEngine to a Connection, so assigning
        // afterwards stops that callback from overwriting the new engine. Listeners therefore see
        // a DisconnectEvent before the new connection starts.
        tcpEngine.disconnect();
        tcpEngine = new NettyConnection(new TcpConnectionConfiguration(1000, 4000, 333, new ReconnectPolicy(5000, 5)), this);
        // NettyConnection.connect waits for the TCP connect to finish, so this blocks the calling
        // thread.
        tcpEngine.connect(ipaddress, port, openMessage.toString());
    }

    public void disconnect() {
        tcpEngine.disconnect();
        tcpEngine = new Connection();
    }

    @Override
    public GameEventChainElement getParentElement() {
        return null;
    }

    @Override
    public void onChainEventOccurred(GameEvent event) {

        // These three types are tested before the ProtocolEvent check, so they get their own
        // handling even if they are also ProtocolEvents; any other event is ignored.
        if (event.getEventType() == GameEvent.EventType.JOIN_TABLE) {

            JoinTableEvent joinTableEvent = (JoinTableEvent) event;
            connect(joinTableEvent.address, joinTableEvent.port, joinTableEvent.buildMessage());

        } else if (event.getEventType() == GameEvent.EventType.DISCONNECT) {
            disconnect();
        } else if (event.getEventType() == GameEvent.EventType.UPDATE_OPEN_SOCKET_MESSAGE) {
            tcpEngine.updateOpenSocketMessage(((UpdateOpenSocketMsgEvent) event).getMessage().toString());
        } else if (event instanceof ProtocolEvent) {
            send(((ProtocolEvent) event).buildMessage());
        }
    }

    @Override
    public void onConnect() {
        Log.debug(TAG, "Connected");
        gameEventDispatcher.dispatch(new ConnectedEvent());
    }


    @Override
    public void onConnecting() {
        gameEventDispatcher.dispatch(new ConnectingEvent());
    }

    @Override
    public void onDisconnect(boolean isForce) {
        gameEventDispatcher.dispatch(new DisconnectEvent(isForce));
        // Once the link is gone the no-op engine takes over, so later sends are dropped.
        tcpEngine = new Connection();
        gameEventDispatcher.dispatch(new SignalChangedEvent(signalMeasurement.reset()));
    }


    @Override
    public void onMessageReceived(String msg) {
        ServerMessage serverMessage = gson.fromJson(msg, ServerMessage.class);
        // The latency is the gap between the server's sent time and now, as computed by
        // TimeStamp.diff. Heartbeats count too, so the signal keeps updating while the table is
        // quiet.
        long time = new ServerTimestamp(serverMessage.getSentTime()).getMillis();
        long latency = new TimeStamp(time).diff();
        ConnectionSignal signal = signalMeasurement.measure(latency);
        // The measured level is narrowed before listeners see it; for example, a LOW measurement
        // is shown as MEDIUM.
        MappedSignal mappedSignal = new MappedSignal(signal);
        gameEventDispatcher.dispatch(new SignalChangedEvent(mappedSignal.map()));

        // Heartbeats only feed the signal level and are not passed on as server messages.
        if (serverMessage.action != ServerAction.HEARTBEAT) {
            gameEventDispatcher.dispatch(new ServerMessageEvent(serverMessage));
        }
    }

    @Override
    public void onReconnecting() {
        gameEventDispatcher.dispatch(new ReconnectingEvent());
    }

    @Override
    public void onSocketDown() {
        gameEventDispatcher.dispatch(new SignalChangedEvent(signalMeasurement.reset()));
    }

    @Override
    public void register(GameEventListener gameEventListener) {
        gameEventDispatcher.addListener(gameEventListener);
    }

    public void send(BaseClientMessage message) {
        tcpEngine.sendMessage(message.toString());
    }

    @Override
    public void setParentElement(GameEventChainElement element) {

    }

    @Override
    public void unRegister(GameEventListener gameEventListener) {
        gameEventDispatcher.removeListener(gameEventListener);
    }
}
