package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.UpdateCollectedDiamondsEvent;
import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerMessage;

import java.util.ArrayList;
import java.util.List;

public class DiamondsCollectibleStrategy extends GameEventStrategy {
    /**
     * -1 means no baseline has been taken yet.
     */
    public long lastCollectedDiamonds = -1;

    @Override
    public List<GameEvent> execute(ServerMessage latestServerMessage, ServerMessage currentServerMessage) {
        this.currentServerMessage = currentServerMessage;
        List<GameEvent> events = new ArrayList<>();
        if (this.currentServerMessage.hasCollectibleDiamonds() || (myPlayerState().hasCollectableDiamonds() && lastCollectedDiamonds == -1)) {

            // The message-level count is preferred, with my player state as fallback.
            lastCollectedDiamonds = this.currentServerMessage.collectedDiamonds != null ? currentServerMessage.collectedDiamonds : myPlayerState().collectedDiamonds;
        } else {
            if (this.currentServerMessage.containsMe() && myPlayerState().hasCollectableDiamonds() && lastCollectedDiamonds != -1) {
                // Example: with a baseline of 3 and a count of 5, the event carries (3, 5, max)
                // and the baseline becomes 5. An unchanged or lower count emits nothing and keeps
                // the baseline.
                if ((myPlayerState().collectedDiamonds - lastCollectedDiamonds) > 0) {
                    events.add(new UpdateCollectedDiamondsEvent(lastCollectedDiamonds, myPlayerState().collectedDiamonds.longValue(), myPlayerState().maxCollectableDiamonds.longValue()));
                    lastCollectedDiamonds = myPlayerState().collectedDiamonds;
                    return events;
                }
            }
            if ((this.currentServerMessage.action().isInfoAction() && !this.currentServerMessage.containsMe()) || (this.currentServerMessage.action() == ServerAction.SIT_OUT && this.currentServerMessage.concernsMyself(me))) {
                //reset when player leaves the table
                lastCollectedDiamonds = -1;
            }
        }
        return events;
    }
}
