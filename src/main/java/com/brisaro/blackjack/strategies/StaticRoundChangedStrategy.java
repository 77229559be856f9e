/*
 * Filters server messages that repeat a state already handled for the same round. The first
 * DEALING or SHOWDOWN message of a round passes with an empty list and records the round serial.
 * Later messages in the same state and round yield an IgonoreServerMessageEvent. A PLAYING message
 * without a current player is also marked to be ignored. The dealing and showdown serials are
 * tracked apart, so each state lets one message through per round.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.IgonoreServerMessageEvent;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StaticRoundChangedStrategy extends GameEventStrategy
{
    /**
     * Both trackers start at serial 0, so a round whose serial is 0 is treated as already seen.
     */
    public StaticRoundState showdownRound = new StaticRoundState(0);
    public StaticRoundState dealingRound = new StaticRoundState(0);

    @Override
    public List<GameEvent> execute(ServerMessage previousServerMessage, ServerMessage currentServerMessage)
    {
        this.currentServerMessage = currentServerMessage;

        if (this.currentServerMessage.state() == State.INVALID)
            return Collections.emptyList();

        List<GameEvent> list = new ArrayList<GameEvent>();

        // A PLAYING message whose currentPlayerId is null is ignored before any round checks run.
        if (this.currentServerMessage.state() == State.PLAYING)
            if (this.currentServerMessage.currentPlayerId == null)
            {
                list.add(new IgonoreServerMessageEvent());
                return list;
            }

        // The first DEALING message of a new round stores its serial and passes. Example: with
        // dealingRound at 7, serial 8 passes and the next DEALING message with serial 8 is
        // ignored.
        if (this.currentServerMessage.state() == State.DEALING && dealingRound.differsFrom(this.currentServerMessage.roundSerial))
        {
            dealingRound = new StaticRoundState(this.currentServerMessage.roundSerial);
            return Collections.emptyList();
        }
        else if (this.currentServerMessage.state() == State.DEALING && !dealingRound.differsFrom(this.currentServerMessage.roundSerial))
        {
            list.add(new IgonoreServerMessageEvent());
            return list;
        }

        // Same one-pass-per-round rule for SHOWDOWN, using its own tracker.
        if (this.currentServerMessage.state() == State.SHOWDOWN && showdownRound.differsFrom(this.currentServerMessage.roundSerial))
        {
            showdownRound = new StaticRoundState(this.currentServerMessage.roundSerial);
            return Collections.emptyList();
        }
        else if (this.currentServerMessage.state() == State.SHOWDOWN && !showdownRound.differsFrom(this.currentServerMessage.roundSerial))
        {
            list.add(new IgonoreServerMessageEvent());
            return list;
        }

        // States other than PLAYING, DEALING and SHOWDOWN, and PLAYING messages that have a
        // current player, fall through with an empty list.
        return list;
    }

    /**
     * Immutable holder of a round serial; a new instance replaces it on each change.
     */
    public class StaticRoundState
    {
        public final long serial;

        public StaticRoundState(long serial)
        {
            this.serial = serial;
        }

        public boolean differsFrom(long roundSerial)
        {
            return serial != roundSerial;
        }
    }
}
