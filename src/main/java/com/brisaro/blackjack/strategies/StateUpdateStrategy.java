/*
 * Builds state events from each valid server message. Every message adds a StateUpdateEvent with
 * the state, the seats that hold hands and the countdown left. The strategy remembers the last
 * round serial and the last state between calls. It uses them to add a RoundChangedEvent when the
 * serial moves, and a BettingRoundFinished when the state leaves BETTING.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.BettingRoundFinished;
import com.brisaro.blackjack.events.ingame.StateUpdateEvent;
import com.brisaro.blackjack.events.protocol.RoundChangedEvent;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.ClientTimestamp;
import com.brisaro.blackjack.models.GameTime;
import com.brisaro.blackjack.models.RoundSerial;
import com.brisaro.blackjack.models.ServerTimestamp;
import com.brisaro.common.CommonApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StateUpdateStrategy extends GameEventStrategy
{
    /**
     * Starts from a default RoundSerial, so the first message's serial is compared against that
     * value.
     */
    public RoundSerial lastRoundSerial = new RoundSerial();
    /**
     * Starts as INVALID, so the first message can never count as the end of betting.
     */
    public State lastState = State.INVALID;
    /**
     * Size of the seatsWithHands array; every seat index in a message must be below it.
     */
    public final int seatCount;

    public StateUpdateStrategy(int seatCount)
    {
        this.seatCount = seatCount;
    }

    @Override
    public List<GameEvent> execute(ServerMessage previousServerMessage, ServerMessage currentServerMessage)
    {
        this.currentServerMessage = currentServerMessage;
        // INVALID messages produce no events and leave lastRoundSerial and lastState untouched.
        if (this.currentServerMessage.state() == State.INVALID)
            return Collections.emptyList();

        List<GameEvent> list = new ArrayList<GameEvent>();
        list.add(new StateUpdateEvent(this.currentServerMessage.state(), seatsWithHands(), remainingTime()));

        if (lastRoundSerial.roundChanged(new RoundSerial(this.currentServerMessage.roundSerial)))
        {
            list.add(new RoundChangedEvent());
            lastRoundSerial = new RoundSerial(currentServerMessage.roundSerial);
        }
        // Fires only on the change from BETTING to any other state. Example: BETTING followed by
        // DEALING gives one BettingRoundFinished for the local seat, and a second DEALING message
        // gives none.
        if (lastState == State.BETTING && this.currentServerMessage.state() != State.BETTING)
        {
            list.add(new BettingRoundFinished(myPlayerState().seat.intValue()));
            lastState = this.currentServerMessage.state();
        }
        lastState = this.currentServerMessage.state();

        return list;
    }

    /**
     * Index i is true when the player sitting in seat i has hands; seats that are empty or have no
     * hands stay false.
     */
    public final boolean[] seatsWithHands()
    {
        boolean[] seats = new boolean[seatCount];
        for (PlayerState playerState : this.currentServerMessage.players())
            if (playerState.hasHands())
                seats[playerState.seat.intValue()] = true;

        return seats;
    }

    /**
     * Countdown is server timestamp plus duration minus client network time. Example: timestamp
     * 10000, duration 15000 and network time 20000 give 5000. The method returns 0 when the
     * message has no duration.
     */
    public final long remainingTime()
    {
        long remainingTime = 0L;
        if (this.currentServerMessage.hasDuration())
        {
            ServerTimestamp serverTimestamp = new ServerTimestamp(this.currentServerMessage.timestamp);
            ClientTimestamp clientTimestamp = new ClientTimestamp(CommonApplication.getNetworkTime());
            GameTime gameTime = new GameTime(this.currentServerMessage.duration.intValue(), serverTimestamp.getMillis() + this.currentServerMessage.duration.intValue() - clientTimestamp.getMillis());

            remainingTime = gameTime.remainingTime;
        }
        return remainingTime;
    }
}
