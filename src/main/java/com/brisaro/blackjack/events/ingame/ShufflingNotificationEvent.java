/*
 * Event of type SHUFFLING_NOTIFICATION carrying one count, readable as a public final field or
 * through getCount.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class ShufflingNotificationEvent extends GameEvent
{
    public final int count;

    public ShufflingNotificationEvent(int count)
    {
        super(EventType.SHUFFLING_NOTIFICATION);
        this.count = count;
    }

    public int getCount()
    {
        return count;
    }
}
