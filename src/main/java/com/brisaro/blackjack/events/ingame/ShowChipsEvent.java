/*
 * Round event holding an inclusive bet range and the available amount. chipsInRange builds the
 * chips whose value lies in the range, and selectChipIndex picks a start position within that
 * list.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.models.Chip;
import com.brisaro.blackjack.models.RecyclerChip;

import java.util.ArrayList;
import java.util.List;

public class ShowChipsEvent extends GameEvent {
    public final long minValue;
    public final long available;
    public final long maxValue;

    public ShowChipsEvent(long min, long max, long available) {
        super(GameEvent.EventType.SHOW_CHIPS);
        this.minValue = min;
        this.available = available;
        this.maxValue = max;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }

    /**
     * Both bounds are inclusive and _INVALID is always left out; a new list is built on each call.
     */
    public List chipsInRange() {
        List<RecyclerChip> chipList = new ArrayList<>();
        for (Chip chip : Chip.values()) {
            if (chip != Chip._INVALID && chip.value() >= minValue && chip.value() <= maxValue) {
                chipList.add(new RecyclerChip(chip));
            }
        }
        return chipList;
    }

    /**
     * Walks from the largest chip down to the first costing at most a quarter of available,
     * stopping at index 2 at the latest, then returns that index minus two, floored at 0. With
     * chips 1, 5, 25, 100, 500 and available 400, chip 100 at index 3 fits, so the result is 1; an
     * empty list gives 0.
     */
    public int selectChipIndex() {
        int minimumScroll = 0;
        int maxScroll = chipsInRange().size() - 1;

        for (int i = maxScroll; i >= minimumScroll; i--) {
            if (available / 4f >= ((RecyclerChip) chipsInRange().get(i)).chipValue()) {
                maxScroll = i;
                break;
            }

            // stop at the third chip at the latest
            if (i == 2) {
                maxScroll = i;
                break;
            }
        }

        int index = 0;
        for (int i = maxScroll - 2; i <= maxScroll; i++) {
            if (i >= minimumScroll) {
                index = i;
                break;
            }
        }
        return index;
    }
}
