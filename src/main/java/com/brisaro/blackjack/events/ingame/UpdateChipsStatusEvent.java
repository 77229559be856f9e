/*
 * Carries the current balance so the chip picker can enable only the chips the player can afford.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.models.RecyclerChip;

import java.util.List;

public class UpdateChipsStatusEvent extends GameEvent {

    public final long balance;

    public UpdateChipsStatusEvent(long balance) {
        super(EventType.UPDATE_CHIPS_STATUS);
        this.balance = balance;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }

    /**
     * A chip is enabled when its value is at most the balance; with a balance of 500, a 500 chip
     * is enabled and a 1000 chip is disabled. An empty list leaves nothing to change.
     */
    public void applyToChips(List<RecyclerChip> chipList) {
        for (int i = 0; i < chipList.size(); i++) {
            chipList.get(i).setEnabled(chipList.get(i).chipValue() <= balance);
        }
    }
}
